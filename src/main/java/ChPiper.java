/*
 * Provides a Swing panel for Piper diagram output: check boxes switch Piper data creation on or
 * off, three toggles pick which solutions feed it, and a JPlot view in the centre draws the data
 * file. The constructor lays out the options, plot and file panels in a BorderLayout, runs refresh
 * to load state from ChData, then clears ChData's changed flag, since refresh itself writes
 * through enableAll. Edits reach ChData through listeners guarded by the actionPerformed flag.
 * After a run, update redraws the plot from the Piper file when creation is enabled.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jplot.JPlot;

public class ChPiper extends JPanel {

    private JTextField report;    

    private ChData data;

    private JRadioButton main, secondary, path;

    private JCheckBox enable, disable, local, external;

    private JButton launchJplot;

    private JPlot plot;

    private boolean actionPerformed = false;

    private final Dimension fileSize = new Dimension(350, 24);

    private final Dimension bSize = new Dimension(100, 24);

    private final Insets insets = new Insets(1, 1, 1, 1);

    private Dimension buttonSize = new Dimension(100, 26);

    private StatusBar statusBar;
    
    private JPlot jplot;
    
    //constructor
    public ChPiper(ChData _data, StatusBar statusBar) {
	super();
        
	data = _data;
        this.statusBar = statusBar;
	// set bevelled border around entire panel
	EmptyBorder innerBorder = new EmptyBorder(4, 4, 4, 4);
	BevelBorder outerBorder = new BevelBorder(BevelBorder.LOWERED);
	this.setBorder(new CompoundBorder(innerBorder, outerBorder));
        
	this.setLayout(new BorderLayout());
        
	// add Piper main panel
	this.add(getMainPanel(), BorderLayout.NORTH);
        // add JPlot panel
        this.add(getJPlot(), BorderLayout.CENTER);
	// add filename panel
	this.add(getFilePanel(), BorderLayout.SOUTH);

	// do an initial refresh
	refresh();
        
        // pretend nothing changed
        data.setDataChanged(false);
    }

    private JPanel getMainPanel() {
	GriddedPanel p = new GriddedPanel();
	JLabel label;
        
	EmptyBorder labelBorder = 
	    new EmptyBorder(new Insets(0,0,0,10));
	p.setBorder(BorderFactory.createTitledBorder("Piper options"));
 
	// add filename entry
        report = new JTextField();
	// This field is not added to the main panel, and getFilePanel later assigns a new field to
	// report, so refresh and enableAll act on the file-panel field.
	report.setPreferredSize(fileSize);
        report.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed && !report.getText().equals("")) {
                        data.setPiperFile(report.getText());
                    }
                }
            } );
       
        // enable / disable
 	ButtonGroup bg = new ButtonGroup();
	// Check boxes in a ButtonGroup behave like radio buttons, so ticking one clears the other;
	// disable starts selected until refresh loads the stored state.
	enable = new JCheckBox("enable");
	enable.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {                    
                    enableAll(true);
                    // refresh then rereads ChData, which now reports piper on, so enable stays
                    // ticked and the source toggles show their stored values.
                    statusBar.setStatus("NOTE: run CHESS to update the piper data", 10);
                    refresh();
                }} );
	bg.add(enable);
	disable = new JCheckBox("disable");
	disable.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {                    
                    enableAll(false);
                }} );
	bg.add(disable);
	disable.setSelected(true);
        // main
	main = new JRadioButton("main solution");
	main.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // main, secondary and path share no ButtonGroup, so any combination may be on;
                    // each listener sends all three states so ChData gets the full set.
                    data.piperSolution(main.isSelected(), secondary.isSelected(), path.isSelected());
                }} );
	main.setPreferredSize(bSize);
        // secondary
	secondary = new JRadioButton("secondary solution");
	secondary.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    data.piperSolution(main.isSelected(), secondary.isSelected(), path.isSelected());
                }} );
	secondary.setPreferredSize(bSize);
        // complete path
	path = new JRadioButton("full reaction path");
	path.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    data.piperSolution(main.isSelected(), secondary.isSelected(), path.isSelected());
                }} );
	path.setPreferredSize(bSize);
           
	// now layout the compononts
	label = new JLabel("Create Piper data:");
	label.setBorder(labelBorder);
	int row = 1;
	int col = 1;
	p.addComponent(label, row, col++);
	p.addComponent(enable, row, col++);        
	// Row trace: label, enable and disable sit on row 1, and row++ moves on to 2. The Data from
	// label and main then share row 2, with secondary on row 3 and path on row 4, each toggle
	// spanning columns 2–3.
	p.addComponent(disable, row++, col++);
	col = 1; 
	label = new JLabel("Data from:");
	label.setBorder(labelBorder);
	p.addComponent(label, row, col++);
	p.addFilledComponent(main, row++, col, 2, 1, GridBagConstraints.HORIZONTAL);
	p.addFilledComponent(secondary, row++, col, 2, 1, GridBagConstraints.HORIZONTAL);
	p.addFilledComponent(path, row++, col, 2, 1, GridBagConstraints.HORIZONTAL);

	return p;
    }
    
    /**
     * Returns true when the Piper file exists; otherwise it shows a ChText.Bummer message naming
     * the file and returns false.
     */
    private boolean checkFile() {
        File f = new File(data.getPiperFile());
        if(!f.exists()) {
            ChText.Bummer(data.getPiperFile()+" doesn't seem to exist yet.\nRun CHESS first to creat the file");
            return false;
        }
        return true;
    }
    
    private JPanel getJPlot() {
        JPanel jplotPanel = new JPanel(); 
	jplotPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
	jplotPanel.setLayout(new BorderLayout());
        jplot = new JPlot(JChess.frame);
        jplot.setGraphLocation(480,40);
        jplotPanel.add(jplot, BorderLayout.CENTER);
        return jplotPanel;
    }
    
    public void switchGraphType() {
        // Skipped until the plot has loaded data, so calling it before a run does nothing.
        if(jplot.loaded) {
            jplot.switchGraphType(1);
        }
    }
    
    private JPanel getPicture() {
        JPanel p = new JPanel();
        EmptyBorder labelBorder = new EmptyBorder(new Insets(0,0,0,0));
        p.setBorder(labelBorder);
        
        return p;
    }
    
    private JPanel getFilePanel() {
	GriddedPanel p = new GriddedPanel();
	JLabel label;
        
	EmptyBorder labelBorder = 
	    new EmptyBorder(new Insets(0,0,0,10));
	p.setBorder(BorderFactory.createTitledBorder("Piper datafile"));
 
	// add filename entry
        report = new JTextField();
	report.setPreferredSize(fileSize);
        report.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed && !report.getText().equals("")) {
                        data.setPiperFile(report.getText());
                    }
                }
            } );
        
        // now layout the compononts
	label = new JLabel("Data filename:");
	label.setBorder(labelBorder);
	int row = 1;
	int col = 1;
	p.addComponent(label, row, col++);
	p.addFilledComponent(report, row, col++, 3, 1, GridBagConstraints.HORIZONTAL);

	return p;
    }    
    
    /**
     * Clears every toggle, then sets enable or disable from data.piper and each source toggle from
     * its own getter. enableAll writes the same piper state back and matches the enabled states.
     */
    public void refresh() {
        actionPerformed = false;
        enable.setSelected(false);
        disable.setSelected(false);
        main.setSelected(false);
        secondary.setSelected(false);
        path.setSelected(false);
        // filenames
        report.setText(data.getPiperFile());
        // enable
        if(!data.piper()) {
            disable.setSelected(true);
            enable.setSelected(false);
        }
        else {
            disable.setSelected(false);
            enable.setSelected(true);
        }
        main.setSelected(data.piperMain());
        secondary.setSelected(data.piperSecond());
        path.setSelected(data.piperPath());
        enableAll(enable.isSelected());
        // repaint
        repaint();
        actionPerformed = true;
    }
    
    /**
     * Stores the flag in ChData as well as greying the controls, so each caller keeps ChData in
     * step with the UI.
     */
    private void enableAll(boolean b) {
        data.piper(b);
        main.setEnabled(b);
        secondary.setEnabled(b);
        path.setEnabled(b);
        report.setEnabled(b);
    }
    
    public void clear() {
        jplot.clear();
    }
    
    /**
     * Does nothing while disabled; otherwise ChData.popupJPlot chooses between JPlot.show and
     * JPlot.update, both given the current Piper file name.
     */
    public void update() {
        if(enable.isSelected()) {
            if(data.popupJPlot()) {
                jplot.show(data.getPiperFile());
            }
            else {
                jplot.update(data.getPiperFile());
            }
        }
    }
    
    public Dimension getPreferredSize() {
	return JChess.preferredPanelSize;
    }
}
