/*
 * An effect that sets whether the turn is finished.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.ChoiceType;
import nz.co.drasadex.engine.game.Turn;

public class FinishTurnEffect extends Effect {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void apply(Turn turn) {
        // Finished becomes true only when the turn holds no COMBAT choice, and false otherwise.
        turn.setFinished(turn.findChoice(ChoiceType.COMBAT) == null);
    }
}
