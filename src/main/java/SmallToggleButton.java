/*
 * Makes a toggle button whose bevel border shows its state, lowered when selected and raised when
 * not, with a separate icon for the selected state.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/*
 * A small toggle button
 */

public class SmallToggleButton extends JToggleButton implements ItemListener{
  protected Border raised, lowered;
  public SmallToggleButton(boolean selected,
  			   ImageIcon icon,ImageIcon selectedIcon,
                           String tooltip){
    super(icon,selected);
    setHorizontalAlignment(JLabel.CENTER);
    setBorderPainted(true);
    raised =  new BevelBorder(BevelBorder.RAISED);
    lowered = new BevelBorder(BevelBorder.LOWERED);
    // The border is set here because no item event fires for the initial selection.
    setBorder( (selected==true) ? lowered : raised );
    setToolTipText(tooltip);
    addItemListener(this);
    setSelectedIcon(selectedIcon);
  }
  public void resetBorder(){
    // Lets callers restore the state-matching border after something else has replaced it.
    setBorder( (isSelected()==true) ? lowered : raised );
  }
  public float getAlignmentY() { return 0.5f; }
  /**
   * Every selection change, whether from a click or from setSelected, resets the border to match.
   */
  public void itemStateChanged(ItemEvent e) {
    setBorder( (isSelected()==true) ? lowered : raised );
  }
}
