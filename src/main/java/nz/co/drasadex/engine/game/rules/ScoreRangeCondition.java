/*
 * Matches when the turn board's score lies within a range.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class ScoreRangeCondition extends Condition {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public boolean matches(Turn turn) {
        int score = turn.getBoard().getScore();

        // Both ends are inclusive: with min 5 and max 10, scores of 5 and 10 match and 11 does
        // not; a min above the max matches nothing.
        return score >= min && score <= max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return this.max;
    }
}
