import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 *	
 *	Panel with widgets to set up the main initial solution.
 */
 
public class ChMainSol extends JPanel
{
	private JRadioButton rb_enableRedox, rb_disableRedox, rb_couples;
	private JTextField tf_disableRedox;
	private JComboBox cb_couples;
	private JButton b_disableRedox;
	private Dimension rbSize = new Dimension(95, 24);
	private Dimension cbSize = new Dimension(100, 24);
	private Dimension cbSize2 = new Dimension(160, 24);
	private Dimension bSize = new Dimension(50, 24);
	private Insets insets = new Insets(1,1,1,1);
	
	// redox options
	private ChOptionEditor redoxEditor;
	/**
	 * Context ids passed to the option editor, which shows options only for these contexts.
	 */
	private final int [] redoxContexts = { ChDatabase.AQUEOUS };

	// activity coefficient models
	private JComboBox cb_solventActivity, cb_spActivity;
	
	private ChData data;
	private ChDatabase dbs;
	private ChSolution solution;

	/**
	 * Item listeners write to data only while this is true. refresh() and newDatabase() clear it
	 * so that filling or selecting combo items from code does not write back into data.
	 */
	private boolean checkItemState = true;
	
	/** Constructor.
	 *
	 * @param data	ChData object.
	 * @param dbs	ChDatabase objects.
	 * @param units	ChUnits object.
	 */
	
	public ChMainSol(ChData data, ChDatabase dbs, ChUnits units)
	{
		super();
		this.data = data;
		this.dbs = dbs;
		
		EmptyBorder eb = new EmptyBorder(4,4,4,4);	
		BevelBorder bb = new BevelBorder(BevelBorder.LOWERED); 
		setBorder(new CompoundBorder(eb,bb)); 	

		setLayout(new BorderLayout());

		solution = new ChSolution(data, dbs, units, ChData.MAIN_SOLUTION);
		solution.setBorder(BorderFactory.createEtchedBorder());
		add(solution, BorderLayout.CENTER);
		
		JPanel south = new JPanel();
		south.setLayout(new BoxLayout(south, BoxLayout.X_AXIS));
		south.add(getRedoxPanel());
		south.add(getActivityPanel());
		
		add(south, BorderLayout.SOUTH);
	}

	/** Toggle redox enabling/disabling.
	 *
	 * @param enable	true to enable redox calculations, false to disable.
	 */

	private void toggleRedox(boolean enable) {
		// The button and field for choosing what to disable are usable only while redox is
		// disabled.
		b_disableRedox.setEnabled(!enable);
		tf_disableRedox.setEnabled(!enable);
		// With redox disabled and the field showing "all", couples cannot be chosen. In every
		// other case the couples button stays usable.
		if (tf_disableRedox.getText().equals("all")) {
			rb_couples.setEnabled(enable);
		} else {
			rb_couples.setEnabled(true);
		}
		// The couples combo box follows its radio button and is active only when that button is
		// both enabled and selected.
		if (rb_couples.isEnabled() && rb_couples.isSelected()) {
			cb_couples.setEnabled(true);
		} else {
			cb_couples.setEnabled(false);
		}
	}

	/** Get panel with redox state options.
	 *
	 * @return	Panel with redox options.
	 */

