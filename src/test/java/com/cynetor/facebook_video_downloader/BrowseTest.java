/*
 * Robolectric tests of the Browse tab. Each test starts MainActivity with a fresh local site,
 * finds the BrowseFbFragment and its WebView, and drives link catching, the page-script bridge,
 * page searches, stream handling and the bar buttons. Outcomes are read from the download dialog's
 * arguments, from toasts and from the site's log of requested paths, waiting with
 * LocalSite.waitFor until the awaited condition holds.
 */
package com.cynetor.facebook_video_downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynetor.facebook_video_downloader.mainscreens.BrowseFbFragment;
import com.cynetor.facebook_video_downloader.mainscreens.MainActivity;
import com.cynetor.facebook_video_downloader.mainscreens.newDownloadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private LocalSite site;
    private MainActivity activity;
    private BrowseFbFragment browse;
    private WebView web;

    @Before
    public void start() throws Exception {
        // A new site is made for each test and stopped after it, so pages registered by one test
        // are not served to the next.
        site = new LocalSite();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalSite.waitFor(() -> true);
        browse = Screens.fragment(activity, BrowseFbFragment.class);
        web = browse.getView().findViewById(R.id.webView);
    }

    @After
    public void stop() {
        site.stop();
    }

    /**
     * Returns null while no download dialog is showing, which lets tests wait for one to appear or
     * check that none opened.
     */
    private newDownloadDialog dialog() {
        return Screens.downloadDialog(activity);
    }

    @Test
    public void videoLinksAreCaughtAndYoutubeIsRefused() throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A normal Facebook page stays in the WebView. A YouTube link is taken over and replaced
        // by a notice page, and it opens no dialog.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/home.php"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=1"));
        LocalSite.waitFor(() -> true);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("We Don't Support Download From Youtube"));
        assertNull(dialog());

        // A link whose path ends in .mp4 is offered at once as the only video, query string
        // included.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://video.fb.com/v/clip.mp4?token=1"));
        LocalSite.waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("https://video.fb.com/v/clip.mp4?token=1"), dialog().getArguments().getStringArrayList("videolist"));
    }

    @Test
    public void pageScriptOffersVideosAndImages() throws Exception {
        // The WebView must not allow file access.
        assertFalse(web.getSettings().getAllowFileAccess());
        // The fragment itself is the object the page script calls under the name mJava.
        BrowseFbFragment mJava = (BrowseFbFragment) shadowOf(web).getJavascriptInterface("mJava");
        // the page calls in on WebView's own thread
        Thread bridge = new Thread(() -> mJava.getData("undefined"));
        // Joining makes sure the call has returned; the string "undefined" counts as no result and
        // leads to the toast checked below.
        bridge.start();
        bridge.join();
        LocalSite.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is No result to show. please try Other Link!", ShadowToast.getTextOfLatestToast());

        // This time the call is made on the test thread; a .mp4 link goes into videolist.
        mJava.getData("https://m.facebook.com/v/a.mp4");
        LocalSite.waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("https://m.facebook.com/v/a.mp4"), dialog().getArguments().getStringArrayList("videolist"));
        // The dialog must be closed and gone before the next call, so the next dialog() returns
        // the new one.
        dialog().dismiss();
        LocalSite.waitFor(() -> dialog() == null);

        // The escaped &amp; is decoded before the link is offered. An image-only result leaves
        // videolist empty rather than absent.
        mJava.getData("https://m.facebook.com/p/b.jpg?x=1&amp;y=2");
        LocalSite.waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("https://m.facebook.com/p/b.jpg?x=1&y=2"), dialog().getArguments().getStringArrayList("imagelist"));
        assertTrue(dialog().getArguments().getStringArrayList("videolist").isEmpty());
    }

    @Test
    public void linkThatIsNoVideoFileHasItsPageSearched() throws Exception {
        // The link has no file extension, so the watch page is fetched from the site and the .mp4
        // link found in it is offered instead.
        site.page("/m.facebook.com/watch/5", "<a href=\"https://m.facebook.com/v/found.mp4\">play</a>");
        browse.onVSI("https://m.facebook.com/watch/5?id=1", "Watch", "https://m.facebook.com/watch/5");
        LocalSite.waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("https://m.facebook.com/v/found.mp4"), dialog().getArguments().getStringArrayList("videolist"));
    }

    @Test
    public void pageWithoutVideoOffersTheStreamsOfTheGivenPlaylist() throws Exception {
        site.page("/m.facebook.com/live/6", "<html>no video</html>")
                .page("/m.facebook.com/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n/hls/720.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=300000\n360.m3u8\n");
        browse.onVSI("https://m.facebook.com/hls/master.m3u8", "Live", "https://m.facebook.com/live/6");
        LocalSite.waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("https://m.facebook.com/hls/720.m3u8", "https://m.facebook.com/hls/360.m3u8"),
                dialog().getArguments().getStringArrayList("m3u8list"));
        // The page appears at least twice in the log, meaning it was fetched more than once before
        // the playlist was used.
        assertTrue(site.requests.indexOf("/m.facebook.com/live/6") < site.requests.lastIndexOf("/m.facebook.com/live/6"));
    }

    @Test
    public void everyLinkWithoutVideoIsTriedWithBothUserAgents() throws Exception {
        // The second link is started only after the first has ended in its toast, showing that the
        // repeated fetch happens for every link, not just the first.
        site.page("/m.facebook.com/watch/1", "none").page("/m.facebook.com/watch/2", "none");
        browse.onVSI("https://m.facebook.com/watch/1?id=1", "One", "https://m.facebook.com/watch/1");
        LocalSite.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        browse.onVSI("https://m.facebook.com/watch/2?id=2", "Two", "https://m.facebook.com/watch/2");
        LocalSite.waitFor(() -> Collections.frequency(site.requests, "/m.facebook.com/watch/2") == 2);
        // Exactly two fetches: one for each user agent, and no more.
        assertEquals(2, Collections.frequency(site.requests, "/m.facebook.com/watch/2"));
    }

    @Test
    public void streamIsSavedAsOneFileOfItsSegmentsInOrder() throws Exception {
        // Two segments with known bytes let the saved file show the order: a.ts, then b.ts.
        site.page("/m.facebook.com/live/7", "<html>no video</html>")
                .page("/m.facebook.com/hls/v/index.m3u8", "#EXTM3U\n#EXTINF:2.0,\na.ts\n#EXTINF:2.0,\nb.ts\n#EXT-X-ENDLIST\n")
                .page("/m.facebook.com/hls/v/a.ts", "FIRST-").page("/m.facebook.com/hls/v/b.ts", "SECOND");
        browse.onVSI("https://m.facebook.com/hls/v/index.m3u8", "Live", "https://m.facebook.com/live/7");
        LocalSite.waitFor(() -> dialog() != null);
        assertEquals(Arrays.asList("https://m.facebook.com/hls/v/index.m3u8"), dialog().getArguments().getStringArrayList("m3u8list"));

        ((AlertDialog) dialog().getDialog()).getListView().performItemClick(null, 0, 0);
        // Tapping entry 0 starts the download; the wait ends on the success toast.
        LocalSite.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to"));
        // The file lands in the default folder with the ".ts" extension and holds the segments
        // back to back.
        File saved = new File(Environment.getExternalStorageDirectory(), "VideoDownloader/Stream.ts");
        assertArrayEquals("FIRST-SECOND".getBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void barButtonsGoBackForwardHomeAndHideTheBar() throws Exception {
        // Two history entries give back and forward somewhere to go; home then loads the start
        // page, and the exit button hides the bar.
        shadowOf(web).pushEntryToHistory("https://www.fb.com/");
        shadowOf(web).pushEntryToHistory("https://m.facebook.com/other");
        browse.getView().findViewById(R.id.browserback).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browse.getView().findViewById(R.id.browsernext).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        browse.getView().findViewById(R.id.browserhome).performClick();
        assertEquals("https://www.fb.com/", shadowOf(web).getLastLoadedUrl());
        browse.getView().findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, browse.getView().findViewById(R.id.bar).getVisibility());
    }
}
