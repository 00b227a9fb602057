/*
 * Reads a command script line by line and turns each recognised keyword line into settings,
 * species or other records on one shared ChData object. The constructor registers one handler
 * object per keyword. readScript matches the first word of a line against the handlers' toString
 * names by prefix, then calls the chosen handler's readLine(StringTokenizer) and readName(String)
 * through reflection, and reports failures with ChText.Bummer. All handlers share the reader `in`,
 * the target `data` and the per-line `enabled` flag, and some of them read further lines from `in`
 * themselves. parseScript opens the reader before calling readScript, and in diagram mode it then
 * turns the first two bring items into the X and Y axis variables.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/** Command Parsing Class
  *
  */
public class ChInput {

    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case, and false for every
     * other word or for null, so "jc-popup = yes" turns the option off.
     */
    private boolean getBoolean(String s) { return Boolean.valueOf(s); }

    /**
     * Opened by parseScript, so readScript must not run before it. The main loop and the handlers
     * that read blocks (define, jchess, kinetics, and the nested readScript calls of mix-with and
     * flush-with) all advance this same reader, so after a block the main loop goes on with the
     * line that follows it.
     */
    BufferedReader in;
    /**
     * Holds one instance of each keyword handler. Handlers are found only by the text their
     * toString returns, so two handlers whose names share a typed prefix make that prefix
     * ambiguous.
     */
    Vector KwClasses;
    private ChData data;
    /**
     * Set to true for each line readScript reads, and to false for a commented line that is still
     * parsed. Handlers pass it into the records they create, so a commented entry is kept but
     * marked as disabled. A nested readScript resets it line by line as well.
     */
    private boolean enabled;

    /** Parser constructor
      */
    ChInput(ChData d) {
        data = d;
        KwClasses = new Vector();
        // The order of this list does not change which handler is chosen, because a line is acted
        // on only when exactly one name matches.
        KwClasses.addElement(new pH());            // add keywords classes in the vector
        KwClasses.addElement(new pe());
        KwClasses.addElement(new Eh());
        KwClasses.addElement(new Total());
        KwClasses.addElement(new Aqueous());
        KwClasses.addElement(new Activity());
        KwClasses.addElement(new Conc());
        KwClasses.addElement(new Fug());
        KwClasses.addElement(new Balance());
        KwClasses.addElement(new Result());
        KwClasses.addElement(new Resume());
        KwClasses.addElement(new Output());
        KwClasses.addElement(new Database());
        KwClasses.addElement(new Density());
        KwClasses.addElement(new Temp());
        KwClasses.addElement(new Mineral());
        KwClasses.addElement(new Colloid());
        KwClasses.addElement(new Organic());
        KwClasses.addElement(new Precip());
        KwClasses.addElement(new Dissol());
        KwClasses.addElement(new Exclude());
        KwClasses.addElement(new Include());
        KwClasses.addElement(new Free());
        KwClasses.addElement(new Fix());
        KwClasses.addElement(new Bring());
        KwClasses.addElement(new Select());
        KwClasses.addElement(new Flush());
        KwClasses.addElement(new Mix());
        KwClasses.addElement(new Elect());
        KwClasses.addElement(new Redox());
        KwClasses.addElement(new ActCorr());
        KwClasses.addElement(new Volume());
        KwClasses.addElement(new Samples());
        KwClasses.addElement(new SolActCorr());
        KwClasses.addElement(new Report());
        KwClasses.addElement(new Interface());
        KwClasses.addElement(new Precision());
        KwClasses.addElement(new Maxit());
        KwClasses.addElement(new LogK());
        KwClasses.addElement(new Time());
        KwClasses.addElement(new Kinetics());
        KwClasses.addElement(new Verbose());
        KwClasses.addElement(new JChess());
        KwClasses.addElement(new Diagram());
        KwClasses.addElement(new PiperFile());
        KwClasses.addElement(new PiperDiag());
        KwClasses.addElement(new Define());
        KwClasses.addElement(new WaterStability());
        KwClasses.addElement(new Kd());
    }

