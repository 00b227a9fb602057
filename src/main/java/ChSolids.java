/*
 * A Swing panel that lets the user switch precipitation and dissolution on or off, choose the
 * solids each one applies to, and manage the kinetically reacting species shown in a table. The
 * constructor builds two option panels and the kinetic panel, but the "of" buttons and the
 * Add/Edit actions use optionEditor and kinEditor, which are only assigned in newDatabase. refresh
 * copies the state held in ChData into the radio buttons, text fields and kinMatrix. User actions
 * write back through ChData setters and then rebuild or patch kinMatrix. kinMatrix is shared by
 * the table model, toggle, deleteKinRows and refresh.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/** Manages precipitated and dissolved solids.
  *
  * It displays also all the kinetically active species, and it is the main access
  * point for adding/deleting them.
 */


 public class ChSolids extends JPanel {

    /**
     * Number of option groups; every per-group widget array is sized by N and indexed by PRECIP or
     * DISSOL.
     */
    private final int N = 2; // precip. + diss.
    private final int PRECIP = 0;
    private final int DISSOL = 1;

    /**
     * Cleared while refresh pushes ChData values into the widgets and set back to true once it has
     * finished.
     */
    private boolean checkItemState = true;

    private JRadioButton[] rb_enabled = new JRadioButton[N];
    private JRadioButton[] rb_disabled = new JRadioButton[N];

    /**
     * Per group: a read-only field showing the chosen subset, and an "of" button that opens the
     * option editor; toggleOf enables both only while the group is disabled.
     */
    private JTextField[] tf_disabled = new JTextField[N];
    private JButton[] b_disabled = new JButton[N];

     // needed to access 'setEnabled()' in the
    // JPanel.                                   

    private JPanel[] ofPanel = new JPanel[N];

    /**
     * Created in newDatabase with precipContexts; the "of" buttons pass it the precipitation or
     * dissolution vector.
     */
    private ChOptionEditor optionEditor;

    JTable kinTable;
    private JButton kin_edit;
    private JButton kin_delete;
    private JButton kin_add;
    /**
     * Backing rows of the kinetic table, rebuilt from ChData by getKineticsMatrix; column 0 holds
     * the species' enabled flag as a Boolean once toggle has run.
     */
    Object[][] kinMatrix;
    ChKinEditor kinEditor;
    
    // database contexts offered by the precipitation/dissolution selector
    private int[] precipContexts= new int[] {
        ChDatabase.COLLOIDS,
        ChDatabase.ORGANICS,
        ChDatabase.MINERALS,
        ChDatabase.GROUPS
    };
    
    // database contexts offered by the kinetics editor
    int[] kinContexts=new int[] {
        ChDatabase.COLLOIDS,
        ChDatabase.ORGANICS,
        ChDatabase.MINERALS
    };    
    
    JPopupMenu spPopup, popup; // for the 'kinTable'
    JMenuItem miAdd, miDel, miEdit, miToggle; // for the 'kinTable'
    /**
     * Row selected at the last mouse press on the table, or -1 before any press; the Toggle menu
     * item and clicks on column 0 act on this row.
     */
    int actualIndex; // for the 'kinTable' popup menu
    ChData data;
    private ChDatabase dbs;
    private ChUnits units;


    /**
     * Fixed preferred sizes for radio buttons, the subset field and the "of" button, plus a
     * one-pixel margin for buttons.
     */
    private final Dimension rbSize = new Dimension(95, 24);
    private final Dimension cbSize = new Dimension(100, 24);
    private final Dimension cbSize2 = new Dimension(140, 24);
    private final Dimension bSize = new Dimension(50, 24);
    private final Insets insets = new Insets(1, 1, 1, 1);



    /** Constructor
      *
      * @param dinp a ChData object pointer to the geochemical system's descriptions
      * @param inpDbs a ChDatabase object pointer to the loaded database
      * @param inpUnits a ChUnits object pointer to the system units
    */

    public ChSolids(ChData dinp, ChDatabase inpDbs, ChUnits inpUnits) {

        // Only references are stored; every later read and write of the chemistry goes through
        // these three objects.
        data = dinp;
        dbs = inpDbs;
        units = inpUnits;

        EmptyBorder eb = new EmptyBorder(4, 4, 4, 4);
        BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
        this.setBorder(new CompoundBorder(eb, bb));

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // adds panels for precipitation/dissolution selection

        GridLayout gridLayout = new GridLayout(1, 2);
        JPanel pan = new JPanel(gridLayout);
        pan.add(getPrecipPanel("Precipitation", PRECIP));
        pan.add(getPrecipPanel("Dissolution", DISSOL));
        this.add(pan);

        // adds the kinetic panel

        this.add(getKineticPanel());
    }


    /**
     * Writes a radio-button choice into ChData; an index other than PRECIP or DISSOL is ignored.
     */
    private void updateData(int index, boolean value) {

      //  synchronizes the radio buttons with the corresponding variables

        if (index == PRECIP)
            data.setPrecip(value);
        else if (index == DISSOL)
            data.setDissol(value);
    }

    /** Toggles on/off the buttons.
      *
      * @param index assumes 0 for precipitation and 1 for dissolution
    */


    private void toggleOf(int index, boolean value) {
        // Inverted on purpose: value true (group enabled) greys out the subset button and field,
        // and value false makes them usable.
        b_disabled[index].setEnabled(!value);
        tf_disabled[index].setEnabled(!value);
    }




    /**
     * Creates the radio pair, the "of" button and the subset field for one group; the listeners
     * capture index, so each pair acts only on its own group.
     */
    private void buildWidgets(int index) {

      // radio buttons
        ButtonGroup bg = new ButtonGroup();
        rb_enabled[index] = new JRadioButton("enabled", true);
        rb_enabled[index].setPreferredSize(rbSize);
        bg.add(rb_enabled[index]);
        rb_disabled[index] = new JRadioButton("disabled", false);
        rb_disabled[index].setPreferredSize(rbSize);
        bg.add(rb_disabled[index]);

        rb_enabled[index].addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                      // Widgets are switched first and ChData second, so the panel reflects the
                      // choice even if the data update fails.
                      toggleOf(index,true);
                      updateData(index,true);
                    }
                }    );

        rb_disabled[index].addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                      toggleOf(index,false);
                      updateData(index,false);
                    }
                }    );
                
        ofPanel[index] = new JPanel(new BorderLayout());
        
        b_disabled[index]=new JButton("of");
        b_disabled[index].setPreferredSize(bSize);
        b_disabled[index].setMargin(insets);
        b_disabled[index].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
           // The editor is given the group's own vector from ChData; updateFields then rereads
           // that vector, so the field shows whatever the editor left in it.
           if (index==PRECIP) 
             optionEditor.show(data.Vprecip); 
           else if (index==DISSOL) 
             optionEditor.show(data.Vdissol);
           updateFields(index);
           repaint();
           }
        });
        ofPanel[index].add(b_disabled[index],BorderLayout.WEST);
        tf_disabled[index]=new JTextField();
        tf_disabled[index].setPreferredSize(cbSize);
        tf_disabled[index].setEditable(false);
        ofPanel[index].add(tf_disabled[index],BorderLayout.CENTER);

    }



    /**
     * buildWidgets must run before the addComponent calls, because the widget arrays hold nulls
     * for this index until then.
     */
    private JPanel getPrecipPanel(String title, int index) {

        GriddedPanel bPanel;

        bPanel = new GriddedPanel();
        bPanel.setBorder(BorderFactory.createTitledBorder(title));
        buildWidgets(index);
        bPanel.addComponent(rb_enabled[index], 1, 1);
        bPanel.addComponent(rb_disabled[index], 2, 1);
        bPanel.addFilledComponent(ofPanel[index], 2, 2, 3, 1, GridBagConstraints.HORIZONTAL); 

        return bPanel;
    }


    /** Fills a JComboBox with a content
      *
      * @param cb a JComboBox object pointer
      * @param v a Vector object pointer containing Strings
    */

    private void fillComboBox(JComboBox cb, Vector v) {
    
      // Existing items are dropped first, so the box holds exactly the vector's elements in
      // enumeration order; an empty vector leaves it empty.
      if (cb.getItemCount()>0) 
     	cb.removeAllItems();

      if (v.size()>0) { 
        Enumeration e = v.elements();
        while (e.hasMoreElements())
            cb.addItem(e.nextElement());
      }
    }

    /**
     * Shows the group's subset as text taken from data.vectorToString; an index other than PRECIP
     * or DISSOL leaves the text unchanged.
     */
    private void updateFields(int index)
    {
    
    	switch (index)
    	{
    		case PRECIP: tf_disabled[index].setText(data.vectorToString(data.Vprecip)); 
    			break;
    		case DISSOL: tf_disabled[index].setText(data.vectorToString(data.Vdissol));
    			break;
    	}
    	// An empty rendering is displayed as "all", and the tooltip copies the final text so a
    	// long list can still be read in full.
    	if (tf_disabled[index].getText().equals(""))
    		tf_disabled[index].setText("all");
    	tf_disabled[index].setToolTipText(tf_disabled[index].getText());
    }

   /** Creates the panel where the kinetic species table is embedded
    * @return JPanel
    */

    private JPanel getKineticPanel() {

        JPanel rtnPanel = new JPanel(new BorderLayout());
        rtnPanel.setBorder(BorderFactory.createTitledBorder("Kinetically reacting solids"));

        // Six headers; columns 0 and 2 have blank titles, and column 0 is the enabled flag that
        // toggle writes.
        final String[] names = {" ", "species", " ", "rate", "dependence", "nucleus"};

        // A one-row placeholder of Strings lets getColumnClass answer when the JTable is
        // constructed; the seventh cell is never read because the model reports only six columns.
        kinMatrix = new Object[1][7];
        kinMatrix[0][0] = new String();
        kinMatrix[0][1] = new String();
        kinMatrix[0][2] = new String();
        kinMatrix[0][3] = new String();
        kinMatrix[0][4] = new String();
        kinMatrix[0][5] = new String();

// table definition

        AbstractTableModel myModel = new AbstractTableModel() {
            // The model methods read the kinMatrix field on every call, so reassigning the field
            // and firing fireTableDataChanged is enough to update the view.
            public int getColumnCount() {
                return names.length;
            }

            public int getRowCount() {
                return kinMatrix.length;
            }

            public Object getValueAt(int row, int col) {
                return kinMatrix[row][col];
            }

            public String getColumnName(int col) {
                return names[col];
            }

            // A column's class is taken from the value in row 0, so JTable chooses renderers from
            // the current first row.
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }
        };

       actualIndex = -1; // for the popup menu

      // popup menu for the kinetic species table 

      popup = new JPopupMenu();
      miAdd = popup.add(new JMenuItem("Add..."));
      miAdd.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          kinEditor.Show();
         }
      });

      miDel = popup.add(new JMenuItem("Delete"));
      miDel.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
        // Deletes every selected row; the row-count guard avoids acting on an empty table.
        if (kinTable.getRowCount()>0)
         deleteKinRows(kinTable.getSelectedRows());
        }
        });

      miEdit = popup.add(new JMenuItem("Edit..."));
      miEdit.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
        if (kinTable.getRowCount()>0) {
          // Edit acts only on the lead selected row, and only when it lies within the table.
          int aRow = kinTable.getSelectedRow();
          if (aRow>-1 && aRow<kinTable.getRowCount())
            kinEditor.show(data.getKineticSpeciesAt(aRow));
          }
        }
        });

      miToggle = popup.add(new JMenuItem("Toggle"));
      miToggle.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
         // Uses the row recorded by the mouse press that opened the popup rather than the
         // selection at the moment of the click.
         toggle(actualIndex);
        }
        });

      // secondary popup menu, inside the scroll pane
       
      spPopup = new JPopupMenu();
      spPopup.add(new JMenuItem("Add...")).addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          kinEditor.Show();
        }
        });

        kinTable = new JTable(myModel);

