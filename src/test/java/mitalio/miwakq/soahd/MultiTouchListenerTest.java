/*
 * Robolectric tests drag the birthday editor's photo view with synthetic one- and two-finger
 * touches, then check its translation, scale and rotation. Before each test, the @Before step
 * opens the screen and answers the change_img pick with a freshly written red PNG. It keeps the
 * resulting user_image view in a field. Every gesture passes through touch, which maps
 * parent-space points into the view's current local space before StickerViewTest.touch dispatches
 * them. So each test states its points as the parent sees them, even after the view has moved,
 * grown or turned.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchListenerTest {

    private View photo;

    @Before
    public void pickPhoto() throws Exception {
        // The static path is set before the activity is built, so the screen's setup already has a
        // background image path to load.
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        BirthdayEditingScreen b = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        File png = File.createTempFile("photo", ".png");
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        b.findViewById(R.id.change_img).performClick();
        // peekNextStartedActivityForResult reads the pick request without consuming it. The
        // request is then answered with the temp PNG's Uri, as a gallery would.
        Intent pick = shadowOf(b).peekNextStartedActivityForResult().intent;
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        photo = b.findViewById(R.id.user_image);
    }

    /**
     * Sends one event whose pointers are at the given parent-space points, converted into the
     * photo's own coordinates as its parent would.
     */
    private void touch(int action, float... parentXY) {
        // The inverse of the view's current transform turns parent coordinates into view
        // coordinates. mapPoints rewrites parentXY in place. Without it, later events would be
        // offset by the translation, scale or rotation already applied.
        Matrix toView = new Matrix();
        photo.getMatrix().invert(toView);
        toView.mapPoints(parentXY);
        StickerViewTest.touch(photo, action, parentXY);
    }

    @Test
    public void oneFingerMovesThePhotoByTheDrag() {
        // The finger goes from (10,10) to (70,50) in parent space, a total drag of (60,40). That
        // is the translation asserted below.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 30);
        touch(MotionEvent.ACTION_MOVE, 70, 50);
        touch(MotionEvent.ACTION_UP, 70, 50);

        assertEquals(60, photo.getTranslationX(), 0.01);
        assertEquals(40, photo.getTranslationY(), 0.01);
    }

    @Test
    public void twoFingersSpreadingAndTurningScaleAndRotateThePhoto() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // The second pointer goes down with index 1 shifted into the action bits. The event
        // carries both pointers, 50 px apart horizontally.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 60, 40, 60, 90);
        // The fingers end at (75,0) and (75,100). They are now 100 px apart, twice the starting
        // 50, and the line between them has turned from horizontal to vertical. So the expected
        // scale is 2 and the rotation 90 degrees.
        touch(MotionEvent.ACTION_MOVE, 75, 0, 75, 100);

        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
    }
}
