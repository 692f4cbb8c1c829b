/*
 * An effect that appends its tag to the turn's tags, which later turns inherit and HasTagCondition
 * checks.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class AddTagEffect extends Effect {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void apply(Turn turn) {
        turn.getTags().add(tag);
    }
}
