/*
 * Shows a notification's heading and message and, for type 2, an optional section that links to
 * another app with its own heading, message and button. The hosting activity creates it with
 * newInstance, which stores every value in the fragment arguments under the same keys as the
 * activity's extras. onCreate reads them back, so the values survive recreation, and onCreateView
 * fills the views and picks which sections are shown. The button opens the stored link.
 */
package com.ixlelin.firebase;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class NotificationFragment extends Fragment implements View.OnClickListener {

    private String heading, message, detailHeading, detailMessage, packageName, buttonText, link;
    private int type;
    private View rootView;

    @Override
    public void onClick(View view) {
        // The link is opened with ACTION_VIEW; a null link or no app to handle it throws, and the
        // exception is dropped, so the tap does nothing.
        if (view.getId() == R.id.button) {
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(link));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * getPackageInfo throws when the package is not installed, and any exception, including one
     * for a null name, is read as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static NotificationFragment newInstance(String heading, String message, String detailHeading, String detailMessage, String link, String btnMessage, String packageName, int type) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle arguments = new Bundle();
        arguments.putString("heading", heading);
        arguments.putString("msg", message);
        arguments.putString("dheading", detailHeading);
        arguments.putString("dmsg", detailMessage);
        arguments.putString("btnmsg", btnMessage);
        arguments.putString("packname", packageName);
        arguments.putString("link", link);
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments every field stays null and type stays 0, so onCreateView shows empty
        // heading and message views and leaves the download section as the layout defines it.
        if (arguments != null) {
            type = arguments.getInt("type");
            heading = arguments.getString("heading");
            message = arguments.getString("msg");
            detailHeading = arguments.getString("dheading");
            detailMessage = arguments.getString("dmsg");
            packageName = arguments.getString("packname");
            buttonText = arguments.getString("btnmsg");
            link = arguments.getString("link");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_notification, container, false);

        TextView headTextView = (TextView) rootView.findViewById(R.id.heading_textview);
        TextView msgTextView = (TextView) rootView.findViewById(R.id.textview);
        headTextView.setText(heading);
        msgTextView.setText(message);

        // Type 1 always hides the download section, type 2 decides below, and any other type
        // leaves it as the layout defines it.
        switch (type) {
            case 1:
                rootView.findViewById(R.id.download_layout).setVisibility(View.GONE);
                break;
            case 2:
                // The download section only shows for an app that isn't installed yet
                if (isPackageInstalled(packageName) || TextUtils.isEmpty(detailMessage) || TextUtils.isEmpty(link)) {
                    rootView.findViewById(R.id.download_layout).setVisibility(View.GONE);
                } else {
                    // Reached only with a non-empty detail message and link for an app not yet
                    // installed; the click listener is attached only here, so the button never
                    // reacts while hidden, and an empty buttonText keeps the layout's own button
                    // label.
                    rootView.findViewById(R.id.download_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.button).setOnClickListener(this);
                    TextView heading1TextView = (TextView) rootView.findViewById(R.id.heading1_textview);
                    TextView msgTextView1 = (TextView) rootView.findViewById(R.id.textview1);
                    heading1TextView.setText(detailHeading);
                    msgTextView1.setText(detailMessage);
                    if (!TextUtils.isEmpty(buttonText)) {
                        ((AppCompatButton) rootView.findViewById(R.id.button)).setText(buttonText);
                    }
                }
                break;
        }
        return rootView;
    }
}
