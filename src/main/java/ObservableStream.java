import java.io.ByteArrayOutputStream;
import java.util.Vector;

/*
 * Observable stream: it observes the different data arriving to the
 * stream.
 */

public class ObservableStream extends ByteArrayOutputStream
{
  /*
   * Fields
   */

  Vector streamObservers;

  /*
   * Methods
   */

  public ObservableStream() {
    // Initializing observers list
    streamObservers = new Vector();
  }

  void addStreamObserver(StreamObserver sob) {
    streamObservers.addElement(sob);
  }

  void removeStreamObserver(StreamObserver sob) {
    streamObservers.removeElement(sob);
  }

  // Notifies the different observers
  void notifyObservers() {
    for (int i=0; i<streamObservers.size(); i++)
      ((StreamObserver) streamObservers.elementAt(i)).streamChanged();
  }

  /**
   * Only this three-argument write notifies. Observers run on the writer's thread after the bytes
   * are appended, so they already see the new data.
   */
  public void write(byte[] a, int off, int len) {
    super.write(a, off, len);
    // Notifying observers that something has happened
    notifyObservers();
  }
}
