/*
 * Kinds of choice a turn can hold; COMBAT is the only one.
 */
package nz.co.drasadex.engine.game;

public enum ChoiceType {
    COMBAT;
}
