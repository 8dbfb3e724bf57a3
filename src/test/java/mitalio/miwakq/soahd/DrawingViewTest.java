/*
 * Exercises the painting layer of both editors by sending synthetic drags and reading back the
 * pixels the view draws. Native graphics mode makes drawing produce real pixels. snapshot renders
 * into a fresh bitmap, so any non-zero alpha counts as paint. The tests check four things: a
 * chosen pattern paints along the path and not far from it, erasing clears a band across the
 * stroke, switching to stickers or a second glitter press stops the view from taking touches, and
 * tapping the cake hides a text sticker's handles.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import mitalio.miwakq.soahd.Activities.BirthdayAddTextScreen;
import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.EditingScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewTest {

    /** A finger from (x0, y0) to (x1, y1); returns whether the view took the touch-down. */
    private static boolean drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // The down event's return value tells whether the view wants the gesture; the moves and
        // the up are sent either way.
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten evenly spaced moves end exactly at the target; from x 20 to 200, each step advances
        // 18 px.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
        return taken;
    }

    private static Bitmap snapshot(View v) {
        // A newly created ARGB_8888 bitmap starts fully transparent, so the counts see only what
        // draw paints.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Non-transparent pixels the view draws inside the rectangle. */
    private static int painted(View v, int left, int top, int right, int bottom) {
        Bitmap b = snapshot(v);
        int n = 0;
        // The bounds are half-open: right and bottom are excluded.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.alpha(b.getPixel(x, y)) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    private static EditingScreen nameArt() {
        EditingScreen.which_type = "color";
        return Robolectric.buildActivity(EditingScreen.class).setup().get();
    }

    private static BirthdayEditingScreen birthday() {
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        return Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
    }

    @Test
    public void patternPaintsAlongTheDragAndEraseBarClearsAcrossIt() {
        EditingScreen a = nameArt();
        a.findViewById(R.id.paint_btn).performClick();
        // imgLay1 picks the first pattern.
        a.findViewById(R.id.imgLay1).performClick();
        DrawingView draw = a.findViewById(R.id.draw);

        assertTrue(drag(draw, 20, 50, 200, 50));
        // Pattern 1's brushes (a1..a4) are red; the starting ones (o1..o4) are grey.
        int onPath = snapshot(draw).getPixel(100, 50);
        assertTrue(Color.red(onPath) > Color.green(onPath));
        // A band well below the stroke at y 50 stays empty, showing that the paint follows the
        // finger.
        assertEquals(0, painted(draw, 0, 120, 220, 160));

        ((SeekBar) a.findViewById(R.id.erase_seek)).setProgress(20);
        drag(draw, 100, 10, 100, 90);
        assertEquals(0, painted(draw, 95, 30, 105, 70));
        assertTrue(painted(draw, 30, 30, 80, 70) > 0);
    }

    @Test
    public void noPaintAfterSwitchingToStickers() {
        EditingScreen a = nameArt();
        a.findViewById(R.id.paint_btn).performClick();
        a.findViewById(R.id.stickers).performClick();
        DrawingView draw = a.findViewById(R.id.draw);

        // The view refuses the touch-down, and nothing appears on it.
        assertFalse(drag(draw, 20, 50, 200, 50));
        assertEquals(0, painted(draw, 0, 0, 220, 100));
    }

    @Test
    public void glitterConfirmTurnsPaintingOnAndSecondPressOff() {
        BirthdayEditingScreen b = birthday();
        DrawingView draw = b.findViewById(R.id.drawingview);
        b.findViewById(R.id.glitter_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog button run before the pattern is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        b.findViewById(R.id.imgLay1).performClick();

        assertTrue(drag(draw, 20, 50, 200, 50));
        assertTrue(painted(draw, 20, 30, 200, 70) > 0);
        int onPath = snapshot(draw).getPixel(100, 50);
        assertTrue(Color.red(onPath) > Color.green(onPath));

        // A second press, with no dialog answered, turns painting off, so the later drag is
        // refused.
        b.findViewById(R.id.glitter_btn).performClick();
        assertFalse(drag(draw, 20, 150, 200, 150));
        assertEquals(0, painted(draw, 0, 120, 220, 180));
    }

    @Test
    public void tapOnCakeHidesTextStickerHandles() {
        BirthdayEditingScreen b = birthday();
        b.findViewById(R.id.inserttext_btn).performClick();
        // Feeds the editor a RESULT_OK with a TEXT extra directly, so a sticker appears without
        // running the text screen.
        shadowOf(b).receiveResult(new Intent(b, BirthdayAddTextScreen.class), Activity.RESULT_OK,
                new Intent().putExtra("TEXT", "Hi"));
        View rotate = b.findViewById(R.id.rotate);
        assertEquals(View.VISIBLE, rotate.getVisibility());

        b.findViewById(R.id.bd_disimg).performClick();
        // Tapping the cake makes the handles invisible rather than gone.
        assertEquals(View.INVISIBLE, rotate.getVisibility());
    }
}
