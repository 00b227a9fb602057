/*
 * Range-selector dialog for a diagram axis, built on ChEditor's species search. show() records the
 * target species and whether total concentrations are allowed, refresh() loads that species into
 * the fields, and then the dialog is displayed. applyAction() copies the selected database species
 * into the target, then overwrites its specifier, from, to and unit, and closes the dialog. The
 * selection panel's quantity box decides whether the unit box is enabled.
 */
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Range selector for a diagram axis variable; on apply the selected species and its range are copied into the current species.
 */

public class ChDiagramEditor extends ChEditor {
   /**
    * Caller-owned species that applyAction changes in place; the caller reads the result from the
    * same object.
    */
   private ChSpecies current; // current species
   private JTextField to;
   /**
    * Reset on every show(int, int, ChSpecies, boolean); when false the applied quantity is forced
    * to activity.
    */
   private boolean canBeTotal = true; // will allow selection of total concentration

   public ChDiagramEditor(String title, ChDatabase db, ChUnits u, ChData d, int[] id) { // -----------------------------------------------

      super(title, db, u, d, id);
   }

   // --------------------------------
   protected void applyAction() { // ------------------------------------------------------------------------------------------------

      // q stays empty when the quantity box has no entries, and then a unit from an enabled unit
      // box is kept.
      String q = new String("");
      String unit = new String("");
      if (quantity.getItemCount() > 0)
         if (canBeTotal)
            q = (String)quantity.getSelectedItem();
         else
            q = "activity"; // only activity of range is allowed

      // A disabled unit box, such as for activity or fugacity, yields an empty unit, and so does
      // the activity forced above.
      if (valueUnits.isEnabled() && !q.equals("activity"))
         unit = (String)valueUnits.getSelectedItem();

      // The database species is copied first, so the range fields set next are not overwritten by
      // the copy.
      current.copy((ChSpecies)itemVector.get(itemIndex));
      current.specifier = q;
      current.val = value.getText();
      current.to = to.getText();
      current.unit = unit;

      dismissAction();

   }

   // --------------------------------
   protected JPanel getSelectionPanel() {

      GriddedPanel gp = new GriddedPanel();
      gp.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
      EmptyBorder lb = new EmptyBorder(new Insets(0, 0, 0, 10));

      JLabel label = new JLabel("Quantity:");
      label.setBorder(lb);
      gp.addComponent(label, 1, 1);
      quantity = new JComboBox(dbs.sp[ChDatabase.VARIABLES].getSpecifiers());
      quantity.setEditable(false);
      quantity.setFont(Utils.unitFont);
      quantity.setPreferredSize(mediumField);
      quantity.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {

            // Activity and fugacity take no units, and a disabled quantity box also disables the
            // unit box.
            if (quantity.isEnabled()) {
               String q = (String)quantity.getSelectedItem();

               if (q != null && (q.equals("activity") || q.equals("fugacity")))
                  valueUnits.setEnabled(false); // no units
               else
                  valueUnits.setEnabled(true);
            }
            else
               valueUnits.setEnabled(false);

         }
      });

      gp.addFilledComponent(quantity, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      label = new JLabel("Item:");
      label.setBorder(lb);
      gp.addComponent(label, 2, 1);

      // Starts with the first entry of the variables list as the item text.
      name = new JTextField(dbs.sp[ChDatabase.VARIABLES].elementAt(0).toString());
      name.setPreferredSize(mediumField);
      name.getDocument().addDocumentListener(new DocumentObserver() {
         public void hasChanged() {
            // Only typing in the focused field triggers a search, so setText calls made elsewhere
            // do not start one.
            if (name.hasFocus())
               textChangedAction();
         }
      });

      name.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               // Enter replaces the typed text with the name of the currently matched item, then
               // applies it.
               name.setText(itemVector.elementAt(itemIndex).toString());
               applyAction();
            }
         }
      });

      gp.addFilledComponent(name, 2, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      label = new JLabel("From:");
      label.setBorder(lb);
      gp.addComponent(label, 3, 1);

      value = new JTextField();
      value.setPreferredSize(shortField);
      gp.addFilledComponent(value, 3, 2);
      label = new JLabel("To:");
      label.setBorder(lb);
      gp.addComponent(label, 4, 1);

      to = new JTextField();
      to.setPreferredSize(shortField);
      gp.addFilledComponent(to, 4, 2);

      // The unit box starts with the unitless list and disabled until a quantity with units is
      // chosen.
      actualUnitId = ChUnits.NONE;
      valueUnits = new JComboBox(units.getUnits(actualUnitId));

      // disabled until a quantity with units is selected
      valueUnits.setEnabled(false);
      valueUnits.setFont(Utils.unitFont);
      valueUnits.setPreferredSize(shortField);

      gp.addComponent(valueUnits, 4, 3);

      return (gp);

   }

   // ---------------------------
   protected void refresh() { // -------------------------------------------------------------------------------------------------

      // Runs only after show() has set the flag, so current is known to be set.
      if (actionPerformed) {

         find(current);

         // The context list is synchronised only when there is more than one category to choose
         // from.
         if (context_id.length > 1) {
            context_list.setSelectedIndex(getContextId(contextIndex));
            contextListAction();
         }

         itemListAction();
         value.setText(current.val);
         to.setText(current.to);
         // A unit not in the list leaves the current selection unchanged, since the unit box is
         // not editable.
         valueUnits.setSelectedItem(current.unit);
      }

   }

   // calls show and refresh
   // -----------------------------------------------------------------------
   public void show(int xl, int yl, ChSpecies data, boolean totalConcentration) { // ---------------------------------------------

      // Set before refresh(), which does nothing while the flag is false.
      actionPerformed = true;

      if (totalConcentration)
         canBeTotal = true;
      else
         canBeTotal = false;

      current = data;
      refresh();
      show(xl, yl);
   }

   // calls show and refresh
   // ----------------------------------------------------------------------------
   public void show(int xl, int yl, ChSpecies data) { // ----------------------------------------------------------------------------

      // Defaults to allowing total concentrations.
      show(xl, yl, data, true);
   }

   // calls show and refresh
   // --------------------------------------
   public void show(ChSpecies data) { // -------------------------------------------------------------------------------------

      // Keeps the previous canBeTotal setting and uses the inherited Show() for placement.
      actionPerformed = true;
      current = data;
      refresh();
      Show();
   }

}
