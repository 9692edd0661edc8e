/*
 * Shows one plain text message on the shared shayari page layout, with an optional "count / total"
 * counter and a share action. newInstance stores the message and both counts in the arguments
 * bundle. onCreateView copies them into fields and fills the views, and getMessage and the share
 * branch of onClick read the same message field.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlelin.util.ShareUtils;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class MessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled in onCreateView; before that, message is null and both counts are 0.
     */
    private String message;
    private int count, totalCount;

    private View rootView;

    public static MessageFragment newInstance(String msg, int count, int totalCount){
        MessageFragment fragment = new MessageFragment();

        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putInt("count", count);
        args.putInt("totalCount", totalCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, not in onCreate, so the values are restored whenever the view is
        // rebuilt.
        Bundle args = getArguments();
        if(args != null){
            // With no arguments the fields keep their defaults, so the text is null and the
            // counter is hidden.
            message = args.getString("msg");
            count = args.getInt("count");
            totalCount = args.getInt("totalCount");
        }

        rootView = inflater.inflate(R.layout.fragment_show_shayari, container, false);

        //hide favourite icon
        rootView.findViewById(R.id.favourite_layout).setVisibility(View.GONE);

        TextView textView = rootView.findViewById(R.id.textview);
        textView.setText(message);

        // A total of 0 hides the counter; otherwise a count of 3 with a total of 10 shows "3 /
        // 10".
        if(totalCount == 0){
            rootView.findViewById(R.id.num_textview).setVisibility(View.GONE);
        }else{
            ((TextView) rootView.findViewById(R.id.num_textview)).setText(count + " / " + totalCount);
        }

        return rootView;
    }

    /**
     * Returns the text read at view creation, or null if the view has not been created yet.
     */
    public String getMessage(){
        return message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_imageview:
                Context context = getContext();
                // Shares only while attached, passing the app name string along with the message.
                if(context != null) {
                    ShareUtils.shareText(context, message, context.getResources().getString(R.string.app_name));
                }
                break;
        }
    }
}
