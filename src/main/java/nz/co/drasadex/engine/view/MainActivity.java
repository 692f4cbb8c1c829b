package nz.co.drasadex.engine.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.game.rules.Board;
import nz.co.drasadex.engine.binary.DataReader;
import nz.co.drasadex.engine.binary.DocumentReader;
import nz.co.drasadex.engine.view.events.CharacterCreatedEvent;
import nz.co.drasadex.engine.view.events.PlayAudioEvent;
import nz.co.drasadex.engine.view.events.ResumeEvent;
import nz.co.drasadex.engine.view.events.UpgradeStatusEvent;
import nz.co.drasadex.nameless_grave.R;

/**
 * Hosts every screen in R.id.fragment_container. It owns the game state, music player and billing
 * manager, and serves as bus provider and billing callback.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements BusProvider, BillingManager.UpgradeCallback {

    private com.squareup.otto.Bus bus;

    // The current game state
    private Game gameState;

    private MusicPlayer soundPlayer;

    // In app billing stuff
    private BillingManager billing;
    /**
     * True when created from saved state. In that case onBillingReady does not schedule the main
     * menu, so the restored fragments stay in place.
     */
    private boolean restored;

    /**
     * Tasks needing a resumed activity. They are queued while paused and run first-in, first-out
     * in onPostResume.
     */
    private ArrayList<MainActivityListener> pendingTasks;
    private boolean resumed; // If we're resumed yet

    public MainActivity() {
        com.crashlytics.android.Crashlytics.log("MA: Ctor");
        bus = new com.squareup.otto.Bus();
        bus.register(this);
        pendingTasks = new ArrayList<MainActivityListener>();
    }

    /** Starts a new game */
    private void startNewGame(ContextStorage db) {
        // A new Game each time. If the story asset fails to load, the error is only printed and
        // the game goes on.
        gameState = new Game();
        try (DataReader asset = db.openAsset("story.bin")) {
            // Load the story file from assets
            DocumentReader reader = new DocumentReader(asset);
            gameState.setStory(reader.readDocument());
        }
        catch (IOException e) {
            // Failed to load the story file from assets
            e.printStackTrace();
        }

        // Enters the game through the same path a character-created event takes.
        onCharacterCreated(new CharacterCreatedEvent(new Board()));
    }

    /**
     * Runs the listener now if resumed, otherwise defers it, so fragment transactions issued
     * through here only run while resumed.
     */
    private void runTask(MainActivityListener listener) {
        if (resumed) {
            com.crashlytics.android.Crashlytics.log("MA: Running Task");
            // Immediately if resumed
            listener.onActivityReady(this);
        }
        else {
            com.crashlytics.android.Crashlytics.log("MA: Queuing Task");
            // Queue if not
            pendingTasks.add(listener);
        }
    }

    private void showMainMenu() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new MenuFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public com.squareup.otto.Bus getBus() {
        return bus;
    }

    /** BillingManager finished setting up and is ready for actions */
    @Override
    public void onBillingReady() {
        // On a fresh start, the main menu replaces the loading screen 3000 ms after billing is
        // ready. It goes through runTask in case the activity has paused by then. The upgrade
        // status is posted on every call, restored or not.
        if (!restored) {
            com.crashlytics.android.Crashlytics.log("MA: StartupFinished");
            // Wait for a moment to show the main menu
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.runTask(new MainActivityListener() {
                        @Override
                        public void onActivityReady(MainActivity activity) {
                            MainActivity.this.showMainMenu();
                        }
                    });
                }
            }, 3000);
        }

        // Inform everyone of the current status
        bus.post(new UpgradeStatusEvent(billing.isPremium()));
    }

    /** BillingManager got a PC, set the appropraite state changes */
    @Override
    public void onUpgradePurchased() {
        com.crashlytics.android.Crashlytics.log("MA: PC");
        // Kick us back to the menu with the new status set
        runTask(new MainActivityListener() {
            @Override
            public void onActivityReady(MainActivity activity) {
                // Runs through runTask so the back-stack change waits until the activity is
                // resumed.
                MainActivity.this.getSupportFragmentManager().popBackStack();
                MainActivity.this.bus.post(new UpgradeStatusEvent(MainActivity.this.billing.isPremium()));
            }
        });
    }

    /** Access to the billing system */
    public BillingManager getBilling() {
        return billing;
    }

    /**
     * Billing gets the first chance at each result. Results it does not claim, or that arrive
     * before billing exists, go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the billing manager for handling
        if (billing == null ||
                !billing.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCancelClicked(View unused) {
        getSupportFragmentManager().popBackStack();
    }

    @com.squareup.otto.Subscribe
    public void onCharacterCreated(CharacterCreatedEvent event) {
        // Get named attributes from the character creation screen
        gameState.setBoard(event.getBoard());
        // restart runs after setBoard, so the restarted game uses the new board.
        gameState.restart();

        // Swap the menu out for the new game
        getSupportFragmentManager()
                .popBackStack();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, GameFragment.newInstance(gameState))
                .addToBackStack("game")
                .commit();
    }

    public void onContinueGameClicked(View button) {
        com.crashlytics.android.Crashlytics.log("MA: CGC");
        // Try loading the saved game from file
        Game gs = Game.load(new ContextStorage(this));

        // Swap out menu for game
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, GameFragment.newInstance(gs))
                .addToBackStack("game")
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.crashlytics.android.Crashlytics.log("MA: onCreate");
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Init background music player
        soundPlayer = new MusicPlayer(this, R.raw.lost_in_nowhere);

        // Show a simple layout while data is being loaded
        if (savedInstanceState == null) {
            // Only on first creation. After a restore, the fragment manager brings back the
            // previous fragments, and adding another would stack a loading screen over them.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new LoadingFragment())
                    .commit();
        }

        // Restore varaible about having been restored or not
        restored = savedInstanceState == null ? false : true;

        // Start setting up the billing manager
        billing = new BillingManager(this, getString(R.string.pub_key), this);
        // The main menu is only ever shown from onBillingReady, so first navigation depends on
        // this setup reporting ready.
        billing.startSetup();
    }

    public void onCreditsClicked(View button) {
        // Transition to the credits screen
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new CreditsFragment())
                .addToBackStack("credits")
                .commit();
    }

    @Override
    protected void onDestroy() {
        com.crashlytics.android.Crashlytics.log("MA: onDestroy");
        // Dispose of the BillingManager
        billing.dispose();
        soundPlayer.release();
        super.onDestroy();
    }

    public void onNewGameClicked(View button) {
        // Ask for a new character
        final ContextStorage db = new ContextStorage(this);
        // Asks for confirmation only when a save file exists. Cancel leaves everything as it was.
        if (db.exists(Game.SAVE_FILE_NAME)) {
            // We already have a saved game, ask first
            new android.support.v7.app.AlertDialog.Builder(this, R.style.CustomAlertDialogTheme)
                    .setMessage("The existing saved game will be lost. Are you sure?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.startNewGame(db);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
        else {
            startNewGame(db);
        }
    }

    @Override
    protected void onPause() {
        com.crashlytics.android.Crashlytics.log("MA: onPause");
        super.onPause();

        soundPlayer.stop();
        // Cleared after stopping the music, so tasks posted from now on are queued.
        resumed = false;
    }

    @Override
    protected void onPostResume() {
        com.crashlytics.android.Crashlytics.log("MA: onPostResume");
        super.onPostResume();

        soundPlayer.play();

        // Set before draining, so a task that calls runTask itself runs at once instead of joining
        // the list being drained.
        resumed = true;

        // Run any tasks that were queued up
        while (pendingTasks.size() > 0) {
            com.crashlytics.android.Crashlytics.log("MA: onPostResume: applying task");
            MainActivityListener task = pendingTasks.get(0);
            task.onActivityReady(this);
            // Removed only after it runs. A task that throws stays at the head of the queue.
            pendingTasks.remove(0);
        }
    }

    public void onPurchaseUpgradeClicked(View unused) {
        billing.launchPurchase();
    }

    @com.squareup.otto.Subscribe
    public void onSoundToggled(PlayAudioEvent event) {
        // The icon is chosen from the state before the toggle, so it shows the opposite of what is
        // now playing.
        if (soundPlayer.isPlaying()) {
            // Music is currently playing, so, stop it
            soundPlayer.stop();

            // Update the button
            event.getView().setBackground(getResources().getDrawable(R.drawable.sound_on));
        }
        else {
            // Music is not currently playing, so, start it
            soundPlayer.play();

            // Update the button
            event.getView().setBackground(getResources().getDrawable(R.drawable.sound_off));
        }
    }

    public void onUpgradeClicked(View button) {
        com.crashlytics.android.Crashlytics.log("MA: UGC");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new UpgradeFragment())
                .addToBackStack("upgrade")
                .commit();
    }

    @com.squareup.otto.Subscribe
    public void onUpgradeStatusRequested(ResumeEvent event) {
        bus.post(new UpgradeStatusEvent(billing.isPremium()));
    }
}
