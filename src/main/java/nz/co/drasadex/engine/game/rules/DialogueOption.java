/*
 * One dialogue line: the text shown and an integer target, both set through setters and defaulting
 * to null and 0.
 */
package nz.co.drasadex.engine.game.rules;

public class DialogueOption {
    private String text;
    private int target;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getTarget() {
        return this.target;
    }
}
