/*
 * Keeps gesture state between calls: the tracked pointer id with its last parent-space position
 * for dragging, and a baseline of spread, angle, scale and rotation taken when the second finger
 * lands. A down starts tracking. A second pointer switches moves to scale-and-rotate against that
 * baseline. Lifting a pointer that is not the last hands dragging to another finger. Up or cancel
 * clears the state, and every event is consumed.
 */
package mitalio.miwakq.soahd.multitouchLibrary;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers scale it by the change of their spread and rotate it by
 * the change of their angle. Pointer positions are mapped through the view's own matrix into its
 * parent's space, so moving the view does not disturb the next event's reading.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Holds an id rather than an index, because a pointer's index can shift as other fingers go
     * down or up. It is reset to INVALID after up or cancel.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX, lastY;
    private boolean twoFingers = false;
    /**
     * The baseline is taken once at the second touch, so later moves scale and rotate from it as a
     * whole rather than step by step.
     */
    private float startSpread, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                track(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] a = inParent(view, event, 0);
                    float[] b = inParent(view, event, 1);
                    startSpread = spread(a, b);
                    startAngle = angle(a, b);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    // A zero spread, with both fingers on one point, leaves two-finger mode off,
                    // which keeps the division in the move branch from dividing by zero.
                    twoFingers = startSpread > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Indices 0 and 1 are both read, so at least two pointers must be present.
                if (twoFingers && event.getPointerCount() >= 2) {
                    float[] a = inParent(view, event, 0);
                    float[] b = inParent(view, event, 1);
                    // Example: a baseline spread of 100 px at scale 1.0, with the fingers now 150
                    // px apart, gives scale 1.5. Rotation adds the angle change the same way, so a
                    // view at 10° whose finger line turns from 0° to 30° ends at 40°.
                    float scale = startScale * spread(a, b) / startSpread;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(a, b) - startAngle);
                } else {
                    // A negative index means the tracked pointer is not in this event, as after up
                    // or cancel, so the drag step is skipped.
                    int index = event.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float[] p = inParent(view, event, index);
                    // Adds the finger's movement since the last event; with lastX 100 and a new
                    // reading of 110, the view shifts 10 px right.
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                twoFingers = false;
                // Tracking moves to index 1 if the lifted pointer is index 0, otherwise to index
                // 0, so dragging resumes from that finger's current position without a jump.
                // Scaling stops here even if two fingers remain.
                track(view, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twoFingers = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Returning true on the down event is what makes Android deliver the rest of the gesture
        // to this listener.
        return true;
    }

    private void track(View view, MotionEvent event, int index) {
        activePointerId = event.getPointerId(index);
        float[] p = inParent(view, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    private static float[] inParent(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(p);
        return p;
    }

    private static float spread(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
