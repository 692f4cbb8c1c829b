/*
 * Never matches; when negated, it makes a ConditionGroup check always pass.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class NeverCondition extends Condition {
    @Override
    public boolean matches(Turn turn) {
        return false;
    }
}
