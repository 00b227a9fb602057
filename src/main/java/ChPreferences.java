/*
 * Shows a non-modal Preferences dialog with radio buttons for look and feel, two JPlot options and
 * verbose console output, backed by a ChData object. The dialog is built on the first show and
 * reused after that, and every show calls refresh to load the buttons from data and from the
 * current look and feel. The look-and-feel buttons only record a class name in laf, and nothing
 * takes effect until Apply. Apply runs setValues, which writes the three flags into data and
 * passes laf to JChess.chess.updateLookAndFeel. Cancel and the window close button dispose the
 * dialog without writing anything.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class ChPreferences extends JPanel {
    /**
     * Null until the first show; from then on the same dialog, with its first location, is reused.
     */
    JDialog dialog = null;
    private ChData data;
    private JRadioButton jplot_always, jplot_showing, save, noSave, mac;
    private JRadioButton metal, motif, windows, verbose;
    private Dimension preferredSize;
    /**
     * Class name of the look and feel picked in the dialog; it starts as the current one and is
     * used only by setValues.
     */
    private String laf;

    public ChPreferences(ChData data) {
        this.data = data;
        laf = JChess.currentLookAndFeel;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        EmptyBorder border = new EmptyBorder(new Insets(0,0,0,10));
        setBorder(new EmptyBorder(new Insets(5,5,5,5)));

        GriddedPanel lafPanel = new GriddedPanel();
        lafPanel.setBorder(BorderFactory.createTitledBorder("Look and Feel"));

        ButtonGroup lafGroup = new ButtonGroup();
        metal = new JRadioButton("Java Look & Feel");
        metal.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    laf = "javax.swing.plaf.metal.MetalLookAndFeel";
                }
            });
        // A button is disabled when JChess.chess.isAvailableLookAndFeel returns false, but it
        // stays in the group, so refresh can still select it.
        metal.setEnabled(JChess.chess.isAvailableLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"));
        lafGroup.add(metal);
        lafPanel.addComponent(metal, 1, 1);
        mac = new JRadioButton("Macintosh Look & Feel");
        mac.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    laf="com.sun.java.swing.plaf.mac.MacLookAndFeel";
                }
            });
        mac.setEnabled(JChess.chess.isAvailableLookAndFeel("com.sun.java.swing.plaf.mac.MacLookAndFeel"));
        lafGroup.add(mac);
        lafPanel.addComponent(mac, 2, 1);

        motif = new JRadioButton("Motif Look & Feel");
        motif.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    laf="com.sun.java.swing.plaf.motif.MotifLookAndFeel";
                }
            });
        motif.setEnabled(JChess.chess.isAvailableLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel"));
        lafGroup.add(motif);
        lafPanel.addComponent(motif, 3, 1);

        windows = new JRadioButton("Windows Look & Feel");
        windows.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    laf="com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
                }
            });
        windows.setEnabled(JChess.chess.isAvailableLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"));
        lafGroup.add(windows);
        lafPanel.addComponent(windows, 4, 1);

        add(lafPanel);

        GriddedPanel jplotPanel = new GriddedPanel();

        jplotPanel.setBorder(BorderFactory.createTitledBorder("JPlot"));

        JLabel label = new JLabel("Update JPlot:");
        // Each pair sits in its own ButtonGroup, so at most one button per pair is on; refresh
        // picks which one from data.
        ButtonGroup popup = new ButtonGroup();
        jplot_showing = new JRadioButton("only if showing");
        popup.add(jplot_showing);
        jplot_always = new JRadioButton("always");
        popup.add(jplot_always);
        jplotPanel.addComponent(label,1,1);
        jplotPanel.addComponent(jplot_always,1,2);
        jplotPanel.addComponent(jplot_showing,2,2);

        popup = new ButtonGroup();
        label = new JLabel("JPlot settings:");
        save = new JRadioButton("save");
        popup.add(save);
        noSave = new JRadioButton("don't save");
        popup.add(noSave);
        jplotPanel.addComponent(label,3,1);
        jplotPanel.addComponent(save,3,2);
        jplotPanel.addComponent(noSave,4,2);
        add(jplotPanel);


        JPanel output = new JPanel();
        output.setBorder(BorderFactory.createTitledBorder("Console"));
        // This button belongs to no group, so clicking it toggles it on and off like a check box.
        verbose = new JRadioButton("verbose output");

        output.add(verbose);

        add(output);
    }

    public void refresh() {
        // A look picked and not applied is discarded with the buttons.
        laf = JChess.currentLookAndFeel;
        // Each pair is set from one boolean and its negation, so the two buttons always disagree
        // after a refresh.
        jplot_always.setSelected(data.popupJPlot());
        jplot_showing.setSelected(!data.popupJPlot());

        save.setSelected(data.saveJPlot());
        noSave.setSelected(!data.saveJPlot());

        mac.setSelected(false);
        metal.setSelected(false);
        motif.setSelected(false);
        windows.setSelected(false);
        // Any current look and feel other than the three matched by name falls through to the last
        // button, even one that is not offered at all.
        if (JChess.currentLookAndFeel.equals("com.sun.java.swing.plaf.mac.MacLookAndFeel"))
            mac.setSelected(true);
        else if  (JChess.currentLookAndFeel.equals("javax.swing.plaf.metal.MetalLookAndFeel"))
            metal.setSelected(true);
        else if (JChess.currentLookAndFeel.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel"))
            motif.setSelected(true);
        else
            windows.setSelected(true);
        verbose.setSelected(data.getVerbose());
    }

    public void setValues() {
        // Only the always and save buttons are read; their partners are implied by the button
        // groups.
        data.popupJPlot(jplot_always.isSelected());
        data.saveJPlot(save.isSelected());
        data.setVerbose(verbose.isSelected());
        // Called on every Apply, even when laf still equals the current look and feel.
        JChess.chess.updateLookAndFeel(laf);
    }

    public void show(Frame frame, int x, int y) {
        // Later calls skip this block, so x and y position the dialog only the first time it is
        // shown.
        if (dialog==null) {
            dialog = new JDialog(frame, "Preferences", false);
            dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // Closing the window drops unapplied choices just as Cancel does; the next
                        // show reloads them through refresh.
                        dialog.dispose(); }});
            JPanel control = new JPanel(new FlowLayout());
            control.setBorder(BorderFactory.createEtchedBorder());
            JButton button = new JButton("Apply");
            button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setValues();
                        dialog.dispose();
                    }});
            control.add(button);
            button = new JButton("Cancel");
            button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dialog.dispose();
                    }});
            control.add(button);
            dialog.getContentPane().add(this, BorderLayout.CENTER);
            dialog.getContentPane().add(control, BorderLayout.SOUTH);
            dialog.pack();
            dialog.setLocation(x,y);
        }
        // Runs on every show, so choices made and not applied before the last close are discarded.
        refresh();
        dialog.show();
    }
}
