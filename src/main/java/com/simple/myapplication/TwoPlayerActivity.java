/*
 * Opens the two-player race full screen. The window first drops the status bar, then a TwoBigger
 * view created for this activity becomes its whole content.
 */
package com.simple.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Two-player race: shows TwoBigger over the whole screen.
 */
public class TwoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(new TwoBigger(this));
    }
}
