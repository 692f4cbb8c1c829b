/*
 * Holds a choice's type; only code in this package can construct one.
 */
package nz.co.drasadex.engine.game;

public class Choice {
    ChoiceType type;

    Choice() {
    }

    public ChoiceType getType() {
        return type;
    }
}
