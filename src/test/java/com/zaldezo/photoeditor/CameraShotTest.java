/*
 * Robolectric tests of taking pictures from the camera screen: single photos, the countdown timer,
 * collages, tap-to-record video, hold-to-record dynamic clips, flash modes and switching cameras.
 * Results are read from the files written under the app's ZaldeZoPhoto folder, decoded and sampled
 * with loose colour checks. In those images, red marks where the sticker lies and gray the rest of
 * the frame. Tests also check the media-scanner broadcasts the application sent, and they read the
 * engine through reflection. Time is driven with idle, or by pausing Choreographer, advancing
 * SystemClock and running main-looper tasks one by one. draw(a) must run before the shutter, since
 * the saved image carries the on-screen sticker.
 */
package com.zaldezo.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.advanced.MagicPresetFilter;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.zaldezo.photoeditor.helper.FilterTypeHelper;
import com.zaldezo.photoeditor.ui.activity.MainActivity;
import com.zaldezo.photoeditor.ui.fragment.CollageShotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.zaldezo.photoeditor.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's start and its shots, timer, collage, video, dynamic clips, flash and camera switch, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CameraShotTest {

    private static void click(Activity a, int id) {
        // After each click, 300 ms of simulated time runs, so work posted by the click is done
        // before anything is checked.
        a.findViewById(id).performClick();
        idle(300);
    }

    private static int res(Activity a, int id) {
        // The resource id the ImageView's current drawable was created from, as Robolectric's
        // shadow records it.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps item {@code position} of a list inside the activity. */
    private static void tapItem(Activity a, int list, int position) {
        RecyclerView items = a.findViewById(list);
        // The list scrolls first, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out. The click is then followed by 1000 ms of idle time.
        items.scrollToPosition(position);
        idle(100);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1000);
    }

    /** The camera engine stand-in, to read what the screen handed on to it. */
    private static MagicEngine engine(Activity a) throws Exception {
        // setAccessible is needed because the field is private. The field is looked up on the
        // activity's own class, not its superclasses.
        Field f = a.getClass().getDeclaredField("magicEngine");
        f.setAccessible(true);
        return (MagicEngine) f.get(a);
    }

    /** Taps the mode strip's item, as a user picks VIDEO (0), PHOTO (1) or DYNAMIC (2). */
    private static void mode(Activity a, int position) {
        tapItem(a, R.id.discreteScrollView, position);
    }

    /** The first sticker of the sticker panel, laid over the preview; the panel is closed again. */
    private static void addSticker(Activity a) {
        click(a, R.id.imgSticker);
        tapItem(a, R.id.rcvSticker, 0);
        click(a, R.id.imgSticker);
    }

    /** Draws the window once, as a device would before the shutter is tapped. */
    static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The app folder: photos under the public Pictures folder, videos under external storage's Pictures. */
    static File[] files(boolean video) {
        File pictures = video ? new File(Environment.getExternalStorageDirectory(), "Pictures")
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] f = new File(pictures, "ZaldeZoPhoto").listFiles();
        // listFiles returns null when the folder does not exist yet, so callers get an empty array
        // and a length of 0.
        return f == null ? new File[0] : f;
    }

    private static Bitmap decode(File f) throws Exception {
        // The whole file is read, then decoded. The result is null if the bytes are not an image
        // format BitmapFactory knows.
        byte[] d = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(d, 0, d.length);
    }

    private static boolean red(int c) {
        // Ranges are used, not exact values, since saving as JPEG shifts colours slightly. For
        // example, (200, 90, x) passes and (170, 90, x) fails.
        return Color.red(c) > 180 && Color.green(c) < 110;
    }

    private static boolean gray(int c) {
        // Only red and blue are checked, each within 12 of 0x88. Red 0x80 passes (off by 8), while
        // 0x7A fails (off by 14), and green is never looked at.
        return Math.abs(Color.red(c) - 0x88) < 12 && Math.abs(Color.blue(c) - 0x88) < 12;
    }

    private static boolean white(int c) {
        return Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240;
    }

    private static boolean scanned(Activity a, File f) {
        for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(f).equals(i.getData())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void start_asksPermissionsNamesFilterRestsOnPhoto() throws Exception {
        Activity a = AppStart.start();
        List<String> asked = Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        MagicFilterType type = ((MagicPresetFilter) engine(a).getFilter()).getType();
        assertEquals(a.getString(FilterTypeHelper.FilterType2Name(type)), text(a, R.id.tvFilterName));
        // The starting filter is neither the first nor the last entry of types.
        assertTrue(type != FilterTypeHelper.types[0] && type != FilterTypeHelper.types[FilterTypeHelper.types.length - 1]);
        RecyclerView modes = a.findViewById(R.id.discreteScrollView);
        // Probing at y = 1 on the strip's horizontal centre picks the centred mode item.
        TextView centre = modes.findChildViewUnder(modes.getWidth() / 2f, 1).findViewById(R.id.tvModeName);
        assertEquals("PHOTO", centre.getText().toString());
        assertEquals(a.getResources().getColor(R.color.color_text_mode_selected), centre.getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(a, R.id.imgShooting));
        assertEquals(View.GONE, visibility(a, R.id.imgTakeDynamic));
    }

    @Test
    public void takePhoto_savesFrameWithStickerAndShowsItInAlbumButton() throws Exception {
        Activity a = AppStart.start();
        addSticker(a);
        draw(a);
        click(a, R.id.imgShooting);
        idle(1000);
        // The shot is saved as one .jpg of 320 x 426. The corner is gray, the centre (160, 213) is
        // red, and (80, 133) is gray.
        File[] saved = files(false);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap photo = decode(saved[0]);
        assertEquals(320, photo.getWidth());
        assertEquals(426, photo.getHeight());
        assertTrue(gray(photo.getPixel(10, 10)));
        assertTrue(red(photo.getPixel(160, 213)));
        assertTrue(gray(photo.getPixel(80, 133))); // no delete handle at the sticker's corner
        ImageView album = a.findViewById(R.id.imgAlbum);
        // Polls at most 250 rounds of a real 20 ms sleep plus 20 ms of idle, about 5 s of wall
        // time, because the album thumbnail is loaded off the main thread.
        for (int i = 0; i < 250 && album.getDrawable() == null; i++) {
            Thread.sleep(20); // Glide decodes on its own threads
            idle(20);
        }
        Bitmap thumb = ((BitmapDrawable) album.getDrawable()).getBitmap();
        assertTrue(red(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));
    }

    @Test
    public void timer_countsDownThenShoots() {
        Activity a = AppStart.start();
        click(a, R.id.imgTimer);
        // One click on the timer selects 3 s. After the shutter tap, the countdown label shows 3,
        // then 2, then 1, one second apart.
        assertEquals(R.drawable.ic_timer_3, res(a, R.id.imgTimer));
        draw(a);
        ShadowChoreographer.setPaused(true);
        a.findViewById(R.id.imgShooting).performClick();
        idle(10);
        assertEquals(View.VISIBLE, visibility(a, R.id.tvDemNguoc));
        assertEquals("3", text(a, R.id.tvDemNguoc));
        idle(1000);
        assertEquals("2", text(a, R.id.tvDemNguoc));
        idle(1000);
        assertEquals("1", text(a, R.id.tvDemNguoc));
        // After 2900 ms no file exists, and after 3100 ms one does, so the shot comes at about the
        // 3 s mark.
        idle(900);
        assertEquals(0, files(false).length);
        idle(200);
        assertEquals(1, files(false).length);
        // Further clicks cycle the timer through 5 s, 10 s and back to off.
        int[] next = {R.drawable.ic_timer_5, R.drawable.ic_timer_10, R.drawable.ic_timer};
        for (int icon : next) {
            click(a, R.id.imgTimer);
            assertEquals(icon, res(a, R.id.imgTimer));
        }
    }

    @Test
    public void collage_composesTheShotsAndSavesThem() throws Exception {
        Activity a = AppStart.start();
        addSticker(a);
        click(a, R.id.imgCollage);
        // This picks a 1:1 collage with a border and layout position 1, which is two shots stacked
        // one above the other. The counter reads 1/2 before any shot.
        click(a, R.id.imgTile11);
        click(a, R.id.imgBoder);
        tapItem(a, R.id.rcvCollage, 1);
        assertEquals("1/2", text(a, R.id.tvCountPick));
        draw(a);
        click(a, R.id.imgShooting);
        // After the first shot, the counter is 2/2 and nothing is saved. The second shot saves the
        // collage and sets the counter back to 1/2.
        assertEquals("2/2", text(a, R.id.tvCountPick));
        assertEquals(0, files(false).length);
        click(a, R.id.imgShooting);
        assertEquals("1/2", text(a, R.id.tvCountPick));
        File[] saved = files(false);
        assertEquals(1, saved.length);
        Bitmap collage = decode(saved[0]);
        assertEquals(320, collage.getWidth());
        assertEquals(320, collage.getHeight());
        // White frame and divider; each row holds the cover's middle strip, where the sticker sits.
        assertTrue(white(collage.getPixel(5, 80)) && white(collage.getPixel(160, 5)) && white(collage.getPixel(40, 160)));
        for (int y : new int[]{80, 240}) {
            assertTrue(gray(collage.getPixel(40, y)));
            assertTrue(red(collage.getPixel(160, y)));
        }
    }

    /** The collage panel open when the screen is re-created (a setting changed, or the process let go) comes back with it. */
    @Test
    public void collagePanel_screenRecreated() {
        // The activity is built directly, not through AppStart.start(), and its requested
        // permissions are granted by hand. After recreate, the fragment in frameMain must again be
        // the collage one.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.grantAsked(c.get());
        click(c.get(), R.id.imgCollage);
        c.recreate();
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.frameMain) instanceof CollageShotFragment);
    }

    @Test
    public void collage_eachShotIsSizedToItsCell() throws Exception {
        Activity a = AppStart.start();
        addSticker(a);
        draw(a);
        // 4:3 layout 5, a 2x2 grid of 160x213 cells, then 1:1 layout 6, two rows of three 106x160 cells.
        int[][] grids = {{R.id.imgTile43, 5, 2, 2, 426}, {R.id.imgTile11, 6, 3, 2, 320}};
        for (int[] grid : grids) {
            click(a, R.id.imgCollage);
            click(a, grid[0]);
            tapItem(a, R.id.rcvCollage, grid[1]);
            for (int shot = 0; shot < grid[2] * grid[3]; shot++) {
                click(a, R.id.imgShooting);
            }
            File[] saved = files(false);
            // Sorting by name and taking the last file picks the collage this pass saved.
            Arrays.sort(saved);
            Bitmap collage = decode(saved[saved.length - 1]);
            assertEquals(grid[4], collage.getHeight());
            int w = 320 / grid[2], h = grid[4] / grid[3];
            for (int cell = 0; cell < grid[2] * grid[3]; cell++) {
                // Reading order, left to right, then top to bottom. For layout 6 (w 106, h 160),
                // cell 4 sits at (106, 160): its centre (159, 240) must be red and (119, 180)
                // gray.
                int x = cell % grid[2] * w, y = cell / grid[2] * h;
                String at = "layout " + grid[1] + " cell " + cell;
                assertTrue(at, red(collage.getPixel(x + w / 2, y + h / 2)));
                assertTrue(at, gray(collage.getPixel(x + w / 8, y + h / 8)));
            }
        }
    }

    @Test
    public void video_tapStartsCountsAndStops() throws Exception {
        Activity a = AppStart.start();
        mode(a, 0);
        // Position 0 is VIDEO, which shows the recording layout.
        assertEquals(View.VISIBLE, visibility(a, R.id.layoutVideo));
        ShadowChoreographer.setPaused(true);
        a.findViewById(R.id.imgShooting).performClick();
        // With frames paused, the clock moves on 2.1 s and at most five queued main-looper tasks
        // run, enough for the label to reach 00:00:02.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("00:00:02", text(a, R.id.tvCountRecord));
        // The second tap stops the recording. The label resets, and one file named only with
        // digits and .mp4 is saved and scanned.
        a.findViewById(R.id.imgShooting).performClick();
        idle(1500);
        assertEquals("00:00:00", text(a, R.id.tvCountRecord));
        File[] saved = files(true);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.mp4"));
        assertTrue(scanned(a, saved[0]));
        // Leaving the app while recording stops the recording and its label.
        a.findViewById(R.id.imgShooting).performClick();
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        assertFalse(engine(a).isRecording());
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        // The loop stops early once the looper has nothing left. The label must still read
        // 00:00:00.
        for (int i = 0; i < 5 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("00:00:00", text(a, R.id.tvCountRecord));
        saved = files(true);
        // After sorting by name, the second file is taken to be the recording cut off by leaving,
        // and it must have been scanned.
        Arrays.sort(saved);
        assertTrue(scanned(a, saved[1]));
    }

    @Test
    public void dynamic_holdRecordsAndStopsAtTenSeconds() throws Exception {
        Activity a = AppStart.start();
        mode(a, 2);
        View take = a.findViewById(R.id.imgTakeDynamic);
        assertEquals(View.VISIBLE, take.getVisibility());
        ShadowChoreographer.setPaused(true);
        // The same down and up events are used for both holds below. Neither is recycled, and both
        // carry time 0.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        take.dispatchTouchEvent(down);
        // While the press is held, the progress line is still shown at 9.9 s and gone at 10.1 s.
        // The clip stops itself at 10 s.
        idle(9900);
        assertEquals(View.VISIBLE, visibility(a, R.id.progressLine));
        idle(200);
        assertEquals(View.GONE, visibility(a, R.id.progressLine));
        take.dispatchTouchEvent(up); // the clip has stopped already
        idle(1500);
        // One clip is saved, named ZPRODYNAMIC_ followed by digits and .mp4, and it is scanned.
        File[] saved = files(true);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("ZPRODYNAMIC_\\d+\\.mp4"));
        assertTrue(scanned(a, saved[0]));
        // A release before 10 s stops the clip there.
        take.dispatchTouchEvent(down);
        idle(2000);
        take.dispatchTouchEvent(up);
        assertEquals(View.GONE, visibility(a, R.id.progressLine));
        // A two-second hold saves a second clip once released.
        assertEquals(2, files(true).length);
    }

    @Test
    public void flash_photoOffOnAutoAndVideoOffTorch() throws Exception {
        Activity a = AppStart.start();
        // Steps: -1 taps the flash button, 0/1 picks VIDEO/PHOTO; then the icon and the engine's mode.
        int[][] steps = {{-1, R.drawable.ic_flash_on, 1}, {-1, R.drawable.ic_flash_auto, 2},
                {0, R.drawable.ic_flash_off, 0}, {-1, R.drawable.ic_flash_on, 3}, {1, R.drawable.ic_flash_auto, 2},
                {-1, R.drawable.ic_flash_off, 0}, {0, R.drawable.ic_flash_on, 3}, {-1, R.drawable.ic_flash_off, 0}};
        // In photo mode, taps cycle on (1), auto (2), off (0). In video mode, only off (0) and
        // torch (3) appear. Going back to photo shows auto again after step five.
        for (int[] step : steps) {
            if (step[0] < 0) {
                click(a, R.id.imgFlash);
            } else {
                mode(a, step[0]);
            }
            assertEquals(step[1], res(a, R.id.imgFlash));
            assertEquals(step[2], engine(a).getFlashMode());
        }
    }

    @Test
    public void switchCamera_hidesFlashOnFront() throws Exception {
        Activity a = AppStart.start();
        click(a, R.id.imgSwitchCamera);
        assertTrue(engine(a).isFrontCamera());
        // On the front camera, the flash button is INVISIBLE, which keeps its space in the layout.
        // Switching back to the rear camera shows it again.
        assertEquals(View.INVISIBLE, visibility(a, R.id.imgFlash));
        click(a, R.id.imgSwitchCamera);
        assertFalse(engine(a).isFrontCamera());
        assertEquals(View.VISIBLE, visibility(a, R.id.imgFlash));
    }
}
