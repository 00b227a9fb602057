/*
 * Status bar with a left message field and a fixed-width right field, both read-only and colored
 * like the panel. A message passed to setStatus(msg, sec) is erased by a one-shot Swing timer
 * after sec seconds, while setStatus(msg) shows a message that stays. Every setStatus call first
 * stops any pending countdown, so a newer message is not wiped by an older timer.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/** Message area with timeout function
 */

public class StatusBar extends JPanel{

  private JPanel msgPanel, rightPanel;
  private JTextField msgField, rightField;

  private Dimension dim = new Dimension(120,24);

  Timer timer;

  public StatusBar() {
    super();
    setLayout(new BorderLayout());

    msgField = new JTextField();
    msgField.setEditable(false);
    msgField.setBackground(this.getBackground());

    msgPanel = new JPanel(new BorderLayout());
    msgPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    msgPanel.add(msgField,BorderLayout.CENTER);

    add(msgPanel, BorderLayout.CENTER);

    rightField = new JTextField();
    rightField.setEditable(false);
    rightField.setForeground(new Color(61,101,116));
    rightField.setBackground(this.getBackground());

    rightPanel = new JPanel(new BorderLayout());
    rightPanel.add(rightField,BorderLayout.CENTER);
    rightPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    // BorderLayout.EAST uses the preferred width, so the right area stays 120 pixels wide.
    rightPanel.setPreferredSize(dim);

    add(rightPanel, BorderLayout.EAST);

    timer = new Timer(5000, new ActionListener(){
      public void actionPerformed(ActionEvent e){clearStatus();}
    });
    // One-shot, so clearStatus runs once per start.
    timer.setRepeats(false);
  }

  public void setRight(String msg) {
    rightField.setText(msg);
    this.repaint();
  }

  public void clearStatus(){
    msgField.setText("");
  }

  public void setStatus(String msg) {
     timer.stop();
     msgField.setText(msg);
     this.repaint();
  }

  public void setStatus(String msg, int sec) {
    setStatus(msg);
    // Seconds to milliseconds, e.g. 3 gives 3000; a negative sec makes setInitialDelay throw.
    timer.setInitialDelay(sec*1000);
    timer.start();
  }

}
