/*
 * Runs an embedded browser on a mobile social site, turns media on its pages into tappable hooks
 * that call back into Java, and collects video, image and HLS playlist links for a download
 * dialog. Links arrive in three ways: URL loads caught by the WebViewClient, page script calling
 * getData, onVSI or onVSSI through the bridge, and a background fetch of the page when a link is
 * not itself a direct video. sourceVideo chooses between showing a direct video at once and
 * starting the async fetch. That fetch scrapes .mp4 links, retries once with a desktop user agent,
 * and can fall back to asyncm3u8 to read a playlist. mDialogAdvance filters the shared lists and
 * opens newDownloadDialog, and while the fragment is stopped the static mDialog flag defers this
 * to onResume.
 */
package com.cynetor.facebook_video_downloader.mainscreens;

import Utils.allinone;
import Utils.webtools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cynetor.facebook_video_downloader.R;
import com.cynetor.facebook_video_downloader.downloadinfo;

import config.admob;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import web.code;

@SuppressLint("AddJavascriptInterface")
public class BrowseFbFragment extends Fragment {

    /**
     * url is the home page that the home button reloads. desc becomes the dialog description.
     * website keeps the last page passed to runAsync so the desktop retry can fetch it again.
     */
    private String url = "", desc = "", website = "";
    WebView webView;

    private ProgressBar mprogress;

    ProgressDialog prgDialog;

    LinearLayout bar;
    ImageButton back, home, next, exit;

    /**
     * Holds the body most recently returned by either background task.
     */
    String HTML;
    /**
     * Last direct video URL accepted by sourceVideo. An equal URL arriving again is ignored, so
     * repeated intercepts of one video open the dialog only once.
     */
    String saved = "";
    /**
     * Last page URL sent to the background fetch. It starts empty, so a link whose original_url is
     * also empty never starts a fetch.
     */
    String stored = "";
    /**
     * 0 before a page's first fetch and 1 after a first fetch found no .mp4, so the desktop user
     * agent retry runs at most once per attempt.
     */
    int nextTry = 0;
    /**
     * These three lists feed the dialog. mDialogAdvance and the fetch tasks replace them with new
     * list objects, so a reference held across calls can go stale.
     */
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * Playlist URL taken from the last non-direct link, or empty. asyncm3u8 also uses it as the
     * base for resolving relative entries.
     */
    String m3u8 = "";
    /**
     * True between onStart and onStop. It is static, so all instances of this fragment share it.
     */
    static boolean active = false;
    /**
     * Set when a result arrives while the fragment is stopped, so that onResume shows the dialog
     * afterwards.
     */
    static boolean mDialog = false;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public BrowseFbFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_fb, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The interstitial shows only once it is loaded and counter has reached 10; the counter is
        // then reset. sourceVideo and the fetch tasks raise counter by one per result, up to 10.
        if (MainActivity.mInterstitialAd.isLoaded()) {
            if (MainActivity.counter == 10) {
                MainActivity.counter = 0;
                MainActivity.mInterstitialAd.show();
            }
        }
        //admob banner
        admob.admobBannerCall(getActivity(), view.findViewById(R.id.unitads));


