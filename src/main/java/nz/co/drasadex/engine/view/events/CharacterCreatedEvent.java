package nz.co.drasadex.engine.view.events;

import nz.co.drasadex.engine.game.rules.Board;

/** Posted when a character is ready to play, carrying the board a new game starts from. */
public class CharacterCreatedEvent {
    private final Board board;

    public CharacterCreatedEvent(Board board) {
        this.board = board;
    }

    public Board getBoard() {
        return board;
    }
}
