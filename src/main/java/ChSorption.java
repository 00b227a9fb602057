/*
 * A Swing panel that shows and edits the sorption settings held in a ChData object: the reaction
 * law, the electrostatic model with its capacitance fields, and a table of distribution
 * coefficients (Kd). Radio buttons and text fields write straight into data from their listeners.
 * The table reads the shared matrix array, which data.getKdMatrix rebuilds after each insert, edit
 * or delete. refresh copies data back into the widgets with checkItemState held false, so its
 * setText calls are not echoed back into data. newDatabase must run before any Kd is inserted or
 * edited, since it creates kdEditor, and it then calls refresh.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The <tt>ChSorption</tt> class displays
 * thermodynamic parameters for sorption, namely sorption coefficients.
 */
public class ChSorption extends JPanel {
    /**
     * Source and sink of every setting on this panel; the cell renderer also reads Kd entries from
     * it by row index.
     */
    ChData data;    // database linkage
    // database wrapper
    private ChDatabase dbs;
    // current units
    private ChUnits units;

    // sorption model buttons
    private JRadioButton rb_default, rb_amended;
    // electrostatic model buttons
    private JRadioButton rb_disabled, rb_constcap, rb_dlm, rb_tlm;
    // capacitance fields
    private JTextField tf_constcap, tf_innercap, tf_outercap;
    // when to check
    private boolean checkItemState;

    // the status bar
    private StatusBar statusBar;

    // the table content
    Object[][] matrix;
    // the table itself
    JTable table;
    // the displayed table
    private JScrollPane sp;
    // recommended table size when scrolling
    protected Dimension tableSize = new Dimension(160, 67);
    // recommended text size
    protected Dimension textSize = new Dimension(220, 67);
    // margin insets for buttons
    private Insets insets = new Insets(1, 1, 1, 1);
    /**
     * Declared but not used by the layout built in the constructor.
     */
    private Dimension shortField = new Dimension(80, 25);


    // the Kd selector
    private ChKdEditor kdEditor;
    // the contexts for the selector
    private int[] kdContexts = new int[]{ChDatabase.BASIS};
    // the specific popup menu for the table
    JPopupMenu kdPopup;
    // the specific popup menu for the scrolling panel
    JPopupMenu spKdPopup;
    // the index of the currently selected item
    int actualKdIndex;
    // menus
    JMenuItem miAdd, miDel, miEdit, miToggle;

