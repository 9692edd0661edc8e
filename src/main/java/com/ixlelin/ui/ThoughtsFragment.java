/*
 * Lists recent thoughts from ShayariDatabase and opens ThoughtActivity for the one tapped.
 * onCreateView builds a ThoughtsAdapter with this fragment as its click listener, fills it once
 * from the database and attaches it with a divider decoration. onThoughtClick passes the row
 * position on as an Intent extra, and the ActionListener callbacks handle page visibility.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.ThoughtActivity;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.util.ListDividerDecoration;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class ThoughtsFragment extends Fragment implements ThoughtsAdapter.OnThoughtClickListener, ActionListener {

    public static ThoughtsFragment newInstance(){
        return new ThoughtsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        ThoughtsAdapter adapter = new ThoughtsAdapter(this);
        // The list is read once per view creation and is not refreshed while the view lives.
        adapter.setThoughts(ShayariDatabase.getInstance(getContext()).getRecentThoughts());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Intentionally empty; leaving the page has no effect on this screen.
     */
    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        // The screen is logged when the page is shown instead of in onViewCreated.
        AnalyticsTracker.getInstance(getContext()).logScreen("Thoughts");
    }

    @Override
    public void onThoughtClick(int pos) {
        Context context = getContext();
        // A detached fragment has no context, so the tap is dropped.
        if(context != null){
            Intent thoughtIntent = new Intent(context, ThoughtActivity.class);
            // The "pos" extra is the 0-based position in the recent thoughts list, so tapping the
            // first row sends 0.
            thoughtIntent.putExtra("pos", pos);
            startActivity(thoughtIntent);
        }
    }
}
