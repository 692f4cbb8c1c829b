/*
 * One story step: an id that turns and options refer to, effects run when a turn enters it, and
 * options leading onward.
 */
package nz.co.drasadex.engine.game.rules;

import java.util.ArrayList;

public class Scene {
    private int id;
    private ArrayList<Effect> effects = new ArrayList<Effect>();
    private ArrayList<SceneOption> options = new ArrayList<SceneOption>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<Effect> getEffects() {
        return effects;
    }

    public ArrayList<SceneOption> getOptions() {
        return options;
    }
}
