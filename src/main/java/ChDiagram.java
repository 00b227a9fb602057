/*
 * Swing panel that lets the user choose what a diagram plots: a main variable from a combo box, X
 * and Y axis ranges set through a range-selector dialog, and how water stability limits are drawn.
 * A ChSolution panel for the main solution sits below. Each listener writes the user's choice into
 * the shared ChData object, and refresh() reads that object back into the widgets. The
 * actionPerformed flag stays false while refresh() loads the widgets, so listeners do not write
 * programmatic changes back into the data. newDatabase() rebuilds the range-selector editor, and
 * the constructor calls it before any axis button can be pressed.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Description: Class for handling diagram input
//
// File: ChDiagram.java
// Libraries: java.awt.BorderLayout java.awt.Dimension java.awt.Insets java.awt.event.ActionEvent
//   java.awt.event.ActionListener java.util.Enumeration java.util.Vector javax.swing.BorderFactory
//   javax.swing.BoxLayout javax.swing.ButtonGroup javax.swing.JButton javax.swing.JComboBox
//   javax.swing.JLabel javax.swing.JPanel
//   javax.swing.JRadioButton javax.swing.border.BevelBorder javax.swing.border.CompoundBorder
//   javax.swing.border.EmptyBorder
// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class ChDiagram extends JPanel {
   /**
    * Shared model that the listeners write to and refresh() reads from.
    */
   private ChData data;
   private ChDatabase dbs;
   private ChUnits units;
   private ChSolution solution;

   private JComboBox mainVariable;
   private JButton xVariable;
   private JButton yVariable;
   private JLabel xLabel;
   private JLabel yLabel;
   private JLabel mainLabel;
   private StatusBar statusBar;
   /**
    * The same object is handed to the editor on every X-button click and then stored as the X axis
    * variable, so it carries the range the editor last applied.
    */
   private ChSpecies currentX; // x-axis species
   private ChSpecies currentY; // y-axis species
   private JRadioButton opaqueLimits, transLimits, noLimits;

   /**
    * Screen position for the editor, fixed once at construction from the frame's location, e.g.
    * frame x 100 and WIDTH 800 give 100 + 400 - 150 = 350; JChess.frame must already exist when
    * this panel is built.
    */
   private final int xPos = (int)JChess.frame.getLocation().getX() + JChess.WIDTH / 2 - 150;
   private final int yPos = (int)JChess.frame.getLocation().getY() + JChess.HEIGHT / 2 - 100;
   private ChDiagramEditor editor;
   /**
    * Listener guard; it starts false, so widget events are ignored until refresh() or the array
    * fillComboBox sets it true.
    */
   private boolean actionPerformed = false;
   private final String undefined = new String("undefined");
   private Dimension shortField = new Dimension(160, 26);
   /**
    * Categories the range selector offers: variables, basis species, aqueous species and gases.
    */
   int[] context_id = { ChDatabase.VARIABLES, ChDatabase.BASIS, ChDatabase.AQUEOUS, ChDatabase.GASES };

   // -------------------------
   public ChDiagram(ChData d, ChDatabase db, ChUnits u, StatusBar sb) { // ----------------------------------------------------------

      // These fields must be set before newDatabase below, which builds the editor from units and
      // data.
      data = d;
      dbs = db;
      units = u;
      statusBar = sb;

      EmptyBorder eb = new EmptyBorder(4, 4, 4, 4);
      BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
      setBorder(new CompoundBorder(eb, bb));

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); // top to bottom


      newDatabase(dbs); // create new editor

      // Empty species that the editor fills in when an axis range is applied.
      currentX = new ChSpecies();
      currentY = new ChSpecies();

      JPanel p1 = new JPanel(new BorderLayout());
      p1.setBorder(new EmptyBorder(new Insets(10, 2, 10, 2)));

      GriddedPanel gp = new GriddedPanel();
      gp.addComponent(new JLabel("Diagram of: "), 1, 1);
      mainVariable = new JComboBox();
      mainVariable.setPreferredSize(shortField);
      mainVariable.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {

            // Refilling the combo box fires events too, so the guard and the non-empty check keep
            // an empty or loading list from reaching data; a missing selection falls back to the
            // first item.
            if (actionPerformed && mainVariable.getItemCount() > 0) {
               if (mainVariable.getSelectedIndex() < 0)
                  mainVariable.setSelectedIndex(0);

               ChSpecies mainVar = (ChSpecies)mainVariable.getSelectedItem();
               data.setDiagramVariable(mainVar);

               if (mainVar.alias != null && !mainVar.alias.equals(mainVar.getName())) // show the alias only if it differs from the name
                  mainLabel.setText(mainVar.alias);
               else
                  mainLabel.setText("");
            }
         }
      });

      gp.addComponent(mainVariable, 1, 2);

      mainLabel = new JLabel(undefined);
      gp.addFilledComponent(mainLabel, 1, 3);

      xVariable = new JButton("Set X-variable...");
      xVariable.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (actionPerformed) {
               // Totals are allowed for axis ranges; after the call, currentX holds whatever the
               // editor applied and is stored as the X axis.
               editor.show(xPos, yPos, currentX, true);
               data.setAxisVariable(ChData.X_AXIS, currentX);
               updateFromTo(xLabel, currentX);
            }
         }
      });
      xVariable.setPreferredSize(shortField);
      xLabel = new JLabel(undefined);
      gp.addComponent(xVariable, 2, 2);
      gp.addFilledComponent(xLabel, 2, 3);

      yVariable = new JButton("Set Y-variable...");
      yVariable.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (actionPerformed) {
               editor.show(xPos, yPos, currentY, true);
               data.setAxisVariable(ChData.Y_AXIS, currentY);
               // Changing the Y axis can make some main-variable candidates invalid, which the
               // check below handles.
               updateFromTo(yLabel, currentY);
               // The main-variable list is rebuilt only when purifying actually removed something.
               // Refilling selects the first entry; the stored choice is selected again if offered.
               if (data.purifyDiagramVariables()) { // if there are changes then update
                  ChSpecies mainVar = data.getDiagramVariable();
                  fillComboBox(mainVariable, data.getDiagramVariables());
                  if (mainVar != null) mainVariable.setSelectedItem(mainVar);
               }
            }
         }
      });
      yVariable.setPreferredSize(shortField);
      yLabel = new JLabel(undefined);
      gp.addComponent(yVariable, 3, 2);
      gp.addFilledComponent(yLabel, 3, 3);

      gp.addComponent(new JLabel("H2O stability: "), 4, 1);
      // The group keeps exactly one of the three stability options selected in the UI.
      ButtonGroup make_group = new ButtonGroup();
      opaqueLimits = new JRadioButton("opaque limits");
      opaqueLimits.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (actionPerformed)
               data.setWaterStability(ChData.OPAQUE_LIMITS);
         }
      });

      // Each stability option spans two grid columns so its text is not clipped by the label
      // column.
      gp.addFilledComponent(opaqueLimits, 4, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      make_group.add(opaqueLimits);

      transLimits = new JRadioButton("transparent limits");
      transLimits.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (actionPerformed)
               data.setWaterStability(ChData.TRANS_LIMITS);
         }
      });

      gp.addFilledComponent(transLimits, 5, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      make_group.add(transLimits);

      noLimits = new JRadioButton("ignore limits");
      noLimits.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            if (actionPerformed)
               data.setWaterStability(ChData.NO_LIMITS);
         }
      });
      gp.addFilledComponent(noLimits, 6, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      make_group.add(noLimits);

      p1.add(gp, BorderLayout.WEST);
      add(p1);

      // The solution panel edits ChData.MAIN_SOLUTION, and refresh() delegates to it before
      // reloading the diagram widgets.
      solution = new ChSolution(d, dbs, u, ChData.MAIN_SOLUTION);
      solution.setBorder(BorderFactory.createEtchedBorder());
      add(solution);

   } // constructor

   // --------------------
   private void fillComboBox(JComboBox comboBox, Object[] list) { // --------------------------------------------------------------

      // Clears old entries; an empty list leaves the box disabled so the user cannot pick from
      // nothing.
      if (comboBox.getItemCount() > 0) // items in list
         comboBox.removeAllItems();

      if (list.length == 0)
         comboBox.setEnabled(false);
      else {
         comboBox.setEnabled(true);
         for (int i = 0; i < list.length; i++)
            comboBox.addItem(list[i]);
      }
      // Re-enables the listeners once the box holds the new items.
      actionPerformed = true;

   } // fillComboBox

   // --------------------
   private void fillComboBox(JComboBox comboBox, Vector list) { // ---------------------------------------------------------------

      // Same as the array version but iterates a Vector, and it leaves actionPerformed unchanged,
      // so a caller inside refresh() keeps listeners off.
      if (comboBox.getItemCount() > 0) // items in list
         comboBox.removeAllItems();

      if (list.size() == 0)
         comboBox.setEnabled(false);
      else {
         comboBox.setEnabled(true);
         for (Enumeration en = list.elements(); en.hasMoreElements();)
            comboBox.addItem(en.nextElement());
      }
   } // fillComboBox

   // --------------------
   private int findIndex(Vector list, ChSpecies item) { // -----------------------------------------------------------------------

      // Linear scan using equals; e.g. list [a, b, c] and item b give 1, an absent item gives -1,
      // which clears the combo box selection when passed to setSelectedIndex.
      int index = 0;
      for (Enumeration en = list.elements(); en.hasMoreElements(); index++) {
         if (item.equals(en.nextElement()))
            return (index);
      }
      return (-1);

   } // findIndex

   // ----------------------
   private void updateFromTo(JLabel label, ChSpecies item) { // -----------------------------------------------------------------

      StringBuffer buffer = new StringBuffer();
      // All three of name, val and to must be non-empty, e.g. name "pH", val "2", to "12" with a
      // null unit give "pH from 2 to 12"; any blank one yields "undefined". val and to must not be
      // null, since equals is called on them.
      if (!item.getName().equals("") && !item.val.equals("") && !item.to.equals("")) {

         buffer.append(item.getName()).append(" from ").append(item.val);
         buffer.append(" to ").append(item.to);
         if (item.unit != null)
            buffer.append(" ").append(item.unit);
      }
      else
         buffer.append(undefined);

      label.setText(buffer.toString());
      label.repaint();

   } // updateFromTo

   // ---------------------------
   private void toggleStabilityLimits(int id) { // -------------------------------------------------------------------------------

      // Clears every button first, then selects one: id 0 picks opaque, 1 transparent, any other
      // value ignore.
      opaqueLimits.setSelected(false);
      transLimits.setSelected(false);
      noLimits.setSelected(false);
      if (id == 0)
         opaqueLimits.setSelected(true);
      else if (id == 1)
         transLimits.setSelected(true);
      else
         noLimits.setSelected(true);

   } // toggleStabilityLimits

   // -----------------------
   public void refresh() { // -------------------------------------------------------------------------------------------------

      // Listeners stay off while widgets are reloaded, so the programmatic selections below are
      // not written back into data.
      actionPerformed = false;

      solution.refresh();
      // Invalid variables are dropped before the list is rebuilt, so the combo box only offers
      // current choices.
      data.purifyDiagramVariables(); // remove no longer valid variables
      fillComboBox(mainVariable, data.getDiagramVariables()); // and update list with new values

      if (mainVariable.getItemCount() > 0) { // items in list
         ChSpecies mainVar = data.getDiagramVariable();
         // With no stored choice, the first candidate becomes the diagram variable so data and the
         // combo box agree.
         if (mainVar == null) {
            mainVar = (ChSpecies)data.getDiagramVariables().get(0);
            data.setDiagramVariable(mainVar);
         }

         if (mainVar.alias != null && !mainVar.alias.equals(mainVar.getName()))
            mainLabel.setText(mainVar.alias);
         else
            mainLabel.setText("");

         // Selects by list position, which overrides the first-item selection the refill made.
         mainVariable.setSelectedIndex(findIndex(data.getDiagramVariables(), mainVar));

      }
      else
         mainLabel.setText(undefined);

      int phFlag = 0;

      // A null axis shows "undefined"; otherwise the label shows the axis range text.
      ChSpecies var = data.getAxisVariable(ChData.X_AXIS);
      if (var != null) {
         updateFromTo(xLabel, var);
         if (var.getName().equals("pH"))
            phFlag = 1;
      }
      else
         xLabel.setText(undefined);

      var = data.getAxisVariable(ChData.Y_AXIS);
      if (var != null) {
         updateFromTo(yLabel, var);
         if (var.getName().equals("pH"))
            phFlag = 1;
      }
      else
         yLabel.setText(undefined);

      // The radio buttons mirror the stored stability mode without firing the write-back
      // listeners.
      toggleStabilityLimits(data.getWaterStability());

      repaint();

      {
         // Re-enables the listeners only after every widget reflects data.
         actionPerformed = true;
      }

   }

   // ----------------------------
   public void newDatabase(ChDatabase db) { // ----------------------------------------------------------------------------------

      // A new editor is built against db, keeping this panel's units, data and context_id; the old
      // editor is discarded along with any open state.
      editor = new ChDiagramEditor("Range selector", db, units, data, context_id);
   }

   // ----------------------------
   public Dimension getPreferredSize() { // --------------------------------------------------------------------------------------

      // Every panel reports the same shared size, so the layout does not depend on this panel's
      // contents.
      return JChess.preferredPanelSize;
   }

}
