/*
 * Keeps all marks in an off-screen bitmap the size of the view, and onDraw draws that bitmap
 * unchanged, so painting and erasing happen once per touch event and not once per frame.
 * onSizeChanged makes a new blank layer, which drops the marks made so far, and touches are
 * ignored until it has run. setBitmap supplies the brush images, and setPenBrushSize sets half a
 * brush's side in dp. The erase width is read from EditingScreen.erase_progress on every erase.
 */
package mitalio.miwakq.soahd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import mitalio.miwakq.soahd.Activities.EditingScreen;

/**
 * The paint layer of both editors. In PAINT mode a finger drag stamps the brush bitmaps in turn
 * along its path; in ERASE mode it clears a stroke as wide as EditingScreen.erase_progress (at
 * least MIN_ERASE). In FALSE mode, or when disabled, it takes no touches.
 */
public class DrawingView extends View {

    public enum Mode { FALSE, PAINT, ERASE }

    /**
     * The eraser width never goes below this many dp, so a slider at 0 still erases.
     */
    private static final int MIN_ERASE = 10;

    public Mode selectedMode = Mode.FALSE;

    private final ArrayList<Bitmap> brushes = new ArrayList<>();
    /**
     * Half the brush side in dp; the default 14 gives 28 dp stamps.
     */
    private int penBrushSize = 14;
    /**
     * Index of the brush to stamp next, cycling through brushes.
     */
    private int nextBrush = 0;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last point reached: for painting this is the last stamp centre, and for erasing it is
     * the last touch point.
     */
    private float lastX, lastY;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets each erased pixel of the layer to transparent, so what lies under this view
        // shows through.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(ArrayList<Bitmap> bitmaps) {
        brushes.clear();
        brushes.addAll(bitmaps);
        // The index starts again at the first brush whenever the set changes, which keeps it
        // inside the new list.
        nextBrush = 0;
    }

    public void setPenBrushSize(int size) {
        penBrushSize = size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a touch down means later events of that gesture are not sent here, so
        // they can reach other views.
        if (selectedMode == Mode.FALSE || !isEnabled() || layerCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (selectedMode == Mode.PAINT) {
                    stamp(x, y);
                } else {
                    erase(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedMode == Mode.PAINT) {
                    paintTo(x, y);
                } else {
                    erase(x, y);
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Side of a stamped brush in pixels; for example, size 14 at density 2 gives 56 px.
     */
    private float brushSide() {
        return penBrushSize * 2 * getResources().getDisplayMetrics().density;
    }

    // Stamps brushes every half brush width from the last stamp towards (x, y).
    private void paintTo(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        float dist = (float) Math.hypot(dx, dy);
        float gap = brushSide() / 2;
        // With a 56 px brush the gap is 28 px. A 70 px move gives 2 steps with stamps at 28 and 56
        // px, and the 14 px left over carries into the next move. A move shorter than one gap,
        // including a zero move, stamps nothing and skips the divisions by dist.
        int steps = (int) (dist / gap);
        for (int i = 1; i <= steps; i++) {
            stamp(lastX + dx * gap * i / dist, lastY + dy * gap * i / dist);
        }
        if (steps > 0) {
            // lastX and lastY advance only to the last stamp, not to the finger, so the spacing
            // stays even across moves.
            lastX += dx * gap * steps / dist;
            lastY += dy * gap * steps / dist;
        }
    }

    private void stamp(float x, float y) {
        if (brushes.isEmpty()) {
            return;
        }
        // Brushes are used in turn; for example, three brushes go 0, 1, 2, 0 and so on.
        Bitmap brush = brushes.get(nextBrush % brushes.size());
        nextBrush = (nextBrush + 1) % brushes.size();
        // A null brush still uses up its turn.
        if (brush == null) {
            return;
        }
        float half = brushSide() / 2;
        layerCanvas.drawBitmap(brush, null, new RectF(x - half, y - half, x + half, y + half), bitmapPaint);
    }

    private void erase(float x, float y) {
        // The width is recomputed on each call, so the slider takes effect in the middle of a
        // stroke; for example, erase_progress 5 is raised to 10 dp, which is 20 px at density 2.
        erasePaint.setStrokeWidth(Math.max(EditingScreen.erase_progress, MIN_ERASE) * getResources().getDisplayMetrics().density);
        // On a touch down the point equals lastX and lastY, so a round dot is cleared; later moves
        // clear the line from the last point.
        if (x == lastX && y == lastY) {
            layerCanvas.drawPoint(x, y, erasePaint);
        } else {
            layerCanvas.drawLine(lastX, lastY, x, y, erasePaint);
        }
        lastX = x;
        lastY = y;
    }
}
