/*
 * Draws a trail of small images along a finger stroke. onTouchEvent records the stroke into path;
 * draw walks that path with PathMeasure and, at every image width along it, stamps the next image
 * from listItemDraw turned to the stroke's direction, cycling through the list. Images come from
 * assets under draw/<positionItem>/<name>, with the name list loaded through DrawItem.listItemDraw
 * for the chosen item. Nothing is stamped unless setDraw(true) was called, and lifting the finger
 * notifies OnActionUpSave before the stroke is cleared.
 */
package com.zaldezo.photoeditor.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldezo.photoeditor.log.LogUtils;
import com.zaldezo.photoeditor.model.DrawItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class DrawView extends View {

    //----path
    private Path path;
    //----paint
    private Paint drawPaint;
    //----Canvas
    private Bitmap canvasBitmap;
    //----color
    private int paintColor = Color.BLACK;
    PathMeasure pathMeasure;
    private float brushSize;
    float centerX;
    float centerY;
    float posX;
    float posY;
    Context context;
    String namePaint;
    float[] position = new float[2];
    float[] slope = new float[2];
    private int positionItem = 0;
    private ArrayList<String> listItemDraw = new ArrayList<>();
    private boolean drawing = false;
    private int dem = 0;
    /**
     * Called on ACTION_UP while path still holds the stroke; may be null.
     */
    private OnActionUpSave onActionUpSave;

    public void setOnActionUpSave(@Nullable OnActionUpSave onActionUpSave) {
        this.onActionUpSave = onActionUpSave;
    }

    public DrawView(Context context) {
        super(context);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The list must be loaded before setUpDrawing, which reads its first entry through
        // getBitmapFromAsset(0); positionItem is still 0 here, matching the list for item 0.
        listItemDraw = DrawItem.listItemDraw(getContext(), 0);
        setUpDrawing();
        for (int i = 0; i < listItemDraw.size(); i++) {
            LogUtils.d(listItemDraw.get(i).toString());
        }
    }

    public void setDraw(boolean draw) {
        drawing = draw;
    }

    public boolean isDraw() {
        return drawing;
    }

    public void updateList(int position) {
        positionItem = position;
        listItemDraw = DrawItem.listItemDraw(getContext(), position);
        updateBitmap();
    }

    private void updateBitmap() {
        Random random = new Random();
        // Picks a random entry and scales it to 160×160; the next draw replaces it with 80×80
        // images, but that pass sizes its step count and first step from this 160px width.
        int rd = random.nextInt(listItemDraw.size());
        canvasBitmap = getBitmapFromAsset(rd);
        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, 160, 160, false);

        centerX = canvasBitmap.getWidth() / 2;
        centerY = canvasBitmap.getHeight() / 2;
    }

    public Bitmap getBitmapFromAsset(int rd) {
        // Create an InputStream to read the bitmap data
        String strName = "draw/" + positionItem + "/" + listItemDraw.get(rd);
        InputStream istr;
        Bitmap bitmap = null;
        AssetManager am = context.getResources().getAssets();
        try {
            istr = am.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void setUpDrawing() {
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        brushSize = 5;
        drawPaint.setStrokeWidth(brushSize);
        canvasBitmap = getBitmapFromAsset(0);
        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, 80, 80, false);
        centerX = canvasBitmap.getWidth() / 2;
        centerY = canvasBitmap.getHeight() / 2;
        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        posX = event.getX();
        posY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN starts a new stroke without redrawing; ACTION_MOVE extends it and
                // redraws.
                path.reset();
                path.moveTo(posX, posY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(posX, posY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (onActionUpSave != null) {
                    onActionUpSave.onActionUp();
                }
                // The path is cleared after the callback and redrawn, so the stamps vanish from
                // this view once the finger lifts.
                path.reset();
                invalidate();
                drawPaint.setXfermode(null);
                break;
            default:
                break;
        }
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }

    public interface OnActionUpSave {
        void onActionUp();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isDraw()) {
            // Steps are one image width apart, starting one width in: a 400px path with 80px
            // images gives length 5 and stamps at 80, 160, 240, 320 and 400. The cast applies to
            // getLength before the integer division, so any remainder is dropped.
            float distance = canvasBitmap.getWidth();
            pathMeasure = new PathMeasure(path, false);
            int length = (int) pathMeasure.getLength() / canvasBitmap.getWidth();

            dem = 0;
            for (int i = 0; i < length; i++) {
                pathMeasure.getPosTan(distance, position, slope);

                // Tangent angle in degrees, so each image turns to follow the stroke.
                float degrees = (float) (Math.atan2(slope[1], slope[0]) * 180.0 / Math.PI);
                canvas.save();
                canvas.translate(position[0] - centerX, position[1] - centerY);
                canvas.rotate(degrees, centerX, centerY);
                // Reloaded and rescaled for each stamp; dem restarts at 0 on every draw, so each
                // redraw repeats the same image order.
                canvasBitmap = getBitmapFromAsset(dem);
                canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, 80, 80, false);
                centerX = canvasBitmap.getWidth() / 2;
                centerY = canvasBitmap.getHeight() / 2;
                canvas.drawBitmap(canvasBitmap, 0, 0, new Paint());

                canvas.restore();
                distance += canvasBitmap.getWidth();
                dem++;
                if (dem == listItemDraw.size()) {
                    dem = 0;
                }
            }
        }
    }

    public void removePath() {
        path.reset();
    }

    public void setColor(String newColor) {
        invalidate();
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
    }
}
