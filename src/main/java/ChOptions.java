/*
 * Shows and edits the run options held in a ChData model: enable or disable switches for
 * precipitation, dissolution and redox, each with an "of" list, a redox couple choice, activity
 * and surface complexation models with capacitance inputs, and a list of imposed free variables.
 * The constructor only builds the widgets. newDatabase creates the list editors, loads the model
 * names into the combo boxes and calls refresh, which copies the model into the widgets. User
 * actions go the other way through listeners, which write into data. The "of" buttons need
 * newDatabase to have run first, because the option editors stay null until then.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ChOptions extends JPanel
{
   /**
    * Sizes the per-option arrays, which are indexed by PRECIP, DISSOL and REDOX (0 to 2).
    */
   private final int N = 3;
   private final int PRECIP = 0;
   private final int DISSOL = 1;
   private final int REDOX = 2;

   /**
    * Listeners write to data only while this is true; refresh and newDatabase clear it so that
    * programmatic setSelectedItem and setText calls do not echo back into the model.
    */
   private boolean checkItemState = true;

   // widgetry ..................................................................
   private JRadioButton[] rb_enabled = new JRadioButton[N];
   /**
    * One radio pair per option, each pair in its own ButtonGroup so only one of the two is
    * selected.
    */
   private JRadioButton[] rb_disabled = new JRadioButton[N];

   /**
    * Read-only list text and the "of" button that edits it; toggleOf makes both usable only while
    * the option is disabled.
    */
   private JTextField[] tf_disabled = new JTextField[N];
   private JButton[] b_disabled = new JButton[N];

   private JComboBox cb_couples;
   private JRadioButton rb_couples;

   private JComboBox cb_activity;
   private JComboBox cb_interface;
   private JComboBox cb_electrostatics;
   private CardLayout card;
   /**
    * Capacitance inputs that sit on the cards of cardPanel, one for constant capacitance and two
    * for triple layer.
    */
   JTextField ccField, icField, ocField;
   JPanel cardPanel;

   /**
    * Each holds the "of" button on the west side and its list text in the center.
    */
   private JPanel[] ofPanel = new JPanel[N];

   private JTextField tf_free;
   private JButton b_free;

   // dialogs ...................................................................
   private ChFreeEditor freeEditor;
   /**
    * Precipitation and dissolution share optionEditor, built with precipContexts; redox uses
    * redoxEditor with redoxContexts. Both are rebuilt by newDatabase.
    */
   private ChOptionEditor optionEditor, redoxEditor;

   private int[] precipContexts = {ChDatabase.COLLOIDS, ChDatabase.ORGANICS, ChDatabase.MINERALS, ChDatabase.GROUPS};
   private int[] redoxContexts = {ChDatabase.AQUEOUS};

   // model .....................................................................
   private ChData data;
   private ChDatabase dbs;
   private ChUnits units;

   // layout ....................................................................
   private Dimension rbSize = new Dimension(95, 24);
   private Dimension cbSize = new Dimension(100, 24);
   private Dimension cbSize2 = new Dimension(140, 24);
   private Dimension bSize = new Dimension(50, 24);
   private Insets insets = new Insets(1, 1, 1, 1);


   /**
    * Lays out three rows of two titled panels. The combo boxes stay empty until newDatabase fills
    * them.
    */
   public ChOptions(ChData data, ChDatabase dbs, ChUnits units)
   {
      // initialize data model
      this.data = data;
      this.dbs = dbs;
      this.units = units;

      EmptyBorder eb = new EmptyBorder(4, 4, 4, 4);
      BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
      setBorder(new CompoundBorder(eb, bb));
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      GridLayout gl = new GridLayout(1, 2);
      JPanel section;

      // Precipitation and Dissolution options
      section = new JPanel(gl);
      section.add(getPrecipPanel("Precipitation", PRECIP));
      section.add(getPrecipPanel("Dissolution", DISSOL));
      add(section);

      // Redox and surface complexation options
      section = new JPanel(gl);
      section.add(getRedoxPanel());
      section.add(getInterfacePanel());
      add(section);

      // Activity Model and Free selector
      section = new JPanel(gl);
      section.add(getActivityPanel());
      section.add(getFreePanel());
      add(section);
   }


   /**
    * Copies one switch into the model; a value other than the three option indices is ignored.
    */
   private void updateData(int which, boolean enabled)
   {
      if(which == PRECIP) data.setPrecip(enabled);

      else if(which == DISSOL) data.setDissol(enabled);

      else if(which == REDOX) data.setRedox(enabled);
   }


   /**
    * The "of" controls are usable only when the option is disabled. For redox, the couple radio
    * follows the switch only while the list reads "all", and is usable otherwise. The couple box
    * is usable only when that radio is both usable and selected. Example: redox disabled with list
    * "all" turns off both the radio and the box.
    */
   private void toggleOf(int which, boolean enabled)
   {
      b_disabled[which].setEnabled(!enabled);
      tf_disabled[which].setEnabled(!enabled);

      if(which == REDOX)
      {
		 if(tf_disabled[which].getText().equals("all"))
		 	rb_couples.setEnabled(enabled);
		 else 
		 	rb_couples.setEnabled(true);
		  
		 if(rb_couples.isEnabled() && rb_couples.isSelected())
            cb_couples.setEnabled(true);
		 else
			cb_couples.setEnabled(false);
      }
   }


   /**
    * which is final so each listener keeps its own option index. Each radio listener updates the
    * widgets first, then the model.
    */
   private void buildWidgets(final int which)
   {
      ButtonGroup bg = new ButtonGroup();
      rb_enabled[which] = new JRadioButton("enabled", true);
      rb_enabled[which].setPreferredSize(rbSize);
      bg.add(rb_enabled[which]);

      rb_disabled[which] = new JRadioButton("disabled", false);
      rb_disabled[which].setPreferredSize(rbSize);
      bg.add(rb_disabled[which]);

      rb_enabled[which].addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            toggleOf(which, true);
            updateData(which, true);
         }
      });

      rb_disabled[which].addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            toggleOf(which, false);
            updateData(which, false);
         }
      });

      ofPanel[which] = new JPanel(new BorderLayout());

      b_disabled[which] = new JButton("of");
      b_disabled[which].setPreferredSize(bSize);
      b_disabled[which].setMargin(insets);
      b_disabled[which].addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Each editor receives the model's own vector; updateFields then rereads that vector
            // after show returns, so the text reflects any edits.
            if(which == PRECIP) optionEditor.show(data.Vprecip);

            else if(which == DISSOL) optionEditor.show(data.Vdissol);

            else if(which == REDOX) redoxEditor.show(data.Vredox);

            updateFields(which);
            repaint();
         }
      });

      ofPanel[which].add(b_disabled[which], BorderLayout.WEST);

      tf_disabled[which] = new JTextField();
      tf_disabled[which].setPreferredSize(cbSize);
      tf_disabled[which].setEditable(false);
      ofPanel[which].add(tf_disabled[which], BorderLayout.CENTER);
   }


   /**
    * Builds the radio pair and "of" panel for PRECIP or DISSOL and places them in a titled grid.
    */
   private JPanel getPrecipPanel(String optionName, int which)
   {
      GriddedPanel p = new GriddedPanel();
      p.setBorder(BorderFactory.createTitledBorder(optionName));
      buildWidgets(which);
      p.addComponent(rb_enabled[which], 1, 1);
      p.addComponent(rb_disabled[which], 2, 1);
      p.addFilledComponent(ofPanel[which], 2, 2);

      return p;
   }


   /**
    * Same layout as the precipitation panel, plus a third row for the couple choice. rb_couples is
    * created here, before any call to toggleOf or updateFields uses it.
    */
   private JPanel getRedoxPanel()
   {
      GriddedPanel p = new GriddedPanel();
      p.setBorder(BorderFactory.createTitledBorder("Redox"));
      buildWidgets(REDOX);
      p.addComponent(rb_enabled[REDOX], 1, 1);
      p.addComponent(rb_disabled[REDOX], 2, 1);
      p.addFilledComponent(ofPanel[REDOX], 2, 2);

      rb_couples = new JRadioButton("set by");
      rb_couples.addActionListener(new ActionListener()
	  {
		 public void actionPerformed(ActionEvent e)
		 {
		 	// Deselecting stores an empty couple in the model; selecting stores whatever the box
		 	// currently shows.
		 	cb_couples.setEnabled(rb_couples.isSelected());
		 
		 	if(!rb_couples.isSelected())
		 		data.setRedoxCouple("");
		 	else
		 		data.setRedoxCouple((String)cb_couples.getSelectedItem());
		 }
	  });
      p.addComponent(rb_couples, 3, 1);

      cb_couples = new JComboBox();
      cb_couples.setFont(Utils.unitFont);
      // A selection change fires a deselect event for the old item and then a select event for the
      // new one; each one writes e.getItem(), so the model ends up with the new item.
      cb_couples.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if(checkItemState)
            {
               String couple = (String)e.getItem();
               data.setRedoxCouple(couple);
            }
         }
      });
      cb_couples.setPreferredSize(cbSize2);
      cb_couples.setEditable(false);
      p.addComponent(cb_couples, 3, 2);

      return p;
   }


   // activity models panel ----------------------------------------------------
   private JPanel getActivityPanel()
   {
      JPanel panel = new JPanel();
      panel.setBorder(BorderFactory.createTitledBorder("Activity-correction model"));

      // Item events write the chosen activity model unless a refresh is running.
      cb_activity = new JComboBox();
      cb_activity.setEditable(false);
      cb_activity.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if(checkItemState) data.setActivityModel((String)e.getItem());
         }
      });

      panel.add(cb_activity);

      return panel;
   }


   // interface models panel ---------------------------------------------------
   private JPanel getInterfacePanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBorder(BorderFactory.createTitledBorder("Surface complexation model"));

      // Interface model choice, written to the model under the same guard.
      cb_interface = new JComboBox();
      cb_interface.setPreferredSize(cbSize);
      cb_interface.setEditable(false);
      cb_interface.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if(checkItemState) data.setInterfaceModel((String)e.getItem());
         }
      });

      panel.add(cb_interface);

      cb_electrostatics = new JComboBox();
      cb_electrostatics.setPreferredSize(cbSize);
      cb_electrostatics.setEditable(false);
      cb_electrostatics.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            {
               String s = (String)e.getItem();
               if(checkItemState) data.setElectrostaticModel(s);
               // The card follows refresh too, while checkItemState is off.
               // The card is picked by prefix: "const..." and "triple..." show their capacitance
               // fields, and any other model shows the empty card. These card names must match
               // those used with cardPanel.add below.
               if(s.startsWith("const")) card.show(cardPanel, "constant-capacitance");
               else if(s.startsWith("triple")) card.show(cardPanel, "triple-layer");
               else card.show(cardPanel, "empty");
            }
         }
      });

      panel.add(cb_electrostatics);

	  // Three cards share cardPanel: an empty one and the two capacitance layouts, looked up by
	  // the names given to add.
	  card = new CardLayout();
      JPanel panel1;
      GriddedPanel panel2;
      JTextField field;
      cardPanel = new JPanel(card);
      panel1 = new JPanel();
      cardPanel.add(panel1, "empty");
 
      panel2 = new GriddedPanel();
      panel2.addComponent(new JLabel("Capacitance: "), 1, 1);
      ccField = new JTextField();
      ccField.setColumns(6);
      // Fires on every edit to the field's document, including setText from refresh, which the
      // guard filters out.
      ccField.getDocument().addDocumentListener(new DocumentObserver()
	  {
	  	public void hasChanged()
	  	{
	  	  if(checkItemState) data.setCapacitance(ccField.getText());
	  	}
	  });
      panel2.addComponent(ccField, 1, 2);
      field = new JTextField("F/m2");
      field.setEditable(false);
      panel2.addComponent(field, 1, 3);
      cardPanel.add(panel2, "constant-capacitance");

      panel2 = new GriddedPanel();
      panel2.addComponent(new JLabel("Inner capacitance: "), 1, 1);
      icField = new JTextField();
      icField.setColumns(6);
      icField.getDocument().addDocumentListener(new DocumentObserver()
      {
      	public void hasChanged()
      	{
      	  if(checkItemState) data.setInnerCapacitance(icField.getText());
      	}
      });
      panel2.addComponent(icField, 1, 2);
      field = new JTextField("F/m2");
      field.setEditable(false);
      panel2.addComponent(field, 1, 3);
      panel2.addComponent(new JLabel("Outer capacitance: "), 2, 1);
 
      ocField = new JTextField();
      ocField.setColumns(6);
      ocField.getDocument().addDocumentListener(new DocumentObserver()
      {
      	public void hasChanged()
      	{
      	  if(checkItemState) data.setOuterCapacitance(ocField.getText());
      	}
      });
      panel2.addComponent(ocField, 2, 2);
      field = new JTextField("F/m2");
      field.setEditable(false);
      panel2.addComponent(field, 2, 3);
      cardPanel.add(panel2, "triple-layer");

      // Starts on the empty card; refresh selects the electrostatic model, and that moves the card
      // when the selection changes.
      card.show(cardPanel, "empty");
      panel.add(cardPanel);

      return panel;
   }


   /**
    * The button opens freeEditor on the model's free vector with the candidate items, then redraws
    * the text from that vector and marks the data changed, even if nothing was edited.
    */
   private JPanel getFreePanel()
   {
      GriddedPanel p = new GriddedPanel();
      p.setBorder(BorderFactory.createTitledBorder("Imposed variables"));

      tf_free = new JTextField();
      tf_free.setEditable(false);
      tf_free.setPreferredSize(cbSize);

      b_free = new JButton("free early");
      b_free.setMargin(insets);
      b_free.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            freeEditor.show(data.Vfree, data.getFreeItems());
            tf_free.setText(data.vectorToString(data.Vfree));
            tf_free.setToolTipText(tf_free.getText());
            data.setDataChanged(true);
         }
      });

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(b_free, BorderLayout.WEST);
      panel.add(tf_free, BorderLayout.CENTER);

      p.addComponent(panel, 1, 1);
      // Unlike the option editors, this editor is built once here and not rebuilt by newDatabase.
      freeEditor = new ChFreeEditor("Selector", data);

      return p;
   }


   // private functions ---------------------------------------------------------
   private void fillComboBox(JComboBox cb, Vector v)
   {
      if(cb.getItemCount() > 0) cb.removeAllItems();

      if(v.size() > 0)
      {
         for(Enumeration e=v.elements(); e.hasMoreElements();) cb.addItem(e.nextElement());
      }
   }


   /**
    * Writes the option's vector as text and shows "all" when it is empty.
    */
   private void updateFields(int which)
   {

      switch(which)
      {
         case PRECIP:
            tf_disabled[which].setText(data.vectorToString(data.Vprecip));
            break;

         case DISSOL:
            tf_disabled[which].setText(data.vectorToString(data.Vdissol));
            break;

         case REDOX:
            tf_disabled[which].setText(data.vectorToString(data.Vredox));
            
            // an empty list is shown as "all" below
            if(!tf_disabled[which].getText().equals("all") && !tf_disabled[which].getText().equals(""))
				rb_couples.setEnabled(true);
			else
				rb_couples.setEnabled(false);
			
			// This step only turns the couple box on; turning it off is left to toggleOf.
			if(rb_couples.isEnabled() && rb_couples.isSelected())
            	cb_couples.setEnabled(true);
            break;
      }

      if(tf_disabled[which].getText().equals(""))
         tf_disabled[which].setText("all");

      tf_disabled[which].setToolTipText(tf_disabled[which].getText());
   }


   /**
    * Pushes the model into every widget with the listeners muted.
    */
   public void refresh()
   {
      checkItemState = false;

      boolean enabled = false;

      // set first: updateFields and toggleOf enable the couple box from it
      rb_couples.setSelected(data.useRedoxCouple());
      for(int i=0; i<N; i++)
      {
         // updateFields must come before toggleOf, because toggleOf reads the redox list text it
         // writes.
         updateFields(i);

         switch(i)
         {
            case PRECIP:
               enabled = data.getPrecip();
               break;

            case DISSOL:
               enabled = data.getDissol();
               break;

            case REDOX:
               enabled = data.getRedox();
               break;
         }

         toggleOf(i, enabled);
         // setSelected does not fire action events, so the radio listeners do not run here.
         rb_enabled[i].setSelected(enabled);
         rb_disabled[i].setSelected(!enabled);
      }

      // A non-editable JComboBox keeps its current selection when the requested item is not in its
      // list.
      cb_couples.setSelectedItem(data.getRedoxCouple());
      cb_activity.setSelectedItem(data.getActivityModel());
      cb_interface.setSelectedItem(data.getInterfaceModel());
      cb_electrostatics.setSelectedItem(data.getElectrostaticModel());
      ccField.setText(data.getCapacitance());
      icField.setText(data.getInnerCapacitance());
      ocField.setText(data.getOuterCapacitance());
      tf_free.setText(data.vectorToString(data.Vfree));
      tf_free.setToolTipText(tf_free.getText());
      repaint();

      // Turns the listeners back on, including those muted by newDatabase.
      checkItemState = true;
   }


   /**
    * Rebuilds both option editors against the current database, then reloads every combo box. The
    * guard stays off through the fills and is switched back on by refresh.
    */
   public void newDatabase()
   {
      optionEditor = new ChOptionEditor("Selector", dbs, data, precipContexts);
      redoxEditor = new ChOptionEditor("Selector", dbs, data, redoxContexts);

      checkItemState = false;

      fillComboBox(cb_activity, data.getActivityModels());
      fillComboBox(cb_interface, data.getInterfaceModels());
      fillComboBox(cb_electrostatics, data.getElectrostaticModels());
      fillComboBox(cb_couples, data.getRedoxCouples());

      refresh();
   }


   /**
    * All panels share the size set in JChess.
    */
   public Dimension getPreferredSize()
   {
	  return JChess.preferredPanelSize;
   }
}
