/*
 * Edits one species name and its power in a dialog inherited from ChEditor. It keeps the pair
 * shown on opening so that Dismiss can restore it. show arms actionPerformed and calls refresh,
 * which records the current and old pair, finds the species and runs the context action. After
 * that, list selections reach itemListAction, which fills the name field. Apply stores the typed
 * pair only when both fields are non-empty, refreshes the options view and closes the dialog.
 */
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ChPowEditor extends ChEditor {

    String actualName;
    String actualPower;
    /**
     * Copies taken by refresh; dismissAction resets actualName and actualPower from them.
     */
    String oldName;
    String oldPower;

    public ChPowEditor(String title, ChDatabase dbs, ChData data,
            int [] context_id) {
        super(title, dbs, null, data, context_id);
    }

    protected void applyAction() {
        // If either field is blank, the previous pair is kept, but the options view is still
        // refreshed and the dialog still closes.
        if (!name.getText().equals("") && !value.getText().equals("")) {
            actualName  = name.getText();
            actualPower = value.getText();
        }
        JChess.dbsOptions.refresh();
        dialog.dispose();
    }

    protected void dismissAction() {
        actualName = oldName;
        actualPower = oldPower;
        dialog.dispose();
    }

    protected JPanel getSelectionPanel() {
        GriddedPanel panel = new GriddedPanel();
        panel.setBorder(new EmptyBorder(new Insets(5,5,5,5)));

        EmptyBorder border = new EmptyBorder(new Insets(0,0,0,10));

        JLabel label = new JLabel("Species:");
        label.setBorder(border);
        panel.addComponent(label,1,1);

        name = new JTextField();
        name.setPreferredSize(shortField);

        name.getDocument().addDocumentListener(new DocumentObserver() {
                public void hasChanged() {
                    if (name.hasFocus())
                        textChangedAction();
                }
            });

        name.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter replaces whatever was typed with the list item at itemIndex before
                        // applying, so a partial name is completed to that entry.
                        name.setText(itemVector.elementAt(itemIndex).toString());
                        applyAction();
                    }
                }
            });


        panel.addFilledComponent(name,1,2);

        label = new JLabel("Power:");
        label.setBorder(border);
        panel.addComponent(label,2,1);

        value = new JTextField();
        value.setPreferredSize(shortField);
        panel.addFilledComponent(value,2,2);
        return panel;
    }


    protected void itemListAction() {
        if (actionPerformed) {
            name.setText(itemVector.elementAt(itemIndex).toString());
            // The stored power is put back only when the list lands on the species being edited;
            // for any other item the power field keeps its text.
            if (name.getText().equals(actualName))
                value.setText(actualPower);
        }
    }

    public void refresh(String name, String power) {
        actualName = name;
        // new String throws NullPointerException on null, so both name and power must be non-null.
        oldName = new String(name);
        actualPower = power;
        oldPower = new String(power);
        find(new ChSpecies(name)); // sets contextIndex and itemIndex
        // The context list is synced only when there is more than one context id.
        if (context_id.length > 1) context_list.setSelectedIndex(getContextId(contextIndex));
        contextListAction();
    }

    public void show(int x, int y, String name, String power) {
        actionPerformed = true;
        refresh(name,power);
        super.show(x, y);
    }
}
