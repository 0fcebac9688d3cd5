/*
 * Robolectric tests that open the camera screen through AppStart.start() and work its controls
 * with clicks, made-up touch gestures and simulated time via idle. Results are read in three ways:
 * by drawing a view into a bitmap and sampling pixels, by asking Robolectric's shadows which
 * resource an icon came from, and by reading the activity's private magicEngine field through
 * reflection. The touch helpers share one timestamp per gesture, so down, move and up form a
 * single gesture. Each test starts its own activity, but the ad test first clears the static
 * AdmobController.mInterstitialAd, which outlives any one activity.
 */
package com.zaldezo.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.advanced.GPUImageVignetteFilter;
import com.seu.magicfilter.filter.advanced.JSNormalFilter;
import com.seu.magicfilter.filter.advanced.MagicPresetFilter;
import com.zaldezo.photoeditor.adsmob.AdmobController;
import com.zaldezo.photoeditor.helper.FilterTypeHelper;
import com.zaldezo.photoeditor.sticker.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.zaldezo.photoeditor.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's controls, panels, stickers, focus, back and ad pacing, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    /**
     * The event's down time and event time are both set to at, and its meta state is 0. The event
     * goes back to the pool right after the view has handled it.
     */
    private static void touch(View v, int action, float x, float y, long at) {
        MotionEvent e = MotionEvent.obtain(at, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down and up at one point 50 ms apart, short enough to read as a click and not a long press.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, ACTION_DOWN, x, y, t);
        touch(v, ACTION_UP, x, y, t + 50);
    }

    /** A quick horizontal fling across the top of v by dx. */
    private static void swipe(View v, float dx) {
        // The gesture is centred on the view's middle. For a width of 400 and dx of -200, it goes
        // 300, then 200, then 100, so a negative dx moves leftward.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f - dx / 2;
        touch(v, ACTION_DOWN, x, 20, t);
        touch(v, ACTION_MOVE, x + dx / 2, 20, t + 20);
        touch(v, ACTION_UP, x + dx, 20, t + 40);
    }

    /**
     * The view and all its children are drawn into a new ARGB_8888 bitmap. x and y must lie inside
     * the view or getPixel throws.
     */
    private static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * The field is read by name, so renaming magicEngine in the activity breaks every test that
     * calls this.
     */
    private static MagicEngine engine(Activity a) {
        return ReflectionHelpers.getField(a, "magicEngine");
    }

    /**
     * Icon changes are checked by the drawable's source resource id, not by pixels.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridLines_drawnWhenOn() {
        Activity a = AppStart.start();
        View grid = a.findViewById(R.id.gridLineView);
        View button = a.findViewById(R.id.imgGridLine);
        // The size is read before the click. The probes (w/3, h/2) and (w/2, 2h/3) fall on a
        // vertical and a horizontal third line.
        int w = grid.getWidth(), h = grid.getHeight();
        button.performClick();
        assertNotEquals(0, Color.alpha(pixel(grid, w / 3, h / 2)));
        assertNotEquals(0, Color.alpha(pixel(grid, w / 2, h * 2 / 3)));
        button.performClick();
        // Once the lines are off, the same point is fully transparent, which packs to 0.
        assertEquals(0, pixel(grid, w / 3, h / 2));
    }

    @Test
    public void vignette_onAndOff() {
        Activity a = AppStart.start();
        ImageView button = a.findViewById(R.id.imgVignette);
        // Each click flips both the engine's filter and the button's icon between vignette and
        // normal.
        button.performClick();
        assertTrue(engine(a).getFilter() instanceof GPUImageVignetteFilter);
        assertEquals(R.drawable.ic_vignette_on, icon(button));
        button.performClick();
        assertTrue(engine(a).getFilter() instanceof JSNormalFilter);
        assertEquals(R.drawable.ic_vignette_off, icon(button));
    }

    /**
     * Checks the label's text, its visibility, that it has an animation, and the engine's preset
     * type for types[i]. It then moves simulated time on 1500 ms before the caller's next gesture.
     */
    private static void assertFilter(Activity a, int i) {
        TextView name = a.findViewById(R.id.tvFilterName);
        assertEquals(a.getString(FilterTypeHelper.FilterType2Name(FilterTypeHelper.types[i])), name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertNotNull(name.getAnimation());
        assertEquals(FilterTypeHelper.types[i], ((MagicPresetFilter) engine(a).getFilter()).getType());
        idle(1500);
    }

    @Test
    public void filters_panelPickAndSwipes() {
        Activity a = AppStart.start();
        a.findViewById(R.id.imgShowFilter).performClick();
        idle(300);
        RecyclerView list = a.findViewById(R.id.rcvFilter);
        View item = list.getChildAt(0);
        // p is the adapter position of the first child on screen, which is not always 0. The
        // swipes below need p + 1 to exist.
        int p = list.getChildAdapterPosition(item);
        item.performClick();
        assertFilter(a, p);
        View preview = a.findViewById(R.id.layoutMain);
        // A leftward fling moves to the next filter in types, and the rightward one at 131 comes
        // back.
        swipe(preview, -200);
        assertFilter(a, p + 1);
        swipe(preview, 200);
        assertFilter(a, p);
    }

    @Test
    public void stickers_addDragEditDelete() {
        Activity a = AppStart.start();
        a.findViewById(R.id.imgSticker).performClick();
        idle(300);
        RecyclerView tabs = a.findViewById(R.id.rcvTab);
        RecyclerView grid = a.findViewById(R.id.rcvSticker);
        // The panel lists two tabs, and the second holds three stickers. Tapping one adds a
        // StickerView to layoutSticker that starts in edit mode.
        assertEquals(2, tabs.getAdapter().getItemCount());
        tabs.getChildAt(1).performClick();
        idle(100);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        idle(100);
        View preview = a.findViewById(R.id.layoutMain);
        ViewGroup layer = a.findViewById(R.id.layoutSticker);
        StickerView sticker = (StickerView) layer.getChildAt(0);
        int w = layer.getWidth(), cx = w / 2, cy = layer.getHeight() / 2;
        // Tab 2's first sticker (blue), centred at half the preview's width.
        assertEquals(0xFF2196F3, pixel(layer, cx, cy));
        assertTrue(sticker.isInEdit());
        // A tap at (10, 10) on the preview, away from the centred sticker, leaves edit mode.
        tap(preview, 10, 10);
        assertFalse(sticker.isInEdit());
        // Dragging from the sticker's centre 50 px to the right turns edit mode back on and moves
        // it. With w = 400 and a height of 600, the centre goes from (200, 300) to (250, 300), and
        // the tap below lands at (150, 200).
        long t = SystemClock.uptimeMillis();
        touch(preview, ACTION_DOWN, cx, cy, t);
        touch(preview, ACTION_MOVE, cx + 50, cy, t + 50);
        touch(preview, ACTION_UP, cx + 50, cy, t + 100);
        assertTrue(sticker.isInEdit());
        // The delete handle sits on the moved sticker's top-left corner.
        tap(preview, w / 4 + 50, cy - w / 4);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void exposure_sliderGivesSignedLight() {
        Activity a = AppStart.start();
        SeekBar bar = a.findViewById(R.id.seekbarLight);
        // The bar opens at 12. The two taps, both at its horizontal middle, one at the top edge
        // and one at the bottom, expect the engine light +12 and then -12.
        assertEquals(12, bar.getProgress());
        tap(bar, bar.getWidth() / 2f, 0);
        assertEquals(12, engine(a).getLightCamera());
        tap(bar, bar.getWidth() / 2f, bar.getHeight());
        assertEquals(-12, engine(a).getLightCamera());
    }

    @Test
    public void tapToFocus_reticleAtTouch() {
        Activity a = AppStart.start();
        View preview = a.findViewById(R.id.layoutMain);
        tap(preview, 100, 60);
        idle(200);
        // The 64 px square frame is centred on the touch: its top and left edges show.
        assertTrue(Color.alpha(pixel(preview, 100, 29)) > 100);
        assertTrue(Color.alpha(pixel(preview, 69, 60)) > 100);
        // 2500 ms later the reticle is no longer drawn at that point.
        idle(2500);
        assertEquals(0, Color.alpha(pixel(preview, 100, 29)));
    }

    @Test
    public void back_closesPanelThenExitDialog() {
        Activity a = AppStart.start();
        View panel = a.findViewById(R.id.frameMain);
        a.findViewById(R.id.imgSticker).performClick();
        idle(300);
        // The first back press only closes the open panel and shows no dialog. The second shows
        // the exit dialog.
        assertTrue(panel.isShown());
        a.onBackPressed();
        idle(300);
        assertFalse(panel.isShown());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the activity running. A third back press followed by
        // OK finishes it.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void adPacing_interstitialOnSecondTapOfAKey() {
        Activity a = AppStart.start();
        // The static ad field survives between tests, so it is cleared so the asserts below see
        // only this test's taps.
        AdmobController.mInterstitialAd = null;
        a.findViewById(R.id.imgGridLine).performClick();
        a.findViewById(R.id.imgTimer).performClick();
        assertNull(AdmobController.mInterstitialAd);
        // The first timer tap, even after a grid tap, loads no ad. The second tap of the same key
        // creates an interstitial with the unit id from resources.
        a.findViewById(R.id.imgTimer).performClick();
        InterstitialAd ad = AdmobController.mInterstitialAd;
        assertEquals(a.getString(R.string.full_ads_unit_id), ad.getAdUnitId());
    }
}