	private JPanel getRedoxPanel() {
		GriddedPanel panel = new GriddedPanel();
		 
		// top rows: enable / disable redox state
		
       		panel.setBorder(BorderFactory.createTitledBorder("Redox state"));
		ButtonGroup bGroup = new ButtonGroup();

		rb_enableRedox = new JRadioButton("enabled", true);
		rb_enableRedox.setPreferredSize(rbSize);
		bGroup.add(rb_enableRedox);

		rb_disableRedox = new JRadioButton("disabled", false);
		rb_disableRedox.setPreferredSize(rbSize);
		bGroup.add(rb_disableRedox);

		// Action events come from user clicks, not from setSelected(), so refresh() does not
		// trigger these listeners.
		rb_enableRedox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleRedox(true);
				data.setRedox(true);
			}
		});
		rb_disableRedox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleRedox(false);
				data.setRedox(false);
			}
		});
		
		JPanel panel21 = new JPanel(new BorderLayout());
		b_disableRedox = new JButton("of");
		b_disableRedox.setPreferredSize(bSize);
		b_disableRedox.setMargin(insets);
		b_disableRedox.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				// The editor edits data.Vredox in place. Its cancel action restores the old
				// contents into the same Vector.
				redoxEditor.show(data.Vredox);
				updateRedoxField();
				repaint();
			}
		});
		panel21.add(b_disableRedox, BorderLayout.WEST);

		tf_disableRedox = new JTextField();
		tf_disableRedox.setPreferredSize(cbSize);
		tf_disableRedox.setEditable(false);
		panel21.add(tf_disableRedox, BorderLayout.CENTER);
		
		panel.addComponent(rb_enableRedox, 1, 1);
		panel.addComponent(rb_disableRedox, 2, 1);
		panel.addFilledComponent(panel21, 2, 2); 

		// bottom row: redox couples enabling
		
		rb_couples = new JRadioButton("set by");
		// Unchecking stores an empty couple. Checking stores whatever the combo box currently
		// shows.
		rb_couples.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			 	cb_couples.setEnabled(rb_couples.isSelected());
				if (!rb_couples.isSelected())
					data.setRedoxCouple("");
			 	else
					data.setRedoxCouple((String)cb_couples.getSelectedItem());
			}
		});
		panel.addComponent(rb_couples, 3, 1);
		
		cb_couples = new JComboBox();
		cb_couples.setPreferredSize(cbSize2);
		cb_couples.setFont(Utils.unitFont);
		cb_couples.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// JComboBox fires DESELECTED for the old item and then SELECTED for the new one,
				// so the new item is written last.
				if (checkItemState)
					data.setRedoxCouple((String) e.getItem());
			}
		});
		cb_couples.setPreferredSize(cbSize2);
		cb_couples.setEditable(false);
				
		panel.addComponent(cb_couples, 3, 2);
	
		// Doubles the computed preferred width and keeps the height, so 200x90 becomes 400x90.
		Dimension size = panel.getPreferredSize();
		panel.setPreferredSize(new Dimension((int) (size.getWidth() *2),
							   (int) size.getHeight()));
		return panel;
	}

	/** Update redox panel using current settings.
	 */
	
	private void updateRedoxField() {
		tf_disableRedox.setText(data.vectorToString(data.Vredox));
		// This test runs on the raw text before an empty value is replaced by "all", so it takes
		// an empty Vredox as "all" too.
		if (!tf_disableRedox.getText().equals("all") && !tf_disableRedox.getText().equals("")) {
			rb_couples.setEnabled(true);
		} else {
			rb_couples.setEnabled(false);
		}
		// This only turns the combo box on and never off. toggleRedox() handles turning it off.
		if (rb_couples.isEnabled() && rb_couples.isSelected()) {
			cb_couples.setEnabled(true);
		}
		if (tf_disableRedox.getText().equals("")) {
			tf_disableRedox.setText("all");
		}
		// The tooltip shows the whole list when the field is too narrow to display it.
		tf_disableRedox.setToolTipText(tf_disableRedox.getText());
	}
	
	/** Fill combo box with data from vector. All current items in combo
	 *  box will be deleted first.
	 *
	 * @param cb	Combo box.
	 * @param vec	Vector with items to use.
	 */

	private void fillComboBox(JComboBox cb, Vector vec) {
		// Removing items fires item events, so callers clear checkItemState first. An empty vector
		// leaves the box empty.
		if (cb.getItemCount() > 0) {
			cb.removeAllItems();
		}
		if (vec.size() > 0) {
			for (Enumeration e = vec.elements(); e.hasMoreElements(); )
				cb.addItem(e.nextElement());
		}
	}

	/** Get panel with combo boxes for activity-correction models.
	 */

	private JPanel getActivityPanel() {
		cb_solventActivity = new JComboBox();
		cb_solventActivity.setPreferredSize(cbSize2);
		cb_solventActivity.setEditable(false);
		cb_solventActivity.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (checkItemState)
					data.setSolventActivityModel((String) e.getItem());
			}
		});
		
		cb_spActivity = new JComboBox();
		cb_spActivity.setPreferredSize(cbSize2);
		cb_spActivity.setEditable(false);
		cb_spActivity.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (checkItemState)
					data.setActivityModel((String) e.getItem());
			}
		});
		 
		GriddedPanel panel = new GriddedPanel();    
        	panel.setBorder(BorderFactory.createTitledBorder("Activity-correction models"));

		EmptyBorder eb = new EmptyBorder(new Insets(0,0,0,10));
		JLabel label = new JLabel("Solvent:");
		label.setBorder(eb);
		panel.addComponent(label, 1, 1);
		panel.addComponent(cb_solventActivity, 1, 2);

		panel.addComponent(new JLabel("Species:"), 2, 1);
		panel.addComponent(cb_spActivity, 2, 2);
		
		return panel;
	}
	
	/** Refresh panel with current settings.
	 */

	public void refresh() {
		// Selections below come from data and must not be written back into it.
		checkItemState = false;
		// The couples button is set first, because updateRedoxField() and toggleRedox() enable the
		// combo box from it.
		rb_couples.setSelected(data.useRedoxCouple());
		// Runs before toggleRedox() so that method sees the field already set to "all" when it
		// applies.
		updateRedoxField();

		boolean redox = data.getRedox();
		toggleRedox(redox);
		rb_enableRedox.setSelected(redox);
		rb_disableRedox.setSelected(!redox);

		// redox couples
		// A value missing from a non-editable combo box leaves the current selection unchanged.
		cb_couples.setSelectedItem(data.getRedoxCouple());
		
		// solvent activity model
		cb_solventActivity.setSelectedItem(data.getSolventActivityModel());

		// species activity model
		cb_spActivity.setSelectedItem(data.getActivityModel());

		// solution
		solution.refresh();
		// Listeners pass user changes to data again from here on.
		checkItemState = true;
	}
	
	/** New database selected, update display.
	 *
	 * @param dbs	ChDatabase object.
	 */
	 
	public void newDatabase(ChDatabase dbs) {
		// redox options
		this.redoxEditor = new ChOptionEditor("Selector", this.dbs, data, redoxContexts);
		// The editor and solution are rebuilt before the combo boxes are refilled and refresh()
		// selects items.
		solution.newDatabase(dbs);
	    	// The refills below must not write their changing selections into data. refresh() sets
	    	// this back to true at its end.
	    	checkItemState = false;
		// redox couples
		fillComboBox(cb_couples, data.getRedoxCouples());
		// solvent activity models
		fillComboBox(cb_solventActivity, data.getSolventActivityModels());
		// species activity models
		fillComboBox(cb_spActivity, data.getActivityModels());
		// Runs after filling so the values stored in data can match the new items.
		refresh();
	}
	
	/** Get preferred size of panel.
	 *
	 * @return	Preferred size.
	 */

	public Dimension getPreferredSize() {
		// Every panel of this kind reports the same shared size, whatever its layout computes.
		return JChess.preferredPanelSize;
	}
}
