/*
 * Builds a Swing panel that edits the output settings held in a shared ChData object: the report
 * file, format and detail option, cutoffs and sample, the reaction-path result file and the resume
 * file. The constructor stacks three titled sub-panels vertically, then calls refresh, which
 * copies every value from ChData into the widgets. User edits flow the other way, through document
 * and action listeners that write straight into ChData. The actionPerformed flag keeps refresh's
 * own text updates from echoing back. Two lazily created SimpleEditor windows display the report
 * and result files, and update and clear let the caller reload or dispose them.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import jplot.SimpleEditor;

public class ChOutput extends JPanel {

    private JTextField report, result, resumeFile;    

    private JButton showReport, showResult;

    private ChData data;

    private JRadioButton plain, html, latex, def, full, custom;

    private JCheckBox resume;

    private JTextField cutoffSI, cutoffSpecies, sample;

    /**
     * False while refresh loads values from ChData, so text-field listeners ignore those
     * programmatic setText calls; true otherwise, so typing reaches ChData. It starts false, and
     * the constructor's refresh first sets it true.
     */
    private boolean actionPerformed = false;

    private final Dimension fileSize = new Dimension(350, 24);

    private final Dimension bSize = new Dimension(100, 24);

    private final Insets insets = new Insets(1, 1, 1, 1);

    /**
     * Created on first use by showReport and reused afterwards; update reloads it and clear
     * disposes it.
     */
    private SimpleEditor reportViewer;

    private SimpleEditor resultViewer;

    private Dimension buttonSize = new Dimension(80, 24);

    //constructor
    public ChOutput(ChData _data) {
	super();
        
	data = _data;

	// set bevelled border around entire panel
	EmptyBorder innerBorder = new EmptyBorder(4, 4, 4, 4);
	BevelBorder outerBorder = new BevelBorder(BevelBorder.LOWERED);
	this.setBorder(new CompoundBorder(innerBorder, outerBorder));
        
	BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
	// The three sub-panels must be built before the closing refresh, because refresh touches every
	// widget they create.
	this.setLayout(bl);
        
	// add report panel
	this.add(getReportPanel());
	// add result panel
	this.add(getResultPanel());
	// add resume final solution panel
	this.add(getResumePanel());

	// do an initial refresh
	refresh();
    }

    private JPanel getReportPanel() {
	GriddedPanel p = new GriddedPanel();
	JLabel label;
        
	EmptyBorder labelBorder = 
	    new EmptyBorder(new Insets(0,0,0,10));
	p.setBorder(BorderFactory.createTitledBorder("General report"));
 
        // in case of second call
        reportViewer = null;
        // Both viewers are dropped so that, if this builder runs again, the View buttons create
        // new editors instead of reusing earlier ones.
        resultViewer = null;
        
	// add filename entry
        report = new JTextField();
	report.setPreferredSize(fileSize);
        report.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    // Empty text is never written, so clearing the field leaves ChData holding the
                    // last non-empty name.
                    if(actionPerformed && !report.getText().equals("")) {
                        data.setReportFile(report.getText());
                    }
                }
            } );
        
        // get show button
	String imagePath = "Open16.gif";
	ImageIcon image = JChess.getImageIcon(imagePath);
	showReport = new JButton("View...", image);
        showReport.setPreferredSize(buttonSize);
	showReport.setMargin(insets);
        showReport.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showReport();
                }
            } );
        
	//  add report option
	ButtonGroup bg = new ButtonGroup();
        // default
	def = new JRadioButton("default");
	def.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    // "default" stores ChData.PLAIN as the report option, the same constant used for the
		    // plain format; refresh treats any other option value as full.
		    data.setReportOption(ChData.PLAIN);
		}} );
	def.setPreferredSize(bSize);
	bg.add(def);
        // full
	full = new JRadioButton("full");
	full.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    data.setReportOption(ChData.FULL);
		}} );
	full.setPreferredSize(bSize);
	bg.add(full);
        // cutoffs
 	cutoffSI = new JTextField();
 	cutoffSI.setPreferredSize(bSize);
        cutoffSI.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed) {
                        // Unlike the filename fields there is no empty check, so clearing a cutoff
                        // passes "" to ChData; the text is handed over unparsed.
                        data.setCutoffSI(cutoffSI.getText());
                    }
                }
            } );
	cutoffSpecies = new JTextField();
 	cutoffSpecies.setPreferredSize(bSize);
        cutoffSpecies.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed) {
                        data.setCutoffSpecies(cutoffSpecies.getText());
                    }
                }
            } );        
	sample = new JTextField();
 	sample.setPreferredSize(bSize);
        sample.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed) {
                        data.setReportSample(sample.getText());
                    }
                }
            } );
        
	//  add report format
	ButtonGroup bgf = new ButtonGroup();
        // plain
	plain = new JRadioButton("plain");
	plain.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    data.setReportFormat(ChData.PLAIN);
		}} );
	plain.setPreferredSize(bSize);
	bgf.add(plain);
        // HTML
	html = new JRadioButton("HTML");
	html.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    data.setReportFormat(ChData.HTML);
                    // After switching to HTML the field is reloaded from ChData, showing whatever
                    // report name it now holds. Because actionPerformed is true, this setText also
                    // fires the field's listener, which writes that same name back.
                    report.setText(data.getReportFile());
                    report.repaint();
		}} );
	html.setPreferredSize(bSize);
	bgf.add(html);
        // LaTeX
	latex = new JRadioButton("LaTeX");
	latex.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    data.setReportFormat(ChData.LATEX);
		}} );
	latex.setPreferredSize(bSize);
	bgf.add(latex);
        // Excel
	JRadioButton excel = new JRadioButton("Excel");
	excel.setPreferredSize(bSize);
	bgf.add(excel);        
        
	// now layout the compononts
	label = new JLabel("Filename:");
	label.setBorder(labelBorder);
	// Grid trace: row 1 holds the label in column 1, the field spanning columns 2–4 and View in
	// column 5. Row then jumps by 2 to 3, leaving row 2 empty, so Format fills rows 3–4, Options
	// row 5, and the species, SI and sample rows 6, 7 and 8 with labels in column 2.
	int row = 1;
	int col = 1;
	p.addComponent(label, row, col++);
	p.addFilledComponent(report, row, col++, 3, 1, GridBagConstraints.HORIZONTAL);
	p.addComponent(showReport, row, 5);
        //options
	label = new JLabel("Format:");
	label.setBorder(labelBorder);
	row += 2;        
	col = 1;
	p.addComponent(label, row, col++);
	p.addComponent(plain, row, col++);
	p.addComponent(html, row, col++);
        row++;
        col=2;
	p.addComponent(latex, row, col++);
	p.addComponent(excel, row, col++);        
	label = new JLabel("Options:");
	label.setBorder(labelBorder);
	row++;        
	col = 1;
	p.addComponent(label, row, col++);
	p.addComponent(def, row, col++);
	p.addComponent(full, row, col++);
	label = new JLabel("Species-cutoff:");
	label.setBorder(labelBorder);
	row++;        
	col = 2;
	p.addComponent(label, row, col++);
	p.addComponent(cutoffSpecies, row, col++);
	label = new JLabel("SI-cutoff:");
	label.setBorder(labelBorder);
	row++;        
	col = 2;
	p.addComponent(label, row, col++);
	p.addComponent(cutoffSI, row, col++);
	label = new JLabel("Report sample:");
	label.setBorder(labelBorder);
	row++;        
	col = 2;
	p.addComponent(label, row, col++);
	p.addComponent(sample, row, col++);

        // disable not ready formats
        latex.setEnabled(false);
        excel.setEnabled(false);
        
	return p;
    }

    /**
     * Builds the "Reaction path results" panel: a result-file field that pushes non-empty text to
     * ChData and a View button, laid out like the report panel's filename row.
     */
    private JPanel getResultPanel() {
	GriddedPanel p = new GriddedPanel();
	JLabel label;
        
	EmptyBorder labelBorder = 
	    new EmptyBorder(new Insets(0,0,0,10));
	p.setBorder(BorderFactory.createTitledBorder("Reaction path results"));
 	// add filename entry
        result = new JTextField();
	result.setPreferredSize(fileSize);
        result.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed && !result.getText().equals("")) {
                        data.setResultFile(result.getText());
                    }
                }
            } );
        
        // get show button
	String imagePath = "Open16.gif";
	ImageIcon image = JChess.getImageIcon(imagePath);
	showResult = new JButton("View...", image);
        showResult.setPreferredSize(buttonSize);
	showResult.setMargin(insets);
        showResult.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                    
                    // The editor is created once and reused; each click shows it at 100, 20 with
                    // the file name read from ChData at click time.
                    if(resultViewer == null) {
                        resultViewer = new SimpleEditor(
                            JChess.chess, "CHESS reaction path results", true); 
                    }
                    resultViewer.show(100,20,new File(data.getResultFile())); 
                    setCursor(Cursor.getDefaultCursor());
                }
            } );
                
	// now layout the compononts        
	label = new JLabel("Filename:");
	label.setBorder(labelBorder);
	int row = 1;
	int col = 1;
	p.addComponent(label, row, col++);
	p.addFilledComponent(result, row, col++, 3, 1, GridBagConstraints.HORIZONTAL);
	p.addComponent(showResult, row, 5);

	return p;
    }

    /**
     * Public so the report can be opened from outside as well as by the View button; it uses the
     * same lazy creation and wait cursor as the result viewer and reads the report name from
     * ChData on each call.
     */
    public void showReport() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(reportViewer == null) {
            reportViewer = new SimpleEditor(
                JChess.chess, "CHESS general report", true);
        }
        reportViewer.show(100,20,new File(data.getReportFile()));
        setCursor(Cursor.getDefaultCursor());
    }
    
    private JPanel getResumePanel() {
	GriddedPanel p = new GriddedPanel();
	JLabel label;
        
	EmptyBorder labelBorder = 
	    new EmptyBorder(new Insets(0,0,0,10));
	p.setBorder(BorderFactory.createTitledBorder("Resume final solution"));
	
        ButtonGroup bg = new ButtonGroup();
        // what to resume
	resume = new JCheckBox("activate", false);
	resume.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    data.setResume(resume.isSelected());
                    // The file field is enabled only while the box is ticked; refresh sets the
                    // same state from ChData.getResume.
                    resumeFile.setEnabled(resume.isSelected());
		}} );
                
 	resumeFile = new JTextField();
 	resumeFile.setPreferredSize(fileSize);
        resumeFile.getDocument().addDocumentListener(
            new DocumentObserver() {
                public void hasChanged() {
                    if(actionPerformed && !resumeFile.getText().equals("")) {
                        data.setResumeFile(resumeFile.getText());
                    }
                }
            } );

	p.addComponent(resume, 1, 2);
	label = new JLabel("Resume file :");
	label.setBorder(labelBorder);
	p.addComponent(label, 2, 1);
	p.addFilledComponent(resumeFile, 2, 2, 1, 1, GridBagConstraints.HORIZONTAL);

	return p;
    }
    
    /**
     * Reloads only viewers that have already been opened; the result viewer is also skipped when
     * ChData.reactionDemanded returns false.
     */
    public void update() {
        if(reportViewer != null) {
            reportViewer.refresh(new File(data.getReportFile()));            
        }
        if(resultViewer != null && data.reactionDemanded()) {
            resultViewer.refresh(new File(data.getResultFile()));            
        }
    }
    
    /**
     * Disposes open viewers but keeps the references, so a later showReport reuses the same
     * SimpleEditor objects.
     */
    public void clear() {
        if(reportViewer != null) {
            reportViewer.dispose();
        }
        if(resultViewer != null) {
            resultViewer.dispose();
        }
    }
    
    /**
     * Copies every setting from ChData into the widgets with the flag cleared, so the setText
     * calls write nothing back; setSelected fires no ActionEvent, so the button listeners stay
     * quiet anyway. A format other than PLAIN, HTML or LATEX leaves the format buttons as they
     * were.
     */
    public void refresh() {
        actionPerformed = false;
        // filenames
        report.setText(data.getReportFile());
        result.setText(data.getResultFile());
        // format: 0 = plain, 1 = HTML, 2 = LaTeX
        if(data.getReportFormat() == ChData.PLAIN) {
            plain.setSelected(true);
        }
        else if(data.getReportFormat() == ChData.HTML) {
            html.setSelected(true);
        }
        else if(data.getReportFormat() == ChData.LATEX) {
            latex.setSelected(true);
        }
        // options
        if(data.getReportOption() == ChData.PLAIN) {
            def.setSelected(true);
        }
        else {
            full.setSelected(true);
        }
        // cutoffs
        cutoffSpecies.setText(data.getCutoffSpecies());
        cutoffSI.setText(data.getCutoffSI());
        sample.setText(data.getReportSample());
        // resume
        resume.setSelected(data.getResume());
        resumeFile.setText(data.getResumeFile());
        resumeFile.setEnabled(data.getResume());
        // repaint
        repaint();
        actionPerformed = true;
    }

    public Dimension getPreferredSize() {
	return JChess.preferredPanelSize;
    }
    
    /**
     * Accepts directories, so a chooser can still navigate, plus names ending in ".out"; the test
     * is case-sensitive, so ".OUT" is rejected.
     */
    private static class ReportFileFilter extends FileFilter {
        
        public boolean accept(File f) {
            if(f.isDirectory() || f.getName().endsWith(".out")) {
                return true;
            }
            return false;
        }
        
        public String getDescription() {
            return "CHESS Report file (*.out)";
        }
        
    }
    
    private static class ResultFileFilter extends FileFilter {
        
        public boolean accept(File f) {
            if(f.isDirectory() || f.getName().endsWith(".res")) {
                return true;
            }
            return false;
        }
        
        public String getDescription() {
            return "CHESS Reaction path file (*.res)";
        }
        
    }
}
