/*
 * Composes an image from stacked layers inside main_edit_view: a background taken from an image
 * URI, a cropped camera bitmap or a plain color, a DrawingView painted with pattern bitmaps, a
 * StickerView holding bitmap stickers and photos, and movable TextSticker views. Toolbar and
 * pattern clicks all arrive in onClick, which uses the flags isstickerimg, ispaint and isbackimg
 * to toggle panels and starts other screens. Their results return through onActivityResult by
 * request code: 1 gallery, 2 camera, 107 text editor, 201 background chooser, 202 quotes. Static
 * fields carry state between screens: which_type, universal_imagepath and bgcolor must be set
 * before onCreate runs, and textArt holds the selected text sticker that the color bar, font list
 * and reopenTextScreen act on. Saving renders main_edit_view to a JPEG in the output folder and
 * opens PreviewScreen with its path.
 */
package mitalio.miwakq.soahd.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import mitalio.miwakq.soahd.DrawingView;
import mitalio.miwakq.soahd.DrawingView.Mode;
import mitalio.miwakq.soahd.FrameCrown;
import mitalio.miwakq.soahd.R;
import mitalio.miwakq.soahd.addSticker.DrawableSticker;
import mitalio.miwakq.soahd.addSticker.StickerView;
import mitalio.miwakq.soahd.addtext.AutoResizeTextView;

/**
 * The activity is its own listener: every toolbar button and all 25 pattern cells report to
 * onClick, the three seek bars report to onProgressChanged, and a color picker result goes to
 * onColorSelected, which replaces the background with that color.
 */
@SuppressLint("WrongConstant")
public class EditingScreen extends AppCompatActivity implements OnItemClickListener, OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPickerDialogListener {
    /**
     * Image URI that ImageLoader displays as the background when which_type is "Assets"; it is
     * read in onCreate and again after a result for request 201.
     */
    public static String universal_imagepath;
    /**
     * Static so other screens can reach the sticker layer; onDestroy sets it back to null so it
     * stops referring to this activity's view.
     */
    public static StickerView image_stickerView;
    /**
     * Output file given to the camera app for request 2. It is kept in a field because the result
     * arrives in a separate callback, which decodes the photo from this path.
     */
    public static File mFileTemp;
    /**
     * Selects the background source: "Assets" uses universal_imagepath, "camera" uses
     * PhotoCropScreen.cropped_img, "color" uses bgcolor. Any other value leaves the background as
     * it is, and a null value makes onCreate throw at the equals call.
     */
    public static String which_type;
    public static int bgcolor;
    /**
     * True only while SelectImageScreen is open for request 201; any other tool click, or a
     * cancelled result, sets it back to false.
     */
    public static boolean isbackimg;
    /**
     * Last value of the erase seek bar, stored on every change together with a switch of the
     * drawing view into ERASE mode.
     */
    public static int erase_progress;
    /**
     * Set by reopenTextScreen and cleared on the next result for request 107, so that result can
     * tell an edit of an existing sticker from a brand new one.
     */
    public static boolean ischangetext;
    public static SeekBar resize_EraseSeek;
    /**
     * The text sticker most recently added or clicked. The color bar, the font list and
     * reopenTextScreen all act on this one sticker; onDestroy clears it.
     */
    public static TextSticker textArt;
    String s_imgpath, shadow_bmppath, folderName;
    String[] folders;
    /**
     * w and h get the same display size as screen_width and screen_height; dx_temp, dy_temp,
     * radius_temp and sh_color keep the outer shadow values read from the last text editor result.
     */
    int w, h, dx_temp, dy_temp, radius_temp, sh_color, statusBarHeight;

    DrawingView drawView;
    SeekBar pen_seek;
    private SeekBar seek_penOpacity;
    ImageView iv_background, addtext, add_image, bg_images, save_name_art;
    ImageView quotes, stickers_img, paint;
    LinearLayout fc_lay;
    RecyclerView font_disview;
    private ImageLoader imageLoader;
    HorizontalScrollView sticker_gradient;
    RelativeLayout main_edit_view, dialog_display;
    DisplayMetrics om;
    LinearLayout layViewPen, camera, gallery;
    ImageView imageViewBack, close;
    /**
     * Pen size range: pen_seek gets a max of (10 - 4) / 1 = 6 steps, and onProgressChanged turns a
     * progress into a brush size between these bounds.
     */
    int maximum = 10;
    int minimum = 4;
    int step = 1;
    /**
     * Brush bitmaps handed to the drawing view. The list starts with o1 to o4, and setBitmapDraw
     * clears and refills this same list object for each pattern.
     */
    ArrayList<Bitmap> arr_btm = new ArrayList<>();
    private int screen_width, screen_height;
    private ColorSeekBar eColorSeekBar;
    private LinearLayout sticker_linearLayout;
    private File GalleryFolder;
    private FontAdapter fontAdapter;
    private ArrayList<View> sview;
    /**
     * The 25 pattern cells imgLay1 to imgLay25; setSelectPattern walks all of them to move the
     * highlight.
     */
    private View[] layArrPattern = new View[25];
    private InterstitialAd interstitialAd;
    Uri mImageUri;
    boolean isImageEffectable = false;
    /**
     * One entry per item in the "symbol" asset folder; each entry's FramePath is opened as an
     * asset to build a sticker cell.
     */
    ArrayList<FrameCrown> stickerFrames = new ArrayList<FrameCrown>();
    boolean isstickerimg = false;
    boolean ispaint = false;
    /**
     * Source of text sticker view ids. It is incremented before each new sticker, so the first id
     * is 1, and disableAllFocus finds stickers again by these ids.
     */
    private int counter = 0;
    /**
     * font_list and font_listname are filled in step by getAssetStickerNames, so index i names the
     * same font in both; only font_listname reaches the adapter.
     */
    ArrayList<String> font_list = new ArrayList<String>();
    ArrayList<String> font_listname = new ArrayList<String>();
    /**
     * True while the camera or gallery chooser overlay is shown; onBackPressed does nothing during
     * that time.
     */
    boolean dialog_open = false;

    @Override
    protected void onDestroy() {
        // Releases the last interstitial created by onResume, then drops the static references so
        // they no longer point into this activity's views.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        image_stickerView = null;
        resize_EraseSeek = null;
        textArt = null;
        super.onDestroy();
    }

    protected void onResume() {
        // A new interstitial is created and loaded on every resume. The one before it is
        // released here, and onDestroy releases the last one created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The ad placement id comes from a string resource; loading starts now, and the save
        // handler shows the ad only if it finished loading by then.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
        interstitialAd.loadAd();
        super.onResume();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editingscreen);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Must run before any displayImage call, including the "Assets" background a few steps
        // below.
        initImageLoader();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_height = metrics.heightPixels;
        screen_width = metrics.widthPixels;

        // Output folder for saved images, resolved once here and used by saveImage.
        GalleryFolder = createFolders();
        addtext = (ImageView) findViewById(R.id.add_text);
        drawView = (DrawingView) findViewById(R.id.draw);
        add_image = (ImageView) findViewById(R.id.add_img);
        stickers_img = (ImageView) findViewById(R.id.stickers);
        paint = (ImageView) findViewById(R.id.paint_btn);
        quotes = (ImageView) findViewById(R.id.add_qoutes);
        bg_images = (ImageView) findViewById(R.id.back_images);
        image_stickerView = (StickerView) findViewById(R.id.sticker_imageview);
        sticker_linearLayout = (LinearLayout) findViewById(R.id.sticker_linearLayout);
        sticker_gradient = (HorizontalScrollView) findViewById(R.id.sticker_gradient);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        save_name_art = (ImageView) findViewById(R.id.save_img);

        layViewPen = (LinearLayout) findViewById(R.id.layViewPen);
        main_edit_view = (RelativeLayout) findViewById(R.id.main_edit_view);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        fc_lay = (LinearLayout) findViewById(R.id.font_colorlay);

        dialog_display = (RelativeLayout) findViewById(R.id.dialog_dview);
        camera = (LinearLayout) findViewById(R.id.btn_camera);
        gallery = (LinearLayout) findViewById(R.id.btn_gallery);
        close = (ImageView) findViewById(R.id.btndiclose);


