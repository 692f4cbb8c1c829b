/*
 * Writes a Game in the order ScriptReader reads it: version 1, stamina, board, counted turns, then
 * the story through a DocumentWriter on the same output. Each turn repeats the board layout used
 * for the game's own board, and every list is preceded by its size.
 */
package nz.co.drasadex.engine.binary;

import java.io.IOException;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.game.Stamina;
import nz.co.drasadex.engine.game.Turn;
import nz.co.drasadex.engine.game.rules.Board;
import nz.co.drasadex.engine.game.rules.Item;

public class ScriptWriter {
	private DataWriter output;
	
	public ScriptWriter(DataWriter output) {
		this.output = output;
	}
	
	public void writeScript(Game game) throws IOException {
		// Script version constant, read back into ScriptReader.version; the story's own version
		// follows later inside the document.
		output.writeInt(0x00000001);
		
		writeStamina(game.getStamina());
		writeBoard(game.getBoard());
		
		// The turn count comes before the turns so readScript knows when to stop and hand the
		// stream to DocumentReader.
		output.writeInt(game.getTurns().size());

		for (Turn turn : game.getTurns()) {
			writeTurn(turn);
		}
		
		(new DocumentWriter(output)).writeDocument(game.getStory());
	}
	
	/**
	 * Order must match ScriptReader.readTurn: scene id, selected, index, board, tags.
	 */
	private void writeTurn(Turn turn) throws IOException {
		output.writeInt(turn.getSceneId());
		output.writeInt(turn.getSelected());
		output.writeInt(turn.getIndex());
		writeBoard(turn.getBoard());
		
		output.writeInt(turn.getTags().size());
		for (String tag : turn.getTags()) {
			output.writeString(tag);
		}
	}
	
	/**
	 * Remaining as an int, then reset time as a long; the reader uses the same widths, so changing
	 * either type shifts every later field.
	 */
	private void writeStamina(Stamina stamina) throws IOException {
		output.writeInt(stamina.getRemaining());
		output.writeLong(stamina.getResetTime());
	}
	
	/**
	 * Public for writing a lone board; it must stay in step with ScriptReader.readBoard. Score 3,
	 * one item "key" with count 2, no flags and no seen ids writes 3, 1, "key", 2, 0, 0.
	 */
	public void writeBoard(Board board) throws IOException {
		output.writeInt(board.getScore());
		
		output.writeInt(board.getItems().size());
		for (Item item : board.getItems()) {
			writeItem(item);
		}
		
		output.writeInt(board.getFlags().size());
		for (String flag : board.getFlags()) {
			output.writeString(flag);
		}
		
		output.writeInt(board.getSeen().size());
		for (String id : board.getSeen()) {
			output.writeString(id);
		}
	}
	
	/**
	 * Name, then count, the order readItem expects.
	 */
	private void writeItem(Item item) throws IOException {
		output.writeString(item.getName());
		output.writeInt(item.getCount());
	}
}
