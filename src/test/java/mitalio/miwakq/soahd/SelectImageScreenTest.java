/*
 * These tests cover how a background reaches EditingScreen. One path taps a ready background in
 * SelectImageScreen, another picks a colour, a third crops a gallery photo in PhotoCropScreen, and
 * a fourth backs out. The editor's own back dialog is also covered. Static editor fields are reset
 * before each test, so each one starts with a red colour background and isbackimg false. Each step
 * takes the intent the shadow recorded, builds the next activity from it, and returns results
 * through receiveResult. That makes the start, result and finish order explicit. Native graphics
 * lets the tests read real bitmap pixels.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import mitalio.miwakq.soahd.Activities.EditingScreen;
import mitalio.miwakq.soahd.Activities.PhotoCropScreen;
import mitalio.miwakq.soahd.Activities.SelectImageScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageScreenTest {

    @Before
    public void reset() {
        EditingScreen.which_type = "color";
        EditingScreen.bgcolor = Color.RED;
        EditingScreen.isbackimg = false;
    }

    /** Centre pixel of the image view's bitmap once the ImageLoader has delivered it (or 0). */
    static int centre(ImageView v) throws InterruptedException {
        // The bitmap arrives asynchronously. The loop polls up to 100 times, 50 ms apart (about
        // five seconds), and idles the main looper each time so posted callbacks can set the
        // drawable.
        for (int i = 0; i < 100 && !(v.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // On timeout this returns 0, which never equals the opaque colour expected, so the test
        // fails instead of hanging.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int background(EditingScreen ed) {
        // The cast assumes the background is still a plain ColorDrawable. That holds for the
        // colour paths tested here.
        return ((ColorDrawable) ed.findViewById(R.id.iv_background).getBackground()).getColor();
    }

    private static EditingScreen openedEditor(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The selection screen must both start the editor and finish itself.
        assertEquals(EditingScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(EditingScreen.class, next).setup().get();
    }

    /** Presses back_images and starts the SelectImageScreen the editor asked for. */
    private static IntentForResult askBackground(EditingScreen ed) {
        ed.findViewById(R.id.back_images).performClick();
        IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        // The request code is checked here. receiveResult later uses the same intent to deliver
        // the answer under this request.
        assertEquals(201, asked.requestCode);
        return asked;
    }

    @Test
    public void tapOnBackgroundOpensEditorShowingIt() throws Exception {
        SelectImageScreen sel = Robolectric.buildActivity(SelectImageScreen.class).setup().get();
        ((LinearLayout) sel.findViewById(R.id.background_list)).getChildAt(1).performClick();
        EditingScreen ed = openedEditor(sel);
        assertEquals(0xFFE04060, centre((ImageView) ed.findViewById(R.id.iv_background)));
    }

    @Test
    public void colourFromEditorReturnsOkAndBecomesBackground() {
        EditingScreen ed = Robolectric.buildActivity(EditingScreen.class).setup().get();
        IntentForResult asked = askBackground(ed);
        SelectImageScreen sel = Robolectric.buildActivity(SelectImageScreen.class, asked.intent).setup().get();
        sel.findViewById(R.id.select_color).performClick();
        // Idling commits the colour-picker DialogFragment so it can be found by its tag. Then its
        // positive button accepts the picker's current colour.
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) sel.getFragmentManager().findFragmentByTag("color-picker-dialog");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        // The result carries no data intent, yet the background must become black. The chosen
        // colour therefore reaches the editor without the result intent.
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(Color.BLACK, background(ed));
    }

    @Test
    public void galleryPhotoIsCroppedIntoEditor() throws Exception {
        // A 200x200 solid green PNG is written to the cache dir so any centred crop of it stays
        // green.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap green = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(photo);
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        SelectImageScreen sel = Robolectric.buildActivity(SelectImageScreen.class).setup().get();
        sel.findViewById(R.id.select_gallery).performClick();
        IntentForResult pick = shadowOf(sel).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(sel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Once the pick result arrives, SelectImageScreen starts PhotoCropScreen for a result with
        // the picked photo.
        IntentForResult crop = shadowOf(sel).getNextStartedActivityForResult();
        PhotoCropScreen cropper = Robolectric.buildActivity(PhotoCropScreen.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop is read from PhotoCropScreen's static field, since the result again carries no
        // data.
        Bitmap cropped = PhotoCropScreen.cropped_img;
        assertEquals(Color.GREEN, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        shadowOf(sel).receiveResult(crop.intent, Activity.RESULT_OK, null);

        EditingScreen ed = openedEditor(sel);
        // assertSame requires the editor to show the very bitmap object the cropper produced, not
        // a decoded copy.
        assertSame(cropped, ((BitmapDrawable) ((ImageView) ed.findViewById(R.id.iv_background)).getDrawable()).getBitmap());
    }

    @Test
    public void backFromSelectKeepsEditorBackground() {
        EditingScreen ed = Robolectric.buildActivity(EditingScreen.class).setup().get();
        IntentForResult asked = askBackground(ed);
        SelectImageScreen sel = Robolectric.buildActivity(SelectImageScreen.class, asked.intent).setup().get();
        sel.onBackPressed();
        // Back leaves the result as RESULT_CANCELED, and the editor is told so.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // After a cancel, the red colour background and the false image flag must both be
        // untouched.
        assertEquals(Color.RED, background(ed));
        assertFalse(EditingScreen.isbackimg);
    }

    @Test
    public void editorBackDialogNoStaysYesOpensSelect() {
        EditingScreen ed = Robolectric.buildActivity(EditingScreen.class).setup().get();
        ed.findViewById(R.id.imageViewBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ed.isFinishing());
        ed.findViewById(R.id.imageViewBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button must start SelectImageScreen and finish the editor.
        assertEquals(SelectImageScreen.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ed.isFinishing());
    }
}
