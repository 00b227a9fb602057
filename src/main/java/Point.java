/**
 * One entry of a Polynome: up to three coordinates, x, y and z, each any object (the callers store
 * strings). Missing coordinates are null.
 */
public class Point {
  private Object x, y, z;

  public Point(Object x, Object y, Object z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  public Point(Object x, Object y) {
    this(x, y, null);
  }
  public Point(Object x) {
    this(x, null, null);
  }
  public Object getX() {
    return x;
  }
  public Object getY() {
    return y;
  }
  public Object getZ() {
    return z;
  }
}
