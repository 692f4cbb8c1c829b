/*
 * Shows an interactive story as a scrolling column of sections, one per Turn of the Game. Each
 * section shows the scene's effects followed by its clickable options, the option already chosen,
 * or "THE END". The Game comes from fragment arguments set by newInstance or from saved state,
 * both through GameStateBundle, and onActivityCreated builds every section. Choosing on the latest
 * turn advances the game, saves it and appends a section. Choosing on an earlier turn needs the
 * upgrade and a confirmation, then rewinds. Stamina gates play: when it runs out, the upgrade
 * screen opens, a countdown refreshes each second and a notification alarm is scheduled.
 */
package nz.co.drasadex.engine.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.game.Turn;
import nz.co.drasadex.engine.game.rules.AddFlagEffect;
import nz.co.drasadex.engine.game.rules.AdjustScoreEffect;
import nz.co.drasadex.engine.game.rules.Effect;
import nz.co.drasadex.engine.game.rules.NoOpEffect;
import nz.co.drasadex.engine.game.rules.PassiveEffect;
import nz.co.drasadex.engine.game.rules.Scene;
import nz.co.drasadex.engine.game.rules.SceneOption;
import nz.co.drasadex.engine.view.events.PlayAudioEvent;
import nz.co.drasadex.engine.view.events.ResumeEvent;
import nz.co.drasadex.engine.view.events.UpgradeStatusEvent;
import nz.co.drasadex.nameless_grave.R;

public class GameFragment extends Fragment {

