/*
 * Holds one complete model input and writes it out as script text: three solutions (main, flush,
 * mix), the reaction setup, lists of species for precipitation, dissolution, redox, exclusion,
 * inclusion, free and fixed handling, kinetics, Kd and user definitions, solver parameters and
 * output file names. Most setters store their value and then call setDataChanged(true), which also
 * refreshes the window title when a frame exists; clear() restores every default and resets the
 * flag to false. The per-solution accessors for species, temperature, volume, density and balance
 * act on the solution chosen by setSolutionType, so callers select a solution first. chessModel
 * switches between speciation and diagram handling in setSpecies, removeSpecies and toString.
 * setDefine and removeDefineAt also edit the shared ChDatabase.sp tables.
 */
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

import jplot.DataChangeListener;

public class ChData extends DataChangeListener {
    
    /**
     * Index into sol that every per-solution getter and setter uses; setSolutionType keeps it
     * between 0 and NUMBER_OF_SOLUTIONS-1, and clear() resets it to MAIN_SOLUTION.
     */
    private int actualSolution;
    /**
     * One Solution for each of MAIN_SOLUTION, FLUSH_SOLUTION and MIX_SOLUTION; the array index is
     * the constant's value.
     */
    private Solution sol[];
    /**
     * Public dirty flag, also returned by dataChanged(); it should be changed through
     * setDataChanged so that the window title stays in step.
     */
    public boolean changed;
    
    /**
     * Sizes sol and bounds setSolutionType, so it must match the number of solution index
     * constants below.
     */
    public static final int NUMBER_OF_SOLUTIONS = 3;
    
    public static final int MAIN_SOLUTION = 0;
    public static final int FLUSH_SOLUTION = 1;
    public static final int MIX_SOLUTION = 2;
    
    /**
     * Values of chessModel; DIAGRAM sends new species to diagramVariables and adds the diagram
     * header in toString.
     */
    public static final int SPECIATION = 0;
    public static final int DIAGRAM = 1;
    private int chessModel = SPECIATION;
    
    /**
     * Values of reactionModel; NONE, like a disabled reaction, suppresses the whole reaction block
     * in toString.
     */
    public static final int BRING = 0;
    public static final int FLUSH = 1;
    public static final int MIX = 2;
    public static final int NONE = 3;
    private int reactionModel;
    private boolean reactionEnabled = true;
    
    public static final int EARLY = 0;
    public static final int LATE = 1;
    public static final int NEVER = 2;
   
    /**
     * Report format values; toString also compares reportOption against HTML and against FULL,
     * which continues this numbering at 3.
     */
    public static final int PLAIN = 0;
    public static final int HTML = 1;
    public static final int LATEX = 2;
    
    public static final int FULL = 3;
    
    /**
     * Indexes into currentAxisVariable.
     */
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;
    private String activityModel;
    private String solventActivityModel;
    private String interfaceModel;
    private String electricModel;
    private String capacitance;
    private String innerCapacitance;
    private String outerCapacitance;
    
    /**
     * Values of waterStability; with NO_LIMITS toString writes no water-stability line at all.
     */
    public static final int OPAQUE_LIMITS = 0;
    public static final int TRANS_LIMITS = 1;
    public static final int NO_LIMITS = 2;
    
    /**
     * Main diagram variable, written after "diagram of" in toString; clear() sets it to null.
     */
    private ChSpecies mainVariable;
    /**
     * X and Y axis variables for diagram mode, indexed by X_AXIS and Y_AXIS.
     */
    private ChSpecies currentAxisVariable[] = new ChSpecies[2];
        
    public String jplotScript;
    /**
     * Default temperature as text; Solution.toString omits the temperature line only when the
     * value is exactly this string.
     */
    public static final String TEMPERATURE = "25";
    /**
     * Platform default database paths; the constructor picks one by file separator, and toString
     * writes a database line whenever dbsfname differs from the chosen one.
     */
    private final String DBS_DEFAULT_W32 = "c:\\chess\\tdb\\chess.tdb";
    private final String DBS_DEFAULT_UNIX = "/usr/local/chess/tdb/chess.tdb";
    private final String CHESSEXEC = "chess";
    /**
     * Default file names; toString writes an output, path or piper file line only when the current
     * name differs from these.
     */
    private final String OUTPUT_DEFAULT = "CHESS.out";
    static final String LOCKFILE_EXT = "_error";
    private final String RESULT_DEFAULT = "CHESS.res";
    private final String PIPER_DEFAULT = "CHESS.ppr";
    /**
     * Solver defaults kept as text and compared by string equality in toString, so "1.0e-10"
     * counts as a change against "1e-10" and is written out.
     */
    private final String NR_MAXIT_DEFAULT = "1000";
    private final String SOLID_MAXIT_DEFAULT = "100";
    private final String NR_PRECISION_DEFAULT = "1e-10";
    private final String BALANCE_PRECISION_DEFAULT = "1e-5";
    /**
     * Default sample count; toString writes a samples line only for other values.
     */
    private final String SAMPLES_DEFAULT = "100";
    /**
     * Default capacitances loaded by clear(); only capacitance is ever written, and only with the
     * constant-capacitance model.
     */
    private final String CAPACITANCE = "1.0";
    private final String INNER_CAPACITANCE = "1.0";
    private final String OUTER_CAPACITANCE = "0.1";
    /**
     * lf ends every script line; fs is only used to detect a backslash separator in the
     * constructor.
     */
    private final String lf = System.getProperty("line.separator");
    private final String fs = System.getProperty("file.separator");
    /**
     * Species that act as variables in diagram mode; Eh, pH and pe are always kept out of it by
     * the two methods that fill it.
     */
    public Vector diagramVariables = new Vector();
    /**
     * ChKineticSpecies entries, one per species and process unless setKineticSpecies reports a
     * conflict.
     */
    public Vector Vkinspec = new Vector();
    /**
     * User-defined ChSpecies; new entries may also be copied into a ChDatabase table by setDefine.
     */
    public Vector Vdefspec = new Vector();
    /**
     * Names for the exclude and include script lines, joined by vectorToString.
     */
    public Vector Vexclude = new Vector();
    public Vector Vinclude = new Vector();
    /**
     * Names for which redox is disabled; setRedoxDisabledOf never adds a duplicate.
     */
    public Vector Vredox = new Vector();
    /**
     * Names for the free and fix script lines; removeFree drops a name from both and from fv.
     */
    public Vector Vfree = new Vector();
    public Vector Vfix = new Vector();
    /**
     * Names for "precipitation = disabled of" and "dissolution = disabled of".
     */
    public Vector Vprecip = new Vector();
    public Vector Vdissol = new Vector();
    /**
     * ChBring items for the BRING reaction; setBringItem keeps at most one per name.
     */
    public Vector Vbring = new Vector();
    public Vector Vdiagram = new Vector();
    /**
     * ChKd entries; setKd updates an equal entry instead of adding a second one.
     */
    public Vector VKd = new Vector();
    /**
     * Empty means no couple is used (see useRedoxCouple); clear() sets it to "".
     */
    private String redoxCouple;
    /**
     * Names of species entered with an empty, activity, fugacity or concentration specifier; it is
     * shared by all solutions, unlike the per-solution balance list.
     */
    Vector fv = new Vector();
    /**
     * ChSelect items; setSelectItem replaces by name, while addSelectItem and setSelectItemAt do
     * not check for duplicates.
     */
    private Vector Vselect = new Vector();
    /**
     * Choice lists offered for the model settings, filled once in the constructor and not touched
     * by clear().
     */
    private Vector activityModels = new Vector();
    private Vector solventActivityModels = new Vector();
    private Vector interfaceModels = new Vector();
    private Vector electricModels = new Vector();
    /**
     * Number of samples as text; compared with SAMPLES_DEFAULT in toString.
     */
    String samples;
    /**
     * dbsdefaultname is the platform default used for comparison; dbsfname is the database
     * actually in use.
     */
    String dbsdefaultname;
    String dbsfname;
    /**
     * Read by clear() to pick up a database line.
     */
    String settingsFile;
    String outfname;
    String resfname;
    String resumeFile;
    String piperfname;
    String scriptfname;
    String chessexecutable;
    boolean dissol;
    boolean precip;
    boolean elect;
    boolean verbose;
    /**
     * resume only affects the script when resumeFile is also non-empty.
     */
    boolean resume;
    boolean purify;
    String nr_maxit;
    String solid_maxit;
    String nr_precision;
    String balance_precision;
    boolean logBring;
    boolean redox;
    boolean popup_jplot;
    boolean save_jplot;
    /**
     * One of OPAQUE_LIMITS, TRANS_LIMITS or NO_LIMITS; only written in diagram mode.
     */
    int waterStability;
    boolean sloppy;
    int useFree;
    boolean piperMain;
    boolean piperSecond;
    boolean piperPath;
    boolean create_piper;
    boolean external_jplot;
    /**
     * An empty time suppresses the time line, which is also only written when kinetics exist.
     */
    public String time;
    public String time_unit;
    /**
     * reportFormat holds PLAIN, HTML or LATEX; reportOption is checked against FULL and HTML.
     */
    private int reportFormat;
    private int reportOption;
    /**
     * Empty strings mean "not set"; toString writes a report line only for non-empty values.
     */
    private String reportSample;
    private String cutoffSI;
    private String cutoffSpecies;
    
