package nz.co.drasadex.engine.view;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nz.co.drasadex.engine.game.Game;
import nz.co.drasadex.engine.binary.ScriptReader;
import nz.co.drasadex.engine.binary.ScriptWriter;

/** Helper to load and save the game state to a bundle */
public class GameStateBundle {

    /**
     * Reads the 'game_state' byte array on the given bundle.
     *
     * @param savedInstanceState
     * @return a game state, or null if no state exists.
     * @throws IOException
     */
    public static Game loadGameState(Bundle savedInstanceState) throws IOException {
        // savedInstanceState must not be null. The key must match the one in saveGameState.
        byte[] gameState = savedInstanceState.getByteArray("game_state");
        if (gameState != null) {
            // Read the game state from the bundle
            ByteArrayInputStream bytes = new ByteArrayInputStream(gameState);
            BinaryInput binary = new BinaryInput(bytes);
            ScriptReader script = new ScriptReader(binary);
            return script.readScript();
        }

        return null;
    }

    /**
     * Stores a game state on the given bundle.
     *
     * @param gameState
     * @param outState
     * @throws IOException
     */
    public static void saveGameState(Game gameState, Bundle outState) throws IOException {
        // A null game writes nothing, so loadGameState later returns null.
        if (gameState != null) {
            // Write the game state to the bundle
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BinaryOutput binary = new BinaryOutput(bytes);
            ScriptWriter script = new ScriptWriter(binary);
            script.writeScript(gameState);
            // The whole state is serialized into one byte array under the "game_state" key.
            outState.putByteArray("game_state", bytes.toByteArray());
        }
    }

}
