/*
 * Shows the activity_intro_video layout in the context that LocaleHelper.wrapWithDefaultLocale
 * returns. Tapping intro_continue starts MainActivity and finishes this screen, so Back from the
 * home screen does not return to the introduction.
 */
package com.galnobex.mobile.app.ativities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.image.LocaleHelper;

/**
 * Introduction shown once the terms are accepted. Continue opens MainActivity.
 */
public class IntroVideoActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapping must happen in attachBaseContext because that runs before onCreate, which
        // is where the layout and its strings are read.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_video);
        findViewById(R.id.intro_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroVideoActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so the introduction cannot be
                // reached again with Back.
                finish();
            }
        });
    }
}
