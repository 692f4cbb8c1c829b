/*
 * Base for tests on a turn; matches ignores the negated flag, which ConditionGroup applies
 * instead.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public abstract class Condition {
    private boolean negated;

    public void setNegated(boolean negated) {
        this.negated = negated;
    }

    public abstract boolean matches(Turn turn);

    public boolean isNegated() {
        return this.negated;
    }
}
