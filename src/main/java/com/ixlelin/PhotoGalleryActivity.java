/*
 * Shows one photo with its text. The DetailItem in the "info" extra gives the toolbar title, the
 * image address and the text, which are laid out in code inside the frame. When fromNotification
 * is true, back starts the main screen instead of returning to what lies below.
 */
package com.ixlelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.model.DetailItem;
import com.ixlelin.util.ColorUtils;
import com.ixlelin.util.ImageLoader;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Shows the photo passed in the "info" extra: its title in the toolbar, then its image and text.
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    /**
     * Read from the intent in onCreate; false when the extra is absent.
     */
    private boolean fromNotification;

    @Override
    public void onBackPressed() {
        // Opened from a notification: go back to the main screen instead of just closing
        if (fromNotification) {
            // Makes sure the ShayariDatabase file exists before handing over to the main screen.
            ShayariDatabase.getInstance(this).ensureDatabaseExists();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // finish closes this screen so it is not left behind the main screen.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        fromNotification = intent.getBooleanExtra("fromNotification", false);
        DetailItem info = (DetailItem) intent.getSerializableExtra("info");
        getSupportActionBar().setTitle(info.title);

        ImageView imageView = new ImageView(this);
        // With adjusted bounds, full width and wrapped height, the image's height follows its
        // aspect ratio.
        imageView.setAdjustViewBounds(true);
        ImageLoader.loadUrl(imageView, info.imgUrl);
        TextView textView = new TextView(this);
        // Converts 16 dp to pixels, truncated; at a density of 2.0 that is 32 px on each side.
        int padding = (int) ColorUtils.dpToPx(16, this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(info.desc);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(textView);
        // A ScrollView takes one direct child, so the image and text are first wrapped in a
        // vertical LinearLayout.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        ((ViewGroup) findViewById(R.id.framelayout)).addView(scrollView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
