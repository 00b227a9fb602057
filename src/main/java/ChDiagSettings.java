/*
 * Lets the user toggle one diagram option, "purify", for mosaic diagrams, with the value held in a
 * ChData. refresh copies the stored flag into the radio button, and setValues writes the button
 * back. show builds a non-modal dialog around this panel on its first call only, with Apply
 * running setValues before closing, and Cancel and window close just disposing it. Every call
 * reloads the button from data before displaying, so unapplied toggles are dropped.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class ChDiagSettings extends JPanel{

  JDialog dialog = null;
  private ChData data;

  private JRadioButton purifyButton;

  private Dimension preferredSize;

  private boolean purify;

  public ChDiagSettings(ChData data){
    this.data = data;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    EmptyBorder border = new EmptyBorder(new Insets(0,0,0,10));
    setBorder(new EmptyBorder(new Insets(5,5,5,5)));
    GriddedPanel diagpnl = new GriddedPanel();
    diagpnl.setBorder(BorderFactory.createTitledBorder("Mosaic diagrams"));
    purifyButton = new JRadioButton("purify");
    purifyButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	  // Clicking only sets this local flag; the value in data changes only through setValues.
	  purify = true;
	}
      });
    diagpnl.addComponent(purifyButton, 1, 1);
    // The button must exist before this call, and `data` must already be set.
    refresh();
    add(diagpnl);
  }

  public void refresh(){
    purifyButton.setSelected(data.getPurify());
  }

  public void setValues(){
    data.setPurify(purifyButton.isSelected());
  }

  /**
   * The dialog and its buttons are built on the first call only. Later calls reuse the disposed
   * dialog, so x and y set its position only the first time.
   */
  public void show(Frame parent, int x, int y){
    if(dialog==null){
      dialog = new JDialog(parent, "Diagram settings", false);
      dialog.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
	dialog.dispose();
      }
    });
    JPanel commandPanel = new JPanel(new FlowLayout());
    commandPanel.setBorder(BorderFactory.createEtchedBorder());
   // add a row of buttons to the command panel
    JButton ok = new JButton("Apply");
    ok.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
	  setValues();
	  dialog.dispose();
	}
      });      
    commandPanel.add(ok);
      
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
	dialog.dispose();
      }
      });      
    commandPanel.add(cancel);
      
    dialog.getContentPane().add(this, BorderLayout.CENTER);
    dialog.getContentPane().add(commandPanel, BorderLayout.SOUTH);

    dialog.pack();

    dialog.setLocation(x, y);
   }
    // Reloading here discards any toggle from an earlier opening that was closed without Apply.
    refresh();
    dialog.show();
  }
}
