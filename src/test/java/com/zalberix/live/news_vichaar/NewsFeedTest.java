/*
 * Robolectric tests of the NewsFeed screen against the running backend. They cover the title list
 * built from the two news.txt lines, the offline toast and exit, opening an article's link,
 * background audio that loops and follows the activity lifecycle, and uploading a camera picture
 * with a comment. The media info provider set in setUp lets ShadowMediaPlayer prepare and play
 * whatever source the screen gives it.
 */
package com.zalberix.live.news_vichaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    @Before
    public void setUp() throws Exception {
        Backend.setUp();
        // ShadowMediaPlayer needs MediaInfo for every data source it receives. This provider
        // answers for all of them with a 60000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private NewsFeed loadedFeed() throws Exception {
        NewsFeed feed = Robolectric.buildActivity(NewsFeed.class).setup().get();
        ListView list = feed.findViewById(R.id.lstNewsFeed);
        // The adapter is set only when the background load has finished.
        Backend.waitFor(() -> list.getAdapter() != null);
        return feed;
    }

    @Test
    public void feedListsTheBackendsTitles() throws Exception {
        NewsFeed feed = loadedFeed();
        ListView list = feed.findViewById(R.id.lstNewsFeed);
        // There is one row per news.txt line, and each row shows the title only, without its link
        // or date.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        // AwesomeAdapter's row layout inflates to a CustomListItemView, which is the row view
        // itself.
        assertTrue(first instanceof CustomListItemView);
        assertEquals("First news", first.getText().toString());
        assertEquals("Second news", list.getAdapter().getItem(1));
        // No dialog may still be showing once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkItToastsAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. create alone is enough because the toast and
        // finish happen during onCreate.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsFeed feed = Robolectric.buildActivity(NewsFeed.class).create().get();
        assertEquals("Turn ON your Internet and then Start the Application again", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.isFinishing());
    }

    @Test
    public void tappingAnArticleOffersItsLinkInTheBrowser() throws Exception {
        NewsFeed feed = loadedFeed();
        shadowOf((ListView) feed.findViewById(R.id.lstNewsFeed)).performItemClick(1);
        // Row 1 is the second news line, so its publish date is what the toast shows.
        assertEquals("Published on:02-12-2026", ShadowToast.getTextOfLatestToast());
        // The positive button of the alert leads to the browser intent. idle runs any work the
        // click posted before the started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/n2.html", browser.getDataString());
    }

    @Test
    public void hymnLoopsAndPausesWithTheScreen() {
        ActivityController<NewsFeed> controller = Robolectric.buildActivity(NewsFeed.class).setup();
        // The player is already playing and looping right after setup.
        assertTrue(controller.get().mp.isPlaying());
        assertTrue(controller.get().mp.isLooping());
        controller.pause();
        // Pausing the activity must pause the player. Destroying it must release the player, which
        // puts the shadow in the END state.
        assertFalse(controller.get().mp.isPlaying());
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(controller.get().mp).getState());
    }

    @Test
    public void cameraPictureIsUploadedWithItsComment() throws Exception {
        NewsFeed feed = loadedFeed();
        feed.findViewById(R.id.btnUploadSamagamPics).performClick();
        // The button asks the camera for a result. The test answers as a camera would, with an 8x8
        // bitmap in the data extra.
        IntentForResult camera = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(feed).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView shown = dialog.findViewById(R.id.imgUploadPic);
        // assertSame requires the dialog to show the very Bitmap from the result, not a copy.
        assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        ((EditText) dialog.findViewById(R.id.txtPicComment)).setText("Samagam & seva");
        dialog.findViewById(R.id.btnUploadPic).performClick();
        // This toast marks the end of the upload.
        Backend.waitFor(() -> "The pic will be displayed online once reviewed by admin".equals(ShadowToast.getTextOfLatestToast()));

        String page = Backend.get("index.php");
        // The server escapes & in comments, so the comment appears with &amp; in the page.
        assertTrue(page.contains("Samagam &amp; seva"));
        // The app writes the picture to /sdcard/file.jpg before sending it. Finding that file's
        // Base64 in the page proves those exact bytes arrived.
        assertTrue(page.contains(Base64.getEncoder().encodeToString(Files.readAllBytes(new File("/sdcard/file.jpg").toPath()))));
        dialog.findViewById(R.id.lblFeedLocation).performClick();
        // Tapping the location label opens the upload page in the browser.
        assertEquals("http://app.example/snm_feeds/index.php", shadowOf(feed).getNextStartedActivity().getDataString());
    }
}
