/*
 * Keeps, for each measured quantity, the unit names a user may pick, indexed by the integer type
 * constants. The constructor appends one array per type to the shared static vector, so vector
 * index n holds the list for type n. The static lookups read that vector and see nothing until an
 * instance has been built. getUnits and getDefaultUnit map a type to its names, and getUnitId maps
 * a name back to a type.
 */
import java.util.Enumeration;
import java.util.Vector;

public class ChUnits{
  public static final int NUMBER_OF_TYPES=15;
				// 	type-IDs
  public static final Vector unit = new Vector(); 
                                // arrays with the available units, one per type

  public static final int CONC=0;
  public static final int TEMP=1; // standard =C
  public static final int SURF=2; // standard =m2/kg
  public static final int VOLU=3; // standard =l
  public static final int VOLT=4; // standard =V
  public static final int TIME=5; // standard =sec
  public static final int SCHG=6; // standard =C/m2
  public static final int NONE=7; // standard ="" (none)
  public static final int NUCL=8; // standard =m2/m3
  public static final int RATE=9; // standard =mol/m2/s
  public static final int ARRH=10; // standard =kJ/mol
  public static final int H2O=11; // standard =kg
  public static final int DENS=12; // standard =kg/m3
  public static final int EQV=13; // standard =eq/l
  public static final int LEN=14; // standard =m

  /**
   * The arrays below carry no explicit index, so they must be appended in the same order as the
   * constants CONC through LEN; one out of place shifts every later type.
   */
  ChUnits(){             // sizes should equal NUMBER_OF_TYPES
    String[] concUnits={ 
      "molal","mmolal","umolal","nmolal",
      "mol/l","mmol/l","umol/l","nmol/l",
      "kg/l","g/l","mg/l","ug/l","ng/l",
      "kg","g","mg","ug","mol","mmol","umol"};
    unit.addElement(concUnits);
    String[] tempUnits={"C","K"};
    unit.addElement(tempUnits);
    String[] surfUnits={"m2/kg","m2/g","m2/l","m2/mol","cm2/kg","cm2/g","cm2/l","cm2/mol"};
    unit.addElement(surfUnits);
    String[] voluUnits={"l","dl","ml","m3","dm3","cm3","mm3"};
    unit.addElement(voluUnits); 
    String[] voltUnits={"V","mV"};
    unit.addElement(voltUnits); 
    String[] timeUnits={"sec","min","hr","day","yr"};
    unit.addElement(timeUnits); 
    String[] schgUnits={"C/m2","uC/cm2"};
    unit.addElement(schgUnits);
    // The empty list is still appended so that the lists after it keep their indexes.
    String[] noneUnits={};
    unit.addElement(noneUnits);
    String[] nuclUnits={"m2/m3","m2/l","dm2/l","cm2/l","mm2/l"};
    unit.addElement(nuclUnits);
    String[] rateUnits={"mol/m2/s","mmol/m2/s","umol/m2/s","mol/cm2/s","mmol/cm2/s","umol/cm2/s"};
    unit.addElement(rateUnits);
    String[] arrhUnits={"kJ/mol","J/mol","mJ/mol","uJ/mol"};
    unit.addElement(arrhUnits);
    String[] h2oUnits={"kg","g","mg","mol","mmol"};
    unit.addElement(h2oUnits);
    String[] densUnits={"kg/m3","kg/dm3","g/dm3","mg/dm3","kg/l","g/l","mg/l"};
    unit.addElement(densUnits);
    String[] eqvUnits={"eq/l","meq/l","ueq/l"};
    unit.addElement(eqvUnits);
    String[] lenUnits={"m","mm","um","nm","pm"};
    unit.addElement(lenUnits);
  }
  public static String[] getUnits(int type){
    // An out-of-range type yields an empty array instead of an exception.
    if (type<0 || type>=NUMBER_OF_TYPES) return new String[0];
    else return (String[])unit.elementAt(type);
  }
  public static String getDefaultUnit(int type){
    // NONE has no units, so it has no default either
    if (type<0 || type>=NUMBER_OF_TYPES || getUnits(type).length == 0) return "";
    else return ((String[])unit.elementAt(type))[0];
  }  
  /**
   * Scans the types in index order and returns the first one whose list holds str, so a name
   * shared by two types maps to the lower one: "kg" and "kg/l" give CONC (0), "m2/l" gives SURF
   * (2). An unlisted name gives -1.
   */
  public static int getUnitId(String str){
    int id=0;
    // id advances together with the enumeration, so it always equals the index of the list being
    // searched.
    for (Enumeration unitEnum=unit.elements(); unitEnum.hasMoreElements(); id++){
      String[] units=(String[])unitEnum.nextElement();
      for(int i=0;i<units.length; i++){
        if(units[i].equals(str)) return id;
      }	
    }
    return -1;
  }

}
