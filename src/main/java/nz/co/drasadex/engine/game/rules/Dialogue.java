/*
 * A titled list of dialogue options, kept by Story alongside its scenes; options are added through
 * the returned list.
 */
package nz.co.drasadex.engine.game.rules;

import java.util.ArrayList;

public class Dialogue {
    private String title;
    private ArrayList<DialogueOption> options = new ArrayList<DialogueOption>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<DialogueOption> getOptions() {
        return this.options;
    }
}
