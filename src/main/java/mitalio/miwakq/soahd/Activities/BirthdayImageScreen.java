package mitalio.miwakq.soahd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import mitalio.miwakq.soahd.R;

public class BirthdayImageScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_image);
        SelectImageScreen.addAssetCells(this, "cake", (LinearLayout) findViewById(R.id.cake_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayEditingScreen.bd_imgpath = (String) v.getTag();
                // Opened by the editor's cake_images (request 2) this returns the cake; otherwise it opens the editor.
                if (BirthdayEditingScreen.incake) {
                    // Cleared before returning, so a later pick that was not asked for by the
                    // editor opens an editor instead.
                    BirthdayEditingScreen.incake = false;
                    setResult(RESULT_OK);
                } else {
                    startActivity(new Intent(BirthdayImageScreen.this, BirthdayEditingScreen.class));
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {// a cancelled pick ends the editor's request, so the next pick opens an editor
        BirthdayEditingScreen.incake = false;
        super.onBackPressed();
    }
}
