/**
 * One select entry, a name with an optional unit, which toScript turns into a single line of
 * script text; a disabled entry is written behind a leading hash mark, and an empty name gives an
 * empty string.
 */
public class ChSelect extends ChItem {

    public String unit;
    private final String lf = System.getProperty("line.separator");

    ChSelect(boolean enabled, int context_id, int item_id,
             String name, String unit) {
        super(enabled, name, context_id, item_id);
        this.unit = unit;
    }

    ChSelect(boolean enabled, String name, String unit) {
        this(enabled, -1, -1, name, unit);
    }


    ChSelect(ChSelect b) {
        this(b.enabled, b.contextIndex, b.itemIndex, b.name, b.unit);
    }

    /**
     * Rewrites a spaced name as prefix{last word}: names starting with sat use SI, names starting
     * with surf use their second word, and others use their first word. For example, surf A B
     * gives A{B}, and x y gives x{y}.
     */
    private String special() {
        StringBuffer out;
        String rest;

        out = new StringBuffer();
        if (name.startsWith("sat")) {
            out.append("SI");
        } else if (name.startsWith("surf")) {
            rest =  name.substring(name.indexOf(' ')+1,name.length());
            out.append(rest.substring(0,rest.indexOf(' ')));
        } else {
            out.append(name.substring(0,name.indexOf(' ')));
        }
        out.append("{").append(name.substring(name.lastIndexOf(' ')+1)).append("}");
        return out.toString();
    }

    public String toScript() {
        StringBuffer out = new StringBuffer();
        if (!name.equals("")) {
            if (!enabled)
                out.append("# ");
            out.append("select ");
            // The special form is used when the name has a space after its first character, or
            // when the context index lies between SP_AQUEOUS and SP_CHARGE inclusive.
            if (name.indexOf(' ') > 0 ||
                (contextIndex >= ChDatabase.SP_AQUEOUS  && contextIndex <=ChDatabase.SP_CHARGE))
                    out.append(special());
            else {
                if (name.equals("mineral-volume"))
                    out.append("minvolume");
                else
                    out.append(name);
            }

            if (unit!=null && !unit.equals(""))
                out.append(" in ").append(unit);
            // Ends with the platform line separator, so each non-empty entry yields exactly one
            // line.
            out.append(lf);
        }
        return out.toString();
    }
}