    /** Scripts analyser method
      */
    void readScript() {
        String buffer;
        // Holds the matched handler. It keeps its value from earlier lines, but it is used only
        // after the current line has produced exactly one match, which reassigns it.
        Object o = null;
        try {
            // Reading stops at the end of the file or at a line whose first word is "}". The "}"
            // exit is how the nested calls made by mix-with and flush-with hand control back to
            // their handler.
            while ((buffer=in.readLine())!=null) {
                enabled = true;
                String s = buffer.trim();
                // Blank lines are skipped before any parsing.
                if (s.length()==0) continue;
                // A commented line is parsed only when the text after '#' starts with one of the
                // listed prefixes. For example, "# tot Na+ = 1" is read as a disabled
                // total-concentration entry, while "# temp = 30" is skipped. The prefixes are
                // case-sensitive, so "# Total ..." is skipped too.
                if (s.startsWith("#")) { // commented line: only some keywords are read, as disabled
                    s = s.substring(1).trim();
                    if (s.length()==0) continue;
                    if (s.startsWith("tot") ||
                        s.startsWith("conc") ||
                        s.startsWith("pH") ||
                        s.startsWith("Eh") ||
                        s.startsWith("act") ||
                        s.startsWith("min") ||
                        s.startsWith("col") ||
                        s.startsWith("Kd") ||
                        s.startsWith("org") ||
                        s.startsWith("pe") ||
                        s.startsWith("fug") ||
                        s.startsWith("aq") ||
                        s.startsWith("bring") ||
                        s.startsWith("def") ||
                        s.startsWith("kin") ||
                        s.startsWith("select")) enabled = false;
                    else continue;
                }
                String sold;
                // A trailing backslash joins the next line, trimmed, onto the current one, and
                // this repeats while the joined text still ends with a backslash. If the file ends
                // during a continuation, readLine returns null and the resulting exception ends
                // the whole read through the outer catch.
                while (s.endsWith("\\")) { // concatenate splitted lines
                    sold = s.substring(0,s.length()-1);
                    s = sold + in.readLine().trim();
                }

                boolean ok;
                String dummy="";
                // Space, tab and comma separate tokens, but '=' does not. "tot Na+ = 1" gives the
                // four tokens tot, Na+, =, 1, whereas "tot Na+=1" gives tot and Na+=1. A line made
                // only of separators has no token, and nextToken then throws, which ends the read.
                StringTokenizer t = new StringTokenizer(s," \t,");
                String keyword = t.nextToken();
                // A lone "}" closes the block that a nested call is reading. At top level it ends
                // the script.
                if (keyword.equals("}")) break;
                // Only the part before the first '.' must match. Without a '.', or with a '.' in
                // front, the whole word must match. For example, "tot." gives limit 3.
                int limit = keyword.indexOf('.');
                if (limit <= 0) limit = keyword.length();
                int occurences = 0;
                for (Enumeration e = KwClasses.elements() ; e.hasMoreElements();) {
                    Object candidate = e.nextElement();
                    dummy = candidate.toString();
                    // n is capped at the name's length, so a word longer than a handler name can
                    // never match it: j stays at or below n, which is less than limit.
                    int n = limit;
                    if (n>dummy.length()) n = dummy.length();
                    int j = 0;
                    while (j<n && keyword.charAt(j)==dummy.charAt(j)) j++;
                    // A match means the first limit characters of the word are a prefix of the
                    // handler name. "temp" matches only "temperature", while "pre" matches both
                    // "precipitation" and "precision", so that line is reported as needing a
                    // fuller spelling.
                    if (j==limit) {
                       occurences++;
                       o = candidate;
                    }
                }
                // With no match or with several matches, the line is reported and skipped, and
                // reading goes on with the next line.
                if (occurences!=1) {
                    if (occurences >1) ChText.Bummer("You must complete the spelling of keyword "+keyword);
                    else ChText.Bummer("Unrecognized keyword "+keyword);
                    continue;
                }
                Class[] ToFind = new Class[1];
                Object[] ArgsToUse = new Object[1];
                // t.getClass() is StringTokenizer, so this looks for a readLine declared on the
                // handler class itself with exactly that parameter. The tokenizer has already used
                // up the keyword, so the handler sees only the tokens that follow it.
                ToFind[0] = t.getClass();
                ArgsToUse[0] = t;
                try {
                    Method m = o.getClass().getDeclaredMethod("readLine",ToFind);
                    // Any result other than the Boolean.FALSE constant counts as success. The
                    // handlers return the TRUE and FALSE constants, so this identity check works
                    // for them. An exception thrown inside a handler reaches the outer catch
                    // wrapped by invoke and stops reading the rest of the file.
                    ok = (m.invoke(o,ArgsToUse)==Boolean.FALSE ? false : true);
                } catch (NoSuchMethodException sme) {ok = true; }
                if (!ok)
                    ChText.Bummer("Syntax error occured for this line:\n   "+s);
                // readName receives the whole joined line, keyword included, so the filename
                // handlers can cut out the text after '='. Each handler shown declares only one of
                // the two methods, so only one call does any work.
                ToFind[0] = s.getClass();
                ArgsToUse[0] = s;
                try {
                    Method m = o.getClass().getDeclaredMethod("readName",ToFind);
                    ok = (m.invoke(o,ArgsToUse)==Boolean.FALSE ? false : true);
                } catch (NoSuchMethodException sme) {ok = true; }
                if (!ok)
                    ChText.Bummer("Syntax error occured for this line:\n   "+s);
            }
        } catch (Exception e) {
            // This message names the script file stored in data. parseScript stores it before
            // reading, and the same message appears when a nested call or a handler throws, not
            // only when reading the file fails.
            ChText.Oops("Something's wrong: can't read from file\n"+data.getScriptFile());
        }
    }

    /** Scripts parsing method
      * @param f the File to parse
      */
    public void parseScript(File f) {
        // The model is reset before reading, so only a diagram line in this script switches it to
        // DIAGRAM.
        data.setModel(ChData.SPECIATION);
        try {
            in = new BufferedReader(new FileReader(f));
            // Stored before readScript so that readScript's error message can name the file.
            data.setScriptFile(f.toString());
            readScript();
            in.close();
        } catch (IOException e) {
            ChText.Oops("Something's wrong: can't read from file\n"+f.toString());
        }

        // In diagram mode, bring items are not kept as reactions. Instead, the first two items set
        // the axis variables.
        if (data.isModel(ChData.DIAGRAM)) {

            // order counts the bring items examined, not the ones matched. The loop looks at no
            // more than two items, so the first item is always the X candidate and the second the
            // Y candidate, even if the first matches no species.
            int order = 0;
            data.setSolutionType(ChData.MAIN_SOLUTION);
            Vector v = data.getSpecies();
            ChBring b;
            for (Enumeration e = data.Vbring.elements() ; e.hasMoreElements() && order<=1 ;order++) {
                b = (ChBring) e.nextElement();
                for (Enumeration em = v.elements() ; em.hasMoreElements() ;) {
                    ChSpecies species = (ChSpecies) em.nextElement();
                    // The bring item is compared with each species through ChBring's equals. The
                    // first species for which it returns true takes the bring target value and
                    // becomes the axis variable.
                    if (b.equals(species)) {
                        species.to = b.to;
                        if (order==0) data.setAxisVariable(ChData.X_AXIS,species);
                        else if (order==1) data.setAxisVariable(ChData.Y_AXIS,species);
                        // The break right after this removal stops the enumeration over v, which
                        // the removal has just changed.
                        v.removeElement(species);
                        break;
                    }
                }
            }
            // Every bring item is dropped afterwards, including any beyond the first two and any
            // that matched no species.
            data.Vbring.removeAllElements();
        }
    }

    /** Main method
      */
    public static void main(String[] Argv) throws Exception {
        // The first command-line argument is the script path, and any further arguments are
        // ignored.
        if (Argv.length > 0) {
               File f = new File(Argv[0]);
               if (f.exists() && f.canRead()) {
                   System.out.print("- reading "+f.toString()+"...");
                   // A stand-alone ChData is built with a null argument, so a script can be parsed
                   // and its collected settings printed without the rest of the program.
                   ChData d = new ChData(null);
                   new ChDatabase(d); // define uses the database lists, kinetics the units
                   new ChUnits();
                   d.setScriptFile(f.toString());
                   ChInput i = new ChInput(d);
                   i.parseScript(f);
                   System.out.println("done");
                   // The parse result is shown through ChData's toString, after which the process
                   // exits with status 0.
                   System.out.print(i.data.toString());
                   System.exit(0);
               } else System.out.println("Can't read "+f.toString());
        } else System.out.println("Specify a CHESS input script on the command line");
    }

    // ----------- from here on, keywords classes ----------------------------------------------------------------------------------------------------------------

    private class LogK {
        /**
         * Accepts any logK line and records nothing. Returning TRUE keeps such lines from being
         * reported as syntax errors.
         */
        public Boolean readLine(StringTokenizer t) {
            return Boolean.TRUE;
        }
        public String toString() {return "logK";};
    }

