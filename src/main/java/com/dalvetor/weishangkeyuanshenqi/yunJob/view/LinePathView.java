/*
 * Records finger strokes into one Path and redraws it each frame as a black round-capped stroke on
 * a white fill. onTouchEvent extends the path, smoothing each move into a quadratic curve, and
 * sets touched once a move or lift happens. save renders the view into an ARGB bitmap through the
 * same onDraw. It can crop that bitmap to the path's bounds widened by half the stroke width plus
 * a margin, then writes it as PNG.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板: 手指划过处画黑色笔迹 (白底), 可把签名存成 PNG
 */
public class LinePathView extends View {

    /**
     * The stroke width set here is also read by save, so the crop keeps the full thickness of the
     * outermost strokes.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Every stroke since the view was created stays in this one path; each ACTION_DOWN only opens
     * a new subpath in it.
     */
    private final Path path = new Path();
    private float lastX, lastY;
    /**
     * Set on a move or a lift, never by a down alone, and never cleared again in this class.
     */
    private boolean touched;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels: at density 2 this is 12 px, so save later adds 6 px on
        // each side of the path bounds.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    /** 是否已经写过 */
    public boolean getTouched() {
        return touched;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // getAction is compared unmasked, so other actions (such as a second pointer going down)
        // match no case and only trigger the redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Ends each segment at the midpoint of the previous and current points, with the
                // previous point as control. For example, last (0,0) and new (10,20) curve to
                // (5,10), which gives a smooth line through the samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the gap from the last midpoint to where the finger lifted.
                path.lineTo(x, y);
                touched = true;
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events after a DOWN keep arriving
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white fill is also drawn into save's bitmap, so the PNG has an opaque background.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    /**
     * 把签名存为 PNG. clearBlank 为 true 时裁掉笔迹外的空白, 四周留 blank 像素
     */
    public void save(String filePath, boolean clearBlank, int blank) throws IOException {
        // Clamps to 1 px, because createBitmap rejects a zero size before the view is laid out.
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        if (clearBlank) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float half = paint.getStrokeWidth() / 2;
            // Example: path left 100, half-stroke 6, blank 10 gives 84; values below 0 are clamped
            // to the bitmap edge.
            int left = Math.max(0, (int) (bounds.left - half) - blank);
            int top = Math.max(0, (int) (bounds.top - half) - blank);
            int right = Math.min(w, (int) Math.ceil(bounds.right + half) + blank);
            int bottom = Math.min(h, (int) Math.ceil(bounds.bottom + half) + blank);
            // If the clamped rectangle has no area, the uncropped bitmap is written instead.
            if (right > left && bottom > top) {
                bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            }
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect; the stream is closed
            // in finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