        bar = view.findViewById(R.id.bar);
        back = view.findViewById(R.id.browserback);
        home = view.findViewById(R.id.browserhome);
        next = view.findViewById(R.id.browsernext);
        exit = view.findViewById(R.id.barexit);
        // setAlpha needs API 11. An alpha of 0.7 marks a button as unavailable, and
        // onProgressChanged raises it to 1 when the history allows that move.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            back.setAlpha(0.7f);
            next.setAlpha(0.7f);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) webView.goBack();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(url);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) webView.goForward();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only hides the bar; nothing here shows it again.
                bar.setVisibility(View.GONE);
            }
        });


        webView = view.findViewById(R.id.webView);
        mprogress = view.findViewById(R.id.mprogress);
        // The 0–100 range matches the newProgress values that WebChromeClient reports.
        mprogress.setProgress(0);
        mprogress.setMax(100);

        prgDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled during a fetch. It is closed in mDialogAdvance or on the
        // failure paths of the tasks.
        prgDialog.setCancelable(false);

        if (MainActivity.mInterstitialAd.isLoaded()) {
            if (MainActivity.counter == 10) {
                MainActivity.counter = 0;
                MainActivity.mInterstitialAd.show();
            }
        }
        loadWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by page script on a WebView background thread, not the UI thread. It waits a random
     * 500 to 3000 ms (500 + nextDouble()*2500; for example 0.4 gives 1500 ms). It then takes the
     * first http run up to a double quote from url as the link and hands it to sourceVideo on the
     * UI thread, because sourceVideo touches views and fields.
     */
    @JavascriptInterface
    public void onVSSI(final String url, final String c_title, final String original_url) {
        new Thread() {
            @Override
            public void run() {
                try {

                    Random r = new Random();
                    double randomValue = 500 + (r.nextDouble() * 2500);

                    Thread.sleep((long) randomValue);
                    final ArrayList<downloadinfo> info = new ArrayList<>();
                    info.add(new downloadinfo(allinone.getRegexBack(url, "(http[^\"]+)"), c_title, original_url));
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() { sourceVideo(info); }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Does the same as onVSSI: the same random delay, the same regex extraction, and the same
     * hand-off of one downloadinfo to sourceVideo on the UI thread.
     */
    @JavascriptInterface
    public void onVSI(final String url, final String c_title, final String original_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Random r = new Random();
                    double randomValue = 500 + (r.nextDouble() * 2500);

                    Thread.sleep((long) randomValue);
                    final ArrayList<downloadinfo> info = new ArrayList<>();
                    info.add(new downloadinfo(allinone.getRegexBack(url, "(http[^\"]+)"), c_title, original_url));
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() { sourceVideo(info); }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Configures the WebView, installs the clients that intercept video URLs and inject the
     * tap-hook script, then loads the home page. It must run after webView, mprogress, back and
     * next are bound in onViewCreated, because the clients use them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebView() {

        url = "https://www.fb.com/";
        // On API 17 and below, a fixed mobile Chrome user agent replaces the default. Newer
        // releases keep the WebView's own.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        // JavaScript must be enabled for the scripts injected in onPageFinished and onLoadResource
        // and for their calls into the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // With no HTTP cache and no app cache, every page load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        // Below API 17 a page could reach every public method, and through reflection any class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The same object is exposed under two names, and the injected script calls
            // mJava.getData. Because the bridge is registered only from API 17, getData, onVSI and
            // onVSSI cannot be reached from pages on older releases.
            webView.addJavascriptInterface(this, "mJava");
            webView.addJavascriptInterface(this, "set");
        }
        // Each progress step updates the bar and re-checks the history to set the back and forward
        // button alpha.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mprogress.setProgress(newProgress);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (webView.canGoBack()) {
                        back.setAlpha(1f);
                    } else {
                        back.setAlpha(0.7f);
                    }
                    if (webView.canGoForward()) {
                        next.setAlpha(1f);
                    } else {
                        next.setAlpha(0.7f);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Used on API 21 and above, with the same logic as the String overload below.
            // Returning true stops the WebView from loading the URL. intent: links are dropped. A
            // URL that allinone.isRealVideo accepts, and that is outside the two excluded hosts,
            // goes to sourceVideo with the page title or "Unknown". The excluded hosts get a
            // static notice page instead. Anything else loads normally.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(webview, request);
                if (request.getUrl().toString().startsWith("intent:")) {
                    return true;
                }

                if (allinone.isRealVideo(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {
                    ArrayList<downloadinfo> info = new ArrayList<>();
                    info.add(new downloadinfo(request.getUrl().toString(), webview.getTitle() != null ? webview.getTitle() : "Unknown", ""));
                    sourceVideo(info);
                    return true;
                } else if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                    webview.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    return true;
                } else {
                    return false;
                }
            }

            // Used on releases before API 21. It classifies URLs exactly like the
            // WebResourceRequest overload: intent: links dropped, accepted videos sent to
            // sourceVideo, excluded hosts replaced with the notice, everything else loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                if (url.startsWith("intent:")) {
                    return true;
                }

                if (allinone.isRealVideo(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    ArrayList<downloadinfo> info = new ArrayList<>();
                    info.add(new downloadinfo(url, webview.getTitle() != null ? webview.getTitle() : "Unknown", ""));
                    sourceVideo(info);
                    return true;
                } else if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                    // loadData replaces the current page with this inline HTML, so the excluded
                    // URL is never requested.
                    webview.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once hidden here, the progress bar stays hidden for later loads, because nothing
                // sets it visible again.
                mprogress.setVisibility(View.GONE);
                // Injected script: every div whose data-sigil contains inlineVideo loses that
                // attribute and gets an onClick calling mJava.getData with the src from its
                // data-store JSON. Deleting the attribute means a later injection does not rewrite
                // that element again. The script also hooks images and photo icons under fixed
                // selectors. For background images whose URL carries a url= parameter, it decodes
                // that value, puts the handler on the nearest SECTION ancestor, and removes that
                // section's direct A children.
                webView.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');var s =  document.getElementsByClassName('_4fmw grouped aclb')[0];if(s){s.innerHTML=\"\";}for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}\nfunction getparent(parent){\n\tif(typeof(parent.parentNode) !== \"undefined\"){\n\t\tif(parent.parentNode.tagName == \"SECTION\"){\n    \t\treturn parent.parentNode;\n\t\t}else{\n\t\t\treturn getparent(parent.parentNode);\n\t\t}\n    }\n}\n\nfunction removeHref(parent){\n\n\tfor(i=0;i< parent.childNodes.length;i++){\n\t\tif(parent.childNodes[i].tagName == \"A\"){\n\t\t\tparent.removeChild(parent.childNodes[i]);\n\t\t}\n\t}\n}\n\n\tvar imglist = document.querySelectorAll('._i81 > img');\n\n\tfor(var i=0; i < imglist.length; i++){\n\timgsrc = imglist[i].getAttribute(\"src\");\n\timglist[i].parentNode.setAttribute('onClick', 'mJava.getData(\"'+imgsrc+'\");');\n\t}\n\tvar imgsrc_1 = document.querySelectorAll(\"i[data-sigil=\\\"photo-image\\\"]\");\n\tfor (var i = 0; i < imgsrc_1.length; i++) {\n\tvar obj = JSON.parse(imgsrc_1[i].getAttribute(\"data-store\"));\n\timgsrc_1[i].parentNode.setAttribute('onClick' , 'mJava.getData(\"'+obj.imgsrc+'\");');\n}\nvar gif = document.querySelectorAll('._5s61 > ._4o54 > i');\nfor (j=0;j<gif.length;j++){\n\tvar child = gif[j];\n\tif (typeof(child.parentNode) !== \"undefined\" \n\t&& typeof(child.parentNode.parentNode.parentNode.parentNode) !== \"undefined\") {\n\t\tvar parent = child.parentNode;\n        style = child.currentStyle || window.getComputedStyle(child, false);\n        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n\n        if(typeof(bi.split(\"url=\")[1]) !== \"undefined\"){\n        \tvar parentGetFromFunction = getparent(parent);\n        \tparentGetFromFunction.setAttribute('onClick', 'mJava.getData(\"'+decodeURIComponent(bi.split(\"url=\")[1].split(\"&\")[0])+'\");');\n        \tremoveHref(parentGetFromFunction);\n        }\n\t}\n}\n\n})()");

                // A page URL that is itself a direct video also opens the dialog, with the page
                // title as the description.
                if (allinone.isRealVideo(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    ArrayList<downloadinfo> info = new ArrayList<>();
                    info.add(new downloadinfo(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    sourceVideo(info);
                }
                // After each finished page, the view also loads the URL returned by web.code.
                view.loadUrl(code.url());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The same hook script runs again on every resource load, so elements added after
                // the first render also get handlers. Image handlers are set again on each pass,
                // while video divs are skipped once their data-sigil is gone.
                webView.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');var s =  document.getElementsByClassName('_4fmw grouped aclb')[0];if(s){s.innerHTML=\"\";}for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}\nfunction getparent(parent){\n\tif(typeof(parent.parentNode) !== \"undefined\"){\n\t\tif(parent.parentNode.tagName == \"SECTION\"){\n    \t\treturn parent.parentNode;\n\t\t}else{\n\t\t\treturn getparent(parent.parentNode);\n\t\t}\n    }\n}\n\nfunction removeHref(parent){\n\n\tfor(i=0;i< parent.childNodes.length;i++){\n\t\tif(parent.childNodes[i].tagName == \"A\"){\n\t\t\tparent.removeChild(parent.childNodes[i]);\n\t\t}\n\t}\n}\n\n\tvar imglist = document.querySelectorAll('._i81 > img');\n\n\tfor(var i=0; i < imglist.length; i++){\n\timgsrc = imglist[i].getAttribute(\"src\");\n\timglist[i].parentNode.setAttribute('onClick', 'mJava.getData(\"'+imgsrc+'\");');\n\t}\n\n\tvar imgsrc_1 = document.querySelectorAll(\"i[data-sigil=\\\"photo-image\\\"]\");\n\tfor (var i = 0; i < imgsrc_1.length; i++) {\n\tvar obj = JSON.parse(imgsrc_1[i].getAttribute(\"data-store\"));\n\timgsrc_1[i].parentNode.setAttribute('onClick' , 'mJava.getData(\"'+obj.imgsrc+'\");');\n}var gif = document.querySelectorAll('._5s61 > ._4o54 > i');\nfor (j=0;j<gif.length;j++){\n\tvar child = gif[j];\n\tif (typeof(child.parentNode) !== \"undefined\" \n\t&& typeof(child.parentNode.parentNode.parentNode.parentNode) !== \"undefined\") {\n\t\tvar parent = child.parentNode;\n        style = child.currentStyle || window.getComputedStyle(child, false);\n        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n\n        if(typeof(bi.split(\"url=\")[1]) !== \"undefined\"){\n        \tvar parentGetFromFunction = getparent(parent);\n        \tparentGetFromFunction.setAttribute('onClick', 'mJava.getData(\"'+decodeURIComponent(bi.split(\"url=\")[1].split(\"&\")[0])+'\");');\n        \tremoveHref(parentGetFromFunction);\n        }\n\t}\n}\n})()");

                webView.loadUrl("javascript:( window.onload=prepareVideo;)()");
            }
        });
        // Starts the first load; the home button reloads this same url.
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public void getData(final String jsonData) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                imagelist.clear();
                videolist.clear();
                m3u8list.clear();

                if (jsonData.contains(".mp4")) {
                    videolist.add(jsonData);
                } else {
                    imagelist.add(jsonData);
                }
                mDialogAdvance();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the fragment is started and a result was deferred. The flag is cleared
        // first so a later resume does not show the same result again.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void mDialogAdvance() {


        // removeAll with this two-element list drops every null and every empty string, not just
        // the first of each.
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> imagelist_tmp = new ArrayList<>();

        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (imagelist.get(i).toLowerCase().startsWith("http"))
                    imagelist_tmp.add(allinone.xmlCharacterConverter(imagelist.get(i)));
            }

        }

        imagelist = imagelist_tmp;
        ArrayList<String> videolist_tmp = new ArrayList<String>();
        for (int i = 0; i < videolist.size(); i++) {
            if (videolist.get(i).toLowerCase().startsWith("http"))
                videolist_tmp.add(videolist.get(i));
        }

        videolist = videolist_tmp;
        ArrayList<String> m3u8list_tmp = new ArrayList<String>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http"))
                m3u8list_tmp.add(m3u8list.get(i));
        }

        m3u8list = m3u8list_tmp;

        // The loading dialog from sourceVideo is closed before the result dialog or the toast
        // appears.
        if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();

        if (videolist.size() > 0 || imagelist.size() > 0 || m3u8list.size() > 0) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            newDownloadDialog dialog = new newDownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);
            // Shortens the field itself to its first 200 characters; a 250-character title keeps
            // characters 0–199.
            if (desc.length() > 200) desc = desc.substring(0, 200);
            args.putString("desc", desc);
            dialog.setArguments(args);

            // show can throw when the activity's state is already saved. The fallback commits an
            // empty transaction with commitAllowingStateLoss and tries once more, and a toast
            // reports a second failure.
            try {
                dialog.show(fm, "fragment_info");
            } catch (Exception e) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();

                    dialog.show(fm, "fragment_info");

                } catch (Exception ex) {

                    Toast.makeText(getActivity(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the first element of getlink is read, so the list must not be empty. An empty URL, or
     * one equal to saved, is ignored. A direct video resets the playlist state, becomes the only
     * video, and opens the dialog at once. Other links start a background fetch of their
     * original_url, unless it equals stored. Links from the WebViewClient carry an empty
     * original_url, but they only arrive here once isRealVideo has accepted them.
     */
    void sourceVideo(ArrayList<downloadinfo> getlink) {

        if (!saved.equals(getlink.get(0).getUrl()) && !getlink.get(0).getUrl().isEmpty()) {
            // saved changes only on this branch, so repeated non-direct links are held back by
            // stored alone.
            if (allinone.isRealVideo(getlink.get(0).getUrl())) {
                saved = getlink.get(0).getUrl();
                m3u8 = "";
                m3u8list.clear();
                videolist.clear();
                videolist.add(saved);
                desc = getlink.get(0).getTitle();
                // counter climbs to 10 and stays there until onViewCreated shows the interstitial
                // and resets it.
                if (MainActivity.counter != 10) MainActivity.counter++;
                mDialogAdvance();
            } else {
                if (!stored.equals(getlink.get(0).getOriginal_url())) {
                    stored = getlink.get(0).getOriginal_url();
                    m3u8list.clear();

                    // The playlist URL is remembered only when the link contains ".m3u8". The
                    // fetch's last fallback depends on it being non-empty.
                    if (getlink.get(0).getUrl().contains(".m3u8")) {
                        m3u8 = getlink.get(0).getUrl();
                    } else {
                        m3u8 = "";
                    }
                    try {
                        prgDialog.setMessage("Loading ...");
                        prgDialog.show();
                        // The page is fetched first with a mobile user agent; async may retry it
                        // with a desktop one.
                        runAsync(stored, "get", webtools.getUserAgent("mobile"));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Remembers the page for the desktop retry. For async the three task arguments are the URL,
     * the HTTP method and the User-Agent value.
     */
    public void runAsync(String website, String method, String data) {
        this.website = website;
        new async().execute(website, method, data);
    }

    /**
     * Fetches one page in the background and scrapes quoted .mp4 URLs from it on the UI thread.
     * Depending on the result it shows the dialog, retries once with a desktop agent, hands over
     * to asyncm3u8, or reports failure.
     */
    private class async extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Lifts all StrictMode thread checks for this worker thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder result = new StringBuilder("");
            HttpURLConnection c = null;
            try {
                URL u = new URL(args[0]);
                c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod(args[1].toUpperCase());
                c.setRequestProperty("User-Agent", args[2]);
                c.setUseCaches(false);
                c.setInstanceFollowRedirects(true);
                // setFollowRedirects is static, so it changes the default for every
                // HttpURLConnection in the process.
                HttpURLConnection.setFollowRedirects(true);

                int status = c.getResponseCode();


                boolean redirect = false;
                // A 301, 302 or 303 still reaches this point when HttpURLConnection declines to
                // follow it on its own, such as on a change of protocol. Only one such hop is
                // followed by hand.
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                }
                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = c.getHeaderField("Location");

                    // open the new connection again
                    c.disconnect();
                    c = (HttpURLConnection) new URL(newUrl).openConnection();
                    c.setRequestMethod(args[1].toUpperCase());
                    c.setReadTimeout(5500); // milliseconds
                    c.setConnectTimeout(5500); // milliseconds
                    // The followed request always uses this fixed desktop agent, whatever user
                    // agent was passed in args[2].
                    c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    c.setUseCaches(false);
                    c.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }


                try {
                    // Lines are joined with "\n", so the scraped text keeps its line breaks. A
                    // failure while reading returns an empty string.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result.append(line);
                        result.append("\n");
                    }
                    rd.close();
                } catch (Exception e) {
                    c.disconnect();
                    return "";
                } finally {
                    c.disconnect();
                }

            } catch (IOException e) {
                // An IOException before reading returns whatever was collected, which is an empty
                // string.
                e.printStackTrace();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String HTML) {
            super.onPostExecute(HTML);
            BrowseFbFragment.this.HTML = HTML;

            videolist.clear();
            videolist = allinone.getRegexBackArray(allinone.xmlCharacterConverter(BrowseFbFragment.this.HTML), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");
            // Example: mobile fetch finds 0, so nextTry becomes 1 and the desktop fetch of website
            // runs. If the desktop fetch finds 2, nextTry returns to 0 and the dialog opens. The
            // loading dialog stays up across the retry.
            if (nextTry == 0 && videolist.size() == 0) {
                nextTry = 1;
                runAsync(website, "get", webtools.getUserAgent("Desktop"));
            } else if (videolist.size() > 0) {
                nextTry = 0;
                if (active) {
                    if (MainActivity.counter != 10) MainActivity.counter++;
                    mDialogAdvance();
                } else {
                    // The result stays in videolist until onResume shows it.
                    mDialog = true;
                }
            } else {
                if (!m3u8.isEmpty()) {
                    // After both fetches come up empty, a remembered playlist is tried as the last
                    // source.
                    new asyncm3u8().execute(m3u8, "get", "");

                } else {
                    nextTry = 0;
                    if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();
                    Toast.makeText(getActivity(), "We didn't found your videos. can you try other Link ?. ", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Downloads a playlist and turns its entries into absolute URLs for the dialog. It always
     * sends a fixed desktop user agent. For POST, args[2] is written as the request body and lines
     * are joined without breaks; GET keeps one line per playlist line. In this file it is started
     * only with "get".
     */
    private class asyncm3u8 extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder result = new StringBuilder("");
            HttpURLConnection c = null;
            try {
                URL u = new URL(args[0]);
                c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod(args[1].toUpperCase());
                c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                c.setUseCaches(false);
                c.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);


                int status = c.getResponseCode();


                boolean redirect = false;
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                }
                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = c.getHeaderField("Location");

                    // open the new connection again
                    c.disconnect();
                    c = (HttpURLConnection) new URL(newUrl).openConnection();
                    c.setRequestMethod(args[1].toUpperCase());
                    c.setReadTimeout(5500); // milliseconds
                    c.setConnectTimeout(5500); // milliseconds
                    c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    c.setUseCaches(false);
                    c.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }


                // handle post
                if (args[1].toLowerCase().equals("post")) {
                    try {

                        c.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(c.getOutputStream());
                        wr.writeBytes(args[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        String line;
                        while ((line = rd.readLine()) != null) {
                            result.append(line);
                        }
                        rd.close();
                    } catch (Exception e) {
                        c.disconnect();
                        return "";
                    } finally {
                        c.disconnect();
                    }
                } else {
                    //handle get

                    try {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        String line;
                        while ((line = rd.readLine()) != null) {
                            result.append(line);
                            result.append("\n");
                        }
                        rd.close();
                    } catch (Exception e) {
                        c.disconnect();
                        return "";
                    } finally {
                        c.disconnect();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String HTML) {
            super.onPostExecute(HTML);
            BrowseFbFragment.this.HTML = HTML;
            // Entries come from webtools.getUrlFromM3U8 and replace m3u8list outright.
            m3u8list = webtools.getUrlFromM3U8(BrowseFbFragment.this.HTML);

            if (m3u8list.size() > 0) {
                for (int i = 0; i < m3u8list.size(); i++) {
                    if (!m3u8list.get(i).startsWith("http")) {
                        try {
                            m3u8list.set(i, new URL(new URL(m3u8), m3u8list.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // If the first entry is itself a playlist, the list of playlists is offered as it
                // is. Otherwise the entries are taken to be media parts, and the dialog offers the
                // single original playlist URL instead.
                if (m3u8list.get(0).contains(".m3u8")) {
                    if (active) {
                        if (MainActivity.counter != 10) MainActivity.counter++;

                        mDialogAdvance();
                    } else {
                        mDialog = true;
                    }
                } else {
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    if (active) {
                        if (MainActivity.counter != 10) MainActivity.counter++;

                        mDialogAdvance();
                    } else {
                        mDialog = true;
                    }
                }
            } else {
                // No entries found: the loading dialog closes and a toast reports the failure.
                if (prgDialog != null && prgDialog.isShowing()) prgDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until onStart, results are deferred through mDialog rather than shown.
        active = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results arriving from now on open the dialog directly instead of waiting for onResume.
        active = true;
    }

}
