/*
 * Two flows are tested. Picking a quote in QuotesScreen adds it to the editor canvas as a text
 * sticker, and each editor's save button writes a JPEG of its canvas, then opens PreviewScreen on
 * it. Activities do not start one another here. Each helper takes the started intent from the
 * shadow, builds the target activity from it, and feeds its result code and intent back with
 * receiveResult. The save tests use native graphics so the written pixels can be decoded and
 * compared with a tolerance.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.EditingScreen;
import mitalio.miwakq.soahd.Activities.PreviewScreen;
import mitalio.miwakq.soahd.Activities.QuotesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuotesPreviewTest {

    private static EditingScreen editor() {
        // The static fields are set before the build so the editor starts in colour mode with a
        // blue background. assertSavedAndPreviewed later expects that blue in the corner.
        EditingScreen.which_type = "color";
        EditingScreen.bgcolor = Color.BLUE;
        return Robolectric.buildActivity(EditingScreen.class).setup().get();
    }

    // The quote texts of the text stickers on the canvas.
    private static List<String> quotesOnCanvas(EditingScreen editor) {
        ViewGroup canvas = (ViewGroup) editor.findViewById(R.id.main_edit_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            // Only TextSticker children are counted, so the result holds just the quote texts, in
            // child order.
            if (canvas.getChildAt(i) instanceof EditingScreen.TextSticker) {
                texts.add(((EditingScreen.TextSticker) canvas.getChildAt(i)).textViewArt.getText().toString());
            }
        }
        return texts;
    }

    // Opens QuotesScreen from add_qoutes; back (tap < 0) or a tap on that row; hands its result back.
    private static void pickQuote(EditingScreen editor, int tap) {
        editor.findViewById(R.id.add_qoutes).performClick();
        // getNextStartedActivityForResult consumes the request, so the same intent can then be
        // used both to build QuotesScreen and to route its result back.
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        QuotesScreen quotes = Robolectric.buildActivity(QuotesScreen.class, started).setup().get();
        ListView list = (ListView) quotes.findViewById(R.id.quotes_list);
        if (tap < 0) {
            quotes.onBackPressed();
        } else {
            // performItemClick needs the row view, its position and its id. tap must therefore be
            // the index of a row the ListView has already laid out.
            list.performItemClick(list.getChildAt(tap), tap, list.getItemIdAtPosition(tap));
        }
        // Both back and a row tap must finish QuotesScreen before its result is delivered.
        assertTrue(quotes.isFinishing());
        ShadowActivity q = shadowOf(quotes);
        // Whatever code and intent QuotesScreen set are forwarded as they are. If it set none, the
        // shadow reports the Activity default, RESULT_CANCELED.
        shadowOf(editor).receiveResult(started, q.getResultCode(), q.getResultIntent());
    }

    @Test
    public void tappedQuoteBecomesTextSticker() {
        EditingScreen editor = editor();
        // Index 1 of the quotes array matches the tap on row 1.
        String second = editor.getResources().getStringArray(R.array.quotes)[1];
        pickQuote(editor, 1);
        assertEquals(Arrays.asList(second), quotesOnCanvas(editor));
    }

    @Test
    public void backFromQuotesAddsNothing() {
        EditingScreen editor = editor();
        pickQuote(editor, -1);
        assertEquals(0, quotesOnCanvas(editor).size());
    }

    private static int circleIndex(Activity a) throws Exception {
        // This is the position of sticker_circle.png in the symbol asset listing, used as the
        // index of its sticker cell. It is -1 if the file is absent.
        return Arrays.asList(a.getAssets().list("symbol")).indexOf("sticker_circle.png");
    }

    private static void assertNear(int expected, int actual) {
        // Each colour channel may differ by up to 40, since JPEG compression shifts colours. Alpha
        // is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    // One JPEG in the folder, of the canvas: background in the corner, the sticker in the middle,
    // no sticker border; the preview opens on it and the editor closes.
    private static void assertSavedAndPreviewed(Activity editor, int canvasId, String folder,
                                                int background) throws Exception {
        // The folder must hold exactly one file after a single save. If the folder does not exist,
        // listFiles returns null and the next line fails.
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap img = BitmapFactory.decodeFile(files[0].getPath(), opts);
        // decodeFile fills outMimeType, so this checks the real encoded format rather than the
        // file name.
        assertEquals("image/jpeg", opts.outMimeType);
        View canvas = editor.findViewById(canvasId);
        // The saved image must match the canvas's laid-out size, unscaled.
        assertEquals(canvas.getWidth(), img.getWidth());
        assertEquals(canvas.getHeight(), img.getHeight());

        // Pixel (3,3) lies away from the centred sticker, so it should show the background colour.
        assertNear(background, img.getPixel(3, 3));
        Bitmap circle = BitmapFactory.decodeStream(editor.getAssets().open("symbol/sticker_circle.png"));
        // The centre of the saved image is compared with pixel (60,60) of the circle asset. The
        // sticker must be drawn centred on the canvas.
        assertNear(circle.getPixel(60, 60), img.getPixel(img.getWidth() / 2, img.getHeight() / 2));
        // Every pixel within 40 of 0x21, 0x96 and 0xF3 per channel is counted. The count must be
        // zero.
        int border = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getPixel(x, y);
                if (Math.abs(Color.red(p) - 0x21) < 40 && Math.abs(Color.green(p) - 0x96) < 40
                        && Math.abs(Color.blue(p) - 0xF3) < 40) border++;
            }
        assertEquals(0, border);

        // The preview is started as a plain activity, not for a result.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewScreen.class.getName(), next.getComponent().getClassName());
        // The preview is told which file to show through the ImagePath extra.
        assertEquals(files[0].getPath(), next.getStringExtra("ImagePath"));
        PreviewScreen preview = Robolectric.buildActivity(PreviewScreen.class, next).setup().get();
        ImageView shown = (ImageView) preview.findViewById(R.id.preview_image);
        Drawable d = shown.getDrawable();
        // The preview shows the file at its own pixel size, in an image view as wide as the
        // content area.
        assertEquals(img.getWidth(), d.getIntrinsicWidth());
        assertEquals(img.getHeight(), d.getIntrinsicHeight());
        assertEquals(preview.findViewById(android.R.id.content).getWidth(), shown.getWidth());
        // The editor finishes once the preview has started.
        assertTrue(editor.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nameArtSaveWritesJpegAndPreviewsIt() throws Exception {
        EditingScreen editor = editor();
        editor.findViewById(R.id.stickers).performClick();
        ViewGroup strip = (ViewGroup) editor.findViewById(R.id.sticker_linearLayout);
        // Opening the stickers strip creates its cells. Clicking the circle cell's _image adds
        // that sticker to the canvas.
        strip.getChildAt(circleIndex(editor)).findViewById(R.id._image).performClick();
        editor.findViewById(R.id.save_img).performClick();
        assertSavedAndPreviewed(editor, R.id.main_edit_view, "Nepali Name Art", Color.BLUE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void birthdaySaveWritesJpegAndPreviewsIt() throws Exception {
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        BirthdayEditingScreen editor = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        editor.findViewById(R.id.bdstickers).performClick();
        // The RecyclerView binds its rows through main-looper work. Idling the looper first lets
        // getChildAt find the circle's row.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.stickerdisplayview);
        list.getChildAt(circleIndex(editor)).findViewById(R.id._image).performClick();
        editor.findViewById(R.id.bd_done).performClick();
        // Here the expected corner colour is white.
        assertSavedAndPreviewed(editor, R.id.bd_edit_view, "Nepali Birthday Name Art", Color.WHITE);
    }
}
