/*
 * Picks the editor's background from a bundled asset, a colour, a camera photo or a gallery photo.
 * Each choice is written into EditingScreen's static fields: which_type, plus universal_imagepath
 * or bgcolor. Then chosen() either returns to an editor that asked or starts a new editor. Camera
 * and gallery photos first pass through PhotoCropScreen, which leaves its bitmap in
 * PhotoCropScreen.cropped_img. So onActivityResult answers CAMERA or GALLERY by starting CROP, and
 * only a CROP result ends the pick.
 */
package mitalio.miwakq.soahd.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

import mitalio.miwakq.soahd.R;

public class SelectImageScreen extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * Request codes, read only by this screen's onActivityResult.
     */
    private static final int GALLERY = 1, CAMERA = 2, CROP = 3;
    /**
     * Kept in a field because the camera writes to this file and returns no path, so
     * onActivityResult needs it to find the photo.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_image);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        addAssetCells(this, "background", (LinearLayout) findViewById(R.id.background_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // which_type tells the editor which field holds the background: Assets with
                // universal_imagepath, color with bgcolor, or camera for a cropped photo.
                EditingScreen.which_type = "Assets";
                EditingScreen.universal_imagepath = (String) v.getTag();
                chosen();
            }
        });

        findViewById(R.id.select_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog.newBuilder().show(SelectImageScreen.this);
            }
        });
        findViewById(R.id.select_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is fixed, so each capture replaces the previous one.
                photoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, CAMERA);
            }
        });
        findViewById(R.id.select_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY);
            }
        });
    }

    // Adds a cell to the list for each image of the assets folder, tagged with its assets:// path.
    static void addAssetCells(Activity activity, String folder, LinearLayout list, View.OnClickListener onPick) {
        // The image loader is a process-wide singleton. It is set up once, with memory and disc
        // caching and the first caller's context, and later callers reuse that setup.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .resetViewBeforeLoading(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    activity).defaultDisplayImageOptions(options).build();
            imageLoader.init(config);
        }
        String[] files;
        try {
            // A folder that cannot be listed gives no cells instead of an error.
            files = activity.getAssets().list(folder);
        } catch (IOException e) {
            files = new String[0];
        }
        for (String file : files) {
            View cell = LayoutInflater.from(activity).inflate(R.layout.sticker_cell, list, false);
            cell.setTag("assets://" + folder + "/" + file);
            imageLoader.displayImage((String) cell.getTag(), (ImageView) cell.findViewById(R.id._image));
            cell.setOnClickListener(onPick);
            list.addView(cell);
        }
    }

    // Opened by the editor's back_images (request 201) this returns the choice; otherwise it opens the editor.
    private void chosen() {
        // The flag is cleared before returning, so a later pick opens an editor unless the editor
        // sets the flag again.
        if (EditingScreen.isbackimg) {
            EditingScreen.isbackimg = false;
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, EditingScreen.class));
        }
        finish();
    }

    private void crop(String path) {
        Intent intent = new Intent(this, PhotoCropScreen.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera, gallery and crop results are dropped here, and the screen
        // stays open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA) {
            crop(photoFile.getAbsolutePath());
        } else if (requestCode == GALLERY && data != null) {
            // The gallery's content URI is turned into a file path because PhotoCropScreen decodes
            // from a path.
            crop(EditingScreen.getRealPathFromURI(this, data.getData()));
        } else if (requestCode == CROP) {
            // The crop has already left its bitmap in PhotoCropScreen.cropped_img, so only the
            // type is set here.
            EditingScreen.which_type = "camera";
            chosen();
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // A colour from the dialog ends the pick at once, in the same way as an asset tap.
        EditingScreen.which_type = "color";
        EditingScreen.bgcolor = color;
        chosen();
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
