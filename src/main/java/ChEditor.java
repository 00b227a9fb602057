import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel shown in a modal dialog owned by JChess.frame. It holds a context list (only when more
 * than one context id is given), the item list of the current context, and a selection panel with
 * Apply and Dismiss.
 */
public class ChEditor extends JPanel
{

  protected String      title;
  JDialog     dialog;

  protected ChDatabase  dbs;
  protected ChUnits     units;
  protected ChData      data;

  protected String [] contexts = new String [0];
  protected int []    context_id;

  protected JScrollPane context;
  protected JList       context_list;
  protected JScrollPane items;
  protected JList       item_list;
  protected JPanel      selection;

  protected JComboBox  quantity;
  protected JComboBox  valueUnits;
  protected JTextField    name;
  protected JTextField    value;
  protected JTextField    surfaceValue;
  protected JComboBox  surfaceUnits;
  protected JLabel        surfaceLabel;

  protected int 	contextIndex = 0;
  protected int 	itemIndex = 0;
  protected int	actualUnitId;
  protected SpVector	itemVector;
  protected boolean	actionPerformed = false;

  private JButton applyButton;
  private JButton dismissButton;

  protected Dimension longField= new Dimension(135, 26);
  protected Dimension mediumField = new Dimension(120, 26);
  protected Dimension shortField = new Dimension(80, 26);
  protected Dimension contextListDimension = new Dimension(120, 200);
  protected Dimension itemListDimension = new Dimension(140, 200);

