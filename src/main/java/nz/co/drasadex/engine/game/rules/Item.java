/*
 * A named item with a count; the copy constructor lets Board copy items so that turns don't share
 * them.
 */
package nz.co.drasadex.engine.game.rules;

public class Item {
    private String name;
    private int count;

    public Item() {
    }

    public Item(Item other) {
        this.name = other.getName();
        this.count = other.getCount();
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }
}
