/*
 * Shows one stored shayari, looked up by id, with a position counter, a favourite star and
 * sharing. newInstance puts the id and counts in the arguments, onCreate copies them into fields,
 * and onCreateView reads the TextFlag row from ShayariDatabase and fills the text and star.
 * onClick writes the favourite toggle to the database first and changes the in-memory flag and
 * star only after the write succeeds. updateFavouriteIcon draws the star from that flag.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.model.TextFlag;
import com.ixlelin.util.ShareUtils;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class ShayariDetailFragment extends Fragment implements View.OnClickListener {

    private int shayariId, count, totalCount;
    /**
     * The row is loaded on each view creation. It is null when the id is not found, and then the
     * favourite and share actions do nothing.
     */
    private TextFlag shayari;

    private View rootView;

    public static ShayariDetailFragment newInstance(int shayariId, int count, int totalCount){
        ShayariDetailFragment fragment = new ShayariDetailFragment();

        Bundle args = new Bundle();
        args.putInt("id", shayariId);
        args.putInt("count", count);
        args.putInt("totalCount", totalCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            shayariId = args.getInt("id");
            count = args.getInt("count");
            totalCount = args.getInt("totalCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_shayari, container, false);

        TextView textView = rootView.findViewById(R.id.textview);

        // The lookup runs synchronously each time the view is built.
        shayari = ShayariDatabase.getInstance(getContext()).getSmsById(shayariId);

        if (shayari != null) {
            textView.setText(shayari.text);
            updateFavouriteIcon();
        }
        ((TextView) rootView.findViewById(R.id.num_textview)).setText(count + " / " + totalCount);

        rootView.findViewById(R.id.favourite_layout).setOnClickListener(this);

        return rootView;
    }

    public TextFlag getShayari(){
        return shayari;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.favourite_layout:
                if(shayari != null) {
                    // Flips the stored flag: a favourite (true) writes 0, and a non-favourite
                    // writes 1.
                    int flag = shayari.flag ? 0 : 1;
                    Context context = getContext();
                    if (context != null) {
                        // Only a successful database update changes the cached flag and icon, so a
                        // failed write leaves both as they were.
                        if (ShayariDatabase.getInstance(context).updateFavorite(shayariId, flag)) {
                            shayari.flag = flag == 1;
                            updateFavouriteIcon();
                        }
                    }
                }
                break;
            case R.id.share_imageview:
                Context context = getContext();
                if(shayari != null && context != null) {
                    ShareUtils.shareText(context, shayari.text, context.getResources().getString(R.string.app_name));
                }
                break;
        }
    }

    private void updateFavouriteIcon(){
        // The star image follows the cached flag; without a loaded row the icon keeps its layout
        // default.
        if(shayari != null)
            if (shayari.flag) {
                ((ImageView) rootView.findViewById(R.id.favourite_imageview)).setImageResource(R.drawable.star_selected);
            } else {
                ((ImageView) rootView.findViewById(R.id.favourite_imageview)).setImageResource(R.drawable.star_non_selected);
            }
    }
}
