/*
 * Shows the database list from QuoteDatabase in a vertical list and opens the category list screen
 * for the entry tapped, passing that entry in the intent under "lang". The list is read when the
 * view is created. As an ActionListener, the fragment logs a screen view each time its page is
 * shown, and does nothing when the page is hidden.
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

import com.ixlelin.QuotesCatListActivity;
import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.model.DatabaseInfo;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class LanguageFragment extends Fragment implements LanguageAdapter.LanguageClickListener, ActionListener {

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        LanguageAdapter adapter = new LanguageAdapter(this);
        // Read on the calling thread each time the view is created, before the adapter is
        // attached.
        adapter.setItems(QuoteDatabase.getInstance(getContext()).getDbList());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onLanguageSelected(DatabaseInfo languageInfo) {
        Context context = getContext();
        // A tap can arrive after the fragment is detached; without a context no intent can be
        // built, so the tap is dropped.
        if (context == null)
            return;
        Intent intent = new Intent(context, QuotesCatListActivity.class);
        // The DatabaseInfo travels in the intent as an extra. ShayariCategoryFragment2 reads the
        // same key with getSerializable, so the entry must stay Serializable.
        intent.putExtra("lang", languageInfo);
        startActivity(intent);
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {
        AnalyticsTracker.getInstance(getContext()).logScreen("Status");
    }
}
