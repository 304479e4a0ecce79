/*
 * Shared base for screen tests. startMain builds and runs MainActivity, then current, find and
 * text read the fragment in its main container, while idle advances the main looper. startMain
 * must come first, since every reader goes through the activity field.
 */
package com.beltatix.customer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * MainActivity under test, the screen in its main container, and what the screen tests read of them.
 */
public abstract class ScreenTestCase extends AppTestCase {

    protected MainActivity activity;

    protected MainActivity startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * The view type is inferred from the caller, so a wrong type fails with a ClassCastException
     * at the caller's assignment.
     */
    protected <T extends View> T find(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    protected void idle(long millis) {
        // Runs tasks due within the given time, delayed ones included, whereas idle() runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last snackbar in the window, or null. */
    protected String lastSnackbar() {
        return lastSnackbar(activity.getWindow().getDecorView());
    }

    /**
     * Walks the whole view tree depth-first and keeps the last snackbar text met, so when there
     * are two snackbars the later child wins.
     */
    private static String lastSnackbar(View view) {
        String text = null;
        if (view.getId() == R.id.snackbar_text) {
            text = ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = lastSnackbar(((ViewGroup) view).getChildAt(i));
                text = found != null ? found : text;
            }
        }
        return text;
    }

    protected String body(String path) {
        // Reading consumes the recorded body buffer, so a second read of the same request gives
        // empty text.
        return lastRequest(path).getBody().readUtf8();
    }
}
