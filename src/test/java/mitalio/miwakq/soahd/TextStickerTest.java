/*
 * These tests cover the editors' text stickers. An add-text result becomes a sticker with the
 * given text, colour, texture and shadow. Long text shrinks to fit its box and grows as the zoom
 * handle is dragged. Empty text shows a placeholder until a double tap. Touches move the sticker
 * and open the font and colour panel, which applies a font and the slider's colour, and the close
 * button removes the sticker. addText answers the started add-text intent with extras, then finds
 * the sticker among main_edit_view's children. Touches are single-pointer events with explicit
 * times, which the double-tap test relies on.
 */
package mitalio.miwakq.soahd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.EditingScreen;
import mitalio.miwakq.soahd.addtext.AutoResizeTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Text sizes are measured for real only with native graphics.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {

    private Activity activity;

    // Opens the editor and adds a text sticker as the user does: add_text, then the add-text
    // screen's result.
    private EditingScreen.TextSticker addText(String text, String texture) {
        EditingScreen.which_type = "color";
        activity = Robolectric.buildActivity(EditingScreen.class).setup().get();
        activity.findViewById(R.id.add_text).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The extra keys must match the editor's spelling exactly. Blue text and a red shadow
        // offset by (8,8) give distinct colours to count in the drawn bitmap.
        Intent data = new Intent().putExtra("TEXT", text).putExtra("color_text", Color.BLUE)
                .putExtra("IntenCity", 2).putExtra("Anglex", 8).putExtra("Angley", 8)
                .putExtra("shadow_clr", Color.RED).putExtra("shadet_path", texture);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        // Idling the main looper lets the sticker's posted layout and text sizing finish before
        // its size is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup main = activity.findViewById(R.id.main_edit_view);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof EditingScreen.TextSticker) {
                return (EditingScreen.TextSticker) main.getChildAt(i);
            }
        }
        // The test fails here if the result added no TextSticker.
        throw new AssertionError("no text sticker");
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // Down time stays 0 and eventTime carries the given time. The event is recycled right
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Only near-opaque pixels (alpha above 200) are counted, with each channel within 30 of the
     * target colour.
     */
    private static int count(Bitmap bmp, int r, int g, int b) {
        int n = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                int p = bmp.getPixel(x, y);
                if (Math.abs(Color.red(p) - r) < 30 && Math.abs(Color.green(p) - g) < 30
                        && Math.abs(Color.blue(p) - b) < 30 && Color.alpha(p) > 200) n++;
            }
        }
        return n;
    }

    @Test
    public void textResultDrawsTextureAndShadow() {
        AutoResizeTextView tv = addText("WW", "texture/gold_stripes.png").textViewArt;
        assertEquals("WW", tv.getText().toString());
        assertEquals(Color.BLUE, tv.getCurrentTextColor());
        Bitmap bmp = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
        tv.draw(new Canvas(bmp));
        // The glyphs are filled with the gold texture, the offset shadow shows red beside them.
        assertTrue(count(bmp, 0xD4, 0xAF, 0x37) > 100);
        assertTrue(count(bmp, 0xFF, 0xEC, 0x8C) > 100);
        assertTrue(count(bmp, 255, 0, 0) > 50);
        assertEquals(0, count(bmp, 0, 0, 255));
    }

    @Test
    public void longTextShrinksToItsBoxAndGrowsWithIt() {
        EditingScreen.TextSticker sticker = addText("a rather long line of words for a small box", null);
        AutoResizeTextView tv = sticker.textViewArt;
        // 900 sp converted to pixels for this display. A smaller current size shows the view
        // shrank the text.
        float set = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 900, activity.getResources().getDisplayMetrics());
        float small = tv.getTextSize();
        assertTrue(small < set);
        // The laid-out text must fit inside the view's height minus its vertical padding.
        assertTrue(tv.getLayout().getHeight() <= tv.getHeight() - tv.getPaddingTop() - tv.getPaddingBottom());
        int width = sticker.getWidth();

        View zoom = sticker.findViewById(R.id.zoom);
        // Dragging the zoom handle by (60,40) over 20 ms must widen the sticker and raise the text
        // size. The text must still fit its box.
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, 60, 40, 10);
        touch(zoom, MotionEvent.ACTION_UP, 60, 40, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sticker.getWidth() > width);
        assertTrue(tv.getTextSize() > small);
        assertTrue(tv.getLayout().getHeight() <= tv.getHeight() - tv.getPaddingTop() - tv.getPaddingBottom());
    }

    @Test
    public void emptyTextKeepsPlaceholderUntilDoubleTap() {
        AutoResizeTextView tv = addText("", null).textViewArt;
        assertEquals("Double Tap To Enter Text", tv.getText().toString());
        // The second down comes 150 ms after the first, inside Android's double-tap window. That
        // must clear the placeholder to empty text.
        touch(tv, MotionEvent.ACTION_DOWN, 20, 20, 0);
        touch(tv, MotionEvent.ACTION_UP, 20, 20, 50);
        touch(tv, MotionEvent.ACTION_DOWN, 20, 20, 150);
        assertEquals("", tv.getText().toString());
    }

    @Test
    public void touchesMoveStyleAndRemoveTheSticker() {
        EditingScreen.TextSticker sticker = addText("Ram", null);
        AutoResizeTextView tv = sticker.textViewArt;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        // The drag from (50,50) to (30,70) is (-20,+20). It is applied directly to the layout
        // margins.
        touch(tv, MotionEvent.ACTION_DOWN, 50, 50, 0);
        touch(tv, MotionEvent.ACTION_MOVE, 30, 70, 10);
        touch(tv, MotionEvent.ACTION_UP, 30, 70, 20);
        assertEquals(left - 20, lp.leftMargin);
        assertEquals(top + 20, lp.topMargin);

        // The tap showed the font and colour panel for this sticker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.font_colorlay).getVisibility());
        // Idling lets the font RecyclerView bind its rows before the first row's ffont1 is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Typeface before = tv.getTypeface();
        RecyclerView fonts = activity.findViewById(R.id.font_view);
        fonts.getChildAt(0).findViewById(R.id.ffont1).performClick();
        assertNotEquals(before, tv.getTypeface());

        View slider = activity.findViewById(R.id.editcolorSlider);
        // Touching the middle of the slider picks its colour there. That colour must replace the
        // blue and equal the slider's getColor.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f, 0);
        assertNotEquals(Color.BLUE, tv.getCurrentTextColor());
        assertEquals(((com.rtugeek.android.colorseekbar.ColorSeekBar) slider).getColor(), tv.getCurrentTextColor());

        // The close button must detach the sticker from its parent.
        sticker.findViewById(R.id.close).performClick();
        assertNull(sticker.getParent());
    }

    @Test
    public void birthdayTapShowsFontAndColourPanel() {
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        activity = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        activity.findViewById(R.id.inserttext_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the TEXT extra is sent, so the birthday editor must add a sticker from the text
        // alone.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("TEXT", "Sita"));
        ViewGroup cake = activity.findViewById(R.id.bd_edit_view);
        // The new sticker is taken as the last child of bd_edit_view.
        View sticker = cake.getChildAt(cake.getChildCount() - 1);
        AutoResizeTextView tv = ((BirthdayEditingScreen.TextSticker) sticker).textViewArt;
        // Here a click, not a touch sequence, must show the birthday font and colour panel.
        sticker.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bfont_colorlay).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        Typeface before = tv.getTypeface();
        ((RecyclerView) activity.findViewById(R.id.bfont_view)).getChildAt(0).findViewById(R.id.ffont1).performClick();
        assertNotEquals(before, tv.getTypeface());
        View slider = activity.findViewById(R.id.beditcolorSlider);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f, 0);
        assertEquals(((com.rtugeek.android.colorseekbar.ColorSeekBar) slider).getColor(), tv.getCurrentTextColor());
    }
}
