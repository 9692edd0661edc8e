/*
 * Shows the twelve zodiac signs in a three-column grid and logs a screen view when its page is
 * shown. buildSigns makes a fixed list from Aries to Pisces. onCreateView creates the adapter with
 * the host activity, attaches it to the RecyclerView and then fills it.
 */
package com.ixlelin.horoscope;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class RashifalFragment extends Fragment implements ActionListener {
    private RashifalAdapter adapter;

    /**
     * Each entry holds an id from 1 to 12, the Hindi name shown as the cell title, the English
     * symbol that DetailFragment later uses in the forecast URL, and the sign's drawable.
     */
    private ArrayList<RashifalInfo> buildSigns() {
        ArrayList<RashifalInfo> list = new ArrayList<>();
        list.add(new RashifalInfo(1, "मेष", "aries", R.drawable.mesh_v2));
        list.add(new RashifalInfo(2, "वृष", "taurus", R.drawable.vrishk_v2));
        list.add(new RashifalInfo(3, "मिथुन", "gemini", R.drawable.mithun_v2));
        list.add(new RashifalInfo(4, "कर्क", "cancer", R.drawable.karka_v2));
        list.add(new RashifalInfo(5, "सिंह", "leo", R.drawable.singh_v2));
        list.add(new RashifalInfo(6, "कन्या", "virgo", R.drawable.kanya_v2));
        list.add(new RashifalInfo(7, "तुला", "libra", R.drawable.tula_v2));
        list.add(new RashifalInfo(8, "वृश्चिक", "scorpio", R.drawable.vrushchik_v2));
        list.add(new RashifalInfo(9, "धनु", "sagittarius", R.drawable.dhanu_v2));
        list.add(new RashifalInfo(10, "मकर", "capricorn", R.drawable.makar_v2));
        list.add(new RashifalInfo(11, "कुंभ", "aquarius", R.drawable.kumbha_v2));
        list.add(new RashifalInfo(12, "मीन", "pisces", R.drawable.meen_v2));
        return list;
    }

    public static RashifalFragment newInstance() {
        return new RashifalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rashifal, container, false);
        // A new adapter is made each time the view is created, so a recreated view builds the list
        // again from scratch.
        adapter = new RashifalAdapter(getActivity());
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // With three columns the twelve signs fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        recyclerView.setAdapter(adapter);
        // setItems calls notifyDataSetChanged, so the grid fills even though the adapter was
        // attached while empty.
        adapter.setItems(buildSigns());
        return rootView;
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        // Being shown logs a screen view and being left does nothing.
        AnalyticsTracker.getInstance(getContext()).logScreen("Rashifal");
    }
}
