import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Drives the running program as a user would: clicks, answers its dialogs and reads its windows.
 */
class Gui {

    /** Runs on the event thread and waits; a modal dialog opened by r must be answered by later() instead. */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs on the event thread without waiting, for actions that open a modal dialog. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Component> java.util.List<T> all(Container root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText())
                    || text.equals(((AbstractButton) c).getToolTipText()))) return (AbstractButton) c;
            if (c instanceof JMenuItem) continue;
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first component of the given type that follows the label or button of that text in its panel. */
    static <T extends Component> T after(Container root, String text, Class<T> type) {
        for (Component c : all(root, Component.class)) {
            if (!(c instanceof JLabel && text.equals(((JLabel) c).getText())
                    || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) continue;
            boolean seen = false;
            for (Component next : c.getParent().getComponents()) {
                if (seen && type.isInstance(next)) return type.cast(next);
                seen |= next == c;
            }
        }
        return null;
    }

    /** Presses, releases and clicks a mouse button on a table cell, then closes a menu it opened. */
    static void click(JTable table, int row, int column, int button) throws Exception {
        edt(() -> {
            java.awt.Rectangle cell = table.getCellRect(row, column, true);
            int x = cell.x + cell.width / 2, y = cell.y + cell.height / 2;
            long now = System.currentTimeMillis();
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now, InputEvent.getMaskForButton(button), x, y, 1, false, button));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, button));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, button));
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    static void menu(String menu, String item) {
        for (int i = 0; i < JChess.menubar.getMenuCount(); i++) {
            if (!JChess.menubar.getMenu(i).getText().equals(menu)) continue;
            for (int j = 0; j < JChess.menubar.getMenu(i).getItemCount(); j++) {
                JMenuItem mi = JChess.menubar.getMenu(i).getItem(j);
                if (mi != null && mi.getText().trim().equals(item)) {
                    later(mi::doClick);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Waits for a showing dialog that holds a component of the given type. */
    static <T extends Component> T dialogWith(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    T found = find(((JDialog) w).getContentPane(), type);
                    if (found != null) {
                        edt(() -> { });
                        return found;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Waits for a message or question of the program, answers it and returns its text. */
    static String answer(int option) throws Exception {
        JOptionPane pane = dialogWith(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        edt(() -> pane.setValue(option));
        return message;
    }

    static void choose(File file) throws Exception {
        JFileChooser chooser = dialogWith(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Lets the event thread finish what is queued, waiting a little for closing dialogs. */
    static void settle() throws Exception {
        for (int i = 0; i < 10 && modalShowing(); i++) Thread.sleep(100);
        Thread.sleep(100);
        edt(() -> { });
        edt(() -> { });
    }

    private static boolean modalShowing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) return true;
        }
        return false;
    }

    /** The text of the showing window whose title starts with title, once it holds part. */
    static String text(String title, String part) throws Exception {
        String text = "";
        for (int i = 0; i < 100 && !text.contains(part); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                String t = w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : "";
                if (w.isShowing() && t.startsWith(title)) text = edt(() -> find(w, javax.swing.JTextArea.class).getText());
            }
        }
        return text;
    }
}
