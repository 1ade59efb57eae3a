/*
 * Checks MainActivity's startup under Robolectric. One test checks the two pager tabs and that the
 * Files menu item starts the recyclerview activity. The other checks that text shared through
 * ACTION_SEND is put in the Home link field and its page is fetched.
 */
package com.cynetor.facebook_video_downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.cynetor.facebook_video_downloader.mainscreens.HomeFragment;
import com.cynetor.facebook_video_downloader.mainscreens.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final LocalSite site;

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh LocalSite that the https
     * reroute then points at.
     */
    public StartTest() throws Exception {
        site = new LocalSite();
    }

    @After
    public void stop() {
        site.stop();
    }

    @Test
    public void startShowsHomeAndBrowseTabsAndTheFilesItemOpensFiles() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalSite.waitFor(() -> true);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Browse", pager.getAdapter().getPageTitle(1));

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_files));
        assertEquals(recyclerview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedTextIsLookedUpInTheHomeTab() throws Exception {
        site.page("/m.facebook.com/shared/3", "<html></html>");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at https://www.facebook.com/shared/3 now");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // The fetch happens after startup without a tap, so the test polls for it.
        LocalSite.waitFor(() -> site.requests.contains("/m.facebook.com/shared/3"));

        assertTrue(site.requests.contains("/m.facebook.com/shared/3"));
        HomeFragment home = Screens.fragment(activity, HomeFragment.class);
        // The field holds only the link taken from the shared sentence.
        assertEquals("https://www.facebook.com/shared/3", ((EditText) home.getView().findViewById(R.id.webobo)).getText().toString());
    }
}
