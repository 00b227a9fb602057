/*
 * Named list whose elements come from the Vector it extends, plus flags, specifier strings and a
 * unit id. The constructors store the specifiers in both specifiers and sSpecifiers, so
 * switchSpecifiers can swap the active array to the fixed {"activity","total"} pair and back,
 * changing unitId along with it.
 */
import java.util.Vector;

/**Extension of java.util.Vector
 */

public class SpVector extends Vector{
  String name;
  /**
   * Only dSpecifiers has an initializer; the other two stay null until a constructor assigns them.
   */
  String[] specifiers,sSpecifiers,dSpecifiers = {"activity","total"};
  boolean sites,solid,element;
  int unitId;

  SpVector(String name, String[] specifiers, boolean solid, boolean sites, boolean element){
    this.name = name;
    this.specifiers = sSpecifiers = specifiers;
    this.solid = solid;
    this.sites = sites;
    this.element = element;
    this.unitId = ChUnits.CONC;
  }

  SpVector(String n,Vector v){
    super(v);
    name=n;
    sSpecifiers = specifiers = new String[]{};
    element=false;sites = false; solid = false;
    unitId = ChUnits.CONC;
  }

  SpVector(String name,String[] specifiers){
    this(name,specifiers,false,false,false);
  }

  SpVector(String name){
    this(name,new String[]{});
  }

  public void switchSpecifiers(int sw){
    // Any nonzero sw, e.g. 1 or -1, selects the fixed pair.
    if(sw==0){
      specifiers = sSpecifiers; unitId=ChUnits.CONC;
    }else{
      specifiers = dSpecifiers; unitId=ChUnits.NONE;
    }
  }

  public void clear(){
    super.clear();
  }

  public String getName(){
    return name;
  }

  public boolean hasSites(){
    return sites;
  }

  public boolean isSolid(){
    return solid;
  }

  public boolean hasElement(){
    return element;
  }

  public String[] getSpecifiers(){
    return specifiers;
  }

  public String toString(){
    return name;
  }
}
