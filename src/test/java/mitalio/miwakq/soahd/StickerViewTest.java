/*
 * These tests drive the sticker layer of both editors. They add stickers from the strip, the
 * gallery and the camera, move, scale and turn them with fingers, and check that the photo panel
 * holds back presses until closed. Results are checked by drawing the view into a bitmap and
 * taking the bounding box of one exact colour. clearSelection is called first so the selection
 * border adds no pixels. touch builds multi-pointer MotionEvents and is also used by
 * MultiTouchListenerTest. The Media provider is registered under the "media" authority only in the
 * camera test.
 */
package mitalio.miwakq.soahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import mitalio.miwakq.soahd.Activities.BirthdayEditingScreen;
import mitalio.miwakq.soahd.Activities.EditingScreen;
import mitalio.miwakq.soahd.addSticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    // Fake media provider: starting the camera with a file Uri asks "media" to scan that file.
    public static class Media extends ContentProvider {
        /**
         * Every method is a stub: queries return null, writes report 0 rows, and call returns an
         * empty Bundle so its caller never gets null back.
         */
        public boolean onCreate() { return true; }
        public Bundle call(String m, String arg, Bundle b) { return new Bundle(); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private EditingScreen editor() {
        // which_type is set before the build so the editor starts in colour mode.
        EditingScreen.which_type = "color";
        return Robolectric.buildActivity(EditingScreen.class).setup().get();
    }

    // The strip cell showing the square sticker (the only one opaque in its corner).
    private static ImageView squareCell(EditingScreen a) {
        // Pressing stickers fills the strip so its cells exist before they are searched.
        a.findViewById(R.id.stickers).performClick();
        LinearLayout strip = (LinearLayout) a.findViewById(R.id.sticker_linearLayout);
        // The loop ends only by returning. Past the last child, getChildAt returns null and the
        // next call throws.
        for (int i = 0; ; i++) {
            ImageView cell = (ImageView) strip.getChildAt(i).findViewById(R.id._image);
            if (Color.alpha(icon(cell).getPixel(0, 0)) == 255) return cell;
        }
    }

    private static Bitmap icon(ImageView cell) {
        return ((BitmapDrawable) cell.getDrawable()).getBitmap();
    }

    private static Bitmap snapshot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // {left, top, right, bottom} of the pixels of exactly this colour.
    private static int[] box(Bitmap b, int color) {
        // The box starts inverted ({width, height, -1, -1}), so a colour that never occurs returns
        // right < left.
        int[] r = {b.getWidth(), b.getHeight(), -1, -1};
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == color) {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
                }
        return r;
    }

    private static void assertBox(int[] b, float cx, float cy, float w, float h) {
        // The centre is the midpoint of the inclusive edges, and the size is right - left + 1. For
        // example, pixels 10 to 19 give centre 14.5 and width 10. Centres may be off by 2 px and
        // sizes by 4 px.
        assertEquals(cx, (b[0] + b[2]) / 2f, 2);
        assertEquals(cy, (b[1] + b[3]) / 2f, 2);
        assertEquals(w, b[2] - b[0] + 1, 4);
        assertEquals(h, b[3] - b[1] + 1, 4);
    }

    private static File png(File f, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    static boolean touch(View v, int action, float... xy) {
        // xy holds x,y pairs, one per pointer. A trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer 1 matches the index encoded into
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0, with unit precision and zero meta, button, device,
        // edge, source and flag values. The return value tells whether the view consumed the
        // event.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void stripStickerShowsCentredWithBorderThatClearingSelectionHides() {
        EditingScreen a = editor();
        ImageView cell = squareCell(a);
        // Opening the strip also shows sticker_gradient.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_gradient).getVisibility());
        int color = icon(cell).getPixel(0, 0);
        StickerView sv = (StickerView) a.findViewById(R.id.sticker_imageview);

        cell.performClick();
        // top is the first row of an icon centred vertically, so top - 1 is just above the
        // sticker. That row is covered only when a border is drawn.
        int cx = sv.getWidth() / 2, top = (sv.getHeight() - icon(cell).getHeight()) / 2;
        // An opaque pixel above the sticker shows the selection border is drawn.
        assertEquals(255, Color.alpha(snapshot(sv).getPixel(cx, top - 1)));

        sv.clearSelection();
        Bitmap saved = snapshot(sv);
        // After clearSelection, the same pixel is transparent.
        assertEquals(0, Color.alpha(saved.getPixel(cx, top - 1)));
        // The sticker is centred in the view and drawn at the icon's own pixel size.
        assertBox(box(saved, color), cx, sv.getHeight() / 2f, icon(cell).getWidth(), icon(cell).getHeight());
    }

    @Test
    public void photoPanelIgnoresBackUntilClosed() {
        EditingScreen a = editor();
        View panel = a.findViewById(R.id.dialog_dview);
        a.findViewById(R.id.add_img).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btndiclose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void galleryAndCameraPhotosBecomeHalvedStickers() throws Exception {
        EditingScreen a = editor();
        ShadowActivity sa = shadowOf(a);
        StickerView sv = (StickerView) a.findViewById(R.id.sticker_imageview);
        // The view's size is read before any photo is added. It bounds the scaled sticker.
        float w = sv.getWidth(), h = sv.getHeight();

        // 1000x400 halves to 500x200, which is then scaled down to fit the view.
        File picked = png(new File(a.getCacheDir(), "pick.png"), 1000, 400, 0xFF00C000);
        a.findViewById(R.id.add_img).performClick();
        a.findViewById(R.id.btn_gallery).performClick();
        Intent pick = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // s shrinks only, never grows. For a 400x600 view, 400/500 = 0.8 and 600/200 = 3, so s =
        // 0.8 and the box is 400x160. For a view of at least 500x200, s = 1.
        float s = Math.min(1f, Math.min(w / 500, h / 200));
        sv.clearSelection();
        assertBox(box(snapshot(sv), 0xFF00C000), w / 2, h / 2, 500 * s, 200 * s);

        a.findViewById(R.id.add_img).performClick();
        // The provider is registered before the camera button is pressed.
        Robolectric.setupContentProvider(Media.class, "media");
        a.findViewById(R.id.btn_camera).performClick();
        Intent camera = sa.getNextStartedActivityForResult().intent;
        // The file the camera would have written is created at mFileTemp after its folders are
        // made. Halving 160x120 gives 80x60, which is asserted unscaled.
        EditingScreen.mFileTemp.getParentFile().mkdirs();
        png(EditingScreen.mFileTemp, 160, 120, 0xFFC00000);
        // The camera result carries no data, so the photo is taken from mFileTemp.
        sa.receiveResult(camera, Activity.RESULT_OK, null);
        sv.clearSelection();
        assertBox(box(snapshot(sv), 0xFFC00000), w / 2, h / 2, 80, 60);
    }

    @Test
    public void fingersMoveScaleAndTurnStickerAndMissesPassThrough() {
        EditingScreen a = editor();
        ImageView cell = squareCell(a);
        int color = icon(cell).getPixel(0, 0);
        int side = icon(cell).getWidth();
        cell.performClick();
        StickerView sv = (StickerView) a.findViewById(R.id.sticker_imageview);
        float x = sv.getWidth() / 2f, y = sv.getHeight() / 2f;

        // (1,1) lies outside the centred sticker. The view returns false, so the touch passes
        // through.
        assertFalse(touch(sv, MotionEvent.ACTION_DOWN, 1, 1));

        // A one-finger drag of (30,20) must move the sticker's centre by the same amount.
        touch(sv, MotionEvent.ACTION_DOWN, x, y);
        touch(sv, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(sv, MotionEvent.ACTION_UP, x + 30, y + 20);
        x += 30;
        y += 20;
        sv.clearSelection();
        assertBox(box(snapshot(sv), color), x, y, side, side);

        // Fingers 40 px apart end 60 px apart at 45 degrees: 1.5 times larger, turned 45 degrees.
        float d = (float) (30 / Math.sqrt(2));
        // The fingers start 40 px apart on a horizontal line through the sticker's centre. d = 30
        // / sqrt(2), about 21.21, so the end points are 60 px apart on a 45-degree line.
        touch(sv, MotionEvent.ACTION_DOWN, x - 20, y);
        touch(sv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        touch(sv, MotionEvent.ACTION_MOVE, x - d, y - d, x + d, y + d);
        // Pointer 1 lifts first, then ACTION_UP carries only finger 0's last position.
        touch(sv, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d, y - d, x + d, y + d);
        touch(sv, MotionEvent.ACTION_UP, x - d, y - d);
        // A square of side s scaled 1.5 and turned 45 degrees has a bounding box 1.5 * s * sqrt(2)
        // wide and high. For s = 100, that is about 212.
        float diagonal = (float) (1.5 * side * Math.sqrt(2));
        sv.clearSelection();
        assertBox(box(snapshot(sv), color), x, y, diagonal, diagonal);
    }

    @Test
    public void birthdayStickerListTapAddsSticker() throws Exception {
        BirthdayEditingScreen.bd_imgpath = "assets://cake/cake1.png";
        BirthdayEditingScreen b = Robolectric.buildActivity(BirthdayEditingScreen.class).setup().get();
        StickerView sv = (StickerView) b.findViewById(R.id.img_stckview);
        RecyclerView list = (RecyclerView) b.findViewById(R.id.stickerdisplayview);

        b.findViewById(R.id.bdstickers).performClick();
        ShadowLooper.idleMainLooper();
        // The list has one item per file in the symbol asset folder.
        assertEquals(b.getAssets().list("symbol").length, list.getAdapter().getItemCount());
        // The snapshot taken before the tap must differ from the one after, so the tap drew a
        // sticker.
        Bitmap empty = snapshot(sv);

        list.getChildAt(0).findViewById(R.id._image).performClick();
        assertFalse(snapshot(sv).sameAs(empty));
    }
}
