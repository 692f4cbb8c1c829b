/*
 * A story: its id, which Game uses as the starting scene id, plus lists of scenes and dialogues.
 */
package nz.co.drasadex.engine.game.rules;

import java.util.ArrayList;

public class Story {
    private int id;

    private ArrayList<Scene> scenes = new ArrayList<Scene>();
    private ArrayList<Dialogue> dialogues = new ArrayList<Dialogue>();

    public ArrayList<Scene> getScenes() {
        return scenes;
    }

    public Scene findScene(int id) {
        // A linear search that returns the first scene with the id, so any later duplicates are
        // never found; it returns null when none matches.
        for (Scene scene : scenes) {
            if (scene.getId() == id) {
                return scene;
            }
        }
        return null;
    }

    public ArrayList<Dialogue> getDialogues() {
        return dialogues;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
