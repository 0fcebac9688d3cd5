/*
 * Drives the photo editor end to end under Robolectric: each test writes a known JPEG, reaches the
 * editor through openEditor, then taps tabs, list rows, seek bars and dialogs and checks pixels,
 * shown bitmaps, the filter chain or written files. The helpers pair each tap or touch with an
 * AppStart idle call so posted and background work has run before anything is asserted, and until
 * polls where one idle may not be enough. The Pictures/ZaldeZoPhoto folder is the state the tests
 * share: openEditor writes src.jpg there and the save test counts the files in it.
 */
package com.zaldezo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.seu.magicfilter.filter.advanced.GPUImageFilterGroup;
import com.seu.magicfilter.filter.advanced.MagicPresetFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageContrastFilter;
import com.seu.magicfilter.filter.base.GPUImage;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.zaldezo.photoeditor.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    static File dir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZaldeZoPhoto");
    }

    /** Idles the main looper until the view shows what is wanted (background loads, beauty task). */
    static void until(View v, int visibility, boolean laidOut) throws InterruptedException {
        // Polls for at most 200 rounds of a 20 ms sleep plus idle(50). A negative layout width
        // means MATCH_PARENT (-1) or WRAP_CONTENT (-2), so with laidOut the loop also waits for a
        // fixed pixel width. A timeout throws nothing; the caller's assertions catch it.
        for (int i = 0; i < 200 && (v.getVisibility() != visibility || laidOut && v.getLayoutParams().width < 0); i++) {
            Thread.sleep(20);
            idle(50);
        }
        // One more idle so work queued by the last change also runs.
        idle(100);
    }

    /**
     * A 400x300 gradient JPEG with a black square at (125,75)-(163,113) in Pictures/ZaldeZoPhoto, opened
     * from the app's start: album, its item, the slideshow's edit button.
     */
    static Activity openEditor() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // The square covers x 125..162 and y 75..112, 38 px each way. Elsewhere the red
                // and green channels follow x and y, e.g. (200,150) gives rgb(127,127,128), a
                // channel sum of 382. Even (0,0) sums to 128, so only the square passes dark().
                boolean square = x >= 125 && x < 163 && y >= 75 && y < 113;
                b.setPixel(x, y, square ? Color.BLACK : Color.rgb(x * 255 / 400, y * 255 / 300, 128));
            }
        }
        dir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir(), "src.jpg"))) {
            // JPEG is lossy, so later checks test the square with dark() rather than exact black.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Activity a = AppStart.start();
        a.findViewById(R.id.imgAlbum).performClick();
        // a is reassigned after each tap so the next findViewById looks at the screen that tap led
        // to.
        a = AppStart.follow(a);
        RecyclerView grid = a.findViewById(R.id.rcvGallery);
        // The grid fills in the background; without this wait getChildAt(0) would be null. Up to
        // 100 rounds are tried.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle(50);
        }
        grid.getChildAt(0).performClick();
        a = AppStart.follow(a);
        a.findViewById(R.id.imgEdit).performClick();
        a = AppStart.follow(a);
        // open_scalesImageToScreenWidth and the shot helper need the container visible and sized.
        until(a.findViewById(R.id.rltContainer), View.VISIBLE, true);
        return a;
    }

    static View click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // 300 ms gives the work posted by the tap time to run before the caller inspects anything.
        idle(300);
        return v;
    }

    static void item(Activity a, int list, int position) {
        ((RecyclerView) a.findViewById(list)).getChildAt(position).performClick();
        idle(100);
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event times are both 0 and meta state is 0; the event goes straight to the view
        // with no hit testing by a parent.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger drawn across the draw layer at height y. */
    static void stroke(Activity a, float y) {
        View v = a.findViewById(R.id.drawingView);
        // Two moves span x 10 to 310 at a fixed y, so the brush test can look for its colour
        // anywhere on rows 60 and 180.
        touch(v, MotionEvent.ACTION_DOWN, 10, y);
        touch(v, MotionEvent.ACTION_MOVE, 160, y);
        touch(v, MotionEvent.ACTION_MOVE, 310, y);
        touch(v, MotionEvent.ACTION_UP, 310, y);
    }

    /** Moves the seek bar as a finger would and lets go. */
    static void release(Activity a, int progress) {
        SeekBar bar = a.findViewById(R.id.seekbar);
        bar.setProgress(progress);
        // setProgress alone never calls onStopTrackingTouch, so the registered listener is called
        // by hand, as after a real drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static Bitmap shot(Activity a, int id) {
        View v = a.findViewById(id);
        // The view must already have a non-zero size, because Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static Bitmap shown(Activity a, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
        // Null when the ImageView has no drawable; any drawable other than a BitmapDrawable fails
        // the cast.
        return d == null ? null : d.getBitmap();
    }

    /** The filters the editor last handed to the renderer stand-in. */
    static List<?> chain(Activity a) throws Exception {
        // The editor's private gpuImage field is read by reflection, and its filter is cast to a
        // group to list the filters in the order they were added.
        Field f = EditImageActivity.class.getDeclaredField("gpuImage");
        f.setAccessible(true);
        return ((GPUImageFilterGroup) ((GPUImage) f.get(a)).getFilter()).getFilters();
    }

    static boolean dark(int c) {
        // The black square sums to about 0 and the gradient sums to at least 128, so 90 separates
        // the two.
        return Color.red(c) + Color.green(c) + Color.blue(c) < 90;
    }

    static Bitmap decode(File f) throws Exception {
        byte[] bytes = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void dialog(int button) {
        // Taps the button in whichever dialog was shown most recently.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle(100);
    }

    @Test
    public void open_scalesImageToScreenWidth() throws Exception {
        Activity a = openEditor();
        View box = a.findViewById(R.id.rltContainer);
        int w = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(w, box.getWidth());
        // The 400x300 source is scaled to the screen width w, so the height is w*3/4.
        assertEquals(w * 3 / 4, box.getHeight());
        Bitmap s = shot(a, R.id.meshView);
        // Source pixel (145,94) lies inside the square and (120,94) lies left of it; both are
        // scaled by w/400.
        assertTrue(dark(s.getPixel(w * 145 / 400, w * 94 / 400)));
        assertFalse(dark(s.getPixel(w * 120 / 400, w * 94 / 400)));
        // An image that can't be opened closes the editor.
        Intent gone = new Intent(a.getIntent()).putExtra("path", new File(dir(), "gone.jpg").getPath());
        Activity missing = Robolectric.buildActivity(EditImageActivity.class, gone).setup().get();
        for (int i = 0; i < 100 && !missing.isFinishing(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(missing.isFinishing());
    }

    @Test
    public void frame_fromAssets_zeroRemoves() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabFrame);
        // Row 2 loads a 320x240 frame with an opaque border colour at the corner and a fully
        // transparent centre (0).
        item(a, R.id.rcvBorder, 2);
        Bitmap frame = shown(a, R.id.imgBorder);
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        assertEquals(Color.rgb(255, 193, 7), frame.getPixel(1, 1));
        assertEquals(0, frame.getPixel(160, 120));
        // Row 0 removes the frame, leaving imgBorder with no drawable.
        item(a, R.id.rcvBorder, 0);
        assertNull(shown(a, R.id.imgBorder));
    }

    @Test
    public void brush_stampsUndoRedoReload() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabBrush);
        // Row 1 of the brush list is picked before the two strokes.
        item(a, R.id.rcvBrush, 1);
        stroke(a, 60);
        stroke(a, 180);
        Bitmap both = shown(a, R.id.imgSaveDraw);
        assertTrue(row(both, 60, Color.rgb(253, 216, 53)));
        assertTrue(row(both, 180, Color.rgb(253, 216, 53)));
        // Undo removes only the second stroke at y 180.
        click(a, R.id.imgUndo);
        assertTrue(row(shown(a, R.id.imgSaveDraw), 60, Color.rgb(253, 216, 53)));
        assertFalse(row(shown(a, R.id.imgSaveDraw), 180, Color.rgb(253, 216, 53)));
        click(a, R.id.imgRedo);
        // Redo must show the very same Bitmap instance that was shown before the undo.
        assertSame(both, shown(a, R.id.imgSaveDraw));
        click(a, R.id.imgReload);
        // Reload empties the draw layer.
        assertNull(shown(a, R.id.imgSaveDraw));
    }

    static boolean row(Bitmap b, int y, int color) {
        // The check passes if any pixel in row y matches the colour exactly.
        for (int x = 0; x < b.getWidth(); x++) {
            if (b.getPixel(x, y) == color) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adjust_okKeeps_cancelRestores() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabAdjust);
        click(a, R.id.imgContrast);
        // Contrast is set to 80 and kept with OK; the second adjust session leaves a second filter
        // pending at 75.
        release(a, 80);
        click(a, R.id.imgOk);
        click(a, R.id.tabAdjust);
        release(a, 75);
        assertEquals(2, chain(a).size());
        // Cancel drops the pending filter. The kept one holds 1.3, the contrast that progress 80
        // produced, and reopening contrast puts the bar back at 80.
        click(a, R.id.imgCancel);
        List<?> kept = chain(a);
        assertEquals(1, kept.size());
        assertEquals(1.3f, ((GPUImageContrastFilter) kept.get(0)).getContrast(), 1e-4f);
        click(a, R.id.tabAdjust);
        click(a, R.id.imgContrast);
        assertEquals(80, ((SeekBar) a.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void distortion_warpFlipResetRecentre() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabDistortion);
        Bitmap before = shot(a, R.id.meshView);
        SeekBar bar = a.findViewById(R.id.seekBar);
        // This is seekBar, the distortion bar, not the adjust seekbar. Pressing at its right end
        // warps the mesh.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5);
        assertFalse(before.sameAs(shot(a, R.id.meshView)));
        click(a, R.id.imgReload);
        // Reload puts the bar back to 175 and the mesh back to the unwarped picture.
        assertEquals(175, bar.getProgress());
        assertTrue(before.sameAs(shot(a, R.id.meshView)));
        click(a, R.id.imgHorizontal);
        // The mesh view here is 320x240, a scale of 0.8, so the centre of the square (145,94)
        // lands at (116,75). A horizontal flip moves it to x 204, and a vertical flip then moves
        // it to y 165.
        assertTrue(dark(shot(a, R.id.meshView).getPixel(320 - 116, 75)));
        click(a, R.id.imgVertical);
        assertTrue(dark(shot(a, R.id.meshView).getPixel(320 - 116, 240 - 75)));
        touch(bar, MotionEvent.ACTION_DOWN, 1, 5);
        touch(bar, MotionEvent.ACTION_UP, 1, 5);
        // After the bar is pushed to its left end, one touch on the mesh returns the bar to 175.
        touch(a.findViewById(R.id.meshView), MotionEvent.ACTION_DOWN, 100, 100);
        idle(100);
        assertEquals(175, bar.getProgress());
    }

    @Test
    public void filter_presetHandedToRenderer() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabFilter);
        // Row 3 replaces the chain with one preset filter, SEPIA.
        item(a, R.id.rcvFilter, 3);
        List<?> f = chain(a);
        assertEquals(1, f.size());
        assertEquals(MagicFilterType.SEPIA, ((MagicPresetFilter) f.get(0)).getType());
    }

    /** Touches the beauty slider at step i and waits for the background pass. */
    static void slide(Activity a, int i) throws InterruptedException {
        View s = a.findViewById(R.id.rangeSlider);
        // Six equal steps: the touch lands at the centre of step i, x = width*(2i+1)/12, so i = 3
        // gives 7/12 of the width.
        touch(s, MotionEvent.ACTION_UP, s.getWidth() * (2 * i + 1) / 12f, 5);
        until(a.findViewById(R.id.progressBar), View.GONE, false);
    }

    @Test
    public void beauty_okApplies_cancelRestores() throws Exception {
        Activity a = openEditor();
        Bitmap before = shot(a, R.id.meshView);
        click(a, R.id.tabSmooth);
        slide(a, 3);
        assertFalse(before.sameAs(shot(a, R.id.meshView)));
        // Cancel starts another pass that restores the image; the wait lets it finish.
        click(a, R.id.imgCancel);
        until(a.findViewById(R.id.progressBar), View.GONE, false);
        assertTrue(before.sameAs(shot(a, R.id.meshView)));
        click(a, R.id.tabWhiten);
        slide(a, 3);
        click(a, R.id.imgOk);
        Bitmap white = shot(a, R.id.meshView);
        assertFalse(before.sameAs(white));
        click(a, R.id.tabFilter);
        // Picking a filter after OK must leave the whitened image unchanged.
        item(a, R.id.rcvFilter, 1);
        assertTrue(white.sameAs(shot(a, R.id.meshView)));
        // Ok tapped while the pass still runs: the pass, once done, is the base.
        List<Runnable> passes = new ArrayList<>();
        // Background tasks are queued instead of run, so OK is tapped while the smoothing pass is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(passes::add);
        click(a, R.id.tabSmooth);
        View slider = a.findViewById(R.id.rangeSlider);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 7 / 12f, 5);
        click(a, R.id.imgOk);
        // The executor is restored and the held passes are run by hand.
        ShadowPausedAsyncTask.overrideExecutor(null);
        passes.forEach(Runnable::run);
        until(a.findViewById(R.id.progressBar), View.GONE, false);
        Bitmap both = shot(a, R.id.meshView);
        assertFalse(white.sameAs(both));
        click(a, R.id.tabFilter);
        item(a, R.id.rcvFilter, 1);
        assertTrue(both.sameAs(shot(a, R.id.meshView)));
    }

    @Test
    public void restore_dialogUndoesEverything() throws Exception {
        Activity a = openEditor();
        // A frame, a stroke and a flip are applied; OK in the restore-all dialog must give back an
        // identical container image.
        Bitmap before = shot(a, R.id.rltContainer);
        click(a, R.id.tabFrame);
        item(a, R.id.rcvBorder, 1);
        click(a, R.id.tabBrush);
        stroke(a, 60);
        click(a, R.id.tabDistortion);
        click(a, R.id.imgHorizontal);
        assertFalse(before.sameAs(shot(a, R.id.rltContainer)));
        click(a, R.id.imgRefreshAll);
        dialog(R.id.btnOk);
        assertTrue(before.sameAs(shot(a, R.id.rltContainer)));
    }

    @Test
    public void save_writesEditedJpeg() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabFrame);
        item(a, R.id.rcvBorder, 2);
        click(a, R.id.imgSave);
        File[] files = dir().listFiles();
        // The folder should hold src.jpg plus the one file the save wrote.
        assertEquals(2, files.length);
        File saved = files[0].getName().equals("src.jpg") ? files[1] : files[0];
        Bitmap b = decode(saved);
        // The output is 320x240, the size of the view and not of the 400x300 source. The corner
        // carries the frame's colour, and the square is still at (116,75).
        assertEquals(320, b.getWidth());
        assertEquals(240, b.getHeight());
        assertTrue(Color.red(b.getPixel(2, 2)) > 230 && Color.blue(b.getPixel(2, 2)) < 40);
        assertTrue(dark(b.getPixel(116, 75)));
    }

    @Test
    public void share_sendsEditedImage() throws Exception {
        Activity a = openEditor();
        click(a, R.id.imgShare);
        // The chooser intent wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream Uri is a
        // file path that is decoded here.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap b = decode(new File(uri.getPath()));
        assertEquals(320, b.getWidth());
        assertTrue(dark(b.getPixel(116, 75)));
    }

    @Test
    public void back_closesPanel_thenExitDialog() throws Exception {
        Activity a = openEditor();
        click(a, R.id.tabFrame);
        // With a panel open, back hides the panel and shows no dialog; only the second back opens
        // the exit dialog.
        a.onBackPressed();
        idle(300);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.frameEditImage).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        dialog(R.id.btnCancel);
        assertFalse(a.isFinishing());
        // imgBack opens the same exit dialog; OK finishes the activity.
        click(a, R.id.imgBack);
        dialog(R.id.btnOk);
        assertTrue(a.isFinishing());
    }
}
