/*
 * A Swing panel for viewing and changing the thermodynamic database settings held in a ChData
 * object. It shows the current database file with View, Reload, Change and Analyze actions, a
 * sloppy-reading switch, and check boxes that add or remove whole species sets from the exclude
 * list. It also has exclude and include lists, and a table of (re)defined species. Every widget
 * writes straight into ChData, and refresh() copies all of ChData back into the widgets. In this
 * class the option, define and analyzer editors are assigned only by newDatabase(), so it has to
 * run before their buttons and menus are used.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import jplot.SimpleEditor;

/**
 * The database options panel.
 */
public class ChDbOptions extends JPanel {

    /**
     * Shows the database path. The View action opens the file named by this label's text, so
     * refresh() must have filled it first.
     */
    JLabel database;
    JTable defTable;
    private JButton defEditButton;
    private JButton defDeleteButton;
    private JButton defAddButton;
    /**
     * Rows behind the define table. The table model reads this field on every call, so replacing
     * the array and firing fireTableDataChanged is enough to redraw. toggle() writes a Boolean
     * enabled flag into column 0.
     */
    Object [][] defMatrix;
    private JButton browse;
    private JButton showDbs;
    private JList exclude_list;
    private JList include_list;
    private JButton exclude_edit;
    private JButton include_edit;
    private JRadioButton sloppy;

    private ChDatabase dbs;
    ChData data;

    /**
     * Preferred sizes shared by the file row, the two lists, the table and the buttons.
     */
    private final Dimension fileSize 		= new Dimension (350, 24);
    private final Dimension listDimension 	= new Dimension (90, 100);
    private final Dimension tableDimension 	= new Dimension (350, 80);
    private final Dimension bSize 		    = new Dimension (100, 24);
    private final Insets insets 		    = new Insets(1, 1, 1, 1);

    /**
     * Set false while refresh() rewrites the widgets and true once it has finished.
     */
    boolean checkItemState;

    /**
     * Species contexts offered by the exclude editor; unlike includeContexts it also lists GROUPS.
     */
    int[] excludeContexts = {ChDatabase.AQUEOUS, ChDatabase.COLLOIDS, ChDatabase.ORGANICS,
        ChDatabase.MINERALS, ChDatabase.SITES, ChDatabase.GASES, ChDatabase.GROUPS};
    int[] includeContexts = {ChDatabase.AQUEOUS, ChDatabase.COLLOIDS, ChDatabase.ORGANICS,
        ChDatabase.MINERALS, ChDatabase.SITES, ChDatabase.GASES};
    private ChOptionEditor excludeEditor;
    private ChOptionEditor includeEditor;

    SimpleEditor dbsViewer;
    ChDefineEditor defEditor;
    private JCheckBox ex_minerals;
    private JCheckBox ex_colloids;
    private JCheckBox ex_sites;
    private JCheckBox ex_organics;
    private JCheckBox ex_gases;

    /**
     * Built with a false flag by newDatabase() and opened only by the Analyze button, so it is
     * null until newDatabase() has run.
     */
    private ChDefineEditor analyzer;

    JPopupMenu popup;
    JPopupMenu spPopup;

    /**
     * Row that was selected at the last mouse press in the define table, -1 before any press; the
     * popup's Edit and Toggle items and double-click editing act on this row.
     */
    int actualIndex;

    JMenuItem miAdd;
    JMenuItem miDel;
    JMenuItem miEdit;
    JMenuItem miToggle;

    /**
     * Worked out once at construction from the main frame's location, placing dialogs 150 left and
     * 100 above the centre of a JChess.WIDTH by JChess.HEIGHT area, so JChess.frame must already
     * exist.
     */
    private final int xPos = (int)JChess.frame.getLocation().getX() + JChess.WIDTH/2 -150;
    private final int yPos = (int)JChess.frame.getLocation().getY() + JChess.HEIGHT/2 -100;

    StatusBar statusBar;
    private JFileChooser dbsChooser;
    private JChess parent;

