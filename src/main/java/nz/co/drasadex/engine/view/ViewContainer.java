package nz.co.drasadex.engine.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import nz.co.drasadex.engine.game.Turn;

/** Main view and the views contained within it */
public class ViewContainer {

    // Main Layout for script vies
    private LinearLayout layout;

    // All the text views created when showing scenes and choices
    private ArrayList<View> views = new ArrayList<View>();

    // Game State that this is associated with
    private Turn gameState;

    public LinearLayout getLayout() {
        return layout;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public void setGameState(Turn gameState) {
        this.gameState = gameState;
    }

    public ArrayList<View> getViews() {
        // Returns the live list. Callers add views here so that clearViews removes them later.
        return views;
    }

    public Turn getGameState() {
        return gameState;
    }

    /** Removes all the views that have been added up the given point in time */
    public void clearViews() {
        // Remove all the views cached in our views list
        for (View view : views) {
            // Every view in the list must be a child of layout, and setLayout must run before this
            // if the list is not empty.
            layout.removeView(view);
        }

        // Clear the cached view list
        views.clear();
    }
}
