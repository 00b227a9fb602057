/*
 * Wraps a JPlot in a bordered panel and forwards file loading, script get and set, and clearing to
 * it, sizing itself like the other panels.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jplot.JPlot;

public class ChPlot extends JPanel {
    
    private JPlot jplot;
    
    private Vector files = new Vector();
    
    public ChPlot(JFrame frame) {
	super();
        
	// set empty border around entire panel
	EmptyBorder innerBorder = new EmptyBorder(4, 4, 4, 4);
	this.setBorder(innerBorder);
        
	this.setLayout(new BorderLayout());
        
        jplot = new JPlot(frame);
        this.add(jplot, BorderLayout.CENTER);        
    }

    public void update(String file) {
        jplot.update(file);
    }
    
    public void show(String file) {
        jplot.show(file);
    }
    
    /**
     * Settings travel as a JPlot script string: getSettings returns one and setSettings parses one
     * back.
     */
    public String getSettings() {
        return jplot.getScript();
    }
    
    public void setSettings(String s) {
        jplot.parseScriptInString(s);        
    }
    
    public void clear() {
        jplot.clear();
    }
    
    public Dimension getPreferredSize() {
	return JChess.preferredPanelSize;
    }
    
}
