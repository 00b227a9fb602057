import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The console window: shows what a running process writes on its output and error streams, fed
 * through a ChConsole. It can be closed and shown again.
 */
public class ChStream {

    private final String title;
    private final JFrame frame;
    private final JTextArea textarea = new JTextArea(20, 70);
    private final ChConsole console = new ChConsole(textarea);
    private Process process;

    public ChStream(String title) {
        this.title = title;
        frame = new JFrame(title);
        textarea.setEditable(false);
        textarea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        frame.getContentPane().add(new JScrollPane(textarea), BorderLayout.CENTER);
        frame.pack();
    }

    /**
     * Clears the window and hands it the output and error streams of process.
     */
    public void receiveOutput(Process process) {
        this.process = process;
        textarea.setText("");
        frame.setTitle(title);
        console.setConsoleProcessOutput(process);
    }

    /**
     * Called once the process has ended: the title tells how it ended.
     */
    public void dismissOutput() {
        frame.setTitle(title + " (exit value " + process.exitValue() + ")");
    }

    public void show(int x, int y) {
        frame.setLocation(x, y);
        frame.setVisible(true);
        frame.toFront();
    }

    public void dispose() {
        frame.dispose();
    }
}
