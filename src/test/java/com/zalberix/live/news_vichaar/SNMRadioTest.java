/*
 * Robolectric tests of the SNMRadio screen. The play button fetches the newest radio file name and
 * starts an audio viewer for it, and a missing viewer gives a toast. The Voice Divine list is
 * filled from the RSS built from tracks.txt, and picking an item plays it.
 */
package com.zalberix.live.news_vichaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SNMRadioTest {
    @Before
    public void setUp() throws Exception {
        Backend.setUp();
    }

    @Test
    public void playStartsAPlayerOnTheNewestRadioFile() throws Exception {
        // The newest file is chosen by modification time. Dating this one a minute ahead makes it
        // newer than one.wav written in setUp.
        Backend.write("radio/newest.wav", "RIFF");
        new File(Backend.DATA, "radio/newest.wav").setLastModified(System.currentTimeMillis() + 60000);
        SNMRadio radio = Robolectric.buildActivity(SNMRadio.class).setup().get();
        radio.findViewById(R.id.btnPlayRadio).performClick();
        // The file name arrives from get_radio_file.php in the background, so the test waits for
        // the started activity.
        Backend.waitFor(() -> shadowOf(radio).peekNextStartedActivity() != null);
        Intent player = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://app.example/snm_feeds/radio/newest.wav", player.getDataString());
        // The intent is typed audio/mp3 even though the file is a .wav.
        assertEquals("audio/mp3", player.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoPlayerItToastsCannotPlay() throws Exception {
        // checkActivities makes startActivity throw when no activity resolves the intent, as on a
        // phone without an audio player. The screen must catch that and toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SNMRadio radio = Robolectric.buildActivity(SNMRadio.class).setup().get();
        radio.findViewById(R.id.btnPlayRadio).performClick();
        Backend.waitFor(() -> ShadowToast.showedToast("Cannot Play Radio"));
    }

    @Test
    public void voiceDivineListsItsItemsAndPlaysOne() throws Exception {
        // The splash has started the daily vichaar service, whose task never ends
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        SNMRadio radio = Robolectric.buildActivity(SNMRadio.class).setup().get();
        ListView list = radio.findViewById(R.id.lstVoiceDivine);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("Or pick from Voice Divine radio...", ((TextView) radio.findViewById(R.id.lblPickFromVoiceDivine)).getText().toString());
        // lstTitles holds the item titles in feed order, matching the two lines of tracks.txt.
        assertEquals(Arrays.asList("Track one", "Track two"), radio.lstTitles);

        // Item 1 is the second track, so its link is opened and its title is toasted.
        shadowOf(list).performItemClick(1);
        Intent player = shadowOf(radio).getNextStartedActivity();
        assertEquals("http://app.example/snm_feeds/radio/two.wav", player.getDataString());
        assertEquals("audio/mp3", player.getType());
        assertEquals("Playing Track two", ShadowToast.getTextOfLatestToast());
    }
}
