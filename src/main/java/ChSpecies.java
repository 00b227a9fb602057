/**
 * A species: one line of a solution (specifier, value, unit and, for solids, a surface), an entry
 * of a database list, or a species that a define block introduces (composition, logK, sites and
 * the descriptive fields of the database format).
 */
public class ChSpecies extends ChItem implements Comparable {

    /**
     * Ends every line of both script forms; ChInputTest looks for lines ending in
     * System.lineSeparator().
     */
    private static final String lf = System.getProperty("line.separator");

    public String specifier = "";
    public String val = "";
    public String unit = "";
    public String to = "";
    public String surface = "";
    public String surface_unit = "";
    public String alias = "";
    public String comment = "";
    /**
     * "1.0" counts as no weight given: toDefineString writes no mole-weight line for it or for "".
     */
    public String moleweight = "1.0";
    public String radius = "";
    public String radius_unit = "";
    public String volweight = "";
    public String ref = "";
    public String certif = "";
    /**
     * Points are (component, coefficient), as toDefineString and getHTMLMassBalance read them.
     */
    public Polynome comp = new Polynome();
    /**
     * Points are (logK value, temperature).
     */
    public Polynome logK = new Polynome();
    /**
     * Points are (site name, density, optional unit).
     */
    public Polynome sites = new Polynome();

    /**
     * Every other constructor ends here or in the name-only one; itemIndex starts at -1, not yet
     * known.
     */
    ChSpecies(boolean enabled, int context, String specifier, String name, String val,
              String unit, String surface, String surfaceUnit) {
        super(enabled, name, context, -1);
        this.specifier = specifier;
        this.val = val;
        this.unit = unit;
        setSurface(surface, surfaceUnit);
    }

    ChSpecies(boolean enabled, String specifier, String name, String val, String unit,
              String surface, String surfaceUnit) {
        this(enabled, -1, specifier, name, val, unit, surface, surfaceUnit);
    }

    ChSpecies(boolean enabled, int context, String specifier, String name, String val, String unit) {
        this(enabled, context, specifier, name, val, unit, "", "");
    }

    ChSpecies(boolean enabled, String specifier, String name, String val, String unit) {
        this(enabled, -1, specifier, name, val, unit);
    }

    ChSpecies(String name, int context, int item) {
        super(true, name, context, item);
    }

    ChSpecies(String name, int context) {
        this(name, context, -1);
    }

    ChSpecies(String name) {
        this(name, -1);
    }

    /**
     * An empty-named species whose enabled flag is set after the base constructor enables it.
     */
    ChSpecies(boolean enabled) {
        this("", -1);
        this.enabled = enabled;
    }

    ChSpecies() {
        this("");
    }

    public String getSpecifier() {
        return specifier;
    }

    public void setSpecifier(String specifier) {
        this.specifier = specifier;
    }

