/*
 * The main menu shows the continue button only when a saved game file exists, and it hides the
 * upgrade button once an upgrade status event reports the app as upgraded. On each resume it finds
 * both buttons in the activity's view hierarchy and posts ResumeEvent. An UpgradeStatusEvent
 * subscriber then toggles the upgrade button. Bus registration lasts from onAttach until onDetach,
 * and the host activity must implement BusProvider.
 */
package nz.co.drasadex.engine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.view.events.ResumeEvent;
import nz.co.drasadex.engine.view.events.UpgradeStatusEvent;
import nz.co.drasadex.nameless_grave.R;

public class MenuFragment extends Fragment {

    private com.squareup.otto.Bus bus;
    private Button upgradeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        bus = ((BusProvider) activity).getBus();
        bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Button resumeButton = (Button) getActivity().findViewById(R.id.continue_game_button);
        // The button is shown only if the file named by Game.SAVE_FILE_NAME exists in
        // ContextStorage.
        resumeButton.setVisibility(new ContextStorage(getActivity()).exists(Game.SAVE_FILE_NAME) ? View.VISIBLE : View.GONE);

        // Stored before ResumeEvent is posted, so an upgrade status sent in reply can already find
        // the button.
        upgradeButton = (Button) getActivity().findViewById(R.id.upgrade_button);
        bus.post(new ResumeEvent());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void onAppUpgraded(UpgradeStatusEvent event) {
        // The button is null until the first onResume, and events that arrive before then are
        // ignored.
        if (upgradeButton != null) {
            upgradeButton.setVisibility(event.isUpgraded() ? View.GONE : View.VISIBLE);
        }
    }
}
