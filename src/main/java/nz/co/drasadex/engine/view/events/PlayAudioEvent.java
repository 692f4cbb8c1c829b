package nz.co.drasadex.engine.view.events;

import android.view.View;

/** Posted when the audio button is tapped; the view is the button whose background shows the state. */
public class PlayAudioEvent {
    private final View view;

    public PlayAudioEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
