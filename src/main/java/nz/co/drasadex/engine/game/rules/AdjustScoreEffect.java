/*
 * An effect that adds a signed amount to the turn board's score.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class AdjustScoreEffect extends Effect {
    private int amount;

    public int getAmount() {
        return amount;
    }

    @Override
    public void apply(Turn turn) {
        // The score is floored at zero: 3 with an amount of -5 gives 0, not -2.
        int newScore = Math.max(turn.getBoard().getScore() + amount, 0);
        turn.getBoard().setScore(newScore);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
