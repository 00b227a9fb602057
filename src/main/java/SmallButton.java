/*
 * Makes an icon-only button whose border follows the mouse: hidden when idle, raised on hover,
 * lowered while pressed. The Action supplies both the icon and the click handler.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/*
 * Small button meant to be used as a ToolBar button
 */

public class SmallButton extends JButton implements MouseListener{
  protected Border raised, lowered,inactive;
  public SmallButton(Action action,String tooltip){
    super(((Icon)action.getValue(Action.SMALL_ICON)));
    addActionListener(action);
    raised =  new BevelBorder(BevelBorder.RAISED);
    lowered = new BevelBorder(BevelBorder.LOWERED);
    // A 2-pixel empty border takes up about as much room as the bevel borders, so the button size
    // stays steady when they swap.
    inactive= new EmptyBorder(2,2,2,2);
    setBorder(inactive);
    setToolTipText(tooltip);
    addMouseListener(this);
  }
  public void resetBorder(){
    setBorder(inactive);
  }
  /**
   * Vertical alignment 0.5 centers the button among toolbar components of different heights.
   */
  public float getAlignmentY() { return 0.5f; }
  public void mousePressed(MouseEvent e) { setBorder(lowered); }
  /**
   * Release restores the idle border even when the pointer is still over the button.
   */
  public void mouseReleased(MouseEvent e) { setBorder(inactive); }
  public void mouseEntered(MouseEvent e) { setBorder(raised); }
  public void mouseExited(MouseEvent e) { setBorder(inactive); }
  public void mouseClicked(MouseEvent e) { }
}