    /**
     * The order matters: sol must exist and settingsFile must be set before clear() runs, because
     * clear() clears each solution and reads the settings file; a database line found there
     * overrides the dbsfname set here.
     */
    ChData(JFrame f) {
        setFrame(f);
        sol = new Solution[NUMBER_OF_SOLUTIONS];
        for (int i=0; i<NUMBER_OF_SOLUTIONS; i++) sol[i] = new Solution();
        // A backslash file separator selects the Windows default path; any other separator selects
        // the Unix one.
        if (fs.equals("\\")) dbsdefaultname = DBS_DEFAULT_W32;
        else dbsdefaultname = DBS_DEFAULT_UNIX;
        dbsfname = JChess.installationPath + "/tdb/chess.tdb";
        settingsFile = JChess.installationPath + "/settings.chs";
        chessexecutable = JChess.installationPath + "/bin/" + CHESSEXEC;
        activityModels.addElement("truncated-davies");
        activityModels.addElement("davies");
        activityModels.addElement("debye-huckel");
        activityModels.addElement("b-dot");
        activityModels.addElement("none");
        solventActivityModels.addElement("helgeson");
        solventActivityModels.addElement("none");
        interfaceModels.addElement("surface-complexation");
        interfaceModels.addElement("amended-surface-complexation");
        electricModels.addElement("double-layer");
        electricModels.addElement("triple-layer");
        electricModels.addElement("constant-capacitance");
        electricModels.addElement("no electrostatics");
        // clear() ends with setDataChanged(false), so a fresh object starts unmodified.
        clear();
    }
    
    public boolean reactEnabled() {
        return reactionEnabled;
    }
    
    /**
     * True only when reactions are enabled and the model is FLUSH or MIX, or BRING with at least
     * one bring item; NONE and an empty BRING list give false, and FLUSH or MIX count even when
     * their solution holds no species.
     */
    public boolean reactionDemanded() {
        if (reactionEnabled) {
            if (reactionModel == BRING && Vbring.size() > 0) return true;
            else if (reactionModel == FLUSH) return true;
            else if (reactionModel == MIX) return true;
        }
        return false;
    }
    
    /**
     * True when at least one selected output item is enabled; an empty Vselect gives false.
     */
    public boolean reactionValid() {
        if (Vselect.size() > 0) {
            Enumeration en = Vselect.elements();
            while (en.hasMoreElements()) {
                ChSelect sel = (ChSelect) en.nextElement();
                if (sel.enabled) return true;
            }
        }
        return false;
    }
    
    public String getChessExecutable() {
        return chessexecutable;
    }
    
    public void setChessExecutable(String exec) {
        chessexecutable = exec;
    }
    
    public int getSolutionType() {
        return actualSolution;
    }
    
    /**
     * Only the main solution is checked; species in the flush or mix solution do not make the
     * model non-empty.
     */
    public boolean isEmpty() {
        return sol[MAIN_SOLUTION].isEmpty();
    }
    
    /**
     * An out-of-range type is ignored without error, so setSolutionType(3) keeps the previous
     * solution selected.
     */
    public void setSolutionType(int type) {
        if (type >= 0 && type  < NUMBER_OF_SOLUTIONS)
            actualSolution = type;
    }
    
    public String getSamples() {
        return samples;
    }
    
    public void setSamples(String value) {
        samples = value;
        setDataChanged(true);
    }
    
    public int getReportFormat() {
        return reportFormat;
    }
    
    /**
     * Choosing HTML renames the report file unless it already ends in "html" or "htm": "CHESS.out"
     * becomes "CHESS.html" and a name without a dot, such as "report", becomes "report.html";
     * other formats leave the name unchanged. outfname must be non-null, which clear() ensures.
     */
    public void setReportFormat(int val) {
        reportFormat = val;
        if (val == HTML && !(outfname.endsWith("html") || outfname.endsWith("htm"))) {
            int i = outfname.lastIndexOf('.');
            if (i != -1) outfname = outfname.substring(0, i);
            outfname = outfname + ".html";
        }
        setDataChanged(true);
    }
    
    public int getReportOption() {
        return reportOption;
    }
    
    public void setReportOption(int val) {
        reportOption = val;
        setDataChanged(true);
    } 
    
    public void setCutoffSI(String value) {
        cutoffSI = value;
        setDataChanged(true);
    }
    
    public String getCutoffSI() {
        return cutoffSI;
    }
    
    public void setCutoffSpecies(String value) {
        cutoffSpecies = value;
        setDataChanged(true);
    }
    
    public String getCutoffSpecies() {
        return cutoffSpecies;
    }
    
    public void setReportSample(String value) {
        reportSample = value;
        setDataChanged(true);
    }
    
    public String getReportSample() {
        return reportSample;
    }
    
    /**
     * Fills b.from with the starting value taken from the main solution, whatever solution is
     * selected. Any prefix of "temperature" matches, so "temp" takes the main temperature and
     * unit; "time" starts at "0.0"; then the first main-solution species for which b.equals(sp)
     * holds overwrites from with its value and unit.
     */
    public void setFrom(ChBring b) {
        if ("temperature".startsWith(b.name))
            b.from = sol[MAIN_SOLUTION].temp + " " + sol[MAIN_SOLUTION].temp_unit;
        else if (b.name.equals("time"))
            b.from = "0.0";
        Enumeration en = sol[MAIN_SOLUTION].sp.elements();
        while (en.hasMoreElements()) {
            ChSpecies sp = (ChSpecies) en.nextElement();
            if (b.equals(sp)) {
                b.from = sp.val + " " + sp.unit;
                break;
            }
        }
    }
    
    /**
     * Recomputes the starting value of every bring item; getBringMatrix calls this so the table
     * shows current values.
     */
    public void setFroms() {
        Enumeration en = Vbring.elements();
        while (en.hasMoreElements()) 
            setFrom((ChBring) en.nextElement());
    }
    
    /**
     * The reverse direction of setFrom(ChBring): when a species changes, the first bring item
     * equal to it takes its value and unit, and the reaction panel is refreshed if it exists.
     */
    public void setFrom(ChSpecies sp) {
        Enumeration en = Vbring.elements();
        while (en.hasMoreElements()) {
            ChBring b = (ChBring) en.nextElement();
            if (!b.equals(sp)) continue;
            b.from = sp.val + " " + sp.unit;
            if (JChess.react != null) JChess.react.refreshBring();
            break;
        }
    }
    
