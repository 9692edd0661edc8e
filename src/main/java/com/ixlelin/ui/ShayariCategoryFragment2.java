/*
 * Lists the categories of one database entry, passed in the arguments under "lang", and opens
 * ThoughtActivity for the tapped category. The entry is read back in onCreate, and its
 * categoryTable drives the query in onCreateView. Its tableName goes into the intent together with
 * the tapped category's id and name, so both steps need the argument set through newInstance.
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
import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.model.DatabaseInfo;
import com.ixlelin.util.ListDividerDecoration;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class ShayariCategoryFragment2 extends Fragment implements CategoryAdapter.CategoryClickListener {

    private DatabaseInfo language;

    public static ShayariCategoryFragment2 newInstance(DatabaseInfo languageInfo) {
        ShayariCategoryFragment2 fragment = new ShayariCategoryFragment2();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the entry comes back when the system recreates the
        // fragment.
        bundle.putSerializable("lang", languageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            language = (DatabaseInfo) bundle.getSerializable("lang");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        CategoryAdapter adapter = new CategoryAdapter(this);
        // Requires the entry from newInstance; with language null, reading categoryTable throws.
        adapter.setItems(QuoteDatabase.getInstance(getContext()).getCategoriesFromTable(language.categoryTable));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds dividers between rows, which the language list does not use.
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onCategorySelected(int id, String name) {
        Context context = getContext();
        if (context == null)
            return;
        Intent intent = new Intent(context, ThoughtActivity.class);
        // pos and type are the same fixed values for every category; only the table, the id and
        // the name vary.
        intent.putExtra("pos", 0);
        intent.putExtra("type", 2);
        intent.putExtra("tablename", language.tableName);
        intent.putExtra("cid", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }
}
