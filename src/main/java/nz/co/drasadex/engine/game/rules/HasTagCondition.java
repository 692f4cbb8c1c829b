/*
 * Matches when the turn's tags include this tag, ignoring case.
 */
package nz.co.drasadex.engine.game.rules;

import nz.co.drasadex.engine.game.Turn;

public class HasTagCondition extends Condition {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean matches(Turn turn) {
        // The loop variable shadows the field, so the field must be read as this.tag.
        for (String tag : turn.getTags()) {
            if (tag.compareToIgnoreCase(this.tag) == 0) {
                return true;
            }
        }

        return false;
    }
}