    /**
     * Builds the three sections at once; data must not be null, since getIncludePanel reads its
     * include items right away, while the editors stay unset until newDatabase().
     */
    public ChDbOptions (JChess parent, ChData d, ChDatabase db, StatusBar sb) {
        Border emptyBorder= new EmptyBorder(4, 4, 4, 4);
        Border etchedBorder= new BevelBorder(BevelBorder.LOWERED);
        setBorder( new CompoundBorder(emptyBorder, etchedBorder));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        dbs = db;
        data = d;
        this.parent = parent;
        statusBar = sb;

        checkItemState = false;
        dbsViewer = null;

        add (getDatabasePanel());

        // Exclude and include panels.
        final GridLayout layout = new GridLayout (1, 2);
        // The one GridLayout object is shared by panel and panel2, giving each a single row of two
        // equal cells.
        final JPanel panel = new JPanel (layout);
        panel.add (getExcludePanel());
        panel.add (getIncludePanel());
        add (panel);

        final JPanel panel2 = new JPanel (layout);
        // A Swing component has only one parent, so adding panel here takes it back out of this
        // container; the exclude and include pair ends up in the left cell of panel2, beside the
        // define panel.
        panel2.add (panel);
        panel2.add (getDefinePanel());
        add (panel2);
    }

    private JPanel getDatabasePanel() {
        final GriddedPanel dPanel = new GriddedPanel();

        final EmptyBorder border = new EmptyBorder (new Insets (10, 2, 10, 2));
        JLabel dLabel = new JLabel ("Current database:");
        dLabel.setBorder (border);

        dPanel.addComponent (dLabel, 1, 1);

        database = new JLabel ();
        database.setForeground (Color.black);
        database.setFont (new Font ("serif", Font.PLAIN, 12));

        dPanel.addFilledComponent(database, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);

        ImageIcon icon = JChess.getImageIcon("Open24.gif");

        final Insets insets = new Insets (1, 1, 1, 1);
        // Shows a wait cursor while it works. It creates the viewer on first use and reuses it
        // later, and loads the file named by the label, though the status text names
        // data.getDbsFilename().
        final Action vaction= new AbstractAction("View", icon) {
            public void actionPerformed (final ActionEvent ev) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                statusBar.setStatus("Loading '" + data.getDbsFilename() + "'...");
                if (dbsViewer == null) {
                    dbsViewer = new SimpleEditor(JChess.chess, "Thermodynamic database", true);
                }
                dbsViewer.show(100, 20, new File(database.getText()));
                setCursor(Cursor.getDefaultCursor());
                statusBar.setStatus("Database loaded, editor is ready.", 5);
            }
        };
        SmallButton view= new SmallButton(vaction, "View the database");

        final JPanel buttons = new JPanel();

