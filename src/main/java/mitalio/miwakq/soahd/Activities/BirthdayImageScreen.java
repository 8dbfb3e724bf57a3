package mitalio.miwakq.soahd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

import mitalio.miwakq.soahd.R;

public class BirthdayImageScreen extends AppCompatActivity {
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_image);
        initImageLoader();

        String[] files;
        try {
            files = getAssets().list("cake");
        } catch (IOException e) {
            files = new String[0];
        }
        LinearLayout list = (LinearLayout) findViewById(R.id.cake_list);
        for (String file : files) {
            final String path = "assets://cake/" + file;
            View cell = LayoutInflater.from(this).inflate(R.layout.sticker_cell, list, false);
            imageLoader.displayImage(path, (ImageView) cell.findViewById(R.id._image));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BirthdayEditingScreen.bd_imgpath = path;
                    // Opened by the editor's cake_images (request 2) this returns the cake; otherwise it opens the editor.
                    if (BirthdayEditingScreen.incake) {
                        BirthdayEditingScreen.incake = false;
                        setResult(RESULT_OK);
                    } else {
                        startActivity(new Intent(BirthdayImageScreen.this, BirthdayEditingScreen.class));
                    }
                    finish();
                }
            });
            list.addView(cell);
        }
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .resetViewBeforeLoading(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    this).defaultDisplayImageOptions(options).build();
            imageLoader.init(config);
        }
    }

    @Override
    public void onBackPressed() {// a cancelled pick ends the editor's request, so the next pick opens an editor
        BirthdayEditingScreen.incake = false;
        super.onBackPressed();
    }
}
