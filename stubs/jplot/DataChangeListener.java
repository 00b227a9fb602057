/*
 * Stand-in for the DataChangeListener of the separate JPlot plotting program, which is not part
 * of this project and not served by a registry. It only keeps the frame that the data belongs to.
 */
package jplot;

import javax.swing.JFrame;

public class DataChangeListener {

    protected JFrame frame;

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }
}
