/*
 * Smoke tests that both picker screens and both editors build and lay out their key views with
 * real sizes. A second test checks that a colour chosen in the colour-picker dialog ends up as the
 * editor's background. Editor static fields are set before each build so the activities start in a
 * known mode.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.BirthdayImageScreen;
import mitalio.miwakq.soahd.Activities.EditingScreen;
import mitalio.miwakq.soahd.Activities.SelectImageScreen;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Being laid out is not enough: a zero width or height would leave the view with no visible
     * area.
     */
    private static void assertLaidOut(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isLaidOut());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void launchersAndEditorsOpen() {
        assertLaidOut(Robolectric.buildActivity(SelectImageScreen.class).setup().get(), android.R.id.content);
        assertLaidOut(Robolectric.buildActivity(BirthdayImageScreen.class).setup().get(), android.R.id.content);

        EditingScreen.which_type = "color";
        EditingScreen.bgcolor = Color.GREEN;
        EditingScreen editor = Robolectric.buildActivity(EditingScreen.class).setup().get();
        assertLaidOut(editor, R.id.main_edit_view);
        assertLaidOut(editor, R.id.draw);
        assertLaidOut(editor, R.id.sticker_imageview);

        // Any readable asset works as the birthday image here; this one is a sticker, not a cake.
        BirthdayEditingScreen.bd_imgpath = "assets://symbol/sticker_square.png";
        BirthdayEditingScreen birthday = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        assertLaidOut(birthday, R.id.bd_edit_view);
        assertLaidOut(birthday, R.id.drawingview);
        assertLaidOut(birthday, R.id.img_stckview);
    }

    @Test
    public void pickedColourBecomesEditorBackground() {
        EditingScreen.which_type = "color";
        EditingScreen.bgcolor = Color.GREEN;
        EditingScreen editor = Robolectric.buildActivity(EditingScreen.class).setup().get();
        // The dialog is shown with magenta preselected and the editor as its host. The looper is
        // idled so the dialog appears, and again after Yes so the choice is applied.
        ColorPickerDialog.newBuilder().setColor(Color.MAGENTA).show(editor);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View background = editor.findViewById(R.id.iv_background);
        assertEquals(Color.MAGENTA, ((ColorDrawable) background.getBackground()).getColor());
    }
}
