/**
 * A distribution coefficient: the ratio of the fixed to the aqueous fraction of one species.
 */
public class ChKd extends ChItem {

    public String val;

    ChKd(String species, String value) {
        super(true, species, -1, -1);
        val = value;
    }

    public String getValue() {
        return val;
    }

    public void setValue(String value) {
        val = value;
    }

    /**
     * The script line, "Kd of Cs[+] = 2.5", commented out when the Kd is disabled.
     */
    public String toInputString() {
        return (enabled ? "" : "# ") + "Kd of " + name + " = " + val;
    }
}
