/*
 * Places components on a GridBagLayout by row and column. Every add method ends in
 * addFilledComponent, which builds fresh constraints with the shared insets and a west anchor.
 * addComponent adds without fill, and the three-argument addFilledComponent stretches the
 * component horizontally over one cell.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel on a GridBagLayout. Components are placed by row and column, numbered as the callers
 * number them, each anchored west.
 */
public class GriddedPanel extends JPanel {

    /**
     * A margin of 2 pixels on each side of every cell.
     */
    private final Insets insets = new Insets(2, 2, 2, 2);

    public GriddedPanel() {
        super(new GridBagLayout());
    }

    public void addComponent(Component component, int row, int col) {
        addComponent(component, row, col, 1, 1);
    }

    public void addComponent(Component component, int row, int col, int width, int height) {
        addFilledComponent(component, row, col, width, height, GridBagConstraints.NONE);
    }

    public void addFilledComponent(Component component, int row, int col) {
        addFilledComponent(component, row, col, 1, 1, GridBagConstraints.HORIZONTAL);
    }

    public void addFilledComponent(Component component, int row, int col, int width, int height, int fill) {
        GridBagConstraints c = new GridBagConstraints();
        // Callers pass row before column; the row becomes gridy and the column gridx.
        c.gridx = col;
        c.gridy = row;
        c.gridwidth = width;
        c.gridheight = height;
        c.fill = fill;
        c.anchor = GridBagConstraints.WEST;
        c.insets = insets;
        add(component, c);
    }
}
