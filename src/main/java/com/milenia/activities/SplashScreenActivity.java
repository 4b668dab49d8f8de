package com.milenia.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.milenia.R;
import com.milenia.ui.FontLoader;

import io.fabric.sdk.android.Fabric;

/**
 * Timed entry screen: the logo animates, the welcome text follows after 1000 ms, and the
 * permission check runs 2000 ms after that. MainActivity is started whether permissions are
 * granted or refused, and the splash then finishes.
 */
public class SplashScreenActivity extends FragmentActivity {

    private Animation animation;
    private ImageView logoView;
    private TextView welcomeText;
    // Runs the timed steps; what it still holds is dropped when the activity is destroyed.
    private Handler handler = new Handler();

    // Initialise the logo animation
    private void startLogoAnimation() {
        // Initialise animation parameters
        animation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);

        // Load logo into animation
        logoView = findViewById(R.id.img_logo);
        logoView.startAnimation(animation);

        // Initialise text
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWelcomeText();
            }
        }, 1000);
    }

    // Initialises the welcome message and animation, then schedules the permission check
    private void showWelcomeText() {
        welcomeText = findViewById(R.id.txt_welcome);
        welcomeText.setTypeface(FontLoader.loadTypeface(this));
        animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        welcomeText.setVisibility(View.VISIBLE);
        welcomeText.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionsAndContinue();
            }
        }, 2000);
    }

    private void checkPermissionsAndContinue() {
        // The prompt is skipped only when both permissions are already granted. If either is
        // missing, both are requested together.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent mainMenu = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(mainMenu);
            finish();

        } else {
            // Request code 1 matches case 1 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    // When Activity launches, display the animated welcome and logo
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView, so crash reporting is in place during layout
        // inflation and the animations.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);
        startLogoAnimation();
    }

    // A splash left early, or recreated, drops its pending steps, so only a live one continues
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Continues to the main screen once the permission request has been answered
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // grantResults is not inspected. A refusal still opens MainActivity, where dialPhoneNumber
        // asks for CALL_PHONE again.
        switch (requestCode) {
            case 1:
                Intent mainMenu = new Intent(this, MainActivity.class);
                startActivity(mainMenu);
                finish();
        }
    }
}
