/*
 * Launches whichever activity the manifest marks as launcher, lets queued startup work run, prints
 * the screen's texts and renders its decor view into a PNG. Native graphics mode and the fixed
 * qualifiers give the drawing a real bitmap and a set screen size.
 */
package com.galnobex.mobile.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in backend, launches the manifest's
 * MAIN/LAUNCHER activity as Android would, prints the texts on screen and writes
 * target/start-screen.png. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppRobolectric {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the started screen follows the
        // manifest rather than a named class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = launch(screen, launch);
        // Runs queued main-thread work before reading. createBitmap rejects a zero width or
        // height, so the root must be laid out by then.
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + screen.getName() + "; on screen:");
        System.out.println(screenText(activity));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
