import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Messages to the user: a dialog over the main window, or standard error where there is no
 * window (the command-line tools).
 */
public class ChText {

    public static void Oops(String message) {
        show(message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void Bummer(String message) {
        show(message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    private static void show(String message, String title, int type) {
        if (JChess.frame == null || GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message);
        } else {
            JOptionPane.showMessageDialog(JChess.frame, message, title, type);
        }
    }
}
