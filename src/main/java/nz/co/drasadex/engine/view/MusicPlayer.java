/*
 * Plays a resource as looping background music through MediaPlayer, with a small state machine
 * that makes repeated play or stop calls harmless. A stopped player must be prepared again before
 * it can start, which play does when the state is STOPPED. Errors are swallowed, leaving the state
 * unchanged. release frees the underlying player.
 */
package nz.co.drasadex.engine.view;

import android.media.MediaPlayer;

public class MusicPlayer {

    private enum PlayerState {
        INITIALIZED,
        PLAYING,
        STOPPED
    }

    private MediaPlayer player;
    private PlayerState state;

    public MusicPlayer(MainActivity activity, int resId) {
        player = MediaPlayer.create(activity, resId);
        player.setLooping(true);
        state = PlayerState.INITIALIZED;
    }

    public void play() {
        if (state == PlayerState.PLAYING) return;
        try {
            if (state == PlayerState.STOPPED) {
                // MediaPlayer needs prepare after stop; a player fresh from create is already
                // prepared.
                player.prepare();
            }
            player.start();
            state = PlayerState.PLAYING;
        } catch (Exception ignored) {
        }
    }

    public void stop() {
        if (state == PlayerState.PLAYING) {
            try {
                player.stop();
            } catch (Exception ignored) {}
            // Marked STOPPED even when stop throws, so the next play will call prepare.
            state = PlayerState.STOPPED;
        }
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }
}