    /**
     * Builds both titled sub-panels and wires their listeners. kdEditor stays null here and is
     * only created by newDatabase, so the Kd add and edit actions depend on that call having been
     * made first.
     */
    public ChSorption( ChData data, ChDatabase dbs,
                       ChUnits units, StatusBar bar) {
        super();

        this.data = data;
        this.dbs = dbs;
        this.units = units;
        // Starts false so that text-field listeners do not write into data until refresh has
        // filled the fields and set this flag to true.
        checkItemState = false;
        statusBar = bar;

        // border and layout
        EmptyBorder eb = new EmptyBorder(4, 4, 4, 4);
        BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
        setBorder(new CompoundBorder(eb, bb));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // -1 means no row; mousePressed updates it before mouseClicked or the popup reads it.
        actualKdIndex = -1;

        kdPopup = new JPopupMenu();
        miAdd = kdPopup.add(new JMenuItem("Add..."));
        miAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertRow();
            }
        });
        miDel = kdPopup.add(new JMenuItem("Delete"));
        miDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Guards against an empty table; deleteRows itself does nothing when the selection
                // is an empty array.
                if (table.getRowCount() > 0)
                    deleteRows(table.getSelectedRows());
            }
        });
        miEdit = kdPopup.add(new JMenuItem("Edit..."));
        miEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editRow(table.getSelectedRow());
            }
        });
        miToggle = kdPopup.add(new JMenuItem("Toggle"));
        miToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggle(table.getSelectedRow());
            }
        });
        spKdPopup = new JPopupMenu();
        JMenuItem mi = spKdPopup.add(new JMenuItem("Add..."));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertRow();
            }
        });

        // the physical layer
        int row;
        // Grid rows are numbered from 1, and each row++ moves the next label or button onto a new
        // grid row.
        GriddedPanel phLayer = new GriddedPanel();
        phLayer.setBorder(new TitledBorder("Thermodynamic sorption reactions"));

        JLabel mLabel = new JLabel("Reaction law: ");
        ButtonGroup bg = new ButtonGroup();
        rb_default = new JRadioButton("default");
        rb_default.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBar.setStatus("Use a classical (complexation) law", 5);
                // The string stored here must match the one refresh compares against when it picks
                // the selected button.
                data.setInterfaceModel("surface-complexation");
            }
        });
        bg.add(rb_default);
        rb_amended = new JRadioButton("amended");
        rb_amended.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBar.setStatus(
                        "The amended reaction law is fully outlined in the CHESS documentation", 10);
                data.setInterfaceModel("amended-surface-complexation");
            }
        });
        bg.add(rb_amended);
        row = 1;
        phLayer.addComponent(mLabel, row, 1);
        phLayer.addComponent(rb_default, row, 2);
        phLayer.addComponent(rb_amended, row++, 3);

        mLabel = new JLabel("Electrostatics: ");
        ButtonGroup bgel = new ButtonGroup();
        rb_disabled = new JRadioButton("disabled");
        rb_disabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBar.setStatus("The electrostatic correction has been disabled.", 5);
                data.setElectrostatics("disabled");
                // Each electrostatic button enables only the capacitance fields its model uses;
                // refresh repeats the same enable pattern for each model.
                tf_constcap.setEnabled(false);
                tf_innercap.setEnabled(false);
                tf_outercap.setEnabled(false);
            }
        });
        bgel.add(rb_disabled);
        phLayer.addComponent(mLabel, row, 1);
        phLayer.addComponent(rb_disabled, row++, 2);

        rb_constcap = new JRadioButton("constant capacitance");
        rb_constcap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBar.setStatus("The constant capacitance model will be used.", 5);
                data.setElectrostatics("constant-capacitance");
                tf_constcap.setEnabled(true);
                tf_innercap.setEnabled(false);
                tf_outercap.setEnabled(false);
            }
        });
        bgel.add(rb_constcap);
        JPanel p = new JPanel();
        p.add(new JLabel("  C ="));
        tf_constcap = new JTextField();
        tf_constcap.setColumns(6);
        // Edits reach data only while checkItemState is true, so the text refresh writes into the
        // field is not treated as a user edit.
        tf_constcap.getDocument().addDocumentListener(new DocumentObserver() {
            public void hasChanged() {
                if (checkItemState)
                    data.setCapacitance(tf_constcap.getText());
            }
        });
        p.add(tf_constcap);
        JTextField field = new JTextField("F/m2");
        field.setEditable(false);
        p.add(field);
        phLayer.addComponent(rb_constcap, row, 2);
        phLayer.addComponent(p, row++, 3);

        rb_dlm = new JRadioButton("double-layer model");
        rb_dlm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBar.setStatus("Using the double-layer model for electrostatic correction.", 5);
                data.setElectrostatics("double-layer");
                tf_constcap.setEnabled(false);
                tf_innercap.setEnabled(false);
                tf_outercap.setEnabled(false);
            }
        });
        bgel.add(rb_dlm);
        phLayer.addComponent(rb_dlm, row++, 2);

        rb_tlm = new JRadioButton("triple-layer model");
        rb_tlm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBar.setStatus("Using the triple-layer model for electrostatic correction.", 5);
                data.setElectrostatics("triple-layer");
                tf_constcap.setEnabled(false);
                tf_innercap.setEnabled(true);
                tf_outercap.setEnabled(true);
            }
        });
        bgel.add(rb_tlm);
        // The triple-layer button starts disabled and nothing here enables it; refresh can still
        // select it when data reports "triple-layer".
        rb_tlm.setEnabled(false);
        p = new JPanel();
        p.add(new JLabel("C1 ="));
        tf_innercap = new JTextField();
        tf_innercap.setColumns(6);
        tf_innercap.getDocument().addDocumentListener(new DocumentObserver() {
            public void hasChanged() {
                if (checkItemState)
                    data.setInnerCapacitance(tf_innercap.getText());
            }
        });
        p.add(tf_innercap);
        field = new JTextField("F/m2");
        field.setEditable(false);
        p.add(field);
        phLayer.addComponent(rb_tlm, row, 2);
        phLayer.addComponent(p, row++, 3);

        p = new JPanel();
        p.add(new JLabel("C2 ="));
        tf_outercap = new JTextField();
        tf_outercap.setColumns(6);
        tf_outercap.getDocument().addDocumentListener(new DocumentObserver() {
            public void hasChanged() {
                if (checkItemState)
                    data.setOuterCapacitance(tf_outercap.getText());
            }
        });
        p.add(tf_outercap);
        field = new JTextField("F/m2");
        field.setEditable(false);
        p.add(field);
        phLayer.addComponent(p, row++, 3);

        add(phLayer);

        // the Kd's
        GriddedPanel kdPanel = new GriddedPanel();
        kdPanel.setBorder(new TitledBorder("Distribution coefficients"));

        String[] columnNames = {" ", "species", "value"};
        // A one-row placeholder of Strings gives getColumnClass a row 0 to inspect while the table
        // and its renderers are set up. It is replaced by an empty array once setup is done, and
        // then by data.getKdMatrix.
        matrix = new Object[1][3];
        matrix[0][0] = new String();
        matrix[0][1] = new String();
        matrix[0][2] = new String();
        AbstractTableModel model = new AbstractTableModel() {
            public int getColumnCount() {
                return columnNames.length;
            }

            public int getRowCount() {
                // Reads the field each time it is called, so reassigning matrix in insertRow,
                // editRow, deleteRows or refresh changes what the table shows without replacing
                // the model.
                return matrix.length;
            }

            public Object getValueAt(int row, int col) {
                return matrix[row][col];
            }

            public String getColumnName(int col) {
                return columnNames[col];
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public Class getColumnClass(int c) {
                // The column class is taken from the value in row 0, so it depends on what
                // getKdMatrix puts in the first row.
                return getValueAt(0, c).getClass();
            }
        };

        table = new JTable(model);
        TableColumn tc;
        // Starts at 1: column 0 keeps the renderer JTable picks from its class, while species and
        // value are centred and shaded by MyCellRenderer.
        for (int i = 1; i < columnNames.length; i++) {
            MyCellRenderer rdr = new MyCellRenderer(this);
            rdr.setHorizontalAlignment(JLabel.CENTER);
            tc = table.getColumnModel().getColumn(i);
            tc.setCellRenderer(rdr);
        }
        matrix = new Object[0][0];
        table.setColumnSelectionAllowed(false);
        table.getColumn(columnNames[0]).setPreferredWidth(6);
        // Makes the species column three times its default width.
        table.getColumn(columnNames[1]).setPreferredWidth(3 *
                table.getColumn(columnNames[1]).getPreferredWidth());
        table.setSelectionBackground(Utils.tableSelectionColor);

        table.setPreferredScrollableViewportSize(tableSize);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // Only left clicks act here. A click in column 0 toggles the row recorded by
                // mousePressed, and a double click elsewhere opens the editor for that row.
                if (me.getButton() != MouseEvent.BUTTON1) return; // a right click only opens the menu
                if (table.getSelectedColumn() == 0)
                    toggle(actualKdIndex);
                else if (me.getClickCount() == 2)
                    editRow(table.getSelectedRow());
            }

            public void mousePressed(MouseEvent me) {
                actualKdIndex = table.getSelectedRow();
                // The exact comparison with BUTTON3_MASK matches a right press without modifier
                // keys; other presses open the menu only when the platform reports a popup
                // trigger.
                if (me.isPopupTrigger() || me.getModifiers() == InputEvent.BUTTON3_MASK) {
                    // Delete and Edit are offered only for enabled Kd entries. When the press hits
                    // no valid row, the items keep whatever state they were last given.
                    if (actualKdIndex > -1 && actualKdIndex < table.getRowCount()) {
                        if (ChSorption.this.data.getKdAt(actualKdIndex).isEnabled()) {
                            miDel.setEnabled(true);
                            miEdit.setEnabled(true);
                        } else {
                            miDel.setEnabled(false);
                            miEdit.setEnabled(false);
                        }
                    }
                    kdPopup.show(table, me.getX(), me.getY());
                }
            }
        });

        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
                }
            }
        });

        sp = new JScrollPane(table);
        sp.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                // Covers presses on the scroll pane outside the table rows, where only "Add..." is
                // offered.
                if (me.isPopupTrigger() || me.getModifiers() == InputEvent.BUTTON3_MASK)
                    spKdPopup.show(me.getComponent(), me.getX(), me.getY());
            }
        });
        row = 1;
        kdPanel.addComponent(new JLabel("Kd: "), row, 1);
        kdPanel.addComponent(sp, row, 2, 1, 3);
        // The three icon buttons fill grid rows 1 to 3 of column 3, so row has reached 4 when the
        // loop of adds ends.
        ImageIcon icon = JChess.getImageIcon("insert.png");
        JButton button = new JButton(icon);
        button.setToolTipText("Define a new Kd value");
        button.setMargin(insets);
        button.setFont(Utils.unitFont);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertRow();
            }
        });
        kdPanel.addComponent(button, row++, 3);
        icon = JChess.getImageIcon("Edit16.gif");
        button = new JButton(icon);
        button.setToolTipText("Change the Kd value of the currently selected item");
        button.setMargin(insets);
        button.setFont(Utils.unitFont);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editRow(table.getSelectedRow());
            }
        });
        kdPanel.addComponent(button, row++, 3);
        icon = JChess.getImageIcon("Delete16.gif");
        button = new JButton(icon);
        button.setToolTipText("Remove the currently selected Kd item");
        button.setMargin(insets);
        button.setFont(Utils.unitFont);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table.getRowCount() > 0)
                    deleteRows(table.getSelectedRows());
            }
        });
        kdPanel.addComponent(button, row++, 3);
        JTextArea area = new JTextArea("CHESS defines the Kd as the ratio of " +
                "the fixed fraction and the aqueous fraction of the specified " +
                "species.\n\nThe Kd is therefore unitless.\n");
        area.setEditable(false);
        area.setFont(Utils.unitFont);
        area.setBackground(getBackground());
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setPreferredSize(textSize);
        area.setMargin(new Insets(0, 10, 0, 10));
        // row - 3 evaluates to 1 here, after three row++ steps from 1 to 4, so the explanatory
        // text starts level with the first button in column 4.
        kdPanel.addFilledComponent(area, row - 3, 4, 2, 3, GridBagConstraints.HORIZONTAL);

        add(kdPanel);

    }