// Sets centered renderers for the data columns

        for (int i = 1; i < names.length; i++) {

            // Columns 1 to 5 get a centred MyCellRenderer that greys disabled species; column 0
            // keeps the table's default renderer for its class.
            MyCellRenderer mr = new MyCellRenderer();
            mr.setHorizontalAlignment(JLabel.CENTER);
            kinTable.getColumnModel().getColumn(i).setCellRenderer(mr);

        }

// Set column's properties

        kinTable.setColumnSelectionAllowed(false);
        // Column 0 is made narrow and column 2 small, while the others are multiples of the
        // default width: with JTable's default of 75, species becomes 225 and dependence 300.
        kinTable.getColumn(names[0]).setPreferredWidth(6);
        kinTable.getColumn(names[2]).setPreferredWidth(20);
        kinTable.getColumn(names[1]).setPreferredWidth(kinTable.getColumn(names[1]).getPreferredWidth() * 3);
        kinTable.getColumn(names[3]).setPreferredWidth(kinTable.getColumn(names[3]).getPreferredWidth() * 2);
        kinTable.getColumn(names[4]).setPreferredWidth(kinTable.getColumn(names[4]).getPreferredWidth() * 4);
        kinTable.getColumn(names[5]).setPreferredWidth(kinTable.getColumn(names[5]).getPreferredWidth() * 2);
        // Widths are now set, so the placeholder row is dropped and the table starts empty until
        // refresh fills it from ChData.
        kinMatrix = new Object[0][0];

