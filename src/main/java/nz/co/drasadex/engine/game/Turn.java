/*
 * Records one step of play: the scene shown, its own copies of the board and tags, and which
 * option was picked, with -1 meaning none.
 */
package nz.co.drasadex.engine.game;

import java.util.ArrayList;

import nz.co.drasadex.engine.game.rules.Board;

public class Turn {
    private int index;
    private int sceneId;
    private Board board;

    private int selected = -1;
    private boolean finished;
    private ArrayList<Choice> choices = new ArrayList<Choice>();
    private ArrayList<String> tags;

    public Turn(int index, int sceneId, Board board, ArrayList<String> tags) {
        this.index = index;
        this.sceneId = sceneId;
        // Copying here keeps effects on this turn from reaching the board or tag list it was built
        // from.
        this.board = new Board(board);
        this.tags = new ArrayList<String>(tags);
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Returns the first choice of the given type, or null when none matches.
     */
    public Choice findChoice(ChoiceType type) {
        for (Choice choice : choices) {
            if (choice.getType() == type) {
                return choice;
            }
        }
        return null;
    }

    public void select(int selected) {
        this.selected = selected;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Board getBoard() {
        return board;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getSelected() {
        return this.selected;
    }

    public boolean hasSelection() {
        return selected != -1;
    }

    public int getIndex() {
        return index;
    }
}