// ***********************
// ** TABLE & SELECTION *
// ***********************

    /**
     * Insert a new Kd in the database by using the selector and update the table. *
     */
    private void insertRow() {
        // The editor's selection is read right after show returns.
        kdEditor.show(100, 100);
        // A new ChKd is stored only when both the species name and the value are non-empty;
        // otherwise data and the table are left unchanged.
        if (!kdEditor.getSelectedName().equals("") &&
                !kdEditor.getSelectedValue().equals("")) {
            ChKd kd = new ChKd(kdEditor.getSelectedName(),
                    kdEditor.getSelectedValue());
            data.setKd(kd);
            // Passes the old array to getKdMatrix and keeps whatever array it returns as the table
            // content.
            matrix = data.getKdMatrix(matrix);
            table.revalidate();
            table.repaint();
        }
    }

    /**
     * Edit the currently selected row. *
     */
    final void editRow(int row) {
        // Out-of-range rows, including -1 for no selection, are ignored.
        if (row > -1 && row < table.getRowCount()) {
            // Opens the editor prefilled with the row's species (column 1) and value (column 2).
            // Unlike insertRow, the result is stored without checking for empty strings.
            kdEditor.show(100, 100, (String) matrix[row][1], (String) matrix[row][2]);
            ChKd kd = new ChKd(kdEditor.getSelectedName(),
                    kdEditor.getSelectedValue());
            data.setKd(kd);
            matrix = data.getKdMatrix(matrix);
            table.revalidate();
            table.repaint();
        }
    }

    /**
     * Remove the currently selected rows from the Kd database.
     *
     * @param rr the indices of the currently selected rows. *
     */
    private void deleteRows(int[] rr) {
        // Removes entries from the highest selected index down, so earlier removals don't shift
        // the ones still to come. For example, with selection {1, 3}, index 3 goes first and then
        // index 1; going forward would remove 1 and then the entry that had moved into position 3.
        for (int i = rr.length - 1; i >= 0; i--)
            data.removeKdAt(rr[i]);
        matrix = data.getKdMatrix(matrix);
        table.revalidate();
        repaint();
    }

    /**
     * Toggle on/off the currently selected row.
     */
    final void toggle(int row) {
        // A null result is taken as no row selected, which covers actualKdIndex being -1.
        ChKd kd = data.getKdAt(row);
        if (kd == null) return; // no row selected
        kd.toggle();
        // Only the checkbox cell of the existing matrix is updated, not the whole table rebuilt.
        // The change flag is set by hand because the entry was altered in place rather than
        // through setKd.
        matrix[row][0] = new Boolean(kd.enabled);
        data.setDataChanged(true);
        repaint();
    }

    /**
     * Static renderer that keeps an explicit reference to the panel, to look up the Kd entry
     * behind each row. This relies on table row i matching data.getKdAt(i), which holds because
     * matrix is built from data.
     */
    private static class MyCellRenderer extends DefaultTableCellRenderer {
        private final ChSorption sorption;

        private MyCellRenderer(ChSorption sorption) {
            this.sorption = sorption;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            ChKd kd = sorption.data.getKdAt(row);
            if (kd != null) {
                // Disabled entries are drawn in the disabled colour on white even when selected,
                // so selection highlighting shows only on enabled ones.
                if (kd.enabled == false) {
                    setForeground(Utils.disableColor);
                    setBackground(Color.white);
                } else {
                    setForeground(Color.black);
                    if (isSelected)
                        setBackground(Utils.tableSelectionColor);
                    else
                        setBackground(Color.white);
                }
            }
            return this;
        }
    }

    /**
     * Update the display from the data.
     */
    public void refresh() {
        // Blocks the text-field listeners while the fields are overwritten below. The flag is
        // restored at the end so that later user edits flow into data again.
        checkItemState = false;
        // Any interface model other than "surface-complexation" shows as amended.
        if (data.getInterfaceModel().equals("surface-complexation"))
            rb_default.setSelected(true);
        else
            rb_amended.setSelected(true);
        // setSelected fires no action events, so the radio listeners neither run nor write back.
        // This chain therefore repeats their field-enabling, and any unrecognised model string
        // falls through to disabled.
        if (data.getElectrostaticModel().equals("double-layer")) {
            rb_dlm.setSelected(true);
            tf_constcap.setEnabled(false);
            tf_innercap.setEnabled(false);
            tf_outercap.setEnabled(false);
        } else if (data.getElectrostaticModel().equals("triple-layer")) {
            rb_tlm.setSelected(true);
            tf_constcap.setEnabled(false);
            tf_innercap.setEnabled(true);
            tf_outercap.setEnabled(true);
        } else if (data.getElectrostaticModel().equals("constant-capacitance")) {
            rb_constcap.setSelected(true);
            tf_constcap.setEnabled(true);
            tf_innercap.setEnabled(false);
            tf_outercap.setEnabled(false);
        } else {
            rb_disabled.setSelected(true);
            tf_constcap.setEnabled(false);
            tf_innercap.setEnabled(false);
            tf_outercap.setEnabled(false);
        }
        tf_constcap.setText(data.getCapacitance());
        tf_innercap.setText(data.getInnerCapacitance());
        tf_outercap.setText(data.getOuterCapacitance());

        // Reloads the Kd rows so the table matches data after an external change or a new
        // database.
        matrix = data.getKdMatrix(matrix);
        table.revalidate();
        table.repaint();

        checkItemState = true;
    }

    /**
     * Deal with a new database input.
     */
    public void newDatabase() {
        // A new editor is built for each database, tied to dbs, data and the BASIS context.
        kdEditor = new ChKdEditor("Kd selector", dbs, data, kdContexts);
        refresh();
    }

    /**
     * Return the preferred dimension of the parent panel.
     */
    public Dimension getPreferredSize() {
        // Every instance reports the same application-wide panel size, whatever its contents.
        return JChess.preferredPanelSize;
    }

}
