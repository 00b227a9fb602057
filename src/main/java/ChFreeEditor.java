/*
 * Moves names between two lists in a modal dialog: offered holds what can still be picked and
 * working holds the current choice. The add and remove buttons shift the selected values between
 * those two vectors and reload both lists. Apply replaces the contents of the caller's vector with
 * working, and Dismiss only closes the dialog. show must run before any button acts, because it
 * sets chosen and builds fresh working and offered vectors for the lists to read.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that moves names between the items on offer (the species of the main solution)
 * and a chosen list. Apply writes the chosen names into the caller's vector, in place; Dismiss
 * leaves it as it was.
 */
public class ChFreeEditor extends JPanel {

    /**
     * Modal and owned by JChess.frame, so setVisible in show returns only after Apply or Dismiss
     * disposes it.
     */
    JDialog dialog;
    /**
     * The caller's vector, kept by reference; only Apply writes into it.
     */
    private Vector chosen;
    /**
     * The choice being edited; show replaces it with a copy of the caller's vector each time, so
     * edits left by a Dismiss are dropped.
     */
    private Vector working = new Vector();
    private Vector offered = new Vector();
    private JList offeredList = new JList();
    private JList chosenList = new JList();

    public ChFreeEditor(String title, ChData data) {
        super(new BorderLayout());
        dialog = new JDialog(JChess.frame, title, true);

        JScrollPane left = new JScrollPane(offeredList);
        left.setBorder(new TitledBorder("items"));
        JScrollPane right = new JScrollPane(chosenList);
        right.setBorder(new TitledBorder("selected"));
        JButton add = new JButton("add >>");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(offeredList, offered, working);
            }
        });
        JButton remove = new JButton("<< remove");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(chosenList, working, offered);
            }
        });
        JPanel moves = new JPanel(new GridLayout(2, 1));
        moves.add(add);
        moves.add(remove);
        JPanel lists = new JPanel(new GridLayout(1, 3));
        lists.add(left);
        lists.add(moves);
        lists.add(right);
        add(lists, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.setBorder(BorderFactory.createEtchedBorder());
        JButton apply = new JButton(" Apply ");
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing and refilling, rather than assigning a new vector, lets every holder of
                // the caller's reference see the new names, in the order working has them.
                chosen.clear();
                chosen.addAll(working);
                dialog.dispose();
            }
        });
        buttons.add(apply);
        JButton dismiss = new JButton("Dismiss");
        dismiss.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        buttons.add(dismiss);
        add(buttons, BorderLayout.SOUTH);
        dialog.getContentPane().add(this);
    }

    /**
     * Each selected value is taken out of from, which drops the first equal element, and appended
     * to to; for example, with offered [A, B, C] and A and C selected, offered becomes [B] and
     * working gains A then C at its end. Both lists are reloaded from the fields, since each move
     * changes both vectors.
     */
    private void move(JList list, Vector from, Vector to) {
        Object[] selected = list.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            from.remove(selected[i]);
            to.add(selected[i]);
        }
        offeredList.setListData(offered);
        chosenList.setListData(working);
    }

    /**
     * Offers the items that are not chosen yet; blocks until Apply or Dismiss.
     */
    public void show(Vector chosen, Vector items) {
        this.chosen = chosen;
        working = new Vector(chosen);
        offered = new Vector(items);
        // Leaves out every item equal to an already chosen one, so nothing appears on both sides.
        offered.removeAll(chosen);
        offeredList.setListData(offered);
        chosenList.setListData(working);
        dialog.pack();
        dialog.setLocationRelativeTo(JChess.frame);
        // Blocks here until the dialog is disposed.
        dialog.setVisible(true);
    }
}
