/*
 * An option in a scene, pairing its text with an integer target and a ConditionGroup whose allMet
 * result can be tested against a turn.
 */
package nz.co.drasadex.engine.game.rules;

public class SceneOption {
    private String text;
    private int target;
    private ConditionGroup condition;

    public int getTarget() {
        return target;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setCondition(ConditionGroup group) {
        this.condition = group;
    }

    public String getText() {
        return text;
    }

    public ConditionGroup getCondition() {
        return condition;
    }
}
