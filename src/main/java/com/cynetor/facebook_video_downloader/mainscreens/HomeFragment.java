/*
 * Runs the paste-a-link screen. A URL that is typed, pasted or handed over through sharedFile.url
 * goes to asynReadyToRun, which moves it onto the m.facebook. host and fetches it with the async
 * task. That task's onPostExecute scrapes the page for images, videos and a description.
 * mDialogAdvance then filters those lists and opens newDownloadDialog, or shows a toast when
 * nothing is left. The paste button first runs getHDVideo, which stores any hd_src link in
 * mHDvideo and only then starts the lookup, so the HD link is ready when the page is parsed.
 */
package com.cynetor.facebook_video_downloader.mainscreens;

import Utils.allinone;
import Utils.webtools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynetor.facebook_video_downloader.R;
import com.cynetor.facebook_video_downloader.sharedFile;

import config.admob;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private EditText textField;
    private TextView example;
    private Button paste;
    private Button btnshow;
    /**
     * Static, so it is shared by every HomeFragment instance. onStart and onStop set it, and
     * onPostExecute reads it to decide whether the dialog can be shown now or must wait.
     */
    private static boolean active = false;
    /**
     * Set by onPostExecute when results arrive while the fragment is stopped. onResume clears it
     * and then runs mDialogAdvance, so the waiting results are shown once.
     */
    private static boolean mDialog = false;
    private ProgressDialog prgDialog;
    /**
     * Raw page body returned by the async task; every pattern in onPostExecute runs against it.
     */
    private String html = "";
    /**
     * Body of the getHDVideo response, searched only for the hd_src value.
     */
    private String hd_html = "";
    /**
     * og:description text of the last page; mDialogAdvance cuts it to 200 characters and strips
     * symbols before passing it on.
     */
    private String desc = "";
    private String video = "";
    private String urlGet = "";
    private AsyncHttpClient client;
    /**
     * HD link found by getHDVideo. It stays null until the first paste. onPostExecute adds it next
     * to the inline video src and then resets it to the empty string.
     */
    private String mHDvideo;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. Both buttons share it, so
     * a click on one also blocks the other for two seconds.
     */
    private long mLastClickTime = 0;
    public String getmHDvideo() {
        return mHDvideo;
    }
    public void setmHDvideo(String hdVideo) {
        mHDvideo = hdVideo;
    }

    /**
     * Candidate lists. onPostExecute fills them, asynReadyToRun clears them at the start of each
     * lookup, and mDialogAdvance replaces them with filtered copies.
     */
    private ArrayList<String> videolist = new ArrayList<String>();
    private ArrayList<String> imagelist = new ArrayList<String>();
    private ArrayList<String> m3u8list = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        example = view.findViewById(R.id.example);
        // The interstitial appears only once counter has reached 10. onPostExecute adds one per
        // finished lookup and stops at 10, so the next view creation after ten lookups shows the
        // ad and resets the count to 0.
        if (MainActivity.mInterstitialAd.isLoaded() && MainActivity.counter == 10){
            MainActivity.counter = 0;
            MainActivity.mInterstitialAd.show();
        }
        try {
            // nextInt(2) yields 0 or 1. Each ad style, a banner or a size-checked native ad, is
            // therefore picked about half the time.
            int random = new Random().nextInt(2);
            switch (random) {
                case 0: {
                    LinearLayout adLayout = view.findViewById(R.id.admob_ads);
                    admob.admobBannerCall(getActivity(), adLayout);
                }
                break;
                case 1: {
                    int networkWidth = 280;
                    int networkHeight = 150;
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    float dpsize = allinone.convertPixelsToDp(width, getActivity());
                    // A native ad needs 280dp plus a 70dp margin. On a 360dp-wide screen configDP
                    // is 290, which is at least 280, so the native ad is used. On a 320dp screen
                    // it is 250, so the banner is used instead.
                    float configDP = dpsize - 70;
                    if (configDP >= networkWidth) {
                        LinearLayout adLayout = view.findViewById(R.id.admob_ads);
                        admob.nativeAds(getActivity(), adLayout, new AdSize(networkWidth, networkHeight));
                    } else {
                        LinearLayout adLayout = view.findViewById(R.id.admob_ads);
                        admob.admobBannerCall(getActivity(), adLayout);
                    }
                }
                break;
            }
        } catch (Exception error1) {
            try {
                LinearLayout adLayout = view.findViewById(R.id.admob_ads);
                admob.admobBannerCall(getActivity(), adLayout);
            } catch (Exception error2) {
                error2.getStackTrace();
            }
        }
        // This client is used only by getHDVideo, and it sends a desktop browser user agent.
        client = new AsyncHttpClient();
        client.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
        // On API 24 and above the full usage instructions are shown with FROM_HTML_MODE_LEGACY.
        // Older versions get a one-line example through the single-argument fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml(
                        "<h2 class=\"mt-0 mb-4\"><strong>How to use SaveAs Video Downloader for Facebook?</strong></h2>\n" +
                                "<p style=\"padding-left: 30px;\">1- Copy FB Video <strong>URL</strong>.</p>\n" +
                                "<p style=\"padding-left: 30px;\">2-<strong> Paste</strong> the URL in a field above.</p>\n" +
                                "<p style=\"padding-left: 30px;\">3- Click \"Download\" button to Save FB video.</p>\n" +
                                "<h2 class=\"mt-0 mb-4\"><strong>Another Way to Download Without copying Links :</strong></h2>\n" +
                                "<p style=\"padding-left: 30px;\">1- Swipe to the right [<span style=\"color: #ff6600;\"><strong>Browse</strong></span>] Tab.</p>\n" +
                                "<p style=\"padding-left: 30px;\">2- Login to your FB Account.</p>\n" +
                                "<p style=\"padding-left: 30px;\">3- Click on any Video or Image to Download.</p>"
                    ,Html.FROM_HTML_MODE_LEGACY));
            } else {
            String usage = "<b><font>Example:</font></b> https://www.facebook.com/XX/videos/XXXXX/";
            example.setText(Html.fromHtml(usage));
        }
        textField = view.findViewById(R.id.webobo);
        paste = view.findViewById(R.id.btndl);
        btnshow = view.findViewById(R.id.btnshow);

        // One non-cancelable progress dialog serves every entry point. mDialogAdvance or an error
        // path dismisses or hides it.
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setCancelable(false);


        try{
            // A link handed over through sharedFile.url starts a lookup right away. The link is
            // then reset to empty so that onResume, which repeats this check, does not run it a
            // second time. Any exception here is ignored.
            if (!sharedFile.url.isEmpty()){
                textField.setText(webtools.builderURL(sharedFile.url));
                urlGet = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                sharedFile.url = "";
            }
        }catch(Exception e){}
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action with non-empty text starts a lookup. Returning false leaves
                // the default action handling in place.
                if (!v.getText().toString().isEmpty()) {
                    urlGet = webtools.builderURL(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }
        });
        paste.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Clicks within 2000 ms of the last accepted click are ignored. For example, a
                // click 1500 ms later does nothing, while one 2100 ms later goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                    // getHDVideo reads the pasted text back from the field and calls
                    // asynReadyToRun itself once its response arrives. This handler therefore only
                    // shows the dialog and does not start the lookup directly.
                    textField.setText(webtools.builderURL(allinone.pasteText(getActivity())));
                    urlGet = textField.getText().toString();
                getHDVideo();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
            }
        });

        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                    // asynReadyToRun reads the field again, so the value stored here is replaced
                    // there by the raw field text.
                    urlGet = webtools.builderURL(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });
    }
    /**
     * Resets the state left by the previous lookup and hides the soft keyboard. It then checks the
     * field text and starts the background fetch. If the text holds no URL, it dismisses the
     * progress dialog and shows a toast instead.
     */
    private void asynReadyToRun(){
        video = "";
        desc = "";
        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        View view  = getActivity().getCurrentFocus();
        if (view != null){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        urlGet = textField.getText().toString();
        // The text must contain http or https followed by characters that are not whitespace or
        // quotes. The code takes an empty result to mean no such URL.
        if (allinone.getRegexBack(urlGet,"(http(s)?:\\/\\/[^\\s\"\']+)").isEmpty()) {
            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();
            Toast.makeText(getActivity(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
        }else {
            String regex = "(((?!.com).)+$)";
            urlGet = "https://m.facebook."+allinone.getRegexBack(urlGet, regex);
            // The three arguments are the URL, the method and the body; a GET sends no body.
            new async().execute(new String[]{urlGet, "get", ""});
        }
    }
    /**
     * Drops null and empty entries, then keeps only entries that start with http, ignoring case.
     * Images whose converted text contains .php are also dropped, and images are stored in
     * converted form. It then dismisses the progress dialog and opens newDownloadDialog only if
     * some list is non-empty.
     */
    private void mDialogAdvance(){
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));
        ArrayList<String> filtered_imagelist = new ArrayList<String>();
        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                String contain = allinone.xmlCharacterConverter(imagelist.get(i));
                if (!contain.contains(".php") && imagelist.get(i).toLowerCase().startsWith("http")) {
                    filtered_imagelist.add(allinone.xmlCharacterConverter(imagelist.get(i)));
                }
            }
        }
        imagelist = filtered_imagelist;
        ArrayList<String> filtered_videolist = new ArrayList<String>();
        for(int j=0;j<videolist.size();j++) {
            if (videolist.get(j).toLowerCase().startsWith("http")) {
                filtered_videolist.add(videolist.get(j));
            }
        }
        videolist = filtered_videolist;
        ArrayList<String> filtered_m3u8list = new ArrayList<String>();
        for(int j=0;j<m3u8list.size();j++) {
            if (m3u8list.get(j).toLowerCase().startsWith("http")) {
                filtered_m3u8list.add(m3u8list.get(j));
            }
        }
        m3u8list = filtered_m3u8list;
        if (prgDialog != null && prgDialog.isShowing())
            prgDialog.dismiss();

        if ((videolist.size() > 0) || (imagelist.size() > 0) || (m3u8list.size() > 0)) {
            Bundle bundle = new Bundle();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            newDownloadDialog dialog = new newDownloadDialog();
            bundle.putStringArrayList("imagelist", imagelist);
            bundle.putStringArrayList("videolist", videolist);
            bundle.putStringArrayList("m3u8list", m3u8list);
            // The cap is applied before HTML decoding and symbol stripping. A 250-character
            // description therefore loses its last 50 characters even if some of them are markup.
            if (desc.length() > 200) {
                desc = desc.substring(0, 200);
            }
            bundle.putString("desc", Html.fromHtml(desc).toString().replaceAll("\\\\\\W+", "").replace("#", "").replace("&", "").replace("$", "")
                    .replace("©", "").replace(")", "").replace("(", "").replace("*", "").replace(">", ""
                    ).replace("/", "").replace("^", "").replace("%", "").replace("!", "").replace("+",
                    "").replace("}", "").replace("{", "").replace("~", "").replace("`", "").replace("?", "").replace("!", "").replace("@", ""));
            dialog.setArguments(bundle);
            // If the first show throws, an empty transaction is committed with state loss allowed
            // and the show is retried once. A second failure only produces a toast.
            try {
                dialog.show(fm, "fragment_info");
            } catch (Exception error) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    dialog.show(fm, "fragment_info");
                } catch (Exception error2) {
                    Toast.makeText(getActivity(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Removes every character except ASCII letters and the space. For example, "Video #12!"
     * becomes "Video ".
     */
    public static String getOnlyStrings(String s) {
        Pattern pattern = Pattern.compile("[^a-z A-Z]");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }
    public void onStop(){
        super.onStop();
        active = false;
    }
    public void onStart(){
        super.onStart();
        active = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            if (!sharedFile.url.isEmpty()){
                textField.setText(webtools.builderURL(sharedFile.url));
                urlGet = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                sharedFile.url = "";
            }
        }catch(Exception e){
            e.getStackTrace();
        }
        // The non-short-circuit & gives the same result as && for these two booleans. mDialog is
        // cleared before showing, so deferred results appear only once.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }

    /**
     * Fetches params[0] on a worker thread using the method in params[1]. It returns the body, or
     * an empty string when reading fails. onPostExecute runs on the main thread and parses the
     * page into the fragment's lists.
     */
    private class async extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder content = new StringBuilder("");
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(params[1].toUpperCase());
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int responsecode = connection.getResponseCode();

                boolean isRedirect = false;

                // Only 301, 302 and 303 count as redirects here. Any other non-200 code still goes
                // on to read the stream.
                if (responsecode != HttpURLConnection.HTTP_OK) {
                    if (responsecode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responsecode == HttpURLConnection.HTTP_MOVED_PERM
                            || responsecode == HttpURLConnection.HTTP_SEE_OTHER)
                        isRedirect = true;
                }

                // The redirect is followed by hand, one hop only. The new connection also gets
                // read and connect timeouts of 5500 ms, which the first connection does not set.
                if (isRedirect) {

                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");

                    // open the new connection again
                    connection.disconnect();
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setRequestMethod(params[1].toUpperCase());
                    connection.setReadTimeout(5500);
                    connection.setConnectTimeout(5500);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // A POST sends params[2] as the body and joins response lines with nothing between
                // them. A GET keeps a newline after each line.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        connection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        while ((line = input.readLine()) != null) {
                            content.append(line);
                        }
                        input.close();

                    } catch (Exception e) {
                        return "";
                    } finally {
                        connection.disconnect();
                    }
                }
                else {
                    try {

                        BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        String line;
                        while ((line = input.readLine()) != null) {
                            content.append(line);
                            content.append("\n");
                        }
                        input.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        connection.disconnect();
                    }
                }
            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
            }
            // After an IOException from the first request, whatever was collected so far is
            // returned, usually an empty string.
            return content.toString();
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            html = result;
            // This call replaces the list object, so nothing from the cleared list carries over.
            // The dest_uri value, with backslashes removed, is appended even when empty, and
            // mDialogAdvance drops it later.
            imagelist = allinone.getRegexBackArray(html, "background-image:.+?url\\(&quot;(.+?)&quot;");
            imagelist.add(allinone.getRegexBack(allinone.xmlCharacterConverter(html), "\"dest_uri\":\"(.+?)\"").replace("\\",""));
            desc = allinone.getRegexBack(html, "property=\"og:description\" content=\"([^\"]+)\"");
            String inlineVideoJson, imgsrcJson, linkShimUrl, mimgsrc;
            // These are candidate sources, tried in order below: inline video JSON, a linkshim
            // URL, a data-store holding imgsrc, then a scaled image src. Only the first non-empty
            // one is used.
            inlineVideoJson = allinone.xmlCharacterConverter(allinone.getRegexBack(html, "\"([^\"]+)\" data-sigil=\"inlineVideo\""));
            mimgsrc = allinone.xmlCharacterConverter(allinone.getRegexBack(html, "scaledImageFitHeight img\" src=\"([^\"]+)\""));
            imgsrcJson = allinone.xmlCharacterConverter(allinone.getRegexBack(html, "data-store=\"([^\"]+imgsrc[^\"]+)\""));
            linkShimUrl = allinone.getRegexBack(html, "class=\"_4o54\".+?&amp;url=(.+?)&");
            JSONObject jObject  = null;
            if (!inlineVideoJson.isEmpty()) {
                try {
                    jObject = new JSONObject(inlineVideoJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject != null) try {

                    videolist.add(jObject.getString("src"));
                    // The HD link is added beside the standard src. It may be null or empty, and
                    // mDialogAdvance removes it in that case.
                    videolist.add(getmHDvideo());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!linkShimUrl.isEmpty()) {
                try {
                    // The linkshim target is percent-decoded as UTF-8 before it is added.
                    imagelist.add(URLDecoder.decode(linkShimUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (!imgsrcJson.isEmpty()) {
                try {
                    jObject = new JSONObject(imgsrcJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject != null) try {
                    imagelist.add(jObject.getString("imgsrc"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!mimgsrc.isEmpty()) {
                    imagelist.add(mimgsrc);
            }
            // The HD link belongs to this lookup only, so a later link does not offer it again.
            setmHDvideo("");
            if(videolist.size() == 0) {
                videolist = allinone.getRegexBackArray(allinone.xmlCharacterConverter(html), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");
                for (int i = 0; i < videolist.size(); i++)
                    videolist.set(i, videolist.get(i).replace("\\", ""));
            }
            // While the fragment is active, the lookup counts toward the interstitial threshold of
            // 10 and the dialog opens now. Otherwise mDialog defers the dialog to onResume, and
            // this lookup is not counted.
            if (HomeFragment.active){
                if (MainActivity.counter != 10){
                    MainActivity.counter++;
                }
                mDialogAdvance();
            }
            else {
                mDialog = true;
            }

        }
    }
    private void getHDVideo(){
        String url = textField.getText().toString();
        client.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure no lookup is started. The progress dialog is hidden rather than
                    // dismissed.
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    prgDialog.hide();
                }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hd_html = responseString;
                Pattern pattern = Pattern.compile(Pattern.quote("hd_src:\"") + "(.*?)" + Pattern.quote("\","));
                Matcher matcher = pattern.matcher(hd_html);
                if (matcher.find()) {
                    String hdVideo = matcher.group(1);
                    Log.i("mhtml", hdVideo);
                    setmHDvideo(hdVideo);
                    asynReadyToRun();
                } else {
                    setmHDvideo("");
                    asynReadyToRun();
                }
            }
        });
    }
}
