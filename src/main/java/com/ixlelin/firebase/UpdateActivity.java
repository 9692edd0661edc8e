/*
 * Calls ShareUtils.openAppUpdate and finishes at once, so this activity never shows a screen of
 * its own.
 */
package com.ixlelin.firebase;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelin.util.ShareUtils;

public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.openAppUpdate(this);
        finish();
    }
}
