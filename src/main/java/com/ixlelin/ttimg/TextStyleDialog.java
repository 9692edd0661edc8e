/*
 * Builds one editing panel inside a bottom sheet and forwards each choice to the hosting Context,
 * cast to Listener. The lifecycle fixes the order of work: onAttach captures the host, onCreate
 * reads the panel type and starting text size from arguments, onViewCreated hides every panel and
 * then reveals and fills the one the type selects, and onStart expands the sheet. Picking a color,
 * emoji line or gradient reports it and closes the sheet. Font style taps and slider moves report
 * without closing, so several can be applied in one session.
 */
package com.ixlelin.ttimg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Bottom sheet whose content depends on the "TYPE" argument: 1 background colors, 2 text colors, 3
 * emoji lines, 4 gradient backgrounds, 5 text size slider, 6 font styles. Any other value leaves
 * every panel hidden. Results go to the host through Listener.
 */
public class TextStyleDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Panel selector read from the TYPE argument; it stays 0, which shows no panel, when the
     * fragment has no arguments.
     */
    private int type = 0;
    /**
     * Starting slider position. A missing TEXT_SIZE key gives -1, meaning leave the slider as the
     * layout sets it. With no arguments at all the value stays 0, and showTextSize then moves the
     * slider to 0.
     */
    private int textSize = 0;
    /**
     * Null when the host does not implement Listener; every call site checks for null, so the
     * dialog still works but reports nothing.
     */
    private Listener listener;
    /**
     * Shared by the emoji list and the two-column gradient grid; only one of them is set up for a
     * given type.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the color swatches for both the background color and the text color types.
     */
    private RecyclerView gridRecyclerView;
    private SeekBar textSizeSeekBar;
    private LinearLayout fontStyleLayout;

    /**
     * The int passed to onStyleChanged is a Typeface style constant, and onTextSizeChanged
     * receives the raw slider progress.
     */
    public interface Listener {
        void onBackgroundChanged(GradientDrawable gradientDrawable);

        void onTextColorChanged(int color);

        void onEmojiInserted(String emoji);

        void onStyleChanged(int style);

        void onBackgroundColorChanged(int color);

        void onTextSizeChanged(int textSize);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException when the host lacks the interface, and the catch
            // leaves listener null instead of crashing.
            this.listener = (Listener) context;
        } catch (Exception unused) {
            // host does not implement Listener
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle has to run before the dialog is built, which is why it is called here and not
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.type = arguments.getInt("TYPE", 0);
            // -1 marks an absent size so that showTextSize can skip setProgress.
            this.textSize = arguments.getInt("TEXT_SIZE", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_create_image_tool_dialog, viewGroup, false);
    }

    @Override
    public void onStart() {
        // Runs after super.onStart has shown the dialog; forcing the expanded state makes the
        // sheet open at its full content height rather than at the behavior's default collapsed
        // height.
        super.onStart();
        // 3 = expanded state
        BottomSheetBehavior.from((View) getView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.gridRecyclerView = (RecyclerView) view.findViewById(R.id.grid_recycler_view);
        this.textSizeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_textsize);
        this.fontStyleLayout = (LinearLayout) view.findViewById(R.id.font_style_layout);
        // The shared layout contains all four panels, so each is hidden first and the show method
        // chosen below turns on only its own.
        this.recyclerView.setVisibility(View.GONE);
        this.gridRecyclerView.setVisibility(View.GONE);
        this.textSizeSeekBar.setVisibility(View.GONE);
        this.fontStyleLayout.setVisibility(View.GONE);
        // The style buttons are wired for every type, but they can be reached only when
        // showFontStyles has made their layout visible.
        view.findViewById(R.id.txt_normal).setOnClickListener(this);
        view.findViewById(R.id.txt_bold).setOnClickListener(this);
        view.findViewById(R.id.txt_italic).setOnClickListener(this);
        view.findViewById(R.id.txt_bold_italic).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClicked(v));
        // Each case returns right after its show method, so exactly one panel is set up per
        // instance.
        switch (this.type) {
            case 1:
                showBackgroundColors();
                return;
            case 2:
                showTextColors();
                return;
            case 3:
                showEmojis();
                return;
            case 4:
                showBackgrounds();
                return;
            case 5:
                showTextSize();
                return;
            case 6:
                showFontStyles();
                return;
            default:
                return;
        }
    }

    /**
     * Reports the Typeface constant for the tapped button and leaves the sheet open; with no
     * listener the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_bold:
                if (listener != null) {
                    listener.onStyleChanged(Typeface.BOLD);
                    return;
                }
                return;
            case R.id.txt_bold_italic:
                if (listener != null) {
                    listener.onStyleChanged(Typeface.BOLD_ITALIC);
                    return;
                }
                return;
            case R.id.txt_italic:
                if (listener != null) {
                    listener.onStyleChanged(Typeface.ITALIC);
                    return;
                }
                return;
            case R.id.txt_normal:
                if (listener != null) {
                    listener.onStyleChanged(Typeface.NORMAL);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The close icon dismisses the sheet without sending any callback.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Unlike the font style and text size callbacks, this and the three pickers below always
     * dismiss after reporting, even when no listener is set.
     */
    private void onBackgroundColorPicked(int color) {
        if (listener != null) {
            listener.onBackgroundColorChanged(color);
        }
        dismiss();
    }

    /**
     * Receives the whole row string, so multi-emoji lines are inserted as one unit.
     */
    private void onEmojiPicked(String emoji) {
        if (listener != null) {
            listener.onEmojiInserted(emoji);
        }
        dismiss();
    }

    private void onBackgroundPicked(GradientDrawable gradientDrawable) {
        if (listener != null) {
            listener.onBackgroundChanged(gradientDrawable);
        }
        dismiss();
    }

    private void onTextColorPicked(int color) {
        if (listener != null) {
            listener.onTextColorChanged(color);
        }
        dismiss();
    }

    private void showBackgroundColors() {
        // Both color types read the same color_list resource; only the lambda decides whether a
        // swatch sets the background or the text color.
        ColorAdapter colorAdapter = new ColorAdapter(color -> onBackgroundColorPicked(color), getResources().getIntArray(R.array.color_list));
        this.gridRecyclerView.setVisibility(View.VISIBLE);
        this.gridRecyclerView.setAdapter(colorAdapter);
    }

    private void showEmojis() {
        // Each entry is a fixed string passed whole to the host, so spaces and the trailing
        // newline in some entries are passed along as they are.
        ArrayList<String> emojis = new ArrayList<>();
        emojis.add("\ud83c\udf37\ud83c\udf40\ud83c\udf3a\ud83e\udd40\ud83c\udf3b\ud83c\udf34\ud83c\udf39\ud83c\udf39");
        emojis.add("\ud83d\ude0a\ud83d\ude0d\ud83d\ude18\u2764\ufe0f\ufe0f\ud83d\udc6b\ud83d\ude0a\ud83d\ude0e");
        emojis.add("\ud83d\ude00\ud83d\ude02\ud83d\ude1c\ud83d\ude1d\ud83e\udd40\ud83c\udf39\u2618\ud83c\udf37\ud83c\udf3a\ud83d\ude03");
        emojis.add("\ud83e\udd40\ud83c\udf39\ud83c\udf37\ud83c\udf1e\u2618\ud83c\udf05\ud83c\udf32\ud83c\udf34\ud83c\udf3c");
        emojis.add("\ud83c\udfdc\ud83c\udf37\u2618\ud83d\udc4d\ud83d\udc4d\ud83d\udc49\ud83d\udeb4\u26f7\ud83c\udf39\ud83c\udf3a");
        emojis.add("\ud83c\udf8d \ud83c\udf8b \ud83c\udf43 \ud83c\udf42 \ud83c\udf41 \ud83c\udf44 \ud83c\udf3e \ud83d\udc90 \ud83c\udf37 \ud83c\udf39 \ud83e\udd40");
        emojis.add("\ud83c\udf37\u2618\ud83c\udf2e\ud83c\udf3a\ud83c\udf39\u270c\ufe0f\u2604\ud83c\udfdc\ud83c\udf3c\n");
        emojis.add("\ud83c\udf39\ud83c\udf39\ud83d\udc9a\ud83d\ude0d\u2764\ufe0f\ufe0f\ud83d\udc96\ud83d\ude0d\ud83c\udf3a\ud83c\udf39\ud83c\udf37");
        emojis.add("\ud83c\udf39\ud83c\udf39\ud83d\ude25\ud83d\ude30\ud83d\ude15\ud83d\ude10\ud83d\ude33\ud83d\ude1e\ud83c\udf39\ud83c\udf37");
        emojis.add("\ud83c\udf3a\ud83e\udd40\ud83c\udf2e\ud83e\uddc0\ud83c\udf79\ud83d\ude00\ud83c\udf37\u2618\ud83c\udf1e\ud83c\udf3a\ud83e\udd40");
        emojis.add("\ud83c\udf39\ud83c\udf3b\ud83d\udc4d\u270a\u270b\ud83d\udc50\ud83c\udfe9\ud83c\udfeb\ud83c\udf39\ud83e\udd40");
        emojis.add("\ud83d\udc90 \ud83c\udf39 \ud83e\udd40 \ud83c\udf3a\ud83c\udf33 \ud83c\udf34\ud83d\ude0d\ud83d\udc6c \ud83d\udc91\ud83c\udf53\ud83c\udf39 \ud83e\udd40");
        emojis.add("\ud83c\udf39\ud83c\udf3b\ud83c\udfe9\u2764\ufe0f\ufe0f\ud83d\udc93\ud83d\ude0d\u2764\ufe0f\ufe0f\ud83d\udc93\ud83d\ude0d\ud83c\udf39\ud83e\udd40");
        emojis.add("\ud83c\udf40\ud83c\udf3b\ud83d\ude13\ud83d\ude25\ud83d\ude30\ud83d\ude22\ud83d\ude2d\ud83d\ude2a\ud83c\udf40\ud83c\udf3b");
        emojis.add("\ud83c\udf3a\ud83e\udd40\ud83c\udf77\ud83c\udf78\ud83c\udf7b\ud83c\udf5f\ud83c\udf62\ud83c\udf77\ud83c\udf41\ud83c\udf3a\ud83c\udf3c");
        emojis.add("\ud83c\udf3c\ud83c\udf37\ud83c\udf39\ud83c\udf77\ud83d\ude1f\ud83c\udf7b\ud83c\udf77\ud83c\udf41\ud83c\udf3a\ud83c\udf3c");
        emojis.add("\ud83c\udf39\ud83c\udf37\ud83c\udf79\ud83c\udf54\ud83c\udf5f\ud83c\udf7f\ud83c\udf70\ud83c\udf82\ud83c\udf37\ud83c\udf39");
        emojis.add("\ud83d\ude0d \ud83d\ude18\ud83d\udc90 \ud83c\udf37 \ud83c\udf39 \ud83e\udd40 \ud83c\udf3a\ud83c\udf33 \ud83c\udf34\ud83d\ude18\ud83d\ude0d");
        emojis.add("\ud83c\udf3a\ud83e\udd40\ud83c\udf3b\ud83c\udf34\ud83c\udf39\ud83c\udf37\ud83c\udf40\ud83c\udf3b");
        emojis.add("\ud83c\udf39\ud83d\ude02\ud83d\ude1c\ud83d\ude1d\ud83e\udd40\ud83c\udf39\u2618\ud83c\udf37\ud83c\udf3a\ud83d\ude03\ud83d\ude00");
        emojis.add("\ud83d\ude0d \ud83d\ude18\ud83d\udc90 \ud83c\udf37 \ud83c\udf39 \ud83e\udd40 \ud83c\udf3a\ud83c\udf33 \ud83c\udf34\ud83d\ude18\ud83d\ude0d");
        emojis.add("\ud83d\ude1b \ud83d\ude1c \ud83d\ude1d\ud83d\ude0a \ud83d\ude0b \ud83d\ude0e \ud83d\ude0d \ud83d\ude18");
        emojis.add("\ud83d\ude22 \ud83d\ude2d \ud83d\ude26 \ud83d\ude27 \ud83d\ude28 \ud83d\ude29\ud83d\ude25\ud83d\ude2a");
        emojis.add(" \ud83d\udc50 \ud83d\ude4c \ud83d\udc4f \ud83e\udd1d \ud83d\udc4d\ud83d\udd90 \ud83d\udd96 \ud83d\udc4b");
        emojis.add("\ud83c\udf3e \ud83d\udc90 \ud83c\udf37 \ud83c\udf39 \ud83e\udd40 \ud83c\udf3a \ud83c\udf38 \ud83c\udf3c \ud83c\udf3b \ud83c\udf1e");
        emojis.add("\ud83e\udd12 \ud83e\udd15 \ud83e\udd22  \ud83e\udd27 \ud83d\ude07 \ud83e\udd20 \ud83e\udd21\ud83d\ude27");
        emojis.add("\ud83d\ude42 \ud83e\udd17  \ud83e\udd14  \ud83d\ude10 \ud83d\ude11\ud83d\ude32 \u2639\ufe0f");
        // Picking this row sends the literal text through onEmojiInserted, just like the emoji
        // rows.
        emojis.add("Without Emoji");
        EmojiAdapter emojiAdapter = new EmojiAdapter(s -> onEmojiPicked(s), emojis);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.recyclerView.setAdapter(emojiAdapter);
    }

    private void showBackgrounds() {
        ArrayList<GradientDrawable> gradients = new ArrayList<>();
        // Twenty new gradients are generated each time this panel opens, so the choices differ
        // between openings.
        for (int i = 0; i < 20; i++) {
            gradients.add(createRandomGradient());
        }
        // This string is shown above and below the caption on every tile as sample text.
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(gradientDrawable -> onBackgroundPicked(gradientDrawable), gradients, "\ud83d\ude0a\ud83d\ude0d\ud83d\ude18\u2764\ufe0f\ufe0f\ud83d\udc6b\ud83d\ude0a\ud83d\ude0e");
        // Sets a two-column grid on the same list the emoji panel uses, so gradient tiles appear
        // in pairs per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.recyclerView.setAdapter(backgroundAdapter);
    }

    private void showFontStyles() {
        this.fontStyleLayout.setVisibility(View.VISIBLE);
    }

    private void showTextColors() {
        ColorAdapter colorAdapter = new ColorAdapter(color -> onTextColorPicked(color), getResources().getIntArray(R.array.color_list));
        this.gridRecyclerView.setVisibility(View.VISIBLE);
        this.gridRecyclerView.setAdapter(colorAdapter);
    }

    private void showTextSize() {
        this.textSizeSeekBar.setVisibility(View.VISIBLE);
        // Skipped for the -1 sentinel so the slider keeps its value from the layout.
        if (this.textSize != -1) {
            this.textSizeSeekBar.setProgress(this.textSize);
        }
        // The listener is attached after setProgress, so the starting value is not reported back
        // to the host.
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to the host unscaled as the text size, whatever fromUser is, and
                // the sheet stays open while dragging.
                if (TextStyleDialog.this.listener != null) {
                    TextStyleDialog.this.listener.onTextSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Alpha is fixed at 255, so tiles are opaque. Red and blue range from 0 to 255, but
     * nextInt(56) keeps green between 0 and 55, so a result such as (255, 40, 200) leans toward
     * reds, blues and purples.
     */
    private int randomColor() {
        Random random = new Random();
        return Color.argb(255, random.nextInt(256), random.nextInt(56), random.nextInt(256));
    }

    private GradientDrawable createRandomGradient() {
        // Two independently drawn random colors are blended from top to bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{randomColor(), randomColor()});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setGradientRadius(300.0f);
        // A zero corner radius gives square tiles.
        gradientDrawable.setCornerRadius(0.0f);
        return gradientDrawable;
    }
}
