/*
 * Home screen of tiles that either switch content inside the host activity or open separate tools.
 * Content tiles pass a fixed pair of numbers to the host through RangeListener, which onAttach
 * takes from the attaching context. Tool tiles start activities or hand a web address to
 * CustomTabHelper. onCreateView routes every tile's clicks to the one onClick handler, and the
 * ActionListener callbacks react to the page being shown or hidden.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlelin.FestivalActivity;
import com.ixlelin.LoveCalculatorActivity;
import com.ixlelin.RangeListener;
import com.ixlelin.horoscope.RashifalActivity;
import com.ixlelin.photoedit.EditImageActivity;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.util.CustomTabHelper;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class HomeFragment extends Fragment implements View.OnClickListener, ActionListener {

    /**
     * The host activity, cast in onAttach. It is null when the host does not implement
     * RangeListener, and then content tiles do nothing on click.
     */
    private RangeListener listener;

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener = (RangeListener) context;
        }catch (ClassCastException e){
            //ignore this exception if activity doesnt implement RangeListener
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Every tile shares this fragment as its click listener, so a new tile needs both a line
        // here and a case in onClick.
        rootView.findViewById(R.id.hindi_shayari_tv).setOnClickListener(this);
        rootView.findViewById(R.id.english_shayari_tv).setOnClickListener(this);
        rootView.findViewById(R.id.status_tv).setOnClickListener(this);
        rootView.findViewById(R.id.jokes_tv).setOnClickListener(this);
        rootView.findViewById(R.id.thoughts_tv).setOnClickListener(this);
        rootView.findViewById(R.id.kahani_tv).setOnClickListener(this);
        rootView.findViewById(R.id.live_shayari_tv).setOnClickListener(this);
        rootView.findViewById(R.id.live_jokes_tv).setOnClickListener(this);
        rootView.findViewById(R.id.photos_tv).setOnClickListener(this);
        rootView.findViewById(R.id.video_tv).setOnClickListener(this);
        rootView.findViewById(R.id.photo_editor_ll).setOnClickListener(this);
        rootView.findViewById(R.id.game_ll).setOnClickListener(this);
        rootView.findViewById(R.id.horoscope_ll).setOnClickListener(this);
        rootView.findViewById(R.id.love_calculator_ll).setOnClickListener(this);
        rootView.findViewById(R.id.festival_ll).setOnClickListener(this);

        return rootView;
    }

    /**
     * Nothing to pause or release when the page is hidden.
     */
    @Override
    public void onPageHidden() {

    }

    /**
     * Like ThoughtsFragment, the screen is logged when the page is shown.
     */
    @Override
    public void onPageShown() {
        AnalyticsTracker.getInstance(getContext()).logScreen("Home");
    }

    @Override
    public void onClick(View view) {
        // One variable is shared by the cases that start an activity; each of them assigns it
        // before use.
        Intent intent;
        // Ids with no matching case fall through the switch with no effect.
        switch (view.getId()){
            case R.id.hindi_shayari_tv:
                // Each non-live content tile sends its own first number and -1 as the second.
                if(listener != null)
                    listener.onRangeChanged(2, -1);
                break;
            case R.id.english_shayari_tv:
                if(listener != null)
                    listener.onRangeChanged(3, -1);
                break;
            case R.id.status_tv:
                if(listener != null)
                    listener.onRangeChanged(6, -1);
                break;
            case R.id.jokes_tv:
                if(listener != null)
                    listener.onRangeChanged(7, -1);
                break;
            case R.id.thoughts_tv:
                if(listener != null)
                    listener.onRangeChanged(8, -1);
                break;
            case R.id.kahani_tv:
                if(listener != null)
                    listener.onRangeChanged(9, -1);
                break;
            case R.id.live_shayari_tv:
                // The two live tiles both send 0 as the first number and differ by the second: 1
                // here and 3 for live jokes.
                if(listener != null)
                    listener.onRangeChanged(0, 1);
                break;
            case R.id.live_jokes_tv:
                if(listener != null)
                    listener.onRangeChanged(0, 3);
                break;
            case R.id.photos_tv:
                if(listener != null)
                    listener.onRangeChanged(4, -1);
                break;
            case R.id.video_tv:
                if(listener != null)
                    listener.onRangeChanged(5, -1);
                break;
            case R.id.photo_editor_ll:
                // getContext() may be null after detach; these tool tiles do not check for it, unlike other
                // handlers in this package.
                intent = new Intent(getContext(), EditImageActivity.class);
                startActivity(intent);
                break;
            case R.id.game_ll:
                // Opens a web page through CustomTabHelper rather than starting an activity of
                // this app.
                CustomTabHelper.openInCustomTab(getContext(), "https://games.gamezop.com/?id=YOUR_GAMEZOP_ID");
                break;
            case R.id.horoscope_ll:
                // The horoscope, love calculator and festival tiles each start their own activity
                // with no extras.
                intent = new Intent(getContext(), RashifalActivity.class);
                startActivity(intent);
                break;
            case R.id.love_calculator_ll:
                intent = new Intent(getContext(), LoveCalculatorActivity.class);
                startActivity(intent);
                break;
            case R.id.festival_ll:
                intent = new Intent(getContext(), FestivalActivity.class);
                startActivity(intent);
                break;
        }
    }
}
