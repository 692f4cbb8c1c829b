/*
 * Matches when the turn board's seen list holds this flag, ignoring case.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class HasFlagCondition extends Condition {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public boolean matches(Turn turn) {
        for (String visited : turn.getBoard().getSeen()) {
            // compareToIgnoreCase means a seen entry of "Gate" matches a flag of "gate".
            if (visited.compareToIgnoreCase(this.flag) == 0) {
                return true;
            }
        }

        return false;
    }
}
