/*
 * Checks the start of the app, from the loading screen to the main menu with music playing and no
 * Continue without a save, and that closing the activity releases the MediaPlayer and takes the
 * menu fragment off the event bus.
 */
package nz.co.drasadex.engine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import nz.co.drasadex.nameless_grave.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The README's start command: the loading screen, then the main menu with the music on. */
    @Test
    public void startsAtLoadingScreenThenShowsMainMenu() {
        Player player = new Player();
        assertTrue(player.shows("Loading…"));
        // Three seconds on the main looper take the app past the loading screen.
        player.idle(3);
        assertTrue(player.music.isPlaying());
        assertTrue(player.shows("New Game"));
        assertTrue(player.shows("Credits"));
        assertTrue(player.shows("Upgrade"));
        assertFalse(player.shows("Continue"));
        assertFalse(player.shows("Loading…"));
    }

    @Test
    public void closingTheAppReleasesTheMusicAndTheMenu() {
        Player player = Player.atMenu();
        com.squareup.otto.Bus bus = player.activity().getBus();
        Object menu = player.activity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        player.controller.pause().stop().destroy();
        // The END state means the MediaPlayer was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.music).getState());
        // Otto's unregister throws IllegalArgumentException for an object that is not registered,
        // so the throw proves the menu had already unregistered.
        assertThrows("the menu left the bus", IllegalArgumentException.class, () -> bus.unregister(menu));
    }
}
