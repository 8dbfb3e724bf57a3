/*
 * Builds the text, colour, font, outer shadow and texture for an editor's text sticker, shows each
 * choice at once on the EditText, and hands them back as a result. The two colour bars and the
 * three shadow seek bars write into the fields textColor, shadowColor, radius, dx and dy. Each
 * shadow change goes through showShadow, so the preview uses all four current shadow values
 * together. Two AssetAdapter rows list asset files, and a tap sets fontPath or, through
 * chooseTexture, shaderPath. The prefill from the intent runs after the listeners are attached,
 * because the setProgress calls there are what copy the shadow values into the fields.
 */
package mitalio.miwakq.soahd.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.IOException;

import mitalio.miwakq.soahd.Constants;
import mitalio.miwakq.soahd.R;

/**
 * Lets the user write a text and choose its colour, font, outer shadow and texture. Done returns
 * them to the editor that started this screen; back returns nothing. When an editor reopens one
 * of its stickers (EditingScreen.ischangetext or BirthdayEditingScreen.inchangetext), the screen
 * starts from that sticker's values.
 */
public class NepaliTextAdd extends AppCompatActivity {

    private EditText editText;
    private SeekBar radiusSeek, xSeek, ySeek;
    /**
     * These are the defaults when a colour bar is never moved, and Done returns them as they
     * stand.
     */
    private int textColor = Color.BLACK;
    private int shadowColor = Color.BLACK;
    /**
     * Shadow values in seek bar units. They are copied from the three bars on every change and
     * returned unchanged as IntenCity, Anglex and Angley.
     */
    private int radius, dx, dy;
    /**
     * Stays null until a font is tapped, and Done leaves out the font key while it is null.
     */
    private String fontPath;
    /**
     * Set only when a texture bitmap loads, so a failed load keeps the earlier path.
     */
    private String shaderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_add);
        editText = (EditText) findViewById(R.id.text_input);
        radiusSeek = (SeekBar) findViewById(R.id.shadow_radius);
        xSeek = (SeekBar) findViewById(R.id.shadow_x);
        ySeek = (SeekBar) findViewById(R.id.shadow_y);

        final ColorSeekBar textColorBar = (ColorSeekBar) findViewById(R.id.text_color_bar);
        final ColorSeekBar shadowColorBar = (ColorSeekBar) findViewById(R.id.shadow_color_bar);
        // Both colour bars get the same look, with positions 0 to 100 and no alpha bar, so the
        // alphaBarPosition argument of the listeners is not used.
        for (ColorSeekBar bar : new ColorSeekBar[]{textColorBar, shadowColorBar}) {
            bar.setMaxPosition(100);
            bar.setShowAlphaBar(false);
            bar.setThumbHeight(30);
            bar.setBarHeight(10);
        }
        textColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                textColor = color;
                editText.setTextColor(color);
            }
        });
        shadowColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                shadowColor = color;
                showShadow();
            }
        });

        // One listener serves all three bars and reads every bar, not just the one that moved, so
        // radius, dx and dy stay in step with what the bars show.
        SeekBar.OnSeekBarChangeListener shadowListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = radiusSeek.getProgress();
                dx = xSeek.getProgress();
                dy = ySeek.getProgress();
                showShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        radiusSeek.setOnSeekBarChangeListener(shadowListener);
        xSeek.setOnSeekBarChangeListener(shadowListener);
        ySeek.setOnSeekBarChangeListener(shadowListener);

        RecyclerView fontList = (RecyclerView) findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // true makes a font row, where each cell shows a sample in its typeface; false makes a row
        // of texture thumbnails.
        fontList.setAdapter(new AssetAdapter("typeface/font_nepali", true));
        RecyclerView textureList = (RecyclerView) findViewById(R.id.texture_list);
        textureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textureList.setAdapter(new AssetAdapter("texture", false));

        // When a sticker is reopened, the editor passes its values under the new_ keys. new_color
        // arrives as a decimal string and goes through Integer.parseInt, which throws
        // NumberFormatException on null or non-numeric text. The shadow values arrive as ints and
        // default to 0 and black.
        if (EditingScreen.ischangetext || BirthdayEditingScreen.inchangetext) {
            Intent intent = getIntent();
            editText.setText(intent.getStringExtra("new_TEXT"));
            textColor = Integer.parseInt(intent.getStringExtra("new_color"));
            editText.setTextColor(textColor);
            shadowColor = intent.getIntExtra("new_tcolor", Color.BLACK);
            radiusSeek.setProgress(intent.getIntExtra("new_tr", 0));
            xSeek.setProgress(intent.getIntExtra("new_tx", 0));
            ySeek.setProgress(intent.getIntExtra("new_ty", 0));
            showShadow();
            // The texture is restored only when a path was sent. chooseTexture also records it in
            // shaderPath, so Done returns it again.
            if (intent.getStringExtra("new_tshader") != null) {
                chooseTexture(intent.getStringExtra("new_tshader"));
            }
        }

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller must read these exact keys: TEXT, Constants.fontcolor, the optional
                // Constants.fonttype, IntenCity, Anglex, Angley, shadow_clr and the optional
                // shadet_path.
                Intent data = new Intent();
                data.putExtra("TEXT", editText.getText().toString());
                data.putExtra(Constants.fontcolor, textColor);
                if (fontPath != null) {
                    data.putExtra(Constants.fonttype, fontPath);
                }
                data.putExtra("IntenCity", radius);
                data.putExtra("Anglex", dx);
                data.putExtra("Angley", dy);
                data.putExtra("shadow_clr", shadowColor);
                if (shaderPath != null) {
                    data.putExtra("shadet_path", shaderPath);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Applies the four shadow values together; setShadowLayer with radius 0 removes the shadow
     * layer.
     */
    private void showShadow() {
        editText.setShadowLayer(radius, dx, dy, shadowColor);
    }

    /**
     * Tiles the asset over the glyphs as a repeating shader. When the bitmap comes back null,
     * neither the preview nor shaderPath changes.
     */
    private void chooseTexture(String path) {
        Bitmap bitmap = EditingScreen.getBitmapFromAsset(NepaliTextAdd.this, path);
        if (bitmap != null) {
            shaderPath = path;
            editText.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            editText.invalidate();
        }
    }

    /** A row of the fonts or the textures found in one assets folder; a tap chooses one. */
    private class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.Holder> {

        /**
         * Full asset paths with the folder prefixed, so the same string opens the asset and is
         * returned to the editor. The array is empty when the folder cannot be listed, which gives
         * an empty row.
         */
        private String[] paths;
        private final boolean fonts;

        class Holder extends RecyclerView.ViewHolder {
            Holder(View view) {
                super(view);
            }
        }

        AssetAdapter(String folder, boolean fonts) {
            this.fonts = fonts;
            try {
                paths = getAssets().list(folder);
            } catch (IOException e) {
                paths = new String[0];
            }
            // list gives bare names, so each gets its folder prefix; for example, folder texture
            // and name wood.png become texture/wood.png.
            for (int i = 0; i < paths.length; i++) {
                paths[i] = folder + "/" + paths[i];
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Fonts and textures use different cell layouts, picked by the fonts flag.
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(fonts ? R.layout.fontitem : R.layout.sticker_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // path is final so that each cell's click listener keeps the path that cell shows.
            final String path = paths[position];
            if (fonts) {
                TextView sample = (TextView) holder.itemView.findViewById(R.id.ffont1);
                sample.setText("कखग");
                // A new Typeface is created from the asset on each bind and again on each tap.
                sample.setTypeface(Typeface.createFromAsset(getAssets(), path));
            } else {
                ((ImageView) holder.itemView.findViewById(R.id._image)).setImageBitmap(EditingScreen.getBitmapFromAsset(NepaliTextAdd.this, path));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fonts) {
                        fontPath = path;
                        editText.setTypeface(Typeface.createFromAsset(getAssets(), path));
                    } else {
                        chooseTexture(path);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.length;
        }
    }
}
