package com.teldarix.learn_to_draw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teldarix.learn_to_draw.fluorescence_christmas.MySplashView;

import howtodraw.learntodraw.glow.joy.R;

/**
 * The launcher: plays the splash animation, then opens the home screen. It stays below the home
 * screen, which finishes it on exit.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * A static reference through which the home screen reaches this activity; it is set on each
     * create and never cleared here.
     */
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_splash);
        MySplashView splashView = findViewById(R.id.splash_view);
        splashView.setSplashListener(() -> {
            // The splash can end after the user has left; a finishing activity opens no home
            // screen.
            if (!isFinishing()) {
                startActivity(new Intent(this, MainActivity.class));
            }
        });
    }
}
