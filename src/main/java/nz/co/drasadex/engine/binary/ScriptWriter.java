package nz.co.drasadex.engine.binary;

import java.io.IOException;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.game.Stamina;
import nz.co.drasadex.engine.game.Turn;
import nz.co.drasadex.engine.game.rules.Board;
import nz.co.drasadex.engine.game.rules.Item;

/**
 * Encodes a Game in the layout ScriptReader decodes.
 */
public class ScriptWriter {
	private DataWriter output;
	
	public ScriptWriter(DataWriter output) {
		this.output = output;
	}
	
	public void writeScript(Game game) throws IOException {
		// Script format version 1, which ScriptReader reads first.
		output.writeInt(0x00000001);
		
		writeOffset(game.getStamina());
		writeTable(game.getBoard());
		
		// Turns are written before the story, which DocumentWriter appends last to the same
		// output.
		output.writeInt(game.getTurns().size());

		for (Turn move : game.getTurns()) {
			writeRecord(move);
		}
		
		(new DocumentWriter(output)).writeDocument(game.getStory());
	}
	
	/**
	 * Order must match ScriptReader.readRecord: scene id, selected, index, board, tags.
	 */
	private void writeRecord(Turn move) throws IOException {
		output.writeInt(move.getSceneId());
		output.writeInt(move.getSelected());
		output.writeInt(move.getIndex());
		writeTable(move.getBoard());
		
		output.writeInt(move.getTags().size());
		for (String tag : move.getTags()) {
			output.writeString(tag);
		}
	}
	
	private void writeOffset(Stamina offset) throws IOException {
		output.writeInt(offset.getRemaining());
		// Reset time is written as a long, while remaining stamina is an int.
		output.writeLong(offset.getResetTime());
	}
	
	/**
	 * Also used for each turn's board snapshot.
	 */
	public void writeTable(Board table) throws IOException {
		output.writeInt(table.getScore());
		
		output.writeInt(table.getItems().size());
		for (Item key : table.getItems()) {
			writeKey(key);
		}
		
		output.writeInt(table.getFlags().size());
		for (String flag : table.getFlags()) {
			output.writeString(flag);
		}
		
		output.writeInt(table.getSeen().size());
		for (String id : table.getSeen()) {
			output.writeString(id);
		}
	}
	
	private void writeKey(Item key) throws IOException {
		output.writeString(key.getName());
		output.writeInt(key.getCount());
	}
}