// Sets the behaviour of the species table when mouse clicked

        kinTable.addMouseListener(
                new MouseAdapter() {

                    public void mousePressed(MouseEvent e) {

                       // Recorded on every press, before the button is checked, so later clicks
                       // and menu items see the row that was pressed.
                       actualIndex = kinTable.getSelectedRow();

                       // A right press counts either as the platform popup trigger or as modifiers
                       // exactly equal to BUTTON3_MASK; the menu appears only over a valid row,
                       // and Delete and Edit are disabled for a disabled species while Toggle
                       // stays active.
                       if ( e.isPopupTrigger() || e.getModifiers()==InputEvent.BUTTON3_MASK)
                        {
                         if (actualIndex>-1 && actualIndex<kinTable.getRowCount()) 
                         {
                           if (data.getKineticSpeciesAt(actualIndex).enabled) 
                            {
                            	miDel.setEnabled(true);
                            	miEdit.setEnabled(true);
                            } else
                            {
                            	miDel.setEnabled(false);
                            	miEdit.setEnabled(false);
                            }
                           popup.show(kinTable,e.getX(), e.getY());
                         
                         }  
                       }
                       else {
                        // A left press on a data column selects columns 1 through 5, so the whole
                        // data part of the row is highlighted and column 0 is left out.
                        if(kinTable.getSelectedColumn()>0)
                         kinTable.setColumnSelectionInterval(1,names.length-1);
                    }
                    }
                    
                    public void mouseClicked(MouseEvent e) {             
                     if (e.getButton() != MouseEvent.BUTTON1) return; // a right click only opens the menu

 		     // A click in column 0 flips the species' enabled flag; otherwise a double click opens
 		     // the editor, but only for an enabled species.
 		     if (kinTable.getSelectedColumn()==0)
                     	toggle(actualIndex);
                       else if (e.getClickCount()==2 && actualIndex>-1 && actualIndex<kinTable.getRowCount()) 
                            if (data.getKineticSpeciesAt(actualIndex).enabled)
                              kinEditor.show(data.getKineticSpeciesAt(actualIndex));
	            }
                }
                );

       // handling the key pressed event for the table

      kinTable.addKeyListener(new KeyAdapter() {

              public void keyPressed(KeyEvent evt) {
               // The Delete key removes the selected rows in the same way as the Delete button and
               // the Delete menu item.
               if(evt.getKeyCode() == KeyEvent.VK_DELETE && kinTable.getRowCount()>0)
                deleteKinRows(kinTable.getSelectedRows());
                }
       });

        JScrollPane scrollPane = new JScrollPane(kinTable);
       
        // Pressing in the scroll pane outside the rows offers only Add, since no row is under the
        // pointer there.
        scrollPane.addMouseListener(
                new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                       if ( e.isPopupTrigger() || e.getModifiers()==InputEvent.BUTTON3_MASK) 
                         spPopup.show(e.getComponent(),e.getX(), e.getY());
                      }
                    
                }
                );


        // buttons for editing the set of kinetic species

       
        Dimension bDimension = new Dimension(100,26);

        // Icons are loaded through JChess.getImageIcon by file name.
        ImageIcon imag = JChess.getImageIcon("Add16.gif");
        kin_add = new JButton("Add...", imag);
        kin_add.setPreferredSize(bDimension);
        kin_add.setMargin(insets);
        kin_add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
               kinEditor.Show();
            }
        });

        imag = JChess.getImageIcon("Edit16.gif");
        kin_edit = new JButton("Edit...", imag);
        kin_edit.setPreferredSize(bDimension);
        kin_edit.setMargin(insets);
        kin_edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            // Same lead-row bound check as the Edit menu item.
            int aRow = kinTable.getSelectedRow();
            if (aRow>-1 && aRow<kinTable.getRowCount())
              kinEditor.show(data.getKineticSpeciesAt(aRow));
            }
        });

        imag = JChess.getImageIcon("Delete16.gif");
        kin_delete = new JButton("Delete", imag);
        kin_delete.setPreferredSize(bDimension);
        kin_delete.setMargin(insets);
        kin_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
             // Same guarded multi-row delete as the menu item and the Delete key.
             if (kinTable.getRowCount()>0)
              deleteKinRows(kinTable.getSelectedRows());

            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(kin_add);
        buttonPanel.add(kin_edit);
        buttonPanel.add(kin_delete);
        rtnPanel.add(scrollPane,BorderLayout.CENTER);
        rtnPanel.add(buttonPanel,BorderLayout.SOUTH);
        return rtnPanel;
    }

   /** Toggles the 'enabled' state of the kinetic species at the specified row
    * @param aRow, the specified row in the species table
    */

    final void toggle(int aRow) {

        // Flips the flag in ChData, copies the new value into column 0 of kinMatrix, marks the
        // data as changed and repaints; the renderer then reads the new state for that row.
        ChKineticSpecies ks = data.getKineticSpeciesAt(aRow);
        ks.toggle();
        kinMatrix[aRow][0] = new Boolean(ks.enabled);
        data.setDataChanged(true);
        repaint();
    }

   /** Deletes the supplied rows indicators
    * @param rows, a sequence containing the row indexes
    */

    final void deleteKinRows(int[] rows) {

        // Removal runs from the last selected index to the first, because JTable returns selected
        // rows in ascending order: for {1,3}, removing 3 and then 1 is correct, while removing 1
        // first would shift the old row 3 to 2 and delete the wrong species.
        for (int i=rows.length-1; i>=0; i--)
           data.removeKineticsAt(rows[i]);

        // The matrix is rebuilt from ChData after all removals, so the table never shows stale
        // rows.
        kinMatrix = data.getKineticsMatrix(kinMatrix);
        ((AbstractTableModel) kinTable.getModel()).fireTableDataChanged(); // clears the selection too
        repaint();
    }

     /** Syncronizes this panel with the database variables */

    public void refresh() {

        // Walks both groups: updateFields redraws the subset text, and the enabled state read from
        // ChData drives toggleOf and both radio buttons.
        checkItemState = false;
       boolean toUpdate=false; 
        for (int i = 0; i < N; i++) {
            updateFields(i);
            switch (i) {
            case PRECIP: 
                   toUpdate=data.getPrecip(); break;
            case DISSOL: 
                toUpdate=data.getDissol(); break;
            }
	    // setSelected does not fire ActionListeners, so this sync does not call updateData and
	    // write the values back to ChData.
	    toggleOf(i, toUpdate);
	    rb_enabled[i].setSelected(toUpdate);
	    rb_disabled[i].setSelected(!toUpdate);
                
        }
// refresh kinetics

        kinMatrix = data.getKineticsMatrix(kinMatrix);
        ((AbstractTableModel) kinTable.getModel()).fireTableDataChanged(); // clears the selection too
        repaint();
        checkItemState = true;
    }


      /** Builds the complex selector required to fix the minerals subset to update
       * (as well as its status): it also build the rate equation selectors
       */

    public void newDatabase() {
          // Fresh editors are built for each database: the selector offers COLLOIDS, ORGANICS,
          // MINERALS and GROUPS, and the kinetics editor offers the same list without GROUPS;
          // refresh then loads the data into the panel.
          optionEditor=new ChOptionEditor("Selector",dbs,data,precipContexts);
          kinEditor=new ChKinEditor("Kinetics editor",dbs,data,kinContexts);
          refresh();
    }

    /**
     * The shared size from JChess.preferredPanelSize is used instead of a size computed from the
     * layout.
     */
    public Dimension getPreferredSize() {
        return JChess.preferredPanelSize;
    }
    
   /**
    * Colours each data cell by its species' state in ChData: disabled rows get a grey foreground
    * on white and show no selection, and enabled rows are black with the selection colour when
    * selected.
    */
   private class MyCellRenderer extends DefaultTableCellRenderer {

            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                    
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                
                // The view row is used directly as the ChData index; this holds because the table
                // has no sorter or filter.
                if (!data.getKineticSpeciesAt(row).enabled) 
                {
                  this.setForeground(Utils.disableColor);
                  this.setBackground(Color.white);
                }
                   else 
                {
                     this.setForeground(Color.black);
                    if (isSelected)
                      this.setBackground(Utils.tableSelectionColor); 
                    else
                     this.setBackground(Color.white); 
                
                }
               
                return this;
            }

    }
  

}
