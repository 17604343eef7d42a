/*
 * Robolectric tests of the splash screen and the tab host. A tap on the splash image must start
 * NotificationService and MainTab, and pausing the splash must finish it. MainTab must hold three
 * tabs with fixed tags, labels and target activities, with the news feed tab shown first.
 */
package com.zalberix.live.news_vichaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void splashTapStartsServiceAndTabsThenFinishesOnLeaving() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ImageView img = activity.findViewById(R.id.imgBabaji);
        // The splash image must have a drawable set, or there is nothing visible to tap.
        assertNotNull(img.getDrawable());

        img.performClick();
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(MainTab.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing is what a new activity on top causes, and the splash must finish then rather
        // than stay in the back stack.
        controller.pause();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsHostTheThreeScreensFirstShown() {
        MainTab activity = Robolectric.buildActivity(MainTab.class).setup().get();
        ShadowTabHost tabs = shadowOf(activity.getTabHost());
        // Each row holds a tab tag, its indicator label, and the activity class its content intent
        // must name.
        String[][] expected = {
                { "news_feed", "SNM News Feed", NewsFeed.class.getName() },
                { "main2", "SNM Live Vichar", LiveVichar.class.getName() },
                { "snm_radio", "SNM Radio", SNMRadio.class.getName() } };
        for (String[] tab : expected) {
            TabHost.TabSpec spec = tabs.getSpecByTag(tab[0]);
            assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
            assertEquals(tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        // news_feed must be the current tab when MainTab opens.
        assertEquals("news_feed", tabs.getCurrentTabSpec().getTag());
    }
}
