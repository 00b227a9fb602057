/*
 * A Swing panel that shows the output selection list held in ChData as a three-column table
 * (enable flag, selection text, unit) and offers a popup menu, buttons and the Delete key to add,
 * edit, delete, toggle and reorder items. The table model reads the matrix field, which is
 * replaced by data.getSelectMatrix() after each change, so the display is a snapshot rebuilt from
 * the data. actualIndex holds the row from the last mouse press and is the target of edit, toggle
 * and move actions. Add and edit go through selectEditor, which this class creates in
 * newDatabase(), so that call has to come first.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ChSelectPanel extends JPanel {
	/**
	 * Context ids handed to the ChSelectEditor built in newDatabase().
	 */
	private final int[] selectContexts = {
		ChDatabase.VARIABLES3,
		ChDatabase.GROUPS,
		ChDatabase.AQUEOUS,
		ChDatabase.COLLOIDS,
		ChDatabase.ORGANICS,
		ChDatabase.GASES,
		ChDatabase.MINERALS,
		ChDatabase.SITES,
		ChDatabase.SP_AQUEOUS,
		ChDatabase.SP_MINERAL,
		ChDatabase.SP_COLLOID,
		ChDatabase.SP_ORGANIC,
		ChDatabase.SP_FIXED,
		ChDatabase.SP_GASEOUS,
		ChDatabase.SP_SATIND,
		ChDatabase.SP_POTENTIAL,
		ChDatabase.SP_CHARGE,
	};
	JTable table;
	JButton addSelect, editSelect, delSelect;
	/**
	 * Row snapshot for the table model: column 0 is the enable flag, column 1 the selection text,
	 * column 2 the unit.
	 */
	Object[][] matrix;
	ChSelectEditor selectEditor;
	ChData data;
	private ChUnits units;
	private ChDatabase dbs;
	private final Dimension buttonSize = new Dimension(100, 26);
	/**
	 * Checked by every mouse and key handler of the table and scroll pane, so setEnabled(false)
	 * also silences them.
	 */
	boolean isEnabled;

	JPopupMenu popup, spPopup;

	/**
	 * Row index from the last mouse press on the table, -1 until then; edit, toggle and the move
	 * actions all act on it.
	 */
	int actualIndex;
	private JMenuItem miAdd;
	JMenuItem miDel, miEdit, miToggle, miMoveUp, miMoveDown, miMoveTop, miMoveBottom;
	private StatusBar statusBar;
		
	public ChSelectPanel(ChData data, ChDatabase database, ChUnits un, StatusBar status ){
		this.data = data;
		dbs = database;
		units = un;
		statusBar = status;
		isEnabled = true;
		

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Output selection"));
		// table contains an enable flag, the selection and its unit
		final String[] colHeads = { " ", "selection", "unit"};
		// Starts as one row of empty strings so the model has a row 0 before the first refresh.
		matrix = new Object[1][3];
		matrix[0][0] = new String ();
		matrix[0][1] = new String ();
		matrix[0][2] = new String ();
		final AbstractTableModel  model = new AbstractTableModel (){
			public int getColumnCount() {return colHeads.length; }
			public int getRowCount()    {return matrix.length;}
			public Object getValueAt(int row, int col) {return matrix[row][col];}
			public String getColumnName(int col) {return colHeads[col];}
			// The column class is read from row 0, so once column 0 holds a Boolean, JTable
			// renders it as a checkbox.
			public Class getColumnClass(int col) {       
				return getValueAt(0, col).getClass();
			}
			// No cell is edited in place; changes go through the menu, buttons and the editor
			// dialog.
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		actualIndex = -1;

        popup = new JPopupMenu();
		miAdd = popup.add(new JMenuItem("Add..."));
		miAdd.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				selectEditor.Show();
			}
		});
		miDel = popup.add(new JMenuItem("Delete"));
		miDel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				// getSelectedRows lists rows in ascending order; with rows 1 and 3 selected the
				// loop removes 3, then 1, so removing 1 never shifts row 3 to index 2 before it is
				// removed.
				int[] selectedRows = table.getSelectedRows();
				for (int i=0; i<selectedRows.length; i++) {
					// Each removal shifts later rows up, so the selected rows are removed from the
					// last one up.
					data.removeSelectItemAt(selectedRows[selectedRows.length-1-i]);
				}
				matrix = data.getSelectMatrix(); // refresh
				((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
				repaint();
		}});
		miEdit = popup.add(new JMenuItem("Edit..."));
		miEdit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				// Only acts when a row was pressed; a press outside the rows leaves actualIndex at
				// -1.
				if(actualIndex>-1) { selectEditor.show (data.getSelectItemAt(actualIndex));}
		}});
		miToggle = popup.add(new JMenuItem("Toggle"));
		miToggle.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {toggle(actualIndex);  }
		});
		popup.addSeparator();
		miMoveUp = popup.add(new JMenuItem("Move up"));
		miMoveUp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				if (actualIndex>0){
					Vector<ChSelect> vT = data.getSelectVector();
					// The item is copied, removed and reinserted one place higher, e.g. index 2
					// goes to 1. actualIndex is not updated, so a second Move up acts on the item
					// now at the old index.
					ChSelect s = new ChSelect(data.getSelectItemAt(actualIndex));
					vT.remove(actualIndex);
					vT.insertElementAt(s, actualIndex-1);

					matrix = data.getSelectMatrix(); // refresh
					// The row count is unchanged, so only revalidate and repaint follow instead of
					// fireTableDataChanged.
					table.revalidate();
					repaint();
				}
		}});
		miMoveDown = popup.add(new JMenuItem("Move down"));
		miMoveDown.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				// The last row cannot move down.
				if (actualIndex<table.getRowCount()-1){
					Vector<ChSelect> vT = data.getSelectVector();
					ChSelect s = new ChSelect(data.getSelectItemAt(actualIndex));
					vT.remove(actualIndex);
					vT.insertElementAt(s, actualIndex+1);

					matrix = data.getSelectMatrix(); // refresh
					table.revalidate();
					repaint();
				}
		}});
		miMoveTop = popup.add(new JMenuItem("Move to top"));
		miMoveTop.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {			
				// Nothing to do when the item is already first.
				if (actualIndex>0){
					Vector<ChSelect> vT = data.getSelectVector();
					ChSelect s = new ChSelect(data.getSelectItemAt(actualIndex));
					vT.remove(actualIndex);
					vT.insertElementAt(s, 0);

					matrix = data.getSelectMatrix(); // refresh
					table.revalidate();
					repaint();				
				}
		}});
		miMoveBottom = popup.add(new JMenuItem("Move to bottom"));
		miMoveBottom.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {			
				if (actualIndex<table.getRowCount()-1){
					Vector<ChSelect> vT = data.getSelectVector();
					ChSelect s = new ChSelect(data.getSelectItemAt(actualIndex));
					vT.remove(actualIndex);
					// After the removal the vector has one element fewer than the table rows, so
					// index getRowCount()-1 is its end; with 5 rows, moving row 1 leaves 4 items
					// and inserts at 4.
					vT.insertElementAt(s, table.getRowCount()-1);

					matrix = data.getSelectMatrix(); // refresh
					table.revalidate();
					repaint();				
				}
		}});
		
		// Shown on the scroll pane area outside the rows, where only Add makes sense.
		spPopup = new JPopupMenu();
		JMenuItem mi = spPopup.add(new JMenuItem("Add..."));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				selectEditor.Show();
		}});
		
		
		table = new JTable(model);
		// The viewport is sized to show five rows.
		Dimension d = new Dimension (300, table.getRowHeight()*5);
		table.setPreferredScrollableViewportSize(d);
		table.setSelectionBackground(Utils.tableSelectionColor);
		
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (me.getButton() != MouseEvent.BUTTON1) return; // a right click only opens the menu
				if(isEnabled) {
					// Clicking the flag column toggles the row stored by mousePressed, which runs
					// before mouseClicked.
					if (table.getSelectedColumn() == 0) { // toggle enable/disable
						toggle(actualIndex);
					}  else {
						if (me.getClickCount() == 2){ 
							selectEditor.show (data.getSelectItemAt(actualIndex));
						}
					}
				}
			}
			public void mousePressed(MouseEvent me) {
				if(isEnabled) {
					actualIndex = table.getSelectedRow();
					// The menu opens on the platform popup trigger or when the modifiers are
					// exactly BUTTON3_MASK.
					if (me.isPopupTrigger() || me.getModifiers() ==  InputEvent.BUTTON3_MASK ) {
						// Row-bound menu items are enabled only when the press hit a row;
						// getSelectedRow gives -1 otherwise.
						if ( (actualIndex>-1) && (actualIndex < table.getRowCount()) ) {
							miDel.setEnabled(true);
							miEdit.setEnabled(true);
							miToggle.setEnabled(true);
							miMoveUp.setEnabled(true);
							miMoveDown.setEnabled(true);
							miMoveTop.setEnabled(true);
							miMoveBottom.setEnabled(true);
							
						} else {
							miDel.setEnabled(false);
							miEdit.setEnabled(false);			                
							miToggle.setEnabled(false);
							miMoveUp.setEnabled(false);
							miMoveDown.setEnabled(false);
							miMoveTop.setEnabled(false);
							miMoveBottom.setEnabled(false);
						}
						popup.show(table, me.getX(), me.getY());
					} 
				}
			}
		});
		
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if(isEnabled) {
					// Removes the selected rows from the last one up, as the Delete menu item
					// does.
					if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
						int[] selectedRows = table.getSelectedRows();
						for (int i=0; i<selectedRows.length; i++) {
							data.removeSelectItemAt(selectedRows[selectedRows.length-1-i]);
						}
						matrix = data.getSelectMatrix(); // refresh
						((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
						repaint();
					}
				}
		};});

		// centers columns 1 and 2 and greys out disabled items
		for (int i=1; i<colHeads.length; i++) {
			// The renderer keeps the panel so it can read each row's enabled state from data.
			MyCellRenderer cellRenderer = new MyCellRenderer (this);
			cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
			table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
		}
		// Width ratios: the flag column is narrowed to an eighth, selection is widened four times
		// and unit twice.
		table.getColumn(" ").setPreferredWidth(table.getColumn(" ").getPreferredWidth()/8);
		table.getColumn("selection").setPreferredWidth(table.getColumn("selection").getPreferredWidth()*4);
		table.getColumn("unit").setPreferredWidth(table.getColumn("unit").getPreferredWidth()*2);
		// Right clicks on the scroll pane open spPopup; the table's own listener handles clicks on
		// rows.
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				if(isEnabled) {
					if (me.isPopupTrigger() || me.getModifiers() ==  InputEvent.BUTTON3_MASK ) {
						spPopup.show(me.getComponent(), me.getX(), me.getY());
					} 
				}
			}
		});
		
		// centers columns 1 and 2 and greys out disabled items
		for (int i=1; i<colHeads.length; i++) {
			MyCellRenderer cellRenderer = new MyCellRenderer (this);
			cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
			table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
		}
		add(scrollPane, BorderLayout.CENTER);
		
		ImageIcon iconN = JChess.getImageIcon("insert.png");
		addSelect = new JButton("add...",  iconN);
		addSelect.setPreferredSize (buttonSize);
		addSelect.addActionListener(new ActionListener(){    	
			public void actionPerformed(ActionEvent ae) {selectEditor.Show();}
		});
		ImageIcon iconE = JChess.getImageIcon("Edit16.gif");
		editSelect = new JButton("edit..." , iconE);	
		editSelect.setPreferredSize (buttonSize);
		editSelect.addActionListener(new ActionListener(){    	
			public void actionPerformed(ActionEvent ae) {
				// Editing needs a pressed row within the current table rows.
				if ( (actualIndex>-1) && (actualIndex < table.getRowCount()) ) { 
					selectEditor.show (data.getSelectItemAt(actualIndex));
				}
			}
		});
		ImageIcon iconD= JChess.getImageIcon("Delete16.gif");
		delSelect = new JButton("delete",  iconD);
		delSelect.setPreferredSize (buttonSize);
		delSelect.addActionListener(new ActionListener(){    	
			public void actionPerformed(ActionEvent ae) {
				int[] selectedRows = table.getSelectedRows();
				for (int i=0; i<selectedRows.length; i++) {
					// Same reverse-order removal as the Delete menu item and key, followed by a
					// full rebuild of the matrix.
					data.removeSelectItemAt(selectedRows[selectedRows.length-1-i]);
				}
				matrix = data.getSelectMatrix(); // refresh
				((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
				repaint();
			}
		});
		
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(addSelect);
		panel.add(editSelect);
		panel.add(delSelect);
		add(panel, BorderLayout.SOUTH);
	}
	
	/**Enabeling the components of this panel.
	 * @param ena <code>true</code> to enable the components, otherwise <code>false</code>
	 */
	public void setEnabled(boolean ena) {
		// The flag is checked by the table listeners, while table and buttons are disabled
		// directly.
		isEnabled = ena;
		table.setEnabled(ena);
		addSelect.setEnabled(ena);
		editSelect.setEnabled(ena);
		delSelect.setEnabled(ena);
	}
	/** Toggles the selection.
	   * @param row, row of the matrix to be changed */
   final void toggle (int row) {
		// The item is flipped in the data set and only its flag cell is rewritten, so the rest of
		// the matrix stays as it was.
		ChSelect sElement = data.getSelectItemAt(row);
		sElement.toggle();
		// Storing a Boolean here makes column 0 hold a Boolean in this row, drawn as a checkbox
		// when row 0 holds one too.
		matrix[row][0] = new Boolean (sElement.isEnabled());
		// Marks the data set as modified after the change.
		data.setDataChanged(true);
		table.revalidate();  
		table.repaint();
   }
    /**Gets the current selectionlist and refreshes the display.*/
	public void refresh () {
		// Used after outside changes to the selection list, e.g. after the editor has added or
		// replaced an item.
		matrix = data.getSelectMatrix(); // refresh
		((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
		repaint();
	}
    /** Creates the instance of the SelectEditor of this panel, a dialog box, for the
	* current database.*/
	public void newDatabase() {
		// Each call builds a new editor for the current dbs, units and data, replacing the
		// previous one.
		selectEditor = new ChSelectEditor ("Output editor", dbs, units, data, selectContexts);
	}
		
/** Renders the item and unit cells. Disabled items are painted in the disable color,
 * selected enabled items get the table selection background.
 */
private static class MyCellRenderer extends DefaultTableCellRenderer{
	
	private final ChSelectPanel panel;

	private MyCellRenderer(ChSelectPanel panel) {
		this.panel = panel;
	} 
	public Component getTableCellRendererComponent(JTable table, Object obj, 
			boolean isSelected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);

		// The enabled state comes from data by row, not from the matrix, so it reflects the data
		// set as it is now.
		if (!panel.data.getSelectItemAt(row).isEnabled()) {
			setForeground( Utils.disableColor );
			// Disabled items keep a white background even when selected, so only enabled rows show
			// the selection colour.
			setBackground( Color.white);
		} else {		
			setForeground( Color.black);
			if(isSelected) {
				setBackground(Utils.tableSelectionColor);
			} else	{		
				setBackground( Color.white );
			}
		}
		return this;
	}
}
}
