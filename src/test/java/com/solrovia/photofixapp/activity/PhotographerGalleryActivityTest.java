/*
 * Drives the app from the splash screen into the second album of the main screen's grid and checks
 * the photographer gallery built from the server rule's data. Each test starts with openPortraits,
 * which leaves the gallery as the current activity. The tests then switch between its grid and
 * list and follow a photo into the slide show. They also rotate a page there and rebuild the slide
 * show from saved state, checking that every page fragment keeps its own photo index.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.entity.ImageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A photographer's album from the main screen: grid, list, and the slide show. */
@RunWith(RobolectricTestRunner.class)
public class PhotographerGalleryActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Taps the second album ("Portraits") in the main screen's album grid. */
    PhotographerGalleryActivity openPortraits() {
        rule.app.start(SplashActivity.class, null);
        GridView albums = (GridView) rule.app.current(MainActivity.class).findViewById(R.id.grid_photos);
        // performItemClick fires the grid's item listener for position 1 with the tapped child
        // view; settle then lets the started activity come up before it is fetched.
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        rule.app.settle();
        return rule.app.current(PhotographerGalleryActivity.class);
    }

    @Test
    public void albumOpensOnTheGridAndTheTopBarTogglesTheList() {
        PhotographerGalleryActivity gallery = openPortraits();
        assertTrue(rule.app.screenText().contains("Portraits"));
        GridView grid = (GridView) gallery.findViewById(R.id.grid_photos);
        ListView list = (ListView) gallery.findViewById(R.id.lv_photos);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getChildCount());
        // The top bar's left button swaps the two views; while the list shows, the grid is GONE,
        // not merely invisible.
        rule.app.click("btn_top_left");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // The first back only returns from the list to the grid; the second one leaves the gallery
        // for the main screen.
        rule.app.back();
        assertEquals(View.VISIBLE, grid.getVisibility());
        rule.app.back();
        rule.app.current(MainActivity.class);
    }

    @Test
    public void gridPhotoJumpsToItInTheList() {
        PhotographerGalleryActivity gallery = openPortraits();
        GridView grid = (GridView) gallery.findViewById(R.id.grid_photos);
        ListView list = (ListView) gallery.findViewById(R.id.lv_photos);
        // Child 2 is the third and last of the album's three photos.
        grid.getChildAt(2).performClick();
        rule.app.settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // the list shows two rows at a time; the tapped (last) photo is now in view
        assertEquals(2, list.getLastVisiblePosition());
        // The last child is the bottom visible row; its image view carries its photo's ImageInfo
        // as tag, which identifies the photo.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("fb2-6", ((ImageInfo) row.findViewById(R.id.image).getTag()).id);
    }

    @Test
    public void listPhotoOpensTheSlideShowWhichRotates() {
        PhotographerGalleryActivity gallery = openPortraits();
        rule.app.click("btn_top_left");
        ListView list = (ListView) gallery.findViewById(R.id.lv_photos);
        // Row 1's image opens the slide show on index 1 of the album's three photos.
        list.getChildAt(1).findViewById(R.id.image).performClick();
        rule.app.settle();
        SlideShowActivity show = rule.app.current(SlideShowActivity.class);
        ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so this finds page 1's fragment.
        String tag = "android:switcher:" + R.id.viewPager + ":1";
        View page = show.getSupportFragmentManager().findFragmentByTag(tag).getView();
        rule.app.click("btn_rotate");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(90, show.rotateAngles.get(1));
        // Rotating keeps the pager on page 1 and records 90 degrees for that page only. It also
        // gives the page a new view, so the old reference no longer matches.
        assertNotSame(page, show.getSupportFragmentManager().findFragmentByTag(tag).getView());
        rule.app.back();
        rule.app.current(PhotographerGalleryActivity.class);
    }

    @Test
    public void slideShowRestoredFromItsSavedStateKeepsEachPagesPhoto() {
        PhotographerGalleryActivity gallery = openPortraits();
        rule.app.click("btn_top_left");
        ((ListView) gallery.findViewById(R.id.lv_photos)).getChildAt(1).findViewById(R.id.image).performClick();
        rule.app.settle();
        Intent intent = rule.app.current(SlideShowActivity.class).getIntent();
        // the system closes the screen in the background and later makes it again from its saved state
        ActivityController<SlideShowActivity> first = Robolectric.buildActivity(SlideShowActivity.class, intent).setup();
        Bundle state = new Bundle();
        // saveInstanceState runs before destroy so the bundle holds the fragment manager's state;
        // the second controller restores its page fragments from that bundle.
        first.saveInstanceState(state).pause().stop().destroy();
        SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, intent).setup(state).get();
        for (int page = 0; page < 3; page++) {
            String tag = "android:switcher:" + R.id.viewPager + ":" + page;
            // Each restored fragment must still hold the index of the page it sits on, 0 to 2.
            assertEquals(page, ((SlideShowActivity.ImageFragment) show.getSupportFragmentManager().findFragmentByTag(tag)).index);
        }
    }
}
