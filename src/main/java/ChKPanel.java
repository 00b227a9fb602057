import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * An editable table of a fixed number of rows, one column per title, that shows and collects the
 * points of a Polynome: column 0 holds x, column 1 y and column 2 z.
 */
public class ChKPanel extends JPanel {

    private final DefaultTableModel model;
    private final JTable table;

    /**
     * Every caller passes false for the last argument: the table keeps the row count it is given.
     */
    public ChKPanel(String[] columnTitles, int rows, boolean growing) {
        super(new BorderLayout());
        model = new DefaultTableModel(columnTitles, rows);
        table = new JTable(model);
        table.setPreferredScrollableViewportSize(new Dimension(160, rows * table.getRowHeight()));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Shows the points of p, one per row, and blanks the other rows.
     */
    public void update(Polynome p) {
        if (model.getRowCount() < p.size()) model.setRowCount(p.size());
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int col = 0; col < model.getColumnCount(); col++) {
                Object value = null;
                if (row < p.size()) {
                    Point point = p.getPoint(row);
                    value = col == 0 ? point.getX() : col == 1 ? point.getY() : point.getZ();
                }
                model.setValueAt(value == null ? "" : value, row, col);
            }
        }
    }

    /**
     * Adds to p a point for each row whose first cell is filled, in row order.
     */
    public void getTable(Polynome p) {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        for (int row = 0; row < model.getRowCount(); row++) {
            String x = cell(row, 0);
            if (x.equals("")) continue;
            p.addPoint(x, cell(row, 1), model.getColumnCount() > 2 ? cell(row, 2) : null);
        }
    }

    private String cell(int row, int col) {
        Object value = model.getValueAt(row, col);
        return value == null ? "" : value.toString().trim();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    public void divideColumnWidth(int col, int n) {
        TableColumn column = table.getColumnModel().getColumn(col);
        column.setPreferredWidth(column.getPreferredWidth() / n);
    }

    public void multiplyColumnWidth(int col, int n) {
        TableColumn column = table.getColumnModel().getColumn(col);
        column.setPreferredWidth(column.getPreferredWidth() * n);
    }
}
