/*
 * Routes all three DocumentListener callbacks to the single abstract hasChanged, so a subclass
 * handles any text change in one place.
 */
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentObserver implements DocumentListener {
  public abstract void hasChanged();
  public void insertUpdate(DocumentEvent de) {
    hasChanged();
  }
  
  public void removeUpdate(DocumentEvent de) {
    hasChanged();
  }
  
  public void changedUpdate(DocumentEvent de) {
    hasChanged();
  }
}
