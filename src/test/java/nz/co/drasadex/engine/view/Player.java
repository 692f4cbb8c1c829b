/*
 * Starts MainActivity under Robolectric and works it the way a player does: finding views by their
 * exact shown text, tapping them, pressing back, reading and answering dialogs, and checking saved
 * files. Every action runs the paused main looper afterwards so posted work finishes before the
 * next assertion, and idle(seconds) moves the looper clock on for timed steps such as the loading
 * screen.
 */
package nz.co.drasadex.engine.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import nz.co.drasadex.nameless_grave.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as a player does, waits out the loading screen, and taps what a player taps. */
class Player {
    final ActivityController<MainActivity> controller;
    MediaPlayer music;

    Player() {
        // The host's part: a device would decode the music file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.lost_in_nowhere),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Keeps the latest MediaPlayer created, so music is whichever player the app made last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Started and past the loading screen. */
    static Player atMenu() {
        Player player = new Player();
        player.idle(3);
        return player;
    }

    MainActivity activity() {
        return controller.get();
    }

    void idle(int seconds) {
        // Advances the paused main looper's clock, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The shown view whose text is exactly this, or null. */
    TextView find(String text) {
        return find(activity().getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // Only shown views count, and the text must match exactly, so case matters.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first search in child order; the first match wins.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    boolean shows(String text) {
        return find(text) != null;
    }

    void tap(String text) {
        TextView view = find(text);
        assertNotNull("no \"" + text + "\" on screen", view);
        tap(view);
    }

    void tap(View view) {
        view.performClick();
        // Zero-second idle runs the tasks the click posted without moving the clock.
        idle(0);
    }

    void choose(String... options) {
        // Options are shown as upper-case buttons, so each is tapped in upper case.
        for (String option : options) tap(option.toUpperCase());
    }

    void back() {
        activity().onBackPressed();
        idle(0);
    }

    /** The message of the dialog on screen. */
    String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one has been dismissed.
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    void answerDialog(int button) {
        // The support AlertDialog is needed to reach its buttons by DialogInterface button
        // constant.
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    boolean saved(String file) {
        // Looks for the file through the app's own ContextStorage.
        return new ContextStorage(activity()).exists(file);
    }
}
