/*
 * Keeps maxTextSize as the largest size allowed. Whenever the text, typeface, size or measured box
 * changes, it searches for the largest size that fits and applies it through the superclass, so
 * the fitted size never overwrites maxTextSize. onDraw draws the layout several times with the
 * view's own TextPaint changed in turn, for outer shadows, outline, fill and inner shadows, and
 * afterwards puts back every setting it changed. The getters read back the last outer shadow and
 * the texture path.
 */
package mitalio.miwakq.soahd.addtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A TextView that shrinks its text size (from the size last set) until the text fits the view,
 * and draws outer shadows, an outline, a gradient or texture fill and inner shadows.
 */
public class AutoResizeTextView extends TextView {

    // Each shadow is {radius, dx, dy, color}.
    private final ArrayList<float[]> outerShadows = new ArrayList<float[]>();
    /**
     * Drawn in the order added, and only onto the fill.
     */
    private final ArrayList<float[]> innerShadows = new ArrayList<float[]>();
    /**
     * Fitted sizes keyed by box size, maximum size, typeface identity and text; read and written
     * only while enabled.
     */
    private final HashMap<String, Float> sizeCache = new HashMap<String, Float>();
    private boolean sizeCacheEnabled;
    /**
     * The size last asked for, in pixels; the fitted size never goes above it.
     */
    private float maxTextSize;
    private float strokeWidth;
    /**
     * The outline is drawn only when the width is above 0 and the colour is not 0.
     */
    private int strokeColor;
    private int[] gradientColors;
    private Shader bitmapShader;
    /**
     * Asset path of the current texture, or null when there is no texture.
     */
    private String shaderPath;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The style's text size, in pixels, is the first maximum.
        maxTextSize = getTextSize();
    }

    public void setEnableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        // Clearing on each toggle drops sizes that were cached earlier.
        sizeCache.clear();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // For example, 20 sp at a scale of 2 stores 40 px. The super call sets the same pixels
        // before the refit may lower them.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        reAdjust();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        reAdjust();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        reAdjust();
    }

    // The text is refitted to the measured size, so a resized box refits before it is laid out.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float before = getTextSize();
        fit(getMeasuredWidth(), getMeasuredHeight());
        // Measuring again only when the size changed gives the layout the height of the refitted
        // text.
        if (getTextSize() != before) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Sets the largest text size, not above the size last set, at which the text fits the view. */
    public void reAdjust() {
        fit(getWidth(), getHeight());
    }

    private void fit(int viewWidth, int viewHeight) {
        int width = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = viewHeight - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the width is 0, so nothing is fitted until onMeasure or a later
        // reAdjust.
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        // identityHashCode tells typeface objects apart, so a new typeface with the same text gets
        // its own entry.
        String key = width + "x" + height + "/" + maxTextSize + "/"
                + System.identityHashCode(getTypeface()) + "/" + text;
        Float size = sizeCacheEnabled ? sizeCache.get(key) : null;
        if (size == null) {
            size = fitSize(text, width, height);
            if (sizeCacheEnabled) {
                sizeCache.put(key, size);
            }
        }
        // The superclass setter is used so that maxTextSize stays as it was.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float fitSize(String text, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        // A text that fits at full size skips the search.
        if (fits(paint, maxTextSize, text, width, height)) {
            return maxTextSize;
        }
        // A binary search in which hi is a size that does not fit, stopping within 0.5 px. For
        // example, with a maximum of 40 the first try is 20.5; if that fits, the next is 30.25.
        // The result is never below 1 px, even when 1 px does not fit.
        float lo = 1, hi = maxTextSize;
        while (hi - lo > 0.5f) {
            float mid = (lo + hi) / 2;
            if (fits(paint, mid, text, width, height)) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    private boolean fits(TextPaint paint, float size, String text, int width, int height) {
        paint.setTextSize(size);
        // The layout would break a single word that is wider than the box in the middle, so each
        // word must fit on a line by itself. Empty text gives one empty word of width 0.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Line spacing and padding follow the view's own settings, so the measured height matches
        // what is drawn.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getHeight() <= height;
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        outerShadows.add(new float[]{radius, dx, dy, color});
        invalidate();
    }

    public void clearOuterShadows() {
        outerShadows.clear();
        invalidate();
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        innerShadows.add(new float[]{radius, dx, dy, color});
        invalidate();
    }

    public void clearInnerShadows() {
        innerShadows.clear();
        invalidate();
    }

    public void setOuterStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void removeinnerstroke() {
        strokeWidth = 0;
        strokeColor = 0;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** A vertical gradient fill; all three colours 0 removes it. */
    public void setGradient(int top, int center, int bottom) {
        gradientColors = (top == 0 && center == 0 && bottom == 0) ? null : new int[]{top, center, bottom};
        invalidate();
    }

    public void setShaderBitmap(Bitmap bitmap, String assetPath) {
        // A null bitmap clears both the texture and its path.
        bitmapShader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shaderPath = bitmap == null ? null : assetPath;
        invalidate();
    }

    private float[] lastOuterShadow() {
        // With no outer shadow, the getters read 0 for radius, offsets and colour.
        return outerShadows.isEmpty() ? new float[4] : outerShadows.get(outerShadows.size() - 1);
    }

    public int getOuterShadowRadius() {
        return (int) lastOuterShadow()[0];
    }

    public int getOuterShadowDx() {
        return (int) lastOuterShadow()[1];
    }

    public int getOuterShadowDy() {
        return (int) lastOuterShadow()[2];
    }

    public int getOuterShadowColor() {
        return (int) lastOuterShadow()[3];
    }

    public String getShaderPath() {
        return shaderPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no layout there is nothing to draw by hand, so the superclass draws.
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        // Each paint setting changed below is saved here and put back at the end, because the
        // superclass also uses this paint to measure and draw.
        TextPaint paint = getPaint();
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        float paintStroke = paint.getStrokeWidth();
        Shader shader = paint.getShader();
        MaskFilter maskFilter = paint.getMaskFilter();
        Xfermode xfermode = paint.getXfermode();

        canvas.save();
        // The same origin the superclass uses, with verticalOffset applying the vertical gravity.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + verticalOffset(layout));

        // Outer shadows: the glyphs in the shadow colour, offset and blurred, behind everything.
        for (float[] s : outerShadows) {
            paint.setColor((int) s[3]);
            // Radius 0 draws a sharp copy instead of a blur.
            paint.setMaskFilter(s[0] > 0 ? new BlurMaskFilter(s[0], BlurMaskFilter.Blur.NORMAL) : null);
            canvas.save();
            canvas.translate(s[1], s[2]);
            layout.draw(canvas);
            canvas.restore();
        }
        paint.setMaskFilter(null);

        // Outline.
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
        }

        // Fill, in its own layer so inner shadows only land on the glyphs.
        int fillLayer = innerShadows.isEmpty() ? -1 : canvas.saveLayer(null, null);
        paint.setColor(getCurrentTextColor());
        if (gradientColors != null) {
            // A gradient or texture replaces the text colour. The colour is set to opaque black
            // because the paint's alpha still scales a shader.
            paint.setColor(0xFF000000);
            paint.setShader(new LinearGradient(0, 0, 0, layout.getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
        } else if (bitmapShader != null) {
            paint.setColor(0xFF000000);
            paint.setShader(bitmapShader);
        }
        layout.draw(canvas);
        paint.setShader(null);

        // Inner shadows: the shadow colour kept on the glyphs except where the offset,
        // blurred glyphs cover them.
        if (fillLayer != -1) {
            Paint atop = new Paint();
            // SRC_ATOP keeps only the parts of each shadow layer that lie over glyph pixels
            // already in the fill layer.
            atop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            for (float[] s : innerShadows) {
                int shadowLayer = canvas.saveLayer(null, atop);
                // The whole layer is filled with the shadow colour, and then the offset, blurred
                // glyphs cut it away with DST_OUT, leaving colour only on glyph parts the shifted
                // copy does not cover.
                canvas.drawColor((int) s[3]);
                paint.setColor(0xFF000000);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                paint.setMaskFilter(s[0] > 0 ? new BlurMaskFilter(s[0], BlurMaskFilter.Blur.NORMAL) : null);
                canvas.translate(s[1], s[2]);
                layout.draw(canvas);
                // restoreToCount also undoes the translate, so the offsets of later shadows do not
                // add up.
                canvas.restoreToCount(shadowLayer);
            }
            canvas.restoreToCount(fillLayer);
        }
        canvas.restore();

        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(paintStroke);
        paint.setShader(shader);
        paint.setMaskFilter(maskFilter);
        paint.setXfermode(xfermode);
    }

    private int verticalOffset(Layout layout) {
        int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        // For example, a 100 px box with a 60 px layout gives 40 for bottom, 20 for centre and 0
        // for top. Text taller than the box starts at the top.
        int gap = box - layout.getHeight();
        if (gap <= 0) {
            return 0;
        }
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.BOTTOM) {
            return gap;
        }
        return gravity == Gravity.CENTER_VERTICAL ? gap / 2 : 0;
    }
}
