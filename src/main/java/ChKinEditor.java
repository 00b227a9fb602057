/*
 * Dialog editor for kinetic species. Selecting a list item loads that species' rate, temperature,
 * activation energy, nucleus, saturation index, law, reaction type and species-power table into
 * the form. Applying builds a new ChKineticSpecies from the form and hands it to the data store.
 * getSelectionPanel must run before the display or apply methods, because it creates every field
 * they read and write. The matrix array is shared by the table model, itemListAction and
 * applyAction, and rows tracks its length. refresh and show display a given species by rerunning
 * contextListAction with createKs off, so itemListAction uses that object rather than looking a
 * species up by name.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Create or modify kinetic species
 */

public class ChKinEditor extends ChEditor {
   private JScrollPane sp;
   /**
    * Species/power pairs backing the dependence table, one table row per array entry; blank cells
    * hold "" rather than null, and rows is kept equal to the array length.
    */
   Object matrix[][];
   private JTable table;
   /**
    * Row count of matrix; the table model and itemListAction only grow it, while getSelectionPanel
    * resets it to 3.
    */
   int rows = 3;
   private JTextField nucleus, oversat;
   private JTextField temp, arrh;
   private JComboBox rateUnits; 
   private JComboBox nucleusUnits; 
   private JComboBox tempUnits; 
   private JComboBox arrhUnits; 
   private JComboBox cb_law;
   private JComboBox cb_reaction;
   JButton edit, del;
   /**
    * When true, itemListAction looks the selected name up in the data store or starts a blank
    * species; refresh clears it briefly so the species passed in is shown instead.
    */
   boolean createKs;
   /**
    * Species whose values are currently loaded into the form.
    */
   ChKineticSpecies kinSpec;
   private Insets insets = new Insets(1,1,1,1);
   private Dimension unitField = new Dimension(95, 26);
   // Table size
   protected Dimension tableSize = new Dimension(120, 90);
   int[] powContexts = { ChDatabase.BASIS, ChDatabase.REDOX, ChDatabase.GASES, ChDatabase.AQUEOUS };

   public ChKinEditor(String title, ChDatabase db, ChData cd, 
		      int[] contexts) 
   {
      // Passes null as the third superclass argument; name lookup starts switched on through
      // createKs.
      super(title, db, null, cd, contexts);
      createKs = true;
   }

   // User action -------------------------------------------------------

   protected void applyAction() {
      int id;
      boolean ok = true;

      // A cell still being edited has not reached matrix yet; stopping the editor commits it
      // through setValueAt so the loop below sees the value.
      if (table.isEditing())  {
	 // Force cell value change
	 table.getCellEditor().stopCellEditing();
      }

      // With an empty species name nothing is stored, yet the code below still refreshes the
      // solids view and closes the dialog.
      if (!name.getText().equals("")) {
	 if (value.getText().equals("")) {
	    ChText.Bummer("The kinetic rate is not specified!");
	    return;
	 }
	 // A fresh enabled species is built from the form every time; the displayed kinSpec object is
	 // not modified.
	 ChKineticSpecies k = new ChKineticSpecies(true, name.getText());
	 k.setRate(value.getText(), (String) rateUnits.getSelectedItem());
	 k.setNucleus(nucleus.getText(), (String) nucleusUnits.getSelectedItem());
	 k.setRateTemp(temp.getText(), (String) tempUnits.getSelectedItem());
	 k.setArrhenius(arrh.getText(), (String) arrhUnits.getSelectedItem());
	 k.setOversat(oversat.getText());
	 k.setLaw((String) cb_law.getSelectedItem());
	 k.setProcess((String) cb_reaction.getSelectedItem());
	 
	 // Rows are read in order up to the first one with an empty species or power. For example,
	 // rows (Ca++, 1), ("", ""), (H+, 2) store only Ca++, because the break skips everything after
	 // the gap. A repeated species name overwrites its earlier power through setPower.
	 for (int i = 0; i < rows; i++) {
	    if (!((String) matrix[i][0]).equals("") && !((String) matrix[i][1]).equals("")) {
	       k.setPower(matrix[i][0], matrix[i][1]);
 	    }
	    else break;
	 }
	 // Any result other than -1 is treated as a clash with the stored species at that index: its
	 // name and reaction are shown, ok turns false and the dialog stays open.
	 id = data.setKineticSpecies(k);
	 if (id != -1) {
	    ChKineticSpecies ks1 = data.getKineticSpeciesAt(id);
	    ChText.Bummer("Confusion between the reactions\n"
			   +"  " + ks1.getName() + ", reaction = " + ks1.getProcess()
			   +"\n"
			   +"  " + k.getName() + ", reaction = " + k.getProcess());
	    ok = false;
	 }
      }
      // Reached on success or with an empty name.
      if (ok) {
	 JChess.solids.refresh();
	 dialog.dispose();
      }
   }

