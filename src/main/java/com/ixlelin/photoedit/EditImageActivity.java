/*
 * Lets the user edit a bundled picture. onCreate loads the drawable into a PhotoEditorView, builds
 * the PhotoEditor kept in a field, and fills a horizontal row of tools whose taps come back
 * through onToolSelected. Each tool maps to one call on that shared editor, so onCreate must have
 * run before any selection arrives.
 */
package com.ixlelin.photoedit;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.ads.AdManager;
import com.ixlelin.photoedit.tools.EditingTool;
import com.ixlelin.photoedit.tools.ToolsAdapter;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Edits a bundled picture with the PhotoEditor library; each tool in the row below applies its
 * PhotoEditor action.
 */
public class EditImageActivity extends AppCompatActivity implements ToolsAdapter.OnToolSelectedListener {

    private PhotoEditor photoEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up closes the screen directly with finish, unlike the other screens, which route it
        // through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setTitle(getResources().getString(R.string.main_photo_editor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        PhotoEditorView photoEditorView = (PhotoEditorView) findViewById(R.id.photoEditorView);
        photoEditorView.getSource().setImageResource(R.drawable.s1);
        // The editor wraps the view whose source was just set, and every tool below acts through
        // this one instance.
        photoEditor = new PhotoEditor.Builder(this, photoEditorView).build();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvTools);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives this activity as its OnToolSelectedListener.
        recyclerView.setAdapter(new ToolsAdapter(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }

    @Override
    public void onToolSelected(EditingTool toolType) {
        // The switch has no default, so a tool without a case here does nothing.
        switch (toolType) {
            case BRUSH:
                // Switches the editor into freehand drawing on the picture.
                photoEditor.setBrushDrawingMode(true);
                break;
            case TEXT:
                // Final so the button listener can read what was typed; the text, empty or not, is
                // added in white only when the add button is pressed.
                final EditText words = new EditText(this);
                words.setHint(R.string.edit_text_hint);
                new AlertDialog.Builder(this)
                        .setView(words)
                        .setPositiveButton(R.string.edit_text_add, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                photoEditor.addText(words.getText().toString(), Color.WHITE);
                            }
                        })
                        .show();
                break;
            case ERASER:
                photoEditor.brushEraser();
                break;
            case FILTER:
                // Always applies the sepia filter; there is no choice of filter.
                photoEditor.setFilterEffect(PhotoFilter.SEPIA);
                break;
            case EMOJI:
                // Adds the one fixed emoji character each time.
                photoEditor.addEmoji("\u2764");
                break;
            case STICKER:
                // Decodes the sticker drawable afresh on each selection and adds it as an image
                // layer.
                photoEditor.addImage(BitmapFactory.decodeResource(getResources(), R.drawable.s2));
                break;
        }
    }
}
