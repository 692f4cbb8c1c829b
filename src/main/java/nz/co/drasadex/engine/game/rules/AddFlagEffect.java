/*
 * An effect that appends its flag to the turn board's seen list, which HasFlagCondition checks;
 * duplicates are kept.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class AddFlagEffect extends Effect {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public void apply(Turn turn) {
        turn.getBoard().getSeen().add(flag);
    }
}