   protected void dismissAction() {
      dialog.dispose();
   }

   // GUI ---------------------------------------------------------------

   protected JPanel getSelectionPanel(){
      GriddedPanel panel = new GriddedPanel();
      panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
      EmptyBorder eb = new EmptyBorder(new Insets(0, 0, 0, 10));
      int i = 1;
      JLabel label = new JLabel("Species:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      name = new JTextField("");
      name.setPreferredSize(mediumField);
      // textChangedAction runs only while the field has focus, so text that itemListAction sets
      // from code while the field lacks focus does not re-trigger it.
      name.getDocument().addDocumentListener(new DocumentObserver() {
            public void hasChanged() {
               if (name.hasFocus()) textChangedAction();
            }
        });
      name.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
	       if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		  // Enter replaces the typed text with the list's current item, if any, before applying.
		  if (itemVector.size() > 0) name.setText(itemVector.elementAt(itemIndex).toString());
		  applyAction();
	       }
            }
         });
      panel.addFilledComponent(name, i++, 2, 2, 1, GridBagConstraints.HORIZONTAL);

      String[] lawChoice = { "default" };
      // The order matters: itemListAction selects index 0, 1 or 2 from the stored process.
      // setProcess maps "precip & dissol" to both because it does not start with "precipitation".
      String[] reactionChoice = { "precip & dissol",  "precipitation only",
				  "dissolution only" };
      label = new JLabel("Kinetic law:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      cb_law = new JComboBox(lawChoice);
      cb_law.setToolTipText("Select the kinetic law");
      cb_law.setPreferredSize(mediumField);
      panel.addFilledComponent(cb_law, i, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      i++;

      label = new JLabel("Reaction:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      cb_reaction = new JComboBox(reactionChoice);
      cb_reaction.setToolTipText("Set the reaction type");
      cb_reaction.setPreferredSize(mediumField);
      panel.addFilledComponent(cb_reaction, i, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      i++;

      panel.addComponent(new JLabel(" "), i++, 1);

      label = new JLabel("Rate constant:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      value = new JTextField("");
      value.setToolTipText("Overall kinetic rate");
      value.setPreferredSize(shortField);
      panel.addFilledComponent(value, i, 2);
      // The same category that ChKineticSpecies uses for its default rate unit.
      rateUnits = new JComboBox(units.getUnits(ChUnits.RATE));
      rateUnits.setEditable(false);
      rateUnits.setFont(Utils.unitFont);
      rateUnits.setPreferredSize(unitField);
      panel.addComponent(rateUnits, i++, 3);

      label = new JLabel("Temperature:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      temp = new JTextField("");
      temp.setToolTipText("Temperature for which the specified rate is valid");
      temp.setPreferredSize(shortField);
      panel.addFilledComponent(temp, i, 2);
      tempUnits = new JComboBox(units.getUnits(ChUnits.TEMP));
      tempUnits.setEditable(false);
      tempUnits.setFont(Utils.unitFont);
      tempUnits.setPreferredSize(unitField);
      panel.addComponent(tempUnits, i++, 3);

      label = new JLabel("Activation energy:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      arrh = new JTextField("");
      arrh.setToolTipText("Activation (Arrhenius) energy");
      arrh.setPreferredSize(shortField);
      panel.addFilledComponent(arrh, i, 2);
      arrhUnits = new JComboBox(units.getUnits(ChUnits.ARRH));
      arrhUnits.setEditable(false);
      arrhUnits.setFont(Utils.unitFont);
      arrhUnits.setPreferredSize(unitField);
      panel.addComponent(arrhUnits, i++, 3);

      label = new JLabel("Nucleus:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      nucleus = new JTextField("");
      nucleus.setToolTipText("Minimum (nucleus) surface, for solids only");
      nucleus.setPreferredSize(shortField);
      panel.addFilledComponent(nucleus, i, 2);
      nucleusUnits = new JComboBox(units.getUnits(ChUnits.NUCL));
      nucleusUnits.setEditable(false);
      nucleusUnits.setFont(Utils.unitFont);
      nucleusUnits.setPreferredSize(unitField);
      panel.addComponent(nucleusUnits, i++, 3);

      label = new JLabel("Saturation index:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1, 2, 1);
      oversat = new JTextField("");
      oversat.setToolTipText("Over- or under saturation index");
      oversat.setPreferredSize(shortField);
      panel.addFilledComponent(oversat, i++, 2);

      String[] columnNames = { "species", "power" };
      // The table starts with three blank rows. Cells hold empty strings rather than null because
      // applyAction casts them to String and compares them with equals.
      rows = 3;
      matrix = new Object[rows][2];
      for (int j = 0; j < rows; j++) {
	 matrix[j][0] = "";
	 matrix[j][1] = "";
      }

      // Editing the last row appends a new empty one
      AbstractTableModel model = new AbstractTableModel() {
	    public int getColumnCount() { return columnNames.length;}
	    public int getRowCount() { return matrix.length;}
	    public Object getValueAt(int row, int col) { return matrix[row][col];}
	    public String getColumnName(int c) { return columnNames[c]; }
	    public boolean isCellEditable(int row, int col) { return true; }
	    // With rows 3, a value set in row 2 copies rows 0 to 2 into a 4-row array with row 3
	    // blank, so an empty row is always left to type into. getRowCount reads matrix directly,
	    // so the replacement array is seen at once.
	    public void setValueAt(Object aValue, int row, int col) {
	       matrix[row][col] = aValue;
	       if (row == rows-1) {
		  rows += 1;
		  Object temp[][] = new Object[rows][2];
		  for (int i = 0; i < rows-1; i++) {
		     temp[i][0] = matrix[i][0];
		     temp[i][1] = matrix[i][1];
		  }
		  temp[rows-1][0] = "";
		  temp[rows-1][1] = "";
		  matrix = temp;
		  fireTableRowsInserted(rows-1, rows-1);
	       }
	       fireTableCellUpdated(row, col);
	    }
	 };

      table = new JTable(model);
      // Both columns report the same class, so the same default renderer is fetched and centred;
      // the cast expects a DefaultTableCellRenderer.
      for (int j = 0; j < columnNames.length; j++) {
	 Class colClass = table.getColumnClass(j);
	 TableCellRenderer renderer = table.getDefaultRenderer(colClass);
	 ((DefaultTableCellRenderer) renderer).setHorizontalAlignment(SwingConstants.CENTER);
      }
      table.setColumnSelectionAllowed(false);
      table.setSelectionBackground(Utils.tableSelectionColor);
      table.setPreferredScrollableViewportSize(tableSize);
      sp = new JScrollPane(table);
      label = new JLabel("Dependence:");
      label.setBorder(eb);
      panel.addComponent(label, i, 1);
      panel.addFilledComponent(sp, i++, 2, 2, rows, GridBagConstraints.BOTH);

      panel.addComponent(new JLabel(" "), i++, 1);
      panel.addComponent(new JLabel(" "), i++, 1);
      return panel;
   }

   // Display -----------------------------------------------------------

   // Action
   protected void itemListAction()  {
      // Form fields are loaded only when actionPerformed is set; the list selection below is
      // synced either way.
      if (actionPerformed) {
	 name.setText(itemVector.elementAt(itemIndex).toString());
	 // Outside refresh, the species is taken from the data store by name, or a blank enabled one
	 // with default values is used when none is stored.
	 if (createKs) {
	    kinSpec = data.getKineticSpecies(name.getText());
	    if (kinSpec == null) {
	       kinSpec = new ChKineticSpecies(true, name.getText());
	    }
	 }

	 value.setText(kinSpec.getRate());
	 rateUnits.setSelectedItem(kinSpec.getRateUnit());
	 nucleus.setText(kinSpec.getNucleus());
	 nucleusUnits.setSelectedItem(kinSpec.getNucleusUnit());
	 temp.setText(kinSpec.getRateTemp());
	 tempUnits.setSelectedItem(kinSpec.getTempUnit());
	 arrh.setText(kinSpec.getArrhenius());
	 arrhUnits.setSelectedItem(kinSpec.getArrheniusUnit());
	 oversat.setText(kinSpec.getOversat());
	 cb_law.setSelectedItem(kinSpec.getLaw());
	 // Maps the stored process back to the combo order: "precipitation-only" gives 1,
	 // "dissolution-only" gives 2 and "both" gives 0.
	 if (kinSpec.getProcess().startsWith("prec")) {
	    cb_reaction.setSelectedIndex(1);
	 } 
	 else if (kinSpec.getProcess().startsWith("diss")) {
	    cb_reaction.setSelectedIndex(2);
	 }
	 else {
	    cb_reaction.setSelectedIndex(0);
	 }

	 // The array grows to one more row than there are powers so that a blank row always follows
	 // them; for example, 3 powers with rows 3 gives rows 4. It is never shrunk, so rows left over
	 // are blanked below.
	 if (kinSpec.powerSize() >= rows) {
	    rows = kinSpec.powerSize()+1;
	    matrix = new Object[rows][2];
	 }
	 for (int i = 0; i < kinSpec.powerSize(); i++) {
	    matrix[i][0] = kinSpec.getPowerSpecies(i);
	    matrix[i][1] = kinSpec.getPowerValue(i);
	 }
	 for (int i = kinSpec.powerSize(); i < rows; i++) {
	    matrix[i][0] = "";
	    matrix[i][1] = "";
	 }
	 // The model reads the matrix field directly, so the refilled or replaced array is picked up
	 // when the table is laid out and repainted.
	 table.revalidate();
	 sp.repaint();
      }

      // Skipped when itemVector is empty; otherwise the list selection and scroll position are
      // kept on itemIndex.
      if (itemVector.size() > 0) {
	 item_list.setSelectedIndex(itemIndex);
	 item_list.ensureIndexIsVisible(itemIndex);
      }
   }

   /**
    * Shows k by selecting its context and rerunning contextListAction with createKs off, so
    * itemListAction uses k as given instead of a stored species found by name; createKs is
    * restored afterwards. Does nothing unless actionPerformed is already set.
    */
   public void refresh(ChKineticSpecies k) {
      if (actionPerformed) {
	 kinSpec = k;
	 find(kinSpec);
	 context_list.setSelectedIndex(getContextId(contextIndex));
	 createKs = false;
	 contextListAction();
	 createKs = true;
      }
   }

   /**
    * Unlike show(ChKineticSpecies), this does not set actionPerformed, so refresh loads kc only if
    * the flag was already set.
    */
   public void show(int x, int y, ChKineticSpecies kc) {
      refresh(kc);
      super.show(x, y);
   }

   /**
    * Sets actionPerformed first so that refresh loads kc before the dialog appears.
    */
   public void show(ChKineticSpecies kc) {
      actionPerformed = true;
      refresh(kc);
      Show();
   }

   /**
    * Switches to another database and reruns contextListAction against it.
    */
   public void newDatabase(ChDatabase dbase) {
      dbs = dbase;
      contextListAction();
   }
}
