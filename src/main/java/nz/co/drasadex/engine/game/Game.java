/*
 * Runs a play-through of a story as a growing list of turns, each holding its own board and tags
 * after its scene's effects ran. restart clears the list and opens the first scene, choose records
 * a pick, appends the next turn and spends stamina, and rewind cuts back to an earlier turn. A
 * story must be set first, and choose, rewind and currentTurn need at least one turn. load and
 * save pass the game through a script reader and writer on one fixed file name.
 */
package nz.co.drasadex.engine.game;

import java.io.IOException;
import java.util.ArrayList;

import nz.co.drasadex.engine.binary.DataReader;
import nz.co.drasadex.engine.binary.DataStore;
import nz.co.drasadex.engine.binary.DataWriter;
import nz.co.drasadex.engine.binary.ScriptReader;
import nz.co.drasadex.engine.binary.ScriptWriter;
import nz.co.drasadex.engine.game.rules.Board;
import nz.co.drasadex.engine.game.rules.Effect;
import nz.co.drasadex.engine.game.rules.Scene;
import nz.co.drasadex.engine.game.rules.Story;

public class Game {
    public static String SAVE_FILE_NAME = "savegame.dat";

    private ArrayList<Turn> turns = new ArrayList<Turn>();
    private Board board;
    private Stamina stamina;
    private Story story;

    public Game() {
        stamina = new Stamina();
    }

    /**
     * The new turn copies the board and the previous turn's tags, and the scene's effects then
     * change only that copy, in list order; the scene id must exist in the story, since findScene
     * gives null otherwise.
     */
    private void addTurn(int sceneId, Board board) {
        Turn turn = new Turn(turns.size(), sceneId, board, collectTags());
        for (Effect effect : story.findScene(sceneId).getEffects()) {
            effect.apply(turn);
        }

        turns.add(turn);
    }

    /**
     * Returns null when no save file exists or reading fails; a failure is only printed.
     */
    public static Game load(DataStore store) {
        if (store.exists(SAVE_FILE_NAME)) {
            try {
                DataReader reader = store.openReader(SAVE_FILE_NAME);
                return new ScriptReader(reader).readScript();
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        return null;
    }

    private ArrayList<String> collectTags() {
        if (turns.size() > 0) {
            return currentTurn().getTags();
        }
        else {
            return new ArrayList<String>();
        }
    }

    public void restart() {
        turns.clear();
        // The opening scene is the one whose id equals the story's id, played on the game's own
        // board.
        addTurn(story.getId(), board);
    }

    public void choose(int choice) {
        currentTurn().select(choice);

        // The chosen value is used directly as the next scene id, and the new turn starts from the
        // previous turn's board.
        addTurn(choice, currentTurn().getBoard());
        stamina.consume();
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public void save(DataStore store) {
        try {
            DataWriter writer = store.openWriter(SAVE_FILE_NAME);
            new ScriptWriter(writer).writeScript(this);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setStamina(Stamina stamina) {
        this.stamina = stamina;
    }

    /**
     * Keeps turns 0..index. For example, rewind(2) on 5 turns leaves 3. The board becomes a copy,
     * so later edits leave the kept turn intact.
     * The kept turn is left with nothing selected.
     */
    public void rewind(int index) {
        while (index + 1 < turns.size()) {
            turns.remove(index + 1);
        }
        currentTurn().select(-1);

        this.board = new Board(currentTurn().getBoard());
    }

    public Turn currentTurn() {
        return turns.get(turns.size() - 1);
    }

    public ArrayList<Turn> getTurns() {
        return turns;
    }

    public Scene getScene(int sceneId) {
        return story.findScene(sceneId);
    }

    public Board getBoard() {
        return board;
    }

    public Stamina getStamina() {
        return this.stamina;
    }

    public Story getStory() {
        return story;
    }
}
