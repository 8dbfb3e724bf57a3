/*
 * Tests the cake picker under Robolectric with native graphics in two roles: as a for-result
 * request from the birthday editor, and as the screen that starts a fresh editor after the
 * editor's back dialog. Cakes are told apart by the centre colour of the editor's cake image,
 * compared to CAKE1 and CAKE3. The helpers chain together: pick taps a cake and expects the picker
 * to finish, and openedEditor builds the editor the picker started.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.BirthdayImageScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayImageScreenTest {
    /**
     * Expected centre-pixel colours of the editor's cake image for the first and third cakes.
     */
    private static final int CAKE1 = 0xFFC0602F, CAKE3 = 0xFFF0C030;

    /**
     * Editor state lives in static fields that outlive an activity, so each test restarts from the
     * first cake with the cake flag off.
     */
    @Before
    public void reset() {
        BirthdayEditingScreen.incake = false;
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
    }

    private static int cake(BirthdayEditingScreen ed) throws InterruptedException {
        return SelectImageScreenTest.centre((ImageView) ed.findViewById(R.id.bd_disimg));
    }

    /** Taps the cake at index in a BirthdayImageScreen started with the intent. */
    private static BirthdayImageScreen pick(Intent intent, int index) {
        BirthdayImageScreen screen = Robolectric.buildActivity(BirthdayImageScreen.class, intent).setup().get();
        ((LinearLayout) screen.findViewById(R.id.cake_list)).getChildAt(index).performClick();
        // A pick must close the picker in either role.
        assertTrue(screen.isFinishing());
        return screen;
    }

    private static BirthdayEditingScreen openedEditor(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(BirthdayEditingScreen.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BirthdayEditingScreen.class, next).setup().get();
    }

    /** The editor's back dialog, Yes, then a pick on the new cake screen opens a new editor. */
    private static void yesThenPickOpensEditor(BirthdayEditingScreen ed) throws InterruptedException {
        ed.findViewById(R.id.btn_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the Yes click posted to the main thread before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        Intent again = shadowOf(ed).getNextStartedActivity();
        assertEquals(BirthdayImageScreen.class.getName(), again.getComponent().getClassName());
        // Index 2 is the third cake, so the new editor must show CAKE3.
        assertEquals(CAKE3, cake(openedEditor(pick(again, 2))));
    }

    @Test
    public void cakeImagesReturnsNewCakeThenBackYesStartsAfresh() throws Exception {
        BirthdayEditingScreen ed = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        assertEquals(CAKE1, cake(ed));
        ed.findViewById(R.id.cake_images).performClick();
        IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        // Request code 2 is what the cake-images button asks with.
        assertEquals(2, asked.requestCode);
        BirthdayImageScreen screen = pick(asked.intent, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // No data intent is delivered, yet after RESULT_OK the editor must show the newly picked
        // cake.
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(CAKE3, cake(ed));
        yesThenPickOpensEditor(ed);
    }

    @Test
    public void backFromCakesKeepsCakeAndLaterPickOpensEditor() throws Exception {
        BirthdayEditingScreen ed = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        ed.findViewById(R.id.cake_images).performClick();
        IntentForResult asked = shadowOf(ed).getNextStartedActivityForResult();
        BirthdayImageScreen screen = Robolectric.buildActivity(BirthdayImageScreen.class, asked.intent).setup().get();
        screen.onBackPressed();
        // Back yields RESULT_CANCELED, and the editor keeps the first cake.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(ed).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CAKE1, cake(ed));
        yesThenPickOpensEditor(ed);
    }
}
