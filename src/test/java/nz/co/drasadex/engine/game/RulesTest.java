/*
 * Tests the game rules on the plain JVM: conditions and condition groups, effects on a turn's
 * board, tags carried to later turns, stamina, the restart, choose and rewind flow of Game, and
 * the binary round trip of saves and the bundled story. The helper turn builds a one-off Turn from
 * a score and seen flags, and story and newGame load src/main/assets/story.bin. The scene ids,
 * scores and flags asserted in gameRestartsChoosesAndRewinds and savesAndStoriesReadBackAsWritten
 * depend on that file's content, so changing the story can break them.
 */
package nz.co.drasadex.engine.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nz.co.drasadex.engine.binary.DocumentReader;
import nz.co.drasadex.engine.binary.DocumentWriter;
import nz.co.drasadex.engine.binary.ScriptReader;
import nz.co.drasadex.engine.binary.ScriptWriter;
import nz.co.drasadex.engine.game.rules.*;
import nz.co.drasadex.engine.view.BinaryInput;
import nz.co.drasadex.engine.view.BinaryOutput;

public class RulesTest {
    /**
     * The path is relative to the working directory, so the tests must run from the module root.
     */
    private static final java.nio.file.Path STORY_FILE = Paths.get("src/main/assets/story.bin");

    /**
     * Every turn built here carries the single tag "Night" in a fresh mutable list, which the
     * HasTagCondition check below relies on.
     */
    private static Turn turn(int score, String... seen) {
        Board board = new Board();
        board.setScore(score);
        board.getSeen().addAll(List.of(seen));
        return new Turn(0, 1, board, new ArrayList<>(List.of("Night")));
    }

    private static Story story() throws IOException {
        // Reads the whole file into memory and parses it through BinaryInput and DocumentReader,
        // the same path the app's story reading is tested against further down.
        byte[] bytes = Files.readAllBytes(STORY_FILE);
        return new DocumentReader(new BinaryInput(new ByteArrayInputStream(bytes))).readDocument();
    }

    private static Game newGame() throws IOException {
        Game game = new Game();
        game.setStory(story());
        game.setBoard(new Board());
        // restart comes after the story and board are set; the tests then expect exactly one turn,
        // at scene 1.
        game.restart();
        return game;
    }

    @Test
    public void conditionsMatchByTheirOwnRules() {
        ScoreRangeCondition range = new ScoreRangeCondition();
        range.setMin(2);
        range.setMax(5);
        // The range is inclusive at both ends: with min 2 and max 5, scores 2 and 5 match while 1
        // and 6 do not.
        assertTrue(range.matches(turn(2)) && range.matches(turn(5)));
        assertFalse(range.matches(turn(1)) || range.matches(turn(6)));

        HasFlagCondition flag = new HasFlagCondition();
        flag.setFlag("Door");
        // Flag matching ignores case but needs the whole name: "door" matches the flag "Door",
        // "Doors" does not.
        assertTrue(flag.matches(turn(10, "door")));
        assertFalse(flag.matches(turn(10, "Doors")));

        HasTagCondition tag = new HasTagCondition();
        tag.setTag("NIGHT");
        // "NIGHT" matches the helper's "Night" tag, so tag matching ignores case too.
        assertTrue(tag.matches(turn(10)));
        assertFalse(new NeverCondition().matches(turn(10)));
    }

    @Test
    public void conditionGroupNeedsEveryConditionMetAndNegationInverts() {
        ConditionGroup group = new ConditionGroup();
        // An empty group passes; adding a never-matching condition fails it, and negating that
        // condition makes the group pass again.
        assertTrue("an empty group passes", group.allMet(turn(10)));
        NeverCondition never = new NeverCondition();
        group.getConditions().add(never);
        assertFalse(group.allMet(turn(10)));
        never.setNegated(true);
        assertTrue(group.allMet(turn(10)));

        HasFlagCondition flag = new HasFlagCondition();
        flag.setFlag("Key");
        flag.setNegated(true);
        group.getConditions().add(flag);
        // A negated flag condition passes while "Key" is unseen and fails once the turn's seen
        // list holds it.
        assertTrue(group.allMet(turn(10)));
        assertFalse(group.allMet(turn(10, "Key")));
    }

    @Test
    public void effectsChangeOnlyTheTurnsOwnBoard() {
        Board board = new Board();
        Turn turn = new Turn(0, 1, board, new ArrayList<>());
        AdjustScoreEffect fall = new AdjustScoreEffect();
        fall.setAmount(-15);
        fall.apply(turn);
        // A new Board starts at score 10, as the second assertion shows: 10 plus -15 gives -5,
        // which clamps to 0 on the turn's board, while the board handed to the Turn keeps its 10.
        assertEquals("the score clamps at 0", 0, turn.getBoard().getScore());
        assertEquals("a turn's board is a copy", 10, board.getScore());

        AddFlagEffect add = new AddFlagEffect();
        add.setFlag("Key");
        add.apply(turn);
        add.apply(turn);
        RemoveFlagEffect remove = new RemoveFlagEffect();
        remove.setFlag("key");
        remove.apply(turn);
        // Adding twice leaves the flag twice, so seen is a list that keeps duplicates; removing
        // "key" matches neither entry.
        assertEquals("removal is case-sensitive", List.of("Key", "Key"), turn.getBoard().getSeen());
        remove.setFlag("Key");
        remove.apply(turn);
        // One removal of "Key" clears both copies.
        assertTrue(turn.getBoard().getSeen().isEmpty());
    }