  public ChEditor(String title, ChDatabase dbs, ChUnits units, ChData data, int [] ids)
  {
    super();

    this.title = title;
    this.dbs = dbs;
    this.units = units;
    this.data = data;

    dialog = new JDialog(JChess.frame, this.title, true);

    context_id = ids;
    contexts = this.dbs.getContexts(context_id);
    // ids must hold at least one entry, because its first id is the starting context. contexts[k]
    // is shown for context id context_id[k], so both arrays share positions.
    contextIndex = context_id[0]; //first default context


//  Create the three lists

    if(context_id.length > 1) {

      // context_list exists only when there are several contexts. Every later use checks
      // context_id.length first.
      context_list = new JList(contexts);
      context_list.setSelectedIndex(0);
      context_list.addMouseListener(new MouseAdapter()
	{
	  public void mouseClicked(MouseEvent e)
 	    {
              // Converts the list position back into a context id before the item list is
              // refilled.
              contextIndex = context_id[context_list.getSelectedIndex()];
	      contextListAction();
	    }
	});

      context = new JScrollPane(context_list);
      context.setPreferredSize(contextListDimension);
      TitledBorder b = new TitledBorder(listLength(context_list,"contexts"));
      context.setBorder(b);
    }

    item_list = new JList();
    item_list.addMouseListener(new MouseAdapter()
      {
	public void mouseClicked(MouseEvent e)
	  {
	    itemIndex = item_list.getSelectedIndex();
	    itemListAction();
            // Each click of a double click also fires mouseClicked with count 1, so the
            // single-click action always runs before the double-click hook.
            if (e.getClickCount() == 2) {
              doubleClickItemListAction();
            }
	  }
      });

    items = new JScrollPane(item_list);
	items.setPreferredSize(itemListDimension);
	items.setBorder(new TitledBorder("items"));

    selection = new JPanel(new BorderLayout());
    selection.setBorder(new TitledBorder("Selection"));
    selection.add(getSelectionPanel());
    
    JPanel buttonPane = new JPanel(new FlowLayout());
    buttonPane.setBorder(BorderFactory.createEtchedBorder());
    applyButton = new JButton(" Apply ");
    applyButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
          {
            applyAction();
          }
      });
    buttonPane.add(applyButton);
    
    dismissButton = new JButton("Dismiss");
    dismissButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
          {
            dismissAction();
          }
      });
    buttonPane.add(dismissButton);
    selection.add(buttonPane, BorderLayout.SOUTH);

    // Must come after the selection panel is built: contextListAction ends in itemListAction,
    // which writes into name and the unit combo.
    contextListAction();

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

    if(context_id.length > 1) add(context);
    add(items);
    add(selection);

    dialog.getContentPane().add(this);
    dialog.pack();
  }

  /**
   * Does nothing here; it only exists so subclasses can react to a double click.
   */
  protected void  doubleClickItemListAction()
  {
  }

  protected void setApplyButtonText(String text)
  {
    applyButton.setText(text);
  }

  protected void setDismissButtonText(String text)
  {
    dismissButton.setText(text);
  }

  protected void applyAction()
  {
    String specifier = new String("");
    String unit = new String("");
    
    if (quantity.getItemCount() > 0) {
      specifier = (String)quantity.getSelectedItem();
    }
    // While valueUnits is disabled (activity or fugacity), the unit stays an empty string.
    if (valueUnits.isEnabled()) {
      unit = (String)valueUnits.getSelectedItem();
    }
    // Rebuilds the species from the selected list entry. If the typed name is not exactly that
    // entry (for example still half typed), the field is restored, a beep sounds, and nothing is
    // applied.
    ChSpecies sp = new ChSpecies(itemVector.elementAt(itemIndex).toString());
    if(!sp.getName().equals(name.getText())) {
      name.setText(sp.getName());
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    
    sp.val = value.getText();
    sp.unit = unit;
    sp.specifier = specifier;
    
    // Surface data is sent only in model 0, and only when the fields are enabled (solids) and not
    // empty.
    if (data.isModel(ChData.SPECIATION) && surfaceValue.isEnabled() && !surfaceValue.getText().equals("")) {
      sp.setSurface(surfaceValue.getText(), (String)surfaceUnits.getSelectedItem());
    }

    data.setSpecies(sp);
      // Picks the view to redraw from the model and solution type.
      if(data.isModel(ChData.SPECIATION)) {
	if(data.getSolutionType() == ChData.MAIN_SOLUTION) {
	  JChess.mainsol.refresh();
	} else {
	  JChess.react.refresh();
	}
      } else {
	JChess.diagram.refresh();
      }
  } // applyAction();

  protected void dismissAction()
  {
    dialog.dispose();
  }

  // selects the item whose name best matches the typed text (case-insensitive prefix)
  protected void textChangedAction()
    {
      // Scans from the last entry back to the first, counting the case-insensitive common prefix
      // with the typed text. Ties move the choice to the earlier entry, and the scan stops as soon
      // as the match gets shorter. Example: list Ca, Cl, Na with "c" typed gives index 0 (Ca).
      int i,best=0,last,index=0,ind;
      String  name1,name2;

      name1=name.getText();
      last=itemVector.size()-1;
      for(i=last;i>=0;i--) {
	ind=0;
	name2=itemVector.get(i).toString();
	while(ind<name2.length()&&ind<name1.length()&&Character.toLowerCase(name2.charAt(ind))
		      ==Character.toLowerCase(name1.charAt(ind))) ind++;
	if(ind>=best) {
	  best=ind;
	  index=i;
	} else break;
      }

      item_list.setSelectedIndex(index);
      itemIndex = index;
      // Scrolls up to five rows past the match so the entries after it are visible. Example: index
      // 20 with last 22 scrolls to 22.
      if(index>10&&last>index) index=Math.min(index+5,last);
      item_list.ensureIndexIsVisible(index); 
  } 

  protected JPanel getSelectionPanel()
  {

    GriddedPanel left = new GriddedPanel();
    left.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

    EmptyBorder eb = new EmptyBorder(new Insets(0, 0, 0, 10));
    JLabel label = new JLabel("Quantity:");
    label.setBorder(eb);
    left.addComponent(label,1,1);
    quantity = new JComboBox(dbs.sp[ChDatabase.VARIABLES].getSpecifiers());
    quantity.setEditable (false);
    quantity.setFont(Utils.unitFont);
    quantity.setPreferredSize(mediumField);
    quantity.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {
      if(quantity.isEnabled()) {
       String s = (String)quantity.getSelectedItem();
       // Selecting activity or fugacity disables the unit combo.
       if(s != null && (s.equals("activity") || s.equals("fugacity"))) {
        valueUnits.setEnabled(false);
       }
       else valueUnits.setEnabled(true);
      }
      else valueUnits.setEnabled(false);
     }
    });
    left.addFilledComponent(quantity,1,2,2,1,GridBagConstraints.HORIZONTAL);
    
    label = new JLabel("Item:");
    label.setBorder(eb);
    left.addComponent(label,2,1);
    name = new JTextField(dbs.sp[ChDatabase.VARIABLES].elementAt(0).toString());
    name.setPreferredSize(mediumField);
	
    // Reacts only to typing. Programmatic setText calls from itemListAction happen without focus
    // and would otherwise restart the search.
    name.getDocument().addDocumentListener(new DocumentObserver(){
        public void hasChanged(){
          if(name.hasFocus()) textChangedAction();
        }
      });
    name.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Replaces the typed prefix with the full name of the matched item, so the name check in
          // applyAction passes.
          name.setText(itemVector.elementAt(itemIndex).toString());
          applyAction();
        }
      }
    });

    left.addFilledComponent(name,2,2,2,1,GridBagConstraints.HORIZONTAL);
	
    label = new JLabel("Value:");
    label.setBorder(eb);
    left.addComponent(label,3,1);
    value = new JTextField("0");
    value.setPreferredSize(shortField);
    left.addFilledComponent(value,3,2);

    // Records that the CONC units are loaded, so fillUnits(ChUnits.CONC) does not reload them.
    actualUnitId = ChUnits.CONC;
    valueUnits =  new JComboBox(units.getUnits(ChUnits.CONC));
    valueUnits.setEditable (false);
	valueUnits.setFont(Utils.unitFont);
    valueUnits.setPreferredSize (shortField);
    left.addComponent(valueUnits,3,3);

    if(data.isModel(ChData.SPECIATION)) {
      surfaceLabel = new JLabel("Surface:");
      surfaceLabel.setBorder(eb);
      left.addComponent(surfaceLabel,4,1);
      surfaceValue = new JTextField();
      surfaceValue.setPreferredSize(shortField);
      left.addFilledComponent(surfaceValue,4,2);
      surfaceUnits = new JComboBox(units.getUnits(ChUnits.SURF));
      surfaceUnits.setEditable(false);
	  surfaceUnits.setFont(Utils.unitFont);
      surfaceUnits.setPreferredSize(shortField);
      left.addComponent(surfaceUnits,4,3);
      // Surface fields start disabled; itemListAction enables them only for solid item lists.
      setSurface(false);
    }
	
    return left;
  }// getSelectionPanel()

  protected void  contextListAction()
  {
    // Contexts 9 to 16 leave units to itemListAction. Contexts 15 and 16 share sp[24] and
    // overwrite its unitId with VOLT or SCHG each time they are chosen.
    if(contextIndex >= ChDatabase.BASIS_START && contextIndex <= ChDatabase.BASIS_END) {
      // contexts 9 to 14 share the item list of context 0
      itemVector = dbs.sp[ChDatabase.BASIS];
    } else if (contextIndex == ChDatabase.SP_POTENTIAL) {
      itemVector = dbs.sp[ChDatabase.SOLIDS];
      itemVector.unitId = ChUnits.VOLT;
    } else if (contextIndex == ChDatabase.SP_CHARGE) {
      itemVector = dbs.sp[ChDatabase.SOLIDS];
      itemVector.unitId = ChUnits.SCHG;
    } else {
      itemVector = dbs.sp[contextIndex];
	  if(valueUnits != null) fillUnits(itemVector.unitId);
    }
        
    if(quantity != null) {
      fillComboBox(quantity, itemVector.getSpecifiers());
      // A single specifier leaves nothing to choose, so the combo is disabled.
      if(quantity.getItemCount() < 2) quantity.setEnabled(false);
      else quantity.setEnabled(true);
    }
      
    item_list.setListData(itemVector);
    // The previous item position may lie past the end of the new list; it falls back to the first
    // item.
    if(itemIndex >= itemVector.size()) itemIndex = 0;
	
//  Modify the title of the borders

    TitledBorder b = (TitledBorder)items.getBorder();
    b.setTitle(listLength(item_list, "items"));
    itemListAction();
	
    item_list.revalidate();
    items.repaint();
  } // contextListAction()

  protected String listLength(JList l, String s)
  {
    // Border title such as "12 items".
    return(new StringBuffer().append(String.valueOf(l.getModel().getSize())).append(" ").append(s).toString());
  }

  protected void fillComboBox(JComboBox list, Vector itemVector)
  {
    // An empty source leaves the combo empty and disabled.
    if(list.getItemCount() > 0) list.removeAllItems();
    if(itemVector.size() != 0) {
      list.setEnabled(true);
      Enumeration e = itemVector.elements();
      while(e.hasMoreElements()) list.addItem(e.nextElement());
    } else {
      list.setEnabled(false);
    }
  } // fillComboBox()

  protected void fillComboBox(JComboBox list, String []itemList)
  {
    if (list.getItemCount() > 0) list.removeAllItems();
    if(itemList.length != 0) {
      list.setEnabled(true);
      for(int i=0;i<itemList.length;i++) {
	list.addItem(itemList[i]);
      }
    } else {
      list.setEnabled(false);
    }
  }
  
  /**
   * Returns -1 for ids outside 0 to 24 or not present in context_id.
   */
  protected int  getContextId(int id) // returns the position of
    // "id" into the "contexts" list
  {
    if(id > -1 && id < ChDatabase.NUMBER_OF_VECTORS) {
      for(int i=0;i<context_id.length;i++) {
	if(context_id[i] == id) return(i);
      }
    }
    return(-1);
  } // getContextId()

  protected void fillUnits(int unitId)
  {
    // Reloads the unit combo only when the unit set changes, which keeps the user's current unit
    // choice.
    if(unitId != actualUnitId) {
      fillComboBox(valueUnits, units.getUnits(unitId));
      actualUnitId = unitId;
    }
  }
	
  protected void  itemListAction()
  {
    name.setText(itemVector.elementAt(itemIndex).toString());
    // In contexts 8, 19 and 20 the unit set depends on the item's position in the list. Other
    // contexts use the list's unitId.
    if(contextIndex == ChDatabase.VARIABLES) {
      if(itemIndex == 1) {
	fillUnits(ChUnits.VOLT);
      } else {
	fillUnits(ChUnits.NONE);
      }
    } else if(contextIndex == ChDatabase.VARIABLES2) {
      if(itemIndex == 1) {
	fillUnits(ChUnits.VOLT);
      } else if(itemIndex == 3) {
	fillUnits(ChUnits.TIME);
      } else if (itemIndex == 4) {
	fillUnits(ChUnits.TEMP);
      } else {
	fillUnits(ChUnits.NONE);
      }
    } else if(contextIndex == ChDatabase.VARIABLES3) {
      if(itemIndex == 1) {
	fillUnits(ChUnits.VOLT);
      } else if(itemIndex == 4) {
	fillUnits(ChUnits.TIME);
      } else if(itemIndex == 8) {
	fillUnits(ChUnits.EQV);
      } else if(itemIndex == 9) {
	fillUnits(ChUnits.TEMP);
      } else if(itemIndex == 6 || itemIndex == 11) {
	fillUnits(ChUnits.VOLU);
      } else {
	fillUnits(ChUnits.NONE);
      }
    } else if(contextIndex == ChDatabase.BASIS) {
      if(itemIndex == 0) {
        // && binds tighter than ||. The H2O units are loaded when quantity is not built yet, or when
        // it is enabled and not on activity; otherwise the units are left as they are.
        if(quantity == null || quantity.isEnabled() && !((String)quantity.getSelectedItem()).equals("activity")) {
	  fillUnits(ChUnits.H2O);
        }
      } else {
        fillUnits(itemVector.unitId);
      }
    } else {
      fillUnits(itemVector.unitId);
    }

/*  Enable the surface fields only for solids */

    if(data.isModel(ChData.SPECIATION) && surfaceValue != null) {
      surfaceValue.setText("");
      if(itemVector.isSolid()) {
	setSurface(true);
      } else {
	setSurface(false);
      }
    }
	  
    if(itemVector.size() > 0) {
      item_list.setSelectedIndex(itemIndex);
      item_list.ensureIndexIsVisible(itemIndex);
    }
  } // itemListAction()

  protected void setSurface(boolean value)
  {
    surfaceValue.setEnabled(value);
    surfaceUnits.setEnabled(value);
  }

  //Looks up the context and the position of an item.
  //If the item has no context yet and its name has at least 2 tokens
  //(e.g. "{prefix name}"), the first token chooses the context and the
  //last one is searched in that context's list.
  //If the name is a single token, all contexts in context_id are searched.
  //If the context is known but not the item index, only that context is searched.
  //
  //Side effects: itemIndex and contextIndex are set (defaulting to the first
  //              context and the first item) and written back into item
  protected void find(ChItem item)
    {
      int i;
      contextIndex = item.getContextIndex();
      itemIndex = item.getItemIndex();

      if(contextIndex <= -1){//1) item.contextIndex not yet set (i.e. still =-1)
        StringTokenizer st = new StringTokenizer(item.getName(), " {}");
        if(st.countTokens() > 1){ // 2) item.name is written in the form {..}
          String s = st.nextToken();
          // Prefixes are tested in this order and the first match wins. An unknown prefix falls
          // back to the first context.
          if(s.startsWith("aq")) contextIndex=ChDatabase.SP_AQUEOUS;
          else if(s.startsWith("min")) contextIndex=ChDatabase.SP_MINERAL;
          else if(s.startsWith("col")) contextIndex=ChDatabase.SP_COLLOID;
          else if(s.startsWith("org")) contextIndex=ChDatabase.SP_ORGANIC;
          else if(s.startsWith("fix")) contextIndex=ChDatabase.SP_FIXED;
          else if(s.startsWith("gas")) contextIndex=ChDatabase.SP_GASEOUS;
          else if(s.startsWith("sat")) contextIndex=ChDatabase.SP_SATIND;
          else if(s.startsWith("pot")) contextIndex=ChDatabase.SP_POTENTIAL;
          else if(s.startsWith("cha")) contextIndex=ChDatabase.SP_CHARGE;
          else contextIndex=context_id[0]; //default

          while(st.hasMoreTokens()) s = st.nextToken();

          //contextIndex is set! Now finds item.itemIndex
          Enumeration e = dbs.sp[contextIndex].elements();
          i = 0;
          while(e.hasMoreElements()) {
            // The context's entries are cast to String here. Non-string elements would throw.
            if(((String)e.nextElement()).equals(s)) {
              itemIndex = i;
              break;
            }
            i++;
          }
        }else{    // 2) item.name is not written in the form {..}

          // search each context in turn
          for(int k=0; k<context_id.length; k++) {
            //finds the item and instantiates the contextIndex and the itemIndex.
            boolean quit=false;
            i = 0;
            Enumeration e = dbs.sp[context_id[k]].elements();
            while(e.hasMoreElements()) {
              if((e.nextElement().toString()).equals(item.getName())) {//found!
                itemIndex = i;
                contextIndex=context_id[k];
                quit=true;
                break;
              }
              i++;
            }
            if(quit) break;
          }
        }
      }else{//1) item.contextIndex is already set, look for itemIndex
        if(itemIndex < 0){ //2) item.itemIndex is not already set (still = -1)
          Enumeration e = dbs.sp[contextIndex].elements();
          i = 0;
          while(e.hasMoreElements()) {
            if((e.nextElement().toString()).equals(item.getName())) {
              itemIndex = i;
              break;
            }
            i++;
          }
        }
      }

      // Finally, Make sure indices have a valid value
      // The remaining case : all contexts have been scanned and
      // item.contextIndex is still set to -1.
      if(contextIndex < 0) contextIndex = context_id[0]; //default context
      // An item that is not found ends up on the first item of its context.
      if(itemIndex < 0) itemIndex = 0;
      item.setContextIndex(contextIndex); // these indices are loaded in item
      item.setItemIndex(itemIndex);
      return;
  } // find()

  protected void checkIndices(Object o)
  {
  }

  protected void refresh(ChSpecies o) {
    // Does nothing until one of the show methods has set actionPerformed.
    if(actionPerformed) {
      find(o); // sets itemIndex and contextIndex
      // context_list exists only with several contexts. The context must be switched before
      // itemListAction so the item index applies to the right list.
      if(context_id.length > 1) {
		context_list.setSelectedIndex(getContextId(contextIndex));
		contextListAction();
      }
      itemListAction();
      // the quantity is the species' specifier, in full or in ChInput's short form ("total")
      for (int i = 0; quantity != null && !o.specifier.equals("") && i < quantity.getItemCount(); i++)
        if (((String) quantity.getItemAt(i)).startsWith(o.specifier)) quantity.setSelectedIndex(i);
      value.setText(o.val);
      // On this non-editable combo, a unit that is not in the list leaves the current selection
      // unchanged.
      valueUnits.setSelectedItem(o.unit);
      if(surfaceValue != null) {
		surfaceValue.setText(o.surface);
		surfaceUnits.setSelectedItem(o.surface_unit);
      }
    }
  }

  // when the editor is shown, this function centers the dialog frame in the main frame

  public void Show()  {
    // Top-left corner is the frame position plus half of JChess.WIDTH and JChess.HEIGHT, less 150
    // and 100.
    show((int)JChess.frame.getLocation().getX() + JChess.WIDTH/2 - 150,
    	(int)JChess.frame.getLocation().getY() + JChess.HEIGHT/2 - 100);
  }

  // shows the dialog at the given position
  public void show(int x, int y) {
    actionPerformed = true;
    // Pack again so the size reflects contents changed since construction.
    dialog.pack();
    dialog.setLocation(x, y);
    // The dialog is modal, so this call blocks until it is dismissed.
    dialog.show();
  }

  // shows the dialog at the given position with the given species selected
  public void show(int x, int y, ChSpecies item) {
    // Set before refresh, which ignores calls while the flag is false.
    actionPerformed = true;
    refresh(item);
    show(x, y);
  }

  public void show(ChSpecies item) {
    actionPerformed = true;
    refresh(item);
    Show();
  }

}// ChEditor
