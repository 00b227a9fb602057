/*
 * Stand-in for the JPlot panel of the separate JPlot plotting program, which is not part of this
 * project and not served by a registry. It reads a data file of whitespace-separated columns, a
 * header line starting with '#' naming them, and draws every column against the first.
 */
package jplot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class JPlot extends JPanel {

    private static final Color[] COLORS = {Color.blue, Color.red, Color.green.darker(), Color.magenta, Color.orange, Color.cyan.darker()};
    public boolean loaded = false;
    private final JFrame frame;
    private String message = "no data";
    private String[] names = new String[0];
    private final List<double[]> rows = new ArrayList<double[]>();
    private int graphType = 0;
    private int graphX = 60, graphY = 30;

    public JPlot(JFrame frame) {
        this.frame = frame;
        setBackground(Color.white);
    }

    /**
     * Reads the file and draws it, then brings the plot into view.
     */
    public void show(String file) {
        update(file);
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            Component tab = tabs.getComponentAt(i);
            if (tab != null && SwingUtilities.isDescendingFrom(this, tab)) tabs.setSelectedIndex(i);
        }
        if (frame != null) frame.toFront();
    }

    public void update(String file) {
        clear();
        try (BufferedReader in = new BufferedReader(new FileReader(new File(file)))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#")) {
                    names = line.substring(1).trim().split("\\s+");
                } else if (line.length() > 0) {
                    StringTokenizer t = new StringTokenizer(line);
                    double[] row = new double[t.countTokens()];
                    for (int i = 0; i < row.length; i++) row[i] = Double.parseDouble(t.nextToken());
                    rows.add(row);
                }
            }
            loaded = rows.size() > 0;
            message = loaded ? file : "no data in " + file;
        } catch (IOException | NumberFormatException e) {
            rows.clear();
            message = "can't read " + file + ": " + e.getMessage();
        }
        repaint();
    }

    public void clear() {
        rows.clear();
        names = new String[0];
        loaded = false;
        message = "no data";
        repaint();
    }

    public void setGraphLocation(int x, int y) {
        graphX = x;
        graphY = y;
    }

    /**
     * 1 is the Piper view; this stand-in draws it as the plain view, under its own title.
     */
    public void switchGraphType(int type) {
        graphType = type;
        repaint();
    }

    public String getScript() {
        return "graph-type = " + graphType + "\ngraph-location = " + graphX + " " + graphY;
    }

    /**
     * Restores the settings that getScript wrote, as they come back from a saved script: lines
     * joined with ';', other lines and braces ignored.
     */
    public void parseScriptInString(String script) {
        if (script == null) return;
        String[] lines = script.split(";");
        for (int i = 0; i < lines.length; i++) {
            String[] t = lines[i].replace('=', ' ').trim().split("\\s+");
            if (t[0].equals("graph-type") && t.length > 1) graphType = Integer.parseInt(t[1]);
            else if (t[0].equals("graph-location") && t.length > 2) setGraphLocation(Integer.parseInt(t[1]), Integer.parseInt(t[2]));
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.black);
        g.drawString((graphType == 1 ? "Piper diagram: " : "") + message, 10, 15);
        if (!loaded) return;
        int left = 50, top = 25, w = getWidth() - left - 20, h = getHeight() - top - 40;
        double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
        for (double[] row : rows) {
            xmin = Math.min(xmin, row[0]);
            xmax = Math.max(xmax, row[0]);
            for (int c = 1; c < row.length; c++) {
                ymin = Math.min(ymin, row[c]);
                ymax = Math.max(ymax, row[c]);
            }
        }
        if (xmax == xmin) xmax = xmin + 1;
        if (ymax <= ymin) ymax = ymin + 1;
        g.drawRect(left, top, w, h);
        g.drawString(String.valueOf(ymax), 2, top + 10);
        g.drawString(String.valueOf(ymin), 2, top + h);
        g.drawString(String.valueOf(xmin), left, top + h + 15);
        g.drawString(String.valueOf(xmax), left + w - 40, top + h + 15);
        int columns = rows.get(0).length;
        for (int c = 1; c < columns; c++) {
            g.setColor(COLORS[(c - 1) % COLORS.length]);
            int px = -1, py = -1;
            for (double[] row : rows) {
                if (c >= row.length) continue;
                int x = left + (int) ((row[0] - xmin) / (xmax - xmin) * w);
                int y = top + h - (int) ((row[c] - ymin) / (ymax - ymin) * h);
                if (px >= 0) g.drawLine(px, py, x, y);
                g.fillRect(x - 1, y - 1, 3, 3);
                px = x;
                py = y;
            }
            g.drawString(c < names.length ? names[c] : "column " + (c + 1), left + 10 + (c - 1) * 90, top + h + 30);
        }
    }
}
