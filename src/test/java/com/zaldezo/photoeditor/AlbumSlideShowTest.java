/*
 * Drives the album grid and the slideshow from the camera screen's album button, checking what
 * each one shows and starts. Each test writes files with media, giving them rising modification
 * times, and then opens the album with album or a slideshow with slideShow. It then taps views,
 * advances the main looper with idle, and inspects the intents the activity started. The grid and
 * the slideshow strip both list files newest first, so position 0 is always the file with the
 * largest t.
 */
package com.zaldezo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.zaldezo.photoeditor.model.ItemGallery;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;
import com.zaldezo.photoeditor.ui.activity.SlideShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.zaldezo.photoeditor.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album grid and the slideshow, driven from the camera screen's album button. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSlideShowTest {
    /**
     * Base time in seconds; media adds its t to this and converts the sum to milliseconds.
     */
    static final long T = 1600000000L;

    /** A real JPEG, or a few bytes for an .mp4, in the app's folder, added at T + t seconds. */
    static File media(String name, long t) throws IOException {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZaldeZoPhoto/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg")) {
                // An 8 by 8 bitmap compressed here gives a decodable JPEG, while a video file
                // holds only 64 zero bytes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[64]);
            }
        }
        // For example, t = 3 gives (1600000000 + 3) * 1000 ms; a larger t makes a newer file.
        f.setLastModified((T + t) * 1000);
        return f;
    }

    /**
     * Opens the launcher screen, taps its album button, follows the started intent and waits for
     * the grid.
     */
    static Activity album() throws InterruptedException {
        Activity main = AppStart.start();
        main.findViewById(R.id.imgAlbum).performClick();
        Activity album = AppStart.follow(main);
        loaded(album);
        return album;
    }

    /** Waits for the album's background load and the grid's layout. */
    static void loaded(Activity album) throws InterruptedException {
        // Sleeping lets the background load run, and idling delivers its result on the main
        // thread; the loop ends only once the progress bar stops being visible.
        while (album.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        idle(50);
    }

    /**
     * The child index counts laid-out rows, so it matches the adapter position only while the list
     * sits at its start.
     */
    static View row(Activity a, int id, int i) {
        return ((RecyclerView) a.findViewById(id)).getChildAt(i);
    }

    /** The badge's resource id on grid row i, -1 for none. */
    static int badge(Activity album, int i) {
        // A drawable with no bitmap counts as no badge; otherwise Robolectric's shadow reports the
        // resource it came from.
        BitmapDrawable badge = (BitmapDrawable) ((ImageView) row(album, R.id.rcvGallery, i).findViewById(R.id.imgVideoOrDynamic)).getDrawable();
        return badge.getBitmap() == null ? -1 : shadowOf(badge).getCreatedFromResId();
    }

    /** Taps grid item i and opens the slideshow it starts. */
    static Activity slideShow(int i) throws InterruptedException {
        // Each call builds a fresh main screen and album before tapping item i.
        Activity album = album();
        row(album, R.id.rcvGallery, i).performClick();
        return AppStart.follow(album);
    }

    static void touch(View v, long t, int action, float x) {
        // The down time and the event time are both t, and the touch lands at mid-height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    /** The page the pager shows. */
    static View page(Activity s) {
        ViewPager pager = s.findViewById(R.id.viewpagerSlide);
        for (int i = 0; ; i++) {
            // The pager's children need not follow page order, so the page shown is the one whose
            // left edge equals the pager's horizontal scroll.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /** The intent inside the chooser the activity started. */
    static Intent chosen(Activity a) {
        // The app wraps its intent in a chooser, which carries the real target in EXTRA_INTENT.
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void album_gridNewestFirstWithBadges_tapOpensSlideShow() throws Exception {
        // Times 1 to 4 make d the newest and a the oldest.
        File a = media("a.jpg", 1), v = media("v.mp4", 2), b = media("b.jpg", 3), d = media("ZPRODYNAMIC_1.mp4", 4);
        Activity album = album();
        // Only the file named with the ZPRODYNAMIC prefix gets the dynamic badge, plain .mp4 gets
        // the video badge, and JPEGs get none.
        assertEquals(R.drawable.ic_dynamic, badge(album, 0));
        assertEquals(-1, badge(album, 1));
        assertEquals(R.drawable.ic_video, badge(album, 2));
        assertEquals(-1, badge(album, 3));

        row(album, R.id.rcvGallery, 1).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), open.getComponent().getClassName());
        // The grid passes the tapped position and the whole list, in grid order.
        assertEquals(1, open.getIntExtra("position", -1));
        ArrayList<ItemGallery> list = open.getParcelableArrayListExtra("list");
        File[] order = {d, b, v, a};
        for (int i = 0; i < 4; i++) {
            assertEquals(order[i].getAbsolutePath(), list.get(i).getPath());
        }
    }

    @Test
    public void policy_opensPolicyPage() throws Exception {
        Activity album = album();
        album.findViewById(R.id.imgPolicy).performClick();
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(album.getString(R.string.policy), view.getDataString());
    }

    @Test
    public void slideShow_swipePages_stripFollows_tapTogglesBars_editOffOnVideo() throws Exception {
        // a.jpg is newer, so slideshow page 0 is the image and page 1 the video.
        media("v.mp4", 1);
        media("a.jpg", 2);
        Activity s = slideShow(0);
        View edit = s.findViewById(R.id.imgEdit);
        assertTrue(edit.isEnabled());

        ViewPager pager = s.findViewById(R.id.viewpagerSlide);
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        // A drag from 80 to 20 percent of the width over 60 ms moves the pager forward one page;
        // the idle lets its settling scroll finish.
        touch(pager, t, MotionEvent.ACTION_DOWN, w * .8f);
        touch(pager, t + 20, MotionEvent.ACTION_MOVE, w * .5f);
        touch(pager, t + 40, MotionEvent.ACTION_MOVE, w * .2f);
        touch(pager, t + 60, MotionEvent.ACTION_UP, w * .2f);
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(edit.isEnabled());
        // In the strip, the thumbnail of the page shown is at full alpha and the other at half.
        assertEquals(.5f, row(s, R.id.rcvPreViewList, 0).getAlpha(), 0);
        assertEquals(1f, row(s, R.id.rcvPreViewList, 1).getAlpha(), 0);

        row(s, R.id.rcvPreViewList, 0).performClick();
        idle(500);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(edit.isEnabled());

        View strip = s.findViewById(R.id.rcvPreViewList), bar = s.findViewById(R.id.appbar);
        // A short tap on the pager toggles the bars: the first tap slides the strip down by its
        // own height and the app bar up by its own height, and the second tap brings both back to
        // 0.
        for (int shown = 0; shown < 2; shown++) {
            t = SystemClock.uptimeMillis();
            touch(pager, t, MotionEvent.ACTION_DOWN, w / 3f);
            touch(pager, t + 50, MotionEvent.ACTION_UP, w / 3f);
            idle(300);
            assertEquals(shown == 0 ? strip.getHeight() : 0, strip.getTranslationY(), 0);
            assertEquals(shown == 0 ? -bar.getHeight() : 0, bar.getTranslationY(), 0);
        }
    }

    @Test
    public void share_currentImageThenVideo() throws Exception {
        // a is newer, so slideShow(0) shows the image and strip row 1 is the video.
        File v = media("v.mp4", 1), a = media("a.jpg", 2);
        Activity s = slideShow(0);
        s.findViewById(R.id.imgShare).performClick();
        Intent send = chosen(s);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row(s, R.id.rcvPreViewList, 1).performClick();
        idle(500);
        s.findViewById(R.id.imgShare).performClick();
        send = chosen(s);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(v), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void delete_removesFileAndShowsNextItem() throws Exception {
        // a is the newest and is shown first; after deleting it, the next file, v, takes its
        // place.
        media("b.jpg", 1);
        media("v.mp4", 2);
        File a = media("a.jpg", 3);
        Activity s = slideShow(0);
        s.findViewById(R.id.imgDelete).performClick();
        idle(500);
        assertFalse(a.exists());
        // The removal is announced to the media scanner with the deleted file's own Uri.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(a).equals(i.getData())));
        assertEquals(View.VISIBLE, page(s).findViewById(R.id.clickVideo).getVisibility());
        assertFalse(s.findViewById(R.id.imgEdit).isEnabled());
        // Two files remain, so the strip lays out two rows.
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.rcvPreViewList)).getChildCount());
    }

    @Test
    public void edit_opensEditorWithImage() throws Exception {
        File a = media("a.jpg", 1);
        Activity s = slideShow(0);
        s.findViewById(R.id.imgEdit).performClick();
        Intent edit = shadowOf(s).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), edit.getStringExtra("path"));
        // The slideshow finishes itself once it has handed the image to the editor.
        assertTrue(s.isFinishing());
    }

    @Test
    public void video_playsInChooser_dynamicLoopsInPlace() throws Exception {
        // d is newer, so page 0 holds the dynamic clip and pager child 1 the plain video.
        File v = media("v.mp4", 1), d = media("ZPRODYNAMIC_1.mp4", 2);
        Activity s = slideShow(0);
        ViewPager pager = s.findViewById(R.id.viewpagerSlide);
        View play = pager.getChildAt(1).findViewById(R.id.clickVideo);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent view = chosen(s);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The chooser receives the path as plain data, not a file Uri, with the type set
        // separately.
        assertEquals(v.getAbsolutePath(), view.getDataString());
        assertEquals("video/mp4", view.getType());

        // Robolectric's player accepts only sources registered with it; this one lasts 1000 ms and
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(d.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The array lets the lambda hand out the player the page creates.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        TextureView clip = page(s).findViewById(R.id.dynamic);
        assertEquals(View.VISIBLE, clip.getVisibility());
        SurfaceTexture texture = new SurfaceTexture(0);
        // A surface handed straight to the view's listener makes the page create, loop and start
        // its player on the clip file.
        clip.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 100, 100);
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        ShadowMediaPlayer shadow = Shadow.extract(player[0]);
        assertEquals(DataSource.toDataSource(d.getAbsolutePath()), shadow.getDataSource());
        // The player goes with its page's surface.
        clip.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }
}
