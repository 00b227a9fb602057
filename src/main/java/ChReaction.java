/*
 * Builds the reaction panel from three areas. A row of radio buttons picks the reaction model, and
 * a CardLayout area shows the titration, flush or mix editor for that model. A bottom strip holds
 * a ChSelectPanel, an output-samples field and the liberate-activities controls. All parts read
 * and write the shared ChData, and refresh pulls every child and field back from it, picks the
 * card from the stored model, then calls setEnabled with the stored enabled flag. The model
 * buttons store the model in data before refreshing, so the card shown follows data. The disable
 * button is never switched off by setEnabled, so it can turn the panel back on.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ChReaction extends JPanel {

    private JPanel reactionPanel;
    private JPanel flushPanel;
    private JPanel mixPanel;
    private ChBringPanel bringPanel;
    private ChSelectPanel selectPanel;
    private CardLayout card;
    private JRadioButton bring;
    private JRadioButton flush;
    private JRadioButton mix;
    private JRadioButton none;
    private ChSolution flushSolution;
    private ChSolution mixSolution;
    private ChBringEditor bringEditor;
    private ChSelectEditor selectEditor;
    private ChData data;
    private ChUnits units;
    private ChDatabase dbs;
    private StatusBar statusBar;
    private JTextField samples;
    // liberate controls
    private JTextField tf_fix, tf_free;
    private JButton b_fix, b_free;
    private ChFreeEditor freeEditor;
    /**
     * Mirrors the flag last passed to setEnabled, which also stores it in data.
     */
    private boolean isEnabled;

    public ChReaction(ChData data, ChDatabase dbs, ChUnits units,
                      StatusBar statusBar) {
        this.data = data;
        this.dbs = dbs;
        this.units = units;
        this.statusBar = statusBar;

        isEnabled = true;

        EmptyBorder e1 = new EmptyBorder(4,4,4,4);
        BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
        setBorder(new CompoundBorder(e1,bb));

        setLayout(new BorderLayout());

        JPanel radioPanel = new JPanel(new FlowLayout());
        JPanel modelPanel = new JPanel(new BorderLayout());
        ButtonGroup reactionSelect = new ButtonGroup();

        // add reaction model selection (0 = titrate, 1 = flush, 2 = mix)
        radioPanel.add(new JLabel("Reaction model: "));
        bring = new JRadioButton("titrate", true);
        radioPanel.add(bring);
        bring.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    // Card names used in show must match those given to reactionPanel.add below;
                    // refresh then reselects the radio button and the card from data.
                    data.setReactionModel(ChData.BRING);
                    card.show(reactionPanel,"titration");
                    refresh();
                }
            });
        reactionSelect.add(bring);

        flush = new JRadioButton("flush");
        radioPanel.add(flush);
        flush.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    data.setReactionModel(ChData.FLUSH);
                    card.show(reactionPanel,"flush-with");
                    refresh();
                }
            });
        reactionSelect.add(flush);

        mix = new JRadioButton("mix");
        radioPanel.add(mix);
        mix.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    data.setReactionModel(ChData.MIX);
                    card.show(reactionPanel,"mix-with");
                    refresh();
                }
            });
        reactionSelect.add(mix);

        none = new JRadioButton("disable");
        radioPanel.add(none);
        none.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    // setEnabled changes only this button's selection, not its enabled state, so
                    // it stays clickable while everything else is off.
                    setEnabled(!none.isSelected());
                }
            });

        modelPanel.add(radioPanel,BorderLayout.WEST);
        add(modelPanel, BorderLayout.NORTH);
        
        card = new CardLayout();
        reactionPanel = new JPanel(card);

        bringPanel = new ChBringPanel(this.data,this.dbs,this.units,this.statusBar);
        reactionPanel.add(bringPanel, "titration");

        // solutionPanel also assigns mixSolution or flushSolution, which setEnabled and refresh
        // use, so both calls must run before the first refresh.
        mixPanel = solutionPanel("Mix solution", ChData.MIX_SOLUTION);
        reactionPanel.add(mixPanel, "mix-with");

        flushPanel = solutionPanel("Flush solution", ChData.FLUSH_SOLUTION);
        reactionPanel.add(flushPanel, "flush-with");

        card.show(reactionPanel,"titration");
        add(reactionPanel, BorderLayout.CENTER);
        JPanel selextract = new JPanel(new BorderLayout());
        JPanel reaction = new JPanel(new GridLayout(2,1));
        reaction.add(getSamplePanel());
        reaction.add(getFreePanel());
        selextract.add(reaction,BorderLayout.EAST);

        selectPanel = new ChSelectPanel(this.data, this.dbs, this.units, this.statusBar);
        selextract.add(selectPanel,BorderLayout.CENTER);
        add(selextract, BorderLayout.SOUTH);
        // Runs last because refresh, and the setEnabled it calls, touch every field built above.
        refresh();
    }

    /**
     * Switches every control except the disable button on or off and stores the flag in data; it
     * reaches fields assigned in the constructor and its helpers, so it cannot run before they
     * exist.
     */
    public void setEnabled(boolean b) {
        isEnabled = b;

        bringPanel.setEnabled(b);
        selectPanel.setEnabled(b);

        flush.setEnabled(b);
        mix.setEnabled(b);
        bring.setEnabled(b);
        flushSolution.setEnabled(b);
        mixSolution.setEnabled(b);
        samples.setEnabled(b);
        b_fix.setEnabled(b);
        b_free.setEnabled(b);

        data.setReactionEnabled(b);

        // Enabling clears "disable" and disabling selects it, so a refresh shows the stored flag.
        none.setSelected(!b);
    }

    private JPanel solutionPanel(String title, int solution) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        // Any value other than FLUSH_SOLUTION assigns mixSolution, so the field that is set
        // depends only on this test.
        if (solution==ChData.FLUSH_SOLUTION) {
            flushSolution   = new ChSolution(data, dbs, units, solution);
            panel.add(flushSolution,BorderLayout.CENTER);
        } else {
            mixSolution     = new ChSolution(data, dbs, units, solution);
            panel.add(mixSolution,BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * Builds the liberate-activities box from two button-and-field rows: the early button for
     * data.Vfree and the never button for data.Vfix, both using one ChFreeEditor.
     */
    private JPanel getFreePanel() {
        Dimension d1 = new Dimension(100,24);
        Dimension d2 = new Dimension(50,24);
        Insets insets = new Insets(1,1,1,1);
        GriddedPanel liberate = new GriddedPanel();
        liberate.setBorder(BorderFactory.createTitledBorder("Liberate activities"));

        tf_free = new JTextField();
        tf_free.setEditable(false);
        tf_free.setPreferredSize(d1);
        b_free = new JButton("early");
        b_free.setMargin(insets);
        b_free.setPreferredSize(d2);
        b_free.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The field is rebuilt from data.Vfree after freeEditor.show returns, and data
                    // is marked changed whether or not the selection was edited.
                    freeEditor.show(data.Vfree,data.getFreeItems());
                    tf_free.setText(data.vectorToString(data.Vfree));
                    tf_free.setToolTipText(tf_free.getText());
                    data.setDataChanged(true);
                }
            });
        JPanel liberateFree = new JPanel(new BorderLayout());
        liberateFree.add(b_free,BorderLayout.WEST);
        liberateFree.add(tf_free, BorderLayout.CENTER);
        liberate.addComponent(liberateFree,1,1);

        tf_fix = new JTextField();
        tf_fix.setEditable(false);
        tf_fix.setPreferredSize(d1);
        b_fix  = new JButton("never");
        b_fix.setMargin(insets);
        b_fix.setPreferredSize(d2);
        b_fix.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Same steps as the early button, applied to data.Vfix.
                    freeEditor.show(data.Vfix,data.getFreeItems());
                    tf_fix.setText(data.vectorToString(data.Vfix));
                    tf_fix.setToolTipText(tf_fix.getText());
                    data.setDataChanged(true);
                }
            });
        JPanel liberateFix = new JPanel(new BorderLayout());
        liberateFix.add(b_fix,BorderLayout.WEST);
        liberateFix.add(tf_fix, BorderLayout.CENTER);
        liberate.addComponent(liberateFix,2,1);

        // Assigned after the listeners are attached, which is fine because they read this field
        // only when a button is pressed.
        freeEditor = new ChFreeEditor("Selector",data);
        return liberate;
    }


    /**
     * Builds the output-samples box; each change the observer reports passes the field's whole
     * text to data.setSamples, with no parsing here.
     */
    private JPanel getSamplePanel() {
        GriddedPanel output = new GriddedPanel();
        output.setBorder(BorderFactory.createTitledBorder("Output samples"));
        output.addComponent(new JLabel("samples: "),1,1);
        samples = new JTextField();
        samples.setPreferredSize(new Dimension(80,24));
        samples.getDocument().addDocumentListener(new DocumentObserver() {
                public void hasChanged() {
                    data.setSamples(samples.getText());
                }
            });
        output.addComponent(samples,1,2);
        return output;
    }


    /**
     * Reloads the whole panel from data. The card follows the radio buttons just set: flush first,
     * then mix, otherwise titration. A model that matches none of the three therefore shows
     * titration.
     */
    public void refresh() {
        bringPanel.refresh();
        selectPanel.refresh();
        flushSolution.refresh();
        mixSolution.refresh();
        bring.setSelected(data.isReactionModel(ChData.BRING));
        flush.setSelected(data.isReactionModel(ChData.FLUSH));
        mix.setSelected(data.isReactionModel(ChData.MIX));
        samples.setText(data.getSamples());

        if (flush.isSelected())
            card.show(reactionPanel,"flush-with");
        else if (mix.isSelected())
            card.show(reactionPanel,"mix-with");
        else 
            card.show(reactionPanel,"titration");

        tf_fix.setText(data.vectorToString(data.Vfix));
        tf_fix.setToolTipText(tf_fix.getText());
        tf_free.setText(data.vectorToString(data.Vfree));
        tf_free.setToolTipText(tf_free.getText());
        // Cleared after the fields are loaded so that a reload is not counted as an edit; the
        // liberate buttons set the flag again.
        data.setDataChanged(false);
        setEnabled(data.reactEnabled());
        repaint();
    }

    /**
     * Partial refreshes that, unlike refresh, leave the card, the text fields and data's changed
     * flag alone.
     */
    public void refreshBring() {
        bringPanel.refresh();
    }

    public void refreshSelect() {
        selectPanel.refresh();
    }


    /**
     * Passes a database change on to the titration and select panels only; the solution panels are
     * not told here.
     */
    public void newDatabase() {
        bringPanel.newDatabase();
        selectPanel.newDatabase();
    }


    public Dimension getPreferredSize() {
        // Every panel returning this hands out the same shared Dimension object.
        return JChess.preferredPanelSize;
    }

}
