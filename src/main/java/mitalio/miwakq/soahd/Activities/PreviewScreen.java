/*
 * Shows the image file named by the ImagePath extra, decoded in full by BitmapFactory.decodeFile.
 * A path that does not decode gives null, which leaves the ImageView empty.
 */
package mitalio.miwakq.soahd.Activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import mitalio.miwakq.soahd.R;

public class PreviewScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);

        String path = getIntent().getStringExtra("ImagePath");
        ImageView image = (ImageView) findViewById(R.id.preview_image);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