        icon = JChess.getImageIcon("Refresh16.gif");
        JButton button = new JButton("Reload", icon);
        button.setToolTipText("Reload the current database");
        button.setPreferredSize(bSize);
        button.setMargin (insets);
        button.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ev) {
                // loadDatabase() reports failure by returning false, which only shows an error
                // message here.
                if (!parent.loadDatabase()) {
                    ChText.Bummer("Database loading failed!");
                }
            }
        });
        buttons.add(button);

        icon = JChess.getImageIcon("Open16.gif");
        button = new JButton("Change...", icon);
        button.setToolTipText("Change the current database");
        button.setPreferredSize (bSize);
        button.setMargin (insets);
        button.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ev) {
                // Reloads only when the chooser was approved and a new path was stored; a cancel
                // leaves the data untouched.
                if (browseForDatabaseFile()) {
                    ChDbOptions.this.repaint();
                    if (!parent.loadDatabase()) {
                        ChText.Bummer("Database loading failed!");
                    }
                }
            }
        });
        buttons.add(button);

        icon = JChess.getImageIcon("Zoom16.gif");
        button = new JButton("Analyze...", icon);
        button.setToolTipText("Analyze specific species");
        button.setPreferredSize(bSize);
        button.setMargin(insets);
        button.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ev) {
                // Throws if newDatabase() has not yet created the analyzer.
                analyzer.show(xPos, yPos);
            }
        });
        buttons.add(button);


        final JPanel dbPanel = new JPanel();

        dbPanel.setLayout(new BoxLayout(dbPanel, BoxLayout.Y_AXIS));

        final JPanel p = new JPanel(new BorderLayout());
        p.add (dPanel, BorderLayout.CENTER);
        p.add (view, BorderLayout.EAST);
        dbPanel.add(p);
        dbPanel.add(buttons);

        sloppy = new JRadioButton ("sloppy reading (ignore errors if possible)");
        // The flag goes straight into data, and refresh() later sets the button back from
        // data.isSloppy().
        sloppy.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                data.setSloppy(sloppy.isSelected());
            }
        });
        JPanel checkPanel = new JPanel();
        checkPanel.add (sloppy);
        dbPanel.add (checkPanel);

        final JPanel setsSelectionPanel = new JPanel();
        setsSelectionPanel.add(new JLabel("Exclude:     "));
        // Each set check box mirrors one keyword in the exclude list: ticking it adds the keyword
        // and clearing it removes it. refresh() sets the boxes from the list, and setSelected does
        // not fire ActionListeners, so that sync does not loop.
        ex_minerals = new JCheckBox("minerals");
        ex_minerals.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (ex_minerals.isSelected()) {
                    exclude ("minerals");
                } else {
                    include ("minerals");
                }
            }
        });
        setsSelectionPanel.add(ex_minerals);

        ex_colloids = new JCheckBox ("colloids");
        ex_colloids.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                if (ex_colloids.isSelected()) {
                    exclude ("colloids");
                } else {
                    include ("colloids");
                }
            }
        });
        setsSelectionPanel.add(ex_colloids);

        ex_organics = new JCheckBox("organics");
        ex_organics.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                if (ex_organics.isSelected()) {
                    exclude ("organics");
                } else {
                    include ("organics");
                }
            }
        });
        setsSelectionPanel.add(ex_organics);

        // Sites-related stuff.
        ex_sites = new JCheckBox("sites");
        ex_sites.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                if (ex_sites.isSelected()) {
                    exclude("sites");
                } else {
                    include("sites");
                }
            }
        });
        setsSelectionPanel.add(ex_sites);


        ex_gases = new JCheckBox("gases");
        ex_gases.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                if (ex_gases.isSelected()) {
                    exclude("gases");
                } else {
                    include("gases");
                }
            }
        });
        setsSelectionPanel.add(ex_gases);
        dbPanel.add(setsSelectionPanel);

        // Add some spacing.
        dbPanel.add(new JLabel("  "));
        dbPanel.setBorder (BorderFactory.createEtchedBorder());
        return dbPanel;
    }

    /**
     * Adds the keyword to the exclude items, then reloads the visible list from data so it shows
     * the stored order and content.
     */
    private void exclude (String s) {
        data.addExcludeSpecies(s);
        exclude_list.setListData(data.getExcludeItems());
        exclude_list.repaint();
    }

    /**
     * Only removes the keyword from the exclude items; nothing is added to the include list.
     */
    private void include (String s) {
        data.removeExcludeItem(s);
        exclude_list.setListData(data.getExcludeItems());
        exclude_list.repaint();
    }

    /**
     * Membership test against the current exclude items, used by refresh() to set the check boxes.
     */
    boolean excludeContains (String s) {
        return data.getExcludeItems().contains(s);
    }

    /**
     * The list starts empty and is first filled by refresh(). Edit passes the current items to the
     * editor and re-reads them from data once show returns.
     */
    private JPanel getExcludePanel() {
        final JPanel panel = new JPanel (new BorderLayout());
        panel.setBorder (BorderFactory.createTitledBorder ("Exclude species"));
        exclude_list = new JList ();
        JScrollPane scroll = new JScrollPane(exclude_list);
        scroll.setPreferredSize (listDimension);
        exclude_edit = new JButton ("Edit...");
        exclude_edit.setPreferredSize (bSize);
        exclude_edit.setMargin (insets);
        exclude_edit.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ev) {
                excludeEditor.show(data.getExcludeItems());
                exclude_list.setListData(data.getExcludeItems());
                exclude_list.repaint();
            }
        });
        panel.add (scroll, BorderLayout.CENTER);
        panel.add (exclude_edit, BorderLayout.SOUTH);
        return panel;
    }
    private JPanel getIncludePanel() {
        final JPanel panel = new JPanel (new BorderLayout());
        panel.setBorder (BorderFactory.createTitledBorder ("Include species"));
        // Unlike the exclude list, this one is filled from data as soon as it is built.
        include_list = new JList (data.getIncludeItems());
        JScrollPane scroll = new JScrollPane (include_list);
        scroll.setPreferredSize (listDimension);
        include_edit = new JButton ("Edit...");
        include_edit.setPreferredSize (bSize);
        include_edit.setMargin (insets);
        include_edit.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ev) {
                includeEditor.show(data.getIncludeItems());
                include_list.setListData(data.getIncludeItems());
                include_list.repaint();
            }
        });
        panel.add (scroll, BorderLayout.CENTER);
        panel.add (include_edit, BorderLayout.SOUTH);
        return panel;
    }


    /**
     * getColumnClass reads row 0, so it needs at least one row whenever it is called. The
     * placeholder row of two Strings covers the table's setup, and the array is swapped for an
     * empty one once the column widths are set. When column 0 holds a Boolean, JTable's default
     * Boolean renderer draws it as a check box.
     */
    private JPanel getDefinePanel() {
        final JPanel panel = new JPanel (new BorderLayout());
        panel.setBorder (BorderFactory.createTitledBorder ("(Re)define species"));

        final String[] columnNames = {" ", "species"};
        defMatrix = new Object[1][2];
        defMatrix[0][0] = new String();
        defMatrix[0][1] = new String();
        final AbstractTableModel model = new AbstractTableModel () {
            public int getColumnCount () { return columnNames.length; }
            public int getRowCount () { return defMatrix.length; }
            public Object getValueAt (int row, int col) {
                return defMatrix [row][col];
            }
            public String getColumnName (int n) { return columnNames[n]; }
            public Class getColumnClass (int column) {
                return getValueAt (0, column).getClass();
            }
        };

        actualIndex = -1;
        // Row menu for the table. spPopup below is the menu for the bare scroll pane and offers
        // only Add.
        popup = new JPopupMenu();
        miAdd = popup.add(new JMenuItem ("Add..."));
        miAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Show() with a capital S opens the editor for a new definition; refresh() then
                // reloads the table from data.
                defEditor.Show();
                refresh();
            }
        });
        miDel = popup.add(new JMenuItem ("Delete"));
        miDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (defTable.getRowCount() > 0) {
                    deleteDefRows (defTable.getSelectedRows());
                    refresh();
                }
            }
        });
        miEdit = popup.add(new JMenuItem ("Edit..."));
        miEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (defTable.getRowCount() > 0) {
                    // Acts on actualIndex, the row selected at the last press, not on the current
                    // selection.
                    defEditor.show(data.getDefineAt(actualIndex));
                    refresh();
                }
            }
        });

        miToggle = popup.add(new JMenuItem("Toggle"));
        miToggle.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                toggle (actualIndex);
                refresh();
            }
        });

        spPopup = new JPopupMenu();
        spPopup.add(new JMenuItem ("Add...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                defEditor.Show();
                refresh();
            }
        });

        defTable = new JTable(model);

        // Only column 1 gets the custom renderer; the flag column keeps the default renderer for
        // its class.
        for (int i=1; i<columnNames.length; i++) {
            MyCellRenderer r = new MyCellRenderer(this);
            r.setHorizontalAlignment (JLabel.CENTER);
            defTable.getColumnModel().getColumn (i).setCellRenderer(r);
        }
        defTable.setColumnSelectionAllowed(false);
        // Keeps the flag column narrow (6) and makes the species column four times its default
        // width.
        defTable.getColumn(columnNames[0]).setPreferredWidth(6);
        int n = defTable.getColumn(columnNames[1]).getPreferredWidth();
        defTable.getColumn(columnNames[1]).setPreferredWidth (n*4);
        defMatrix = new Object[0][0];

        defTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent ev) {
                // Every press records the selected row first. The popup opens on the platform
                // trigger, or when the modifiers equal BUTTON3_MASK exactly, so a right press with
                // Shift held passes only through isPopupTrigger. Delete and Edit are disabled for
                // a disabled species, while Toggle stays enabled.
                actualIndex = defTable.getSelectedRow();
                if (ev.isPopupTrigger() || (ev.getModifiers()) == InputEvent.BUTTON3_MASK) {
                    if ((actualIndex>-1) && (actualIndex < defTable.getRowCount())) {
                        if (data.getDefineAt(actualIndex).enabled) {
                            miDel.setEnabled(true);
                            miEdit.setEnabled(true);
                        } else {
                            miDel.setEnabled(false);
                            miEdit.setEnabled(false);
                        }
                        popup.show(defTable, ev.getX(), ev.getY());
                    }

                } else {
                    // A left press in the species column widens the column selection to columns 1
                    // up to the last one, which is only column 1 here.
                    int n = defTable.getSelectedColumn();
                    if (n > 0) {
                        defTable.setColumnSelectionInterval (1, columnNames.length-1);
                    }
                }
            }

            public void mouseClicked(MouseEvent ev) {
                // Clicks in column 0 flip the species; a double click elsewhere edits it, but only
                // while it is enabled.
                if (ev.getButton() != MouseEvent.BUTTON1) return; // a right click only opens the menu
                int n = defTable.getSelectedColumn();
                if (n == 0)
                    toggle(actualIndex);
                else if ((ev.getClickCount()==2) && (actualIndex > -1) && (actualIndex < defTable.getRowCount())) {
                    ChSpecies species = data.getDefineAt(actualIndex);
                    if (species.enabled) {
                        defEditor.show(species);
                        refresh();
                    }
                }
            }
        });

        defTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                // The Delete key removes the selected rows; deleteDefRows rebuilds the table
                // itself, so no refresh() follows.
                if (ev.getKeyCode() == KeyEvent.VK_DELETE)
                    if (defTable.getRowCount() > 0) {
                        deleteDefRows(defTable.getSelectedRows());
                    }
            }
        });

        final JScrollPane scroll = new JScrollPane (defTable);
        scroll.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent ev) {
                // Uses the same right-button test as the table, but always shows the Add-only
                // menu.
                if (ev.isPopupTrigger() || (ev.getModifiers() == InputEvent.BUTTON3_MASK)) {
                    spPopup.show(ev.getComponent(), ev.getX(), ev.getY());
                }
            }
        });
        // Smaller than the bSize field, for the three buttons under the table.
        final Dimension bsize = new Dimension (70, 26);

        ImageIcon icon = JChess.getImageIcon("Add16.gif");
        defAddButton = new JButton("Add...", icon);
        defAddButton.setPreferredSize(bsize);
        defAddButton.setMargin (insets);
        defAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                defEditor.Show();
                refresh();
            }
        });

        icon = JChess.getImageIcon("Edit16.gif");
        defEditButton = new JButton("Edit...", icon);
        defEditButton.setPreferredSize(bsize);
        defEditButton.setMargin(insets);
        defEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Unlike the popup's Edit, this reads the current selection and does nothing when
                // no row is selected.
                int n = defTable.getSelectedRow();
                if ((n > -1) && (n < defTable.getRowCount())) {
                    defEditor.show(data.getDefineAt(n));
                    refresh();
                }
            }
        });

        icon = JChess.getImageIcon("Delete16.gif");
        defDeleteButton = new JButton ("Delete", icon);
        defDeleteButton.setPreferredSize (bsize);
        defDeleteButton.setMargin (insets);
        defDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (defTable.getRowCount() > 0) {
                    deleteDefRows(defTable.getSelectedRows());
                }

            }
        });

        final JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(defAddButton);
        buttonPanel.add(defEditButton);
        buttonPanel.add(defDeleteButton);



        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }
    /**
     * Removes from the highest selected index down, so each removal leaves the indices still to be
     * removed valid. For a selection of {1, 3}, row 3 goes first, then row 1; in forward order,
     * removing row 1 first would shift the old row 3 to index 2, and index 3 would then hit the
     * old row 4. The matrix is rebuilt from data afterwards, with the old array passed in.
     */
    final void deleteDefRows (int[] n) {
        for (int i=n.length-1; i>-1; i--) {
            data.removeDefineAt (n[i]);
        }
        defMatrix = data.getDefineMatrix(defMatrix);
        ((AbstractTableModel) defTable.getModel()).fireTableDataChanged(); // clears the selection too
        this.repaint();
    }

    /**
     * Flips the species' enabled state and writes the new Boolean into column 0 in place, without
     * a model event; the repaint and the changed flag on data make it visible and recorded. n must
     * be a valid define index.
     */
    final void toggle (int n) {
        ChSpecies s = data.getDefineAt(n);
        s.toggle();
        defMatrix[n][0] = new Boolean(s.enabled);
        data.setDataChanged(true);
        this.repaint();
    }

    /**
     * The chooser is created once and kept. Its filters are reset each time so only one database
     * filter is listed. It opens on the current database file and stores the chosen path in data
     * only when Select is approved, returning true then.
     */
    private boolean browseForDatabaseFile() {
        if (dbsChooser == null)
            dbsChooser = new JFileChooser();
        dbsChooser.setSelectedFile (new File(data.getDatabaseFile()));
        DatabaseFileFilter f = new DatabaseFileFilter();
        dbsChooser.resetChoosableFileFilters(); // the chooser is kept: one database filter only
        dbsChooser.addChoosableFileFilter(f);
        dbsChooser.setFileFilter(f);
        if (dbsChooser.showDialog(JChess.chess, "Select") ==
                JFileChooser.APPROVE_OPTION) {
            data.setDatabaseFile (dbsChooser.getSelectedFile().toString());
            return true;
        }
        return false;
    }

    public void refresh() {
        // Copies all of data into the widgets: path label, both lists, the five set check boxes,
        // the sloppy switch and the define table.
        checkItemState = false;
        database.setText(data.getDatabaseFile());
        include_list.setListData (data.getIncludeItems());
        exclude_list.setListData (data.getExcludeItems());

        // Each box ends up ticked exactly when its keyword is in the exclude list, for example
        // after an exclude editor session that removed "gases".
        if (excludeContains ("minerals"))
            ex_minerals.setSelected(true);
        else
            ex_minerals.setSelected(false);
        if (excludeContains ("colloids"))
            ex_colloids.setSelected(true);
        else
            ex_colloids.setSelected(false);
        if (excludeContains ("organics"))
            ex_organics.setSelected(true);
        else
            ex_organics.setSelected(false);
        if (excludeContains ("sites"))
            ex_sites.setSelected(true);
        else
            ex_sites.setSelected(false);
        if (excludeContains ("gases"))
            ex_gases.setSelected(true);
        else
            ex_gases.setSelected(false);

        sloppy.setSelected(data.isSloppy());

        // getDefineMatrix gets the old array and returns the one to use; the model reads the
        // field, so the data-changed event redraws every row.
        defMatrix = data.getDefineMatrix(defMatrix);
        ((AbstractTableModel) defTable.getModel()).fireTableDataChanged(); // clears the selection too
        checkItemState = true;
        this.repaint();
    }

    /**
     * Replaces all four editors with new ones bound to the current dbs and data, dropping any
     * earlier ones, then refreshes the panel.
     */
    public void newDatabase() {
        excludeEditor= new ChOptionEditor ("Selector", dbs, data, excludeContexts);
        includeEditor= new ChOptionEditor ("Selector", dbs, data, includeContexts);
        defEditor = new ChDefineEditor("Define editor", dbs, data);
        analyzer = new ChDefineEditor("Database analyzer", dbs, data, false);
        refresh();
    }

    /**
     * Colours the species column by the enabled state of the define entry at the same row index,
     * so table rows must stay in the order of data's define list. Disabled species are grey on
     * white even when selected, while enabled ones use the selection colour only when selected.
     */
    private static class MyCellRenderer extends DefaultTableCellRenderer {
        private final ChDbOptions options;

        private MyCellRenderer(ChDbOptions options) {
            this.options = options;
        }

        @Override
        public Component getTableCellRendererComponent (JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, col);
            ChSpecies s=options.data.getDefineAt(row);
            if (s != null) {
                if (!s.enabled) {
                    setForeground (Utils.disableColor);
                    setBackground (Color.white);
                } else {
                    setForeground (Color.black);
                    if (isSelected) {
                        setBackground (Utils.tableSelectionColor);
                    } else {
                        setBackground(Color.white);
                    }
                }
            }
            return this;
        }
    }

    /**
     * Returns one fixed size shared across the application, whatever the layout of this panel
     * would compute.
     */
    public Dimension getPreferredSize() {
        return JChess.preferredPanelSize;
    }

    /**
     * Accepts directories so the user can navigate, and files ending in .tdb or .dbs. The suffix
     * test is case-sensitive, so a file named "x.TDB" is hidden.
     */
    private static class DatabaseFileFilter extends FileFilter {
        public boolean accept (final File f) {
            if (f.isDirectory())
                return true;

            return f.getName().endsWith(".tdb")||f.getName().endsWith(".dbs");
        }

        public String getDescription() {
            return "CHESS Databases (*.tdb *.dbs)";
        }
    }
}
