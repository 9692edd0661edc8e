/*
 * Runs the love calculator flow, starting with the calculator fragment. When that fragment reports
 * through ResultListener, onResult packs the names, message and score into arguments and swaps in
 * a LoveResultFragment on the back stack. Popping that entry brings the calculator back, and a
 * banner ad loads on every start.
 */
package com.ixlelin;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.ui.LoveCalculatorFragment;
import com.ixlelin.ui.LoveResultFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Hosts the love calculator, then its result; back from the result returns to the calculator.
 */
public class LoveCalculatorActivity extends AppCompatActivity implements LoveCalculatorFragment.ResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setTitle(getResources().getString(R.string.screen_love_calculator));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, LoveCalculatorFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onResult(String yourName, String loverName, String message, int score) {
        // The values travel as fragment arguments rather than fields, because arguments survive
        // the fragment being recreated; they are kept under "name", "lover_name", "msg" and
        // "score".
        LoveResultFragment fragment = LoveResultFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("name", yourName);
        args.putString("lover_name", loverName);
        args.putString("msg", message);
        args.putInt("score", score);
        fragment.setArguments(args);
        // Replacing removes the calculator's view, and addToBackStack lets back undo the replace
        // and show the calculator again instead of closing the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framelayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
