/*
 * Checks that the manifest's launcher entry is the language picker, and that on a new device it
 * stays open showing both language choices.
 */
package com.galnobex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnobex.mobile.app.ativities.SelectLanguageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppRobolectric {

    @Test
    public void launcherIntentShowsTheLanguageChoice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SelectLanguageActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = launch(SelectLanguageActivity.class, launch);

        // Nothing is stored yet, so the picker stays open instead of forwarding to the terms or
        // home.
        assertTrue(!activity.isFinishing());
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("English"));
        assertTrue(shown, shown.contains("हिन्दी"));
    }
}
