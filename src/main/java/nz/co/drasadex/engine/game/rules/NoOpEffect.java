/*
 * An effect that changes nothing when applied; it only carries a label string.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class NoOpEffect extends Effect {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void apply(Turn turn) {
    }
}
