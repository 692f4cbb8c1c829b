package nz.co.drasadex.engine.binary;

import java.io.IOException;
import java.util.ArrayList;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.game.Stamina;
import nz.co.drasadex.engine.game.Turn;
import nz.co.drasadex.engine.game.rules.Board;
import nz.co.drasadex.engine.game.rules.Item;

/**
 * Decodes a saved Game. The embedded Story is read last from the same source.
 */
public class ScriptReader {
	private int version;
	private DataReader source;
	
	public ScriptReader(DataReader source) {
		this.source = source;
	}
	
	public Game readScript() throws IOException {
		// Format version. ScriptWriter always writes 1 here.
		version = source.readInt();
		
		Game game = new Game();
		game.setStamina(readOffset());
		game.setBoard(readTable());
		
		int moveCount = source.readInt();
		for (int i=0; i<moveCount; i++)
			game.getTurns().add(readRecord());
		
		// The story shares this stream, so it must stay after the turns.
		game.setStory((new DocumentReader(source)).readDocument());
		
		return game;
	}
	
	private Turn readRecord() throws IOException {
		int sceneId = source.readInt();
		int selected = source.readInt();
		// Stream order is scene id, selected, index, but Turn's constructor takes index first.
		int index = source.readInt();
		Board table = readTable();
		
		ArrayList<String> tags = new ArrayList<>();
		int tagCount = source.readInt();
		for (int i=0; i<tagCount; i++) {
			tags.add(source.readString());
		}

		Turn result = new Turn(index, sceneId, table, tags);
		result.select(selected);
		
		return result;
	}
	
	private Stamina readOffset() throws IOException {
		Stamina offset = new Stamina();
		
		offset.setRemaining(source.readInt());
		offset.setResetTime(source.readLong());
		
		return offset;
	}
	
	/**
	 * Public so a board can be decoded on its own. Its lists are count-prefixed: items, flags,
	 * then seen ids.
	 */
	public Board readTable() throws IOException {
		Board table = new Board();
		
		table.setScore(source.readInt());
		
		int keyCount = source.readInt();
		for (int i=0; i<keyCount; i++) {
			table.getItems().add(readKey());
		}
		
		int flagCount = source.readInt();
		for (int i=0; i<flagCount; i++) {
			table.getFlags().add(source.readString());
		}
		
		int seenCount = source.readInt();
		for (int i=0; i<seenCount; i++) {
			table.getSeen().add(source.readString());
		}
		
		return table;
	}
	
	private Item readKey() throws IOException {
		Item key = new Item();
		
		key.setName(source.readString());
		key.setCount(source.readInt());
		
		return key;
	}
}
