/*
 * Holds one kinetic species' parameters as raw strings with their unit names, plus an ordered list
 * of species/power pairs kept in two parallel vectors, and writes them out as a script block
 * through toScript. Setters store editor text as given without parsing it. setProcess normalises
 * the reaction choice into "both", "precipitation-only" or "dissolution-only", the values that
 * toScript and the editor's combo mapping test for. Each shown power operation touches both
 * vectors at the same index, which keeps them the same length.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * A kinetic species
 */

public class ChKineticSpecies extends ChItem  {
   // Names of species involved in the rate dependence, with power
   private Vector powerName;
   /**
    * Exponents, matched to powerName by index.
    */
   private Vector powerValue;
   // Kinetic rate constant
   private String rate;
   // Over (or under) saturation index
   private String oversat;
   // Surface of the crystal nuclei
   private String nucleus;
   // Units of the rate and of the nucleus surface
   private String rateUnit = ChUnits.getDefaultUnit(ChUnits.RATE);
   private String nucleusUnit = ChUnits.getDefaultUnit(ChUnits.NUCL);
   // Temperature for which the rate is expressed
   private String rateTemp;
   private String tempUnit = "C";
   // Arrhenius (activation) energy
   private String arrhenius;
   private String arrheniusUnit;
   // Indicate if only precipitation or only dissolution is to be considered
   private String process;
   // Kinetic law name
   private String law;

   public ChKineticSpecies(boolean e, String n) {
      super(e, n, -1, -1);
      // Text values and the rate and Arrhenius units start empty; nucleusUnit and tempUnit keep
      // the defaults from their declarations.
      rate = oversat = rateUnit = rateTemp = nucleus = arrhenius = arrheniusUnit = "";
      powerName = new Vector();
      powerValue = new Vector();
      process = "both"; // "precipitation-only" or "dissolution-only"
      law = "default";
   }

   public int powerSize() {
      return powerName.size();
   }

   public void setRate(String r, String u) {
      rate = r;
      rateUnit = u;
   }

   public void setNucleus(String n, String u) {
      nucleus = n;
      nucleusUnit = u;
   }

   public void setOversat(String s) {
      oversat = s;
   }

   public void setRateTemp(String r, String u) {
      rateTemp = r;
      tempUnit = u;
   }

   public void setArrhenius(String a, String u) {
      arrhenius = a;
      arrheniusUnit = u;
   }

   public String getRate() {
      return rate;
   }

   public String getRateUnit() {
      return rateUnit;
   }

   public String getNucleus() {
      return nucleus;
   }

   public String getNucleusUnit() {
      return nucleusUnit;
   }

   public String getOversat() {
      return oversat;
   }

   public String getRateTemp() {
      return rateTemp;
   }

   public String getTempUnit() {
      return tempUnit;
   }

   public String getArrhenius() {
      return arrhenius;
   }

   public String getArrheniusUnit() {
      return arrheniusUnit;
   }

   /** 
    * Map species name with exponent. If the species already exists 
    * then its exponent is replaced.
    */
   public void setPower(Object n, Object e) {
      String str;
      // i counts positions while scanning names, and 1000 marks that an existing name was found
      // and its exponent replaced. For example, names [Ca++, H+] with setPower("H+", "2") replace
      // index 1 and add nothing.
      int i = 0;
      Enumeration enum1 = powerName.elements();
      while (enum1.hasMoreElements()) {
	 str = (String) enum1.nextElement();
	 if (str.equals(n)) {
	    powerValue.setElementAt(e, i);
	    i = 1000;
	    break;
	 }
	 i++;
      } 
      if (i != 1000) {
	 powerName.add(n);
	 powerValue.add(e);
      }
   }

   /**
    * Removes the pair at id from both vectors so names and exponents stay aligned.
    */
   public void remove(int id) {
      powerName.removeElementAt(id);
      powerValue.removeElementAt(id);
   }

   /**
    * Entries arrive as Object from the editor table, so these casts expect strings to have been
    * stored.
    */
   public String getPowerSpecies(int i) {
      return (String) powerName.get(i);
   }

   public String getPowerValue(int i) {
      return (String) powerValue.get(i);
   }

   /**
    * Matches on prefix: "precipitation only" becomes "precipitation-only", "dissolution only"
    * becomes "dissolution-only", and anything else, including "precip & dissol", becomes "both".
    */
   public void setProcess(String val) {
      if (val.startsWith("precipitation")) process = "precipitation-only";
      else if (val.startsWith("dissolution")) process = "dissolution-only";
      else process = "both";
   }

   public String getProcess() {
      return process;
   }

   public void setLaw(String val) {
      law = val;
   }

   public String getLaw() {
      return law;
   }

   /**
    * Overloads rather than overrides equals(Object), so it applies only where the argument's
    * static type is ChKineticSpecies; a match needs ChItem's test to pass and the processes to be
    * equal.
    */
   public boolean equals(ChKineticSpecies ks) {
      return super.equals(ks) && process.equals(ks.process);
   }

   /**
    * Renders the pairs as name^{power} separated by commas, for example Ca++^{1}, H+^{2}; returns
    * an empty string when there are none.
    */
   public String powerToString() {
      if (powerName.size() > 0) {
         Enumeration enum1 = powerName.elements();
         Enumeration enum2 = powerValue.elements();
	 StringBuffer buffer = new StringBuffer();
         while (enum1.hasMoreElements()) {
	    buffer.append((String) enum1.nextElement()).append("^{");
	    buffer.append((String) enum2.nextElement()).append("}");
            if (enum1.hasMoreElements()) buffer.append(", ");
         }
	 return buffer.toString();
      }
      else return "";      
   }

   public String toScript() {
      String sep = System.getProperty("line.separator"); 
      String eol = sep;
      // For a disabled species eol carries "# " after each line break, so every line after the
      // header, including the closing brace, starts with "# "; the final sep adds none.
      if (!enabled) eol = new StringBuffer().append(eol).append("# ").toString();

      StringBuffer buffer = new StringBuffer();
      buffer.append(name).append(" {").append(eol);
      // Law and process are written only when they differ from their defaults. The rate line is
      // always written, with an " at" temperature only when one is set.
      if (!law.equals("default")) buffer.append("  law = ").append(law).append(eol);
      if (!process.equals("both")) buffer.append("  process = ").append(process).append(eol);
      buffer.append("  rate = ").append(rate).append(" ").append(rateUnit);
      if (!rateTemp.equals(""))
	 buffer.append(" at ").append(rateTemp).append(" ").append(tempUnit);
      buffer.append(eol);
      if (!nucleus.equals("")) 
	 buffer.append("  nucleus = ").append(nucleus).append(" ").append(nucleusUnit).append(eol);
      if (!oversat.equals(""))
	 buffer.append("  saturation-index = ").append(oversat).append(eol);
      // Writes one "power of name = value" line per pair, in insertion order.
      if (powerName.size() > 0) {
         Enumeration enum1 = powerName.elements();
         Enumeration enum2 = powerValue.elements();
         while (enum1.hasMoreElements()) {
	    buffer.append("  power of ").append((String) enum1.nextElement()).append(" = ");
	    buffer.append((String) enum2.nextElement()).append(eol);
         }
      }
      if (!arrhenius.equals(""))
	 buffer.append("  arrhenius-energy = ").append(arrhenius).append(" ").append(arrheniusUnit).append(eol);
      buffer.append("}").append(sep);
      return buffer.toString();
   }
}
