/*
 * Stand-in for the SimpleEditor of the separate JPlot plotting program, which is not part of this
 * project and not served by a registry. A window showing a text or the contents of a file.
 */
package jplot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class SimpleEditor {

    private final JDialog window;
    private final JTextArea text = new JTextArea();

    /**
     * editable tells whether the user may change the text shown; nothing is saved.
     */
    public SimpleEditor(Component parent, String title, boolean editable, int width, int height) {
        window = new JDialog(SwingUtilities.getWindowAncestor(parent), title);
        text.setEditable(editable);
        text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(width, height));
        window.getContentPane().add(scroll);
        window.pack();
    }

    public SimpleEditor(Component parent, String title, boolean editable) {
        this(parent, title, editable, 600, 450);
    }

    public void show(int x, int y, String contents) {
        text.setText(contents);
        text.setCaretPosition(0);
        window.setLocation(x, y);
        window.setVisible(true);
        window.toFront();
    }

    public void show(int x, int y, File file) {
        show(x, y, read(file));
    }

    public void refresh(File file) {
        text.setText(read(file));
        text.setCaretPosition(0);
    }

    private static String read(File file) {
        if (!file.exists()) return "The file " + file + " doesn't exist.";
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "The file " + file + " can't be read: " + e.getMessage();
        }
    }

    public void dispose() {
        window.dispose();
    }
}
