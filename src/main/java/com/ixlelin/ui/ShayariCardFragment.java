/*
 * Shows one shayari as a card with its text, a "count / totalCount" counter, a colored strip and a
 * drawable background. newInstance puts these in the arguments and onCreate copies them into
 * fields. onCreateView fills the views, and onViewCreated wires the share, copy and edit buttons,
 * each of which acts on the message.
 */
package com.ixlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlelin.util.ColorUtils;
import com.ixlelin.util.ImageLoader;
import com.ixlelin.util.ShareUtils;
import com.ixlelin.ttimg.CreateImageActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class ShayariCardFragment extends Fragment {

    private int count;
    private int totalCount;
    private String message;
    private String colorHex;
    /**
     * Drawable resource id loaded into the card's image view.
     */
    private int background;
    private View cardView;

    /**
     * Shares the message text through ShareUtils, passing the app name string with it.
     */
    private void onShareClick(View v) {
        ShareUtils.shareText(getContext(),message,getResources().getString(R.string.app_name));
    }

    private void onCopyClick(View v) {
        ShareUtils.copyToClipboard(getContext(),message);
    }

    /**
     * Passes the message under the "text" extra so CreateImageActivity starts with it.
     */
    private void onEditClick(View v){
        Intent intent=new Intent(getContext(), CreateImageActivity.class);
        intent.putExtra("text",message);
        startActivity(intent);
    }

    /**
     * The argument keys here must match the ones onCreate reads; a totalCount of 0 hides the
     * counter.
     */
    public static ShayariCardFragment newInstance(String msg,int count,int totalCount,int background,String color){
        ShayariCardFragment fragment=new ShayariCardFragment();
        Bundle bundle=new Bundle();
        bundle.putString("msg",msg);
        bundle.putInt("count",count);
        bundle.putInt("totalCount",totalCount);
        bundle.putInt("bg",background);
        bundle.putString("color",color);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            message=bundle.getString("msg");
            // A missing int reads as 0, and for totalCount that hides the counter.
            count=bundle.getInt("count");
            totalCount=bundle.getInt("totalCount");
            background=bundle.getInt("bg");
            colorHex=bundle.getString("color");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cardView = inflater.inflate(R.layout.fragment_live_feed_shayari,container,false);
        ((TextView) cardView.findViewById(R.id.textview)).setText(message);
        // Example: count 3 with totalCount 10 shows "3 / 10".
        if(totalCount==0){
            cardView.findViewById(R.id.num_textview).setVisibility(View.GONE);
        }else{
            ((TextView) cardView.findViewById(R.id.num_textview)).setText(count+" / "+totalCount);
        }
        // The strip color comes from the hex string passed as color, read by
        // ColorUtils.parseColor.
        cardView.findViewById(R.id.colorview).setBackgroundColor(ColorUtils.parseColor(colorHex));
        ImageLoader.loadResource( (ImageView) cardView.findViewById(R.id.imageview),background);
        return cardView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners go on the view that onCreateView returned, so each button acts on this
        // fragment's message.
        view.findViewById(R.id.share_llayout).setOnClickListener((v) -> {
            onShareClick(v);
        });
        view.findViewById(R.id.copy_llayout).setOnClickListener((v) -> {
            onCopyClick(v);
        });
        view.findViewById(R.id.edit_llayout).setOnClickListener((v) -> {
            onEditClick(v);
        });
    }

}
