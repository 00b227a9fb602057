/*
 * Edits the numerical precisions and iteration limits stored in a ChData object through four text
 * fields shown in a non-modal dialog. show() builds the dialog on its first call and reuses it
 * afterwards, calling refresh() each time to copy the current values from data into the fields.
 * Apply writes the field text back through setValues() and then disposes the dialog, while Cancel
 * and closing the window dispose it without writing anything. Values pass as plain strings in both
 * directions, with no parsing or checking in this class.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 *	
 *	Dialog to change the numerical precisions used in the
 *  calculations.
 */


public class ChNumParams extends JPanel {
	// the dialog to be shown
	JDialog dialog = null;
	// the ChData object used to store changes
	private ChData data;
	// input fields
	private JTextField nr_precision, balance_precision;
	private JTextField nr_maxit, solid_maxit;
	private Dimension preferredSize;
    
	/** Constructor.
	 */
       
	public ChNumParams(ChData data) {
		super();
	    
		this.data = data;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
		// Only the first label of each titled group gets this border, which adds 10 pixels of
		// space to its right.
		EmptyBorder eb = new EmptyBorder(new Insets(0,0,0,10));
		setBorder(new EmptyBorder(new Insets(5,5,5,5)));
       
		GriddedPanel tmp = new GriddedPanel();    
		tmp.setBorder(BorderFactory.createTitledBorder("Numerical precision"));

		JLabel label = new JLabel("Newton-Raphson:");
		nr_precision = new JTextField();
		nr_precision.setColumns(7);
		label.setBorder(eb);
		tmp.addComponent(label, 1, 1);
		tmp.addComponent(nr_precision, 1, 2);

		label = new JLabel("Electrical balance:");
		balance_precision = new JTextField();
		balance_precision.setColumns(7);
		tmp.addComponent(label, 2, 1);
		tmp.addComponent(balance_precision, 2, 2);

		add(tmp);
    	    
		tmp = new GriddedPanel();    
		tmp.setBorder(BorderFactory.createTitledBorder("Iteration threshold"));
    	    
		label = new JLabel("Newton-Raphson:");
		nr_maxit = new JTextField();
		nr_maxit.setColumns(7);
		label.setBorder(eb);
		tmp.addComponent(label, 1, 1);
		tmp.addComponent(nr_maxit, 1, 2);

		label = new JLabel("Solid assemblage:");
		solid_maxit = new JTextField();
		solid_maxit.setColumns(7);
		tmp.addComponent(label, 2, 1);
		tmp.addComponent(solid_maxit, 2, 2);

		add(tmp);
	}
       
	/** Refresh form with current settings.
	 */
       
	public void refresh() {
		// Overwrites whatever is in the fields, so text that was typed but never applied is lost
		// on the next refresh.
		nr_precision.setText(data.getNRPrecision());
		balance_precision.setText(data.getBalancePrecision());
		nr_maxit.setText(data.getNRMaxit());
		solid_maxit.setText(data.getSolidMaxit());
	}
    
	/** Accept changes in form.
	 */
       
	public void setValues() {
		data.setNRPrecision(nr_precision.getText());
		data.setBalancePrecision(balance_precision.getText());
		data.setNRMaxit(nr_maxit.getText());
		data.setSolidMaxit(solid_maxit.getText());
	}
    
	/** Show dialog.
	 *
	 * @param parent	Parent frame.
	 * @param x		Dialog x coordinate.
	 * @param y		Dialog y coordinate.
	 */
       
	public void show(Frame parent, int x, int y) {
		// The dialog is created only once, so the x and y given on later calls are ignored and the
		// dialog reopens wherever it was last placed.
		if (dialog == null) {
			dialog = new JDialog(parent, "Numerical settings", false);
			dialog.addWindowListener(new WindowAdapter() {	   
				public void windowClosing(WindowEvent e) {
					dialog.dispose();
				}
			});
			JPanel buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.setBorder(BorderFactory.createEtchedBorder());
			JButton applyButton = new JButton("Apply");
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { 
					// Values are stored before the dialog is disposed; Cancel skips this step, so
					// data keeps its previous values.
					setValues();
					dialog.dispose();
				}
			});
			buttonPanel.add(applyButton);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			});
			buttonPanel.add(cancelButton);

			// This panel is added to the content pane only while the dialog is first being built,
			// so repeated calls never add it twice.
			dialog.getContentPane().add(this, BorderLayout.CENTER);
			dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			dialog.pack();
			dialog.setLocation(x, y);
		}
		// Runs on every call, including when the dialog is reused, so fields always start from the
		// values currently held in data.
		refresh();
		dialog.show();
	}
}
