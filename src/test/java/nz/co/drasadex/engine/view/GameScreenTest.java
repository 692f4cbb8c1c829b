/*
 * Drives MainActivity through Player as someone playing would, checking what the screen shows: a
 * new game, choices and their effects, continuing from a save, undo, running out of turns with its
 * countdown, alarm and upgrade offer, the notification, the music button and rotation. Options are
 * shown as upper-case buttons and in their own case once chosen, which is why Player.choose
 * upper-cases its arguments while shows is sometimes given the plain text. The asserted texts,
 * sanity values and turn counts depend on the bundled story and string resources.
 */
package nz.co.drasadex.engine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.nameless_grave.R;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private Player newGame() {
        Player player = Player.atMenu();
        player.tap("New Game");
        return player;
    }

    private String sanity(Player player) {
        // Sanity is read from the view's content description rather than from visible text.
        return player.activity().findViewById(R.id.sanity_remaining).getContentDescription().toString();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(Player player) {
        // The next alarm set through the AlarmManager shadow, or null when none is scheduled.
        return shadowOf((AlarmManager) player.activity().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void newGameShowsFirstSceneFullSanityAndFiveTurns() {
        Player player = newGame();
        assertTrue(player.shows("You wake on cold ground at the edge of a forest."));
        assertTrue(player.shows("FOLLOW THE PATH"));
        assertTrue(player.shows("WALK INTO THE TREES"));
        assertEquals("sanity remaining 10", sanity(player));
        assertTrue(player.shows("5 turns remaining."));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void lowDensityScreenStillDrawsTheDividers() {
        LinearLayout content = newGame().activity().findViewById(R.id.content_layout);
        LinearLayout section = (LinearLayout) content.getChildAt(0);
        // The last child of the first section is the divider, expected to stay exactly 1 pixel
        // tall even at the lowest screen density.
        assertEquals(1, section.getChildAt(section.getChildCount() - 1).getLayoutParams().height);
    }

    @Test
    public void newGameOverASaveAsksFirst() {
        Player player = newGame();
        player.choose("Follow the path");
        player.back();
        player.tap("New Game");
        // With a save present, New Game asks first; the negative answer keeps the save and the
        // menu still offers Continue.
        assertEquals("The existing saved game will be lost. Are you sure?", player.dialog());
        player.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player.saved(Game.SAVE_FILE_NAME));
        assertTrue(player.shows("Continue"));

        player.tap("New Game");
        player.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.shows("FOLLOW THE PATH"));
        // After the positive answer the game starts over: the option that followed the earlier
        // choice is gone.
        assertFalse(player.shows("Go on to the gate".toUpperCase()));
    }

    @Test
    public void choosingShowsTheNextSceneAndItsEffects() {
        Player player = newGame();
        player.choose("Walk into the trees");
        // A chosen option stays on screen in dark gray and its sibling option is removed.
        assertEquals(Color.DKGRAY, player.find("Walk into the trees").getCurrentTextColor());
        assertFalse(player.shows("FOLLOW THE PATH"));
        assertTrue(player.shows("Something moves between the trees."));
        assertTrue(player.shows("Sanity has been decreased!"));
        // The "Walk into the trees" scene takes sanity from 10 to 7 and uses one of the five
        // turns, and the game is saved after the choice.
        assertEquals("sanity remaining 7", sanity(player));
        assertTrue(player.shows("4 turns remaining."));
        assertTrue(player.saved(Game.SAVE_FILE_NAME));
        // The rest option only appears at sanity 5 or less, and 7 is above that.
        assertFalse("rest needs sanity 5 or less", player.shows("REST AGAINST A TREE"));

        player.choose("Find the path");
        assertTrue(player.shows("Lantern collected."));
        player.choose("Go on to the gate");
        LinearLayout content = player.activity().findViewById(R.id.content_layout);
        LinearLayout gate = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        // The gate scene's section holds an ImageView at index 1 with a drawable loaded.
        assertTrue(gate.getChildAt(1) instanceof ImageView);
        assertNotNull(((ImageView) gate.getChildAt(1)).getDrawable());

        player.choose("Light the lantern and go in", "Sit by the candle until dawn");
        assertTrue(player.shows("Dawn comes, and you walk home."));
        assertTrue(player.shows("THE END"));
    }

    @Test
    public void continueRebuildsEveryTurn() {
        Player player = newGame();
        player.choose("Follow the path", "Go on to the gate");
        player.back();
        player.tap("Continue");
        assertTrue(player.shows("You wake on cold ground at the edge of a forest."));
        assertTrue(player.shows("Follow the path"));
        assertTrue(player.shows("Lantern collected."));
        assertTrue(player.shows("LIGHT THE LANTERN AND GO IN"));
        assertTrue(player.shows("3 turns remaining."));
    }

    @Test
    public void undoOffersTheLastChoiceAgainOnlyOnce() {
        Player player = newGame();
        player.choose("Follow the path", "Go on to the gate");
        player.tap("Undo");
        assertFalse(player.shows("The path ends at a stone gate."));
        assertTrue(player.shows("GO ON TO THE GATE"));
        // Counts go 5, 4 after the first choice, 3 after the second, and 2 after the undo, so undo
        // uses a turn as well.
        assertTrue(player.shows("2 turns remaining."));

        player.tap("Undo");
        // A second undo in a row is refused with a dialog and leaves the offered option in place.
        assertEquals("You can only rewind your last decision.", player.dialog());
        assertTrue(player.shows("GO ON TO THE GATE"));
    }

    @Test
    public void outOfTurnsCountsDownSetsAnAlarmAndOffersTheUpgrade() {
        Player player = newGame();
        player.choose("Walk into the trees", "Find the path", "Go on to the gate", "Walk into the trees");
        // After four choices one turn remains, so no alarm is set yet.
        assertNull("no alarm while turns remain", alarm(player));
        assertTrue(player.shows("REST AGAINST A TREE"));
        player.choose("Rest against a tree");
        assertTrue(player.shows("Sanity has been restored!"));
        // Either reading is accepted because a second may tick over between using the last turn
        // and drawing the countdown.
        assertTrue(player.shows("Next turns in: 02:59:59") || player.shows("Next turns in: 03:00:00"));
        long wait = alarm(player).triggerAtTime - System.currentTimeMillis();
        // The alarm is set about three hours ahead, the same window as the stamina reset checked
        // in RulesTest.
        assertTrue(wait > 10_790_000 && wait <= 10_800_000);

        player.choose("Find the path");
        // Choosing with no turns left shows the upgrade offer with the store's price and currency.
        assertTrue(player.shows("Upgrade cost: 1.99USD"));
    }

    @Test
    public void alarmPostsTheNotificationThatOpensTheGame() {
        Player player = Player.atMenu();
        Context app = player.activity().getApplicationContext();
        // Sends the broadcast the alarm would deliver straight to NotifyService, then lets the
        // main looper run.
        app.sendBroadcast(new Intent(app, NotifyService.class));
        player.idle(0);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // The notification with id 1 carries the app name and the message, and its tap opens
        // MainActivity.
        assertEquals(app.getString(R.string.full_app_name), shadowOf(notification).getContentTitle());
        assertEquals("More turns available. Use them wisely!", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void audioButtonStopsAndRestartsTheMusic() {
        Player player = newGame();
        player.tap("Music");
        assertFalse(player.music.isPlaying());
        // The first tap stops the music and the button background switches to sound_on; the second
        // restarts it and switches back to sound_off.
        assertEquals(R.drawable.sound_on, shadowOf(player.find("Music").getBackground()).getCreatedFromResId());
        player.tap("Music");
        assertTrue(player.music.isPlaying());
        assertEquals(R.drawable.sound_off, shadowOf(player.find("Music").getBackground()).getCreatedFromResId());
    }

    @Test
    public void rotationKeepsTheGameOnScreen() {
        Player player = newGame();
        player.choose("Follow the path", "Go on to the gate");
        player.tap("Undo");
        // Recreating the activity, then waiting past the 3 seconds Player.atMenu waits for the
        // loading screen, must bring back the game screen rather than the menu, with the undone
        // option still playable.
        player.controller.recreate();
        player.idle(4);
        assertTrue(player.shows("Lantern collected."));
        assertFalse(player.shows("New Game"));
        player.choose("Go on to the gate");
        assertTrue(player.shows("The path ends at a stone gate."));
    }
}
