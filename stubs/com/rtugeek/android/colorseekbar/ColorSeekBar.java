// Stand-in for com.rtugeek:colorseekbar's ColorSeekBar: the registry serves no version of it.
// A small horizontal colour slider with only the members the app calls.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxPosition = 100;
    private int position;
    private int color = COLORS[0];
    private float thumbHeight;
    private float barHeight;
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbHeight = dp(30);
        barHeight = dp(10);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        position = Math.min(position, maxPosition);
        color = colorAt(position);
        invalidate();
    }

    // This stand-in has no alpha bar; the colour is always opaque.
    public void setShowAlphaBar(boolean show) {
    }

    public void setThumbHeight(float heightDp) {
        thumbHeight = dp(heightDp);
        requestLayout();
    }

    public void setBarHeight(float heightDp) {
        barHeight = dp(heightDp);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) thumbHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2;
    }

    private int colorAt(int pos) {
        float f = maxPosition <= 0 ? 0 : (float) pos / maxPosition * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t),
                mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft(), right = barRight(), cy = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, barPaint);
        float x = maxPosition <= 0 ? left : left + (right - left) * position / maxPosition;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(x, cy, thumbHeight / 2, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, cy, thumbHeight / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float left = barLeft(), right = barRight();
        float fraction = right > left ? (event.getX() - left) / (right - left) : 0;
        position = Math.round(Math.max(0, Math.min(1, fraction)) * maxPosition);
        color = colorAt(position);
        invalidate();
        if (listener != null) {
            // This stub has no alpha bar, so it always reports 0 as the alpha bar position, unlike
            // the library, whose callback reports where its alpha bar stands.
            listener.onColorChangeListener(position, 0, color);
        }
        return true;
    }
}
