/**
 * Holds one titration entry (an item name, a target value with its unit name and unit id, and an
 * optional starting value) and writes it as a script line. The shorter constructors all chain to
 * the full one, which derives the unit id from the unit name.
 */
public class ChBring extends ChItem
{
    public String from = "";
    public String to;
    public String to_unit;
    public int units;

    ChBring(boolean enabled, int context_index, int item_index, String name,
            String to, String to_unit, int units)
    {
        super(enabled, name, context_index, item_index);
        this.to = to;
        this.to_unit = to_unit;

        this.units = units;
    }

    ChBring(boolean enabled, int context_index, int item_index, String name,
            String to, String to_unit)
    {
            this(enabled, context_index, item_index, name, to, to_unit,
                 ChUnits.getUnitId(to_unit));
    }

    ChBring(ChSpecies s)
    {
        this(true, s.getContextIndex(), s.getItemIndex(), s.getName(),
             "", s.unit);
        // Set after chaining, because the full constructor always leaves the starting value empty.
        this.from = s.val;
    }

    ChBring(String name)
    {
        this(true, -1, -1, name, "", "");
    }

    ChBring()
    {
        this(true, -1, -1, "", "", "");
    }

    public void copy(ChBring r)
    {
        super.copy(r);
        this.from = r.from;
        this.to = r.to;
        this.to_unit = r.to_unit;
        this.units = r.units;
    }

    public String toScript()
    {
        StringBuffer sb = new StringBuffer();
        // An entry without a name produces an empty string. A disabled entry is written behind "#
        // ", for example "# bring X to 5 mg/kg".
        if ( !name.equals("") ) {
            if ( !enabled ) sb.append("# ");
            sb.append("bring ").append(name).append(" to ").append(to);
            // An empty unit still adds a trailing space.
            if ( to_unit!=null ) sb.append(" ").append(to_unit);
        }

        return sb.toString();
    }
}
