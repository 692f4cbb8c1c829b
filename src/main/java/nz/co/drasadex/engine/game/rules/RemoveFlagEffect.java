/*
 * An effect that removes every seen entry equal to its flag, matched exactly, including case.
 */
package nz.co.drasadex.engine.game.rules;

import java.util.ArrayList;

import nz.co.drasadex.engine.game.Turn;

public class RemoveFlagEffect extends Effect {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public void apply(Turn turn) {
        ArrayList<String> seen = turn.getBoard().getSeen();
        // Walking backwards keeps the indexes of unvisited entries valid as entries are removed.
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (seen.get(i).compareTo(flag) == 0) {
                seen.remove(i);
            }
        }
    }
}
