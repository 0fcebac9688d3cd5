package com.zaldezo.photoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.zaldezo.photoeditor.ui.activity.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.zaldezo.photoeditor.EditorTest.chain;
import static com.zaldezo.photoeditor.EditorTest.click;
import static com.zaldezo.photoeditor.EditorTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    /** Each adjust tool: its icon, the bar's neutral position, the filter's getter and its neutral value. */
    private static final Object[][] TOOLS = {
            {R.id.imgBrightness, 50, "getBrightness", 0f},
            {R.id.imgContrast, 50, "getContrast", 1f},
            {R.id.imgExposure, 50, "getExposure", 0f},
            {R.id.imgSaturation, 100, "getSaturation", 1f},
            {R.id.imgSharpen, 50, "getSharpness", 0f},
            {R.id.imgVignette, 0, "getVignetteStart", 0.75f},
            {R.id.imgTemperature, 30, "getTemperature", 5000f},
            {R.id.imgHighliet, 0, "getHighlights", 1f},
    };

    /**
     * Every bar opens at its neutral position, where no filter is added (so at each step the chain
     * holds only the tool moved one notch, and the first tool is checked again at the end), and one
     * notch off it gives a value next to the filter's neutral one.
     */
    @Test
    public void adjust_neutralPositions() throws Exception {
        Activity a = EditorTest.openEditor();
        click(a, R.id.tabAdjust);
        SeekBar bar = a.findViewById(R.id.seekbar);
        for (int i = 0; i <= TOOLS.length; i++) {
            Object[] t = TOOLS[i % TOOLS.length];
            int neutral = (Integer) t[1];
            float value = (Float) t[3];
            click(a, (Integer) t[0]);
            assertEquals(neutral, bar.getProgress());
            EditorTest.release(a, neutral + 1);
            List<?> filters = chain(a);
            assertEquals(1, filters.size());
            Object f = filters.get(0);
            assertEquals(value, (Float) f.getClass().getMethod((String) t[2]).invoke(f), 0.021f * Math.max(1, value));
            EditorTest.release(a, neutral);
        }
    }

    /** Undo goes back newest first, at most ten strokes; redo returns them in turn until a new stroke. */
    @Test
    public void draw_undoRedo() throws Exception {
        Activity a = EditorTest.openEditor();
        click(a, R.id.tabBrush);
        Bitmap[] snaps = new Bitmap[11];
        for (int i = 0; i < snaps.length; i++) {
            EditorTest.stroke(a, 20 + 20 * i);
            snaps[i] = shown(a, R.id.imgSaveDraw);
        }
        View undo = a.findViewById(R.id.imgUndo);
        View redo = a.findViewById(R.id.imgRedo);
        undo.performClick();
        assertSame(snaps[9], shown(a, R.id.imgSaveDraw));
        for (int i = 0; i < 10; i++) {
            undo.performClick();
        }
        assertNull(shown(a, R.id.imgSaveDraw));
        redo.performClick();
        assertSame(snaps[1], shown(a, R.id.imgSaveDraw));
        redo.performClick();
        assertSame(snaps[2], shown(a, R.id.imgSaveDraw));
        EditorTest.stroke(a, 230);
        Bitmap stroke = shown(a, R.id.imgSaveDraw);
        redo.performClick();
        assertSame(stroke, shown(a, R.id.imgSaveDraw));
    }

    /** A panel open when the screen is re-created (the device turned) is re-created with it. */
    @Test
    public void panels_screenRecreated() throws Exception {
        Activity a = EditorTest.openEditor();
        ActivityController<EditImageActivity> c = Robolectric.buildActivity(EditImageActivity.class, a.getIntent()).setup();
        for (int tab : new int[]{R.id.tabFrame, R.id.tabBrush, R.id.tabAdjust, R.id.tabFilter, R.id.tabWhiten}) {
            click(c.get(), tab);
            c.recreate();
            assertNotNull(c.get().getSupportFragmentManager().findFragmentById(R.id.frameEditImage));
        }
    }
}
