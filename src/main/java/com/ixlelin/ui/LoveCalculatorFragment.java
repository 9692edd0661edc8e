/*
 * Reads two names, turns them into a percentage-style score and a tip text for its range, and
 * hands the result to the host activity. The host must implement ResultListener, or results are
 * dropped without any message. The calculate button's handler validates the input, computes the
 * score with NameScore and then calls showResult. showResult picks the tip text, hides the
 * keyboard and notifies the listener.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixlelin.ads.AdManager;
import com.ixlelin.util.NameScore;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Objects;

public class LoveCalculatorFragment extends Fragment {
    private ResultListener listener;
    private EditText yourNameInput;
    private EditText loverNameInput;

    /**
     * The window token comes from the lover-name field. Any failure, such as having no activity,
     * is ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(loverNameInput.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    private void onCalculateClick(View v) {
        String yourName = yourNameInput.getText().toString();
        String loverName = loverNameInput.getText().toString();
        // Both names need at least two characters and must not be identical, and the comparison is
        // case-sensitive. Input that fails either check clears both fields.
        if (yourName.isEmpty() || yourName.length() < 2 || loverName.isEmpty() || loverName.length() < 2 || yourName.equals(loverName)) {
            Toast.makeText(getContext(), "Please enter your name & your lover name.", Toast.LENGTH_SHORT).show();
            yourNameInput.setText("");
            loverNameInput.setText("");
            return;
        }
        // Each NameScore value is reduced modulo 100, and the larger remainder becomes the score.
        showResult(yourName, loverName, Math.max(NameScore.computeScore(yourName, loverName) % 100, NameScore.charSum(yourName, loverName) % 100));
    }

    public static LoveCalculatorFragment newInstance() {
        return new LoveCalculatorFragment();
    }

    /**
     * The score bands are 90–100 (tips100), 70–89, 50–69, 30–49, 10–29 and anything under 10. A
     * score of 75 fails the first test and lands in the 70–90 tip, and a score of 90 gets tips100.
     * Scores above 100 get an empty tip.
     */
    private void showResult(String name, String loverName, int score) {
        // pick the tip text for the score range
        String tip = (score < 90 || score > 100) ? (score < 70 || score > 90) ? (score < 50 || score > 70) ? (score < 30 || score > 50) ? (score < 10 || score > 30) ? score >= 10 ? "" : getResources().getString(R.string.tips0_10) : getResources().getString(R.string.tips10_30) : getResources().getString(R.string.tips30_50) : getResources().getString(R.string.tips50_70) : getResources().getString(R.string.tips70_90) : getResources().getString(R.string.tips100);
        hideKeyboard();
        if (listener != null) {
            listener.onResult(name, loverName, tip, score);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails when the activity does not implement ResultListener, and listener then
        // stays null.
        try {
            listener = (ResultListener) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_love_calculator, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        yourNameInput = view.findViewById(R.id.yourNameET);
        loverNameInput = view.findViewById(R.id.yourLoverNameET);
        view.findViewById(R.id.calculateBtn).setOnClickListener(v -> onCalculateClick(v));
        AdManager.getInstance().loadBannerAd(getContext(), view.findViewById(R.id.adView));
    }

    public interface ResultListener {
        void onResult(String yourName, String loverName, String message, int score);
    }
}
