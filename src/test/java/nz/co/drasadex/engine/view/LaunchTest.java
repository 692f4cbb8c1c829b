package nz.co.drasadex.engine.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The README's start command: the loading screen, then the main menu with the music on. */
    @Test
    public void startsAtLoadingScreenThenShowsMainMenu() {
        Player player = new Player();
        assertTrue(player.shows("Loading…"));
        player.idle(3);
        assertTrue(player.music.isPlaying());
        assertTrue(player.shows("New Game"));
        assertTrue(player.shows("Credits"));
        assertTrue(player.shows("Upgrade"));
        assertFalse(player.shows("Continue"));
        assertFalse(player.shows("Loading…"));
    }
}
