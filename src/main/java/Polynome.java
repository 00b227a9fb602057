/*
 * Keeps a named, ordered list of points that callers build, read by index, edit or copy. The add
 * methods wrap coordinates in Point objects, the getters unwrap them, and toString gives only the
 * name.
 */
import java.util.Enumeration;
import java.util.Vector;

public class Polynome{
  private String name;
  private Vector points;
  
  public Polynome(String str,int size){
    name=str;
    if (size>0) points = new Vector(size);
    else points = new Vector();
  }
  public Polynome(String str){
    this(str,0);
  }
  Polynome(int size){
    this("unnamed",size);
  }
  Polynome(){
    this("unnamed",0);
  }
  public void setName(String str){
    name=str;
  }
  public String getName(){
    return name;
  }
  /**
   * Clearing runs first, so copying from this same object leaves it empty.
   */
  public void copyPoints(Polynome p){
    // shallow copy
    clear();
    for (Enumeration pointEnum=p.getPoints().elements(); pointEnum.hasMoreElements(); ) {
      points.add( pointEnum.nextElement() );
    }
  }
  public void addPoint(Object x,Object y,Object z){
    points.add(new Point(x,y,z));
  }
  public void addPoint(Object x,Object y){
    points.add(new Point(x,y));
  }
  public void addPoint(Object x){
    points.add(new Point(x));
  }
  public void addPoint(Point point){
    points.add(point);
  }
  public Point getPoint(int i){
    return (Point)points.get(i);
  }
  public Object getX(int i){
    return ((Point)points.get(i)).getX();
  }
  public Object getY(int i){
    return ((Point)points.get(i)).getY();
  }
  public Object getZ(int i){
    return ((Point)points.get(i)).getZ();
  }
  /**
   * Returns the live vector, so callers that change it change this object.
   */
  public Vector getPoints(){
    return points;
  }
  /**
   * replace and remove ignore an index outside 0..size-1, while the getters throw for one.
   */
  public void replace(int i,Point p){
    if (i<points.size() && i>-1) points.setElementAt(p,i);
  }
  /**
   * Adopts the given vector as it is, so later changes made through either reference are shared.
   */
  public void setPoints(Vector vect){
    points=vect;
  }
  public int size(){
    return points.size();
  }
  public void clear(){
    points.clear();
  }
  public void remove(int i){
    if (i<points.size() && i>-1) points.removeElementAt(i);
  }
  /**
   * Casts each y and x to String and prints y before x: points (x "1", y "a") and (x "2", y "b")
   * give "a 1, b 2". No points give "".
   */
  public String toLongString(){
    String rtrn="";
    if (points.size()>0){
      StringBuffer sb=new StringBuffer();      
      for (Enumeration pointEnum=points.elements(); pointEnum.hasMoreElements(); ) {
        Point p=(Point)pointEnum.nextElement();
	sb.append((String)p.getY()+" "); // always print y!
	sb.append((String)p.getX());
	if(pointEnum.hasMoreElements()) sb.append(", ");
      }
      rtrn=sb.toString();
    }
    return rtrn;
  }
  public String toString(){
    return name;
  }
}
