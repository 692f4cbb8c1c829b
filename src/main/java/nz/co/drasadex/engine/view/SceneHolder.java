/*
 * A button that carries a destination scene id and a Turn, which callers set and later read back
 * from the clicked button. It has only a Context constructor, so it is created in code.
 */
package nz.co.drasadex.engine.view;

import android.content.Context;

import nz.co.drasadex.engine.game.Turn;

public class SceneHolder extends android.support.v7.widget.AppCompatButton {

    private int destSceneId;
    private Turn gameState;

    public SceneHolder(Context context) {
        super(context);
    }

    public int getDestSceneID() {
        return destSceneId;
    }

    public Turn getGameState() {
        return gameState;
    }

    public void setDestSceneID(int destSceneId) {
        this.destSceneId = destSceneId;
    }

    public void setGameState(Turn gameState) {
        this.gameState = gameState;
    }
}
