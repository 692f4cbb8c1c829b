/*
 * Rebuilds a Game from the stream ScriptWriter produces: version, stamina, the current board,
 * counted turns, and finally the story. The story is read by a DocumentReader over the same
 * source, so it must come last and starts exactly where the turns end. One board layout serves
 * both the game board and each turn's board.
 */
package nz.co.drasadex.engine.binary;

import java.io.IOException;
import java.util.ArrayList;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.game.Stamina;
import nz.co.drasadex.engine.game.Turn;
import nz.co.drasadex.engine.game.rules.Board;
import nz.co.drasadex.engine.game.rules.Item;

public class ScriptReader {
	/**
	 * Script format version from the first int; ScriptWriter writes 1.
	 */
	private int version;
	private DataReader source;
	
	public ScriptReader(DataReader source) {
		this.source = source;
	}
	
	public Game readScript() throws IOException {
		version = source.readInt();
		
		Game game = new Game();
		game.setStamina(readStamina());
		game.setBoard(readBoard());
		
		// Each turn carries a full board snapshot, so stream size grows with the number of turns
		// times the board size.
		int turnCount = source.readInt();
		for (int i=0; i<turnCount; i++)
			game.getTurns().add(readTurn());
		
		game.setStory((new DocumentReader(source)).readDocument());
		
		return game;
	}
	
	/**
	 * Fields arrive as scene id, selected, index, board, tags, but the Turn constructor takes the
	 * index first, so they are held in locals; selected is applied afterwards through select.
	 */
	private Turn readTurn() throws IOException {
		int sceneId = source.readInt();
		int selected = source.readInt();
		int index = source.readInt();
		Board board = readBoard();
		
		ArrayList<String> tags = new ArrayList<>();
		int tagCount = source.readInt();
		for (int i=0; i<tagCount; i++) {
			tags.add(source.readString());
		}

		Turn result = new Turn(index, sceneId, board, tags);
		result.select(selected);
		
		return result;
	}
	
	private Stamina readStamina() throws IOException {
		Stamina stamina = new Stamina();
		
		stamina.setRemaining(source.readInt());
		// Reset time is a long, read with readLong to match writeStamina's writeLong; reading it
		// as an int would shift every later field.
		stamina.setResetTime(source.readLong());
		
		return stamina;
	}
	
	/**
	 * Public so a board can be read on its own. Layout is score, counted items (name then count),
	 * counted flags, then counted seen ids.
	 */
	public Board readBoard() throws IOException {
		Board board = new Board();
		
		board.setScore(source.readInt());
		
		int itemCount = source.readInt();
		for (int i=0; i<itemCount; i++) {
			board.getItems().add(readItem());
		}
		
		int flagCount = source.readInt();
		for (int i=0; i<flagCount; i++) {
			board.getFlags().add(source.readString());
		}
		
		int seenCount = source.readInt();
		for (int i=0; i<seenCount; i++) {
			board.getSeen().add(source.readString());
		}
		
		return board;
	}
	
	private Item readItem() throws IOException {
		Item item = new Item();
		
		item.setName(source.readString());
		item.setCount(source.readInt());
		
		return item;
	}
}
