/*
 * Base for changes a scene makes to a new turn; subclasses implement apply, and each may carry a
 * condition group.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public abstract class Effect {
    private ConditionGroup condition;

    public void setCondition(ConditionGroup condition) {
        this.condition = condition;
    }

    public abstract void apply(Turn turn);

    public ConditionGroup getCondition() {
        return this.condition;
    }
}
