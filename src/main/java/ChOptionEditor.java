import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 *	
 *  A ChEditor subclass to select named options. It is modified to support a
 *  list containing the selected options, that is modified by the user.
 */


public class ChOptionEditor extends ChEditor {
	
	// list with selected options
	Vector stuffVector;
	// old selected options
	Vector oldStuffVector;
    
	JList stuffList;
	JScrollPane stuff;
	JButton add, del;

	/** Constructor.
	 *
	 * @param name		Name of the options, displayed in the dialog's title.
	 * @param dbs	ChDatabase object.
	 * @param data		ChData object.
	 * @param contexts	Contexts to show options for.
	 */
	
	public ChOptionEditor(String name, ChDatabase dbs, ChData data, int[] contexts) {
		super(name, dbs, null, data, contexts);
	}
    
	/** Apply changes in dialog.
	 */

	protected void applyAction() {
		// The edits are already in the caller's vector, which is changed in place, so all that
		// remains is to mark the data as changed.
		data.setDataChanged(true);
		dialog.dispose();
	}
	
	/** Keep old data.
	 */

	protected void dismissAction() {
		// The contents are restored rather than the field reassigned, because the caller keeps a
		// reference to this same Vector.
		stuffVector.removeAllElements();
		stuffVector.addAll(oldStuffVector);
		dialog.dispose();
	}
    
	/** Get panel to select items.
	 *
	 * @return 	Panel to select items.
	 */
	 
	protected JPanel getSelectionPanel() {
		GriddedPanel panel = new GriddedPanel();
		panel.setBorder(new EmptyBorder(new Insets(5,5,5,5)));
		EmptyBorder eb = new EmptyBorder(new Insets(0,0,0,10));

		JLabel label = new JLabel("Item:");
		label.setBorder(eb);
		panel.addComponent(label, 1, 1);
		name = new JTextField();
		name.setPreferredSize(mediumField);
		name.getDocument().addDocumentListener(new DocumentObserver() {
			public void hasChanged() { 
				// Reacts only to typing. Text set by itemListAction() while the field lacks focus
				// is ignored.
				if (name.hasFocus()) 
					textChangedAction();
			}
		});
		name.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { 
					// Enter copies the highlighted item into the field and applies. The selected
					// list itself is left unchanged.
					if (itemIndex > -1 && itemVector.size() > 0)
						name.setText(itemVector.elementAt
							     (itemIndex).toString());
					applyAction();
				}
			}
		});
		panel.addFilledComponent(name, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);

		label = new JLabel("Current:");
		label.setBorder(eb);
		panel.addComponent(label, 2, 1);
		// A placeholder until refresh() puts the caller's vector in its place.
		stuffVector = new Vector();
		stuffList = new JList(stuffVector);
		stuff = new JScrollPane(stuffList);
		stuff.setPreferredSize(new Dimension(120, 80));
		panel.addFilledComponent(stuff, 2, 2, 2, 1, GridBagConstraints.HORIZONTAL);

		add = new JButton("add");
		add.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				doubleClickItemListAction();
			}
		});
		add.setPreferredSize(shortField);
		panel.addComponent(add, 3, 2);

		del = new JButton("delete");
		del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removal goes from the highest index down so earlier removals do not shift later
				// ones. With {1,3} selected, removing 1 first would move item 3 to index 2.
				int All[] = stuffList.getSelectedIndices();
				for (int i = All.length-1; i >= 0; i--)
					stuffVector.removeElementAt(All[i]);
				// The list is rebuilt from the vector after each change so the display matches it.
				stuffList.setListData(stuffVector);
				stuff.repaint();
			}
		});
		del.setPreferredSize(shortField);
		panel.addComponent(del, 3, 3);

		return panel;
	}
    
	/** Put selected item's text in field.
	 */
	
	protected void itemListAction() {
		if (itemIndex > -1 && itemVector.size() > 0) {
			name.setText(itemVector.elementAt(itemIndex).toString());
		}
	}
    
	/** Add item to list box.
	 */

	protected void doubleClickItemListAction() {
		// Blank or whitespace-only input is ignored. Duplicates are added again.
		String newItem = name.getText().trim();
		if (!newItem.equals("")) {
			stuffVector.addElement(newItem);
			stuffList.setListData(stuffVector);
			stuff.repaint();
		}
	}
    
	/** Refresh dialog.
	 *
	 * @param stuffVector	Vector with items to show.
	 */

	public void refresh(Vector stuffVector) {
		// The copy is the snapshot used by dismissAction(). The caller's vector itself is then
		// kept, so later edits go straight into it.
		oldStuffVector = new Vector(stuffVector);
		this.stuffVector = stuffVector;
		// Starts at the first context. The context list is driven only when there is more than one
		// context.
		contextIndex = context_id[0];
		if (context_id.length > 1) {
			context_list.setSelectedIndex(getContextId(contextIndex));
			contextListAction();
		}
		// Skips selecting an item when the item list is empty.
		if (itemVector.size() > 0) {
			item_list.setSelectedIndex(itemIndex);
			item_list.ensureIndexIsVisible(itemIndex);
		}
		itemListAction();
		stuffList.setListData(this.stuffVector);
	}
    
	/** Show dialog at given location.
	 *
	 * @param x		Location x coordinate.
	 * @param y		Location y coordinate.
	 * @param stuffVector	Vector with items to show.
	 */

	public void show(int x, int y, Vector stuffVector) {	
		refresh(stuffVector);
		show(x,y);
	}

	/** Show dialog.
	 *
	 * @param stuffVector	Vector with items to show.
	 */
       
	public void show(Vector stuffVector) {
		refresh(stuffVector);
		Show();
	} 
}
