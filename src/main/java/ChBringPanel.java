/*
 * Shows the titration entries as a four-column table (flag, variable, from, to) with add, edit and
 * delete buttons, right-click menus and a linear or logarithmic step choice. The table model reads
 * the matrix field. After each change, matrix is replaced by data.getBringMatrix() and the change
 * is announced through fireTableDataChanged. Renderers and handlers look entries up in data by row
 * number, so matrix rows must stay in the same order as data's entries. actualIndex holds the row
 * pressed last and drives edit and toggle. newDatabase must run before any add or edit action,
 * because it creates the editor those actions open.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ChBringPanel extends JPanel
{
    JTable table;
    private JTable selectTable;
    JButton bringAdd;
    JButton bringEdit;
    JButton bringDel;
    private JRadioButton log;
    private JRadioButton linear;
    /**
     * One row per entry. Column 0 holds the enabled flag, which toggle overwrites in place.
     */
    Object[][] matrix;
    ChBringEditor bringEditor;
    ChData data;
    private ChUnits units;
    private ChDatabase dbs;
    private StatusBar statusBar;
    private Dimension buttonSize    = new Dimension(100, 26);

    /**
     * Gates the mouse and key handlers. It is kept separately from the panel's own enabled state.
     */
    boolean isEnabled;

    JPopupMenu popup;
    JPopupMenu spPopup;
    /**
     * Row under the last mouse press, or -1 when none. It is read later by edit, toggle and the
     * popup items.
     */
    int actualIndex;
    private JMenuItem miAdd;
    JMenuItem miDel;
    JMenuItem miEdit;
    private JMenuItem miToggle;

    /**
     * Species lists the editor offers when choosing what to titrate.
     */
    private final int[] bringContexts = {ChDatabase.VARIABLES2, ChDatabase.BASIS, ChDatabase.AQUEOUS,
        ChDatabase.COLLOIDS, ChDatabase.ORGANICS, ChDatabase.GASES, ChDatabase.MINERALS};

    public ChBringPanel(ChData data, ChDatabase dbs, ChUnits units,
                         StatusBar statusBar)
    {
        this.data = data;
        this.dbs = dbs;
        this.units = units;
        this.statusBar = statusBar;
        isEnabled = true;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Titration"));

        String names[] = {" ", "variable", "from", "to"};
        // A placeholder row, so that getColumnClass can read row 0 while the columns and renderers
        // are being set up. It is emptied again once setup is done.
        matrix = new Object[1][4];
        matrix[0][0] = new String();
        matrix[0][1] = new String();
        matrix[0][2] = new String();
        matrix[0][3] = new String();

        actualIndex = -1;

        // popup menu
        popup = new JPopupMenu();
        miAdd = popup.add(new JMenuItem("Add..."));
        miAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bringEditor.Show();
            }
        });

        miDel = popup.add(new JMenuItem("Delete"));
        miDel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] sel = table.getSelectedRows();

                // Rows are removed from the highest index down, so earlier removals don't shift
                // the later ones. For example, with rows 1 and 3 selected, removing 1 first would
                // move old row 3 to index 2.
                for (int i = sel.length - 1; i >= 0; i--)
                    data.removeBringItemAt( sel[i] );
                matrix = data.getBringMatrix();

                ((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
                repaint();
            }
        });

        miEdit = popup.add(new JMenuItem("Edit..."));
        miEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (actualIndex > -1) {
                    bringEditor.show(data.getBring(actualIndex));
                }
            }
        });

        miToggle = popup.add(new JMenuItem("Toggle"));
        miToggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                toggle(actualIndex);
            }
        });

        // popup menu for the empty table area
        spPopup = new JPopupMenu();

        JMenuItem mi = spPopup.add(new JMenuItem("Add..."));
        mi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bringEditor.Show();
            }
        });

        // setup table
        table = new JTable(new AbstractTableModel()
        {
            public int getColumnCount(){ return names.length; }
            public int getRowCount(){ return matrix.length; }
            public Object getValueAt(int row, int col){ return matrix[row][col]; }
            public String getColumnName(int col) { return names[col]; }
            // Each column's class comes from its row 0 value, so every cell in a column must hold
            // that same type.
            public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
            public boolean isCellEditable(int row, int col) { return false; }
        });

        // The visible area is four rows high.
        Dimension dim = new Dimension(300,(table.getRowHeight()*4));
        table.setPreferredScrollableViewportSize(dim);

        table.setColumnSelectionAllowed(false);

        table.setSelectionBackground(Utils.tableSelectionColor);
        table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // mousePressed runs before mouseClicked, so actualIndex already names the clicked
                // row here.
                if (e.getButton() != MouseEvent.BUTTON1) return; // a right click only opens the menu
                if (isEnabled)
                    if (table.getSelectedColumn() == 0) toggle(actualIndex);
                    else
                        if (e.getClickCount() == 2) {
                            ChBring b = data.getBring(actualIndex);
                            // Disabled entries can't be edited until they are toggled back on.
                            if (b.isEnabled())
                                bringEditor.show(b);
                        }
            }
            public void mousePressed(MouseEvent e)
            {
                // A press outside the rows yields -1, which blocks the popup below.
                actualIndex = table.getSelectedRow();
                if (actualIndex > -1 && isEnabled)
                    if (e.isPopupTrigger() || e.getModifiers() == InputEvent.BUTTON3_MASK)
                    {
                        // Delete and edit are greyed out for disabled entries. Toggle stays
                        // available so the entry can be turned back on.
                        if (data.getBring(actualIndex).enabled)
                        {
                            miDel.setEnabled(true);
                            miEdit.setEnabled(true);
                        }
                        else
                        {
                            miDel.setEnabled(false);
                            miEdit.setEnabled(false);
                        }
                        popup.show(table, e.getX(), e.getY());
                    }
            }
        });
        table.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (isEnabled && e.getKeyCode() == KeyEvent.VK_DELETE) {
                    int[] sel = table.getSelectedRows();
                    for (int i = sel.length - 1; i >= 0; i--)
                        data.removeBringItemAt( sel[i] );
                    matrix = data.getBringMatrix();

                    ((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
                    repaint();
                }
            }
        });

        class MyCellRenderer extends DefaultTableCellRenderer
        {
            public Component getTableCellRendererComponent(JTable table,
                            Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Reads the entry from data by view row, which relies on matrix and data staying
                // aligned.
                ChBring b = data.getBring(row);

                // Disabled rows keep a white background even when selected, so selection doesn't
                // hide their greyed state.
                if (!b.isEnabled()) {
                    setForeground (Utils.disableColor);
                    setBackground (Color.white);
                }
                else
                {
                    setForeground (Color.black);
                    if (isSelected) setBackground(Utils.tableSelectionColor);
                    else setBackground (Color.white);
                }

                return this;
            }
        }
        // Starts at 1: the flag column keeps the default renderer for its class.
        for (int i = 1; i < names.length; i++)
        {
            MyCellRenderer cr = new MyCellRenderer();
            cr.setHorizontalAlignment (SwingConstants.CENTER);
            table.getColumnModel().getColumn(i).setCellRenderer(cr);
        }
        // Narrows the flag column to an eighth and widens the text columns (variable ×2, from and
        // to ×1.5) relative to the default width.
        table.getColumn(" ").setPreferredWidth(table.getColumn(" ").getPreferredWidth()/8);
        table.getColumn("variable").setPreferredWidth(table.getColumn("variable").getPreferredWidth() * 2);
        table.getColumn("from").setPreferredWidth(table.getColumn("from").getPreferredWidth() * 3/2);
        table.getColumn("to").setPreferredWidth(table.getColumn("to").getPreferredWidth() * 3/2);

        // The table stays empty until refresh loads the entries.
        matrix = new Object[0][0];

        JScrollPane scrollPane = new JScrollPane(table);
        // Covers presses on the empty area below the rows, which the table's own listener never
        // receives.
        scrollPane.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if (e.isPopupTrigger() || e.getModifiers() == InputEvent.BUTTON3_MASK)
                    spPopup.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        //setup buttons
        ImageIcon addIcon = JChess.getImageIcon("insert.png");
        bringAdd = new JButton("add...", addIcon);
        bringAdd.setPreferredSize(buttonSize);
        bringAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bringEditor.Show();
            }
        });

        ImageIcon editIcon = JChess.getImageIcon("Edit16.gif");
        bringEdit = new JButton("edit...",editIcon);
        bringEdit.setPreferredSize(buttonSize);
        bringEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The bound check guards against an actualIndex left over after rows were deleted.
                if ( actualIndex > -1 && actualIndex < table.getRowCount() ) {
                    ChBring b = data.getBring(actualIndex);
                    if ( b.isEnabled() ) bringEditor.show(b);
                }
            }
        });

        ImageIcon delIcon = JChess.getImageIcon("Delete16.gif");
        bringDel = new JButton("delete",delIcon);
        bringDel.setPreferredSize(buttonSize);
        bringDel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] sel = table.getSelectedRows();
                for (int i = sel.length - 1; i >= 0; i--)
                    data.removeBringItemAt( sel[i] );
                matrix = data.getBringMatrix();

                ((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too
                repaint();
            }
        });

        JPanel p = new JPanel(new FlowLayout());
        p.add(bringAdd);
        p.add(bringEdit);
        p.add(bringDel);

        JPanel bringP1 = new JPanel(new BorderLayout());
        bringP1.setBorder(BorderFactory.createEtchedBorder());
        bringP1.add(scrollPane, BorderLayout.CENTER);
        bringP1.add(p, BorderLayout.SOUTH);

        // The group keeps the two step choices exclusive. Each choice writes to data at once, and
        // refresh sets the selection from data.
        ButtonGroup bg = new ButtonGroup();
        linear = new JRadioButton("linear");
        bg.add(linear);
        linear.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                data.setLogBring(false);
            }
        });

        log = new JRadioButton("logarithmic");
        bg.add(log);
        log.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                data.setLogBring(true);
            }
        });

        JPanel bringP2 = new JPanel(new BorderLayout());

        GriddedPanel selP = new GriddedPanel();
        selP.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        EmptyBorder spacer10 = new EmptyBorder(new Insets(0, 0, 0, 10));
        JLabel label = new JLabel("Steps:");
        label.setBorder(spacer10);
        selP.addComponent(label, 1, 1);
        selP.addComponent(linear, 1, 2);
        selP.addComponent(log, 2, 2);

        bringP2.add(selP, BorderLayout.NORTH);

        add(bringP1, BorderLayout.CENTER);
        add(bringP2, BorderLayout.EAST);
    }

    /**
     * Flips the entry in data and patches only column 0 of matrix instead of rebuilding it. Then
     * it marks the data as changed so the edit is noticed.
     */
    final void toggle(int sel)
    {
        ChBring b = data.getBring(sel);
        b.toggle();
        matrix[sel][0] = new Boolean(b.isEnabled());

        data.setDataChanged(true);
        table.revalidate();
        table.repaint();
    }

    /**
     * Disables the table, the buttons and the step choices, and sets isEnabled. The mouse and key
     * handlers check that flag, which also closes the popup menus.
     */
    public void setEnabled(boolean e)
    {
        isEnabled = e;
        table.setEnabled(e);
        bringAdd.setEnabled(e);
        bringEdit.setEnabled(e);
        bringDel.setEnabled(e);
        
        linear.setEnabled(e);
        log.setEnabled(e);
    }

    // refresh function implementation
    public void refresh() {
        // Reloads all rows from data. Both radio buttons are then set explicitly from the stored
        // choice.
        matrix = data.getBringMatrix();
        ((AbstractTableModel) table.getModel()).fireTableDataChanged(); // clears the selection too

        log.setSelected( data.useLogBring() );
        linear.setSelected( !data.useLogBring() );

        repaint();
    }

    /**
     * Builds a fresh editor over the current database, replacing any earlier one.
     */
    public void newDatabase()
    {
        bringEditor = new ChBringEditor("Titration editor",
            dbs, units, data, bringContexts);
    }
}
