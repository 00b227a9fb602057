/*
 * A Swing panel that edits one solution held in a shared ChData: a species table with an on/off
 * column, plus temperature, volume, time, density, balance and fraction controls whose edits are
 * written straight into ChData. Because ChData is shared, nearly every handler and the renderer
 * call data.setSolutionType(solutionType) before reading or writing species or parameters. The
 * table model reads datamatrix, which refresh and deleteRows reload from data.getDataMatrix().
 * Adding and editing species go through a ChEditor. In the DIAGRAM model only temperature and the
 * table are built.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class ChSolution extends JPanel{
  /**
   * Table rows, one per species, addressed by the same index as data.getSpecies(row); the renderer
   * and handlers rely on both staying in step. Column 0 holds the enabled flag that toggle
   * rewrites.
   */
  Object[][]     datamatrix;
  JTable         table;
  private TableModel	dataModel;
  private JComboBox	balance;	
  private JTextField    temp;
  private JComboBox     temp_units;
  private JTextField    volume;
  private JComboBox     volume_units;
  private JTextField    density;
  private JComboBox     density_units;
  private JRadioButton  fix_d;
  private JRadioButton  free_d;
  private JTextField    time;
  private JComboBox     time_units;
  private JRadioButton  all;
  private JRadioButton  mobile;
  ChEditor       editor;
  private JButton       addButton;
  private JButton       editButton;
  private JButton       delButton;
  private JButton       importButton;
  /**
   * Sent to data.setSolutionType before data access, and compared with ChData.MAIN_SOLUTION to
   * choose between the time fields and the all/mobile fraction buttons.
   */
  int            solutionType;
  ChData         data;
  private ChDatabase    dbs;
  private ChUnits       units;
  /**
   * True while the constructor and refresh fill the widgets; listeners that check it skip writing
   * those programmatic values back into data.
   */
  private boolean       initializing;  
  JPopupMenu popup;
  JPopupMenu spPopup;

  /**
   * Row under the last mouse press in the table, -1 before any press; used by the popup's Edit and
   * Toggle items and by a click in column 0.
   */
  int actualIndex;
  JMenuItem miAdd;
  JMenuItem miDel;
  JMenuItem miEdit;
  JMenuItem miToggle; 
  
  private Insets insets = new Insets(1,1,1,1);

  private Dimension buttonSize = new Dimension(80, 26);

  /**
   * Database contexts handed to the editor; the constructor narrows this to four entries in the
   * DIAGRAM model.
   */
  int[] context_id = { ChDatabase.VARIABLES, ChDatabase.BASIS, ChDatabase.AQUEOUS, ChDatabase.COLLOIDS,
                       ChDatabase.ORGANICS, ChDatabase.GASES, ChDatabase.MINERALS };
  /**
   * Column headers; the width setup looks columns up by these exact strings, so renaming one means
   * changing those lookups too.
   */
  final String[] names = { " ", "quantity", "species", "value", "unit" };

  private Dimension  dim       = new Dimension(90, 24);

  public ChSolution(ChData dt, ChDatabase db, ChUnits us, int type) {

    solutionType       = type;
    data               = dt;
    dbs                = db;
    units              = us;

    // Runs before newDatabase so the editor is created with the narrowed context list.
    if (data.isModel(ChData.DIAGRAM)) {
      int[] n_id = new int[4];
      n_id[0] = ChDatabase.VARIABLES;
      n_id[1] = ChDatabase.BASIS;
      n_id[2] = ChDatabase.AQUEOUS;
      n_id[3] = ChDatabase.GASES;
      context_id = n_id;
    }

    // The editor is built from units, data and context_id, all assigned above, so this call cannot
    // move earlier.
    newDatabase(dbs);
    // Set before any listener is attached so construction-time changes are not written into data.
    initializing       = true;
    this.setLayout(new BorderLayout());
    Font myFont = new Font("SansSerif", Font.BOLD, 11);

    actualIndex = -1;
    popup = new JPopupMenu();
    miAdd = popup.add(new JMenuItem("Add..."));
    miAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	data.setSolutionType(solutionType);
	editor.Show();
      }
    });
    miDel = popup.add(new JMenuItem("Delete"));
    miDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	if (table.getRowCount() > 0) {
	  deleteRows(table.getSelectedRows());
	}
      }
    });
    miEdit = popup.add(new JMenuItem("Edit..."));
    miEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	// actualIndex was checked to be within the table's rows when this popup was shown, so it is a
	// valid species index here.
	ChSpecies sp = data.getSpecies(actualIndex);
	if (sp.enabled) {
	  data.setSolutionType(solutionType);
	  editor.show(sp);
	}
      }
    });
    miToggle = popup.add(new JMenuItem("Toggle"));
    miToggle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	toggle(actualIndex);
      }
    });

    spPopup = new JPopupMenu();
    JMenuItem mi2 = spPopup.add(new JMenuItem("Add..."));
    mi2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	data.setSolutionType(solutionType);
	editor.Show();
      }
    });


    // placeholder row so the column classes can be resolved while the table is built
    datamatrix    = new Object[1][5];
    datamatrix[0][0] = new String();
    datamatrix[0][1] = new String();
    datamatrix[0][2] = new String();
    datamatrix[0][3] = new String();
    datamatrix[0][4] = new String();
    
    dataModel = new AbstractTableModel() {
	public int getColumnCount() {
	  return names.length; }
	
	public int getRowCount() {
	  return datamatrix.length;}
	
	public Object getValueAt(int row, int col) {
	  return datamatrix[row][col];
	}
	
	public String getColumnName(int k) {
	  return names[k];
	}
	
	// The class comes from row 0, so there must be at least one row whenever this is called.
	// Column 0 gets no renderer of its own below, so JTable chooses one from this class, for
	// example a check box when row 0 holds a Boolean.
	public Class getColumnClass(int c) {
	  return getValueAt(0, c).getClass();
	}
      };

    table = new JTable(dataModel);
    table.setCellSelectionEnabled(true);

    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent ev) {
	// Stored so the popup items, which run later, know which species was pressed.
	actualIndex = table.getSelectedRow();
	if (actualIndex > -1 && actualIndex < table.getRowCount()) {
	  // Besides isPopupTrigger, a modifier value exactly equal to Event.META_MASK, which has the
	  // same value as the right-button mask, also opens the menu on press.
	  if (ev.isPopupTrigger() || ev.getModifiers() ==Event.META_MASK) {
	    ChSpecies sp = data.getSpecies(actualIndex);
	    // Delete and Edit are offered only for enabled species; Add and Toggle stay available.
	    if (sp.enabled) {
	      miDel.setEnabled(true);
	      miEdit.setEnabled(true);
	    } else {
	      miDel.setEnabled(false);
	      miEdit.setEnabled(false);
	    }
	    popup.show(table, ev.getX(), ev.getY());
	  } else {
	    // A press in a data column widens the selection to columns 1 through 4, so the row's whole
	    // data part is highlighted.
	    if (table.getSelectedColumn() > 0) {
	      table.setColumnSelectionInterval(1, names.length-1);
	    }
	  }
	}
      }      
      public void mouseClicked(MouseEvent ev) {
	if (ev.getButton() != MouseEvent.BUTTON1) return; // a right click only opens the menu
	int col = table.getSelectedColumn();
	// mousePressed has already set actualIndex, so a single click in the check column toggles that
	// species.
	if (col == 0) {
	  toggle(actualIndex);
	} else if (ev.getClickCount() == 2) {
	  ChSpecies species = data.getSpecies(table.getSelectedRow());
	  if (species.enabled) {
	    data.setSolutionType(solutionType);
	    editor.show(species);
	  }
	} 
      }
    });
    
    table.addKeyListener(new KeyAdapter() {
	public void keyPressed(KeyEvent e) {
	  // The Delete key removes every selected row.
	  if (e.getKeyCode() == KeyEvent.VK_DELETE) {
	    deleteRows(table.getSelectedRows());
	  }
	}
      });
    
    // Starting from JTable's default width of 75, this gives the check column 15, quantity 150 and
    // species 112, using integer division.
    table.getColumn(" ").setPreferredWidth(table.getColumn(" ").getPreferredWidth()/5);
    table.getColumn("quantity").setPreferredWidth(table.getColumn("quantity").getPreferredWidth()*2);
    table.getColumn("species").setPreferredWidth(table.getColumn("species").getPreferredWidth()*3/2);
   
    // Starts at 1; column 0 keeps the class-based renderer, and columns 1 to 4 grey out disabled
    // species.
    for (int i = 1; i < names.length; i++) {
      MyCellRenderer mcr = new MyCellRenderer(this);
      mcr.setHorizontalAlignment(SwingConstants.CENTER);
      table.getColumnModel().getColumn(i).setCellRenderer(mcr);
    }

    // Empty until refresh loads the data, so containsData returns false until then.
    datamatrix = new Object[0][0];

  
    Dimension small        = new Dimension(50, 24);
    Dimension medium       = new Dimension(60, 24);

    temp            =  new JTextField(data.getTemp());
    temp.setPreferredSize(small);
    temp_units      =  new JComboBox(this.units.getUnits(ChUnits.TEMP));
    temp_units.setPreferredSize(medium);
    temp_units.setEditable(false);
    temp_units.setFont(Utils.unitFont);
    // Reads getSelectedItem rather than the event's item, so both the deselect and the select
    // event pass the newly chosen unit.
    temp_units.addItemListener(new ItemListener() {
	public void itemStateChanged(ItemEvent ev) {
	  if (!initializing) {
	    data.setSolutionType(solutionType);
            data.setTemp(temp.getText(), (String) temp_units.getSelectedItem());
	  }
	}
      });
    // Every text edit immediately writes the text together with the current unit.
    temp.getDocument().addDocumentListener(new DocumentObserver() {
      public void hasChanged() {
	if (!initializing) {
	  data.setSolutionType(solutionType);
	  data.setTemp(temp.getText(), (String) temp_units.getSelectedItem());
	}
      }
    });
    
    // Balance, volume, density, time and fraction widgets exist only outside diagram mode.
    // Every later use sits under the same test.
    if (!data.isModel(ChData.DIAGRAM)) {
      balance         = new JComboBox(); 	
      balance.setFont(Utils.unitFont);
      balance.setPreferredSize(dim);
      // Editable, so a balance item can be typed as well as picked from the list refresh loads.
      balance.setEditable(true);
      balance.addItemListener(new ItemListener() {
	  public void itemStateChanged(ItemEvent ev) {
	    if (!initializing) {
	      data.setSolutionType(solutionType);
	      // Takes the item carried by the event, which for a typed entry is the typed text.
	      data.setBalance((String) ev.getItem());      
	    }
	  }
	});
      
      volume          =  new JTextField("1.0");
      volume.setPreferredSize(small);
      volume_units    =  new JComboBox(this.units.getUnits(ChUnits.VOLU));
      volume_units.setFont(Utils.unitFont);
      volume_units.setPreferredSize(medium);
      volume_units.setEditable(false);
      volume_units.addItemListener(new ItemListener() {
	public void itemStateChanged(ItemEvent ev) {
	  if (!initializing) {
	    data.setSolutionType(solutionType);
            data.setVolume(volume.getText(), (String) volume_units.getSelectedItem());
	  }
	}
      });
      volume.getDocument().addDocumentListener(new DocumentObserver() {
	public void hasChanged() {
	  if (!initializing) {
	    data.setSolutionType(solutionType);
	    data.setVolume(volume.getText(), (String) volume_units.getSelectedItem());
	  }
	}
      });
      
      density         =  new JTextField("1.0");
      density.setPreferredSize(small);
      density_units   =  new JComboBox(this.units.getUnits(ChUnits.DENS));
      density_units.setFont(Utils.unitFont);
      density_units.setPreferredSize(medium);
      density_units.setEditable(false);
      density_units.addItemListener(new ItemListener() {
	public void itemStateChanged(ItemEvent ev) {
	  if (!initializing) {
	    data.setSolutionType(solutionType);
	    data.setDensity(density.getText(), (String) density_units.getSelectedItem());
	  }
	}
      });
      density.getDocument().addDocumentListener(new DocumentObserver() {
	public void hasChanged() {
	  if (!initializing) {
	    data.setSolutionType(solutionType);
	    data.setDensity(density.getText(), (String) density_units.getSelectedItem());
	  }
	}
      });
      
      // These radio buttons have no initializing check because only user clicks fire ActionEvents;
      // setSelected in refresh does not, which is why refresh sets the density enabled state
      // itself.
      ButtonGroup d = new ButtonGroup();
      fix_d = new JRadioButton("fix");	
      fix_d.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
	  data.setSolutionType(solutionType);
	  density.setEnabled(true);
	  density_units.setEnabled(true);
	  data.setUseDensity(true);
	}
      });
      fix_d.setFont(myFont);
      d.add(fix_d);
      free_d = new JRadioButton("free");
      free_d.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
	  data.setSolutionType(solutionType);
	  density.setEnabled(false);
	  density_units.setEnabled(false);
	  data.setUseDensity(false);
	}
      });
      free_d.setFont(myFont);
      d.add(free_d);
      
      // Time controls exist only for the main solution; the all/mobile fraction buttons below
      // exist only for the other types.
      if (solutionType == ChData.MAIN_SOLUTION) {
	time            =  new JTextField("1");
	time.setPreferredSize(small);
	time_units      =  new JComboBox(this.units.getUnits(ChUnits.TIME));
	time_units.setFont(Utils.unitFont);
	time_units.setPreferredSize(medium);
	time_units.setEditable(false);
	time_units.addItemListener(new ItemListener() {
	  public void itemStateChanged(ItemEvent ev) {
	    if (!initializing) {
	      data.setSolutionType(solutionType);
	      data.setTime(time.getText(), (String) time_units.getSelectedItem());
	    }
	  }
	});
	time.getDocument().addDocumentListener(new DocumentObserver() {
	  public void hasChanged() {
	    if (!initializing) {
	      data.setSolutionType(solutionType);
	      data.setTime(time.getText(), (String) time_units.getSelectedItem());
	    }
	  }
	});
      }
      
      if (solutionType != ChData.MAIN_SOLUTION) {
	ButtonGroup e = new ButtonGroup();
	all = new JRadioButton("all");
	all.setFont(myFont);
	all.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent ev) {
	    data.setSolutionType(solutionType);
	    data.setMobileFraction(false);
	  }
	});	
	e.add(all);
	mobile = new JRadioButton("mobile");
	mobile.setFont(myFont);
	mobile.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent ev) {
	    data.setSolutionType(solutionType);
	    data.setMobileFraction(true);
	  }
	});	
	e.add(mobile);
      }
    } 
    addButton = getButton("insert.png", "add...");
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	data.setSolutionType(solutionType);
	editor.Show();
      }
    });

    // Opens the editor only for a selected row whose species is enabled, the same rule as a
    // double-click.
    editButton = getButton("Edit16.gif","edit...");
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	data.setSolutionType(solutionType);
	int index = table.getSelectedRow();
	if (index > -1 && index < table.getRowCount()) {
	  ChSpecies sp = data.getSpecies(index);
	  if (sp.enabled) {
	    data.setSolutionType(solutionType);
	    editor.show(sp);
	  }
	}
      }
    });
    
    delButton = getButton("Remove16.gif", "remove");
    delButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
	if (table.getRowCount() > 0) {
	  deleteRows(table.getSelectedRows());
	}
      }
    });
    
    importButton = getButton("Import16.gif", "import...");
    importButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
      }
    });
    

    
    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(BorderFactory.createEtchedBorder());

    JScrollPane sp = new JScrollPane(table);
    tablePanel.add(sp, BorderLayout.CENTER);
    // Presses on the scroll area outside the table's rows reach this listener, where only Add
    // makes sense because there is no row.
    sp.addMouseListener(new MouseAdapter() { 
      public void mousePressed(MouseEvent ev) {
	if (ev.isPopupTrigger() || ev.getModifiers() ==Event.META_MASK) {
	  spPopup.show(ev.getComponent(), ev.getX(), ev.getY());
	}
      }
    });

    JPanel bttnPanel = new JPanel(new FlowLayout());
    bttnPanel.add(addButton);
    bttnPanel.add(editButton);
    bttnPanel.add(delButton);
    bttnPanel.add(importButton);     
    // Starts disabled and stays so until setEnabled(true) is called.
    importButton.setEnabled(false);     

    tablePanel.add(bttnPanel, BorderLayout.SOUTH);

    JPanel itemPanel = new JPanel(new BorderLayout());
    GriddedPanel itemPanel2 = new GriddedPanel();

    itemPanel2.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));    
    EmptyBorder border = new EmptyBorder(new Insets(0,0,0,10));
    JLabel l;
    // Incremented before each label, so each setting gets its own grid row, with the label in
    // column 1, the field in column 2 and the unit in column 3.
    int row=0;
    
    l = new JLabel("Temperature:");
    l.setFont(myFont);
    l.setBorder(border);
    itemPanel2.addComponent(l, ++row, 1);
    itemPanel2.addComponent(temp, row, 2);
    itemPanel2.addComponent(temp_units, row, 3);

    if (!data.isModel(ChData.DIAGRAM)) {
      l = new JLabel("Volume:");
      l.setFont(myFont);
      l.setBorder(border);
      itemPanel2.addComponent(l, ++row, 1);
      itemPanel2.addComponent(volume, row, 2);
      itemPanel2.addComponent(volume_units, row, 3);
      if (solutionType == ChData.MAIN_SOLUTION) {
	l = new JLabel("Time:");
	l.setFont(myFont);
	l.setBorder(border);
	itemPanel2.addComponent(l, ++row, 1);
	itemPanel2.addComponent(time, row, 2);
	itemPanel2.addComponent(time_units, row, 3);
      }
      
      // Blank labels add empty grid rows as vertical spacing between groups.
      l = new JLabel(" ");
      itemPanel2.addComponent(l, ++row, 1);
      
      l = new JLabel("Density:");
      l.setFont(myFont);
      l.setBorder(border);
      itemPanel2.addComponent(l, ++row, 1);
      itemPanel2.addComponent(fix_d, row, 2);
      itemPanel2.addComponent(free_d, row, 3);
      // The density field sits on the row below the fix/free buttons.
      itemPanel2.addComponent(density, ++row, 2);
      itemPanel2.addComponent(density_units, row, 3);

      l = new JLabel(" ");
      itemPanel2.addComponent(l, ++row, 1);	
      
      l = new JLabel("Balance on:");
      l.setFont(myFont);
      l.setBorder(border);
      itemPanel2.addComponent(l, ++row, 1);
      itemPanel2.addFilledComponent(balance, row, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      
      // Tested with solutionType > 0, while all and mobile were created for any type other than
      // MAIN_SOLUTION.
      if (solutionType > 0) {
	l = new JLabel(" ");
	itemPanel2.addComponent(l, ++row, 1);
	
	l = new JLabel("Use fraction:");
	l.setFont(myFont);
	l.setBorder(border);
	itemPanel2.addComponent(l, ++row, 1);
	itemPanel2.addComponent(all, row, 2);
	itemPanel2.addComponent(mobile, row, 3);
      }
    }

    itemPanel.add(itemPanel2, BorderLayout.NORTH);    
    
    this.add(tablePanel, BorderLayout.CENTER);
    this.add(itemPanel, BorderLayout.EAST);

    initializing = false;
  }

  /**
   * Icon-and-text button with the shared size, margin and unit font; the icon is loaded by name
   * through JChess.getImageIcon.
   */
  private JButton getButton(String name, String text) {
    ImageIcon im = JChess.getImageIcon(name);
    JButton button = new JButton(text, im);
    button.setPreferredSize(buttonSize);
    button.setMargin(insets);
    button.setFont(Utils.unitFont);
    return button;
  }    

  /**
   * Colours cells by their species' state: grey text for disabled species, black otherwise, with
   * the selection colour only on selected enabled rows.
   */
  private static class MyCellRenderer extends DefaultTableCellRenderer {
    private final ChSolution solution;

    private MyCellRenderer(ChSolution solution) {
      this.solution = solution;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)  {

      super.getTableCellRendererComponent(table, value,
        isSelected, hasFocus, row, column);
      
      // Rendering can happen at any time, so the shared data is pointed at this panel's solution
      // before the row is looked up.
      solution.data.setSolutionType(solution.solutionType);

      ChSpecies sp = solution.data.getSpecies(row);
      if (!sp.enabled) {
        setForeground(Utils.disableColor);
        setBackground(Color.white);
      }
      else {
        setForeground(Color.black);
        if (isSelected) 
	  setBackground(Utils.tableSelectionColor);
        else setBackground(Color.white);
      }
      return this;
    }
  }


  /**
   * Flips the species' enabled state and copies it into column 0 so the check column updates
   * without a full reload. Marking the data changed and repainting also redraws the other columns
   * in their new colour.
   */
  final void toggle(int row) {
    data.setSolutionType(solutionType);
    ChSpecies sp = data.getSpecies(row);
    sp.toggle();
    datamatrix[row][0] = new Boolean(sp.enabled);
    data.setDataChanged(true);
    repaint();
  }
  
  /**
   * Removes the species at the given indexes from data, then rebuilds the table from data.
   */
  final void deleteRows(int[] rows) {
    data.setSolutionType(solutionType);
    // Works from the highest index down because JTable returns the selected rows in ascending
    // order. For rows {1,3}, deleting 3 first leaves row 1 in place; deleting 1 first would shift
    // the old row 3 to index 2.
    for (int i = rows.length-1; i >= 0; i--) {
      data.removeSpecies(rows[i]);
    }
    // Reloads from data rather than patching datamatrix, so the table matches the species list
    // after removal.
    datamatrix = data.getDataMatrix();
    ((AbstractTableModel) dataModel).fireTableDataChanged(); // clears the selection too
    repaint();
  }

  /**
   * Copies every value for this solution from data into the widgets, then reloads the table. The
   * initializing flag stops the text and combo listeners from writing these values back while they
   * are set.
   */
  public void refresh() {
    initializing = true;

    data.setSolutionType(solutionType);
    temp.setText(data.getTemp());
    temp_units.setSelectedItem(data.getTempUnit());
    
    if (!data.isModel(ChData.DIAGRAM)) {
      // Cleared before refilling so repeated refreshes do not duplicate balance items.
      if (balance.getItemCount() > 0) {
	balance.removeAllItems();
      }
      for (Enumeration e = data.getBalItems().elements(); e.hasMoreElements();) {
	balance.addItem(e.nextElement());
      }
      balance.setSelectedItem(data.getBalance());
      volume.setText(data.getVolume());
      volume_units.setSelectedItem(data.getVolumeUnit());
      density.setText(data.getDensity());
      density_units.setSelectedItem(data.getDensityUnit());
      // Exactly one density button is selected, and the density field is editable only when "fix"
      // is chosen; setSelected fires no action, so the enabled state is set here directly.
      fix_d.setSelected(data.useDensity());
      free_d.setSelected(!data.useDensity());
      if (free_d.isSelected()) {
	density.setEnabled(false);
	density_units.setEnabled(false);
      } 
      else {   
	density.setEnabled(true);
	density_units.setEnabled(true);
      }
      // Positive types load the fraction buttons; otherwise the time fields are loaded.
      if (solutionType > 0) {
	all.setSelected(!data.isMobileFraction());
	mobile.setSelected(data.isMobileFraction());
      }
      else {
	time.setText(data.getTime());
	time_units.setSelectedItem(data.getTimeUnit());
      }
    }
    datamatrix = data.getDataMatrix();
    ((AbstractTableModel) dataModel).fireTableDataChanged(); // clears the selection too
    repaint();
    initializing = false;
  }

  /**
   * Enables or disables every control together, except that the density field stays disabled
   * unless "fix" is selected.
   */
  public void setEnabled(boolean tf) {
    // the balance box only exists outside the batch model
    if (balance != null) {
      balance.setEnabled(tf);
    }
    temp.setEnabled(tf);
    temp_units.setEnabled(tf);
  
    if (!data.isModel(ChData.DIAGRAM)) {
      volume.setEnabled(tf);
      volume_units.setEnabled(tf);
      fix_d.setEnabled(tf);
      free_d.setEnabled(tf);
      // With tf true and "free" selected, the density field and unit stay disabled; with tf false
      // they are disabled whatever is selected.
      if (fix_d.isSelected() && tf) {
	density.setEnabled(tf);
	density_units.setEnabled(tf);
      } else {
	density.setEnabled(false);
	density_units.setEnabled(false);
      }
      // Only the controls that exist for this solution type are touched: time for the main
      // solution, the fraction buttons otherwise.
      if (solutionType == ChData.MAIN_SOLUTION) {
	time.setEnabled(tf);
	time_units.setEnabled(tf);
      } else {
	all.setEnabled(tf);
	mobile.setEnabled(tf);
      }
    }
    addButton.setEnabled(tf);
    editButton.setEnabled(tf);
    delButton.setEnabled(tf);
    importButton.setEnabled(tf);
  }

  /**
   * True once the table holds at least one species row.
   */
  public boolean containsData() {
    return datamatrix.length > 0;
  }
  
  /**
   * Replaces the editor with one built on the given database and the current context list, units
   * and data.
   */
  public void newDatabase(ChDatabase db) {
    editor = new ChEditor("Concentration editor", db, units, data, context_id);
  }
}