    @Test
    public void tagsPassToLaterTurns() {
        Story story = new Story();
        story.setId(1);
        for (int id = 1; id <= 2; id++) {
            Scene scene = new Scene();
            scene.setId(id);
            story.getScenes().add(scene);
        }
        AddTagEffect night = new AddTagEffect();
        night.setTag("Night");
        // Scene 1's effect lands on the first turn at restart, and choose(2) carries the tag into
        // the next turn as a separate list: adding "Late" there leaves the first turn's tags
        // unchanged.
        story.findScene(1).getEffects().add(night);
        Game game = new Game();
        game.setStory(story);
        game.setBoard(new Board());
        game.restart();
        game.choose(2);
        assertEquals(List.of("Night"), game.currentTurn().getTags());
        game.currentTurn().getTags().add("Late");
        assertEquals(List.of("Night"), game.getTurns().get(0).getTags());
    }

    @Test
    public void staminaGivesFivePlaysThenWaitsForTheReset() {
        Stamina stamina = new Stamina();
        for (int i = 0; i < 5; i++) {
            assertTrue(stamina.canPlay());
            stamina.consume();
        }
        // Five plays use up the stamina and set the reset about three hours (10,800,000 ms) ahead;
        // the lower bound leaves up to ten seconds for the test to run.
        long wait = stamina.getResetTime() - System.currentTimeMillis();
        assertTrue(wait > 10_790_000 && wait <= 10_800_000);
        assertFalse(stamina.canPlay());

        stamina.setUnlimited(true);
        assertTrue(stamina.canPlay());
        stamina.setUnlimited(false);
        stamina.setResetTime(System.currentTimeMillis() - 1);
        // Unlimited stamina plays regardless, and once the reset time has passed canPlay refills
        // the count to 5.
        assertTrue(stamina.canPlay());
        assertEquals(5, stamina.getRemaining());
    }

    @Test
    public void gameRestartsChoosesAndRewinds() throws IOException {
        Game game = newGame();
        assertEquals(1, game.currentTurn().getSceneId());
        game.choose(4);
        game.choose(2);
        game.choose(3);
        // The first turn records the option chosen from it, 4. Three choices leave 2 of 5 plays,
        // one per choice.
        assertEquals(4, game.getTurns().get(0).getSelected());
        assertEquals(7, game.currentTurn().getBoard().getScore());
        assertEquals(List.of("Lantern"), game.currentTurn().getBoard().getSeen());
        assertEquals(2, game.getStamina().getRemaining());

        // rewind(1) keeps the turns up to index 1: four turns (one per restart and choice) become
        // two, ending on scene 4.
        game.rewind(1);
        assertEquals(2, game.getTurns().size());
        assertEquals(4, game.currentTurn().getSceneId());
        game.getBoard().setScore(1);
        // Changing the game's board leaves the current turn's board at 7, so they are separate
        // objects.
        assertEquals("the game's board is a copy", 7, game.currentTurn().getBoard().getScore());
        game.restart();
        assertEquals(1, game.getTurns().size());
    }

    /**
     * Serializes the game through ScriptWriter into a byte array, used to compare saves byte for
     * byte.
     */
    private static byte[] write(Game game) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ScriptWriter(new BinaryOutput(bytes)).writeScript(game);
        return bytes.toByteArray();
    }

    @Test
    public void savesAndStoriesReadBackAsWritten() throws IOException {
        Game game = newGame();
        game.choose(2);
        byte[] saved = write(game);
        Game loaded = new ScriptReader(new BinaryInput(new ByteArrayInputStream(saved))).readScript();
        // Writing the loaded game again must give the same bytes, so reading and writing a save
        // lose nothing the writer puts out.
        assertArrayEquals(saved, write(loaded));
        assertEquals(2, loaded.currentTurn().getSceneId());
        assertEquals(List.of("Lantern"), loaded.currentTurn().getBoard().getSeen());

        ByteArrayOutputStream story = new ByteArrayOutputStream();
        new DocumentWriter(new BinaryOutput(story)).writeDocument(story());
        // The story read from story.bin must be written back byte for byte identical to the file.
        assertArrayEquals(Files.readAllBytes(STORY_FILE), story.toByteArray());
    }

    @Test
    public void wireFormatIsLittleEndianAndNullStringsReadBackEmpty() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BinaryOutput out = new BinaryOutput(bytes);
        out.writeInt(1);
        out.writeString(null);
        // The int 1 is written low byte first as 1, 0, 0, 0, and a null string as four zero bytes.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, 0}, bytes.toByteArray());
        BinaryInput in = new BinaryInput(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(1, in.readInt());
        // Those four zero bytes read back as the empty string, so null is not kept through the
        // format.
        assertEquals("", in.readString());
    }
}
