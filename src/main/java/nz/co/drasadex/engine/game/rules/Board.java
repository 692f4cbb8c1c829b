/*
 * Holds the game state that effects change: a score starting at 10, items, flags and a seen list.
 */
package nz.co.drasadex.engine.game.rules;

import java.util.ArrayList;

public class Board {
    private int score;
    private ArrayList<Item> items;
    private ArrayList<String> flags;
    private ArrayList<String> seen;

    public Board() {
        this.score = 10;
        this.items = new ArrayList<Item>();
        this.flags = new ArrayList<String>();
        this.seen = new ArrayList<String>();
    }

    /**
     * Copies each list and each item, so changing the copy leaves the source board untouched; the
     * strings are shared, which is harmless since they are immutable.
     */
    public Board(Board other) {
        score = other.getScore();
        flags = new ArrayList<String>(other.getFlags());

        items = new ArrayList<Item>();
        for (Item item : other.getItems()) {
            items.add(new Item(item));
        }

        this.seen = new ArrayList<String>(other.getSeen());
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<String> getFlags() {
        return flags;
    }

    public ArrayList<String> getSeen() {
        return this.seen;
    }

    public int getScore() {
        return this.score;
    }
}
