/*
 * Runs a birthday cake photo editor. The editing area holds a cake image loaded from the static
 * bd_imgpath, a user photo moved by touch, bitmap stickers on a StickerView, movable text stickers
 * and a brush layer painted with pattern bitmaps. The tool buttons in onClick switch between these
 * modes by clearing the other tools' flags, panels and icons. Other screens are opened with
 * request code 1 (gallery photo), 2 (cake choice) or 3 (add or edit text), and onActivityResult
 * applies their results. Several fields are static and shared with those screens, above all
 * textArt, which the color bar, the font list and the edit action all act on. Saving first hides
 * every selection handle, then renders the editing area into a JPEG, registers the file with the
 * media scanner and passes its path to the preview screen.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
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

import mitalio.miwakq.soahd.Constants;
import mitalio.miwakq.soahd.DrawingView;
import mitalio.miwakq.soahd.R;
import mitalio.miwakq.soahd.addSticker.DrawableSticker;
import mitalio.miwakq.soahd.addSticker.StickerView;
import mitalio.miwakq.soahd.addtext.AutoResizeTextView;
import mitalio.miwakq.soahd.multitouchLibrary.MultiTouchListener;

/**
 * Clicks on each tool button and on each of the 25 pattern cells come to onClick, and all three
 * seek bars report to onProgressChanged; both methods switch on the view id to pick the action.
 */