    /**
     * Replaces the first species equal to sp in the selected solution or appends it, then updates
     * a matching bring item. In speciation mode a specifier starting with 't' together with a name
     * whose last character is ']' puts the name in the solution's balance list, while an empty,
     * activity, fugacity or concentration specifier puts it in fv; both lists skip names already
     * present. In diagram mode the species goes to diagramVariables instead. The name must be
     * non-empty, because its last character is read.
     */
    public void setSpecies(ChSpecies sp) {
        int idx=0, set_index=-1;
        Enumeration e = sol[actualSolution].sp.elements();
        while (e.hasMoreElements()) {
            ChSpecies s1 = (ChSpecies) e.nextElement();
            if (s1.equals(sp)) {
                set_index = idx;
                break;
            }
            idx++;
        }
        if (set_index > -1) sol[actualSolution].sp.set(set_index, sp);
        else sol[actualSolution].sp.addElement(sp);
        setFrom(sp);
        boolean found = false;
        if (chessModel != DIAGRAM) {
            if (!sp.specifier.equals("") && sp.specifier.charAt(0) == 't' && sp.getName().charAt(sp.getName().length()-1) == ']') {
                e = sol[actualSolution].bv.elements();
                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    if (name.equals(sp.getName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) sol[actualSolution].bv.addElement(sp.getName());
            } else if (sp.specifier.equals("") || sp.specifier.equals("activity") ||  sp.specifier.equals("fugacity") || sp.specifier.equals("concentration")) {
                e = fv.elements();
                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    if (name.equals(sp.getName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) fv.addElement(sp.getName());
            }
        } else addDiagramVariable(sp);
        setDataChanged(true);
    }
    
    public void setPurify(boolean val) {
        purify = val;
        setDataChanged(true);
    }
    
    public boolean getPurify() {
        return purify;
    }
    
    public boolean dataChanged() {
        return changed;
    }
    
    public void setDataChanged(boolean yesorno) {
        changed = yesorno;
        if (JChess.frame != null) JChess.setTitle(yesorno); // the command-line tools have no window
    }
    
    public ChSpecies getSpecies(int idx) {
        return (ChSpecies) sol[actualSolution].sp.elementAt(idx);
    }
    
    /**
     * Returns the live vector; changes made through it do not set the dirty flag.
     */
    public Vector getSpecies() {
        return sol[actualSolution].sp;
    }
    
    /**
     * In speciation mode the name is also dropped from fv, Vfree and Vfix; in diagram mode the
     * species is dropped from diagramVariables instead.
     */
    public void removeSpecies(int idx) {
        ChSpecies sp = (ChSpecies) sol[actualSolution].sp.elementAt(idx);
        if (chessModel == SPECIATION) removeFree(sp.getName());
        else diagramVariables.removeElement(sp);
        sol[actualSolution].sp.removeElementAt(idx);
        setDataChanged(true);
    }
    
    /**
     * Unlike the index version this always calls removeFree, whatever the model, and removes only
     * the first species equal to sp.
     */
    public void removeSpecies(ChSpecies sp) {
        removeFree(sp.getName());
        sol[actualSolution].sp.removeElement(sp);
        setDataChanged(true);
    }
    
    /**
     * Stored as text; the value "disabled" means no balance line is written (see
     * Solution.toString).
     */
    public void setBalance(String on_or_off) {
        sol[actualSolution].balance = on_or_off;
        setDataChanged(true);
    }
    
    public String getBalance() {
        return sol[actualSolution].balance;
    }
    
    /**
     * After clear() this list already contains the entry "disabled".
     */
    public Vector getBalItems() {
        return sol[actualSolution].bv;
    }
    
    /**
     * Only the exact pair "1" and "l" counts as unset; the cleared default "1.0" with "l" marks
     * the volume as set, so a "volume = 1.0 l" line would then be written.
     */
    public void setVolume(String vol, String vol_unit) {
	sol[actualSolution].volume = vol;
	sol[actualSolution].volume_unit = vol_unit;
	if (vol.equals("1") && vol_unit.equals("l"))
	    sol[actualSolution].volume_set = false;
	else sol[actualSolution].volume_set = true;
	setDataChanged(true);
    }
    
    public String getVolume() {
	return sol[actualSolution].volume;
    }
    
    public String getVolumeUnit() {
	return sol[actualSolution].volume_unit;
    }

    /**
     * The density is written only while setUseDensity(true) is in effect.
     */
    public void setDensity(String density, String density_unit) {
	sol[actualSolution].density = density;
	sol[actualSolution].density_unit = density_unit;
	setDataChanged(true);
    }
    
    public String getDensity() {
	return sol[actualSolution].density;
    }
    
    public String getDensityUnit() {
	return sol[actualSolution].density_unit;
    }
    
    public boolean useDensity() {
	return sol[actualSolution].use_density;
    }
    
    public void setUseDensity(boolean val) {
	sol[actualSolution].use_density = val;
	setDataChanged(true);
    }

    public Vector getSolventActivityModels() {
        return solventActivityModels;
    }
    
    public String getSolventActivityModel() {
        return solventActivityModel;
    }
    
    public void setSolventActivityModel(String model) {
        solventActivityModel = model;
        setDataChanged(true);
    }
    
    public Vector getActivityModels() {
        return activityModels;
    }
    
    public String getActivityModel() {
        return activityModel;
    }
    
    public void setActivityModel(String model) {
        activityModel = model;
        setDataChanged(true);
    }
    
    public Vector getInterfaceModels() {
        return interfaceModels;
    }
    
    public String getInterfaceModel() {
        return interfaceModel;
    }
    
    public void setInterfaceModel(String value) {
        interfaceModel = value;
        setDataChanged(true);
    }
    
    public Vector getElectrostaticModels() {
        return electricModels;
    }
    
    public String getElectrostaticModel() {
        return electricModel;
    }
    
    public void setElectrostaticModel(String value) {
	electricModel = value;
	setDataChanged(true);
    }
    
    public String getCapacitance() {
        return capacitance;
    }
    
    public void setCapacitance(String value) {
        capacitance = value;
        setDataChanged(true);
    }
    
    public String getInnerCapacitance() {
        return innerCapacitance;
    }
    
    public void setInnerCapacitance(String value) {
        innerCapacitance = value;
        setDataChanged(true);
    }
    
    public String getOuterCapacitance() {
        return outerCapacitance;
    }
    
    public void setOuterCapacitance(String value) {
        outerCapacitance = value;
        setDataChanged(true);
    }
    
    public Vector getFreeItems() {
	return fv;
    }
    
    /**
     * Exact name match over the bring items; returns null when none matches.
     */
    public ChBring getBring(String item) {
	Enumeration en = Vbring.elements();
        ChBring b = null;
	while (en.hasMoreElements()) {
            b = (ChBring) en.nextElement();
            if (b.name.equals(item)) return b;
        }
        return null;
    }
    
    public ChBring getBring(int idx) {
        return (ChBring) Vbring.elementAt(idx);
    }
    
    public void removeBringItemAt(int idx) {
	Vbring.removeElementAt(idx);
	setDataChanged(true);
    }
    
    /**
     * When the main solution is selected the starting value is filled in first; an item with the
     * same name is replaced in place, otherwise the new item is appended.
     */
    public void setBringItem(ChBring b) {
        int idx=0, set_index=-1;
        if (actualSolution == MAIN_SOLUTION) setFrom(b);
        Enumeration e = Vbring.elements();
        while (e.hasMoreElements()) {
            ChBring b1 = (ChBring) e.nextElement();
            if (b1.name.equals(b.name)) {
                set_index = idx;
                break;
            }
            idx++;
        }
        if (set_index > -1) Vbring.set(set_index, b);
        else Vbring.addElement(b);
        setDataChanged(true);
    }
    
    public void setTime(String t, String unit) {
        time = t;
	time_unit = unit;
	setDataChanged(true);
    }
    
    public void setTemp(String temp, String unit) {
	sol[actualSolution].temp = temp;
	sol[actualSolution].temp_unit = unit;
        setDataChanged(true);
    }
    
    /**
     * Keeps the current temperature unit.
     */
    public void setTemp(String temp) {
        sol[actualSolution].temp = temp;
        setDataChanged(true);
    }
    
    public String getTemp() {
	return sol[actualSolution].temp;
    }
    
    /**
     * Written as the "mobile-fraction" keyword on the flush-with or mix-with line.
     */
    public void setMobileFraction(boolean yesorno) {
	sol[actualSolution].mobile_fraction = yesorno;
	setDataChanged(true);
    }
    
    public boolean isMobileFraction() {
	return sol[actualSolution].mobile_fraction;
    }
    
    public String getTempUnit() {
	return sol[actualSolution].temp_unit;
    }
    
    public String getTime() {
        return time;
    }
    
    public String getTimeUnit() {
        return time_unit;
    }
    
    public boolean getRedox() {
        return redox;
    }
    
    public void setRedox(boolean yesorno) {
	redox = yesorno;
	setDataChanged(true);
    }
    
    public int getWaterStability() {
        return waterStability;
    }
    
    public void setWaterStability(int val) {
        waterStability = val;
        setDataChanged(true);
    }
    
    public boolean getVerbose() {
        return verbose;
    }
    
    public void setVerbose(boolean yesorno) {
	verbose = yesorno;
	setDataChanged(true);
    }
    
    /**
     * Adds the name only when it is not listed yet, and marks the data changed only in that case.
     */
    public void setRedoxDisabledOf(String what) {
        boolean found = false;
        Enumeration en = Vredox.elements();
        while (en.hasMoreElements()) {
            if (((String) en.nextElement()).equals(what)) {
                found = true;
                break;
            }
        }
        if (!found) {
            Vredox.addElement(what);
            setDataChanged(true);
        }
    }
    
    public String getDatabaseFile() {
        return dbsfname;
    }
    
    public String getSettingsFile() {
        return settingsFile;
    }
    
    /**
     * Paths longer than 30 characters are shortened for display: a 40-character path gives "..."
     * plus its last 25 characters, 28 in all.
     */
    public String getDbsFilename() {
        int len = dbsfname.length();
        if (len > 30) return "..." + dbsfname.substring(len-25, len);
        return dbsfname;
    }
    
    public void setDatabaseFile(String filename) {
        dbsfname = filename;
        setDataChanged(true);
    }
    
    public void setSloppy(boolean yesorno) {
        sloppy = yesorno;
        setDataChanged(true);
    }
    
    public boolean isSloppy() {
        return sloppy;
    }
    
    /**
     * Does not mark the data changed.
     */
    public void setScriptFile(String filename) {
        scriptfname = filename;
    }
    
    public String getScriptFile() {
        return scriptfname;
    }
    
    public String getReportFile() {
        return outfname;
    }
    
    public void setReportFile(String filename) {
        outfname = filename;
        setDataChanged(true);
    }
    
    public String getResultFile() {
        return resfname;
    }
    
    public void setResultFile(String filename) {
        resfname = filename;
        setDataChanged(true);
    }
    
    public String getPiperFile() {
        return piperfname;
    }
    
    public void setPiperFile(String filename) {
        piperfname = filename;
        setDataChanged(true);
    }
    
    /**
     * Returns null rather than an empty array when the vector is empty; every element must be a
     * String.
     */
    public String[] getSpeciesArray(Vector V) {
	if (V.size() > 0) {
	    String[] result = new String[V.size()];
	    int idx = 0;
	    Enumeration en = V.elements();
	    while (en.hasMoreElements()) {
		result[idx] = (String) en.nextElement();
		idx++;
	    }
            return result;
	} else return null;
    }
     
    /**
     * Joins the names with ", " and starts a continuation (backslash, line end, tab) before the
     * name that pushes the running length past split; separators are not counted, and the count
     * restarts at 0 after a break. With split 10 and names "abcdef", "ghijk", "xy" the count
     * reaches 6, then 11, so the break comes before "ghijk" and "xy" stays on the same line. An
     * empty vector gives "".
     */
    public String vectorToString(Vector V, int split) {
        if (V.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int count = 0;
            Enumeration e = V.elements();
            while (e.hasMoreElements()) {
                String s = (String) e.nextElement();
                count += s.length();
                if (count > split) {
                    sb.append("\\").append(lf).append("\t");
                    count = 0;
                }
                sb.append(s);
                if (e.hasMoreElements()) sb.append(", ");
            }
            return sb.toString();
        } else return "";
    }
    
    /**
     * A split of 10000 means lists are in practice never wrapped.
     */
    public String vectorToString(Vector V) {
        return vectorToString(V, 10000);
    }
    
    public void setPrecip(boolean yesorno) {
        precip = yesorno;
        setDataChanged(true);
    }

    public boolean getPrecip() {
        return precip;
    }

    /**
     * No duplicate check; the same name can be listed twice.
     */
    public void addPrecipSpecies(String name) {
        Vprecip.addElement(name);
        setDataChanged(true);
    }

    public String[] getPrecipArray() {
        return getSpeciesArray(Vprecip);
    }

    public void setDissol(boolean yesorno) {
        dissol = yesorno;
        setDataChanged(true);
    }

    public boolean getDissol() {
        return dissol;
    }

    public void addDissolSpecies(String name) {
        Vdissol.addElement(name);
        setDataChanged(true);
    }

    public String[] getDissolArray() {
        return getSpeciesArray(Vdissol);
    }

    public String getDissolInString() {
        return vectorToString(Vdissol);
    }

    public String getDissolInString(int split) {
        return vectorToString(Vdissol, split);
    }
    
    /**
     * Removing first keeps a single entry and moves a repeated name to the end of the list.
     */
    public void addExcludeSpecies(String name) {
        Vexclude.removeElement(name);  // remove first !
        Vexclude.addElement(name);
        setDataChanged(true);
    }
    
    public Vector getExcludeItems() {
        return Vexclude;
    }
    
    public void removeExcludeItemAt(int idx) {
        Vexclude.removeElementAt(idx);
        setDataChanged(true);
    }
    
    public void removeExcludeItem(String name) {
        Vexclude.removeElement(name);
        setDataChanged(true);
    }
    
    public void setLogBring(boolean yesorno) {
        logBring = yesorno;
        setDataChanged(true);
    }
            
    public boolean useLogBring() {
        return logBring;
    }
    
    public void addIncludeSpecies(String name) {
        Vinclude.addElement(name);
        setDataChanged(true);
    }
    
    public void removeIncludeItemAt(int idx) {
        Vinclude.removeElementAt(idx);
    }    
    
    public Vector getIncludeItems() {
        return Vinclude;
    }
    
    /**
     * Each remove drops only the first occurrence of the name in that list.
     */
    public void removeFree(String name) {
	fv.removeElement(name);
	Vfree.remove(name);
	Vfix.remove(name);
	setDataChanged(true);
    }
    
    public void addFreeSpecies(String name) {
        Vfree.addElement(name);
	setDataChanged(true);
    }
    
    public void addFixSpecies(String name) {
        Vfix.addElement(name);
	setDataChanged(true);
    }

    /**
     * Writes the same field as setElectrostaticModel.
     */
    public void setElectrostatics(String value) {
        electricModel = value;
        setDataChanged(true);
    }

    public boolean getElect() {
        return elect;
    }

    public Vector getSelectVector() {
        return Vselect;
    }

    public ChSelect getSelectItemAt(int idx) {
        return (ChSelect) Vselect.get(idx);
    }

    public void removeSelectItemAt(int idx) {
        Vselect.removeElementAt(idx);
        setDataChanged(true);
    }

    public void addSelectItem(ChSelect item) {
        Vselect.addElement(item);
        setDataChanged(true);
    }

    /**
     * Inserts at idx and shifts later items down rather than replacing the item there.
     */
    public void setSelectItemAt(int idx, ChSelect item) {
        Vselect.add(idx, item);
        setDataChanged(true);
    }

    /**
     * An item with the same name is replaced in place; otherwise the new item is appended.
     */
    public void setSelectItem(ChSelect item) {
        int idx = 0;
        int set_index = -1;
        Enumeration e = Vselect.elements();
        while (e.hasMoreElements()) {
            ChSelect s = (ChSelect) e.nextElement();
            if (s.name.equals(item.name)) {
                set_index = idx;
                break;
            }
            idx++;
        }
        if (set_index > -1) Vselect.set(set_index, item);
        else Vselect.addElement(item);
        setDataChanged(true);
    }

    public void setReactionModel(int val) {
        reactionModel = val;
        setDataChanged(true);
    }

    public boolean isReactionModel(int test) {
        return (reactionModel == test);
    }
    
    public void setReactionEnabled(boolean flag) {
        reactionEnabled = flag;
        setDataChanged(true);
    }

    /**
     * Does not mark the data changed.
     */
    public void setModel(int val) {
        chessModel = val;
    }

    public int getModel() {
        return chessModel;
    }
    
    public boolean isModel(int test) {
        return (chessModel == test);
    }
    
    public void setRedoxCouple(String value) {
        redoxCouple = value;
        setDataChanged(true);
    }
    
    public String getRedoxCouple() {
        return redoxCouple;
    }
    
    /**
     * Returns the shared database table, not a copy held by this object.
     */
    public SpVector getRedoxCouples() {
        return ChDatabase.sp[ChDatabase.REDOX_COUPLES];
    }
    
    /**
     * Only the empty string means no couple; clear() sets it to "".
     */
    public boolean useRedoxCouple() {
        if (redoxCouple.equals("")) return false;
        return true;
    }
    
    public String getNRPrecision() {
        return nr_precision;
    }
    
    public void setNRPrecision(String value) {
        nr_precision = value;
        setDataChanged(true);
    }
    
    public String getNRMaxit() {
        return nr_maxit;
    }
    
    public void setNRMaxit(String value) {
        nr_maxit = value;
        setDataChanged(true);
    }

    public String getBalancePrecision() {
        return balance_precision;
    }

    public void setBalancePrecision(String value) {
        balance_precision = value;
        setDataChanged(true);
    }
    
    public String getSolidMaxit() {
        return solid_maxit;
    }
    
    public void setSolidMaxit(String value) {
        solid_maxit = value;
        setDataChanged(true);
    }
    
    public void setResume(boolean yesorno) {
        resume = yesorno;
        setDataChanged(true);
    }
    
    public void setResumeFile(String value) {
        resumeFile = value;
        setDataChanged(true);
    }
    
    public boolean getResume() {
        return resume;
    }
    
    public String getResumeFile() {
        return resumeFile;
    }
    
    /**
     * Replaces a definition with the same name in place, using 10000 as the found marker. A new
     * definition is appended and, when its context index is at most ChDatabase.SITES, also put
     * into that database table, replacing a same-named entry or being appended and then sorted; a
     * ClassCastException during sorting is ignored and leaves the table unsorted. Replacing an
     * existing definition does not touch the database table. Editors are refreshed only when
     * JChess.chess exists.
     */
    public void setDefine(ChSpecies s) {
        int idx = 0;
        Enumeration e = Vdefspec.elements();
        while (e.hasMoreElements()) {
            ChSpecies sp = (ChSpecies) e.nextElement();
            if (sp.getName().equals(s.getName())) {
                Vdefspec.setElementAt(s, idx);
                idx = 10000;
                break;
            }
            idx++;
        }
        if (idx != 10000) {
            Vdefspec.add(s);
            if (s.getContextIndex() <= ChDatabase.SITES) {
                idx=0;
                e = ChDatabase.sp[s.getContextIndex()].elements();
                while (e.hasMoreElements()) {
                    ChSpecies sp = (ChSpecies) e.nextElement();
                    if (sp.getName().equals(s.getName())) {
                        ChDatabase.sp[s.getContextIndex()].setElementAt(s, idx);
                        idx = 10000;
                        break;
                    }
                    idx++;
                }
                if (idx != 10000) {
                    ChDatabase.sp[s.getContextIndex()].add(s);
                    try {
                        Collections.sort(ChDatabase.sp[s.getContextIndex()]);
                    } catch(ClassCastException cce) {}
                }
                if (JChess.chess != null) JChess.updateDatabaseEditors(); // no editors without a window
            }
        }
        setDataChanged(true);
    }
    
    /**
     * Returns null for any index outside the list.
     */
    public ChSpecies getDefineAt(int idx) {
        if (idx >= 0 && idx < Vdefspec.size()) return (ChSpecies) Vdefspec.get(idx);
        else return null;
    }
   
    public ChSpecies getDefine(String name) {
        Enumeration e = Vdefspec.elements();
        while (e.hasMoreElements()) {
            ChSpecies s = (ChSpecies) e.nextElement();
            if (s.getName().equals(name)) return s;
        }
        return null;
    }

    /**
     * A definition with a database context up to SITES is also taken out of that table, and the
     * database editors are refreshed.
     */
    public void removeDefineAt(int idx) {
        ChSpecies sp = (ChSpecies) Vdefspec.elementAt(idx);
        if (sp.getContextIndex() <= ChDatabase.SITES) {
            ChDatabase.sp[sp.getContextIndex()].removeElement(sp);
            JChess.updateDatabaseEditors();
        }
        Vdefspec.removeElementAt(idx);
        setDataChanged(true);
    }
    
    /**
     * axis must be X_AXIS or Y_AXIS.
     */
    public ChSpecies getAxisVariable(int axis) {
        return currentAxisVariable[axis];
    }
    
    public void setAxisVariable(int axis, ChSpecies s) {
        currentAxisVariable[axis] = s;
        setDataChanged(true);
    }
    
    /**
     * Rebuilds diagramVariables from the selected solution's species, leaving out Eh, pH and pe,
     * then appends the Y-axis variable under the same rule without checking whether it is already
     * present. Returns true when at least one variable was added.
     */
    public boolean purifyDiagramVariables() {
        boolean added=false;
	if (diagramVariables.size() > 0) diagramVariables.removeAllElements();
        Enumeration e = sol[actualSolution].sp.elements();
	while (e.hasMoreElements()) {
            ChSpecies sp = (ChSpecies) e.nextElement();
            if (!sp.getName().equals("Eh") &&
                !sp.getName().equals("pH") &&
                !sp.getName().equals("pe")) {
                diagramVariables.addElement(sp);
                added = true;
            }
        }
        ChSpecies sp = currentAxisVariable[Y_AXIS];
        if (sp != null && !sp.getName().equals("Eh") &&
            !sp.getName().equals("pH") &&
            !sp.getName().equals("pe")) {
            diagramVariables.addElement(sp);
            added = true;
        }
        return added;
    }
    
    /**
     * Returns true both when the species is already present and when it is added; it returns false
     * only for null and for Eh, pH or pe.
     */
    public boolean addDiagramVariable(ChSpecies s) {
	boolean added = false;
        if (s == null) return added;
	if (!s.getName().equals("Eh") && 
            !s.getName().equals("pH") &&
            !s.getName().equals("pe")) {
            Enumeration e = diagramVariables.elements();
            while (e.hasMoreElements()) {
		ChSpecies sp = (ChSpecies) e.nextElement();
                if (sp.equals(s)) {
                    added = true;
                    break;
                }
            }
            if (!added) {
                diagramVariables.addElement(s);
                added = true;
            }
        }
        return added;
    }
    
    public Vector getDiagramVariables() {
        return diagramVariables;
    }
    
    public ChSpecies getDiagramVariable() {
        return mainVariable;
    }
    
    public void setDiagramVariable(ChSpecies sp) {
        mainVariable = sp;
        setDataChanged(true);
    }
    
    public void saveJPlot(boolean yesorno) {
        save_jplot = yesorno;
        setDataChanged(true);
    }
    
    public boolean saveJPlot() {
        return save_jplot;
    }
    
    /**
     * Sets which solutions and paths the piper diagram covers; toString writes them in the order
     * secondary, path, main.
     */
    public void piperSolution(boolean first, boolean second, boolean path) {
        piperMain = first;
        piperSecond = second;
        piperPath = path;
        setDataChanged(true);
    }
    
    public boolean piperMain() {
        return piperMain;
    }

    public boolean piperSecond() {
	return piperSecond;
    }

    public boolean piperPath() {
	return piperPath;
    }
    
    public void piper(boolean yesorno) {
        create_piper = yesorno;
        setDataChanged(true);
    }
    
    /**
     * Does not mark the data changed.
     */
    public void externalJPlot(boolean yesorno) {
	external_jplot = yesorno;
    }
    
    public boolean externalJPlot() {
	return external_jplot;
    }
    
    public boolean piper() {
        return create_piper;
    }
    
    public void popupJPlot(boolean yesorno) {
	popup_jplot = yesorno;
	setDataChanged(true);
    }
    
    public boolean popupJPlot() {
	return popup_jplot;
    }
    
    /**
     * Reuses the caller's array when its row count matches, otherwise allocates a new two-column
     * one; each row holds the enabled flag and the name, and an empty list gives a 0 by 0 array.
     */
    public Object[][] getDefineMatrix(Object[][] result) {
	if (Vdefspec.size() == 0) return new Object[0][0];
	if (result == null || result.length != Vdefspec.size())
            result = new Object[Vdefspec.size()][2];
	int idx=0;
	Enumeration e = Vdefspec.elements();
	while (e.hasMoreElements()) {
            ChSpecies s = (ChSpecies) e.nextElement();
            result[idx][0] = new Boolean(s.enabled);
            result[idx][1] = s.getName();
            idx++;
	}
	return result;
    }
    
    /**
     * An equal entry is replaced and -1 returned. Otherwise, if an entry has the same name and an
     * overlapping process (either side "both", or the same process), its index is returned and
     * nothing is added or marked. Otherwise the new entry is appended and -1 returned. For
     * example, calcite with precipitation next to calcite with dissolution is accepted, while a
     * later calcite with "both" returns the index of the first one.
     */
    public int setKineticSpecies(ChKineticSpecies sp) {
        int idx=0;
        Enumeration e = Vkinspec.elements();
 	while (e.hasMoreElements()) {
            ChKineticSpecies s = (ChKineticSpecies) e.nextElement();
            if (s.equals(sp)) {
                Vkinspec.setElementAt(sp, idx);
                idx=1000;
                break;
            }
            idx++;
        }
        if (idx != 1000) {
            idx=0;
            e = Vkinspec.elements();
 	    while (e.hasMoreElements()) {
                ChKineticSpecies s = (ChKineticSpecies) e.nextElement();
                if (s.getName().equals(sp.getName()) &&
                (sp.getProcess().equals("both") || s.getProcess().equals("both") ||
                 sp.getProcess().equals(s.getProcess())))
                   return idx;
                idx++;
            }
            Vkinspec.add(sp);
        }
        setDataChanged(true);
        return -1;
    }
    
    public ChKineticSpecies getKineticSpeciesAt(int idx) {
        return (ChKineticSpecies) Vkinspec.get(idx);
    }
    
    public ChKineticSpecies getKineticSpecies(String name) {
	Enumeration e = Vkinspec.elements();
	while (e.hasMoreElements()) {
            ChKineticSpecies s = (ChKineticSpecies) e.nextElement();
            if (s.getName().equals(name)) return s;
        }
        return null;
    }
    
    public void removeKineticsAt(int idx) {
	Vkinspec.removeElementAt(idx);
        setDataChanged(true);
    }

    /**
     * Same reuse rule as getDefineMatrix, with six columns; a process starting with
     * "precipitation" is shown as P, one starting with "dissolution" as D, and anything else as
     * P&D. The nucleus column is empty when no nucleus is set.
     */
    public Object[][] getKineticsMatrix(Object[][] result) {
	if (Vkinspec.size() == 0) return new Object[0][0];
	if (result == null || result.length != Vkinspec.size())
            result = new Object[Vkinspec.size()][6];
	int idx=0;
	Enumeration e = Vkinspec.elements();	
	while (e.hasMoreElements()) {
            ChKineticSpecies s = (ChKineticSpecies) e.nextElement();
            result[idx][0] = new Boolean(s.enabled);
            result[idx][1] = s.getName();
            
            String proc;
            if (s.getProcess().startsWith("precipitation")) proc = "P";
            else if (s.getProcess().startsWith("dissolution")) proc = "D";
            else proc = "P&D";
            result[idx][2] = proc;
            result[idx][3] = s.getRate() + " " + s.getRateUnit();
            result[idx][4] = s.powerToString();
            if (!s.getNucleus().equals("")) 
		result[idx][5] = s.getNucleus() + " " + s.getNucleusUnit();
            else result[idx][5] = "";
            idx++;
	}
	return result;
    }
    
    /**
     * An existing equal entry only has its value updated; new entries are appended. Both mark the
     * data changed.
     */
    public void setKd(ChKd kd) {
        // Only the value is copied into the existing entry, so other fields of the passed object
        // are dropped, and holders of the existing object see the new value.
        Enumeration e = VKd.elements();
        while (e.hasMoreElements()) {
            ChKd kdtmp = (ChKd) e.nextElement();
            if (kdtmp.equals(kd)) {
                kdtmp.setValue(kd.val);
                setDataChanged(true);
                return;
            }
        }
        VKd.add(kd);
        setDataChanged(true);
    }
    
    public Vector getKdVector() {
        return VKd;
    }
    
    /**
     * Returns null for any index outside the list.
     */
    public ChKd getKdAt(int idx) {
        if (idx >= 0 && VKd.size() > idx) return (ChKd) VKd.get(idx);
        else return null;
    }
    
    /**
     * An out-of-range index removes nothing, but the data is still marked changed.
     */
    public void removeKdAt(int idx) {
        if (idx >= 0 && idx < VKd.size()) VKd.removeElementAt(idx);
        setDataChanged(true);
    }
    
    /**
     * Same reuse rule as getDefineMatrix, with three columns: enabled flag, name and value.
     */
    public Object[][] getKdMatrix(Object[][] result) {
	if (VKd.size() == 0) return new Object[0][0];
	if (result == null || result.length != VKd.size())
            result = new Object[VKd.size()][3];
	int idx=0;
	Enumeration e = VKd.elements();	
	while (e.hasMoreElements()) {
            ChKd kd = (ChKd) e.nextElement();
            result[idx][0] = new Boolean(kd.enabled);
            result[idx][1] = kd.getName();
            result[idx][2] = kd.getValue();
            idx++;
        }
	return result;
    }
 
    /**
     * For each species in the selected solution that has a specifier, looks it up in ChDatabase.sp
     * tables 0 to 6, skipping table 1, and records the context and item index of the first match.
     * Species without a match are collected and removed only after the loop, because removeSpecies
     * edits the vector being enumerated; their names are joined with ", " for a single message.
     */
    public void checkValidity(ChDatabase db) {
        Vector toDelete = new Vector();
        String names = "";
        Enumeration e = sol[actualSolution].sp.elements();
        while (e.hasMoreElements()) {
            ChSpecies s = (ChSpecies) e.nextElement();
            if (s.specifier.equals("")) continue;
            boolean found = false;
            for (int i=0; i<7; i++) {
                if (i == 1) continue;
                int idx=0;
                Enumeration e1 = ChDatabase.sp[i].elements();
                while (e1.hasMoreElements()) {
                    ChSpecies s1 = (ChSpecies) e1.nextElement();
                    if (s1.equals(s)) {
                        s.setContextIndex(i);
                        s.setItemIndex(idx);
                        found = true;
                        break;
                    }
                    idx++;
                }
                if (found) break;
            }
            if (!found) {
                if (toDelete.size() > 0) names = names + ", ";
                names = names + s.getName();
                toDelete.add(s);
            }
        }
        if (toDelete.size() > 0) {
            Enumeration e1 = toDelete.elements();
            while (e1.hasMoreElements()) removeSpecies((ChSpecies) e1.nextElement());
            ChText.Oops("One or more species are not found in the actual\n database and will be removed from the system:\n   " + names);
        }
        
    }
    
    /**
     * Two lines of graph settings, each indented and ended with the platform line separator.
     */
    public String getSettings() {
        StringBuffer settings = new StringBuffer();
        settings.append("  jc-save-jplotsettings = ").append(save_jplot).append(lf);
        settings.append("  jc-popup-graph = ").append(popup_jplot).append(lf);
        return settings.toString();
    }

    /**
     * Builds the script in a fixed order: header, diagram section, main solution, reaction, Kd,
     * kinetics, then global options and file names. Most lines are written only when a value
     * differs from its default, so the defaults in clear() and the constants above must stay in
     * step. Lists wrap at 45 characters, or 65 for exclude, include, free and fix.
     */
    public String toString() {
        final int wrap = 45;
        StringBuffer buf = new StringBuffer(1000);
        buf.append("# Input script of JCHESS version 2.0 (CHESS version 3.0)");
        buf.append(lf);
        buf.append("# Saved on ").append(new Date().toString());
        buf.append(lf).append(lf);
        if (chessModel == DIAGRAM) {
            // A null mainVariable is appended as the text "null".
            buf.append("diagram of ").append(mainVariable);
            if (!purify) buf.append(", unpurified");
            buf.append(lf);
            // Each axis variable is written as its input line followed by a "bring NAME to VALUE"
            // line, with the unit when one is set.
            ChSpecies sp = currentAxisVariable[X_AXIS];
            if (sp != null) {
                buf.append(sp.toInputString());
                buf.append("bring ").append(sp.getName());
                buf.append(" to ").append(sp.to);
                if (sp.unit != null) buf.append(" ").append(sp.unit);
                buf.append(lf);
            }
            sp = currentAxisVariable[Y_AXIS];
            if (sp != null) {
                buf.append(sp.toInputString());
                buf.append("bring ").append(sp.getName());
                buf.append(" to ").append(sp.to);
                if (sp.unit != null) buf.append(" ").append(sp.unit);
                buf.append(lf);
            }
            if (waterStability != NO_LIMITS) {
                buf.append("water-stability-limits = ");
                if (waterStability == OPAQUE_LIMITS) buf.append("opaque");
                else buf.append("transparent");
                buf.append(lf);
            }
        }
        // The main solution is always written; the flush and mix solutions appear only inside
        // their reaction block.
        buf.append(sol[MAIN_SOLUTION].toString());
        // Select items are written after whichever reaction block applies, even when that block
        // itself produced nothing, such as a BRING model with no items.
        if (reactionEnabled && reactionModel != NONE) {
            if (reactionModel == BRING && !Vbring.isEmpty()) {
                Enumeration e = Vbring.elements();
                while (e.hasMoreElements()) {
                    ChBring b = (ChBring) e.nextElement();
                    buf.append(b.toScript());
                    if (logBring) buf.append(", log");
                    buf.append(lf);
                }
            } else if (reactionModel == FLUSH && !sol[FLUSH_SOLUTION].isEmpty()) {
                // The flush and mix solutions carry a two-space indent from clear(), so their
                // lines sit inside the braces.
                buf.append("flush-with");
                if (sol[FLUSH_SOLUTION].mobile_fraction) 
		    buf.append(" mobile-fraction");
		buf.append(" {").append(lf);
                buf.append(sol[FLUSH_SOLUTION].toString());
                buf.append("}").append(lf);
            } else if (reactionModel == MIX && !sol[MIX_SOLUTION].isEmpty()) {
                buf.append("mix-with");
                if (sol[MIX_SOLUTION].mobile_fraction) 
		    buf.append(" mobile-fraction");
		buf.append(" {").append(lf);
                buf.append(sol[MIX_SOLUTION].toString());
                buf.append("}").append(lf);
            }
            Enumeration e = Vselect.elements();
            while (e.hasMoreElements()) {
                ChSelect sel = (ChSelect) e.nextElement();
                buf.append(sel.toScript());
            }
        }
        if (VKd.size() > 0) {
            Enumeration e = VKd.elements();
            while (e.hasMoreElements()) {
                ChKd kd = (ChKd) e.nextElement();
                buf.append(kd.toInputString()).append(lf);
            }
        }
	// Disabled kinetics are kept as commented lines; the time line depends on kinetics being
	// present.
	if (Vkinspec.size() > 0) {
            Enumeration e = Vkinspec.elements();
            while (e.hasMoreElements()) {
                ChKineticSpecies sp = (ChKineticSpecies) e.nextElement();
                if (!sp.enabled) buf.append("# ");
                buf.append("kinetics of ").append(sp.toScript());
            }
            if (!time.equals("")) {
		buf.append("time = ").append(time);
		if (time_unit != null) 
                    buf.append(" ").append(time_unit);
		buf.append(lf);
            }
        }
	if (!samples.equals(SAMPLES_DEFAULT))
            buf.append("samples = ").append(samples).append(lf);
        if (redox) {
            buf.append("redox = enabled");
            if (useRedoxCouple())
                buf.append(" using ").append(redoxCouple);
            buf.append(lf);
        }
        // The list of species with redox disabled is written only while redox is off.
        if (!redox && Vredox.size() > 0) {
            buf.append("redox = disabled of ");
	    buf.append(vectorToString(Vredox, wrap)).append(lf);
        }
        if (!precip) {
            buf.append("precipitation = disabled");
            if (Vprecip.size() > 0) {
		// A list that joins to exactly "all" gives a bare "precipitation = disabled" line without
		// "of".
		if (!vectorToString(Vprecip, wrap).equals("all"))
                    buf.append(" of ").append(vectorToString(Vprecip, wrap));
            }
            buf.append(lf);
        }
        if (!dissol) {
            buf.append("dissolution = disabled");
            if (Vdissol.size() > 0)  
		buf.append(" of ").append(getDissolInString(wrap));
            buf.append(lf);
        }
	if (Vexclude.size() > 0) {
	    buf.append("exclude ").append(vectorToString(Vexclude, wrap+20)).append(lf);
	}
        if (Vinclude.size() > 0) {
            buf.append("include ").append(vectorToString(Vinclude, wrap+20)).append(lf);
        }
	if (Vfree.size() > 0) {
	    buf.append("free ").append(vectorToString(Vfree, wrap+20));
            buf.append(lf);
	}
	if (Vfix.size() > 0) {
	    buf.append("fix ").append(vectorToString(Vfix, wrap+20));
            buf.append(lf);
	}
	// Only the constant-capacitance model adds a capacitance; inner and outer capacitances are
	// never written.
	if (!electricModel.equals("double-layer")) {
            buf.append("electrostatics = ");
            buf.append(electricModel);
            if (electricModel.equals("constant-capacitance"))
                buf.append(", capacitance = ").append(capacitance);
            buf.append(lf);
        }
	if (!solventActivityModel.equals("none")) {
            buf.append("solvent-activity-model = ");
            buf.append(solventActivityModel).append(lf);
        }
	if (!activityModel.equals("truncated-davies")) {
            buf.append("correction-model = ").append(activityModel).append(lf);
        }
	if (!interfaceModel.equals("surface-complexation")) {
            buf.append("interface-model = ");
            buf.append(interfaceModel);
            buf.append(lf);
        }
        if (!nr_precision.equals(NR_PRECISION_DEFAULT)) {
            buf.append("precision of newton-raphson = ").append(nr_precision);
            buf.append(lf);
        }
        if (!nr_maxit.equals(NR_MAXIT_DEFAULT)) {
	    buf.append("maxiterations of newton-raphson = ").append(nr_maxit);
            buf.append(lf);
        }
	if (!balance_precision.equals(BALANCE_PRECISION_DEFAULT)) {
            buf.append("precision of electroneutrality = ").append(balance_precision);
            buf.append(lf);
	}
        if (!solid_maxit.equals(SOLID_MAXIT_DEFAULT)) {
	    buf.append("maxiterations of solids = ").append(solid_maxit).append(lf);
        }
	if (Vdefspec.size() > 0) {
            Enumeration e = Vdefspec.elements();
            while (e.hasMoreElements()) {
                ChSpecies sp = (ChSpecies) e.nextElement();
                buf.append(sp.toDefineString()).append(lf);
            }
        }
	// A sloppy database is always written, even when it is the default file.
	if (sloppy || !dbsfname.equals(dbsdefaultname)) {
            buf.append("database = ").append(dbsfname);
            if (sloppy) buf.append(", sloppy");
            buf.append(lf);
        }
        if (!outfname.equals(OUTPUT_DEFAULT))
            buf.append("output-filename = ").append(outfname).append(lf);
        if (!resfname.equals(RESULT_DEFAULT)) 
	    buf.append("path-filename = ").append(resfname).append(lf);
        if (create_piper) {
            buf.append("piper-diagram of");
	    if (piperSecond)  buf.append(" secondary-solution");
	    if (piperPath)  buf.append(" reaction-path");
	    if (piperMain)  buf.append(" main-solution");
	    buf.append(lf);
            if (!piperfname.equals(PIPER_DEFAULT))
		buf.append("piper-filename = ").append(piperfname).append(lf);
        }
	// Any format other than PLAIN and HTML is written as LaTeX.
	if (reportFormat != PLAIN) {
            buf.append("report = ");
            if (getReportFormat() == HTML) buf.append("HTML");
            else buf.append("LaTeX");
            buf.append(lf);
        }
        // reportOption can add its own report line next to the one for reportFormat.
        if (reportOption == FULL) buf.append("report = full").append(lf);
        if (reportOption == HTML) buf.append("report = HTML").append(lf);
        if (!cutoffSI.equals(""))
            buf.append("report SI downto ").append(cutoffSI).append(lf);
        if (!cutoffSpecies.equals(""))
            buf.append("report conc downto ").append(cutoffSpecies).append(lf);
        if (!reportSample.equals(""))
            buf.append("report sample ").append(reportSample).append(lf);
        if (resume && !resumeFile.equals("")) {
            buf.append("resume = ").append(resumeFile).append(lf);
        }
        // The verbose line is always written, whatever its value.
        buf.append("verbose = ").append(verbose ? "enabled" : "disabled").append(lf);
        return buf.toString();
    }

    /**
     * Resets everything except chessModel, the executable and the script text. Setting the flush
     * and mix indents here keeps them, because Solution.clear() sets the indent back to empty.
     */
    public void clear() {
        for (int i=0; i<NUMBER_OF_SOLUTIONS; i++) sol[i].clear();
        sol[FLUSH_SOLUTION].setIndent("  ");
        sol[MIX_SOLUTION].setIndent("  ");
        outfname = "CHESS.out";
        resfname = "CHESS.res";
        piperfname = "CHESS.ppr";
        scriptfname = null;
        redoxCouple = "";
        resume = false;
        resumeFile = "resume.chs";
        File settingsfile = new File(settingsFile);
        // Every line starting with "database" overwrites dbsfname with the text after the first
        // '=', trimmed, so "database = my.tdb" gives "my.tdb" and the last such line wins. A line
        // without '=' yields the whole trimmed line, and a read error is ignored.
        if (settingsfile.exists() && settingsfile.canRead()) {
            try {
                BufferedReader r = new BufferedReader(new FileReader(settingsfile));
                String line;
                while ((line = r.readLine()) != null)
                    if (line.startsWith("database")) {
                        dbsfname = line.substring(line.indexOf('=')+1, line.length()).trim();
                    }
                r.close();
            } catch (IOException ioe) {}
        }
        nr_maxit = NR_MAXIT_DEFAULT;
	solid_maxit = SOLID_MAXIT_DEFAULT;
        nr_precision = NR_PRECISION_DEFAULT;
	balance_precision = BALANCE_PRECISION_DEFAULT;
	fv.clear();
	useFree = 1;
	Vfree.clear();
	Vfix.clear();
        Vbring.clear();
	Vprecip.clear();
	Vdissol.clear();
	Vredox.clear();
	Vexclude.clear();
	Vinclude.clear();
        VKd.clear();
        reactionModel = BRING;
        reactionEnabled = true;
	Vselect.clear();
   	Vkinspec.clear();
        Vdefspec.clear();
	diagramVariables.clear();
        currentAxisVariable[X_AXIS] = null;
        currentAxisVariable[Y_AXIS] = null;
        mainVariable = null;
        purify = true;
        elect = true;
        precip = true;
        dissol = true;
        verbose = true;
        redox = false;
        logBring = false;
        popup_jplot = true;
        save_jplot = true;
        create_piper = false;
	external_jplot = true;
        piperMain = true;
        piperSecond = false;
        piperPath = false;
	waterStability = OPAQUE_LIMITS;
        sloppy = false;
        reportOption = PLAIN;
        reportFormat = PLAIN;
        cutoffSI = "";
        cutoffSpecies = "";
        reportSample = "";
        time = "";
	time_unit = "sec";
        actualSolution = MAIN_SOLUTION;
        activityModel = "truncated-davies";
	solventActivityModel = "none";
        interfaceModel = "surface-complexation";
        electricModel = "double-layer";
        capacitance = CAPACITANCE;
	innerCapacitance = INNER_CAPACITANCE;
	outerCapacitance = OUTER_CAPACITANCE;
	samples = SAMPLES_DEFAULT;
        // Runs last so that the resets above leave the model marked unchanged.
        setDataChanged(false);
    }
    
    /**
     * A fresh five-column array for the selected solution: enabled flag, specifier, name, value
     * and unit.
     */
    public Object[][] getDataMatrix() {
	int idx=0;
        Object[][] ob = new Object[sol[actualSolution].sp.size()][5];
        Enumeration e = sol[actualSolution].sp.elements();
        while (e.hasMoreElements()) {
            ChSpecies s = (ChSpecies) e.nextElement();
            ob[idx][0] = new Boolean(s.enabled);
            ob[idx][1] = s.specifier;
            ob[idx][2] = s.name;
            ob[idx][3] = s.val;
            ob[idx][4] = s.unit;
            idx++;
        }
        return ob;
    }

    /**
     * Refreshes every starting value first. An empty starting value shows as "1 kg" for H2O and as
     * "0.0" otherwise, and the target carries its unit when one is set.
     */
    public Object[][] getBringMatrix() {
        setFroms();
        Object[][] result = new Object[Vbring.size()][4];
        if (Vbring.size() > 0) {
            int idx=0;
            Enumeration e = Vbring.elements();
            while (e.hasMoreElements()) {
                ChBring b =  (ChBring) e.nextElement();
                result[idx][0] = new Boolean(b.enabled);
                result[idx][1] = b.name;
                
                if (b.name.equals("H2O") && b.from.equals("")) result[idx][2] = "1 kg";
                else result[idx][2] = (b.from.equals("")) ? "0.0" : b.from;
                if (b.to_unit != null) result[idx][3] = b.to + " " + b.to_unit;
                else result[idx][3] = b.to;
                idx++;
            }
        }
        return result;
    }    

    /**
     * A fresh three-column array: enabled flag, name and unit.
     */
    public Object[][] getSelectMatrix() {
	int idx=0;
        Object[][] ob = new Object[Vselect.size()][3];
        Enumeration e = Vselect.elements();
        while (e.hasMoreElements()) {
            ChSelect s = (ChSelect) e.nextElement();
            ob[idx][0] = new Boolean(s.isEnabled());
            ob[idx][1] = s.name;
            ob[idx][2] = s.unit;
            idx++;
        }
        return ob;
    }
    
    public void paintComponent(Graphics g) {
        g.drawString(toString(), 10, 30);
    }
    
    /**
     * Data of one solution; it uses the outer lf and TEMPERATURE when printing.
     */
    private class Solution {

        /**
         * sp holds the solution's species; bv holds its balance choices and starts with "disabled"
         * after clear().
         */
        Vector sp = new Vector();
        Vector bv = new Vector();
        public String balance;
        public String temp;
        public String temp_unit;
        public String volume;
        public String volume_unit;
	public String density;
	public String density_unit;
        public boolean mobile_fraction;
        public boolean volume_set, use_density;
        /**
         * Prefix for each printed line; empty for the main solution and two spaces for flush and
         * mix.
         */
        String indent;
        
        Solution() {
            clear();
        }
        
        public boolean isEmpty() {
            return sp.isEmpty();
        }
        
        /**
         * Volume starts at "1.0" litre with volume_set false, so no volume line is written until
         * setVolume marks it set.
         */
        public void clear() {
            sp.clear();
            bv.clear();
            temp = TEMPERATURE;
            temp_unit = "C";
            balance = new String("disabled");
            bv.addElement("disabled");
	    volume_set = false;
            mobile_fraction = false;
	    use_density = false;
	    volume = "1.0";
	    volume_unit = "l";
	    density = "1000.0";
	    density_unit = "g/l";
            indent = "";
        }
        
        public void setIndent(String value) {
            indent = value;
        }
        
        /**
         * A disabled species gets "# " before the indent. Balance, temperature, volume and density
         * lines appear only when they differ from the defaults or are enabled, so temperature "25"
         * is omitted while "30" in C gives "temperature = 30 C".
         */
        public String toString() {
            StringBuffer result = new StringBuffer();
            Enumeration e = sp.elements();
            while (e.hasMoreElements()) {
                ChSpecies s = (ChSpecies) e.nextElement();
                if (!s.isEnabled()) result.append("# ");
                result.append(indent).append(s.toInputString());
            }
            if (!balance.equals("disabled")) 
                result.append(indent).append("balance on ").append(balance).append(lf);
            if (!temp.equals(TEMPERATURE)) {
                result.append(indent).append("temperature = ").append(temp).append(" ");
                result.append(temp_unit).append(lf);
            }
	    if (volume_set && !volume.equals("")) {
		result.append(indent).append("volume = ").append(volume).append(" ");
                result.append(volume_unit).append(lf);
            }
	    if (use_density && !density.equals("")) {
		result.append(indent).append("density = ").append(density).append(" ");
                result.append(density_unit).append(lf);
            }
            return (result.length() > 0) ? result.toString() : "";
        }
    } 
}
