/*
 * Runs the Home tab of MainActivity under Robolectric against a LocalSite that serves fake
 * Facebook pages and videos. start() builds the site, the activity, the Home fragment and its link
 * field, and stop() shuts the server after each test. Each test puts a link in the field or on the
 * clipboard and taps a Home button. It then polls with LocalSite.waitFor until the download dialog
 * or a toast appears. Finally it checks the "videolist" argument passed to the dialog, the toast
 * text or the saved file.
 */
package com.cynetor.facebook_video_downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.cynetor.facebook_video_downloader.mainscreens.HomeFragment;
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
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A mobile post whose og:description is "My clip 1!" and whose inlineVideo element has a
     * data-store JSON with HTML-escaped quotes that holds the video's src; the first test expects
     * the saved file to be named My clip.mp4.
     */
    static final String POST = "<html><head><meta property=\"og:description\" content=\"My clip 1!\" /></head><body>"
            + "<div data-store=\"{&quot;src&quot;:&quot;https://m.facebook.com/media/clip.mp4&quot;}\" data-sigil=\"inlineVideo\"></div></body></html>";
    private LocalSite site;
    private MainActivity activity;
    private HomeFragment home;
    private EditText field;

    @Before
    public void start() throws Exception {
        site = new LocalSite().page("/m.facebook.com/story/1", POST)
                .page("/m.facebook.com/media/clip.mp4", "VIDEO-BYTES").page("/m.facebook.com/empty/4", "<html></html>");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a real device has been up for longer than the buttons' 2 s guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Needs setup() to have attached the fragments, or this gives null and the next line
        // throws.
        home = Screens.fragment(activity, HomeFragment.class);
        field = home.getView().findViewById(R.id.webobo);
    }

    @After
    public void stop() {
        site.stop();
    }

    /**
     * Null until a dialog tagged fragment_info is added, which is why tests poll it instead of
     * reading it right after a tap.
     */
    private newDownloadDialog dialog() {
        return Screens.downloadDialog(activity);
    }

    private void tap(int id) {
        home.getView().findViewById(id).performClick();
    }

    @Test
    public void typedLinkIsLookedUpAndTheChosenVideoIsSaved() throws Exception {
        field.setText("https://www.facebook.com/story/1");
        tap(R.id.btnshow);
        // The dialog does not appear synchronously after the tap, so the main looper is idled and
        // polled for up to ten seconds.
        LocalSite.waitFor(() -> dialog() != null);

        // Only the inlineVideo src of POST is expected; the page has no other source.
        assertEquals(Arrays.asList("https://m.facebook.com/media/clip.mp4"), dialog().getArguments().getStringArrayList("videolist"));
        ((AlertDialog) dialog().getDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 is the first listed source; the download ends with a toast starting "Saved to".
        LocalSite.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to"));

        File saved = new File(Environment.getExternalStorageDirectory(), "VideoDownloader/My clip.mp4");
        assertEquals("Saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // A byte comparison shows the file holds exactly the body served for clip.mp4.
        assertArrayEquals("VIDEO-BYTES".getBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failedDownloadIsToldAndLeavesNoFile() throws Exception {
        // No page exists for gone.mp4, so the server answers 404 when the video is fetched.
        site.page("/m.facebook.com/story/9", POST.replace("media/clip.mp4", "media/gone.mp4"));
        field.setText("https://www.facebook.com/story/9");
        tap(R.id.btnshow);
        LocalSite.waitFor(() -> dialog() != null);
        ((AlertDialog) dialog().getDialog()).getListView().performItemClick(null, 0, 0);
        LocalSite.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sorry"));

        assertEquals("Sorry, the download failed. please try again!", ShadowToast.getTextOfLatestToast());
        // Checks that no partial file is left under the name the successful download would use.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoDownloader/My clip.mp4").exists());
    }

    @Test
    public void pasteTakesTheLinkAndAddsTheHdSource() throws Exception {
        // Served at the www host, not the m host, and carries an hd_src in a script.
        site.page("/www.facebook.com/story/1", "<script>v = {hd_src:\"https://m.facebook.com/media/hd.mp4\",sd_src:\"x\"}</script>");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-http address to this server, wrapped in other words, so the paste must pick out
        // the link alone.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "watch " + site.http("/www.facebook.com/story/1") + " today"));
        tap(R.id.btndl);
        assertEquals(site.http("/www.facebook.com/story/1"), field.getText().toString());
        LocalSite.waitFor(() -> dialog() != null);

        // POST's inline source comes first and this page's hd_src second.
        assertEquals(Arrays.asList("https://m.facebook.com/media/clip.mp4", "https://m.facebook.com/media/hd.mp4"),
                dialog().getArguments().getStringArrayList("videolist"));

        // the next link, typed, gets no HD source from the pasted one
        site.page("/m.facebook.com/story/2", POST.replace("clip.mp4", "clip2.mp4"));
        dialog().dismiss();
        // Idling past the buttons' 2 s guard again, so the next tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        field.setText("https://www.facebook.com/story/2");
        tap(R.id.btnshow);
        LocalSite.waitFor(() -> dialog() != null);
        // Only clip2 is listed, with no HD source carried over from the pasted link.
        assertEquals(Arrays.asList("https://m.facebook.com/media/clip2.mp4"), dialog().getArguments().getStringArrayList("videolist"));
    }

    @Test
    public void brokenVideoOrImageDataOnThePageIsNoCrash() throws Exception {
        // Story 3's data-store JSON loses its closing brace; story 5 has a photo-image whose
        // imgsrc value lacks its closing quote.
        site.page("/m.facebook.com/story/3", POST.replace("&quot;}", "&quot;"))
                .page("/m.facebook.com/story/5", "<i data-store=\"{&quot;imgsrc&quot;:&quot;https://m.facebook.com/p/a.jpg\" data-sigil=\"photo-image\"></i>");
        field.setText("https://www.facebook.com/story/3");
        tap(R.id.btnshow);
        LocalSite.waitFor(() -> dialog() != null);
        // The broken JSON still yields the clip's source.
        assertEquals(Arrays.asList("https://m.facebook.com/media/clip.mp4"), dialog().getArguments().getStringArrayList("videolist"));

        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        field.setText("https://www.facebook.com/story/5");
        tap(R.id.btnshow);
        // The broken image data ends in the no-result toast rather than a crash.
        LocalSite.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("There"));
        assertEquals("There is No result to show. please try Other Link!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textWithoutLinkAndPageWithoutMediaAreToldToTheUser() throws Exception {
        field.setText("no link in here");
        tap(R.id.btnshow);
        // This toast is checked without waiting, and no request reaches the server.
        assertEquals("Please Check Url. if correct!", ShadowToast.getTextOfLatestToast());
        assertTrue(site.requests.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        field.setText("https://www.facebook.com/empty/4");
        tap(R.id.btnshow);
        // Both conditions are needed: the page must have been fetched, and the newer toast must
        // replace the "Please" one.
        LocalSite.waitFor(() -> site.requests.contains("/m.facebook.com/empty/4") && ShadowToast.getTextOfLatestToast().startsWith("There"));
        assertEquals("There is No result to show. please try Other Link!", ShadowToast.getTextOfLatestToast());
    }
}
