/*
 * Base class for the screen tests. It starts the StubServer before each test class and runs the
 * main looper paused, so posted work only runs when a helper idles it. It also provides helpers to
 * launch screens, click, type, log in, tap drawer items, read visible text and capture what the
 * backend prints. Every action helper idles the main looper afterwards, so a click's posted
 * listeners have run before the test reads a toast, a dialog or a started intent.
 */
package com.galnobex.mobile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Shared set-up for the screen tests: the stand-in backend, the main looper that Volley answers
 * on, and a few ways to read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppRobolectric {

    /**
     * Runs once before the tests of each subclass, so the backend is up before any screen sends
     * its first request.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds; Volley answers arrive on it. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because network answers are produced
        // off the main thread and need real time to arrive.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes before the check, so work queued since the last pass is seen; the check
            // comes before the timeout, so a condition met on the final pass still succeeds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads time to post their answers between
                // polls instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed and polling on.
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible; the
        // no-intent overload passes null and lets Robolectric build its default intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, null);
    }

    /** The screen the given one started last, or null. */
    public static Intent started(Activity activity) {
        // Each call consumes one recorded intent, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id));
        }
        view.performClick();
        // Runs what the click posted, such as startActivity or a dialog, before the caller checks
        // the result.
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** On the login screen: types the user and password, ticks both boxes and taps Login. */
    public static void logIn(Activity login, String username, String password) {
        type(login, R.id.userName, username);
        type(login, R.id.password, password);
        // A click toggles the box, so it is clicked only when unticked; clicking an already ticked
        // box would untick it.
        for (int box : new int[]{R.id.privace, R.id.affirm_layout}) {
            if (!((CheckBox) login.findViewById(box)).isChecked()) {
                click(login, box);
            }
        }
        click(login, R.id.btn_login);
    }

    /** Taps a drawer item as the open drawer hands it on; the screen it started, or null. */
    public static Intent drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Lets the item's posted handling run, which may start a screen or show a dialog, before
        // the started intent is read.
        idle();
        return started(screen);
    }

    /** Every shown text under the view, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE (invisible or gone) is skipped together with its whole
        // subtree, so collapsed or hidden text never counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String screenText(Activity activity) {
        // Each view's text becomes its own line, so a contains() check can match text from a
        // single view.
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** What the stand-in backend prints (a line per call it answers) from now until closed. */
    public static final class BackendLog implements AutoCloseable {
        /**
         * Holds the System.out in place when the log was created; close() puts this stream back.
         */
        private final PrintStream out = System.out;
        private final ByteArrayOutputStream log = new ByteArrayOutputStream();

        public BackendLog() {
            // Each byte goes both to the original stream and to the buffer, so console output
            // continues while it is being recorded.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    log.write(b);
                }
            }, true));
        }

        public boolean contains(String text) {
            // Searches everything captured since construction, decoded with the platform default
            // charset.
            return log.toString().contains(text);
        }

        @Override
        public void close() {
            System.setOut(out);
        }
    }
}
