/*
 * Serialises a Story into the layout DocumentReader expects: version 1, story id, counted
 * dialogues, then counted scenes. Each list is written as its size followed by its elements, so
 * the reader knows how many to read. Effects and conditions are dispatched by instanceof to an int
 * type code plus their payload, and effects and scene options then append their condition group.
 * The writer holds only the output and writes everything in one pass.
 */
package nz.co.drasadex.engine.binary;

import java.io.IOException;

import nz.co.drasadex.engine.game.rules.AddFlagEffect;
import nz.co.drasadex.engine.game.rules.AddTagEffect;
import nz.co.drasadex.engine.game.rules.AdjustScoreEffect;
import nz.co.drasadex.engine.game.rules.Condition;
import nz.co.drasadex.engine.game.rules.ConditionGroup;
import nz.co.drasadex.engine.game.rules.Dialogue;
import nz.co.drasadex.engine.game.rules.DialogueOption;
import nz.co.drasadex.engine.game.rules.Effect;
import nz.co.drasadex.engine.game.rules.FinishTurnEffect;
import nz.co.drasadex.engine.game.rules.HasFlagCondition;
import nz.co.drasadex.engine.game.rules.HasTagCondition;
import nz.co.drasadex.engine.game.rules.NeverCondition;
import nz.co.drasadex.engine.game.rules.NoOpEffect;
import nz.co.drasadex.engine.game.rules.PassiveEffect;
import nz.co.drasadex.engine.game.rules.RemoveFlagEffect;
import nz.co.drasadex.engine.game.rules.Scene;
import nz.co.drasadex.engine.game.rules.SceneOption;
import nz.co.drasadex.engine.game.rules.ScoreRangeCondition;
import nz.co.drasadex.engine.game.rules.Story;

public class DocumentWriter {
	/**
	 * Written to in order; ScriptWriter hands its own output here, so the document follows the
	 * script data in the same stream.
	 */
	private DataWriter output;
	
	public DocumentWriter(DataWriter output) {
		this.output = output;
	}
	
	/**
	 * The constant 1 written first is what DocumentReader stores as tokenVersion. A null story
	 * throws NullPointerException at getId before anything but the version is written.
	 */
	public void writeDocument(Story story) throws IOException {
		// Token version.
		output.writeInt(1);
		
		output.writeInt(story.getId());
		
		output.writeInt(story.getDialogues().size());
		for (Dialogue dialogue : story.getDialogues()) {
			writeDialogue(dialogue);
		}
		
		output.writeInt(story.getScenes().size());
		for (Scene scene : story.getScenes()) {
			writeScene(scene);
		}
	}
	
	/**
	 * Title, option count, then each option's text and target.
	 */
	private void writeDialogue(Dialogue dialogue) throws IOException {
		output.writeString(dialogue.getTitle());
		
		output.writeInt(dialogue.getOptions().size());
		for (DialogueOption option : dialogue.getOptions()) {
			writeDialogueOption(option);
		}
	}
	
	private void writeDialogueOption(DialogueOption option) throws IOException {
		output.writeString(option.getText());
		output.writeInt(option.getTarget());
	}
	
	/**
	 * Mirrors readScene: id, effect count, effects, option count, options.
	 */
	private void writeScene(Scene scene) throws IOException {
		output.writeInt(scene.getId());
		
		output.writeInt(scene.getEffects().size());
		for (Effect effect : scene.getEffects()) {
			writeEffect(effect);
		}
		
		output.writeInt(scene.getOptions().size());
		for (SceneOption option : scene.getOptions()) {
			writeSceneOption(option);
		}
	}
	
	/**
	 * Target goes before text, the reverse of writeDialogueOption, because the reader expects this
	 * order.
	 */
	private void writeSceneOption(SceneOption option) throws IOException {
		output.writeInt(option.getTarget());
		output.writeString(option.getText());
		
		writeConditions(option.getCondition());
	}
	
	/**
	 * Type codes 1 to 7 here must equal the cases in DocumentReader.readEffect. The payload
	 * follows the code, then the condition group.
	 */
	private void writeEffect(Effect element) throws IOException {
		// The instanceof chain takes the first match, so a subclass of one of these types is
		// written under its parent's code.
		if (element instanceof PassiveEffect) {
			output.writeInt(0x00000001);
			output.writeString(((PassiveEffect) element).getLabel());
		}
		else if (element instanceof AdjustScoreEffect) {
			output.writeInt(0x00000002);
			// For example, an AdjustScoreEffect of 5 with an empty condition group writes the ints
			// 2, 5, 0.
			output.writeInt(((AdjustScoreEffect) element).getAmount());
		}
		else if (element instanceof AddFlagEffect) {
			output.writeInt(0x00000003);
			output.writeString(((AddFlagEffect) element).getFlag());
		}
		else if (element instanceof RemoveFlagEffect) {
			output.writeInt(0x00000004);
			output.writeString(((RemoveFlagEffect) element).getFlag());
		}
		else if (element instanceof AddTagEffect) {
			output.writeInt(0x00000005);
			output.writeString(((AddTagEffect) element).getTag());
		}
		else if (element instanceof NoOpEffect) {
			output.writeInt(0x00000006);
			output.writeString(((NoOpEffect) element).getLabel());
		}
		else if (element instanceof FinishTurnEffect) {
			output.writeInt(0x00000007);
			output.writeString(((FinishTurnEffect) element).getLabel());
		}
		
		// The condition group follows the payload for every effect, which is where readEffect
		// expects it.
		writeConditions(element.getCondition());
	}
	
	/**
	 * Size first, then each condition; an empty group writes a single 0.
	 */
	private void writeConditions(ConditionGroup group) throws IOException {
		output.writeInt(group.getConditions().size());
		for (Condition condition : group.getConditions()) {
			writeCondition(condition);
		}
	}
	
	private void writeCondition(Condition condition) throws IOException {
		// The negation flag precedes the type code, the order in which readCondition reads them.
		output.writeBoolean(condition.isNegated());
		
		if (condition instanceof ScoreRangeCondition) {
			output.writeInt(0x00000001);
			ScoreRangeCondition filter = (ScoreRangeCondition) condition;
			
			// Min before max; a non-negated range 0 to 5 writes false, 1, 0, 5.
			output.writeInt(filter.getMin());
			output.writeInt(filter.getMax());
		}
		else if (condition instanceof HasFlagCondition) {
			output.writeInt(0x00000002);
			output.writeString(((HasFlagCondition) condition).getFlag());
		}
		else if (condition instanceof HasTagCondition) {
			output.writeInt(0x00000003);
			output.writeString(((HasTagCondition) condition).getTag());
		}
		else if (condition instanceof NeverCondition) {
			// Code 4 has no payload, so it is carried by the code and the negation flag alone.
			output.writeInt(0x00000004);
		}
	}
}
