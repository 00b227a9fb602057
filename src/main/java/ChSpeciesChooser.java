/*
 * Lets the user pick one database species, through the list and search that ChEditor provides. A
 * click in the list reaches itemListAction, which shows the name, and typing in the field calls
 * textChangedAction. Apply, or Enter in the field, copies the database species at itemIndex over
 * the species given to show. show(x, y, species) must be used, since it sets current before the
 * dialog opens.
 */
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Picks a species of the database lists. On Apply the chosen database species is copied into the
 * species that show was given.
 */
public class ChSpeciesChooser extends ChEditor {

    private ChSpecies current;

    public ChSpeciesChooser(String title, ChDatabase dbs, ChData data, int[] contexts) {
        super(title, dbs, null, data, contexts);
    }

    protected void applyAction() {
        // With an empty list nothing is copied and the species keeps its fields.
        if (itemVector.size() > 0) current.copy((ChSpecies) itemVector.elementAt(itemIndex));
        dialog.dispose();
    }

    protected JPanel getSelectionPanel() {
        GriddedPanel panel = new GriddedPanel();
        panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        JLabel label = new JLabel("Species:");
        label.setBorder(new EmptyBorder(new Insets(0, 0, 0, 10)));
        panel.addComponent(label, 1, 1);
        name = new JTextField();
        name.setPreferredSize(mediumField);
        name.getDocument().addDocumentListener(new DocumentObserver() {
            public void hasChanged() {
                // only typing searches; text set by itemListAction does not
                if (name.hasFocus()) textChangedAction();
            }
        });
        name.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter applies at once, with the species itemIndex points at.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) applyAction();
            }
        });
        panel.addFilledComponent(name, 1, 2);
        return panel;
    }

    protected void itemListAction() {
        if (itemVector.size() > 0) {
            // This text is set while the list has the focus, so the listener above starts no new
            // search.
            name.setText(itemVector.elementAt(itemIndex).toString());
            item_list.setSelectedIndex(itemIndex);
            item_list.ensureIndexIsVisible(itemIndex);
        }
    }

    public void show(int x, int y, ChSpecies species) {
        current = species;
        show(x, y);
    }
}
