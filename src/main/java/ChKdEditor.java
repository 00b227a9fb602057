/**
 * Picks a species and types its Kd. show(x, y) starts empty and show(x, y, name, value) from an
 * existing Kd; after the modal dialog closes, getSelectedName and getSelectedValue give what Apply
 * took, or what the editor started with after Dismiss.
 */
public class ChKdEditor extends ChPowEditor {

    public ChKdEditor(String title, ChDatabase dbs, ChData data, int[] contexts) {
        super(title, dbs, data, contexts);
    }

    public void show(int x, int y) {
        refresh("", "");
        value.setText("");
        super.show(x, y);
    }

    public String getSelectedName() {
        return actualName;
    }

    public String getSelectedValue() {
        return actualPower;
    }
}