    private class Define {
        /**
         * Expects "define <specifier> <name> {". ChDatabase.parseSpecies reads the block that
         * follows from the shared reader, and the finished species is then handed to data. A
         * missing part, or a fourth token other than "{", returns FALSE without reading the block,
         * and any tokens after "{" are ignored.
         */
        public Boolean readLine(StringTokenizer t) {  //  define
            if (t.hasMoreTokens()) {
                ChSpecies definedSpecies = new ChSpecies(enabled);
                definedSpecies.setSpecifier(t.nextToken());
                // The context index is looked up from the specifier text alone, before the name is
                // read.
                definedSpecies.setContextIndex(ChDatabase.findContext(definedSpecies.getSpecifier()));

                if (t.hasMoreTokens()) {
                    definedSpecies.setName(t.nextToken()); // name
                    if (t.hasMoreTokens()) {
                        String s = t.nextToken();
                        if (s.equals("{")) { // this is the initial brace only, no need to keep it
                            // enabled is passed on, so a block started by a commented "# define
                            // ..." line is parsed as disabled.
                            ChDatabase.parseSpecies(in,definedSpecies,enabled);
                            data.setDefine(definedSpecies);
                            return Boolean.TRUE;
                        }
                    }
                }
            }
            return Boolean.FALSE;
        }
        public String toString() {return "define";}
    }

    private class JChess {
        /**
         * Needs at least one token after the keyword, but that token is not checked; the block is
         * assumed to be opened on this line. The following lines are collected until the braces
         * balance, and blank lines and '#' lines are skipped whatever the enabled state.
         */
        public Boolean readLine(StringTokenizer t) { // jchess
           if (t.hasMoreTokens()) {
               StringBuffer jplotCmd = new StringBuffer(1000);
               // Starts at 1 to count the brace opened on the jchess line.
               int open = 1;
               String keyword = t.nextToken();
               String buffer;
               try {
                   while ((buffer=in.readLine())!=null) {
                       String s = buffer.trim();
                       if (s.length()==0 || s.startsWith("#")) continue;
                       String sold;
                       while (s.endsWith("\\")) { // concatenate splitted lines
                           sold = s.substring(0,s.length()-1);
                           s = sold + in.readLine().trim();
                       }
                       if (s.startsWith("jc")) {
                           // '=' is also a separator here, so "jc-popup = true" and
                           // "jc-popup=true" both give the tokens jc-popup and true. A "jc" line
                           // that is neither popup nor save is ignored.
                           StringTokenizer u = new StringTokenizer(s,"= \t,");
                           keyword = u.nextToken();
                           // a setting without its value is reported and skipped, and the block read on
                           try {
                           if (keyword.startsWith("jc-popup")) data.popupJPlot(getBoolean(u.nextToken()));
                           else if (keyword.startsWith("jc-save")) data.saveJPlot(getBoolean(u.nextToken()));
                           } catch (NoSuchElementException e) { ChText.Bummer("Syntax error occured for this line:\n   "+s); }
                       } else { // JPlot command line
                           // Each line is stored with ';' after it, and lines that open or close
                           // braces are kept as well. For example, "plot {", "x = 1", "}", "}"
                           // give open counts 2, 2, 1, 0 and the stored text "plot {;x = 1;};};".
                           jplotCmd.append(s).append(";");
                           // Only a line ending in "{" opens and only a line that is exactly "}"
                           // closes, so a line such as "} else {" counts as one opening.
                           if (s.endsWith("{")) open++;
                           else if (s.equals("}")) open--;
                           if (open==0) {
                               data.jplotScript = jplotCmd.toString();
                               // break here from loop
                               break;
                           }
                       }
                   }
               } catch (Exception e) {}
               return Boolean.TRUE;
           }
           return Boolean.FALSE;
       }
       public String toString() {return "jchess";};
    }

    private class Kinetics {
        /**
         * The first token after the keyword is skipped without being checked, and the second names
         * the kinetic species. The third token then chooses between "rate" with its values on the
         * same line and "{" for a block. Any other third token, or a line with fewer tokens,
         * returns FALSE.
         */
        public Boolean readLine(StringTokenizer t) { // kinetics
            if (t.hasMoreTokens()) {
                t.nextToken();
                if (t.hasMoreTokens()) {
                    ChKineticSpecies kinSpecies = new ChKineticSpecies(enabled, t.nextToken());
                    if (t.hasMoreTokens()) {
                        String what = t.nextToken();
                        if (what.equals("rate")) { // rate given on the same line
                            // Skips the token after "rate", which is expected to be '='. In this
                            // same-line form, missing tokens throw straight out of readLine and
                            // end the read.
                            t.nextToken();
                            String rate = t.nextToken();
                            String unit = t.hasMoreTokens() ? t.nextToken() : "";
                            // A unit word of "at" means that no unit was given and a temperature
                            // follows. For example, "rate = 1e-9 at 25 C" gives a rate of 1e-9
                            // with unit "" and a temperature of 25 in C.
                            kinSpecies.setRate(rate, unit.equals("at") ? "" : unit);
                            // && binds tighter than ||, so the next token is consumed only when
                            // the unit was not "at". A word after the unit other than "at" is used
                            // up and ignored.
                            if (unit.equals("at") || t.hasMoreTokens() && t.nextToken().equals("at")) {
                                String temp = t.nextToken();
                                if (t.hasMoreTokens()) kinSpecies.setRateTemp(temp, t.nextToken());
                                else kinSpecies.setRateTemp(temp, "");
                            }
                            data.setKineticSpecies(kinSpecies);
                            return Boolean.TRUE;
                        }
                        // In the block, sub-keywords are recognised by prefix (ra, nu, ov or sat, po,
                        // ar, proc, law) and unknown lines are ignored. The species is stored only
                        // when the closing "}" is read.
                        if (what.equals("{")) { // block of kinetic parameters
                            String buffer;
                            try {
                                while ((buffer=in.readLine())!=null) {
                                    String s = buffer.trim();
                                    if (s.length()==0) continue;
                                    // Inside a block from a commented "# kinetics" line, lines
                                    // with or without '#' are parsed alike, so the whole commented
                                    // block becomes part of the disabled species.
                                    if (s.startsWith("#")) {
                                        // commented lines are only read inside a disabled block
                                        if (enabled) continue;
                                        s = s.substring(1).trim();
                                        if (s.length()==0) continue;
                                    }
                                    String sold;
                                    while (s.endsWith("\\")) { // concatenate splitted lines
                                        sold = s.substring(0,s.length()-1);
                                        s = sold + in.readLine().trim();
                                    }
                                    // '=' is not a separator here, so each sub-line has one token
                                    // skipped between its sub-keyword and its value, which is
                                    // expected to be '='.
                                    StringTokenizer u = new StringTokenizer(s," \t,");
                                    String keyword = u.nextToken();
                                    if (keyword.equals("}")) {
                                        data.setKineticSpecies(kinSpecies);
                                        return Boolean.TRUE;
                                    }
                                    // a sub-line without its value is reported and skipped, and the block read on
                                    try {
                                    // Same rate, unit and "at" logic as the same-line form, here
                                    // applied to a line inside the block.
                                    if (keyword.startsWith("ra")) {
                                        u.nextToken();
                                        String value = u.nextToken();
                                        String unit = u.hasMoreTokens() ? u.nextToken() : "";
                                        kinSpecies.setRate(value, unit.equals("at") ? "" : unit);
                                        if (unit.equals("at") || u.hasMoreTokens() && u.nextToken().equals("at")) {
                                            String temp = u.nextToken();
                                            if (u.hasMoreTokens()) kinSpecies.setRateTemp(temp, u.nextToken());
                                            else kinSpecies.setRateTemp(temp, "");
                                        }
                                    } else if (keyword.startsWith("nu")) {
                                        u.nextToken();
                                        String value = u.nextToken();
                                        if (u.hasMoreTokens()) kinSpecies.setNucleus(value, u.nextToken());
                                        else kinSpecies.setNucleus(value, "");
                                    } else if (keyword.startsWith("ov") || keyword.startsWith("sat")) {
                                        u.nextToken();
                                        kinSpecies.setOversat(u.nextToken());
                                    } else if (keyword.startsWith("po")) {
                                        u.nextToken();
                                        String value = u.nextToken();
                                        // power takes two values with one skipped word between
                                        // them: the fourth token after the keyword is the first
                                        // value and the sixth is the second.
                                        u.nextToken();
                                        kinSpecies.setPower(value, u.nextToken());
                                    } else if (keyword.startsWith("ar")) {
                                        u.nextToken();
                                        String value = u.nextToken();
                                        if (u.hasMoreTokens()) kinSpecies.setArrhenius(value, u.nextToken());
                                        else kinSpecies.setArrhenius(value, "");
                                    } else if (keyword.startsWith("proc")) {
                                        u.nextToken();
                                        kinSpecies.setProcess(u.nextToken());
                                    } else if (keyword.startsWith("law")) {
                                        u.nextToken();
                                        kinSpecies.setLaw(u.nextToken());
                                    }
                                    } catch (NoSuchElementException e) { ChText.Bummer("Syntax error occured for this line:\n   "+s); }
                                }
                            } catch (Exception e) {}
                            // If the file ends inside the block, the species is never stored, yet
                            // TRUE is returned.
                            return Boolean.TRUE;
                        }
                    }
                }
            }
            return Boolean.FALSE;
        }
        public String toString() {return "kinetics";};
    }