    /**
     * When story is null or serialisation fails, the fragment is created without arguments.
     */
    public static GameFragment newInstance(Game story) {
        GameFragment f = new GameFragment();

        if (story != null) {
            try {
                Bundle args = new Bundle();
                GameStateBundle.saveGameState(story, args);
                f.setArguments(args);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f;
    }

    private Game story;
    private DimensionHelper dpConverter;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Holds one ViewContainer per displayed turn; findSection looks them up by turn index.
     */
    private ArrayList<ViewContainer> sections;
    private SanityMeterView sanityMeter;
    private Button undoButton;
    private Button characterButton;
    private Button audioButton;
    private com.squareup.otto.Bus bus;
    /**
     * Set by an undo and cleared by the next chosen option, which limits undo to a single step.
     */
    private boolean rewound;
    private TextView turnsText;
    private Handler handler;
    /**
     * Filled from UpgradeStatusEvent; it makes stamina unlimited and unlocks choosing on earlier
     * turns.
     */
    private boolean upgraded;

    /**
     * The clicked choice is kept here so the rewind popup's confirm button can act on it later.
     */
    private int selectedSceneIndex;
    private SceneHolder selectedChoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, container, false);

        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        sanityMeter = (SanityMeterView) v.findViewById(R.id.sanity_remaining);
        contentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        turnsText = (TextView) v.findViewById(R.id.turns_remaining);

        undoButton = (Button) v.findViewById(R.id.undo_button);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewindLastDecision();
            }
        });

        audioButton = (Button) v.findViewById(R.id.audio_button);

        characterButton = (Button) v.findViewById(R.id.character_button);
        // The character button stays hidden; nothing in this class shows it again.
        characterButton.setVisibility(View.INVISIBLE);

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button itself goes in the event; playback is handled by whatever subscribes
                // on the bus.
                bus.post(new PlayAudioEvent(audioButton));
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        dpConverter = new DimensionHelper(activity);
        // The host activity must implement BusProvider or this cast throws. Registration lasts
        // until onDetach.
        bus = ((BusProvider) activity).getBus();
        bus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drives the countdown loop in updateTurnsText; onPause clears it.
        handler = new Handler();

        Bundle args = getArguments();
        if (args != null) {
            try {
                story = GameStateBundle.loadGameState(args);
                // Applies any upgrade status delivered since onAttach registered on the bus,
                // because the event can arrive before the story exists.
                story.getStamina().setUnlimited(upgraded);
                updateNotification();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state replaces the argument story, so progress made since creation survives
        // recreation.
        if (savedInstanceState != null) {
            try {
                story = GameStateBundle.loadGameState(savedInstanceState);
                story.getStamina().setUnlimited(upgraded);
                updateNotification();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reset before rebuilding because addScene appends to this list.
        sections = new ArrayList<>();
        rebuildContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // The whole game is written out so that onActivityCreated can restore it.
            GameStateBundle.saveGameState(story, outState);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.post(new ResumeEvent());
        updateTurnsText();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the self-reposting countdown while the fragment is paused; onResume starts it
        // again through updateTurnsText.
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void onAppUpgraded(UpgradeStatusEvent event) {
        // Stored even when no story is loaded yet, so onCreate or onActivityCreated can apply it
        // later.
        upgraded = event.isUpgraded();
        if (story != null) {
            story.getStamina().setUnlimited(upgraded);
            updateNotification();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    /**
     * Rebuild the views for every turn taken so far.
     */
    private void rebuildContent() {
        contentLayout.removeAllViews();
        for (Turn turn : story.getTurns()) {
            addScene(turn);
        }
        updateSanity();
    }

    private void updateSanity() {
        // Sanity is the board score of the latest turn.
        int sanity = story.currentTurn().getBoard().getScore();
        sanityMeter.setCurrentSanity(sanity);
        sanityMeter.setContentDescription("sanity remaining " + sanity);
        updateTurnsText();
        updateNotification();
    }

    /**
     * Build the view shown for an effect.
     *
     * @param effect The effect to build the view for.
     * @return The created view to be added to the layout, or null if the effect has none.
     */
    private View buildEntryView(Effect effect) {
        // just add a label
        if (effect instanceof PassiveEffect) {
            PassiveEffect e = (PassiveEffect) effect;
            TextView t = createTextView();
            t.setText(e.getLabel());
            return t;
        } else if (effect instanceof AdjustScoreEffect) {
            AdjustScoreEffect e = (AdjustScoreEffect) effect;
            TextView t = createTextView();
            String msg;
            // An amount of zero is reported as a decrease.
            if (e.getAmount() <= 0) {
                msg = "Sanity has been decreased!";
            } else {
                msg = "Sanity has been restored!";
            }
            t.setText(msg);
            t.setGravity(Gravity.CENTER);
            t.setTypeface(null, Typeface.ITALIC);
            return t;
        } else if (effect instanceof AddFlagEffect) {
            AddFlagEffect e = (AddFlagEffect) effect;
            TextView t = createTextView();
            t.setText(e.getFlag() + " collected.");
            t.setGravity(Gravity.CENTER);
            t.setTypeface(null, Typeface.ITALIC);
            return t;
        } else if (effect instanceof NoOpEffect) {
            // The NoOpEffect label is used as the path of an image in the assets; if it fails to
            // open, the method returns null and nothing is added.
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.setMargins(0, getResources().getDimensionPixelSize(R.dimen.default_spacing), 0, 0);
            iv.setLayoutParams(lps);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setAdjustViewBounds(true);
            NoOpEffect e = (NoOpEffect) effect;
            try {
                InputStream istr = getActivity().getAssets().open(e.getLabel());
                Drawable image = Drawable.createFromStream(istr, null);
                iv.setImageDrawable(image);
                istr.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }

            return iv;
        }
        return null;
    }

    /**
     * Counts down from now to timestamp. For example, a timestamp 3,725,000 ms ahead gives 1 hour,
     * 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "01:02:05". A timestamp in the past gives
     * negative fields.
     */
    private String formatCountdown(long timestamp) {
        long millis = timestamp - System.currentTimeMillis();
        long hours = millis / (1000 * 60 * 60);
        long minutes = millis / (1000 * 60) % 60;
        long seconds = millis / 1000 % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Test the conditions on the options and add the text views to the layout.
     *
     * @param scene     The scene to pull options from.
     * @param container The container/ holder for game and view state.
     */
    private void addChoices(Scene scene, ViewContainer container) {
        LinearLayout layout = container.getLayout();

        // test conditions on existing choices
        // if the conditions have not been met, just don't add
        boolean first = true;
        for (SceneOption opt : scene.getOptions()) {
            // Conditions are tested against the latest turn rather than this section's own turn,
            // so rebuilding older sections uses the current state.
            if (opt.getCondition().allMet(story.getTurns().get(story.getTurns().size() - 1))) {
                SceneHolder t = new SceneHolder(getActivity());
                t.setGameState(container.getGameState());
                t.setDestSceneID(opt.getTarget());
                // Clickable options are upper-cased, while addHiddenChoices shows the chosen
                // option in its original case and in grey.
                t.setText(opt.getText().toUpperCase());
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first visible option gets the top spacing, which separates the group
                // from the effects above it.
                if (first) {
                    lps.setMargins(0, getResources().getDimensionPixelSize(R.dimen.default_spacing), 0, 0);
                    first = false;
                }
                t.setLayoutParams(lps);
                t.setOnClickListener(choiceClickListener);

                layout.addView(t);
                // Recorded so that clearViews can later remove exactly these option views.
                container.getViews().add(t);
            }
        }
    }

    /**
     * Add the views which will be displayed and revealed for the scene.
     *
     * @param turn The turn representing this particular view/ step.
     */
    private void addScene(Turn turn) {
        final Scene scene = this.story.getScene(turn.getSceneId());
        final LinearLayout sectionLayout = new LinearLayout(getActivity());
        sectionLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        sectionLayout.setOrientation(LinearLayout.VERTICAL);
        sectionLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(sectionLayout);

        ViewContainer container = new ViewContainer();
        container.setGameState(turn);
        container.setLayout(sectionLayout); // for reference when adding more elements later...
        // Appended in turn order, which findSection and rewindToScene rely on to find sections by
        // index.
        sections.add(container);

        for (Effect effect : scene.getEffects()) {
            // Effects are filtered by the latest turn, like the options.
            if (effect.getCondition().allMet(this.story.getTurns().get(this.story.getTurns().size() - 1))) {
                View view = buildEntryView(effect);
                if (view != null) {
                    sectionLayout.addView(view);
                }
            }
        }

        // add the choices or end descriptor
        if (turn.hasSelection()) {
            addHiddenChoices(scene, container);
        } else if (scene.getOptions().size() > 0) {
            addChoices(scene, container);
        } else {
            TextView endLabel = createTextView();
            endLabel.setText("THE END");
            endLabel.setGravity(Gravity.CENTER);
            endLabel.setTypeface(null, Typeface.BOLD);
            sectionLayout.addView(endLabel);
        }

        // add a dark grey dividing line
        View divider = new View(getActivity());
        divider.setBackgroundColor(Color.DKGRAY);
        // A 1 dp line converted to pixels by dpConverter.
        LinearLayout.LayoutParams lpSep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpConverter.scale(1));
        lpSep.setMargins(getResources().getDimensionPixelSize(R.dimen.default_spacing), getResources().getDimensionPixelSize(R.dimen.default_spacing), getResources().getDimensionPixelSize(R.dimen.default_spacing), getResources().getDimensionPixelSize(R.dimen.default_spacing));
        divider.setLayoutParams(lpSep);
        sectionLayout.addView(divider);

        // we want the new section to animate in place at the bottom over a short period of time
        // so we calculate the scrolling we need to do and do it with an object animator over a second
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int childHeight = contentLayout.getHeight();
                int scrollHeight = scrollView.getHeight();
                int sectionHeight = sectionLayout.getHeight();
                // only scroll if the content is greater than the view's capacity to display it all
                if (childHeight > scrollHeight) {
                    // if the entire section wouldn't fit into view after the scroll, align at the top of the section
                    int scroll = (sectionHeight > scrollHeight) ? childHeight - sectionHeight : (childHeight - scrollHeight);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", scroll);
                    anim.setDuration(1000).start();
                }
            }
        });
    }

    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedChoice = (SceneHolder) v;
            selectedSceneIndex = selectedChoice.getGameState().getIndex();
            // A click on a section other than the last means going back in time. Only upgraded
            // users may do that, after confirming; others are sent to the upgrade screen.
            if (selectedSceneIndex != (story.getTurns().size() - 1)) {
                if (upgraded) {
                    showRewindConfirm();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new UpgradeFragment()).addToBackStack("upgrade").commit();
                }
            } else {
                chooseOption(selectedChoice);
            }
        }
    };

    private void chooseOption(SceneHolder holder) {
        // Without stamina the upgrade screen opens instead. Otherwise the order is: reset the undo
        // flag, replace the clickable options with the greyed chosen one, advance and save the
        // game, then append the new turn's section and refresh the meter.
        if (story.getStamina().canPlay()) {
            rewound = false;
            ViewContainer container = findSection(holder.getGameState().getIndex());
            container.clearViews();
            container.getGameState().select(holder.getDestSceneID());
            // select must come before this call, because addHiddenChoices matches options against
            // the turn's selected target.
            addHiddenChoices(story.getScene(holder.getGameState().getSceneId()), container);
            story.choose(holder.getDestSceneID());
            story.save(new ContextStorage(getActivity()));
            // The new turn created by story.choose is the last in the list.
            addScene(story.getTurns().get(story.getTurns().size() - 1));
            updateSanity();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new UpgradeFragment()).addToBackStack("upgrade").commit();
        }
    }

    /**
     * Helper method to create and setup the global styling for a TextView.
     *
     * @return The created TextView.
     */
    private TextView createTextView() {
        TextView v = new TextView(getActivity());
        v.setTextColor(getResources().getColor(R.color.textColor));
        v.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, getResources().getDimensionPixelSize(R.dimen.default_spacing), 0, 0);
        v.setLayoutParams(lps);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
        return v;
    }

    /**
     * Display a PopupWindow which will allow the user to confirm their selection to rewind time.
     */
    private void showRewindConfirm() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_confirm_rewind, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set together with setOutsideTouchable so that a touch outside can
        // dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);

        Button cancel = (Button) popupView.findViewById(R.id.layout_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        Button confirm = (Button) popupWindow.getContentView().findViewById(R.id.layout_confirm_rewind_button);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rewindToScene brings back the earlier turn's clickable options, and chooseOption
                // then applies the stored choice to it.
                rewindToScene(selectedSceneIndex);
                chooseOption(selectedChoice);
                popupWindow.dismiss();
            }
        });
    }

    private void rewindLastDecision() {
        // Needs at least two turns. With five turns, indices 0 to 4, it rewinds to index 3,
        // removes section 4 and reopens the choices on section 3.
        if (story.getTurns().size() >= 2) {
            // A second undo is refused until a new choice clears rewound.
            if (!rewound) {
                if (story.getStamina().canPlay()){
                    rewindToScene(story.getTurns().size() - 2);
                    rewound = true;
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new UpgradeFragment()).addToBackStack("upgrade").commit();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
                builder.setMessage("You can only rewind your last decision.").setPositiveButton("OK", null).show();
            }
        }
    }

    private void updateNotification() {
        if (story.getStamina().canPlay()) {
            // Passes false with no time while turns remain, and true with the stamina reset time
            // once they run out.
            NotifyService.scheduleAlarm(getActivity(), false, 0L);
        } else {
            NotifyService.scheduleAlarm(getActivity(), true, story.getStamina().getResetTime());
        }
    }

    private void updateTurnsText() {
        // Upgraded players have no turn limit, so the counter is hidden.
        if (upgraded) {
            turnsText.setVisibility(View.GONE);
        } else {
            if (!story.getStamina().canPlay()) {
                turnsText.setText("Next turns in: " + formatCountdown(story.getStamina().getResetTime()));
                // Reposts itself every second until turns are available again or onPause clears
                // the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTurnsText();
                    }
                }, 1000);
            } else {
                turnsText.setText(story.getStamina().getRemaining() + " turns remaining.");
            }
        }
    }

    private void addHiddenChoices(Scene scene, ViewContainer container) {
        LinearLayout layout = container.getLayout();

        // only show the option that was selected
        for (SceneOption opt : scene.getOptions()) {
            // Only options whose target equals the turn's selected target are shown, so several
            // options with the same target would all appear.
            if (opt.getTarget() == container.getGameState().getSelected()) {
                TextView t = createTextView();
                t.setText(opt.getText());
                t.setTextColor(Color.DKGRAY);
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A double margin on both sides indents the chosen option.
                int px = getResources().getDimensionPixelSize(R.dimen.default_spacing) * 2;
                lps.setMargins(px, 0, px, 0);
                t.setLayoutParams(lps);

                layout.addView(t);
                container.getViews().add(t);
            }
        }
    }

    private void rewindToScene(int index) {
        // Removes the sections of every turn after index. The loop bound still reflects the turns
        // before the rewind, because story.rewind runs only after the loop.
        for (int i = index + 1; i < story.getTurns().size(); i++) {
            ViewContainer v = findSection(i);
            contentLayout.removeView(v.getLayout());
            sections.remove(v);
        }
        story.rewind(index);

        ViewContainer container = findSection(index);
        int sceneIndex = container.getGameState().getSceneId();
        Scene s = story.getScene(sceneIndex);
        // The greyed chosen option is replaced with the full clickable set again.
        container.clearViews();
        addChoices(s, container);

        // A rewind costs stamina, just like a move.
        story.getStamina().consume();
        updateSanity();
    }

    private ViewContainer findSection(int index) {
        for (ViewContainer v : sections) {
            if (v.getGameState().getIndex() == index) {
                return v;
            }
        }
        // Returns null when no displayed section has that turn index.
        return null;
    }
}
