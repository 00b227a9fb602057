/**
 * Base of every named item of a script: species, bring and select items, kinetic species and Kd.
 * An item may be disabled (written commented out), and remembers the database context and the
 * position in that context's list that an editor found it at (-1 while unknown). Items are equal
 * when their names are, whatever their kind, so a bring item matches the species it brings.
 */
public class ChItem {

    public String name;
    public boolean enabled;
    public int contextIndex;
    public int itemIndex;

    ChItem(boolean enabled, String name, int contextIndex, int itemIndex) {
        this.enabled = enabled;
        this.name = name;
        this.contextIndex = contextIndex;
        this.itemIndex = itemIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggle() {
        enabled = !enabled;
    }

    public int getContextIndex() {
        return contextIndex;
    }

    public void setContextIndex(int index) {
        contextIndex = index;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int index) {
        itemIndex = index;
    }

    public void copy(ChItem item) {
        name = item.name;
        enabled = item.enabled;
        contextIndex = item.contextIndex;
        itemIndex = item.itemIndex;
    }

    public boolean equals(Object o) {
        return o instanceof ChItem && name.equals(((ChItem) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
