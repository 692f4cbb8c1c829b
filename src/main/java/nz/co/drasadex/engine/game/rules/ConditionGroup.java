/*
 * Combines its conditions with AND, so an empty group passes.
 */
package nz.co.drasadex.engine.game.rules;

import java.util.ArrayList;

import nz.co.drasadex.engine.game.Turn;

public class ConditionGroup {
    private ArrayList<Condition> conditions = new ArrayList<Condition>();

    public ArrayList<Condition> getConditions() {
        return conditions;
    }

    public boolean allMet(Turn turn) {
        for (Condition condition : conditions) {
            // A plain condition fails the group when it doesn't match, and a negated one fails it
            // when it does.
            if (condition.matches(turn) == condition.isNegated()) {
                return false;
            }
        }

        return true;
    }
}
