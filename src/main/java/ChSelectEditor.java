import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/** This class is used to insert a new select item in the select vector
 * or to change an existing select item.
 * An item consists of a context, an item index, a name and a unit.
*/
public class ChSelectEditor extends ChEditor {
	/** true if the present item is to be replaced. */
	protected boolean replaceItem = false;	
	/** Constructor */
	public ChSelectEditor (String title, ChDatabase dbs, ChUnits units, ChData data, int[] contexts){
		// contexts lists the context indices the editor may offer; the panel passes its own fixed
		// list.
		super (title, dbs, units, data, contexts);
	}
	/** The select item is built from the dialog contents and added to or replaced in the data set. */
	protected void applyAction () {
		// The unit stays empty when the unit box is disabled.
		String u = ""; 
		if (valueUnits.isEnabled()) {
			u = (String) valueUnits.getSelectedItem();
		}
		String txt = name.getText();
		// contexts 9 to 17 are prefixed with the name of their context
		if (contextIndex >= ChDatabase.SP_AQUEOUS && contextIndex <= ChDatabase.SP_SATIND ) {
			// The stored name then reads "<context name> of <item name>".
			txt = ChDatabase.sp[contextIndex].getName() + " of " + name.getText();
		}
		if(replaceItem) {data.setSelectItem(new ChSelect(true, contextIndex, itemIndex, txt, u ));}
		else {data.addSelectItem(new ChSelect(true, contextIndex, itemIndex, txt, u ));}
		JChess.react.refreshSelect();
	}
	/** Creates and initiates components for the choice of a select item during the show() action.*/
	protected JPanel getSelectionPanel() {
		GriddedPanel panel = new GriddedPanel ();
		panel.setBorder(new EmptyBorder (new Insets (5,5,5,5)));
		EmptyBorder eb = new EmptyBorder( new Insets(0,0,0,10));
		
		JLabel label = new JLabel("Item:");
		label.setBorder(eb);
		panel.addComponent(label, 1, 1);
		
        // Add textfield and initiate it with the first item of context 8
		name = new JTextField  (dbs.sp[ChDatabase.VARIABLES].elementAt(0).toString());
        name.setEditable(true);
		name.setPreferredSize(mediumField);
		name.getDocument().addDocumentListener( new DocumentObserver (){
			public void hasChanged(){
				// Calls to setText from refresh or from the Enter handler do not have the focus,
				// so they never start a new search.
				if(name.hasFocus()){// only while the user edits the field
					textChangedAction();
				}
			}
		});
        name.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                	// Typed text is replaced by the item at itemIndex before applying, so only a
                	// known item name is stored.
                	name.setText(itemVector.elementAt(itemIndex).toString());
                    applyAction();
                }
            }
        });
		panel.addFilledComponent (name, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		label = new JLabel("Unit:");
		label.setBorder(eb);
		panel.addComponent(label, 2, 1);
		valueUnits = new JComboBox<>(units.getUnits(ChUnits.CONC));
		valueUnits.setEditable(false);
		valueUnits.setFont(Utils.unitFont);
		valueUnits.setPreferredSize(mediumField);
		panel.addFilledComponent (valueUnits, 2, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		return panel;
	}
	
	/** select data are passed to the user to change it. */
	private void refresh(ChSelect selElement) {
		find(selElement);
		// A context index of -1 marks an "others" item. Only its name is restored.
		if (selElement.getContextIndex() > -1) { // not an "others"
            context_list.setSelectedIndex( getContextId( contextIndex));
            contextListAction();
		} else {
			name.setText(selElement.getName());
		}
		// The unit is set last, after the context has been applied.
		valueUnits.setSelectedItem(selElement.unit);
	}
	/** Shows the dialog box at the given position to replace an item. The values are set
	 * in the refresh routine before showing the dialog box.
	 * @param selElement item to change */
    public void show(int sp, int index, ChSelect selElement) {
		// applyAction replaces rather than adds only while this flag is set, that is, while
		// show(sp, index) is running. It is cleared afterwards so that a later Add... opens in add
		// mode.
		replaceItem=true;
		refresh(selElement);
		show(sp, index);
		replaceItem=false;
    }
    /**This is the external interface to change an item, e.g. user has double-clicked 
     * on the item or pressed "edit".
     * The values are set in the refresh routine before showing the dialog box.
     * @param selElement item to change.
     */
   public void show(ChSelect selElement) {
		replaceItem=true;
		refresh(selElement);
		Show();
		replaceItem=false;
   }
    
}
