package mitalio.miwakq.soahd.addSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

// An image sticker: a drawable placed on the StickerView by its own matrix.
public class DrawableSticker {

    /**
     * Package-visible because StickerView writes it directly. It maps drawable pixels, from 0 to
     * the intrinsic size, onto the view.
     */
    final Matrix matrix = new Matrix();
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set at the intrinsic size, so the matrix alone places the drawable. A
        // drawable without an intrinsic size reports -1 and gets empty bounds.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    // True when the view point (x, y) falls on the drawable, whatever its move, scale and turn.
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    // The four corners of the drawable in view coordinates, clockwise from top-left.
    float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }
}
