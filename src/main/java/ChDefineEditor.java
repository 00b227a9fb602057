/*
 * Builds a modal dialog that shows one chemical species and, in editor mode, lets the user edit
 * it. A header holds the quantity combo, name, alias, radius and molar weight fields. Its combo
 * swaps the tabs between a basis table and composition, log(K) and site tables. refresh loads
 * every field from a species, and the Find button runs the species chooser on the shared `current`
 * copy and then refreshes from it. Accept builds a new species from the fields and hands it to
 * `data.setDefine`; read-only mode instead shows an HTML mass balance and a Dismiss button.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class ChDefineEditor extends JDialog{

  private ChDatabase dbs;
  private ChData     data;
  private String     title;
  private JTextField     name;
  private JComboBox      quantity;
  private JButton        edit;
  private ChKPanel   logKPanel;
  private ChKPanel   compPanel; 
  private ChKPanel   sitePanel;
  private ChKPanel   elPanel;
  private ChSpeciesChooser  defFinder;

  /**
   * Working copy that the Find button passes to the chooser and then reloads from; the show
   * overloads copy their argument into it, and it is replaced by a blank species after each modal
   * show returns.
   */
  ChSpecies         current = new ChSpecies();
  private boolean           actionPerformed = false;

  private CardLayout        card;
  private JTextField        mwField;
  private JTextField        aliasField;
  private JTextField        densityField;
  private JTextField        sizeField;

  private JTextArea commentPanel;
  private JTextArea refPanel;
  private JEditorPane        reaction;

  private JPanel             cardPanel;
  private JComboBox          sizeUnits;

  private JRadioButton rb_disableComp;

  private JTabbedPane tabbedPane;
  private JPanel basisTab;
  private JPanel compTab;
  private JPanel siteTab;
  private JPanel commentTab;
  private JPanel refTab;

  private boolean checkItemState = true;
  private boolean isEditor = true;
  JDialog dialog;
  
  private final Dimension mediumField = new Dimension(180,26);
  private final Dimension smallField  = new Dimension(100,26);
  private final Dimension buttonSize  = new Dimension( 80,26);
  private final Dimension reactionFieldSize = new Dimension(340,55);

  private EmptyBorder border = new EmptyBorder(new Insets(0,0,0,10));
  /**
   * Every context the species chooser built in newDatabase may offer.
   */
  private final int[] contexts = {ChDatabase.BASIS, ChDatabase.REDOX, ChDatabase.AQUEOUS, ChDatabase.GASES,
    ChDatabase.MINERALS, ChDatabase.COLLOIDS, ChDatabase.ORGANICS, ChDatabase.SITES};

  private final String CERT = "C ";
  private JLabel certif;

  /**
   * Position at which Find opens the chooser; show(x, y) sets it to 20 and 30 pixels up and left
   * of this dialog.
   */
  private int xPos = 100;
  private int yPos = 100;

  public ChDefineEditor(String name, ChDatabase dbs, ChData data, 
			boolean isEditor){
    // The dialog is modal on the main frame, so show() blocks until dispose is called.
    super(JChess.frame, name, true);
    this.dbs     = dbs;
    this.data    = data;
    this.isEditor = isEditor;

    JPanel content = new JPanel();
    content.setLayout(new BorderLayout());

    // Create the header
    JPanel header = getHeader();
    // The header must be built before the button rows below, because getHeader creates the `edit`
    // button that both rows add.
    content.add(header, BorderLayout.NORTH);

    // Create the tabbed pane and tabs
    basisTab = getBasis();
    // The tabs start as basis, comment and reference; the quantity listener rebuilds this list
    // whenever the selected context changes.
    tabbedPane = new JTabbedPane();
    compTab = getComposition();
    siteTab = getSite();
    commentPanel = new JTextArea();
    commentTab = getTextAreaPanel(commentPanel);
    refPanel = new JTextArea();
    refTab = getTextAreaPanel(refPanel);

    tabbedPane.add("basis", basisTab);
    tabbedPane.add("comment", commentTab);
    tabbedPane.add("reference", refTab);
    content.add(tabbedPane, BorderLayout.CENTER);

    // Read-only mode gets a mass-balance pane and a Dismiss button; editor mode gets Accept and
    // Cancel, and only editor mode creates rb_disableComp.
    if(!isEditor){
      // read-only view: add a pane showing the mass balance of the species
      JPanel reaction2 = new JPanel(new BorderLayout());
      JPanel textPanel = new JPanel();
      textPanel.setBorder(BorderFactory.createTitledBorder("Mass balance"));
      reaction       = new JEditorPane();
      JScrollPane scrollPane = new JScrollPane(reaction);
      scrollPane.setBorder(border);
      scrollPane.setPreferredSize(reactionFieldSize);
      reaction.setEditable(false);
      // HTML content type, because refresh fills this pane from getHTMLMassBalance.
      reaction.setContentType("text/html");
      reaction.setBackground(getBackground());
      textPanel.add(scrollPane);
      reaction2.add(textPanel, BorderLayout.CENTER);
      
      JPanel buttonsPanel = new JPanel(new FlowLayout());
      buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
      JButton dismiss       = new JButton("Dismiss");

      // Keeps the button's natural width but fixes its height at 26 to match the other controls.
      dismiss.setPreferredSize(new Dimension((int)dismiss.getPreferredSize().getWidth(), 
					     (int)buttonSize.getHeight()));
      dismiss.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent evt){
	    dispose();
	  }
	});      
      // add a row of buttons to the command panel
      buttonsPanel.add(edit);
      buttonsPanel.add(dismiss);
      reaction2.add(buttonsPanel, BorderLayout.SOUTH);
      
      content.add(reaction2, BorderLayout.SOUTH);      
    }else{
      JPanel buttonsPanel = new JPanel(new FlowLayout());
      buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
      buttonsPanel.add(edit);

      JButton accept = new JButton("Accept");
      // Accept and Cancel both use Accept's natural width, so the two buttons match.
      Dimension bSize = new Dimension((int)accept.getPreferredSize().getWidth(), 
				      (int)buttonSize.getHeight());
      accept.setPreferredSize(bSize);
      accept.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent evt){ acceptAction(); }
	});
      buttonsPanel.add(accept);

      JButton cancel = new JButton("Cancel");
      cancel.setPreferredSize(bSize);
      cancel.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent evt){ cancelAction(); }
	});
      buttonsPanel.add(cancel);
      content.add(buttonsPanel, BorderLayout.SOUTH);
    }

    // The chooser must exist before the user can press Find; pack then sizes the dialog to the
    // initial basis tab.
    newDatabase();    
    getContentPane().add(content);
    pack();
  }

  public ChDefineEditor(String name, ChDatabase dbs, ChData data){
    this(name, dbs, data, true);
  }

  protected JPanel getHeader(){
    GriddedPanel header = new GriddedPanel();
    header.setBorder(BorderFactory.createEtchedBorder());

    // insert a combo for selecting species types
    JLabel quantLabel = new JLabel("Quantity:");
    quantLabel.setBorder(border);
    header.addComponent(quantLabel,1,1);
    // The selected index is used as the context index: refresh sets it from the species, and
    // acceptAction passes it to the new species.
    quantity = new JComboBox(ChDatabase.dbsItems);
    quantity.setEditable(false);
    if(!isEditor) quantity.setEnabled(false);
    quantity.setFont(Utils.unitFont);
    quantity.setPreferredSize(mediumField);
    quantity.addItemListener(new ItemListener(){
	public void itemStateChanged(ItemEvent e){
	  // While checkItemState is false, context changes leave the tabs as they are.
	  if(!checkItemState) return;
	  int index = quantity.getSelectedIndex();
	  // Three layouts: basis shows the element table; contexts MINERALS, COLLOIDS and ORGANICS
	  // show composition plus sites; every other context shows composition only.
	  if(index == ChDatabase.BASIS){
	    // change content
	    tabbedPane.removeAll();
	    tabbedPane.add("basis", basisTab);
	    basisTab.setVisible(true);
	  }else if(index == ChDatabase.MINERALS || index == ChDatabase.COLLOIDS || index == ChDatabase.ORGANICS){
	    tabbedPane.removeAll();
	    tabbedPane.add("composition", compTab);
	    tabbedPane.add("sites", siteTab);
	    compTab.setVisible(true);
	  }else{
	    // change content
	    tabbedPane.removeAll();
	    tabbedPane.add("composition", compTab);
	    compTab.setVisible(true);
	  }
	  // add the last panels again
	  tabbedPane.add("comment", commentTab);
	  // Comment and reference are removed with the rest, so they are re-added here to stay last,
	  // and the first tab is then selected.
	  tabbedPane.add("reference", refTab);
	  tabbedPane.setSelectedIndex(0);
	}
      });
    header.addFilledComponent(quantity, 1, 2,1,1, GridBagConstraints.HORIZONTAL);

    // name section
    JLabel speciesLabel = new JLabel("Species:");
    speciesLabel.setBorder(border);
    header.addComponent(speciesLabel,2,1);
    name = new JTextField();
    name.setPreferredSize(mediumField);
    name.setFont(Utils.unitFont);
    if(!isEditor) name.setEditable(false);
    header.addFilledComponent(name, 2, 2, 1,1, GridBagConstraints.HORIZONTAL);
    // Shows CERT followed by the species' certif value; refresh sets it only for species that have
    // composition entries.
    certif = new JLabel();
    certif.setFont(Utils.unitFont);
    header.addComponent(certif, 2,3);

    // alias section
    JLabel aliasLabel = new JLabel("Alias:");
    aliasLabel.setBorder(border);
    header.addComponent(aliasLabel,3,1);
    aliasField = new JTextField();
    aliasField.setFont(Utils.unitFont);
    if(!isEditor) aliasField.setEditable(false);
    // Keeps the natural width and forces the medium height; the field spans two columns.
    Dimension ps = new Dimension((int)aliasField.getPreferredSize().getWidth(), 
				 (int)mediumField.getHeight());
    aliasField.setPreferredSize(ps);
    aliasField.setToolTipText("Full name or alias");
    header.addFilledComponent(aliasField,3,2,2,1,GridBagConstraints.HORIZONTAL);
    if(isEditor){
      JLabel optional = new JLabel("optional");
      optional.setFont(new Font("SansSerif", Font.ITALIC, 10));
      header.addFilledComponent(optional,3,3);
    }

    // size section
    JLabel sizeLabel = new JLabel("Radius:");
    sizeLabel.setBorder(border);
    header.addComponent(sizeLabel,4,1);
    sizeField = new JTextField();
    sizeField.setFont(Utils.unitFont);
    sizeField.setToolTipText("Radius length");
    if(!isEditor) sizeField.setEditable(false);
    sizeField.setPreferredSize(smallField);
    header.addFilledComponent(sizeField ,4,2);
    // Units offered for the radius come from ChUnits' length list.
    sizeUnits = new JComboBox(ChUnits.getUnits(ChUnits.LEN));
    sizeUnits.setFont(Utils.unitFont);
    sizeUnits.setPreferredSize(buttonSize);
    if(!isEditor) sizeUnits.setEnabled(false);
    sizeUnits.setFont(Utils.unitFont);
    header.addFilledComponent(sizeUnits, 4,3);

    // mw section
    JLabel mwLabel = new JLabel("Moleweight:");
    mwLabel.setBorder(border);
    header.addComponent(mwLabel,5,1);
    mwField = new JTextField();
    mwField.setFont(Utils.unitFont);
    if(!isEditor) mwField.setEditable(false);
    mwField.setToolTipText("Molar weight (g/mol) of the current species");
    mwField.setPreferredSize(smallField);
    mwField.setColumns(10);
    header.addFilledComponent(mwField, 5,2);
    // A non-editable text field is used as a fixed "g/mol" unit label.
    JTextField mwUnits = new JTextField("g/mol");
    mwUnits.setFont(Utils.unitFont);
    mwUnits.setPreferredSize(buttonSize);
    mwUnits.setEditable(false);
    header.addFilledComponent(mwUnits, 5,3);

    // edit button
    ImageIcon icon = JChess.getImageIcon("Edit16.gif");
    edit          = new JButton("Find...", icon);
    edit.setPreferredSize(buttonSize);
    edit.setMargin(new Insets(1,1,1,1));
    edit.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
	  // Opens the chooser on current at the remembered offset. The fields are reloaded from
	  // current once that call returns. In editor mode the disregard toggle is cleared and the
	  // tables enabled again, so Accept reads them.
	  defFinder.show(xPos, yPos, current);
	  if(isEditor){
	    rb_disableComp.setSelected(false);
	    compPanel.setEnabled(true);
	    logKPanel.setEnabled(true);
	  }
	  refresh(current);
	}
      });

    return header;
  }

  protected JPanel getSite(){
    GriddedPanel sitePanel1 = new GriddedPanel();

    String[] titles = {"site", "exch.cap", "unit"};
    // Three-column table of site, exchange capacity and unit, with the first column widened
    // twofold.
    sitePanel = new ChKPanel(titles, 3, false);
    if(!isEditor) sitePanel.setEnabled(false);
    sitePanel.multiplyColumnWidth(0,2);
    sitePanel1.addFilledComponent(sitePanel,2,1,3,1,GridBagConstraints.HORIZONTAL);

    JLabel densityLabel = new JLabel("Volumic density:");
    densityLabel.setBorder(border);
    sitePanel1.addComponent(densityLabel,3,1);
    densityField = new JTextField();
    densityField.setPreferredSize(smallField);
    sitePanel1.addComponent(densityField, 3,2);
    sitePanel1.addComponent(new JLabel("kg/m3"), 3,3);

    return sitePanel1;
  }

  protected JPanel getBasis(){
    GriddedPanel basisPanel = new GriddedPanel(); 
    String[] titles1 = {"element", "coef."};
    JLabel elementsLabel = new JLabel("Elements:");
    elementsLabel.setBorder(border);
    basisPanel.addComponent(elementsLabel,1,1);

    // The setEnabled(false) after it leaves the element table disabled in both modes.
    elPanel = new ChKPanel(titles1, 5, false);
    if(!isEditor) elPanel.setEnabled(false);
    elPanel.divideColumnWidth(1,2);
    basisPanel.addFilledComponent(elPanel,1,2,2,3,GridBagConstraints.HORIZONTAL);
    elPanel.setEnabled(false);

    return basisPanel;
  }

  protected JPanel getComposition(){
    JPanel compPanel1 = new JPanel(new BorderLayout());

    JPanel p = new JPanel(new GridLayout(1,2));

    String[] titles2 = {"species", "coef."};
    // Species/coefficient composition and log(K)/temperature tables sit side by side; acceptAction
    // reads both unless the disregard toggle is selected.
    compPanel = new ChKPanel(titles2, 5, false);
    if(!isEditor) compPanel.setEnabled(false);
    compPanel.divideColumnWidth(1,2);
    String[] titles3 = {"log(K)", "T (C)"};
    logKPanel = new ChKPanel(titles3, 7, false);
    logKPanel.divideColumnWidth(1,2);

    p.add(compPanel);
    p.add(logKPanel);

    compPanel1.add(p, BorderLayout.CENTER);

    if(isEditor){
      rb_disableComp = new JRadioButton("disregard the composition");
      rb_disableComp.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent ev){
	    // Both tables follow the toggle, so selecting it greys them out and acceptAction then
	    // skips reading them.
	    compPanel.setEnabled(! rb_disableComp.isSelected());
	    logKPanel.setEnabled(! rb_disableComp.isSelected());
	  }
	});
      compPanel1.add(rb_disableComp, BorderLayout.SOUTH);
    }

    return compPanel1;
  }

  protected JPanel getTextAreaPanel(JTextArea textArea){
    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(new BevelBorder(BevelBorder.LOWERED));
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    if(!isEditor) textArea.setEditable(false);
    p.add(textArea, BorderLayout.CENTER);
    return p;
  }

  protected void fillComboBox(JComboBox combo, Vector items){
    // Clears the combo, then fills and enables it; an empty vector leaves it empty and disabled.
    if(combo.getItemCount() > 0) combo.removeAllItems();
    if(items.size() != 0){
      combo.setEnabled(true);
      Enumeration e = items.elements();
      while(e.hasMoreElements()){
	combo.addItem(e.nextElement());
      }
      return;
    }
    combo.setEnabled(false);
  }

  protected void fillComboBox(JComboBox combo, String[] items){
    if(combo.getItemCount() > 0) combo.removeAllItems();
    if(items.length != 0){
      combo.setEnabled(true);
      for(int i=0; i<items.length; i++) combo.addItem(items[i]);
      return;
    }
    combo.setEnabled(false);
  }

  private void acceptAction(){
    // Only a fully empty name is rejected; a name of spaces passes.
    if(name.getText().equals("")){
      ChText.Bummer("Can't accept a species without a decent name.");
      return;
    }

    // accept the change to species
    int index = quantity.getSelectedIndex();
    ChSpecies define = new ChSpecies(name.getText(), index);

    // update the composition and logK unless disregarded; basis species have none
    if(index > 0){
      // rb_disableComp exists only in editor mode, and this method is reached only from the
      // editor-mode Accept button.
      if (!rb_disableComp.isSelected()){
	compPanel.getTable(define.comp);
	logKPanel.getTable(define.logK);
      }
      // Sites and volumic density are read only for the three contexts whose tab layout includes
      // the sites tab.
      if(index == ChDatabase.MINERALS || index == ChDatabase.COLLOIDS || index == ChDatabase.ORGANICS){
	sitePanel.getTable(define.sites);
	define.volweight = densityField.getText();
      }
    }

    define.setAlias(aliasField.getText());
    define.setComment(commentPanel.getText());
    // Radius is stored as the field text together with the unit chosen in the combo.
    define.setRadius(sizeField.getText(), (String)sizeUnits.getSelectedItem());
    define.moleweight = mwField.getText();
    define.setRef(refPanel.getText());

    // The result goes to data as a new ChSpecies; `current` is not changed here.
    data.setDefine(define);
    dispose();
  }
  
  private void cancelAction(){
    dispose();
  }

  protected void refresh(ChSpecies define){
    // If the index differs from the current one, the combo fires its item listener and the tab
    // layout switches to match the species' context.
    quantity.setSelectedIndex(define.getContextIndex());

    name.setText(define.getName());
    // Context 4 disables the radius field and unit combo. Other contexts enable them again, as the
    // editor built them, and load both from define.
    if(define.getContextIndex() == ChDatabase.MINERALS){
      sizeField.setEnabled(false);
      sizeUnits.setEnabled(false);
    }else{
      sizeField.setEnabled(true);
      sizeUnits.setEnabled(isEditor);
      sizeField.setText(define.radius);
      sizeUnits.setSelectedItem(define.radius_unit);
    }
    // With no composition entries the certification label keeps whatever text it had before.
    if(define.comp.size() > 0) certif.setText(CERT+define.certif);
    mwField.setText(define.moleweight);
    aliasField.setText(define.alias);
    // Radius text is loaded again here for every context, including MINERALS where the field was
    // just disabled.
    sizeField.setText(define.radius);
    // Tables are updated even when their tab is not shown, so switching the context later shows
    // the loaded values.
    logKPanel.update(define.logK);
    sitePanel.update(define.sites);
    densityField.setText(define.volweight);
    commentPanel.setText(define.comment);
    refPanel.setText(define.ref);

    // update the visible components
    compPanel.update(define.comp);

    // update the reaction field, if any and if not a new species
    if(!isEditor){
      // Only read-only mode creates `reaction`; the mass balance is shown for a non-zero context
      // with composition entries, otherwise the pane is cleared.
      if(quantity.getSelectedIndex() > 0 && define.comp.size() > 0){
        reaction.setText(define.getHTMLMassBalance());
      }else{
        reaction.setText("");
      }
    }

    tabbedPane.setSelectedIndex(0);
  }

  /**
   * Strings of up to 50 characters come back unchanged; longer ones are split into three lines at
   * the first separator found.
   */
  private String getFormattedMassBalance(String s){
    // don't bother with short equation
    if(s.length() <= 50) return s;

    int i;

    // break the equation at the first separator found
    StringBuffer ret = new StringBuffer(s);
    for(i=0; i<s.length(); i++){
      // A separator is any '=', or a space past index 45; if there is none, the string is returned
      // unchanged. Before the first insert, ret matches s, so indexes of s and ret agree.
      if((i > 45 && ret.charAt(i) == ' ') || ret.charAt(i) == '='){
	// a line separator. Pad the lines with spaces to center them
	ret.insert(i++, '\n');
	// Example: s of length 60 with its first '=' at 20. The newline goes in at 20, so i is 21 and
	// first = 21/2 - 2 = 8. Eight spaces are inserted, the '=' moves to 29, and i becomes 29.
	int first  = i/2 - 2;
	for(int j=0; j<first; j++) ret.insert(i++, ' ');
	// The separator and the two characters after it stay on the middle line. In the example, i
	// becomes 32 and a newline is inserted there.
	i+=3;
	ret.insert(i, '\n');
	// Example: last = (60 - 32)/2 - 2 = 12, so idelta = 8 - 12 = -4 and no spaces are added to the
	// last line.
	int last = (s.length()-i)/2 - 2;
	int idelta = first - last;
	
	for(int j=0; j<idelta; j++) ret.insert(i++, ' ');
	break;
      }
    }
    return ret.toString();
  }
  
  /** Calculate the spatial center position on the screen and then call 
      the show() method */
  public void Show(){
    // The dialog is placed relative to the main frame: the frame's x plus half of JChess.WIDTH
    // minus 150, and likewise for y with HEIGHT and 100.
    show((int)JChess.frame.getLocation().getX()+JChess.WIDTH /2-150,
	 (int)JChess.frame.getLocation().getY()+JChess.HEIGHT/2-100);
  }

  /** Shows the dialog at the given location. */
  public void show(int x, int y){
    // The chooser offset is taken from this dialog's position before it opens.
    xPos = x - 20;
    yPos = y - 30;

    actionPerformed = true;

    pack();
    setLocation(x, y);
    // The modal show blocks, so the reset to a blank species below runs only after the dialog is
    // closed.
    show();
    // reset the current species: the next Show() starts on a blank one
    current = new ChSpecies();
  }

  /**
   * The fields are loaded from define itself, while `current` gets a copy for the Find button to
   * work on.
   */
  public void show(int x, int y, ChSpecies define){
    // Find copies its choice into current, so current is a copy and define stays as it was
    current.copy(define);
    actionPerformed = true;
    refresh(define);
    show(x,y);
  }

  /**
   * Same as the positioned overload, but the dialog is placed with Show's frame-relative offsets.
   */
  public void show(ChSpecies define){
    current.copy(define);
    actionPerformed = true;
    refresh(define);
    Show();
  }
  
  
  /**
   * Each call replaces the chooser with a new one over the same dbs and data and the eight
   * contexts.
   */
  public void newDatabase(){
    defFinder = new ChSpeciesChooser("Species selector", dbs, data, contexts);
  }
}
