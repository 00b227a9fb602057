/*
 * Reads a brace-structured species database text into the shared static table array sp, indexed by
 * the int constants below, and derives extra lists from it. The constructor builds all 25 tables
 * and fills the fixed ones (variables, groups). parse then sends each top-level block, chosen by
 * its first three letters, to readField. readField creates one ChSpecies per inner block and hands
 * it to parseSpecies, which fills its composition, logK, sites and attributes. After a good read,
 * parse computes mole weights, merges basis and redox species into the aqueous table, gathers
 * solids under saturation index and sorts; clear must run before parsing again.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JProgressBar;

public class ChDatabase {	

    /**
     * Indices 0 to 7 are the tables filled from the file, in the same order as dbsItems; 9 to 14
     * match SP_AQUEOUS to SP_GASEOUS and 15 to 16 match SP_POTENTIAL to SP_CHARGE.
     */
    public static final int	NUMBER_OF_VECTORS = 25;
    public static final int	BASIS_START = 9;
    public static final int	BASIS_END = 14;
    public static final int SOLIDS_START = 15;
    public static final int SOLIDS_END = 16;
    static final String dbsItems[] = { "basis-species", "redox-couples", "aqueous-species", "gases", "minerals", "colloids", "organic-colloids", "surface-sites" };
    
    public static final int BASIS = 0;
    public static final int REDOX = 1;
    public static final int AQUEOUS = 2;
    public static final int GASES = 3;
    public static final int MINERALS = 4;
    public static final int COLLOIDS = 5;
    public static final int ORGANICS = 6;
    public static final int SITES = 7;

    public static final int VARIABLES = 8;

    public static final int SP_AQUEOUS = 9;
    public static final int SP_MINERAL = 10;
    public static final int SP_COLLOID = 11;
    public static final int SP_ORGANIC = 12;
    public static final int SP_FIXED = 13;
    public static final int SP_GASEOUS = 14;
    public static final int SP_POTENTIAL = 15;
    public static final int SP_CHARGE = 16;
    public static final int SP_SATIND = 17;

    public static final int GROUPS = 18;
    public static final int VARIABLES2 = 19;
    public static final int VARIABLES3 = 20;
    public static final int TEMP = 21;
    public static final int H2O = 22;
    public static final int REDOX_COUPLES = 23;
    public static final int	SOLIDS = 24;
    
    /**
     * Static, so every ChDatabase instance reads and writes the same tables; a new constructor
     * call replaces each entry.
     */
    static final SpVector[] sp = new SpVector[NUMBER_OF_VECTORS];

    private boolean database_read;
    /**
     * Certification given to each species read from the file until a default-c line in the file
     * replaces it.
     */
    private String certification = "3";
    /**
     * Static and set by the constructor; parseSpecies reads isSloppy from it on a composition
     * syntax error, so a ChDatabase must be built before that static method runs.
     */
    private static ChData maindata;

    ChDatabase(ChData data) {
	maindata = data;

	// Shared by the basis, redox and aqueous tables, which therefore offer the same four quantity
	// fields.
	String sp_fields[] = {	"total-concentration", 
		"aqueous-concentration", 
		"concentration", 
		"activity" };
	sp[BASIS] = new SpVector("basis-species", sp_fields, false, false, false);

	String sp_fields6[] = {	"colloid", 
		"concentration" };
	sp[COLLOIDS] = new SpVector("colloids", sp_fields6, true, true, false);

	String sp_fields7[] = {	"organic", 
		"concentration" };
	sp[ORGANICS] = new SpVector("organics", sp_fields7, true, true, false);

	sp[REDOX] = new SpVector("redox-species", sp_fields);

	String sp_fields4[] = {	"fugacity" };
	sp[GASES] = new SpVector("gases", sp_fields4);
	sp[GASES].unitId = ChUnits.NONE;

	sp[SITES] = new SpVector("surface-sites");

	String sp_fields5[] = {	"mineral", 
		"concentration" };
	sp[MINERALS] = new SpVector("minerals", sp_fields5, true, true, false);

	sp[AQUEOUS] = new SpVector("aqueous-species", sp_fields);
	sp[VARIABLES] = new SpVector("variables");
	sp[VARIABLES].unitId = ChUnits.NONE;

	sp[SP_AQUEOUS] = new SpVector("aqueous fraction");
	sp[SP_MINERAL] = new SpVector("mineral fraction");
	sp[SP_COLLOID] = new SpVector("colloid fraction");
	sp[SP_ORGANIC] = new SpVector("organic fraction");
	sp[SP_FIXED] = new SpVector("fixed fraction");
	sp[SP_GASEOUS] = new SpVector("gaseous fraction");
	sp[SP_SATIND] = new SpVector("saturation index");
	sp[SP_SATIND].unitId = ChUnits.NONE;	// use the same chess type than fugacity
	sp[SP_POTENTIAL] = new SpVector("potential");
	sp[SP_POTENTIAL].unitId = ChUnits.VOLT;
	sp[SP_CHARGE] = new SpVector("charge");
	sp[SP_CHARGE].unitId = ChUnits.SCHG;

	sp[GROUPS] = new SpVector("groups");
	sp[VARIABLES2] = new SpVector("variables");
	sp[VARIABLES2].unitId = ChUnits.NONE;
	sp[VARIABLES3] = new SpVector("variables");
	sp[VARIABLES3].unitId = ChUnits.NONE;
	sp[TEMP] = new SpVector("temperature");
	sp[TEMP].unitId = ChUnits.TEMP;
	sp[H2O] = new SpVector("H2O");
            sp[H2O].unitId = ChUnits.VOLU;

            sp[REDOX_COUPLES] = new SpVector("redox-couples");

        sp[SOLIDS] = new SpVector("solids");
        
	sp[VARIABLES].addElement(new ChSpecies("pH"));
	sp[VARIABLES].addElement(new ChSpecies("Eh"));
	sp[VARIABLES].addElement(new ChSpecies("pe"));

	sp[GROUPS].addElement("minerals");
	sp[GROUPS].addElement("colloids");
	sp[GROUPS].addElement("organics");
	sp[GROUPS].addElement("aqueous");
	sp[GROUPS].addElement("gases");
	sp[GROUPS].addElement("sites");
	sp[GROUPS].addElement("all");
	sp[VARIABLES2].addElement("pH");
	sp[VARIABLES2].addElement("Eh");
	sp[VARIABLES2].addElement("pe");
	sp[VARIABLES2].addElement("time");
	sp[VARIABLES2].addElement("temperature");
	sp[VARIABLES3].addElement("pH");
	sp[VARIABLES3].addElement("Eh");
	sp[VARIABLES3].addElement("pe");
	sp[VARIABLES3].addElement("tds");
	sp[VARIABLES3].addElement("time");
	sp[VARIABLES3].addElement("sample");
	sp[VARIABLES3].addElement("volume");
	sp[VARIABLES3].addElement("balance");
	sp[VARIABLES3].addElement("alkalinity");
	sp[VARIABLES3].addElement("temperature");
	sp[VARIABLES3].addElement("ionic-strength");
	sp[VARIABLES3].addElement("mineral-volume");
	sp[VARIABLES3].addElement("saturation-indices");

	// Indices 9 to 16 each begin with a single "-" entry; clear() does not touch these tables, so
	// the entry survives a reload.
	for (int i=SP_AQUEOUS;i<=SP_CHARGE;i++)
	    sp[i].addElement("-");
	database_read = false;
    }

    /**
     * An exact match returns at once; otherwise the last entry starting with item wins, or -1 if
     * none does, e.g. "min" gives MINERALS (4) and "organic" gives 6.
     */
    static int findContext(String item) {
	int matchId = -1;
	for(int i = 0; i < dbsItems.length; ++i)
	    if(dbsItems[i].equals(item))
		return i;
	    else if(dbsItems[i].startsWith(item))
		matchId = i;
	return matchId;
    }

    static String getComment(BufferedReader br, String line) {
	String chbufs = "";
	// Block form: joins every following non-'#' line up to "}", each followed by a space, with
	// backslash-ended lines merged into the next; a read error returns what was gathered so far.
	if(line.endsWith("{")) {
	    try { 
		while((line = br.readLine()) != null) {
		    line = line.trim();
		    if(line.equals("}"))
			break;
		    if(line.startsWith("#"))
			continue;
		    while(line.endsWith("\\"))
			line = line.substring(0, line.length() - 1) + " " + br.readLine().trim();
		    chbufs = chbufs + line + " ";
		}
	    } catch (IOException e) { }
	} else {
	    // Inline form: with '=' turned into a space, the text after the first space is the value,
	    // so "comment = fine grained" yields "fine grained".
	    line = line.replace('=', ' ');
	    chbufs = line.substring(line.indexOf(' ')).trim();
	}
	return chbufs;
    }

    /**
     * Reads attribute lines of one species block up to its closing "}", dispatching on each line's
     * prefix. With readComments true, '#' lines are skipped; with false, the '#' is stripped and
     * the line is parsed as an attribute.
     */
    public static void parseSpecies(BufferedReader is, ChSpecies elt, boolean readComments) {
	try {
	    String chbuf;
	    while ((chbuf = is.readLine()) != null) {
		chbuf = chbuf.trim();
		if (chbuf.startsWith("#")) {
		    if(readComments)
			continue;
		    chbuf = chbuf.substring(1);
		    chbuf = chbuf.trim();
		}
		if (chbuf.equals("}")) {
		    break;
		}
		while (chbuf.endsWith("\\")) {
		    String tmpStr = chbuf.substring(0, chbuf.length() - 1) + " ";
		    chbuf = is.readLine().trim();
		    // When comments are parsed, a continuation line is assumed to begin with '#' too, so
		    // its first character is dropped.
		    if(!readComments)
			chbuf = chbuf.substring(1);
		    chbuf = chbuf.trim();
		    chbuf = tmpStr + chbuf;
		}
		StringTokenizer tokens;
		String id, st_char;
		if (chbuf.startsWith("comp")) {
		    tokens = new StringTokenizer(chbuf, " \t,=");
		    id = tokens.nextToken();	
		    st_char = tokens.nextToken();	
		    // After the keyword, tokens alternate coefficient then component: "composition = 1
		    // Fe[2+], 2 H[+]" leaves three tokens after the first coefficient, passes the
		    // odd-count test, and adds (Fe[2+], 1) and (H[+], 2).
		    if(!st_char.startsWith("unk")) {
			if((tokens.countTokens()-1)%2!=0) {
			    if(!maindata.isSloppy())
				ChText.Oops("Syntax error in the database:\nSomething's wrong with the compisition of species " + elt.getName() + ":\n     " + chbuf +
					"\nThis is often a forgotton space between tokens.\nIgnoring the composition, continuing with fingers crossed...");
			    continue;
			}

			elt.comp.setName("composition of " + elt.getName());
			while (tokens.hasMoreTokens()){
			    String comp = tokens.nextToken();
			    elt.comp.addPoint(comp, st_char);
			    if(tokens.hasMoreTokens())
				st_char = tokens.nextToken();	
			}
		    }
		} else if (chbuf.startsWith("lo")) {
		    tokens = new StringTokenizer(chbuf, " \t,=()");
		    id = tokens.nextToken();	
		    elt.logK.setName("logK of " + elt.getName());
		    // A lone value is stored with "25" as its partner; "unknown" adds nothing.
		    if(tokens.countTokens() == 1) {
			st_char = tokens.nextToken();	
			if(!st_char.equals("unknown")) {
			    elt.logK.addPoint(st_char, "25");
			}
		    } else {
			// Tokens are taken in pairs, parentheses acting as separators: "logK = -2.1(0),
			// -2.0(25)" adds (-2.1, 0) and (-2.0, 25); an unpaired last token is dropped.
			while (tokens.hasMoreTokens()){
			    st_char = tokens.nextToken();
			    if(!tokens.hasMoreTokens())
				break;
			    elt.logK.addPoint(st_char, tokens.nextToken());
			}
		    }
		} else if (chbuf.startsWith("sit")) {
		    tokens = new StringTokenizer(chbuf, " \t,=");
		    id = tokens.nextToken();
		    elt.sites.setName("site(s) of " + elt.getName());
		    st_char = tokens.nextToken(); // name
		    String nsite = tokens.hasMoreTokens() ? tokens.nextToken() : "";
		    String nsite_unit = "";
		    // In block form the density comes from a line starting with "ex", with a default unit
		    // of mol/m2 unless a unit token follows.
		    if(nsite.equals("{")) { // { site block 
			nsite = "";
			while ((chbuf = is.readLine()) != null) {
			    chbuf = chbuf.trim();
			    if (chbuf.equals("}"))
				break;
			    if(!readComments || !chbuf.startsWith("#"))
				if (chbuf.startsWith("ex")) {
				    tokens = new StringTokenizer(chbuf, " \t,=");
				    id = tokens.nextToken();
				    nsite_unit = "mol/m2";
				    nsite = tokens.nextToken();
				    if (tokens.hasMoreTokens()) 
					nsite_unit = tokens.nextToken();
				}
			}
		    } else {
			if (tokens.hasMoreTokens()) 
			    nsite_unit = tokens.nextToken();
		    }
		    elt.sites.addPoint(st_char,nsite,nsite_unit);
		} else if (chbuf.startsWith("name") || chbuf.startsWith("ali") || chbuf.startsWith("aka")) {
		    chbuf = chbuf.replace('=', ' ');
		    elt.alias = chbuf.substring(chbuf.indexOf(' ')).trim();
		} else if (chbuf.startsWith("comm")) {
		    elt.comment = getComment(is, chbuf);
		} else if (chbuf.startsWith("mol")) {
		    tokens = new StringTokenizer(chbuf, " \t,=");
		    id = tokens.nextToken();	
		    // The weight is scaled from the given unit: "0.018 kg/mol" becomes 18.0 and mg/mol is
		    // divided by 1000; any other unit keeps the number as written.
		    double mw = Double.parseDouble(tokens.nextToken());
		    if(tokens.hasMoreTokens()) {
			st_char = tokens.nextToken();
			if(st_char.equals("kg/mol"))
			    mw *= 1e3;
			else if(st_char.equals("mg/mol"))
			    mw /= 1e3;
		    }
		    elt.moleweight = Double.toString(mw);	
		} else if (chbuf.startsWith("rad") || chbuf.startsWith("siz")) {
		    tokens = new StringTokenizer(chbuf, " \t,=");
		    id = tokens.nextToken();	// radius or size 
		    elt.radius = tokens.nextToken();
		    if(elt.radius.equals("{")) {	// reading block
			while ((chbuf = is.readLine()) != null) {
			    chbuf = chbuf.trim();
			    if (chbuf.equals("}"))
				break;
			}
			// The radius is left empty whenever it is given as a block.
			elt.radius = "";		// block form is skipped
		    } else
			if(tokens.hasMoreTokens())
			    elt.radius_unit = tokens.nextToken();
		} else if (chbuf.startsWith("vol")) {
		    tokens = new StringTokenizer(chbuf, " \t,=");
		    id = tokens.nextToken();		// volweight
		    double vw = Double.parseDouble(tokens.nextToken());
		    // The unit token is consumed by this test, so only kg/l triggers the factor of 1000.
		    if(tokens.hasMoreTokens() &&
			    tokens.nextToken().equals("kg/l"))
			vw *= 1e3;
		    elt.volweight = Double.toString(vw);
		} else if (chbuf.startsWith("ref")) {
		    elt.ref = getComment(is, chbuf);			
		} else if(chbuf.startsWith("cert")) {
		    chbuf = chbuf.replace('=', ' ');
		    elt.certif = chbuf.substring(chbuf.indexOf(' ')).trim();
		} else if (chbuf.endsWith("{")) {
		    while((chbuf = is.readLine()) != null)
			if(chbuf.trim().equals("}"))
			    break;
		}
	    }
	} catch (IOException e) {
	    ChText.Oops(
		    "Problem occured while reading species " + elt.toString() +
		    "\nContinuing with fingers crossed...");
	}
    }

    /**
     * Reads one top-level table block: each line ending in "{" names a new species, whose
     * attributes parseSpecies then consumes, and a bare "}" ends the table.
     */
    private boolean readField(BufferedReader is, int context) {
	boolean ok = true;
	String chbuf;

	try {
	    while ((chbuf = is.readLine()) != null) {
		chbuf = chbuf.trim();
		if (chbuf.startsWith("#"))
		    continue;
		if (chbuf.equals("}"))
		    break;
		if (chbuf.endsWith("{")) {
		    chbuf = chbuf.replace(',', ' ');
		    chbuf = chbuf.replace('{', ' ');
		    chbuf = chbuf.trim();
		    String s = new String(chbuf.toCharArray());
		    ChSpecies speciesBuff = new ChSpecies(s, context, -1);
		    speciesBuff.certif = certification;
		    // The species is added before its attributes are parsed, so it stays in the table even
		    // if parsing stops early.
		    sp[context].addElement(speciesBuff);
		    parseSpecies(is, speciesBuff, true);
		    // For redox species, the first composition entry other than H[+], O2(aq) and H2O is
		    // recorded as a couple "name, component".
		    if(context == REDOX) {
			Enumeration e = speciesBuff.comp.getPoints().elements();
			while(e.hasMoreElements()) {
			    String st = (String)((Point)e.nextElement()).getX();
			    if(st.equals("H[+]") ||
				    st.equals("O2(aq)") ||
				    st.equals("H2O"))
				continue;
			    sp[REDOX_COUPLES].addElement(speciesBuff.getName() + ", " + st);
			    break;
			}
		    }
		    // A species with sites is listed among the solids, and each site name also becomes its
		    // own entry in the SITES table.
		    if(speciesBuff.sites.size() > 0) { // non empty site list
			sp[SOLIDS].addElement(speciesBuff.getName());
			Enumeration e = speciesBuff.sites.getPoints().elements();
			while(e.hasMoreElements()) {
			    Point point = (Point)e.nextElement();
			    ChSpecies son = 
				new ChSpecies((String)point.getX(), SITES);
			    sp[SITES].addElement(son);
			}
		    }
		}
	    }
	} catch (IOException e) {
	    ChText.Oops("Something's wrong: can't read from file\ndatabase");
	    ok = false;
	}
	return ok;
    }

    private void updateMoleweights() {
	// Covers redox through organics; basis species and surface sites keep the weights read from
	// the file.
	for(int i=1;i<7;i++)			// redox, aqueous, gases, minerals, colloids, organics
	    for (Enumeration e = sp[i].elements();e.hasMoreElements();)
		updateMoleweight((ChSpecies) e.nextElement());
    }

    private void updateMoleweight(ChSpecies elt) {
	if(elt.comp.size() <= 0 || elt.moleweight != "1.0")
	    return;
	// Sums coefficient times component weight, looking each component up first among basis
	// species, then among redox species; e.g. coefficients 2 and 1 with weights 1.0 and 16.0 give
	// 18.0. Missing components are reported and contribute nothing.
	Vector compos = elt.comp.getPoints();
	float mw = 0, mwc;
	for (Enumeration comp = compos.elements();comp.hasMoreElements();) {
	    Point point = (Point)comp.nextElement();
	    float nbSt = Float.parseFloat((String)point.getY());
	    boolean succeded = false;
	    for (Enumeration e = sp[BASIS].elements();e.hasMoreElements();) {
		ChSpecies spTmp = (ChSpecies)e.nextElement();
		if (spTmp.getName().equals(point.getX())) {
		    mwc = Float.parseFloat(spTmp.moleweight);
		    mw += nbSt*mwc;
		    succeded = true;
		    break;
		}
	    }
	    if(!succeded) 
		for (Enumeration e = sp[REDOX].elements();e.hasMoreElements();) {
		    ChSpecies spTmp = (ChSpecies)e.nextElement();
		    if (spTmp.getName().equals(point.getX())) {
			mwc = Float.parseFloat(spTmp.moleweight);
			mw += nbSt*mwc;
			succeded = true;
			break;
		    }
		}
	    if(!succeded)
		System.out.println("Oops, error, can't find " + point.getX() + 
			" to update the moleweight for " + elt.getName());
	}
	// A zero sum becomes 1 so later divisions by the weight stay finite.
	if(mw == 0) {
	    System.out.println("Oops, mw = 0.0 for " + elt.getName());
	    mw = 1;
	}
	elt.moleweight = Float.toString(mw);
    }

    public boolean parse(File database, JProgressBar db_progress) {		// populate sp[*]
	BufferedReader is;
	String chbuf;
	boolean ok = true;
	// The bar starts at 65 and gains 3 per block read, plus 6 during sorting.
	int progress = 65;

	try {
	    is = new BufferedReader(new FileReader(database));
	    while ((chbuf = is.readLine()) != null) {
		chbuf = chbuf.trim();
		if(chbuf.startsWith("#")) {
		    continue;
		} else if(chbuf.startsWith("default-c")) {
		    StringTokenizer tokens = new StringTokenizer(chbuf, " \t,=");
		    String id = tokens.nextToken();	// default certif
		    certification = tokens.nextToken();
		} else if (chbuf.endsWith("{")) {
		    // Only the first three characters are compared, so "redox-couples {" selects the redox
		    // table through "red".
		    String cs = chbuf.substring(0,3);
		    for (int i = 0; i < 8; i++) {
			if (cs.equals(sp[i].getName().substring(0,3))) {
			    if(!readField(is, i))
				ok = false;
			    break;
			}
		    }
		    progress = progress + 3;
		    db_progress.setValue(progress);
		    if(!ok)
			break;
		}
	    }
	    is.close();
	} catch (IOException e) {
	    ChText.Oops("Something's wrong: can't read from file\n" + database);
	    ok = false;
	}
	if (ok) {
	    database_read = true;
	    // Runs before basis and redox species are copied into the aqueous table, so each species
	    // is weighted only once.
	    updateMoleweights();		// get 'real' values for weight
	    // The same species objects are shared between tables, so an attribute change shows up in
	    // both.
	    for (Enumeration e = sp[BASIS].elements();e.hasMoreElements();)
		sp[AQUEOUS].addElement(e.nextElement());
	    for (Enumeration e = sp[REDOX].elements();e.hasMoreElements();)
		sp[AQUEOUS].addElement(e.nextElement());
	    for (Enumeration e = sp[COLLOIDS].elements();e.hasMoreElements();)
		sp[SP_SATIND].addElement(e.nextElement());
	    for (Enumeration e = sp[ORGANICS].elements();e.hasMoreElements();)
		sp[SP_SATIND].addElement(e.nextElement());
	    for (Enumeration e = sp[MINERALS].elements();e.hasMoreElements();)
		sp[SP_SATIND].addElement(e.nextElement());
	    try {
		// Sorting follows the merge so that basis and redox entries take their place among aqueous
		// species; elements that cannot be compared raise ClassCastException and make parse fail.
		Collections.sort(sp[AQUEOUS]);		// sort aqueous species
		progress = progress + 6;
		db_progress.setValue(progress);
		Collections.sort(sp[MINERALS]);		// sort minerals
	    } catch (ClassCastException e) {
		ChText.Oops(
			"Internal error: impossible to sort the arrays");
		return false;
	    }
	}
	return ok;
    }

    private static void printVector(SpVector vector) {
	System.out.println(vector.getName());
	for (Enumeration e = vector.elements(); e.hasMoreElements(); )
	    System.out.print(e.nextElement() + " ");
	System.out.println();
    }

    private static void printVector(Vector vector) {
	for (Enumeration e = vector.elements(); e.hasMoreElements(); )
	    System.out.println(e.nextElement().toString());
	System.out.println();
    }

    /**
     * Clears the eight parsed tables and the lists that parse derives from them (saturation
     * index, couples, solids), so that a reload does not list their entries twice.
     */
    public void clear() {
	if(!database_read)
	    return;
	for(int i = 0; i < 8; ++i)
	    sp[i].clear();
	sp[SP_SATIND].clear(); sp[REDOX_COUPLES].clear(); sp[SOLIDS].clear();
    }

    /**
     * Maps each table index to that table's name, keeping the input order.
     */
    public String[] getContexts(int idx[]) {
	String names[] = new String[idx.length];
	for(int i = 0; i < idx.length; ++i)
	    names[i] = sp[idx[i]].getName();
	return names;
    }

    public String getContext(int i) { return sp[i].getName(); }
        
    /**
     * Keeps only the indices whose tables hold entries, in the input order: with gases empty, {0,
     * 3, 7} gives {0, 7}.
     */
    public int[] getTrueContexts(int idx[]) {
	int t[] = new int[idx.length];
	int k = 0;
	for(int i = 0; i < idx.length; ++i)
	    if(sp[idx[i]].size() > 0)
		t[k++] = idx[i];
	int r[] = new int[k];
	for(int i = 0; i < k; ++i)
	    r[i] = t[i];
	return r;
    }

    /**
     * Parses the file named on the command line and prints the eight parsed tables; the progress
     * bar is never shown and only receives values.
     */
    public static void main (String arg[]) throws Exception {
	if(arg.length > 0) {
	    File database = new File(arg[0]);
	    if(!database.exists() || !database.canRead()) {
		System.out.println("Can't read " + database);
		return;
	    }
	    ChDatabase db = new ChDatabase(new ChData(null));
	    System.out.print("- reading " + database.toString() + "...");
	    db.parse(database, new JProgressBar());
	    System.out.println("done");
	    // sp[i] has static type SpVector, so the name-plus-entries overload of printVector is
	    // chosen.
	    for (int i = 0; i < 8; i++)
		printVector(sp[i]);
	    System.exit(0);
	} else
	    System.out.println("Specify a CHESS database on the command line");
    }
}
