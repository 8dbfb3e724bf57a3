/*
 * Drives the text-sticker flow end to end under Robolectric. An editor's add or edit button starts
 * a text screen for a result, and the test builds that screen from the captured intent. It then
 * fills the screen in, presses Done, hands the result back to the editor and checks the sticker
 * the editor places. The helpers share state through fields: openTextScreen stores the request
 * intent that done and cancelEdit later echo back, and writeText records the picked colours that
 * assertStyled compares against. Static fields of the editor activities set up each screen and
 * expose the resulting sticker.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.EditingScreen;
import mitalio.miwakq.soahd.addtext.AutoResizeTextView;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    /**
     * Request intent of the last opened text screen; receiveResult must be given this same intent
     * so the result reaches the right request.
     */
    private Intent asked;
    private int textColor, shadowColor;

    /**
     * Resolves the started screen's class by name, so one helper serves both editors whichever
     * text activity they ask for. It must be called after the editor has started the request.
     */
    private Activity openTextScreen(Activity editor) throws Exception {
        asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        Class<? extends Activity> screen = Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /**
     * Sends only a touch-down at the given fraction of the bar's width, at y 5. It returns the
     * colour the bar then reports, which is later expected on the sticker.
     */
    private int touchColorBar(Activity screen, int id, float fraction) {
        ColorSeekBar bar = (ColorSeekBar) screen.findViewById(id);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, 5, 0));
        return bar.getColor();
    }

    /** Types the text; with style, also picks colours, the second font, a shadow and the first texture. */
    private void writeText(Activity editor, String text, boolean style) throws Exception {
        Activity screen = openTextScreen(editor);
        ((EditText) screen.findViewById(R.id.text_input)).setText(text);
        if (style) {
            textColor = touchColorBar(screen, R.id.text_color_bar, 0.5f);
            shadowColor = touchColorBar(screen, R.id.shadow_color_bar, 0.25f);
            ((RecyclerView) screen.findViewById(R.id.font_list)).getChildAt(1).performClick();
            ((RecyclerView) screen.findViewById(R.id.texture_list)).getChildAt(0).performClick();
            ((SeekBar) screen.findViewById(R.id.shadow_radius)).setProgress(6);
            ((SeekBar) screen.findViewById(R.id.shadow_x)).setProgress(3);
            ((SeekBar) screen.findViewById(R.id.shadow_y)).setProgress(4);
        }
        // Reached with or without styling; even an empty text goes through Done.
        done(editor, screen);
    }

    /**
     * Always reports RESULT_OK, carrying whatever result intent the Done click set on the screen.
     */
    private void done(Activity editor, Activity screen) {
        screen.findViewById(R.id.done_btn).performClick();
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private void assertStyled(AutoResizeTextView t, String text) {
        assertEquals(text, t.getText().toString());
        // Checks that the bar touch moved the colour away from black before it is compared.
        assertNotEquals(Color.BLACK, textColor);
        assertEquals(textColor, t.getCurrentTextColor());
        // Matches the second font picked in writeText; the texture path further down matches the
        // first texture.
        assertEquals("typeface/font_nepali/sans.ttf", shadowOf(t.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(6, t.getOuterShadowRadius());
        assertEquals(3, t.getOuterShadowDx());
        assertEquals(4, t.getOuterShadowDy());
        assertEquals(shadowColor, t.getOuterShadowColor());
        assertEquals("texture/gold_stripes.png", t.getShaderPath());
    }

    private EditingScreen startEditor() {
        // Set before the activity is built, because the editor reads this static as it starts.
        EditingScreen.which_type = "color";
        EditingScreen editor = Robolectric.buildActivity(EditingScreen.class).setup().get();
        editor.findViewById(R.id.add_text).performClick();
        return editor;
    }

    @Test
    public void addTextPutsAStyledStickerOnTheEditor() throws Exception {
        EditingScreen editor = startEditor();
        writeText(editor, "Namaste Nepal", true);
        // The sticker must land inside the editing canvas.
        assertEquals(editor.findViewById(R.id.main_edit_view), EditingScreen.textArt.getParent());
        assertStyled(EditingScreen.textArt.textViewArt, "Namaste Nepal");
    }

    @Test
    public void insertTextPutsAStyledStickerOnTheCake() throws Exception {
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        BirthdayEditingScreen editor = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        editor.findViewById(R.id.inserttext_btn).performClick();
        writeText(editor, "Happy Birthday", true);
        assertEquals(editor.findViewById(R.id.bd_edit_view), BirthdayEditingScreen.textArt.getParent());
        assertStyled(BirthdayEditingScreen.textArt.textViewArt, "Happy Birthday");
    }

    @Test
    public void emptyTextKeepsThePlaceholder() throws Exception {
        EditingScreen editor = startEditor();
        writeText(editor, "", false);
        // Nothing was typed, so the sticker keeps its default text.
        assertEquals("Double Tap To Enter Text", EditingScreen.textArt.textViewArt.getText().toString());
    }

    @Test
    public void editButtonReopensTheStickerAndDoneReplacesIt() throws Exception {
        EditingScreen editor = startEditor();
        writeText(editor, "Old words", true);
        // Starts a second text-screen request for the existing sticker. The screen must come back
        // pre-filled with the sticker's text and colour.
        EditingScreen.textArt.findViewById(R.id.edit_text).performClick();
        Activity screen = openTextScreen(editor);
        EditText input = (EditText) screen.findViewById(R.id.text_input);
        assertEquals("Old words", input.getText().toString());
        assertEquals(textColor, input.getCurrentTextColor());
        input.setText("New words");
        done(editor, screen);

        ViewGroup canvas = (ViewGroup) editor.findViewById(R.id.main_edit_view);
        // Counting stickers on the canvas shows that Done replaced the edited sticker instead of
        // adding a second one.
        int stickers = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof EditingScreen.TextSticker) stickers++;
        }
        assertEquals(1, stickers);
        // The edit-mode flag must be cleared once the edit is finished.
        assertFalse(EditingScreen.ischangetext);
        AutoResizeTextView t = EditingScreen.textArt.textViewArt;
        assertEquals("New words", t.getText().toString());
        // The earlier styling survives the edit even though only the text changed.
        assertEquals(textColor, t.getCurrentTextColor());
        assertEquals(6, t.getOuterShadowRadius());
        assertEquals("texture/gold_stripes.png", t.getShaderPath());
    }

    /** Back from the text screen opened by a sticker's edit button. */
    private void cancelEdit(Activity editor, View sticker) throws Exception {
        // Unlike done, this forwards whatever result code and intent the back press left on the
        // screen.
        sticker.findViewById(R.id.edit_text).performClick();
        Activity screen = openTextScreen(editor);
        screen.onBackPressed();
        shadowOf(editor).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void backFromAnEditKeepsTheStickerInBothEditors() throws Exception {
        EditingScreen editor = startEditor();
        writeText(editor, "Keep me", false);
        EditingScreen.TextSticker sticker = EditingScreen.textArt;
        cancelEdit(editor, sticker);
        assertEquals(editor.findViewById(R.id.main_edit_view), sticker.getParent());
        assertEquals("Keep me", sticker.textViewArt.getText().toString());
        // After backing out, the sticker stays on the canvas with its text, and the edit flag is
        // cleared.
        assertFalse(EditingScreen.ischangetext);

        // The birthday editor keeps its own static sticker and flag, so the same check is repeated
        // there.
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        BirthdayEditingScreen cake = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        cake.findViewById(R.id.inserttext_btn).performClick();
        writeText(cake, "Happy Birthday", false);
        BirthdayEditingScreen.TextSticker cakeSticker = BirthdayEditingScreen.textArt;
        cancelEdit(cake, cakeSticker);
        assertEquals(cake.findViewById(R.id.bd_edit_view), cakeSticker.getParent());
        assertFalse(BirthdayEditingScreen.inchangetext);
    }
}