public class BirthdayEditingScreen extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * bd_imgpath is the cake image URI passed to the image loader in onCreate and again after
     * request 2 succeeds. It is never assigned in this class.
     */
    public static String bd_imgpath, user_imgpath;
    /**
     * Static, so it outlives the activity. onDestroy nulls it, along with resizeerase_Seek and
     * textArt, so these fields stop pointing at the destroyed screen's views.
     */
    public static StickerView img_stickerView;
    AssetManager photo_assetManage;
    InputStream photo_stream;
    /**
     * Set to true when the cake picker is opened. This class never sets it back to false.
     */
    public static boolean incake = false;
    /**
     * True only between reopenTextScreen and the request 3 result. onActivityResult reads it to
     * tell an edit from a new text, then resets it.
     */
    public static boolean inchangetext = false;
    int statusBarHeight;
    ImageLoader imgload;
    private StickerAdapter stickerAdapter;
    private BDFontAdapter bdfontAdapter;
    ImageView cake, changeimage, back, decoration, glitter, save_image, insert_text;
    DrawingView drawView;
    public static SeekBar resizeerase_Seek;
    public static TextSticker textArt;
    private ColorSeekBar bdeColorSeekBar;
    /**
     * Toggle states for the sticker strip and the paint panel. Each tool button clears the other
     * tool's flag and hides its panel, so the two are not left open together.
     */
    boolean insticker = false, inglitter = false;
    ImageView display_image, user_displayiv;
    RecyclerView sticker_displayview, bdfont_disview;
    LinearLayout glitter_view, bfc_lay;
    Uri mphotoUri;
    ArrayList<String> photo_stcimage = new ArrayList<>();
    ArrayList<String> photo_stcimagename = new ArrayList<>();
    RelativeLayout bd_editingview;
    SeekBar size_seek;
    private SeekBar opacity_seek;
    /**
     * Brush size range for size_seek. The bar's max becomes (10 - 4) / 1 = 6, and
     * onProgressChanged maps each progress value to a pen size.
     */
    int maximum = 10;
    int minimum = 4;
    int step = 1;
    String s_imgpath;
    private ArrayList<View> my_view;
    /**
     * Outer shadow radius, x and y offsets, shadow color and shader asset path, as read from the
     * last add-text result in textgenerate.
     */
    int bradius_temp, bdx_temp, bdy_temp, bsh_color;
    String bshadow_bmppath;
    /**
     * Pixel size of the display, read once in onCreate. A width over 720 picks the larger margins
     * and text box sizes.
     */
    private int screen_width;
    private int screen_height;
    /**
     * Output folder returned by createFolders. saveImage writes each new JPEG into it.
     */
    private File folder_gallery;

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // These static fields would otherwise keep references to views of a finished activity.
        // Clearing them lets those views be released.
        img_stickerView = null;
        resizeerase_Seek = null;
        textArt = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A new interstitial is created and loaded on every resume. The one before it is
        // destroyed here, and onDestroy destroys the last one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
        interstitialAd.loadAd();
        super.onResume();
    }


    /**
     * The 25 pattern cells, stored in order imgLay1 to imgLay25 by draw_content. setSelectPattern
     * walks every slot, so draw_content must fill all of them first.
     */
    private View[] drawPattern = new View[25];
    /**
     * Brush bitmaps handed to drawView.setBitmap. setBitmapDraw clears and refills this same list.
     */
    ArrayList<Bitmap> arry_drawbmp = new ArrayList<>();
    private int counter = 0; // for each text view you create..
    boolean isphotoEffectable = false;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthdayeditingscreen);
        // The loader must be configured before the displayImage call further down, because
        // ImageLoader refuses to display before it is initialised.
        initImageLoader();
        photo_assetManage = getAssets();
        folder_gallery = createFolders();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_height = metrics.heightPixels;
        screen_width = metrics.widthPixels;
        back = (ImageView) findViewById(R.id.btn_back);
        display_image = (ImageView) findViewById(R.id.bd_disimg);
        user_displayiv = (ImageView) findViewById(R.id.user_image);
        decoration = (ImageView) findViewById(R.id.bdstickers);
        changeimage = (ImageView) findViewById(R.id.change_img);
        cake = (ImageView) findViewById(R.id.cake_images);
        save_image = (ImageView) findViewById(R.id.bd_done);
        glitter = (ImageView) findViewById(R.id.glitter_btn);
        insert_text = (ImageView) findViewById(R.id.inserttext_btn);
        sticker_displayview = (RecyclerView) findViewById(R.id.stickerdisplayview);
        img_stickerView = (StickerView) findViewById(R.id.img_stckview);
        glitter_view = (LinearLayout) findViewById(R.id.glitterview);
        bfc_lay = (LinearLayout) findViewById(R.id.bfont_colorlay);
        drawView = (DrawingView) findViewById(R.id.drawingview);
        size_seek = (SeekBar) findViewById(R.id.scale_seek);
        resizeerase_Seek = (SeekBar) findViewById(R.id.erase_seek);
        opacity_seek = (SeekBar) findViewById(R.id.opacity_pen);
        bdeColorSeekBar = (ColorSeekBar) findViewById(R.id.beditcolorSlider);
        bdeColorSeekBar.setMaxPosition(100);
        bdeColorSeekBar.setShowAlphaBar(false);
        bdeColorSeekBar.setThumbHeight(30);
        bdeColorSeekBar.setBarHeight(10);
        bdfont_disview = (RecyclerView) findViewById(R.id.bfont_view);
        LinearLayoutManager bdlinearLayoutManager_user = new LinearLayoutManager(BirthdayEditingScreen.this, LinearLayoutManager.HORIZONTAL, false);
        bdfont_disview.setLayoutManager(bdlinearLayoutManager_user);
        // Fills the shared lists with the font folder, so the font adapter built next gets asset
        // paths that Typeface.createFromAsset can open.
        getAssetStickerNames("typeface/font_nepali");
        bdfontAdapter = new BDFontAdapter(photo_stcimagename);
        bdfont_disview.setAdapter(bdfontAdapter);
        size_seek.setOnSeekBarChangeListener(this);
        resizeerase_Seek.setOnSeekBarChangeListener(this);
        opacity_seek.setOnSeekBarChangeListener(this);
        size_seek.setMax((maximum - minimum) / step);
        decoration.setOnClickListener(this);
        changeimage.setOnClickListener(this);
        cake.setOnClickListener(this);
        glitter.setOnClickListener(this);
        save_image.setOnClickListener(this);
        back.setOnClickListener(this);
        insert_text.setOnClickListener(this);
        // The photo can be dragged and resized by touch. The paint toggle sets a new listener
        // again when paint mode ends.
        user_displayiv.setOnTouchListener(new MultiTouchListener());
        bd_editingview = (RelativeLayout) findViewById(R.id.bd_edit_view);
        // Looks up the platform's status bar height resource by name. If it is not found,
        // statusBarHeight stays 0 and falls into the short-bar case below.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.e("statusBarHeight", "---> " + statusBarHeight);
        }
        // Screens wider than 720 px get 125 px top and bottom margins on the editing area when the
        // status bar is at most 60 px tall, and 100 px when it is taller. Narrower screens get 30
        // px. For example, a 1080 px wide screen with a 63 px status bar gets 100 px margins.
        if (screen_width > 720) {
            Log.e("1080p", "1080p");
            Log.e("Device", "Width is" + screen_width);
            if (statusBarHeight <= 60) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bd_editingview.getLayoutParams();
                param.setMargins(0, 125, 0, 125);
                bd_editingview.setLayoutParams(param);
            } else {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bd_editingview.getLayoutParams();
                param.setMargins(0, 100, 0, 100);
                bd_editingview.setLayoutParams(param);
            }
        } else {
            Log.e("720", "720p");
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bd_editingview.getLayoutParams();
            param.setMargins(0, 30, 0, 30);
            bd_editingview.setLayoutParams(param);
        }
        LinearLayoutManager linearLayoutManager_user = new LinearLayoutManager(BirthdayEditingScreen.this, LinearLayoutManager.HORIZONTAL, false);
        sticker_displayview.setLayoutManager(linearLayoutManager_user);

        imgload.displayImage(bd_imgpath, display_image);
        my_view = new ArrayList<>();
        draw_content();

        // Each color change goes straight to the current text sticker. If no text sticker exists
        // yet, the color is dropped.
        bdeColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int i, int i1, int i2) {
                Log.e("Color", "Color");
                int bdfontcolor = bdeColorSeekBar.getColor();
                if (textArt != null)
                    textArt.textViewArt.setTextColor(bdfontcolor);

            }
        });
    }

    /**
     * Connects the 25 pattern cells to onClick and loads the default brush bitmaps o1 to o4.
     * drawView is left in Mode.FALSE, so nothing is painted until the paint tool is turned on.
     */
    private void draw_content() {
        drawView.selectedMode = DrawingView.Mode.FALSE;
        drawPattern[0] = findViewById(R.id.imgLay1);
        drawPattern[1] = findViewById(R.id.imgLay2);
        drawPattern[2] = findViewById(R.id.imgLay3);
        drawPattern[3] = findViewById(R.id.imgLay4);
        drawPattern[4] = findViewById(R.id.imgLay5);
        drawPattern[5] = findViewById(R.id.imgLay6);
        drawPattern[6] = findViewById(R.id.imgLay7);
        drawPattern[7] = findViewById(R.id.imgLay8);
        drawPattern[8] = findViewById(R.id.imgLay9);
        drawPattern[9] = findViewById(R.id.imgLay10);
        drawPattern[10] = findViewById(R.id.imgLay11);
        drawPattern[11] = findViewById(R.id.imgLay12);
        drawPattern[12] = findViewById(R.id.imgLay13);
        drawPattern[13] = findViewById(R.id.imgLay14);
        drawPattern[14] = findViewById(R.id.imgLay15);
        drawPattern[15] = findViewById(R.id.imgLay16);
        drawPattern[16] = findViewById(R.id.imgLay17);
        drawPattern[17] = findViewById(R.id.imgLay18);
        drawPattern[18] = findViewById(R.id.imgLay19);
        drawPattern[19] = findViewById(R.id.imgLay20);
        drawPattern[20] = findViewById(R.id.imgLay21);
        drawPattern[21] = findViewById(R.id.imgLay22);
        drawPattern[22] = findViewById(R.id.imgLay23);
        drawPattern[23] = findViewById(R.id.imgLay24);
        drawPattern[24] = findViewById(R.id.imgLay25);

        drawPattern[0].setOnClickListener(this);
        drawPattern[1].setOnClickListener(this);
        drawPattern[2].setOnClickListener(this);
        drawPattern[3].setOnClickListener(this);
        drawPattern[4].setOnClickListener(this);
        drawPattern[5].setOnClickListener(this);
        drawPattern[6].setOnClickListener(this);
        drawPattern[7].setOnClickListener(this);
        drawPattern[8].setOnClickListener(this);
        drawPattern[9].setOnClickListener(this);
        drawPattern[10].setOnClickListener(this);
        drawPattern[11].setOnClickListener(this);
        drawPattern[12].setOnClickListener(this);
        drawPattern[13].setOnClickListener(this);
        drawPattern[14].setOnClickListener(this);
        drawPattern[15].setOnClickListener(this);
        drawPattern[16].setOnClickListener(this);
        drawPattern[17].setOnClickListener(this);
        drawPattern[18].setOnClickListener(this);
        drawPattern[19].setOnClickListener(this);
        drawPattern[20].setOnClickListener(this);
        drawPattern[21].setOnClickListener(this);
        drawPattern[22].setOnClickListener(this);
        drawPattern[23].setOnClickListener(this);
        drawPattern[24].setOnClickListener(this);
        /////////////////// GRADIENT PATTERN///////////////////
        arry_drawbmp.add(BitmapFactory.decodeResource(getResources(), R.drawable.o1));
        arry_drawbmp.add(BitmapFactory.decodeResource(getResources(), R.drawable.o2));
        arry_drawbmp.add(BitmapFactory.decodeResource(getResources(), R.drawable.o3));
        arry_drawbmp.add(BitmapFactory.decodeResource(getResources(), R.drawable.o4));
        drawView.setBitmap(arry_drawbmp);
        /////////////////// GRADIENT PATTERN END///////////////////
    }

    /**
     * Sets up the shared ImageLoader singleton with memory and disk caching. It also clears each
     * target view before its image loads, so a reused sticker cell is blank rather than showing
     * its previous image.
     */
    private void initImageLoader() {
        imgload = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgload.init(configuration);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // Closes the sticker strip, the paint panel and the font panel and resets their icons,
            // then opens the cake picker. Request code 2 routes the result to the case that
            // reloads the cake image.
            case R.id.cake_images:
                insticker = false;
                decoration.setImageResource(R.drawable.decoration);
                sticker_displayview.setVisibility(View.GONE);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                glitter.setImageResource(R.drawable.gradient_normal);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                drawView.selectedMode = DrawingView.Mode.FALSE;
                drawView.setEnabled(false);
                glitter.setImageResource(R.drawable.gradient_normal);
                bfc_lay.setVisibility(View.GONE);
                i = new Intent(this, BirthdayImageScreen.class);
                incake = true;
                startActivityForResult(i, 2);
                break;
            // inchangetext stays false on this path, so a cancelled result leaves the editing area
            // as it was.
            case R.id.inserttext_btn:
                startActivityForResult(new Intent(this, BirthdayAddTextScreen.class), 3);
                break;
            case R.id.change_img:
                insticker = false;
                decoration.setImageResource(R.drawable.decoration);
                sticker_displayview.setVisibility(View.GONE);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                glitter.setImageResource(R.drawable.gradient_normal);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                drawView.setEnabled(false);
                bfc_lay.setVisibility(View.GONE);
                drawView.selectedMode = DrawingView.Mode.FALSE;
                glitter.setImageResource(R.drawable.gradient_normal);
                // Asks any gallery app for an image. onActivityResult turns the request 1 result
                // into a file path.
                i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, 1);
                break;
            case R.id.glitter_btn:
                insticker = false;
                decoration.setImageResource(R.drawable.decoration);
                sticker_displayview.setVisibility(View.GONE);
                bfc_lay.setVisibility(View.GONE);
                // The first tap asks for confirmation, and only Yes turns paint mode on. A second
                // tap, with inglitter true, turns paint mode off without asking.
                if (!inglitter) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    inglitter = true;
                                    drawView.setVisibility(View.VISIBLE);
                                    glitter_view.setVisibility(View.VISIBLE);
                                    drawView.selectedMode = DrawingView.Mode.PAINT;
                                    drawView.setEnabled(true);
                                    glitter.setImageResource(R.drawable.gradient_press);
                                    dialog.cancel();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                            }
                        }
                    };
                    final AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("Before apply paint effect you should fix the image on cake")
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                    // The message view and buttons are looked up only after show(). AlertDialog
                    // creates them when it is shown, and before that getButton returns null.
                    TextView messageText = dialog.findViewById(android.R.id.message);
                    Button btnYes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button btnNo = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    messageText.setTextSize(18);
                    btnNo.setTextSize(16);
                    btnYes.setTextSize(16);
                    Typeface font = Typeface.createFromAsset(getAssets(), "typeface/poppins_regular.otf");
                    messageText.setTypeface(font);
                    btnYes.setTypeface(font);
                    btnNo.setTypeface(font);
                    btnYes.setTextColor(getResources().getColor(R.color.colorTheme));
                    btnNo.setTextColor(getResources().getColor(R.color.colorTheme));
                } else {
                    inglitter = false;
                    glitter_view.setVisibility(View.GONE);
                    drawView.setEnabled(false);
                    // A new MultiTouchListener is put on the photo when paint mode ends, so its
                    // gestures start again with fresh listener state.
                    user_displayiv.setOnTouchListener(new MultiTouchListener());
                    drawView.selectedMode = DrawingView.Mode.FALSE;
                    glitter.setImageResource(R.drawable.gradient_normal);
                }
                break;
            case R.id.bdstickers:
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                glitter.setImageResource(R.drawable.gradient_normal);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                drawView.setEnabled(false);
                drawView.selectedMode = DrawingView.Mode.FALSE;
                glitter.setImageResource(R.drawable.gradient_normal);
                bfc_lay.setVisibility(View.GONE);
                // Opening the strip reloads the "symbol" asset folder into the shared lists and
                // builds a new adapter on them. The sticker click handler later reads the same
                // lists by position.
                if (!insticker) {
                    insticker = true;
                    sticker_displayview.setVisibility(View.VISIBLE);
                    decoration.setImageResource(R.drawable.decoration_press);
                    getAssetStickerNames("symbol");
                    stickerAdapter = new StickerAdapter(photo_stcimage);
                    sticker_displayview.setAdapter(stickerAdapter);
                    stickerAdapter.notifyDataSetChanged();
                } else {
                    insticker = false;
                    decoration.setImageResource(R.drawable.decoration);
                    sticker_displayview.setVisibility(View.GONE);
                }
                break;
            case R.id.bd_done:
                // Selection frames and text-sticker handles are hidden first, because
                // getFrameBitmap captures whatever is visible in the editing area.
                img_stickerView.clearSelection();
                disableAllFocus();
                if (saveImage()) {

                    Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                    Intent previewIntent = new Intent(this, PreviewScreen.class);
                    previewIntent.putExtra("ImagePath", s_imgpath);
                    startActivity(previewIntent);
                    // The ad is shown only if the load started in onResume has finished. Either
                    // way the preview starts and this activity finishes.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                    finish();
                }
                break;
            // Each pattern cell turns painting on, highlights itself and loads four brush bitmaps
            // named after its letter. imgLay3 loads drawables c1 to c4, and imgLay25 loads y1 to
            // y4.
            case R.id.imgLay1:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay1);
                setBitmapDraw("a", 4, "");
                Log.e("Selected id:", "imgLay1");
                break;
            case R.id.imgLay2:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay2);
                setBitmapDraw("b", 4, "");
                Log.e("Selected id:", "imgLay2");
                break;
            case R.id.imgLay3:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay3);
                setBitmapDraw("c", 4, "");
                Log.e("Selected id:", "imgLay3");
                break;
            case R.id.imgLay4:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay4);
                setBitmapDraw("d", 4, "");
                Log.e("Selected id:", "imgLay4");
                break;
            case R.id.imgLay5:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay5);
                setBitmapDraw("e", 4, "");
                Log.e("Selected id:", "imgLay5");
                break;
            case R.id.imgLay6:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay6);
                setBitmapDraw("f", 4, "");
                break;
            case R.id.imgLay7:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay7);
                setBitmapDraw("g", 4, "");
                break;
            case R.id.imgLay8:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay8);
                setBitmapDraw("h", 4, "");
                break;
            case R.id.imgLay9:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay9);
                setBitmapDraw("i", 4, "");
                break;
            case R.id.imgLay10:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay10);
                setBitmapDraw("j", 4, "");
                break;
            case R.id.imgLay11:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay11);
                setBitmapDraw("k", 4, "");
                break;
            case R.id.imgLay12:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay12);
                setBitmapDraw("l", 4, "");
                break;
            case R.id.imgLay13:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay13);
                setBitmapDraw("m", 4, "");
                break;
            case R.id.imgLay14:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay14);
                setBitmapDraw("n", 4, "");
                break;
            case R.id.imgLay15:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay15);
                setBitmapDraw("o", 4, "");
                break;
            case R.id.imgLay16:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay16);
                setBitmapDraw("p", 4, "");
                break;
            case R.id.imgLay17:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay17);
                setBitmapDraw("q", 4, "");
                break;
            case R.id.imgLay18:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay18);
                setBitmapDraw("r", 4, "");
                break;
            case R.id.imgLay19:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay19);
                setBitmapDraw("s", 4, "");
                break;
            case R.id.imgLay20:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay20);
                setBitmapDraw("t", 4, "");
                break;
            case R.id.imgLay21:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay21);
                setBitmapDraw("u", 4, "");
                break;
            case R.id.imgLay22:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay22);
                setBitmapDraw("v", 4, "");
                break;
            case R.id.imgLay23:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay23);
                setBitmapDraw("w", 4, "");
                break;
            case R.id.imgLay24:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay24);
                setBitmapDraw("x", 4, "");
                break;
            case R.id.imgLay25:
                drawView.selectedMode = DrawingView.Mode.PAINT;
                setSelectPattern(R.id.imgLay25);
                setBitmapDraw("y", 4, "");
                break;
            case R.id.bd_disimg:
                img_stickerView.clearSelection();
                disableAllFocus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // resultCode is not checked here. Only a missing data Intent skips this case.
                if (data != null) {
                    final Uri selectedImage = data.getData();
                    String path = null;
                    // The first lookup reads the DATA column. If it throws, the second tries again
                    // with getColumnIndexOrThrow. If both fail, path stays null, the toast shows,
                    // and new File(null) below throws into a catch that only logs.
                    try {
                        path = getRealPathFromURI(getApplicationContext(), selectedImage);
                    } catch (Exception e) {
                        try {
                            path = getPathFromUriLollipop(getApplicationContext(), selectedImage);
                        } catch (Exception exx) {
                            Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    try {
                        File imgPath = new File(path);
                        Uri imgUri = Uri.fromFile(imgPath);
                        String imagePathUri = Uri.decode(imgUri.toString());
                        imgload.displayImage(imagePathUri, user_displayiv);
                    } catch (Exception e) {
                        Log.e("err1", e.getMessage() + "-");
                    }
                }
                break;

            case 2:
                // Only the static bd_imgpath carries the choice back to this screen. The result
                // Intent is not read.
                if (resultCode == RESULT_OK) {
                    imgload.displayImage(bd_imgpath, display_image);
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    textgenerate(data);
                } else if (inchangetext && textArt.getParent() == null) {
                    // Back from an edit puts back the sticker that reopenTextScreen took off the cake.
                    textArt.mRelativeLayoutBackground.addView(textArt.mRelativeLayoutGroup);
                } else {
                    Log.e("Result", "Cancelled");
                }
                // Reset after every request 3 result, whether OK or not, so the next add-text call
                // counts as a new text.
                inchangetext = false;
                break;
        }
    }

    /**
     * Builds a text sticker from the result of the add-text screen and places it on the editing
     * canvas. The static textArt always points at the last sticker created or tapped.
     */
    private void textgenerate(Intent intent) {
        final TextSticker textArt = new TextSticker(this);
        BirthdayEditingScreen.textArt = textArt;
        // Each sticker gets a new id from counter. disableAllFocus finds stickers again by this
        // id, so ids must stay unique within the activity.
        counter++;
        textArt.setColorText(Color.WHITE);
        textArt.setId(counter);
        textArt.setnum(2);
        textArt.setstring("Double Tap To Enter Text");
        RelativeLayout.LayoutParams layoutParams;
        // A 1080 × 1920 screen takes the larger branch: a 420 × 200 box with leftMargin 1080 * 200
        // / 720 = 300 and topMargin 1920 * 260 / 1280 = 390. A 720 × 1280 screen gets a 320 × 160
        // box at margins 180 and 250.
        if (screen_width > 720) {
            Log.e("1080p", "1080p");
            layoutParams = new RelativeLayout.LayoutParams(420, 200);
        } else {
            Log.e("720p", "720p");
            layoutParams = new RelativeLayout.LayoutParams(320, 160);
        }
        if (screen_width > 720) {
            layoutParams.leftMargin = screen_width * 200 / 720;
            layoutParams.topMargin = screen_height * 260 / 1280;
        } else {
            layoutParams.leftMargin = screen_width * 180 / 720;
            layoutParams.topMargin = screen_height * 250 / 1280;

        }
        textArt.setLayoutParams(layoutParams);

        // An empty TEXT extra keeps the placeholder and the default white. Otherwise the shadow
        // and shader settings are read, with 0 and red as defaults when an extra is absent.
        if (!intent.getStringExtra("TEXT").equalsIgnoreCase("")) {
            String text = intent.getExtras().getString("TEXT");
            bradius_temp = intent.getIntExtra("IntenCity", 0);
            bdx_temp = intent.getIntExtra("Anglex", 0);
            bdy_temp = intent.getIntExtra("Angley", 0);
            bsh_color = intent.getIntExtra("shadow_clr", Color.RED);
            bshadow_bmppath = intent.getStringExtra("shadet_path");
            // The shader is an asset path. If the asset cannot be opened, the exception is only
            // printed and setShaderBitmap is skipped.
            if (bshadow_bmppath != null) {
                AssetManager as = getAssets();
                try {
                    InputStream shader = as.open(bshadow_bmppath);
                    Bitmap bmp = BitmapFactory.decodeStream(shader);
                    shader.close();
                    textArt.textViewArt.setShaderBitmap(bmp, bshadow_bmppath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Color, outer shadow and font are applied only when the text itself is not empty. The
            // font extra is an asset path given to Typeface.createFromAsset.
            if (!text.equals("")) {
                textArt.setstring(text);
                textArt.setColorText(intent.getIntExtra(Constants.fontcolor, 0));
                textArt.textViewArt.addOuterShadow(bradius_temp, bdx_temp, bdy_temp, bsh_color);
                if (intent.getStringExtra(Constants.fonttype) != null) {
                    textArt.textViewArt.setTypeface(Typeface.createFromAsset(getAssets(), intent.getStringExtra(Constants.fonttype)));
                }
            }
        }
        // Handles on the stickers already present are hidden first. The new sticker is added
        // afterwards, so this pass does not touch it.
        disableAllFocus();
        img_stickerView.clearSelection();
        bd_editingview.addView(textArt);
        // A click, including the performClick fired by the touch handler on ACTION_DOWN, makes
        // this sticker the current textArt, opens the font panel and closes the other tools. It
        // ends in disableAllFocus, which hides every sticker's handles; the touch handler then
        // shows this sticker's handles again.
        textArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayEditingScreen.textArt = textArt;
                textArt.bringToFront();
                bfc_lay.setVisibility(View.VISIBLE);
                img_stickerView.clearSelection();
                // Reloads the font folder here, because the sticker strip may have refilled the
                // shared lists with sticker paths.
                getAssetStickerNames("typeface/font_nepali");
                bdfontAdapter = new BDFontAdapter(photo_stcimagename);
                bdfont_disview.setAdapter(bdfontAdapter);
                bdfontAdapter.notifyDataSetChanged();
                insticker = false;
                decoration.setImageResource(R.drawable.decoration);
                sticker_displayview.setVisibility(View.GONE);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                glitter.setImageResource(R.drawable.gradient_normal);
                inglitter = false;
                glitter_view.setVisibility(View.GONE);
                drawView.selectedMode = DrawingView.Mode.FALSE;
                drawView.setEnabled(false);
                glitter.setImageResource(R.drawable.gradient_normal);
                disableAllFocus();
            }
        });
    }

    /**
     * Returns false on any exception, so the caller shows no toast and stays on this screen. If
     * the output folder is missing, dest stays null and dest.getPath() throws into that same
     * catch.
     */
    private boolean saveImage() {
        File dest = null;
        if (folder_gallery != null && folder_gallery.exists()) {
            dest = new File(folder_gallery,
                    "birthday_art_" + System.currentTimeMillis() + ".jpg");
        }
        try {
            Bitmap frameBitmap = getFrameBitmap();
            // s_imgpath is what the done case passes to the preview screen as "ImagePath".
            mphotoUri = Uri.parse("file://" + dest.getPath());
            s_imgpath = dest.getPath();
            isphotoEffectable = false;
            // save image into gallery
            FileOutputStream fout = new FileOutputStream(dest);
            // Uses JPEG quality 70 of 100. After the stream is closed, the media scanner is asked
            // to index the file so gallery apps list it; the scan runs asynchronously and no
            // callback is passed.
            frameBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
            fout.flush();
            fout.close();
            // update image to gallery
            MediaScannerConnection.scanFile(BirthdayEditingScreen.this, new String[]{dest.getAbsolutePath()},
                    new String[]{"image/jpeg"}, null);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Renders the editing area and every child view inside it through the view's drawing cache,
     * then destroys that cache. The cache must be built before getDrawingCache is read.
     */
    public Bitmap getFrameBitmap() {
        bd_editingview.postInvalidate();
        bd_editingview.setDrawingCacheEnabled(true);
        bd_editingview.buildDrawingCache();
        Bitmap cacheBitmap = Bitmap.createBitmap(bd_editingview.getDrawingCache());
        bd_editingview.destroyDrawingCache();
        return cacheBitmap;
    }

    /**
     * Both SDK branches use the external storage root. The named subfolder is returned if it
     * exists or can be created; otherwise the root itself is returned.
     */
    private File createFolders() {
        final File folder1;
        if (Build.VERSION.SDK_INT < 8) {
            folder1 = Environment.getExternalStorageDirectory();
        } else {
            folder1 = Environment.getExternalStorageDirectory();
        }
        if (folder1 != null) {
            final File folder = new File(folder1, "Nepali Birthday Name Art");
            if (folder.exists() || folder.mkdirs()) {
                return folder;
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    /**
     * A null cursor falls back to the URI's own path component. Otherwise the DATA column of the
     * first row is read, and the finally block closes the cursor in both the success and the error
     * case.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(contentUri, null,
                null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int index = cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA);
                path = cursor.getString(index);
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Asks only for the DATA column and uses getColumnIndexOrThrow, so a provider without that
     * column fails here with an exception instead of returning index -1.
     */
    public static String getPathFromUriLollipop(Context context, Uri contentUri) {
        final String[] imageColumns = {MediaStore.Images.Media.DATA};
        final Cursor cursor = context.getContentResolver().query(contentUri, imageColumns, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    private void getAssetStickerNames(String path) {
        photo_stcimagename.clear();
        photo_stcimage.clear();
        String fileList[] = null;
        try {
            fileList = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fileList.length; i++) {
            photo_stcimage.add("assets://" + path + "/" + fileList[i]);
            photo_stcimagename.add(path + "/" + fileList[i]);
        }
    }

    /**
     * Each child is looked up again by id through findViewById, which returns the first view with
     * that id, so the counter-based ids must not repeat. Each text sticker loses its handles and
     * focus, and one with tag 2 and empty text gets its placeholder back. The Integer cast means
     * setnum must already have been called on every TextSticker.
     */
    private void disableAllFocus() {
        int childCount = bd_editingview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (bd_editingview.getChildAt(i) instanceof TextSticker) {
                TextSticker childAt = (TextSticker) findViewById(bd_editingview.getChildAt(i).getId());
                childAt.disableAll();
                if (childAt.textViewArt.getText().toString().isEmpty() && ((Integer) childAt.textViewArt.getTag()).intValue() == 2) {
                    childAt.setstring("Double Tap To Enter Text");
                }
                hideKeyboard(BirthdayEditingScreen.this);
            }
        }
    }

    /**
     * With no focused view, getCurrentFocus returns null and the call throws. The empty catch
     * turns that case into a no-op.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Shows one row per font path in font_list, with a sample string drawn in that font. Tapping a
     * row applies the font to the current textArt.
     */
    private class BDFontAdapter extends RecyclerView.Adapter<BDFontAdapter.MyViewHolder> {
        private List<String> font_list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtView;

            public MyViewHolder(View view) {
                super(view);
                txtView = (TextView) view.findViewById(R.id.ffont1);
            }
        }

        public BDFontAdapter(ArrayList<String> font_stcimage) {
            this.font_list = font_stcimage;
        }

        @NonNull
        @Override
        public BDFontAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fontitem, viewGroup, false);
            return new BDFontAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BDFontAdapter.MyViewHolder MyViewHolder, final int i) {
            // Every row draws the same sample string, so the rows differ only by typeface.
            MyViewHolder.txtView.setText("कखग");
            // A new Typeface is created from the asset each time a row is bound; nothing is
            // cached.
            MyViewHolder.txtView.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_list.get(i)));
            MyViewHolder.txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textArt != null) {
                        // The tap reads the font path by position from the activity's shared list,
                        // so that list must still hold the font folder when the row is tapped.
                        textArt.textViewArt.setTypeface(Typeface.createFromAsset(getAssets(), photo_stcimagename.get(i)));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return font_list.size();
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        private List<String> stickerList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView s_iv;


            public MyViewHolder(View view) {
                super(view);
                s_iv = (ImageView) view.findViewById(R.id._image);


            }
        }

        public StickerAdapter(ArrayList<String> stickerList) {
            this.stickerList = stickerList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_cell, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            imgload.displayImage(stickerList.get(position), holder.s_iv);
            holder.s_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the sticker by position from the shared name list, so that list
                        // must still hold the "symbol" folder.
                        photo_stream = photo_assetManage.open(photo_stcimagename.get(position));
                        Bitmap bitmap = BitmapFactory.decodeStream(photo_stream);
                        photo_stream.close();
                        img_stickerView.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)));
                        // Moves the overlay to the end of its parent's child list, so it is drawn
                        // above the photo and the text stickers.
                        img_stickerView.bringToFront();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerList.size();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

        switch (seekBar.getId()) {
            case R.id.scale_seek:
                // With max 6, progress runs from 0 to 6 and the size is 4 + 10 - progress.
                // Progress 0 gives 14 and 6 gives 8, so moving the thumb right makes the brush
                // thinner.
                if (progress != maximum)
                    drawView.setPenBrushSize(minimum + maximum - step * progress);
                break;
            case R.id.erase_seek:
                // Erase progress is stored in a static field on EditingScreen. Any movement of
                // this bar also switches the drawing view to Mode.ERASE.
                EditingScreen.erase_progress = progress;
                drawView.selectedMode = DrawingView.Mode.ERASE;
                break;
            case R.id.opacity_pen:
                // Progress 255 gives full opacity and 128 gives about 0.5. This sets the alpha of
                // the whole drawing view, not of a single stroke.
                drawView.setAlpha((float) progress / 255);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Gives the cell with the given id the theme color and makes every other cell transparent, so
     * at most one cell looks selected.
     */
    public void setSelectPattern(int id) {
        for (int i = 0; i < drawPattern.length; i++) {
            if (drawPattern[i].getId() == id)
                drawPattern[i].setBackgroundColor(getResources().getColor(R.color.colorTheme));
            else
                drawPattern[i].setBackgroundColor(getResources().getColor(R.color.trans));
        }
    }

    /**
     * Loads drawables named name1 up to name<number> by resource name; for example, ("c", 4, "")
     * loads c1, c2, c3 and c4. A non-empty shader adds fix1 and fix2 after them, and the finished
     * list goes to drawView.
     */
    private void setBitmapDraw(String name, int number, String shader) {
        arry_drawbmp.clear();
        for (int i = 0; i < number; i++) {
            arry_drawbmp.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name + String.valueOf(i + 1),
                    "drawable", getPackageName())));
        }
        if (!shader.equals("")) {
            for (int i = 0; i < 2; i++) {
                arry_drawbmp.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("fix" + String.valueOf(i + 1),
                        "drawable", getPackageName())));
            }
        }
        drawView.setBitmap(arry_drawbmp);
    }

    interface OnCloseListener {
        void close();
    }

    /**
     * A movable text box that inflates text_art into itself. Touch on the text moves it, and the
     * corner buttons scale or rotate it, all by changing its own layout params and rotation inside
     * the editing area. While isFree is true, every handler ignores input.
     */
    public class TextSticker extends RelativeLayout {
        private Context mActivity;
        public LayoutInflater mInflater;
        private RelativeLayout mRelativeLayoutGroup;
        public AutoResizeTextView textViewArt;
        private Button mButtonRemove;
        private Button mButtonRotate;
        private Button mButtonScale;
        private Button mButtonRound;
        private Button mButtonEdit;
        private RelativeLayout mRelativeLayoutBackground;
        /**
         * The three touch handlers use these differently: as the finger-to-margin offset when
         * moving, as the down point when scaling, and as the start vector from the pivot when
         * rotating.
         */
        private int mBaseX;
        private int mBaseY;
        private int pivx;
        private int pivy;
        private float startDegree;
        private boolean isFree = false;
        private int mBaseWidth;
        private int mBaseHeight;
        private float mMarginLeft;
        private float mMarginTop;
        private float textStrokeWidth = 1.0f;
        private int textColor = Color.BLACK;
        private int textShadowColor = Color.TRANSPARENT;
        private int textStrokeColor = Color.TRANSPARENT;
        private int textStrokeColorinner = Color.TRANSPARENT;
        private int textInnerShadowColor = Color.TRANSPARENT;
        private int textShadowXoffset = 5;
        private int textShadowYoffset = 5;
        private boolean innerstroke;

        /**
         * Gradient colors passed to textViewArt.setGradient. setColorText resets all three to 0.
         */
        private int color1 = 0, color2 = 0, color3 = 0;

        /**
         * Optional callback run before the sticker is removed, either by its close button or by
         * reopenTextScreen. When it is null, it is skipped.
         */
        private EditingScreen.OnCloseListener mOnCloseListener;
        public int textTag;

        @SuppressLint("ClickableViewAccessibility")
        public TextSticker(Context context) {
            super(context);
            mActivity = context;
            // mRelativeLayoutGroup is this view itself, so moving, scaling and rotating change the
            // whole sticker, buttons included.
            mRelativeLayoutGroup = this;
            mBaseX = 0;
            mBaseY = 0;
            pivx = 0;
            pivy = 0;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.text_art, this, true);

            // Default 320 × 160 box. textgenerate replaces it with a size chosen from the screen
            // width.
            mRelativeLayoutGroup.setLayoutParams(new RelativeLayout.LayoutParams(320, 160));
            textViewArt = (AutoResizeTextView) findViewById(R.id.textviewart);
            textViewArt.setText("Double Tap To Enter Text");
            textViewArt.setTextColor(textColor);
            textViewArt.setGravity(Gravity.CENTER);
            textViewArt.setEnableSizeCache(true);
            textViewArt.setTextSize(900);

            mButtonRemove = (Button) findViewById(R.id.close);
            mButtonRotate = (Button) findViewById(R.id.rotate);
            mButtonScale = (Button) findViewById(R.id.zoom);
            mButtonRound = (Button) findViewById(R.id.outring);
            mButtonEdit = (Button) findViewById(R.id.edit_text);

            textViewArt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                    return false;
                }
            });

            textViewArt.setOnTouchListener(new OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap clears any of the four placeholder texts so the user starts
                        // from empty; real text is left as it is.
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

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A free sticker consumes the touch and does nothing. A focused text view gets
                    // the event so it can be edited.
                    if (isFree)
                        return isFree;

                    LayoutParams layoutParams = (LayoutParams) mRelativeLayoutGroup.getLayoutParams();

                    if (textViewArt.isFocused())
                        return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // performClick runs the activity's listener before the handles are
                            // made visible below. In the reverse order, the listener's
                            // disableAllFocus would hide them again.
                            mRelativeLayoutGroup.performClick();

                            textTag = ((Integer) textViewArt.getTag()).intValue();
                            if (textTag == 2) {   // tag 2 is set through setnum() for added text
                                mButtonRemove.setVisibility(VISIBLE);
                            } else {
                                mButtonRemove.setVisibility(GONE);
                            }

                            mButtonRotate.setVisibility(VISIBLE);
                            mButtonScale.setVisibility(VISIBLE);
                            mButtonRound.setVisibility(VISIBLE);

                            mButtonEdit.setVisibility(VISIBLE);

                            // The offset between the finger and the sticker's margins, so the
                            // sticker keeps the same grab point while it moves.
                            mBaseX = (int) (event.getRawX() - layoutParams.leftMargin);
                            mBaseY = (int) (event.getRawY() - layoutParams.topMargin);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            mRelativeLayoutBackground = (RelativeLayout) getParent();

                            // The move is accepted only while at least one third of the sticker
                            // stays inside the parent horizontally. The check below applies
                            // the same rule vertically.
                            if (x - mBaseX > -(mRelativeLayoutGroup.getWidth() * 2 / 3)
                                    && x
                                    - mBaseX < mRelativeLayoutBackground
                                    .getWidth()
                                    - mRelativeLayoutGroup.getWidth() / 3) {
                                layoutParams.leftMargin = x - mBaseX;
                            }

                            if (y - mBaseY > -(mRelativeLayoutGroup.getHeight() * 2 / 3)
                                    && y
                                    - mBaseY < mRelativeLayoutBackground
                                    .getHeight()
                                    - mRelativeLayoutGroup.getHeight() / 3) {
                                layoutParams.topMargin = y - mBaseY;
                            }
                            // Large negative right and bottom margins stop RelativeLayout from
                            // shrinking the sticker when it is dragged past the parent's right or
                            // bottom edge.
                            layoutParams.rightMargin = -1000;
                            layoutParams.bottomMargin = -1000;
                            mRelativeLayoutGroup.setLayoutParams(layoutParams);
                            break;
                    }
                    mRelativeLayoutGroup.invalidate();
                    // The gesture detector sees every event, so it can detect a double tap.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            mButtonScale.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isFree)
                        return isFree;

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    LayoutParams layoutParams = (LayoutParams) mRelativeLayoutGroup
                            .getLayoutParams();
                    int dx, dy, w, h;
                    float angle;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Records the down point, the starting size and the starting margins.
                            // Each move is measured from these values, not from the previous move.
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
                            // The drag becomes an angle from 0 to 360 degrees and is then
                            // expressed in the sticker's rotated frame, so dragging along the
                            // sticker's own axis grows that axis.
                            angle = (float) Math.toDegrees(Math.atan2(y
                                    - mBaseY, x - mBaseX));

                            if (angle < 0) {
                                angle += 360f;
                            }

                            dx = (x - mBaseX);
                            dy = (y - mBaseY);

                            // both components project the same drag length
                            double length = Math.sqrt((dx * dx) + (dy * dy));
                            dx = (int) (length * Math.cos(Math.toRadians(angle - mRelativeLayoutGroup.getRotation())));
                            dy = (int) (length * Math.sin(Math.toRadians(angle - mRelativeLayoutGroup.getRotation())));

                            // Width and height grow by twice the drag while the margins shift back
                            // by one drag, which keeps the center in place. For example, a 320 ×
                            // 160 box at rotation 0 dragged 50 px right gives dx 50 and dy 0:
                            // width 420, leftMargin 50 lower, height still 160.
                            w = 2 * dx + mBaseWidth;
                            h = 2 * dy + mBaseHeight;

                            // A new width or height of 150 px or less is ignored on that axis,
                            // which sets the minimum size.
                            if (w > 150) {
                                layoutParams.width = w;
                                layoutParams.leftMargin = (int) (mMarginLeft - dx);
                            }
                            if (h > 150) {
                                layoutParams.height = h;
                                layoutParams.topMargin = (int) (mMarginTop - dy);
                            }
                            mRelativeLayoutGroup.setLayoutParams(layoutParams);
                            mRelativeLayoutGroup.invalidate();
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            mRelativeLayoutGroup.performLongClick();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mRelativeLayoutGroup.performLongClick();
                            break;

                    }
                    mRelativeLayoutGroup.invalidate();
                    // The text is refitted after every event so it follows the box's new size.
                    textViewArt.reAdjust();
                    textViewArt.invalidate();
                    invalidate();

                    return true;

                }
            });
            mButtonRotate.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isFree)
                        return isFree;

                    LayoutParams layoutParams = (LayoutParams) mRelativeLayoutGroup.getLayoutParams();
                    mRelativeLayoutBackground = (RelativeLayout) getParent();

                    int[] location = new int[2];

                    mRelativeLayoutBackground.getLocationOnScreen(location);
                    // Finger position in the parent's coordinates, the same space as the margins
                    // used for the pivot.
                    int x = ((int) event.getRawX()) - location[0];
                    int y = ((int) event.getRawY()) - location[1];

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            startDegree = mRelativeLayoutGroup.getRotation();
                            // The pivot is the sticker's center, taken from its margins and size.
                            // mBaseY and tempY flip y so that atan2 treats up as positive.
                            pivx = (layoutParams.leftMargin + (getWidth() / 2));
                            pivy = (layoutParams.topMargin + (getHeight() / 2));

                            mBaseX = (x - pivx);
                            mBaseY = (pivy - y);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            int tempY = (pivy - y);
                            int tempX = (x - pivx);

                            // Rotation is the start angle minus the current angle, which makes
                            // clockwise positive as setRotation expects. For example, start vector
                            // (100, 0) at 0 degrees and a finger straight below the center at (0,
                            // -100), -90 degrees, give 90: a quarter turn clockwise.
                            int angleDiff = (int) (Math.toDegrees(Math.atan2(mBaseY, mBaseX))
                                    - Math.toDegrees(Math.atan2(tempY, tempX)));

                            mRelativeLayoutGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            mRelativeLayoutGroup.setRotation(
                                    (startDegree + angleDiff) % 360);
                            break;
                    }
                    mRelativeLayoutGroup.invalidate();
                    textViewArt.invalidate();
                    textViewArt.reAdjust();

                    return true;
                }
            });

            mButtonRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFree) {
                        if (mOnCloseListener != null) {
                            mOnCloseListener.close();
                        }
                        mRelativeLayoutBackground = (RelativeLayout) getParent();
                        mRelativeLayoutBackground.performClick();
                        mRelativeLayoutBackground
                                .removeView(mRelativeLayoutGroup);
                    }
                }
            });
            mButtonEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFree) {
                        // reopenTextScreen acts on the static textArt, not on this instance. A
                        // touch on this sticker's text sets textArt to this sticker through
                        // performClick before its handles appear.
                        reopenTextScreen();
                    }
                }
            });
        }

        public void setOnCloseListener(EditingScreen.OnCloseListener onCloseListener) {
            mOnCloseListener = onCloseListener;
        }


        /**
         * Moves the sticker to a random position with 400 px kept clear at the right and bottom.
         * The parent must already be measured; otherwise its size is 0 and the range is negative.
         */
        public void setLocation() {
            mRelativeLayoutBackground = (RelativeLayout) getParent();
            Log.e("size", "h" + mRelativeLayoutBackground.getHeight() + " w" + mRelativeLayoutBackground.getWidth());
            LayoutParams layoutParams = (LayoutParams) mRelativeLayoutGroup.getLayoutParams();
            layoutParams.topMargin = (int) (Math.random() * (mRelativeLayoutBackground.getHeight() - 400));
            layoutParams.leftMargin = (int) (Math.random() * (mRelativeLayoutBackground.getWidth() - 400));
            mRelativeLayoutGroup.setLayoutParams(layoutParams);
        }

        public void setstring(String string) {
            textViewArt.setText(string);
        }

        public String getstring() {
            return textViewArt.getText().toString();
        }

        public int getCurrentTextColor() {
            return textViewArt.getCurrentTextColor();
        }

        /**
         * Hides all handles, with the remove button set to GONE and the others to INVISIBLE, which
         * keeps their layout space. It also makes the text unfocusable and not clickable.
         */
        public void disableAll() {
            mButtonRemove.setVisibility(GONE);
            mButtonRotate.setVisibility(INVISIBLE);
            mButtonScale.setVisibility(INVISIBLE);
            mButtonRound.setVisibility(INVISIBLE);
            mButtonEdit.setVisibility(INVISIBLE);
            textViewArt.setFocusable(false);
            textViewArt.setFocusableInTouchMode(false);
            textViewArt.setClickable(false);
            textViewArt.setSelected(false);
            textViewArt.setCursorVisible(false);
        }

        public void setFree(boolean value) {
            isFree = value;
        }

        public void adjustOpacity(float opacity) {
            textViewArt.setAlpha(opacity);
        }

        public float getOpacity() {
            return textViewArt.getAlpha();
        }

        public void setTextGravity(int gravity) {
            // The caller's horizontal gravity is combined with vertical centering.
            textViewArt.setGravity(gravity | Gravity.CENTER_VERTICAL);
            mRelativeLayoutGroup.performLongClick();
        }

        public void setFont(final Typeface font) {
            textViewArt.setTypeface(font);
            textViewArt.reAdjust();
            mRelativeLayoutGroup.performLongClick();
        }

        /**
         * The tag is read as an Integer by disableAllFocus and by the ACTION_DOWN handler. A value
         * of 2 marks added text that shows the remove button and gets its placeholder back when
         * empty.
         */
        public void setnum(int i) {
            textViewArt.setTag(i);
        }

        /**
         * Choosing a solid color sets the three gradient colors to 0 before settextEffects
         * reapplies the effects. The color itself is set last.
         */
        public void setColorText(int color) {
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

        public void setGradient(int color_1, int color_2, int color_3) {
            settextEffects();
            textColor = 0;
            settextEffects();
        }

        public void setGradientTop(int color) {
            settextEffects();
            textColor = 0;
            settextEffects();
        }

        public void setGradientCenter(int color) {
            settextEffects();
            textColor = 0;
            settextEffects();
        }

        public void setGradientBottom(int color) {
            settextEffects();
            textColor = 0;
            settextEffects();
        }

        public void setStrokeSize(float width) {
            textStrokeWidth = width;
            settextEffects();
        }

        public void setStrokeEffect(int color, float width) {
            textStrokeWidth = width;
            textStrokeColor = color;
            settextEffects();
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
         * Transparent clears the inner shadows; any other color adds one with radius 5 at the
         * stored offsets. The color is kept so the no-argument form below can apply it again.
         */
        public void setInnerShadowColor(int color) {

            if (color == Color.TRANSPARENT) {
                textViewArt.clearInnerShadows();
            } else {
                textViewArt.addInnerShadow(5f, textShadowXoffset, textShadowYoffset, color);
            }
            textInnerShadowColor = color;
        }

        public void setInnerShadowColor() {
            if (textInnerShadowColor == Color.TRANSPARENT) {
                textViewArt.clearInnerShadows();
            } else {
                textViewArt.addInnerShadow(5f, textShadowXoffset, textShadowYoffset, textInnerShadowColor);
            }
        }

        /**
         * New offsets reach the outer shadow through settextEffects. The inner shadow uses them
         * the next time setInnerShadowColor runs.
         */
        public void setOffSet(int xOffset, int yOffset) {
            textShadowXoffset = xOffset;
            textShadowYoffset = yOffset;
            settextEffects();
        }

        /**
         * Reapplies gradient, outer shadow and stroke from the fields, so each setter changes one
         * field and then calls this. A transparent shadow color clears the outer shadows, and the
         * shadow radius is fixed at 10.
         */
        public void settextEffects() {
            textViewArt.setGradient(color1, color2, color3);   //gradiant
            if (textShadowColor != Color.TRANSPARENT) {  // outter shadow

                textViewArt.addOuterShadow(10f, textShadowXoffset, textShadowYoffset, textShadowColor);
            } else {
                textViewArt.clearOuterShadows();
            }
            textViewArt.setOuterStroke(textStrokeWidth, textStrokeColor);  //stroke

            mRelativeLayoutGroup.invalidate();
            textViewArt.invalidate();
            textViewArt.reAdjust();
            invalidate();
        }

        public void setTextViewId() {
        }
    }

    /**
     * Sends the selected sticker's text and style to the add-text screen. The sticker is removed
     * first, and the result on request code 3 adds a new one, or puts it back when cancelled.
     */
    private void reopenTextScreen() {
        Log.e("HI", "Onclick");
        Intent intent = new Intent(this, BirthdayAddTextScreen.class);
        inchangetext = true;
        // The color is sent as the decimal string of its ARGB int, so white is sent as "-1".
        // Shadow and shader values are sent as they are.
        intent.putExtra("new_TEXT", textArt.getstring());
        String colortext = String.valueOf(textArt.getCurrentTextColor());
        intent.putExtra("new_color", colortext);
        Log.e("Color", "is " + colortext);
        intent.putExtra("new_tr", textArt.textViewArt.getOuterShadowRadius());
        intent.putExtra("new_tx", textArt.textViewArt.getOuterShadowDx());
        intent.putExtra("new_ty", textArt.textViewArt.getOuterShadowDy());
        intent.putExtra("new_tcolor", textArt.textViewArt.getOuterShadowColor());
        intent.putExtra("new_tshader", textArt.textViewArt.getShaderPath());

        // The parent is saved in mRelativeLayoutBackground before the sticker is removed. On a
        // cancel, onActivityResult adds the sticker back to that saved parent.
        if (!textArt.isFree) {
            if (textArt.mOnCloseListener != null) {
                textArt.mOnCloseListener.close();
            }
            textArt.mRelativeLayoutBackground = (RelativeLayout) textArt.getParent();
            textArt.mRelativeLayoutBackground.performClick();
            textArt.mRelativeLayoutBackground
                    .removeView(textArt.mRelativeLayoutGroup);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Replaces the default back action with a confirmation dialog. Yes opens BirthdayImageScreen
     * and finishes this screen; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startActivity(new Intent(BirthdayEditingScreen.this, BirthdayImageScreen.class));
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(BirthdayEditingScreen.this)
                .setMessage("Are you sure to exit without saving work ?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
        // The views are looked up after show(), as in the paint dialog. They get the same font and
        // sizes, but black button text.
        TextView messageText = dialog.findViewById(android.R.id.message);
        Button btnYes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNo = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Typeface font = Typeface.createFromAsset(getAssets(), "typeface/poppins_regular.otf");
        messageText.setTypeface(font);
        btnYes.setTypeface(font);
        btnNo.setTypeface(font);
        messageText.setTextSize(18);
        btnNo.setTextSize(16);
        btnYes.setTextSize(16);
        btnYes.setTextColor(Color.BLACK);
        btnNo.setTextColor(Color.BLACK);
    }
}
