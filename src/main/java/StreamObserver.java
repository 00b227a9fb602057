/** Interface for objects which observe the change of streams
 */

public interface StreamObserver {

  /**
   * Takes no argument, so the observer must read the changed stream itself.
   */
  public void streamChanged();

}