    private class pH {
        /**
         * Accepts exactly "pH <token> <value>". The middle token is not checked to be '=', and a
         * fourth token fails the line without storing anything.
         */
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                t.nextToken();
                if (t.hasMoreTokens()) {
                    String pH = t.nextToken();
                    if (t.hasMoreTokens()) return Boolean.FALSE;
                    else {
                        data.setSpecies(new ChSpecies(enabled, ChDatabase.VARIABLES, "", "pH", pH, ""));
                        return Boolean.TRUE;
                    }
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "pH";};
    }

    private class pe {
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                if (t.hasMoreTokens()) {
                    t.nextToken();
                    if (t.hasMoreTokens()) {
                        String pe = t.nextToken();
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                        // Besides storing pe as a variable, this turns redox on globally.
                        data.setSpecies(new ChSpecies(enabled, ChDatabase.VARIABLES, "", "pe", pe, ""));
                        data.setRedox(true);
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "pe";};
    }

    private class Eh {
        /**
         * Takes a value and an optional unit, so "Eh = 0.2 V" stores 0.2 with unit V. It also
         * turns redox on globally.
         */
        public Boolean readLine(StringTokenizer t) {
            String unit = "";
            if (t.hasMoreTokens()) {
                if (t.hasMoreTokens()) {
                    t.nextToken();
                    if (t.hasMoreTokens()) {
                        String value = t.nextToken();
                        if (t.hasMoreTokens()) {
                            unit = t.nextToken();
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                        }
                        data.setSpecies(new ChSpecies(enabled, ChDatabase.VARIABLES, "", "Eh", value, unit));
                        data.setRedox(true);
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "Eh";};
    }

    private class Diagram {
        /**
         * The diagram variable is stored and the model switched to DIAGRAM before the optional
         * third word is checked. A line that then fails on that word has still changed the model,
         * and parseScript will treat the run as a diagram.
         */
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                t.nextToken();
                if (t.hasMoreTokens()) {
                    ChSpecies s = new ChSpecies(t.nextToken());
                    data.setDiagramVariable(s);
                    data.setModel(ChData.DIAGRAM);
                    if (t.hasMoreTokens()) {
                        String state = t.nextToken(); // unpurified
                        // Only a word starting with "unp" is accepted, and it turns purification
                        // off. Any other word fails the line.
                        if (state.startsWith("unp")) data.setPurify(false);
                        else return Boolean.FALSE;
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                    }
                    return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "diagram";};
    }

    private class PiperFile {
        public Boolean readName(String s) { // piper-filename
            // Keeps the trimmed text after the first '='. Without any '=', indexOf gives -1, so
            // the start index becomes 0 and the whole line, keyword included, is stored.
            data.setPiperFile(s.substring(s.indexOf('=')+1,s.length()).trim());
            return Boolean.TRUE;
        }
        public String toString() {return "piper-filename";};
    }

    private class PiperDiag {
        public Boolean readLine(StringTokenizer t) {
            // The first token after the keyword is skipped. Each later word adds a solution by
            // prefix (main, sec, react), and words with none of these prefixes are ignored.
            if (t.hasMoreTokens()) {
                String s = t.nextToken();
                boolean main = false;
                boolean sec = false;
                boolean react = false;
                while (t.hasMoreTokens()) {
                    s = t.nextToken();
                    if (s.startsWith("main")) main = true;
                    else if (s.startsWith("sec")) sec = true;
                    else if (s.startsWith("react")) react = true;
                }
                // The selection is always passed on. The piper flag is only switched on when at
                // least one solution was named, and it is never switched off here.
                data.piperSolution(main,sec,react);
                if (main || sec || react) data.piper(true);
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "piper-diagram";};
    }

    private class Balance {
        public Boolean readLine(StringTokenizer t) {
            // Needs exactly two tokens, the first of which is not checked. The value is stored
            // before the check for extra tokens, so a line with a third token is reported but
            // still changes the balance setting. Samples, interface-model and both activity models
            // behave the same way.
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens()) {
                    data.setBalance(t.nextToken());
                    if (t.hasMoreTokens()) return Boolean.FALSE;
                    else return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "balance";};
    }

    private class Density {
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                // The token after the keyword must be exactly '='. If nothing follows '=',
                // nextToken throws and the read of the whole script ends.
                if (what.equals("=")) {
                    String unit = "";
                    String rho = t.nextToken();
                    if (t.hasMoreTokens()) {
                        unit = t.nextToken();
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                    }
                    data.setDensity(rho,unit);
                    data.setUseDensity(true); // ChData writes the density only when it is used
                    return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "density";};
    }

    private class Database {
        public Boolean readName(String s) {
            // The filename lies between the first '=' and the first ','. For example,
            // "database-filename = my.tdb, x" stores "my.tdb" and turns sloppy mode on. Without a
            // comma, the filename runs to the end of the line.
            int n = s.indexOf('=');
            int m = s.indexOf(',');
            if (m<0) m = s.length();
            else data.setSloppy(true);
            data.setDatabaseFile(s.substring(n+1,m).trim());
            return Boolean.TRUE;
        }
        public String toString() {return "database-filename";};
    }

    private class Output {
        public Boolean readName(String s) { // output-filename
            // Same '=' rule as piper-filename: without an '=', the whole line becomes the
            // filename.
            data.setReportFile(s.substring(s.indexOf('=')+1,s.length()).trim());
            return Boolean.TRUE;
        }
        public String toString() {return "output-filename";};
    }

    private class Resume {
        public Boolean readName(String s) { // resume
            // Storing a resume file also turns resume mode on. The same '=' rule applies.
            data.setResumeFile(s.substring(s.indexOf('=')+1,s.length()).trim());
            data.setResume(true);
            return Boolean.TRUE;
        }
        public String toString() {return "resume";};
    }

    private class Result {
        public Boolean readName(String s) { // path-filename
            data.setResultFile(s.substring(s.indexOf('=')+1,s.length()).trim());
            return Boolean.TRUE;
        }
        public String toString() {return "path-filename";};
    }

    private class Interface {
        public Boolean readLine(StringTokenizer t) { // interface-model
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens()) {
                    data.setInterfaceModel(t.nextToken());
                    if (t.hasMoreTokens()) return Boolean.FALSE;
                    else return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "interface-model";};
    }

    private class Elect {
        public Boolean readLine(StringTokenizer t) { // electrostatics
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                // The second token names the electrostatic model, and the first token is not
                // checked.
                if (t.hasMoreTokens())  data.setElectrostatics(t.nextToken());
                else return Boolean.FALSE;
                // "capacitance = C" may follow the model
                if (t.countTokens() == 3 && t.nextToken().startsWith("cap") && t.nextToken().equals("=")) data.setCapacitance(t.nextToken());
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "electrostatics";};
    }

    private class Redox {
        public Boolean readLine(StringTokenizer t) { // redox
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens()) {
                    // A verb other than enabled, on, disabled or off changes nothing. The line
                    // then succeeds only if no tokens follow it.
                    String verb = t.nextToken();
                    if (verb.equals("enabled") || verb.equals("on")) { // enabled
                        data.setRedox(true);
                        // Any word starting with 'u' introduces a couple, which is stored as the
                        // next two tokens joined as ChDatabase lists couples. "u A B" gives "A, B".
                        if (t.hasMoreTokens() && t.nextToken().startsWith("u")) { // using
                            data.setRedoxCouple(t.nextToken() + ", " + t.nextToken());
                        }
                    }
                    if (verb.equals("disabled")|| verb.equals("off")) { // disabled
                        // After "disabled" or "off", the word "of" lists elements one by one and
                        // leaves the global redox flag as it was. Any other word, or none, turns
                        // redox off. That word is then consumed, so "redox off now" succeeds.
                        what = t.hasMoreTokens() ? t.nextToken() : ""; // of
                        if (what.equals("of")) { // of
                            while (t.hasMoreTokens()) {
                                data.setRedoxDisabledOf(t.nextToken());
                            }
                        } else data.setRedox(false);
                    }
                    if (t.hasMoreTokens()) return Boolean.FALSE;
                    else return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "redox";};
    }

    private class SolActCorr {
        public Boolean readLine(StringTokenizer t) { // solvent-activity-model
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens())  data.setSolventActivityModel(t.nextToken());
                else return Boolean.FALSE;
                if (t.hasMoreTokens()) return Boolean.FALSE;
                else return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "solvent-activity-model";};
    }

    private class ActCorr {
        public Boolean readLine(StringTokenizer t) { // correction-model
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens())  data.setActivityModel(t.nextToken());
                else return Boolean.FALSE;
                if (t.hasMoreTokens()) return Boolean.FALSE;
                else return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "correction-model";};
    }

    private class Mix {
        public Boolean readLine(StringTokenizer t) { // mix-with
            // The first token must be "mobile-fraction" or "{". Otherwise the solution type is put
            // back and the line fails, and a bare "mix-with" throws and ends the read.
            String what = t.nextToken();
            data.setSolutionType(ChData.MIX_SOLUTION);
            if (what.equals("mobile-fraction")) data.setMobileFraction(true);
            else if (!what.equals("{")) { data.setSolutionType(ChData.MAIN_SOLUTION); return Boolean.FALSE; }
            // The nested readScript reads the block up to its closing "}" line while the solution
            // type is still MIX_SOLUTION. The type is only reset to MAIN_SOLUTION after the nested
            // call returns.
            data.setReactionModel(ChData.MIX);
            readScript();
            data.setSolutionType(ChData.MAIN_SOLUTION);
            return Boolean.TRUE;
        }
        public String toString() {return "mix-with";};
    }

    private class Flush {
        public Boolean readLine(StringTokenizer t) { //  flush-with
            // Works like mix-with, with the flush solution type and the FLUSH reaction model.
            String what = t.nextToken();
            data.setSolutionType(ChData.FLUSH_SOLUTION);
            if (what.equals("mobile-fraction")) data.setMobileFraction(true);
            else if (!what.equals("{")) { data.setSolutionType(ChData.MAIN_SOLUTION); return Boolean.FALSE; }
            data.setReactionModel(ChData.FLUSH);
            readScript();
            data.setSolutionType(ChData.MAIN_SOLUTION);
            return Boolean.TRUE;
        }
        public String toString() {return "flush-with";};
    }

    private class Select {
        public Boolean readLine(StringTokenizer t) { // select
            // Collects every token except "in" and the word after it. That word becomes the
            // fraction applied to every item on the line, including items written before "in".
            // "in" as the last token fails the line, while an empty select line adds nothing and
            // succeeds.
            Vector v = new Vector();
            String fraction = "";
                   while (t.hasMoreTokens()) {
                       String s = t.nextToken();
                       if (s.equals("in")) { //  in
                           if (t.hasMoreTokens()) fraction = t.nextToken();
                           else return Boolean.FALSE;
                       } else v.addElement(s);
                  }
            String item;
            for (Enumeration e = v.elements() ; e.hasMoreElements() ;) { // "treat" braces
                item = (String) e.nextElement();
                // Only tokens ending in "}" are rewritten, and the text between the first "{" and
                // the first "}" is kept. For example, "SI{Calcite}" becomes "sat. index of
                // Calcite" and "aq{Ca++}" becomes "aqueous fraction of Ca++". The prefix checks
                // are case-sensitive, and unmatched prefixes keep the token as typed.
                if (item.endsWith("}")) {
                    String added = item.substring(item.indexOf("{")+1,item.indexOf("}"));
                    if (item.startsWith("SI")) item = "sat. index of "+added;
                    else if (item.startsWith("aq")) item = "aqueous fraction of "+added;
                    else if (item.startsWith("min")) item = "mineral fraction of "+added;
                    else if (item.startsWith("col")) item = "colloidal fraction of "+added;
                    else if (item.startsWith("org")) item = "organic fraction of "+added;
                    else if (item.startsWith("fix")) item = "fixed fraction of "+added;
                    else if (item.startsWith("gas")) item = "gaseous fraction of "+added;
                    else if (item.startsWith("pot")) item = "surface potential of "+added;
                    else if (item.startsWith("ch")) item = "surface charge of "+added;
                }
                data.addSelectItem(new ChSelect(enabled,item,fraction));
            }
            return Boolean.TRUE;
        }
        public String toString() {return "select";};
    }

    private class Bring {
        /**
         * Fields of the single Bring instance that every bring line reuses. name and to are always
         * set before a record is made, but unit must be reset for each line.
         */
        String name;
        String to;
        String unit = "";
        /**
         * Accepts "bring <name> to <value> [unit] [log...]". For example, "bring pH to 8" creates
         * a ChBring for "pH" with target "8" and unit "". A word starting with "log" sets the
         * global log flag, whether it comes directly after the value or after the unit.
         */
        public Boolean readLine(StringTokenizer t) { // bring..to
            unit = ""; // a line without a unit keeps none from the line before
            if (t.hasMoreTokens()) name =  t.nextToken();
            else return Boolean.FALSE;
            String command; // to
            if (t.hasMoreTokens()) {
                command = t.nextToken();
                if (command.equals("to")) { // to
                    if (t.hasMoreTokens()) {
                        to = t.nextToken();
                        if (t.hasMoreTokens()) {
                             String s = t.nextToken();
                             if (s.startsWith("log")) data.setLogBring(true);
                             else {
                                  unit = s;
                                  if (t.hasMoreTokens()) { //  log
                                       if (!(t.nextToken().startsWith("log"))) return Boolean.FALSE;
                                       else data.setLogBring(true);
                                       if (t.hasMoreTokens()) return Boolean.FALSE;
                                  }
                             }
                        }
                        // Each successful bring line adds an item and sets the reaction model to
                        // BRING. The -1 arguments are passed to ChBring as given.
                        data.setBringItem(new ChBring(enabled,-1,-1,name,to,unit));
                        data.setReactionModel(ChData.BRING);
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "bring";};
    }

    private class Fix {
        public Boolean readLine(StringTokenizer t) { // fix
            // Every remaining token is added as a fix species, and at least one token is required.
            // The free, include and exclude handlers below follow the same pattern.
            if (t.hasMoreTokens()) {
                while (t.hasMoreTokens()) data.addFixSpecies(t.nextToken());
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "fix";};
    }

    private class Free {
        public Boolean readLine(StringTokenizer t) { // free
            if (t.hasMoreTokens()) {
                while (t.hasMoreTokens()) data.addFreeSpecies(t.nextToken());
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "free";};
    }

    private class Include {
        public Boolean readLine(StringTokenizer t) { // include
            if (t.hasMoreTokens()) {
                while (t.hasMoreTokens()) data.addIncludeSpecies(t.nextToken());
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "include";};
    }

    private class Exclude {
        public Boolean readLine(StringTokenizer t) { // exclude
            if (t.hasMoreTokens()) {
                while (t.hasMoreTokens()) data.addExcludeSpecies(t.nextToken());
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "exclude";};
    }

    private class Dissol {
        /**
         * The first token is not checked. The second must be exactly "enabled" or "disabled" and
         * sets the global dissolution flag. An optional "for" or "of" then lists species, and any
         * other word there fails the line after the flag has already been set.
         */
        public Boolean readLine(StringTokenizer t) { // dissolution .. of
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens()) {
                    String state = t.nextToken();
                    if (state.equals("disabled")) data.setDissol(false);
                    else if (state.equals("enabled")) data.setDissol(true);
                    else return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        state = t.nextToken();
                        if (state.equals("for") || state.equals("of")) {
                            while (t.hasMoreTokens()) data.addDissolSpecies(t.nextToken());
                        } else return Boolean.FALSE;
                    }
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
            return Boolean.TRUE;
        }
        public String toString() {return "dissolution";};
    }

    private class Precip {
        /**
         * Same layout and rules as dissolution, applied to the precipitation flag and species
         * list.
         */
        public Boolean readLine(StringTokenizer t) { // precipitation .. of
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens()) {
                    String state = t.nextToken();
                    if (state.equals("disabled")) data.setPrecip(false);
                    else if (state.equals("enabled")) data.setPrecip(true);
                    else return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        state = t.nextToken();
                        if (state.equals("for") || state.equals("of")) {
                            while (t.hasMoreTokens()) data.addPrecipSpecies(t.nextToken());
                        } else return Boolean.FALSE;
                    }
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
            return Boolean.TRUE;
        }
        public String toString() {return "precipitation";};
    }

    private class Kd {
        /**
         * Expects five tokens after the keyword: an unchecked word, the species, an unchecked
         * word, the value and nothing more. A sixth token fails the line before the entry is
         * stored.
         */
        public Boolean readLine(StringTokenizer t) {    // Kd
            if (t.hasMoreTokens()) {
                t.nextToken();
                if (t.hasMoreTokens()) {
                    String species = t.nextToken();
                    if (t.hasMoreTokens()) {
                        t.nextToken();
                        if (t.hasMoreTokens()) {
                            ChKd kd = new ChKd(species,t.nextToken());
                            kd.enabled = enabled;
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                            data.setKd(kd);
                            return Boolean.TRUE;
                        } else return Boolean.FALSE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "Kd";};
    }

    private class Fug {
        /**
         * Accepts "fugacity <id> = <value>" with the '=' checked and no unit. The value is stored
         * as a gas species with the type "fugacity".
         */
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                String id = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String value = t.nextToken();
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                        else {
                            data.setSpecies(new ChSpecies(enabled, ChDatabase.GASES, "fugacity", id, value, ""));
                            return Boolean.TRUE;
                        }
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "fugacity";};
    }

    private class WaterStability {
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                t.nextToken();
                if (t.hasMoreTokens()) {
                    String what = t.nextToken();
                    // "enabled" or any word starting with "op" selects opaque limits, and a word
                    // starting with "tr" selects transparent ones. Any other word, "disabled"
                    // included, selects no limits.
                    if (what.equals("enabled") || what.startsWith("op")) data.setWaterStability(ChData.OPAQUE_LIMITS);
                    else if (what.startsWith("tr")) data.setWaterStability(ChData.TRANS_LIMITS);
                    else data.setWaterStability(ChData.NO_LIMITS);
                    if (t.hasMoreTokens()) return Boolean.FALSE;
                    else return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "water-stability-limits";};
    }

    private class Activity {
        /**
         * Accepts "activity <id> = <value>" with nothing after the value. Unlike the other species
         * handlers, it takes no unit.
         */
        public Boolean readLine(StringTokenizer t) {
            if (t.hasMoreTokens()) {
                String id = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String activity = t.nextToken();
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                        data.setSpecies(new ChSpecies(enabled, "activity", id, activity, ""));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "activity";};
    }

    private class Conc {
        /**
         * Accepts "conc <id> = <value> [unit] [surface = <area> [unit]]". For example, "conc X = 1
         * mmol/l surface = 10" gives the unit mmol/l, the area 10 and the default area unit
         * "dm2/mol". Without a surface part, the area and its unit stay "".
         */
        public Boolean readLine(StringTokenizer t) {
            String unit = "";
            String surface_area = "";
            String area_unit = "";
            if (t.hasMoreTokens()) {
                String id = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String value = t.nextToken();
                        if (t.hasMoreTokens()) {
                            String surface = t.nextToken();
                            // The word after the value is taken as the unit unless it is
                            // "surface". In that case the next word is read as a possible
                            // "surface".
                            if (!surface.equals("surface")) {
                                unit = surface;
                                if (t.hasMoreTokens()) surface = t.nextToken();
                            }
                            if (t.hasMoreTokens()) {
                                // Once a surface part is present, its keyword must be exactly
                                // "surface" and must be followed by '='. Otherwise the line fails.
                                if (!surface.equals("surface") || !t.hasMoreTokens()) return Boolean.FALSE;
                                if (!t.nextToken().equals("=")) return Boolean.FALSE;
                                surface_area = t.nextToken();
                                if (t.hasMoreTokens()) {
                                    area_unit = t.nextToken();
                                    if (t.hasMoreTokens()) return Boolean.FALSE;
                                } else area_unit = "dm2/mol";
                            }
                        }
                        data.setSpecies(new ChSpecies(enabled, "concentration", id, value, unit, surface_area, area_unit));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "concentration";};
    }

    private class Total {
        /**
         * Accepts "tot <id> = <value> [unit]" with the '=' checked. A token after the unit fails
         * the line. The aqueous-concentration handler below follows the same pattern.
         */
        public Boolean readLine(StringTokenizer t)  {
            String unit = "";
            if (t.hasMoreTokens()) {
                String id = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String tot = t.nextToken();
                        if (t.hasMoreTokens()) {
                            unit = t.nextToken();
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                        }
                        data.setSpecies(new ChSpecies(enabled, "total", id, tot, unit));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "total-concentration";};
    }

    private class Aqueous {
        public Boolean readLine(StringTokenizer t)  {
            String unit = "";
            if (t.hasMoreTokens()) {
                String tot = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String aqu = t.nextToken();
                        if (t.hasMoreTokens()) {
                            unit = t.nextToken();
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                        }
                        data.setSpecies(new ChSpecies(enabled, "aqueous", tot, aqu, unit));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "aqueous-concentration";};
    }

    private class Mineral {
        public Boolean readLine(StringTokenizer t)  {
            String unit = "";
            String surface_area = "";
            // Unlike concentration, organic and colloid, which default to "dm2/mol" once an area
            // is given, a mineral always carries "m2/mol" unless a unit is written.
            String area_unit = "m2/mol"; // default unit of the surface area is m2/mol
            if (t.hasMoreTokens()) {
                String tot = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String min = t.nextToken();
                        if (t.hasMoreTokens()) {
                            String surface = t.nextToken();
                            // Any word starting with "sur" counts as the surface keyword here, and
                            // the token after it is skipped without checking for '='. If that
                            // skipped token is the last one, reading the area throws and ends the
                            // read.
                            if (!surface.startsWith("sur")) {
                                unit = surface;
                                if (t.hasMoreTokens()) surface = t.nextToken();
                            }
                            if (surface.startsWith("sur")) {
                                if (t.hasMoreTokens()) {
                                    t.nextToken();
                                    surface_area = t.nextToken();
                                    if (t.hasMoreTokens()) area_unit = t.nextToken();
                                }
                                else return Boolean.FALSE;
                            }
                        }
                        data.setSpecies(new ChSpecies(enabled, ChDatabase.MINERALS, "mineral", tot, min, unit, surface_area, area_unit));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "mineral";};
    }

    private class Organic {
        /**
         * Same layout and defaults as the concentration handler, stored under the organics context
         * with the type "organic".
         */
        public Boolean readLine(StringTokenizer t)  {
            String unit = "";
            String surface_area = "";
            String area_unit = "";
            if (t.hasMoreTokens()) {
                String tot = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t. hasMoreTokens()) {
                        String org = t.nextToken();
                        if (t.hasMoreTokens()) {
                            String surface = t.nextToken();
                            if (!surface.equals("surface")) {
                                unit = surface;
                                if (t.hasMoreTokens()) surface = t.nextToken();
                            }
                            if (t.hasMoreTokens()) {
                                if (!surface.equals("surface") || !t.hasMoreTokens()) return Boolean.FALSE;
                                if (!t.nextToken().equals("=")) return Boolean.FALSE;
                                surface_area = t.nextToken();
                                if (t.hasMoreTokens()) {
                                    area_unit = t.nextToken();
                                    if (t.hasMoreTokens()) return Boolean.FALSE;
                                } else area_unit = "dm2/mol";
                            }
                        }
                        data.setSpecies(new ChSpecies(enabled, ChDatabase.ORGANICS, "organic", tot, org, unit, surface_area, area_unit));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "organic";};
    }

    private class Colloid {
        /**
         * Same layout and defaults as the concentration handler, stored under the colloids context
         * with the type "colloid".
         */
        public Boolean readLine(StringTokenizer t)  {
            String unit = "";
            String surface_area = "";
            String area_unit = "";
            if (t.hasMoreTokens()) {
                String tot = t.nextToken();
                if (t.hasMoreTokens()) {
                    if (!t.nextToken().equals("=")) return Boolean.FALSE;
                    if (t.hasMoreTokens()) {
                        String col = t.nextToken();
                        if (t.hasMoreTokens()) {
                            String surface = t.nextToken();
                            if (!surface.equals("surface")) {
                                unit = surface;
                                if (t.hasMoreTokens()) surface = t.nextToken();
                            }
                            if (t.hasMoreTokens()) {
                                if (!surface.equals("surface") || !t.hasMoreTokens()) return Boolean.FALSE;
                                if (!t.nextToken().equals("=")) return Boolean.FALSE;
                                surface_area = t.nextToken();
                                if (t.hasMoreTokens()) {
                                    area_unit = t.nextToken();
                                    if (t.hasMoreTokens()) return Boolean.FALSE;
                                } else area_unit = "dm2/mol";
                            }
                        }
                        data.setSpecies(new ChSpecies(enabled, ChDatabase.COLLOIDS, "colloid", tot, col, unit, surface_area, area_unit));
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "colloid";};
    }

    private class Samples {
        public Boolean readLine(StringTokenizer t)  {
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                if (t.hasMoreTokens()) {
                    data.setSamples(t.nextToken());
                    if (t.hasMoreTokens()) return Boolean.FALSE;
                    else return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "samples";};
    }

    private class Volume {
        public Boolean readLine(StringTokenizer t)  {
            // Takes an unchecked token, a value and an optional unit, which defaults to "". The
            // time and temperature handlers below use the same layout with the defaults "s" and
            // "C".
            String unit = "";
            if (t.hasMoreTokens()) {
                if (t.hasMoreTokens()) {
                    String command = t.nextToken();
                    if (t.hasMoreTokens()) {
                        String value = t.nextToken();
                        if (t.hasMoreTokens()) {
                            unit = t.nextToken();
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                        }
                        data.setVolume(value,unit);
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "volume";};
    }

    private class Time {
        public Boolean readLine(StringTokenizer t)  {
            String unit = "s";
            if (t.hasMoreTokens()) {
                if (t.hasMoreTokens()) {
                    String command = t.nextToken();
                    if (t.hasMoreTokens()) {
                        String value = t.nextToken();
                        if (t.hasMoreTokens()) {
                            unit = t.nextToken();
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                            }
                            data.setTime(value,unit);
                            return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "time";};
    }

    private class Temp {
        public Boolean readLine(StringTokenizer t)  {
            String unit = "C";
            if (t.hasMoreTokens()) {
                if (t.hasMoreTokens()) {
                    String command = t.nextToken();
                    if (t.hasMoreTokens()) {
                        String value = t.nextToken();
                        if (t.hasMoreTokens()) {
                            unit = t.nextToken();
                            if (t.hasMoreTokens()) return Boolean.FALSE;
                        }
                        data.setTemp(value,unit);
                        return Boolean.TRUE;
                    } else return Boolean.FALSE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "temperature";};
    }

    private class Precision {
        public Boolean readLine(StringTokenizer t)  { // precision
            // Needs four tokens after the keyword: an unchecked word, a selector, another
            // unchecked word and the value. A selector starting with "new" sets the Newton-Raphson
            // precision, and one starting with "el" sets the balance precision. Any other selector
            // fails the line.
            if (t.hasMoreTokens()) {
                String command = t.nextToken();
                if (t.hasMoreTokens()) {
                    String what = t.nextToken();
                    if (what.startsWith("new")) {
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        command = t.nextToken();
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        data.setNRPrecision(t.nextToken());
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                    } else if (what.startsWith("el")) {
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        command = t.nextToken();
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        data.setBalancePrecision(t.nextToken());
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                    } else return Boolean.FALSE;
                    return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "precision";};
    }

    private class Maxit {
        /**
         * Same four-token layout as precision. "new" sets the Newton-Raphson iteration limit and
         * "so" sets the solid one.
         */
        public Boolean readLine(StringTokenizer t)  { // maxiterations
            if (t.hasMoreTokens()) {
                String command = t.nextToken();
                if (t.hasMoreTokens()) {
                    String what = t.nextToken();
                    if (what.startsWith("new")) {
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        command = t.nextToken();
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        data.setNRMaxit(t.nextToken());
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                    } else if (what.startsWith("so")) {
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        command = t.nextToken();
                        if (!t.hasMoreTokens()) return Boolean.FALSE;
                        data.setSolidMaxit(t.nextToken());
                        if (t.hasMoreTokens()) return Boolean.FALSE;
                    } else return Boolean.FALSE;
                    return Boolean.TRUE;
                } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "maxiterations";};
    }

    private class Verbose {
        public Boolean readLine(StringTokenizer t) { // verbose
            if (t.hasMoreTokens()) {
               String v = t.nextToken();
               if (t.hasMoreTokens()) {
                   String what = t.nextToken();
                   // Only "enabled" or "on" turns verbose output on. Any other word turns it off
                   // and still succeeds.
                   if (what.equals("enabled") || what.equals("on")) data.setVerbose(true);
                   else data.setVerbose(false);
                   if (t.hasMoreTokens()) return Boolean.FALSE;
                   else return Boolean.TRUE;
               } else return Boolean.FALSE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "verbose";};
    }

    private class Report {
        public Boolean readLine(StringTokenizer t) { // report = full, report HTML, report SI downto ..., report ... downto ..., report s... samples
            if (t.hasMoreTokens()) {
                String what = t.nextToken();
                // "report = f..." selects option 3, "report = HTML" and "report = LaTeX" the
                // format that ChData writes so; any other word after '=' fails the line.
                if (what.equals("=")) {
                    if (!t.hasMoreTokens()) return Boolean.FALSE;
                    String how = t.nextToken();
                    if (how.equals("HTML")) data.setReportFormat(ChData.HTML);
                    else if (how.equals("LaTeX")) data.setReportFormat(ChData.LATEX);
                    else if (how.startsWith("f")) data.setReportOption(ChData.FULL);
                    else return Boolean.FALSE;
                } else if (what.equals("HTML")) {
                    // A bare "HTML" word goes to setReportOption, unlike "= HTML", which goes to
                    // setReportFormat.
                    data.setReportOption(ChData.HTML);
                } else if (what.equals("SI") && t.nextToken().equals("downto")) {
                    data.setCutoffSI(t.nextToken());
                } else if (what.startsWith("c") && t.nextToken().equals("downto")) {
                    data.setCutoffSpecies(t.nextToken());
                } else if (what.startsWith("s") && t.hasMoreTokens()) {
                    String s = "";
                    while (t.hasMoreTokens()) {
                        s += t.nextToken();
                        if (t.hasMoreTokens()) s += ", ";
                    }
                    data.setReportSample(s);
                } else return Boolean.FALSE;
                // The branches above do not check for extra tokens, so words after a cutoff value
                // or after "HTML" are ignored.
                return Boolean.TRUE;
            } else return Boolean.FALSE;
        }
        public String toString() {return "report";};
    }
}
