/*
 * Shows a love calculator result with both names, the tip text and the score as a percentage, plus
 * a share menu action and a banner ad. All values come from the arguments under the keys name,
 * lover_name, msg and score. newInstance sets no arguments, so the caller must supply them, or the
 * texts stay null and the score shows 0%.
 */
package com.ixlelin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlelin.ads.AdManager;
import com.ixlelin.util.ShareHelper;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class LoveResultFragment extends Fragment {

    private String message, yourName, loverName;
    private int score;
    private TextView yourNameTv, loverNameTv, messageTv;
    private Button scoreButton;
    private LinearLayout resultLayout;

    public static LoveResultFragment newInstance() {
        return new LoveResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            yourName = bundle.getString("name");
            loverName = bundle.getString("lover_name");
            message = bundle.getString("msg");
            // getInt returns 0 when the key is absent.
            score = bundle.getInt("score");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.love_calc, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love_calculator_msg, container, false);
        // Turns on the options menu so the share action from love_calc is inflated.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share action passes the result layout and a file name to ShareHelper and consumes
        // the event.
        if (item.getItemId() == R.id.action_share) {
            ShareHelper.shareView(getContext(), resultLayout, "love_calc_share.png");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        yourNameTv = view.findViewById(R.id.your_name_tv);
        loverNameTv = view.findViewById(R.id.lover_name_tv);
        scoreButton = view.findViewById(R.id.score_button);
        messageTv = view.findViewById(R.id.msg_textview);
        // This is the layout that the share action hands over.
        resultLayout = view.findViewById(R.id.love_calc_layout);

        yourNameTv.setText(yourName);
        loverNameTv.setText(loverName);
        messageTv.setText(message);
        // The score is shown with a percent sign, for example 72 becomes "72%".
        scoreButton.setText(score + "%");
        AdManager.getInstance().loadBannerAd(getContext(), view.findViewById(R.id.adView));
    }
}
