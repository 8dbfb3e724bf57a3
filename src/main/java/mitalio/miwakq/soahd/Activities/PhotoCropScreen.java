/*
 * Shows the photo named by the path extra inside a frame and lets the user move, scale and turn it
 * with MultiTouchListener. On Done it snapshots what the frame shows into the static cropped_img
 * and returns RESULT_OK with no data. The caller therefore reads the result from cropped_img, not
 * from the result intent.
 */
package mitalio.miwakq.soahd.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mitalio.miwakq.soahd.R;
import mitalio.miwakq.soahd.multitouchLibrary.MultiTouchListener;

public class PhotoCropScreen extends AppCompatActivity {
    /**
     * Passes the snapshot to the caller and is overwritten on each Done.
     */
    public static Bitmap cropped_img;
    private FrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_crop);
        frame = (FrameLayout) findViewById(R.id.crop_frame);
        ImageView photo = (ImageView) findViewById(R.id.crop_image);
        photo.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        photo.setOnTouchListener(new MultiTouchListener());

        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropped_img = getFrameBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap getFrameBitmap() {// what the frame shows, as a bitmap
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        // The cache bitmap is copied because destroyDrawingCache on the next line frees the cache.
        Bitmap cacheBitmap = Bitmap.createBitmap(frame.getDrawingCache());
        frame.destroyDrawingCache();
        return cacheBitmap;
    }
}
