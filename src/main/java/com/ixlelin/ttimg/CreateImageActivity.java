/*
 * Shows the text passed in the "text" intent extra in a styled TextView and lets the user restyle
 * it. Most buttons open a TextStyleDialog, and its TYPE argument picks which panel it shows. The
 * dialog reports choices back through the Listener methods, and each of them changes the same
 * TextView. Reload paints a random gradient, share exports the TextView as an image, and a banner
 * ad is loaded each time the activity starts.
 */
package com.ixlelin.ttimg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.util.ShareHelper;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Random;

public class CreateImageActivity extends AppCompatActivity
        implements View.OnClickListener, TextStyleDialog.Listener {

    private TextView textView;
    private String text;
    /**
     * -1 until a size is picked; it is passed to each dialog as TEXT_SIZE, so once
     * onTextSizeChanged runs, later dialogs receive the last chosen size.
     */
    private int textSize = -1;

    /**
     * Full alpha; red and blue span 0 to 255, while green is drawn only from 0 to 55.
     */
    public static int randomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(56), rnd.nextInt(256));
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Blends two fresh random colors from top to bottom with square corners, replacing any
     * background chosen earlier through the dialog.
     */
    private void applyRandomGradient(TextView textView) {
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{randomColor(), randomColor()});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setGradientRadius(300);
        gradient.setCornerRadius(0f);
        textView.setBackground(gradient);
    }

    @Override
    public void onStyleChanged(int typeId) {
        // typeId is a Typeface style such as Typeface.BOLD, applied to the default font.
        textView.setTypeface(Typeface.DEFAULT, typeId);
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        textView.setBackgroundColor(color);
    }

    @Override
    public void onBackgroundChanged(GradientDrawable gradient) {
        textView.setBackground(gradient);
    }

    @Override
    public void onEmojiInserted(String emojiText) {
        // The sentinel label restores the plain text; any other value wraps it, so "*" gives "*",
        // a newline, the text, a newline, "*".
        if (emojiText.equalsIgnoreCase("Without Emoji"))
            textView.setText(text);
        else
            textView.setText(emojiText + "\n" + text + "\n" + emojiText);
    }

    @Override
    public void onTextColorChanged(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_reload: {
                applyRandomGradient(textView);
                break;
            }
            case R.id.img_expand:
            case R.id.txt_background:
            case R.id.txt_font:
            case R.id.txt_textcolor:
            case R.id.txt_emoji:
            case R.id.txt_textsize: {
                // Dialog panel codes: background 1, text color 2, emoji 3, expand 4, text size 5,
                // font 6.
                int type = 0;
                switch (v.getId()) {
                    case R.id.txt_background:
                        type = 1;
                        break;
                    case R.id.txt_textcolor:
                        type = 2;
                        break;
                    case R.id.txt_emoji:
                        type = 3;
                        break;
                    case R.id.img_expand:
                        type = 4;
                        break;
                    default:
                        break;
                    case R.id.txt_textsize:
                        type = 5;
                        break;
                    case R.id.txt_font:
                        type = 6;
                        break;
                }

                Bundle arguments = new Bundle();
                arguments.putInt("TYPE", type);
                arguments.putInt("TEXT_SIZE", textSize);
                TextStyleDialog styleDialog = new TextStyleDialog();
                styleDialog.setArguments(arguments);
                styleDialog.show(getSupportFragmentManager(), styleDialog.getTag());
                break;
            }
            case R.id.txt_share: {
                ShareHelper.shareViewAsImage(CreateImageActivity.this, textView, "shared_image.png");
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_image);

        // Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // Show title
        getSupportActionBar().setTitle(getString(R.string.photo_shayari));

        // Show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            text = intent.getStringExtra("text");
        }

        textView = findViewById(R.id.txt_detail);
        // The original string stays in the text field, so onEmojiInserted rebuilds from it rather
        // than from what is currently displayed.
        textView.setText(text);

        // Event Listener
        findViewById(R.id.img_reload).setOnClickListener(this);
        findViewById(R.id.img_expand).setOnClickListener(this);
        findViewById(R.id.txt_background).setOnClickListener(this);
        findViewById(R.id.txt_textcolor).setOnClickListener(this);
        findViewById(R.id.txt_share).setOnClickListener(this);
        findViewById(R.id.txt_font).setOnClickListener(this);
        findViewById(R.id.txt_emoji).setOnClickListener(this);
        findViewById(R.id.txt_textsize).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to the activity requests a
        // banner again.
        AdManager.getInstance().loadTopBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }

    @Override
    public void onTextSizeChanged(int textSize) {
        this.textSize = textSize;
        // TextView.setTextSize with one argument reads the value as scaled pixels (sp).
        textView.setTextSize(textSize);
    }
}