        eColorSeekBar = (ColorSeekBar) findViewById(R.id.editcolorSlider);
        // Color bar configured with 100 positions and no alpha bar; its listener below only
        // recolors the selected text sticker.
        eColorSeekBar.setMaxPosition(100);
        eColorSeekBar.setShowAlphaBar(false);
        eColorSeekBar.setThumbHeight(30);
        eColorSeekBar.setBarHeight(10);


        addtext.setOnClickListener(this);
        add_image.setOnClickListener(this);
        stickers_img.setOnClickListener(this);
        bg_images.setOnClickListener(this);
        paint.setOnClickListener(this);
        quotes.setOnClickListener(this);
        save_name_art.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        camera.setOnClickListener(this);
        close.setOnClickListener(this);
        gallery.setOnClickListener(this);

        font_disview = (RecyclerView) findViewById(R.id.font_view);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(EditingScreen.this, LinearLayoutManager.HORIZONTAL, false);
        font_disview.setLayoutManager(horizontalLayoutManager);
        // The font lists are filled from assets before the adapter is built, because the adapter
        // keeps a reference to font_listname and reads its size for its item count.
        getAssetStickerNames("typeface/font_nepali");
        fontAdapter = new FontAdapter(font_listname);
        font_disview.setAdapter(fontAdapter);


        // density times 160 gives the screen density in dpi, for example 3.0 gives 480; the value
        // is only logged.
        float densityDpi = getResources().getDisplayMetrics().density;
        float screenSize = 160 * densityDpi;

        Log.e("Dpi is", "---> " + (int) screenSize);

