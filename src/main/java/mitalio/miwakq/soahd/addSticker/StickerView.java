/*
 * Each sticker carries its own matrix, and this view draws them in list order, so the last one in
 * stickers is on top, and outlines the selected one through its mapped corners. A touch down picks
 * the topmost sticker under the finger, moves it to the end of the list and records its matrix.
 * Each drag or pinch move then rebuilds the matrix from that recorded copy, so every change is
 * measured from where the gesture began. A second finger switches to a pinch that scales, turns
 * and moves the sticker about the first two fingers' midpoint. Stickers added before the view has
 * a size are placed when onSizeChanged runs.
 */
package mitalio.miwakq.soahd.addSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Holds the image stickers of an editor. Touches on a sticker select, drag, scale and turn it;
// touches elsewhere are not taken, so they reach the views beneath.
public class StickerView extends View {

    /**
     * Gesture state: NONE between gestures, DRAG with one finger, and ZOOM after a second finger
     * lands.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final List<DrawableSticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the view had no size, waiting for onSizeChanged to centre them.
     */
    private final List<DrawableSticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker's matrix at the start of the current drag or pinch.
     */
    private final Matrix downMatrix = new Matrix();
    private DrawableSticker selected;
    private int mode = NONE;
    /**
     * The touch down point and, for a pinch, the starting distance, angle in degrees and midpoint
     * of pointers 0 and 1.
     */
    private float downX, downY, downDistance, downAngle, downMidX, downMidY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.parseColor("#2196F3"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void addSticker(DrawableSticker sticker) {
        stickers.add(sticker);
        // A new sticker becomes the selection, so its border is drawn until clearSelection or
        // another hit.
        selected = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        invalidate();
    }

    // Hides the selection border, so that a snapshot holds only the stickers.
    public void clearSelection() {
        selected = null;
        mode = NONE;
        invalidate();
    }

    // Centres the sticker, scaled down to fit when it is larger than the view.
    private void place(DrawableSticker sticker) {
        // For example, a 400 by 200 sticker in a 300 by 600 view gets scale min(1, 0.75, 3) =
        // 0.75, so it becomes 300 by 150 and is moved to (0, 225).
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the queue for the next call.
        if (w > 0 && h > 0) {
            for (DrawableSticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            float[] c = selected.getCorners();
            // Corners come as x,y pairs, and the % 8 wrap joins the last corner back to the first.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                DrawableSticker hit = null;
                // Searching from the end finds the sticker drawn on top first.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        hit = stickers.get(i);
                    }
                }
                if (hit == null) {
                    // Returning false on a miss passes the whole gesture to the views beneath.
                    return false;
                }
                // Moving the hit sticker to the end brings it to the front, both for drawing and
                // for the next hit test.
                stickers.remove(hit);
                stickers.add(hit);
                selected = hit;
                downMatrix.set(hit.matrix);
                downX = event.getX();
                downY = event.getY();
                mode = DRAG;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, and a third finger does not reset it. The
                // matrix is recorded again so the pinch starts from where the drag left the
                // sticker.
                if (selected != null && event.getPointerCount() == 2) {
                    downMatrix.set(selected.matrix);
                    downDistance = distance(event);
                    downAngle = angle(event);
                    downMidX = (event.getX(0) + event.getX(1)) / 2;
                    downMidY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && selected != null) {
                    // The matrix is reset to downMatrix and then moved by the total offset from
                    // the touch down, so rounding does not pile up over many moves.
                    selected.matrix.set(downMatrix);
                    selected.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    invalidate();
                } else if (mode == ZOOM && selected != null && event.getPointerCount() >= 2
                        && downDistance > 0) {
                    float scale = distance(event) / downDistance;
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    selected.matrix.set(downMatrix);
                    // Scaling and turning happen about the starting midpoint, and then the sticker
                    // follows the midpoint; for example, fingers 100 px apart that spread to 150
                    // give scale 1.5.
                    selected.matrix.postScale(scale, scale, downMidX, downMidY);
                    selected.matrix.postRotate(angle(event) - downAngle, downMidX, downMidY);
                    selected.matrix.postTranslate(midX - downMidX, midY - downMidY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, and the finger that stays down does not
                // drag again until a new touch down.
                mode = NONE;
                break;
        }
        // Once a sticker has been hit, every event of that gesture is taken here.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle in degrees from pointer 0 to pointer 1, with y pointing down. The change from
        // downAngle is the turn; for example, going from 0 to 90 turns the sticker a quarter
        // clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
