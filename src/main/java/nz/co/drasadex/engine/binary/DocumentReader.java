/*
 * Rebuilds a Story from a stream written by DocumentWriter, reading fields in exactly the order
 * they were written. readDocument reads the format version and the story id, then a count-prefixed
 * list of dialogues and one of scenes. Each scene holds counted effects and options, and both
 * effects and scene options end with a counted condition group. Effects and conditions start with
 * an int type code that picks the subclass and the payload fields that follow. The reader starts
 * wherever the source currently stands, which lets ScriptReader hand it a stream partway through.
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

public class DocumentReader {
	/**
	 * Format version taken from the document's first int; DocumentWriter writes 1. It is set by
	 * readDocument, not by the constructor.
	 */
	private int tokenVersion;
	/**
	 * Shared with any enclosing reader: ScriptReader passes its own source, so reading continues
	 * from the current stream position.
	 */
	private DataReader source;
	
	public DocumentReader(DataReader source) {
		this.source = source;
	}
	
	/**
	 * Reads version, story id, dialogues, then scenes, mirroring DocumentWriter.writeDocument, so
	 * any change must be made on both sides. A count of zero or less leaves the matching list
	 * empty.
	 */
	public Story readDocument() throws IOException {
		Story story = new Story();
		
		tokenVersion = source.readInt();
		
		story.setId(source.readInt());
		
		int dialogueCount = source.readInt();
		for (int i=0; i<dialogueCount; i++)
			story.getDialogues().add(readDialogue());
		
		int sceneCount = source.readInt();
		for (int i=0; i<sceneCount; i++)
			story.getScenes().add(readScene());
		
		return story;
	}
	
	/**
	 * Reads the title, then a count and that many options.
	 */
	private Dialogue readDialogue() throws IOException {
		Dialogue dialogue = new Dialogue();
		
		dialogue.setTitle(source.readString());
		
		int optionCount = source.readInt();
		for (int i=0; i<optionCount; i++)
			dialogue.getOptions().add(readDialogueOption());
		
		return dialogue;
	}
	
	/**
	 * Text comes before target here, while scene options store target first; swapping either order
	 * misaligns every later field.
	 */
	private DialogueOption readDialogueOption() throws IOException {
		DialogueOption result = new DialogueOption();
		
		result.setText(source.readString());
		result.setTarget(source.readInt());
		
		return result;
	}
	
	/**
	 * Scene layout is id, effect count, effects, option count, options.
	 */
	private Scene readScene() throws IOException {
		Scene result = new Scene();
		
		result.setId(source.readInt());
		
		int effectCount = source.readInt();
		for (int i=0; i!=effectCount; i++) {
			result.getEffects().add(readEffect());
		}
		
		int optionCount = source.readInt();
		for (int i=0; i<optionCount; i++) {
			result.getOptions().add(readSceneOption());
		}
		
		return result;
	}
	
	/**
	 * For a code outside 1 to 7 this returns null without reading anything further; for a known
	 * code the payload is read before the condition group, matching writeEffect.
	 */
	private Effect readEffect() throws IOException {
        Effect effect = null;
        
        // These type codes must match DocumentWriter.writeEffect. 1 passive, 2 score adjustment,
        // 3 add flag, 4 remove flag, 5 add tag, 6 no-op, 7 finish turn. Each has one payload
        // field, and only the score adjustment's is an int.
        switch (source.readInt()) {
        case 0x00000001:
                // PassiveEffect
                effect = new PassiveEffect();
                ((PassiveEffect) effect).setLabel(source.readString());
                break;
        case 0x00000002:
                // AdjustScoreEffect
                effect = new AdjustScoreEffect();
                ((AdjustScoreEffect) effect).setAmount(source.readInt());
                break;
        case 0x00000003:
                // AddFlagEffect
                effect = new AddFlagEffect();
                ((AddFlagEffect) effect).setFlag(source.readString());
                break;
        case 0x00000004:
                // RemoveFlagEffect
                effect = new RemoveFlagEffect();
                ((RemoveFlagEffect) effect).setFlag(source.readString());
                break;
        case 0x00000005:
                // AddTagEffect
                effect = new AddTagEffect();
                ((AddTagEffect) effect).setTag(source.readString());
                break;
        case 0x00000006:
                // NoOpEffect
                effect = new NoOpEffect();
                ((NoOpEffect) effect).setLabel(source.readString());
                break;
        case 0x00000007:
                // FinishTurnEffect
                effect = new FinishTurnEffect();
                ((FinishTurnEffect) effect).setLabel(source.readString());
                break;
        default:
                return null;
        }
		
		// Every recognised effect ends with its condition group; for example, code 2 with amount
		// -3 and no conditions is read as the ints 2, -3, 0.
		effect.setCondition(readConditions());
        
        return effect;
	}
	
	/**
	 * Target, text, then condition group, in the order writeSceneOption emits them.
	 */
	private SceneOption readSceneOption() throws IOException {
		SceneOption result = new SceneOption();
		
		result.setTarget(source.readInt());
		result.setText(source.readString());
		result.setCondition(readConditions());
		
		return result;
	}
	
	/**
	 * Reads a condition count and that many conditions; a count of 0 yields an empty group, not
	 * null.
	 */
	private ConditionGroup readConditions() throws IOException {
		ConditionGroup result = new ConditionGroup();
		
        int conditionCount = source.readInt();
        for (int i=0; i!=conditionCount; i++) {
                result.getConditions().add(readCondition());
        }
        
        return result;
	}
	
	/**
	 * The negation boolean is read before the type code, so it is applied to whichever subclass
	 * the code selects.
	 */
	private Condition readCondition() throws IOException {
		Condition result = null;
		
		boolean negated = source.readBoolean();
        
        // Code 1 carries two ints, codes 2 and 3 one string each, and code 4 nothing. Any other
        // code returns null after reading only the boolean and the code.
        switch (source.readInt()) {
        case 0x00000001: {
                ScoreRangeCondition typed = new ScoreRangeCondition();
                result = typed;
                typed.setNegated(negated);
                // Min is read before max; the values true, 1, 10, 20 give a negated range with min
                // 10 and max 20.
                typed.setMin(source.readInt());
                typed.setMax(source.readInt());
                break;
        }
        case 0x00000002: {
                HasFlagCondition typed = new HasFlagCondition();
                result = typed;
                typed.setNegated(negated);
                typed.setFlag(source.readString());
                break;
        }
        case 0x00000003: {
                HasTagCondition typed = new HasTagCondition();
                result = typed;
                typed.setNegated(negated);
                typed.setTag(source.readString());
                break;
        }
        case 0x00000004: {
                NeverCondition typed = new NeverCondition();
                result = typed;
                typed.setNegated(negated);
                break;
        }
        default:
                break;
        }
        
        return result;
	}
}