    public void setSurface(String surface, String unit) {
        this.surface = surface;
        surface_unit = unit;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRadius(String radius, String unit) {
        this.radius = radius;
        radius_unit = unit;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Keeps this species' own Polynome objects and hands them the points of s through copyPoints,
     * while the plain fields are assigned.
     */
    public void copy(ChSpecies s) {
        super.copy(s);
        specifier = s.specifier;
        val = s.val;
        unit = s.unit;
        to = s.to;
        surface = s.surface;
        surface_unit = s.surface_unit;
        alias = s.alias;
        comment = s.comment;
        moleweight = s.moleweight;
        radius = s.radius;
        radius_unit = s.radius_unit;
        volweight = s.volweight;
        ref = s.ref;
        certif = s.certif;
        comp.copyPoints(s.comp);
        logK.copyPoints(s.logK);
        sites.copyPoints(s.sites);
    }

    /**
     * Orders by name alone, matching equals; a non-ChItem argument fails the cast.
     */
    public int compareTo(Object o) {
        return name.compareTo(((ChItem) o).name);
    }

    /**
     * The script line of this species, as ChInput reads it back: "pH = 7.5", "total Ca[2+] = 1
     * mmol/l", "mineral Calcite = 1 g/l surface = 5 m2/mol".
     */
    public String toInputString() {
        StringBuffer sb = new StringBuffer();
        // Lines such as "pH = 7.5" have no specifier, so nothing and no space is written before
        // the name.
        if (!specifier.equals("")) sb.append(specifier).append(" ");
        sb.append(name).append(" = ").append(val);
        // Values without a unit, as in "activity Cl[-] = 0.001", end right after the value.
        if (unit != null && !unit.equals("")) sb.append(" ").append(unit);
        if (!surface.equals("")) sb.append(" surface = ").append(surface).append(" ").append(surface_unit);
        return sb.append(lf).toString();
    }

    /**
     * The define block of this species, in the database format that ChDatabase.parseSpecies
     * reads. A disabled species has every line commented out.
     */
    public String toDefineString() {
        // eol starts each attribute line: two spaces of indent when enabled, "#   " when disabled,
        // as in "#   site = >NaOH, 1e-5 mol/m2", so every line of the block carries the comment
        // sign.
        String eol = enabled ? lf + "  " : lf + "#   ";
        StringBuffer sb = new StringBuffer(enabled ? "" : "# ");
        sb.append("define ");
        // The context name from ChDatabase.dbsItems is used when contextIndex lies inside that
        // array; otherwise, including at -1, the specifier stands in its place.
        sb.append(contextIndex >= 0 && contextIndex < ChDatabase.dbsItems.length ? ChDatabase.dbsItems[contextIndex] : specifier);
        sb.append(" ").append(name).append(" {");
        if (comp.size() > 0) sb.append(eol).append("composition = ").append(comp.toLongString());
        if (logK.size() > 0) {
            sb.append(eol).append("logK = ");
            for (int i = 0; i < logK.size(); i++) {
                if (i > 0) sb.append(", ");
                // Points (-0.7, 25) and (-0.9, 60) give "logK = -0.7(25), -0.9(60)".
                sb.append(logK.getX(i)).append("(").append(logK.getY(i)).append(")");
            }
        }
        for (int i = 0; i < sites.size(); i++) {
            sb.append(eol).append("site = ").append(sites.getX(i)).append(", ").append(sites.getY(i));
            // The unit is written only when the site has one.
            if (sites.getZ(i) != null) sb.append(" ").append(sites.getZ(i));
        }
        if (!moleweight.equals("") && !moleweight.equals("1.0")) sb.append(eol).append("mole-weight = ").append(moleweight).append(" g/mol");
        if (!radius.equals("")) sb.append(eol).append("radius = ").append(radius).append(" ").append(radius_unit);
        if (!volweight.equals("")) sb.append(eol).append("volumic-weight = ").append(volweight);
        if (!alias.equals("")) sb.append(eol).append("alias = ").append(alias);
        // Newlines become spaces so the value stays on its attribute line.
        if (!comment.equals("")) sb.append(eol).append("comment = ").append(comment.replace('\n', ' '));
        if (!ref.equals("")) sb.append(eol).append("reference = ").append(ref.replace('\n', ' '));
        // A disabled block closes with "# }" on its own line.
        sb.append(enabled ? lf : lf + "# ").append("}").append(lf);
        return sb.toString();
    }

    /**
     * The reaction that forms this species from its components, with its logK values, as HTML:
     * "CaCl2 = 1 Ca[2+] + 2 Cl[-]" followed by "log K = 3.5 (25 C)".
     */
    public String getHTMLMassBalance() {
        StringBuffer sb = new StringBuffer("<html><body><center>");
        sb.append(html(name)).append(" =");
        for (int i = 0; i < comp.size(); i++) {
            if (i > 0) sb.append(" +");
            // The coefficient comes before the component name, and names are escaped because site
            // names begin with '>'.
            sb.append(" ").append(comp.getY(i)).append(" ").append(html((String) comp.getX(i)));
        }
        for (int i = 0; i < logK.size(); i++) {
            sb.append("<br>log K = ").append(logK.getX(i)).append(" (").append(logK.getY(i)).append(" C)");
        }
        return sb.append("</center></body></html>").toString();
    }

    private static String html(String s) {
        // '&' is replaced first; done later, it would also rewrite the '&' of "&lt;" and "&gt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