        // Looks up the platform status bar height dimension by name. If it is not found,
        // statusBarHeight stays 0 and the wide screen branch below uses the 115 px margins.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.e("statusBarHeight", "---> " + statusBarHeight);

        }


        // Sets the top and bottom margin of the editing area: wider than 720 px gets 115 px when
        // the status bar is at most 60 px and 100 px otherwise, and anything else gets 30 px. A
        // 1080 px wide screen with a 63 px status bar gets 100 px.
        if (screen_width > 720) {
            Log.e("1080p", "1080p");
            Log.e("Device", "Width is" + screen_width);
            if (statusBarHeight <= 60) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_edit_view.getLayoutParams();
                params.setMargins(0, 115, 0, 115);
                main_edit_view.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_edit_view.getLayoutParams();
                params.setMargins(0, 100, 0, 100);
                main_edit_view.setLayoutParams(params);
            }
        } else {
            Log.e("720", "720p");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_edit_view.getLayoutParams();
            params.setMargins(0, 30, 0, 30);
            main_edit_view.setLayoutParams(params);
        }
        Log.e("universa", "path " + universal_imagepath);
        // Background from the values the previous screen left in the static fields; which_type
        // must already be set here.
        if (which_type.equals("Assets")) {
            iv_background.setBackgroundColor(Color.TRANSPARENT);
            imageLoader.displayImage(universal_imagepath, iv_background);
        } else if (which_type.equals("camera")) {
            iv_background.setBackgroundColor(Color.TRANSPARENT);
            iv_background.setImageBitmap(PhotoCropScreen.cropped_img);
        } else if (which_type.equals("color")) {
            iv_background.setImageBitmap(null);
            iv_background.setBackgroundColor(bgcolor);

        }
        eColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                Log.e("Color", "Color");
                // Reads the color from the bar itself rather than the callback argument and
                // applies it only to the currently selected text sticker; with none selected,
                // moving the bar has no effect.
                int pickedColor = eColorSeekBar.getColor();
                if (textArt != null) {
                    textArt.textViewArt.setTextColor(pickedColor);

                }
            }
        });

        sview = new ArrayList<View>();
        // Starts in Mode.FALSE. The paint button and the pattern cells switch to PAINT, the erase
        // seek bar switches to ERASE, and the other tools set FALSE again.
        drawView.selectedMode = Mode.FALSE;
        layArrPattern[0] = findViewById(R.id.imgLay1);
        layArrPattern[1] = findViewById(R.id.imgLay2);
        layArrPattern[2] = findViewById(R.id.imgLay3);
        layArrPattern[3] = findViewById(R.id.imgLay4);
        layArrPattern[4] = findViewById(R.id.imgLay5);
        layArrPattern[5] = findViewById(R.id.imgLay6);
        layArrPattern[6] = findViewById(R.id.imgLay7);
        layArrPattern[7] = findViewById(R.id.imgLay8);
        layArrPattern[8] = findViewById(R.id.imgLay9);
        layArrPattern[9] = findViewById(R.id.imgLay10);
        layArrPattern[10] = findViewById(R.id.imgLay11);
        layArrPattern[11] = findViewById(R.id.imgLay12);
        layArrPattern[12] = findViewById(R.id.imgLay13);
        layArrPattern[13] = findViewById(R.id.imgLay14);
        layArrPattern[14] = findViewById(R.id.imgLay15);
        layArrPattern[15] = findViewById(R.id.imgLay16);
        layArrPattern[16] = findViewById(R.id.imgLay17);
        layArrPattern[17] = findViewById(R.id.imgLay18);
        layArrPattern[18] = findViewById(R.id.imgLay19);
        layArrPattern[19] = findViewById(R.id.imgLay20);
        layArrPattern[20] = findViewById(R.id.imgLay21);
        layArrPattern[21] = findViewById(R.id.imgLay22);
        layArrPattern[22] = findViewById(R.id.imgLay23);
        layArrPattern[23] = findViewById(R.id.imgLay24);
        layArrPattern[24] = findViewById(R.id.imgLay25);


        // Each pattern cell reports to onClick, where its id picks the drawable prefix for
        // setBitmapDraw.
        layArrPattern[0].setOnClickListener(this);
        layArrPattern[1].setOnClickListener(this);
        layArrPattern[2].setOnClickListener(this);
        layArrPattern[3].setOnClickListener(this);
        layArrPattern[4].setOnClickListener(this);
        layArrPattern[5].setOnClickListener(this);
        layArrPattern[6].setOnClickListener(this);
        layArrPattern[7].setOnClickListener(this);
        layArrPattern[8].setOnClickListener(this);
        layArrPattern[9].setOnClickListener(this);
        layArrPattern[10].setOnClickListener(this);
        layArrPattern[11].setOnClickListener(this);
        layArrPattern[12].setOnClickListener(this);
        layArrPattern[13].setOnClickListener(this);
        layArrPattern[14].setOnClickListener(this);
        layArrPattern[15].setOnClickListener(this);
        layArrPattern[16].setOnClickListener(this);
        layArrPattern[17].setOnClickListener(this);
        layArrPattern[18].setOnClickListener(this);
        layArrPattern[19].setOnClickListener(this);
        layArrPattern[20].setOnClickListener(this);
        layArrPattern[21].setOnClickListener(this);
        layArrPattern[22].setOnClickListener(this);
        layArrPattern[23].setOnClickListener(this);
        layArrPattern[24].setOnClickListener(this);


        // Default brush bitmaps, in use until a pattern cell is chosen.
        arr_btm.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.o1));
        arr_btm.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.o2));
        arr_btm.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.o3));
        arr_btm.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.o4));

        drawView.setBitmap(arr_btm);
        pen_seek = (SeekBar) findViewById(R.id.pen_seek);
        pen_seek.setOnSeekBarChangeListener(this);
        // With maximum 10, minimum 4 and step 1 the bar runs from 0 to 6.
        pen_seek.setMax((maximum - minimum) / step);

        // Static so another class can reach the erase size bar; onDestroy clears it.
        resize_EraseSeek = (SeekBar) findViewById(R.id.erase_seek);
        resize_EraseSeek.setOnSeekBarChangeListener(this);

        seek_penOpacity = (SeekBar) findViewById(R.id.seek_pen);
        seek_penOpacity.setOnSeekBarChangeListener(this);

        layViewPen = (LinearLayout) findViewById(R.id.layViewPen);

        om = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(om);
        w = om.widthPixels;
        h = om.heightPixels;
        AssetManager assetManager = getAssets();
        // An IOException here is ignored, which leaves folders null for the loop below.
        try {
            folders = assetManager.list("symbol");// get all folder names from Assets folder
        } catch (IOException e) {
        }
        stickerFrames.clear();

        for (int i = 0; i < folders.length; i++) {
            // Each name gets the "symbol/" prefix so it works as a path for AssetManager.open.
            folders[i] = "symbol" + "/" + folders[i];
            stickerFrames.add(new FrameCrown(folders[i], true));// store the folder names into List
        }

        File dir = new File(this.getFilesDir() + "/" + "symbol" + "/" + folderName);// create the sticker folder in app storage if missing
        boolean isDirectoryCreated = dir.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = dir.mkdirs();
        }

        for (int i = 0; i < stickerFrames.size(); i++) {// one cell per sticker
            View cellLayout = getLayoutInflater().inflate(R.layout.sticker_cell, null); // add all list element to Layout
            ImageView childImage = (ImageView) cellLayout.findViewById(R.id._image); // image icon of the sticker
            // Decoded once per cell and captured final, so every click on the cell adds a new
            // DrawableSticker wrapping this same bitmap.
            final Bitmap bitmap = getBitmapFromAsset(this, stickerFrames.get(i).FramePath);
            childImage.setImageBitmap(bitmap);// set the icon for the sticker
            sticker_linearLayout.addView(cellLayout);

            childImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("center", "sticker");
                    image_stickerView.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)));// add the selected sticker to the sticker view
                    // Brings the sticker layer above the drawing view and text stickers so the new
                    // sticker can be touched.
                    image_stickerView.bringToFront();
                }
            });
        }
    }

    /**
     * Opens the asset at strName and decodes it. It returns null when opening or reading throws
     * IOException, and also when BitmapFactory cannot decode the data; callers pass the result on
     * without checking.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream resourcePath = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(resourcePath);
            resourcePath.close();
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return null;
        }
        return bitmap;
    }

    private void initImageLoader() {
        // ImageLoader is a process-wide singleton; this configures it with memory and disk caching
        // and with views reset before each load.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(options).build();
        imageLoader.init(config);
    }

    private File createFolders() {// creates the output folder on external storage, falling back to its root
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File aviaryFolder = new File(baseDir, "Nepali Name Art");
        if (aviaryFolder.exists())
            return aviaryFolder;
        // If mkdirs fails, the storage root is returned, and saveImage then writes straight into
        // that root.
        if (aviaryFolder.mkdirs())
            return aviaryFolder;
        return Environment.getExternalStorageDirectory();
    }

    private boolean saveImage() {// to store and scan the edited image and store the appropriate path of image for different methods
        File photo = null;

        if (null != GalleryFolder && GalleryFolder.exists()) {
            // The current time in milliseconds makes each file name distinct across successive
            // saves.
            photo = new File(GalleryFolder, "name_art_" + System.currentTimeMillis() + ".jpg");
        }
        try {
            // The bitmap is rendered before the file is opened, so any overlay hiding done by the
            // caller must already have happened.
            Bitmap bm = getFrameBitmap();
            // s_imgpath is what the save handler passes to PreviewScreen as the "ImagePath" extra.
            mImageUri = Uri.parse("file://" + photo.getPath());
            s_imgpath = photo.getPath();
            isImageEffectable = false;
            FileOutputStream out = new FileOutputStream(photo);
            // JPEG at quality 70; JPEG has no alpha channel, so transparent areas of the render
            // are flattened.
            bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so gallery apps can list it; no
            // completion callback is given.
            MediaScannerConnection.scanFile(EditingScreen.this,
                    new String[]{photo.getAbsolutePath()},
                    new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Bitmap getFrameBitmap() {// renders the editing area into a bitmap
        // postInvalidate only schedules a redraw; the drawing cache is built from what the view
        // draws now.
        main_edit_view.postInvalidate();
        main_edit_view.setDrawingCacheEnabled(true);
        main_edit_view.buildDrawingCache();
        // The result is made from the cache before destroyDrawingCache releases the cache bitmap.
        Bitmap cacheBitmap = Bitmap.createBitmap(main_edit_view.getDrawingCache());
        main_edit_view.destroyDrawingCache();
        return cacheBitmap;
    }

    public void onClick(View v) {// handles the clicks of all editing buttons

        switch (v.getId()) {
            case R.id.imageViewBack:
                onBackPressed();
                break;
            // Every pattern case does the same three steps: PAINT mode, highlight the cell, and
            // load four brush bitmaps named by a letter. imgLay1 uses "a" and so loads a1 to a4;
            // imgLay25 uses "y".
            case R.id.imgLay1:
                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay1);
                // An empty fix argument means no fix1 and fix2 bitmaps are appended.
                setBitmapDraw("a", 4, "");
                Log.e("Selected id:", "imgLay1");
                break;
            case R.id.imgLay2:
                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay2);
                setBitmapDraw("b", 4, "");
                Log.e("Selected id:", "imgLay2");
                break;
            case R.id.imgLay3:
                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay3);
                setBitmapDraw("c", 4, "");
                Log.e("Selected id:", "imgLay3");
                break;
            case R.id.imgLay4:
                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay4);
                setBitmapDraw("d", 4, "");
                Log.e("Selected id:", "imgLay4");
                break;
            case R.id.imgLay5:
                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay5);
                setBitmapDraw("e", 4, "");
                Log.e("Selected id:", "imgLay5");
                break;
            case R.id.imgLay6:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay6);
                setBitmapDraw("f", 4, "");
                break;
            case R.id.imgLay7:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay7);
                setBitmapDraw("g", 4, "");
                break;
            case R.id.imgLay8:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay8);
                setBitmapDraw("h", 4, "");
                break;
            case R.id.imgLay9:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay9);
                setBitmapDraw("i", 4, "");
                break;
            case R.id.imgLay10:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay10);
                setBitmapDraw("j", 4, "");
                break;
            case R.id.imgLay11:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay11);
                setBitmapDraw("k", 4, "");
                break;
            case R.id.imgLay12:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay12);
                setBitmapDraw("l", 4, "");
                break;
            case R.id.imgLay13:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay13);
                setBitmapDraw("m", 4, "");
                break;
            case R.id.imgLay14:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay14);
                setBitmapDraw("n", 4, "");
                break;
            case R.id.imgLay15:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay15);
                setBitmapDraw("o", 4, "");
                break;
            case R.id.imgLay16:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay16);
                setBitmapDraw("p", 4, "");
                break;
            case R.id.imgLay17:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay17);
                setBitmapDraw("q", 4, "");
                break;
            case R.id.imgLay18:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay18);
                setBitmapDraw("r", 4, "");
                break;
            case R.id.imgLay19:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay19);
                setBitmapDraw("s", 4, "");
                break;
            case R.id.imgLay20:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay20);
                setBitmapDraw("t", 4, "");
                break;
            case R.id.imgLay21:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay21);
                setBitmapDraw("u", 4, "");
                break;
            case R.id.imgLay22:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay22);
                setBitmapDraw("v", 4, "");
                break;
            case R.id.imgLay23:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay23);
                setBitmapDraw("w", 4, "");
                break;
            case R.id.imgLay24:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay24);
                setBitmapDraw("x", 4, "");
                break;
            case R.id.imgLay25:


                drawView.selectedMode = Mode.PAINT;
                setSelectPattern(R.id.imgLay25);
                setBitmapDraw("y", 4, "");
                break;
            case R.id.save_img:
                // Panels are hidden and selections cleared before saving; disableAllFocus hides
                // every text sticker's buttons so they are not rendered into the saved image.
                layViewPen.setVisibility(View.INVISIBLE);
                sticker_gradient.setVisibility(View.INVISIBLE);
                image_stickerView.clearSelection();
                disableAllFocus();

                boolean result = saveImage();


                if (result) {
                    Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                    // PreviewScreen is started, the ad is shown if it has loaded, then this
                    // activity finishes, so returning from the preview does not come back here.
                    Intent intent = new Intent(this, PreviewScreen.class);
                    intent.putExtra("ImagePath", s_imgpath);
                    startActivity(intent);
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }


                    finish();
                }
                break;
            // Closes the sticker and paint panels, leaves PAINT mode, hides the font color bar and
            // opens the background chooser; the answer comes back as request 201.
            case R.id.back_images:
                isstickerimg = false;
                sticker_gradient.setVisibility(View.GONE);
                stickers_img.setImageResource(R.drawable.decoration);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                drawView.selectedMode = Mode.FALSE;
                fc_lay.setVisibility(View.GONE);

                Intent intent_back = new Intent(EditingScreen.this, SelectImageScreen.class);
                isbackimg = true;
                startActivityForResult(intent_back, 201);
                break;
            // Paint toggles the pen panel through ispaint, and the drawing view is brought to the
            // front so it gets touches. PAINT mode is set before the toggle, so turning the panel
            // off leaves the drawing view in PAINT mode.
            case R.id.paint_btn:

                isbackimg = false;
                bg_images.setImageResource(R.drawable.background);
                isstickerimg = false;
                sticker_gradient.setVisibility(View.GONE);
                stickers_img.setImageResource(R.drawable.decoration);
                drawView.selectedMode = Mode.PAINT;
                drawView.bringToFront();
                sticker_gradient.setVisibility(View.INVISIBLE);
                fc_lay.setVisibility(View.GONE);


                if (!ispaint) {
                    ispaint = true;
                    layViewPen.setVisibility(View.VISIBLE);
                    drawView.selectedMode = Mode.PAINT;
                    paint.setImageResource(R.drawable.gradient_press);
                } else {
                    ispaint = false;
                    layViewPen.setVisibility(View.GONE);
                    paint.setImageResource(R.drawable.gradient_normal);
                }

                break;
            // Stickers toggles the sticker strip through isstickerimg and sets the drawing view to
            // FALSE so touches reach the stickers.
            case R.id.stickers:

                isbackimg = false;
                bg_images.setImageResource(R.drawable.background);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                drawView.selectedMode = Mode.FALSE;
                layViewPen.setVisibility(View.INVISIBLE);

                fc_lay.setVisibility(View.GONE);

                if (!isstickerimg) {
                    isstickerimg = true;
                    sticker_gradient.setVisibility(View.VISIBLE);
                    stickers_img.setImageResource(R.drawable.decoration_press);
                } else {
                    isstickerimg = false;
                    sticker_gradient.setVisibility(View.GONE);
                    stickers_img.setImageResource(R.drawable.decoration);
                }
                break;
            // Opens the camera/gallery chooser overlay after closing the other panels; dialog_open
            // makes the back key inert until the overlay closes.
            case R.id.add_img:

                isstickerimg = false;
                sticker_gradient.setVisibility(View.GONE);
                stickers_img.setImageResource(R.drawable.decoration);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                drawView.selectedMode = Mode.FALSE;
                isbackimg = false;
                bg_images.setImageResource(R.drawable.background);
                fc_lay.setVisibility(View.GONE);
                dialog_display.setVisibility(View.VISIBLE);
                dialog_open = true;
                break;
            // Opens the text editor with no extras; a result for request 107 with ischangetext
            // false builds a brand new sticker.
            case R.id.add_text:

                isbackimg = false;
                bg_images.setImageResource(R.drawable.background);
                isstickerimg = false;
                sticker_gradient.setVisibility(View.GONE);
                stickers_img.setImageResource(R.drawable.decoration);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                drawView.selectedMode = Mode.FALSE;
                fc_lay.setVisibility(View.GONE);
                Intent textIntent = new Intent(this, NepaliTextAdd.class);
                startActivityForResult(textIntent, 107);
                break;

            // Opens the quote list without touching any panel state; the chosen quote comes back
            // as request 202.
            case R.id.add_qoutes:
                Intent i = new Intent(this, QuotesScreen.class);
                startActivityForResult(i, 202);
                break;
            case R.id.btndiclose:
                dialog_open = false;
                dialog_display.setVisibility(View.GONE);
                break;

            // The camera writes its photo to temp.jpg in the storage root; that file is decoded
            // when request 2 returns.
            case R.id.btn_camera:
                dialog_open = false;
                dialog_display.setVisibility(View.GONE);
                Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                startActivityForResult(takePictureFromCameraIntent, 2);
                break;
            // Picks from the system image collection; the result's URI is resolved to a file path
            // under request 1.
            case R.id.btn_gallery:
                dialog_open = false;
                dialog_display.setVisibility(View.GONE);
                Intent pictureActionIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );
                pictureActionIntent.setType("image/*");
                startActivityForResult(pictureActionIntent, 1);
                break;
        }
    }

    /**
     * Highlights the cell whose id matches _id with colorTheme and gives all the others the trans
     * color, so at most one cell looks selected.
     */
    public void setSelectPattern(int _id) {
        for (int i = 0; i < layArrPattern.length; i++) {
            if (layArrPattern[i].getId() == _id) {
                layArrPattern[i].setBackgroundColor(getResources().getColor(
                        R.color.colorTheme));
            } else {
                layArrPattern[i].setBackgroundColor(getResources().getColor(
                        R.color.trans));
            }
        }
    }

    /**
     * Builds drawable names from a prefix and an index, for example ("d", 4, "") gives d1, d2, d3,
     * d4. A non-empty fix appends fix1 and fix2, so the list holds cnt + 2 bitmaps. The same list
     * object is then handed to the drawing view again.
     */
    private void setBitmapDraw(String str, int cnt, String fix) {

        arr_btm.clear();
        for (int i = 0; i < cnt; i++) {
            arr_btm.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(str + String.valueOf(i + 1),
                    "drawable", getPackageName())));
        }
        if (!fix.equals("")) {
            for (int i = 0; i < 2; i++) {
                arr_btm.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("fix" + String.valueOf(i + 1),
                        "drawable", getPackageName())));
            }
        }
        drawView.setBitmap(arr_btm);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {// pen opacity, pen size and eraser seek bars

        switch (seekBar.getId()) {
            case R.id.seek_pen:
                // Maps progress to a view alpha of the whole drawing layer: 255 gives 1.0 and 128
                // gives about 0.5.
                drawView.setAlpha(progress / 255.0f);
                break;
            case R.id.pen_seek:
                if (progress != maximum) {
                    // Larger progress gives a thinner brush: size is 4 + 10 - progress, so 0 gives
                    // 14 and 6 gives 8.
                    drawView.setPenBrushSize(minimum + maximum - (step * progress));
                }
                break;
            case R.id.erase_seek:
                // Any change of the erase bar switches the drawing view into ERASE mode, even when
                // the user only wanted to read the size.
                erase_progress = progress;
                drawView.selectedMode = Mode.ERASE;

                break;
            default:
                break;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

    }

    public void onDialogDismissed(int dialogId) {

    }

    public void onColorSelected(int dialogId, int color) {
        // Clears the bitmap first so the chosen color, set as the view background, is visible.
        iv_background.setImageBitmap(null);
        iv_background.setBackgroundColor(color);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//extract the activity and show the processed result

        // The result blocks below are independent checks in sequence, and request 107 is handled
        // twice: this first block only deals with an edit that did not finish with RESULT_OK.
        if (requestCode == 107 && ischangetext) {
            ischangetext = false;
            // Back from an edit puts back the sticker that reopenTextScreen took off the canvas.
            if (RESULT_OK != resultCode && textArt.getParent() == null) {
                textArt.mRelativeLayoutBackground.addView(textArt.mRelativeLayoutGroup);
            }
        }
        if (RESULT_OK == resultCode) {
            if (requestCode == 107) {
                // New text sticker with white text and the placeholder text; the editor's values,
                // if any, replace these below.
                final TextSticker textArt = new TextSticker(this);
                // counter gives each text sticker a distinct view id starting at 1.
                // disableAllFocus finds stickers again through findViewById using these ids.
                counter++;
                textArt.setColorText(Color.WHITE);
                textArt.setId(counter);
                textArt.setnum(2);
                textArt.setstring("Double Tap To Enter Text");


                // Screens wider than 720 px get a 420 x 200 sticker, others 320 x 160.
                RelativeLayout.LayoutParams rel_btn = null;
                if (screen_width > 720) {
                    Log.e("1080p", "1080p");
                    rel_btn = new RelativeLayout.LayoutParams(420, 200);
                } else {
                    Log.e("720p", "720p");
                    rel_btn = new RelativeLayout.LayoutParams(320, 160);
                }


                // Margins scale a fixed point on a 720 x 1280 reference screen. On 1080 x 1920 the
                // left margin is 1080 * 200 / 720 = 300 and the top is 1920 * 260 / 1280 = 390; on
                // 720 x 1280 they are 180 and 250.
                if (screen_width > 720) {
                    rel_btn.leftMargin = screen_width * 200 / 720;
                    rel_btn.topMargin = screen_height * 260 / 1280;

                } else {
                    rel_btn.leftMargin = screen_width * 180 / 720;
                    rel_btn.topMargin = screen_height * 250 / 1280;
                }
                textArt.setLayoutParams(rel_btn);

                // The result must carry a "TEXT" extra; an empty text keeps the placeholder and
                // skips all styling.
                if (!data.getStringExtra("TEXT").equalsIgnoreCase("")) {
                    String text = data.getExtras().getString("TEXT");
                    // Shadow radius, x and y offsets default to 0 and the shadow color to red when
                    // the editor sent none; shadet_path is an asset path of a shader bitmap.
                    radius_temp = data.getIntExtra("IntenCity", 0);
                    dx_temp = data.getIntExtra("Anglex", 0);
                    dy_temp = data.getIntExtra("Angley", 0);
                    sh_color = data.getIntExtra("shadow_clr", Color.RED);
                    shadow_bmppath = data.getStringExtra("shadet_path");

                    if (!text.equals("")) {
                        textArt.setstring(text);
                        textArt.setColorText(data.getIntExtra("color_text", 0));
                        // Placed after setColorText, which runs settextEffects and, with
                        // textShadowColor still transparent, calls clearOuterShadows.
                        textArt.textViewArt.addOuterShadow(radius_temp, dx_temp, dy_temp, sh_color);

                        if (null != data.getStringExtra("font_type")) {
                            textArt.textViewArt.setTypeface(Typeface.createFromAsset(getAssets(), data.getStringExtra("font_type")));
                        }
                        // A shader bitmap is loaded only when a path was sent; an IOException is
                        // printed and the sticker keeps no shader.
                        if (null != shadow_bmppath) {
                            AssetManager assetManager = getAssets();

                            InputStream inputStream = null;

                            try {
                                inputStream = assetManager.open(shadow_bmppath);


                                Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                textArt.textViewArt.setShaderBitmap(mBitmap, shadow_bmppath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }


                // Hides the buttons on all existing text stickers before the new one is added,
                // then makes the new sticker the current one.
                disableAllFocus();
                image_stickerView.clearSelection();
                main_edit_view.addView(textArt);
                this.textArt = textArt;
                // On a click the sticker becomes current, shows the font color bar, closes every
                // other panel and hides all stickers' buttons. A drag calls performClick first and
                // then shows this sticker's buttons again, so only the touched sticker shows them.
                textArt.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        EditingScreen.textArt = textArt;
                        textArt.bringToFront();
                        image_stickerView.clearSelection();
                        fc_lay.setVisibility(View.VISIBLE);
                        isstickerimg = false;
                        sticker_gradient.setVisibility(View.GONE);
                        stickers_img.setImageResource(R.drawable.decoration);
                        ispaint = false;
                        layViewPen.setVisibility(View.GONE);
                        paint.setImageResource(R.drawable.gradient_normal);
                        ispaint = false;
                        layViewPen.setVisibility(View.GONE);
                        paint.setImageResource(R.drawable.gradient_normal);
                        drawView.selectedMode = Mode.FALSE;
                        isbackimg = false;
                        bg_images.setImageResource(R.drawable.background);
                        disableAllFocus();

                    }
                });
            }
        }
        if (RESULT_OK == resultCode) {
            if (requestCode == 202) {
                // The quote text arrives in the "sms" extra, read by quotesgenerate.
                quotesgenerate(data);

            }
        }

        // Re-applies the background from the static fields that SelectImageScreen set. The
        // "camera" branch keeps whatever background color was set before.
        if (requestCode == 201) {//result from the SelectImage screen
            if (RESULT_OK == resultCode) {

                if (which_type.equals("Assets")) {
                    iv_background.setBackgroundColor(Color.TRANSPARENT);
                    imageLoader.displayImage(universal_imagepath, iv_background);
                } else if (which_type.equals("camera")) {
                    iv_background.setImageBitmap(PhotoCropScreen.cropped_img);
                } else if (which_type.equals("color")) {
                    iv_background.setImageBitmap(null);
                    iv_background.setBackgroundColor(bgcolor);

                }
            } else {
                Log.e("Editing ", "Result Cancelled");
                isbackimg = false;
            }
        }


        // Resolves the picked URI to a path, trying getRealPathFromURI first and then
        // getPathFromUriLollipop; if both throw, a toast is shown and the path stays null.
        if ((requestCode == 1) && (data != null)) {//image picked from the gallery
            String realPath;
            Uri uri = data.getData();
            try {
                realPath = getRealPathFromURI(getApplicationContext(), uri);
            } catch (Exception ex) {
                try {
                    realPath = getPathFromUriLollipop(getApplicationContext(), uri);
                } catch (Exception eex) {
                    Toast.makeText(getApplicationContext(),
                            "Load Image failed. Try again",
                            Toast.LENGTH_SHORT).show();
                    realPath = null;

                }
            }
            try {
                Bitmap photo = BitmapFactory.decodeFile(realPath);
                Log.e("BIt", "width" + photo.getWidth());
                Log.e("BIt", "height" + photo.getHeight());
                // Halves both sides with nearest-neighbour scaling, for example 3000 x 4000
                // becomes 1500 x 2000, before adding it as a sticker; any failure in decoding or
                // scaling is logged and no sticker is added.
                photo = Bitmap.createScaledBitmap(photo, photo.getWidth() / 2,
                        photo.getHeight() / 2, false);
                Log.e("BIt", "width" + photo.getWidth());
                Log.e("BIt", "height" + photo.getHeight());
                image_stickerView.addSticker(new DrawableSticker(new BitmapDrawable(photo)));
                image_stickerView.bringToFront();
                if (textArt != null) {
                    disableAllFocus();

                }
            } catch (Exception e) {
                Log.e("err1", e.getMessage() + "-");
            }
        }
        // Any result other than cancelled decodes the photo from mFileTemp and adds it half-sized
        // as a sticker, the same way as the gallery path.
        if (requestCode == 2) {//photo taken with the camera
            if (resultCode == RESULT_CANCELED) {
                Log.e("Hi", "HI");
            } else {
                try {
                    Bitmap photo = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
                    Log.e("BIt", "width" + photo.getWidth());
                    Log.e("BIt", "height" + photo.getHeight());
                    photo = Bitmap.createScaledBitmap(photo, photo.getWidth() / 2,
                            photo.getHeight() / 2, false);
                    Log.e("BIt", "width" + photo.getWidth());
                    Log.e("BIt", "height" + photo.getHeight());
                    image_stickerView.addSticker(new DrawableSticker(new BitmapDrawable(photo)));
                    image_stickerView.bringToFront();
                    if (textArt != null) {
                        disableAllFocus();

                    }
                } catch (Exception e) {
                    Log.e("err1", e.getMessage() + "-");
                }
            }
        }
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {// get image path for gallery
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Queries only the DATA column; getColumnIndexOrThrow throws IllegalArgumentException when the
     * provider lacks it, and the caller turns that into the "Load Image failed" toast.
     */
    public static String getPathFromUriLollipop(Context context, Uri contentUri) {// fallback image path lookup via the data column
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    private void quotesgenerate(Intent data) {// adds the chosen quote as a text sticker

        final TextSticker textArt = new TextSticker(this);
        counter++;
        // Quote stickers start with red text; the size, placement and click behaviour match the
        // text editor's new sticker.
        textArt.setColorText(Color.RED);
        textArt.setId(counter);
        textArt.setnum(2);
        textArt.setstring("Double Tap To Enter Text");


        RelativeLayout.LayoutParams rel_btn = null;
        if (screen_width > 720) {
            Log.e("1080p", "1080p");
            rel_btn = new RelativeLayout.LayoutParams(420, 200);
        } else {
            Log.e("720p", "720p");
            rel_btn = new RelativeLayout.LayoutParams(320, 160);
        }


        if (screen_width > 720) {

            rel_btn.leftMargin = screen_width * 200 / 720;
            rel_btn.topMargin = screen_height * 260 / 1280;
        } else {
            rel_btn.leftMargin = screen_width * 180 / 720;
            rel_btn.topMargin = screen_height * 250 / 1280;
        }
        textArt.setLayoutParams(rel_btn);

        // The result must carry an "sms" extra; an empty quote keeps the placeholder text.
        if (!data.getStringExtra("sms").equalsIgnoreCase("")) {
            textArt.setstring(data.getStringExtra("sms"));
        }


        disableAllFocus();
        image_stickerView.clearSelection();
        main_edit_view.addView(textArt);
        this.textArt = textArt;
        textArt.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                EditingScreen.textArt = textArt;
                textArt.bringToFront();
                image_stickerView.clearSelection();
                fc_lay.setVisibility(View.VISIBLE);
                isstickerimg = false;
                sticker_gradient.setVisibility(View.GONE);
                stickers_img.setImageResource(R.drawable.decoration);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                ispaint = false;
                layViewPen.setVisibility(View.GONE);
                paint.setImageResource(R.drawable.gradient_normal);
                drawView.selectedMode = Mode.FALSE;
                isbackimg = false;
                bg_images.setImageResource(R.drawable.background);
                disableAllFocus();

            }
        });

    }

    private void reopenTextScreen() {// reopens the text editor with the selected sticker's settings
        Log.e("HI", "Onclick");
        Intent intent = new Intent(EditingScreen.this, NepaliTextAdd.class);
        // Set before the sticker is removed, so any result for request 107 is read as an edit of
        // an existing sticker.
        ischangetext = true;
        Log.e("radious", "Value " + textArt.textViewArt.getOuterShadowRadius());
        intent.putExtra("new_TEXT", textArt.getstring());
        // The text color is sent as a decimal String, unlike the shadow color, which goes as an
        // int.
        intent.putExtra("new_color", String.valueOf(textArt.getCurrentTextColor()));
        intent.putExtra("new_tr", textArt.textViewArt.getOuterShadowRadius());
        intent.putExtra("new_tx", textArt.textViewArt.getOuterShadowDx());
        intent.putExtra("new_ty", textArt.textViewArt.getOuterShadowDy());
        intent.putExtra("new_tcolor", textArt.textViewArt.getOuterShadowColor());
        intent.putExtra("new_tshader", textArt.textViewArt.getShaderPath());
        if (!textArt.isFree) {
            if (textArt.mOnCloseListener != null)
                textArt.mOnCloseListener.close();
            textArt.mRelativeLayoutBackground = (RelativeLayout) textArt.getParent();
            // Before the text editor reopens, this sticker is removed from the canvas. A result
            // with code 107 then builds a replacement sticker from the values put into the intent;
            // a cancelled one puts this sticker back.
            textArt.mRelativeLayoutBackground.performClick();
            textArt.mRelativeLayoutBackground.removeView(textArt.mRelativeLayoutGroup);

        }
        // Uses request 107, the same code as a new text, so ischangetext is the only thing telling
        // the two cases apart.
        startActivityForResult(intent, 107);
    }

    public class TextSticker extends RelativeLayout {// text sticker generate on the image


        /**
         * Copy of the text view's tag, read on each touch; a value of 2 shows the remove button.
         */
        public int textTag;
        public AutoResizeTextView textViewArt;
        public LayoutInflater mInflater;
        private boolean innerstroke;
        private Context mActivity;
        // Remove Button
        private Button mButtonRemove;
        // Rotate button
        private Button mButtonRotate;
        // Scale button
        private Button mButtonScale;
        // Round button
        private Button mButtonRound;
        private Button mButtonEdit;

        /**
         * Always this sticker itself; mRelativeLayoutBackground is its parent, re-read from
         * getParent on drag, rotate and remove, and kept by reopenTextScreen so a cancelled edit
         * can re-add the sticker.
         */
        private RelativeLayout mRelativeLayoutGroup;
        private RelativeLayout mRelativeLayoutBackground;
        private OnCloseListener mOnCloseListener;
        /**
         * mBaseX and mBaseY have a different meaning in each listener: finger offset from the
         * margins when dragging, start point when scaling, and start vector from the pivot when
         * rotating.
         */
        private int mBaseX;
        private int mBaseY;
        private int mBaseWidth;
        private int mBaseHeight;
        /**
         * Rotation pivot, the sticker centre in parent coordinates, taken at the press.
         */
        private int pivx;
        private int pivy;
        private float startDegree;

        /**
         * Margins at the start of a scale gesture; each move computes new margins from these, not
         * from the previous move.
         */
        private float mMarginLeft;
        private float mMarginTop;

        /**
         * When true, the touch listeners consume events without acting, and remove and edit do
         * nothing.
         */
        private boolean isFree = false;
        private float textStrokeWidth = 1;
        private int textColor = Color.BLACK;
        private int textShadowColor = Color.TRANSPARENT;
        private int textStrokeColor = Color.TRANSPARENT;
        private int textStrokeColorinner = Color.TRANSPARENT;
        private int textInnerShadowColor = Color.TRANSPARENT;

        private int textShadowXoffset = 5;
        private int textShadowYoffset = 5;

        /**
         * Gradient stops for the text; setColorText sets all three to 0, and the setGradient
         * methods set them and set textColor to 0.
         */
        private int color1 = 0;
        private int color2 = 0;
        private int color3 = 0;

        @SuppressLint("ClickableViewAccessibility")
        public TextSticker(final Context context) {
            super(context);
            mActivity = context;
            mRelativeLayoutGroup = this;
            // positional data for motion events
            mBaseX = 0;
            mBaseY = 0;
            pivx = 0;
            pivy = 0;
            // every new TextSticker inflates the contents and attaches to the local copy
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.text_art, this, true);

            // Default size; the callers replace these params with their own size and margins.
            mRelativeLayoutGroup.setLayoutParams(new RelativeLayout.LayoutParams(320, 160));
            // this contains the text
            textViewArt = (AutoResizeTextView) findViewById(R.id.textviewart);
            textViewArt.setText("Double Tap To Enter Text");
            textViewArt.setTextColor(textColor);
            textViewArt.setGravity(Gravity.CENTER);
            textViewArt.setEnableSizeCache(true);
            textViewArt.setTextSize(900);

            // buttons for the #TextSticker
            // R.id.close,R.id.rotate,R.id.zoom,R.id.outring respectively
            mButtonRemove = (Button) findViewById(R.id.close);
            mButtonRotate = (Button) findViewById(R.id.rotate);
            mButtonScale = (Button) findViewById(R.id.zoom);
            mButtonRound = (Button) findViewById(R.id.outring);
            mButtonEdit = (Button) findViewById(R.id.edit_text);


            // Returning false lets the text view run its default handling for editor actions.
            textViewArt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                    return false;
                }
            });

            // apply listener to textView for dragging around the parent(screen)
            textViewArt.setOnTouchListener(new OnTouchListener() {
                RelativeLayout.LayoutParams layoutParams;
                final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        // A double tap makes the text view clickable and selected without focus or
                        // cursor, and clears any of the four placeholder strings so it starts
                        // empty.
                        textViewArt.setFocusable(false);
                        textViewArt.setFocusableInTouchMode(false);
                        textViewArt.setClickable(true);
                        textViewArt.setSelected(true);
                        textViewArt.setCursorVisible(false);

                        if (textViewArt.getText().toString().equals("Double Tap To Enter His Name"))
                            textViewArt.setText("");
                        else if (textViewArt.getText().toString().equals("Double Tap To Enter Text"))
                            textViewArt.setText("");
                        else if (textViewArt.getText().toString().equals("Double Tap To Enter Her Name"))
                            textViewArt.setText("");
                        else if (textViewArt.getText().toString().equals("Double Tap To Enter Name"))
                            textViewArt.setText("");

                        return false;
                    }

                });

                public boolean onTouch(View view, MotionEvent event) {


                    // A free sticker consumes the event and does nothing with it.
                    if (isFree) return isFree;
                    layoutParams = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();

                    // A focused text view gets the touch itself, so no drag happens while it has
                    // focus.
                    if (textViewArt.isFocused()) {

                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // enable the buttons on selecting the text
                            mRelativeLayoutGroup.performClick();


                            // The tag must have been set through setnum before the first touch,
                            // since it is unboxed here.
                            textTag = (Integer) textViewArt.getTag();

                            if (textTag == 2) {
                                mButtonRemove.setVisibility(View.VISIBLE);
                            } else {
                                mButtonRemove.setVisibility(View.GONE);
                            }

                            mButtonRotate.setVisibility(View.VISIBLE);
                            mButtonScale.setVisibility(View.VISIBLE);
                            mButtonRound.setVisibility(View.VISIBLE);
                            mButtonEdit.setVisibility(View.VISIBLE);

                            // Offset between the finger and the margins. A finger at raw x 500
                            // with leftMargin 300 gives 200, so moving the finger to 560 sets
                            // leftMargin to 360.
                            mBaseX = (int) (event.getRawX() - layoutParams.leftMargin);
                            mBaseY = (int) (event.getRawY() - layoutParams.topMargin);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            mRelativeLayoutBackground = (RelativeLayout) getParent();

                            // The sticker may hang up to two thirds of its size past the left or
                            // top edge, and must keep a third inside on the right or bottom. With
                            // width 320 in a 1080 px parent, leftMargin is accepted between -213
                            // and 974; a move outside that range leaves that axis unchanged.
                            if (((x - mBaseX) > -(mRelativeLayoutGroup.getWidth() * 2 / 3))
                                    && ((x - mBaseX) < mRelativeLayoutBackground.getWidth() - mRelativeLayoutGroup.getWidth() / 3)) {
                                layoutParams.leftMargin = x - mBaseX;
                            }
                            if (((y - mBaseY) > -(mRelativeLayoutGroup.getHeight() * 2 / 3))
                                    && ((y - mBaseY) < mRelativeLayoutBackground.getHeight() - mRelativeLayoutGroup.getHeight() / 3)) {
                                layoutParams.topMargin = y - mBaseY;
                            }

                            // Large negative right and bottom margins keep RelativeLayout from
                            // squeezing the sticker when it nears the right or bottom edge.
                            layoutParams.rightMargin = -1000;
                            layoutParams.bottomMargin = -1000;
                            mRelativeLayoutGroup.setLayoutParams(layoutParams);
                            break;
                    }
                    mRelativeLayoutGroup.invalidate();
                    // Every event goes through the gesture detector so double taps are seen; its
                    // result becomes the return value.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // apply listener to zoom button for screen on the #TextSticker

            mButtonScale.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (isFree) return isFree;
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stores the press point, the sticker size and its margins; each move
                            // is measured from these.
                            mBaseX = x;
                            mBaseY = y;
                            mBaseWidth = mRelativeLayoutGroup.getWidth();
                            mBaseHeight = mRelativeLayoutGroup.getHeight();
                            int[] location = new int[2];
                            mRelativeLayoutGroup.getLocationOnScreen(location);

                            mMarginLeft = layoutParams.leftMargin;
                            mMarginTop = layoutParams.topMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Drag direction in degrees, moved into the range 0 to 360.
                            double angle = Math.toDegrees(Math.atan2(y - mBaseY, x - mBaseX));
                            if (angle < 0) {
                                angle += 360;
                            }
                            int xx = x - mBaseX;
                            int yy = y - mBaseY;
                            // alongWidth is the drag length times cos(drag angle minus rotation),
                            // which is the component along the sticker's width. With no rotation
                            // and a drag of (30, 0), alongWidth is 30, the width grows by 60 and
                            // leftMargin drops by 30.
                            double length = Math.sqrt(xx * xx + yy * yy);
                            int alongWidth = (int) (length * Math.cos(Math.toRadians(angle - mRelativeLayoutGroup.getRotation())));
                            // alongHeight uses sin of the same angle, giving the component along the
                            // sticker's height.
                            int alongHeight = (int) (length * Math.sin(Math.toRadians(angle - mRelativeLayoutGroup.getRotation())));
                            int i1 = mBaseWidth + alongWidth * 2;
                            int i2 = mBaseHeight + alongHeight * 2;
                            // Each axis only changes while its new size stays above 150 px. From a
                            // width of 320, a drag giving alongWidth -90 would give 140, so the
                            // width keeps its last accepted value.
                            if (i1 > 150) {
                                layoutParams.width = i1;
                                // The margin moves by the same amount the width grows on one side,
                                // so the sticker grows around its centre.
                                layoutParams.leftMargin = (int) (mMarginLeft - alongWidth);
                            }
                            if (i2 > 150) {
                                layoutParams.height = i2;
                                layoutParams.topMargin = (int) (mMarginTop - alongHeight);
                            }

                            mRelativeLayoutGroup.setLayoutParams(layoutParams);
                            mRelativeLayoutGroup.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                            // On release or cancel a long click is fired on the sticker.
                            mRelativeLayoutGroup.performLongClick();
                            break;
                    }

                    mRelativeLayoutGroup.invalidate();
                    textViewArt.reAdjust();
                    textViewArt.invalidate();
                    invalidate();
                    // Returning true keeps the move and up events coming to this button.
                    return true;
                }
            });

            // apply listener to rotate button for screen on the #TextSticker

            mButtonRotate.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {

                    if (isFree) return isFree;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();
                    mRelativeLayoutBackground = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    mRelativeLayoutBackground.getLocationOnScreen(location);

                    // Finger position is made relative to the parent so it can be compared with
                    // the margins.
                    int x = ((int) event.getRawX()) - location[0];
                    int y = ((int) event.getRawY()) - location[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startDegree = mRelativeLayoutGroup.getRotation();
                            // Pivot is the sticker centre in parent coordinates. y is measured
                            // upward from the pivot (pivy - y) so atan2 gives the usual
                            // counterclockwise angle.
                            pivx = layoutParams.leftMargin + getWidth() / 2;
                            pivy = layoutParams.topMargin + getHeight() / 2;
                            mBaseX = x - pivx;
                            mBaseY = pivy - y;

                            break;

                        case MotionEvent.ACTION_MOVE:
                            int y1 = pivy - y;
                            int x1 = x - pivx;
                            double angle = Math.toDegrees(Math.atan2(mBaseY, mBaseX));
                            double angle1 = Math.toDegrees(Math.atan2(y1, x1));
                            // Degree is the start angle minus the current one. Pressing to the
                            // right of centre (0 degrees) and moving above it (90 degrees) gives
                            // -90, turning the sticker counterclockwise on screen.
                            int degree = (int) (angle - angle1);
                            mRelativeLayoutGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            // The remainder keeps the rotation between -360 and 360.
                            mRelativeLayoutGroup.setRotation((startDegree + degree) % 360);
                            break;
                    }

                    mRelativeLayoutGroup.invalidate();
                    textViewArt.invalidate();
                    textViewArt.reAdjust();
                    return true;
                }
            });

            // set remove listener for remove button
            mButtonRemove.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    // The close listener runs first, then a click on the parent, then the sticker
                    // leaves the parent.
                    if (!isFree) {
                        if (mOnCloseListener != null)
                            mOnCloseListener.close();
                        mRelativeLayoutBackground = (RelativeLayout) getParent();
                        mRelativeLayoutBackground.performClick();
                        mRelativeLayoutBackground.removeView(mRelativeLayoutGroup);
                    }

                }
            });

            mButtonEdit.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    // Editing goes through reopenTextScreen, which reads the outer static textArt
                    // and not necessarily this sticker.
                    if (!isFree) {
                        reopenTextScreen();

                    }

                }
            });
        }

        // using interface callback to communicate with the parent RelativeLayout
        public void setOnCloseListener(OnCloseListener mOnCloseListener) {
            this.mOnCloseListener = mOnCloseListener;
        }

        /**
         * Puts the sticker at a random margin up to 400 px short of the parent's size; a parent of
         * 1000 px gives margins from 0 to 600, and one smaller than 400 px gives a negative
         * margin.
         */
        public void setLocation() {
            mRelativeLayoutBackground = (RelativeLayout) getParent();
            Log.e("size", "h" + mRelativeLayoutBackground.getHeight() + " w" + mRelativeLayoutBackground.getWidth());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();
            layoutParams.topMargin = (int) (Math.random() * (mRelativeLayoutBackground.getHeight() - 400));
            layoutParams.leftMargin = (int) (Math.random() * (mRelativeLayoutBackground.getWidth() - 400));

            mRelativeLayoutGroup.setLayoutParams(layoutParams);
        }

        public void setstring(String st) {
            textViewArt.setText(st);

        }

        public void setTextViewId() {
        }

        public String getstring() {
            return textViewArt.getText().toString();
        }

        public int getCurrentTextColor() {
            return textViewArt.getCurrentTextColor();
        }

        /**
         * Hides all five buttons and makes the text view non-focusable and non-clickable; the
         * remove button is GONE while the others are INVISIBLE and keep their space in the layout.
         */
        public void disableAll() {
            mButtonRemove.setVisibility(View.GONE);
            mButtonRotate.setVisibility(View.INVISIBLE);
            mButtonScale.setVisibility(View.INVISIBLE);
            mButtonRound.setVisibility(View.INVISIBLE);
            mButtonEdit.setVisibility(View.INVISIBLE);

            textViewArt.setFocusable(false);
            textViewArt.setFocusableInTouchMode(false);
            textViewArt.setClickable(false);
            textViewArt.setSelected(false);
            textViewArt.setCursorVisible(false);

        }

        public void setFree(boolean isFree) {
            this.isFree = isFree;
        }


        /**
         * Changes the alpha of the text view only, not of the buttons or the whole sticker.
         */
        public void adjustOpacity(float opacity) {
            textViewArt.setAlpha(opacity);
        }

        public float getOpacity() {
            return textViewArt.getAlpha();
        }

        public void setTextGravity(int gravity) {
            // Vertical centring is always added, so Gravity.LEFT gives text on the left and
            // centred vertically.
            textViewArt.setGravity(gravity | Gravity.CENTER_VERTICAL);
            mRelativeLayoutGroup.performLongClick();

        }

        public void setFont(Typeface face) {
            textViewArt.setTypeface(face);
            textViewArt.reAdjust();
            mRelativeLayoutGroup.performLongClick();
        }

        public void setColorText(int color) {
            // A solid color resets the three gradient stops to 0 before effects are applied again,
            // then sets the text color last.
            textColor = color;
            color1 = 0;
            color2 = 0;
            color3 = 0;
            settextEffects();
            textViewArt.setTextColor(textColor);
        }

        public TextPaint getPaint() {
            return textViewArt.getPaint();
        }


        public void setGradient(int topcolor, int centercolor, int bottomcolor) {
            // The first settextEffects re-applies the old state; the second applies the new stops.
            settextEffects();
            textColor = 0;
            color1 = topcolor;
            color2 = centercolor;
            color3 = bottomcolor;
            settextEffects();
        }

        /**
         * Changes one stop and keeps the other two, so a gradient can be built up one stop at a
         * time.
         */
        public void setGradientTop(int topcolor) {
            settextEffects();
            textColor = 0;
            color1 = topcolor;
            settextEffects();
        }

        public void setGradientCenter(int centercolor) {
            settextEffects();
            textColor = 0;
            color2 = centercolor;
            settextEffects();
        }

        public void setGradientBottom(int bottomcolor) {
            settextEffects();
            textColor = 0;
            color3 = bottomcolor;
            settextEffects();
        }

        public void setStrokeSize(float size) {
            textStrokeWidth = size;
            settextEffects();
        }

        public void setStrokeEffect(int textStrokeColor, float size) {
            textStrokeWidth = size;
            this.textStrokeColor = textStrokeColor;
            settextEffects();
        }

        public void setnum(int c) {
            // The tag is read back as an Integer on each touch and in disableAllFocus; 2 shows the
            // remove button and restores the placeholder when the text is empty.
            textViewArt.setTag(c);
        }


        public void setStrokeColor(int color) {
            textStrokeColor = color;
            settextEffects();
        }

        public void removeinnerstroke() {
            innerstroke = false;
            textViewArt.removeinnerstroke();
        }

        public float getStrokeWidth() {
            return textViewArt.getStrokeWidth();
        }

        public void setShadowColor(int color) {
            textShadowColor = color;
            settextEffects();
        }

        /**
         * Transparent removes inner shadows; any other color adds one with radius 5 at the current
         * offsets. The color is stored so the no-argument overload can apply it again.
         */
        public void setInnerShadowColor(int color) {
            if (color == Color.TRANSPARENT) {
                textViewArt.clearInnerShadows();
            } else {
                textViewArt.addInnerShadow(5, textShadowXoffset, textShadowYoffset, color);
            }
            textInnerShadowColor = color;
        }

        public void setInnerShadowColor() {
            if (textInnerShadowColor == Color.TRANSPARENT) {
                textViewArt.clearInnerShadows();
            } else {
                textViewArt.addInnerShadow(5, textShadowXoffset, textShadowYoffset, textInnerShadowColor);
            }

        }

        /**
         * The new offsets reach the outer shadow through settextEffects; the inner shadow keeps
         * its offsets until setInnerShadowColor runs again.
         */
        public void setOffSet(int dx, int dy) {
            textShadowXoffset = dx;
            textShadowYoffset = dy;
            settextEffects();
        }

        public void settextEffects() {
            // Re-applies every stored effect from the fields: gradient stops, outer shadow with
            // radius 10 or none when the shadow color is transparent, and outer stroke. Then it
            // redraws and re-adjusts the text.
            textViewArt.setGradient(color1, color2, color3);


            if (textShadowColor != Color.TRANSPARENT) {
                textViewArt.addOuterShadow(10, textShadowXoffset, textShadowYoffset, textShadowColor);
            } else {
                textViewArt.clearOuterShadows();
            }


            textViewArt.setOuterStroke(textStrokeWidth, textStrokeColor);

            mRelativeLayoutGroup.invalidate();
            textViewArt.invalidate();
            textViewArt.reAdjust();
            invalidate();

        }


    }

    //Callback interface for sticker when closed (to remove the current sticker )

    interface OnCloseListener {
        /**
         * Called by the remove button and by reopenTextScreen just before the sticker leaves its
         * parent, when a listener has been set.
         */
        void close();
    }


    @Override
    public void onBackPressed() {// asks before leaving without saving
        // While the chooser overlay is open, back does nothing, and the overlay stays until its
        // close button is used.
        if (!dialog_open) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes returns to SelectImageScreen and finishes this activity without
                            // saving; No only closes the dialog.
                            Intent main = new Intent(EditingScreen.this, SelectImageScreen.class);

                            startActivity(main);
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.cancel();
                            break;
                    }
                }
            };


            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("Are you sure to exit without saving work ?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();

            // Styling happens after show, since the message view and buttons can only be found
            // once the dialog is displayed.
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            Button btn_yes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btn_no = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Typeface face = Typeface.createFromAsset(getAssets(), "typeface/poppins_regular.otf");
            textView.setTypeface(face);
            btn_yes.setTypeface(face);
            btn_no.setTypeface(face);
            textView.setTextSize(18);
            btn_no.setTextSize(16);
            btn_yes.setTextSize(16);
            btn_yes.setTextColor(Color.BLACK);
            btn_no.setTextColor(Color.BLACK);

        }

    }


    private void getAssetStickerNames(String strName) {// collects the font asset paths

        font_listname.clear();
        font_list.clear();
        AssetManager assetManager = getAssets();
        String[] files = null;

        try {
            // An IOException leaves files null for the loop below.
            files = assetManager.list(strName);// get all fonts from the Assets folder
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            font_list.add("assets://" + strName + "/" + files[i]);
            font_listname.add(strName + "/" + files[i]);
        }
    }

    private void disableAllFocus() {// disable focus for all stickers and edited positions
        int childcount = main_edit_view.getChildCount();
        for (int i = 0; i < childcount; i++) {
            if (main_edit_view.getChildAt(i) instanceof TextSticker) {
                // The sticker is found again through findViewById with its counter id, so ids from
                // counter must stay unique within the activity's views.
                TextSticker textSticker = (TextSticker) findViewById(main_edit_view.getChildAt(i).getId());
                textSticker.disableAll();
                // A sticker with tag 2 and empty text gets the placeholder back, so it stays
                // visible and can be double tapped again.
                if (textSticker.textViewArt.getText().toString().isEmpty()
                        && ((Integer) textSticker.textViewArt.getTag()).intValue() == 2)
                    textSticker.setstring("Double Tap To Enter Text");
                hideKeyboard(this);
            }
        }

    }

    public static void hideKeyboard(Activity context) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null and the catch swallows the
            // resulting exception, so nothing happens.
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Shows one row per font path, each drawing the same sample text in its own typeface; a click
     * applies that font to the selected text sticker.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

        private List<String> font_list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtView;

            public MyViewHolder(View view) {
                super(view);
                txtView = (TextView) view.findViewById(R.id.ffont1);

            }
        }

        public FontAdapter(ArrayList<String> font_list) {
            this.font_list = font_list;

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fontitem, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

            holder.txtView.setText("कखग");
            // A Typeface is created from assets on every bind; nothing is cached between binds.
            holder.txtView.setTypeface(Typeface.createFromAsset(EditingScreen.this.getApplication().getAssets(), font_list.get(position)));
            holder.txtView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textArt != null) {
                        // position is captured when the row is bound; the outer font_listname is
                        // the same list object the adapter was built with, so the index matches.
                        textArt.textViewArt.setTypeface(Typeface.createFromAsset(getAssets(), font_listname.get(position)));

                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            // Item count follows the list filled by getAssetStickerNames, so an empty font folder
            // shows an empty row.
            return font_list.size();
        }
    }
}
