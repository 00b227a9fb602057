/*
 * Builds the dialog that creates or edits one titration entry: an item field, a value field and a
 * concentration unit selector. It can be filled from an existing entry. On apply it stores a new
 * entry in the shared data and asks JChess.react to refresh its titration display. The selected
 * context and item indices, and the field references, live in the inherited editor base, which
 * this class fills in and reads.
 */
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ChBringEditor extends ChEditor
{
    public ChBringEditor(String title, ChDatabase db, ChUnits units,
                         ChData data, int[] contexts) {
        super(title, db, units, data, contexts);
    }

    protected void applyAction() {
        String unit = "";
        // The unit is read only while the selector is enabled. Otherwise the entry gets an empty
        // unit name.
        if ( valueUnits.isEnabled() ) {
            unit = (String)valueUnits.getSelectedItem();
        }

        // The six-argument constructor derives the unit id from the unit name. The starting value
        // is left empty.
        data.setBringItem(new ChBring(true, contextIndex, itemIndex,
                                        name.getText(), value.getText(), unit));
        JChess.react.refreshBring();
    }

    protected JPanel getSelectionPanel()
    {
        GriddedPanel panel = new GriddedPanel();
        panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

        EmptyBorder spacer10 = new EmptyBorder(new Insets(0, 0, 0, 10));

        JLabel label = new JLabel("Item:");
        label.setBorder(spacer10);
        panel.addComponent(label, 1, 1);

        // The field starts with the first entry of the variables list so that it is never blank.
        name = new JTextField(ChDatabase.sp[ChDatabase.VARIABLES].elementAt(0).toString());
        name.setPreferredSize(mediumField);
        name.getDocument().addDocumentListener(new DocumentObserver() {
            public void hasChanged() {
                // Reacts only while the user types in the field. The programmatic setText on Enter
                // leaves the field without focus-driven changes and does not re-trigger the
                // search.
                if ( name.hasFocus() ) textChangedAction();
            }
        });
        name.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter replaces the typed text with the item at itemIndex, the current match,
                    // so the stored name is the exact list entry.
                    name.setText(itemVector.elementAt(itemIndex).toString());
                    applyAction();
                }
            }
        });
        panel.addFilledComponent(name, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);

        label = new JLabel("Value:");
        label.setBorder(spacer10);
        panel.addComponent(label, 2, 1);

        value = new JTextField("0");
        value.setPreferredSize(shortField);
        panel.addFilledComponent(value, 2, 2);

        valueUnits = new JComboBox(ChUnits.getUnits(ChUnits.CONC));
        valueUnits.setFont(Utils.unitFont);
        valueUnits.setPreferredSize(shortField);
        panel.addComponent(valueUnits, 2, 3);

        return panel;
    }

    private void refresh(ChBring b)
    {
        // find runs first because the context selection below reads contextIndex.
        find(b);
        context_list.setSelectedIndex( getContextId(contextIndex) );
        contextListAction();

        value.setText( b.to );
        // The unit is set by its name. A name that is not in the list leaves the current selection
        // in place.
        valueUnits.setSelectedItem( b.to_unit );
    }

    public void show(int x, int y, ChBring b)
    {
        refresh(b);
        show(x, y);
    }

    public void show(ChBring b) {
        refresh(b);
        Show();
    }
}
