/*
 * Drives the running program through the Gui helper: start launches JChess.main once with
 * example.chs, and the tests then share that one window and its static JChess state, so each test
 * begins where the previous one, by name order, left off. Actions that open a modal dialog are
 * sent with Gui.later; Gui.dialogWith or Gui.answer then waits on the test thread for that dialog
 * and fills or answers it. Other changes go through Gui.edt, which waits for the event thread.
 * Checks read the script rebuilt from JChess.data, the frame title, written files or the text of
 * shown windows.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.Timeout;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program as a user starts it: JChess.main with the example script, then its menus, tabs and
 * editors.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JChessTest {

    /**
     * Bounds each test at sixty seconds, so a test waiting on a dialog that never comes fails
     * instead of stalling the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Runs once for the whole class, so the program started here stays up for every test; settle
     * lets the start-up events finish before the first assertions read the window.
     */
    @BeforeClass
    public static void start() throws Exception {
        JChess.main(new String[] {"example.chs"});
        Gui.settle();
    }

    /**
     * The current script as text, built from the data model; tests search it for lines in the
     * script's own syntax.
     */
    private static String script() {
        return JChess.data.toString();
    }

    /** Opens a script through File > Open, its changes to the current data dropped. */
    private static void open(File script) throws Exception {
        // Clearing the changed flag first means the open starts with no earlier edits counted as
        // unsaved.
        Gui.edt(() -> JChess.data.setDataChanged(false));
        // menu clicks through later because Open shows a modal chooser, which choose then waits
        // for and approves.
        Gui.menu("File", "Open");
        Gui.choose(script);
        Gui.settle();
    }

    /**
     * The first tabbed pane found depth-first under JChess.chess; tests read its tabs by index and
     * title.
     */
    private static JTabbedPane tabs() {
        return Gui.find(JChess.chess, JTabbedPane.class);
    }

    @Test
    public void a_startLoadsTheDatabaseAndTheScript() {
        // The title has no trailing '*', so nothing is marked changed right after start.
        assertEquals("JCHESS - example.chs", JChess.frame.getTitle());
        assertEquals("Calcite", ChDatabase.sp[ChDatabase.MINERALS].get(0).toString());
        assertTrue(JChess.data.getDatabaseFile().endsWith("tdb/chess.tdb"));
        assertEquals(6, JChess.data.getSpecies().size());
        assertTrue(script().contains("mineral Calcite = 0.1 g/l surface = 5 m2/mol"));
    }

    /** Adds a basis species through a solution's add..., as a user picks it. */
    private static void addSpecies(ChSolution solution, String name, String quantity, String value) throws Exception {
        // The click goes through later because add... opens a modal editor; dialogWith polls up to
        // 100 times, 100 ms apart, until it shows.
        Gui.later(() -> Gui.button(solution, "add...").doClick());
        ChEditor editor = Gui.dialogWith(ChEditor.class);
        // Filling, applying and dismissing run as one event-thread task: applyAction writes the
        // species into the data, and dismissAction closes the editor.
        Gui.edt(() -> {
            pick(editor, ChDatabase.BASIS, name);
            editor.quantity.setSelectedItem(quantity);
            editor.value.setText(value);
            editor.valueUnits.setSelectedItem("mmol/l");
            editor.applyAction();
            editor.dismissAction();
        });
    }

    @Test
    public void b_editSaveAndOpenKeepTheEdit() throws Exception {
        // Adding Mg[2+] takes the six species of example.chs to seven, the count checked again
        // after reopening at 283.
        addSpecies(Gui.find(JChess.mainsol, ChSolution.class), "Mg[2+]", "concentration", "0.5");
        assertTrue(script(), script().contains("concentration Mg[2+] = 0.5 mmol/l"));
        assertEquals("JCHESS - example.chs*", JChess.frame.getTitle());

        // createTempFile already creates the file, so Save As onto it asks to overwrite, answered
        // Yes below.
        File saved = File.createTempFile("saved", ".chs");
        Gui.menu("File", "Save As");
        Gui.choose(saved);
        assertEquals("Overwrite existing file?", Gui.answer(JOptionPane.YES_OPTION));
        Gui.settle();
        assertEquals("JCHESS - " + saved, JChess.frame.getTitle());
        assertFalse(JChess.data.dataChanged());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("concentration Mg[2+] = 0.5 mmol/l"));

        // Save As cleared the changed flag, and New empties the data to zero species before the
        // saved file is reopened.
        Gui.menu("File", "New");
        Gui.settle();
        assertEquals(0, JChess.data.getSpecies().size());
        Gui.menu("File", "Open");
        Gui.choose(saved);
        Gui.settle();
        assertEquals(7, JChess.data.getSpecies().size());
        assertEquals("JCHESS - " + saved, JChess.frame.getTitle());

        // The settings window is found by a title starting with "Current Script"; text polls until
        // the window text holds the edited line.
        Gui.menu("File", "View settings");
        assertTrue(Gui.text("Current Script", "concentration Mg[2+] = 0.5 mmol/l").contains("concentration Mg[2+] = 0.5 mmol/l"));

        // Choosing a file that does not exist leaves the loaded data as it was: still seven
        // species.
        Gui.menu("File", "Open");
        Gui.choose(new File("gone.chs"));
        Gui.settle();
        assertEquals(7, JChess.data.getSpecies().size());

        // Edit... of the opened species keeps its quantity
        ChSolution solution = Gui.find(JChess.mainsol, ChSolution.class);
        // Row 6 is the last of the seven rows, expected to hold the Mg[2+] added above.
        Gui.edt(() -> solution.table.setRowSelectionInterval(6, 6));
        Gui.later(() -> Gui.button(JChess.mainsol, "edit...").doClick());
        ChEditor editor = Gui.dialogWith(ChEditor.class);
        Gui.edt(() -> {
            editor.value.setText("0.6");
            editor.applyAction();
            editor.dismissAction();
        });
        // Prefixing the line separator checks that the line starts there rather than behind a "# "
        // that would mark it disabled.
        assertTrue(script(), script().contains(System.lineSeparator() + "concentration Mg[2+] = 0.6 mmol/l"));

        // Save As onto a file answered No, then Save: the script that is open takes the edit
        File other = File.createTempFile("other", ".chs");
        Gui.menu("File", "Save As");
        Gui.choose(other);
        assertEquals("Overwrite existing file?", Gui.answer(JOptionPane.NO_OPTION));
        Gui.settle();
        Gui.menu("File", "Save");
        Gui.settle();
        assertEquals(0, other.length());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("concentration Mg[2+] = 0.6 mmol/l"));
    }

    @Test
    public void c_modelSwitchChangesTheTabs() throws Exception {
        // A set changed flag makes the model switch ask to save; Cancel keeps the speciation model
        // and the flag, No switches without saving.
        JChess.data.setDataChanged(true);
        Gui.menu("Models", "Diagrams");
        assertEquals("Data could have been modified, save first?", Gui.answer(JOptionPane.CANCEL_OPTION));
        Gui.settle();
        assertTrue(JChess.data.isModel(ChData.SPECIATION));
        assertTrue(JChess.data.dataChanged());
        Gui.menu("Models", "Diagrams");
        assertEquals("Data could have been modified, save first?", Gui.answer(JOptionPane.NO_OPTION));
        Gui.settle();
        assertTrue(JChess.data.isModel(ChData.DIAGRAM));
        assertEquals("Diagram settings", tabs().getTitleAt(0));
        // The diagram model shows four tabs, the speciation model eight with Piper at index 6.
        assertEquals(4, tabs().getTabCount());
        Gui.menu("Models", "Speciation");
        Gui.settle();
        assertTrue(JChess.data.isModel(ChData.SPECIATION));
        assertEquals(8, tabs().getTabCount());
        assertEquals("Piper", tabs().getTitleAt(6));
        // the switch's message stays its ten seconds, not the timer's first five
        Thread.sleep(6000);
        // After six seconds the status bar's first text field still holds the switch message.
        assertEquals("Current model type is 'Speciation Mode'", Gui.find(JChess.statusBar, JTextField.class).getText());
    }

    /**
     * contextListAction refills itemVector for the chosen context; the loop has no break, so the
     * last item whose text equals the name wins, and if none matches itemIndex keeps its old value
     * before itemListAction loads the item.
     */
    private static void pick(ChEditor editor, int context, String item) {
        editor.contextIndex = context;
        editor.contextListAction();
        for (int i = 0; i < editor.itemVector.size(); i++) {
            if (editor.itemVector.get(i).toString().equals(item)) editor.itemIndex = i;
        }
        editor.itemListAction();
    }

    @Test
    public void d_kdEditorAddsEditsAndDismisses() throws Exception {
        // A script holding only electrostatics and redox settings; the checks below read what
        // opening it sets in the main solution and sorption panels.
        File script = Files.createTempFile("sorption", ".chs").toFile();
        Files.write(script.toPath(), "electrostatics = triple-layer\nredox = enabled using HS[-], SO4[2-]\n".getBytes());
        open(script);
        assertTrue(Gui.after(JChess.mainsol, "set by", JComboBox.class).isEnabled());
        assertEquals("1.0", Gui.after(JChess.sorption, "C1 =", JTextField.class).getText());
        assertEquals("0.1", Gui.after(JChess.sorption, "C2 =", JTextField.class).getText());

        // later again, since this button opens the modal Kd editor.
        Gui.later(() -> Gui.button(JChess.sorption, "Define a new Kd value").doClick());
        ChKdEditor kd = Gui.dialogWith(ChKdEditor.class);
        Gui.edt(() -> {
            pick(kd, ChDatabase.BASIS, "Na[+]");
            kd.value.setText("2.5");
            // applyAction alone is expected to close the editor; settle waits, up to ten 100 ms
            // checks, while a modal dialog still shows.
            kd.applyAction();
        });
        Gui.settle();
        assertTrue(script(), script().contains("Kd of Na[+] = 2.5"));

        // The flag is cleared so the '*' asserted below comes from the Kd edit itself.
        Gui.edt(() -> JChess.data.setDataChanged(false));
        // editRow(0) shows the same ChKdEditor instance again, which is why dialogWith's result is
        // not kept and kd is read directly.
        Gui.later(() -> JChess.sorption.editRow(0));
        Gui.dialogWith(ChKdEditor.class);
        assertEquals("Na[+]", kd.name.getText());
        assertEquals("2.5", kd.value.getText());
        Gui.edt(() -> {
            kd.value.setText("3");
            kd.applyAction();
        });
        Gui.settle();
        assertTrue(script(), script().contains("Kd of Na[+] = 3"));
        assertTrue(JChess.frame.getTitle().endsWith("*"));
        // Toggle of the menu with no row selected changes nothing
        Gui.edt(() -> {
            // With the selection cleared, the toggle has no row to act on, so the Kd line stays
            // enabled, without a "# " in front.
            JChess.sorption.table.clearSelection();
            JChess.sorption.miToggle.doClick();
        });
        assertTrue(script(), script().contains(System.lineSeparator() + "Kd of Na[+] = 3"));

        // Dismissing a new, unfilled editor adds no Kd, leaving the one entry.
        Gui.later(() -> Gui.button(JChess.sorption, "Define a new Kd value").doClick());
        Gui.dialogWith(ChKdEditor.class);
        Gui.edt(() -> kd.dismissAction());
        Gui.settle();
        assertEquals(1, JChess.data.getKdVector().size());
    }

    @Test
    public void e_defineEditorFindsAndDefinesASpecies() throws Exception {
        ChDefineEditor define = JChess.dbsOptions.defEditor;
        // Climbs three parents from the define table to the container searched for the Add... and
        // Edit... buttons.
        java.awt.Container defines = JChess.dbsOptions.defTable.getParent().getParent().getParent();
        // Both clicks go through later: Add... shows the modal define editor, and Accept with no
        // name shows a message that answer closes.
        Gui.later(() -> Gui.button(defines, "Add...").doClick());
        Gui.later(() -> Gui.button(define.getContentPane(), "Accept").doClick());
        assertEquals("Can't accept a species without a decent name.", Gui.answer(JOptionPane.OK_OPTION));

        // Picking Calcite in the chooser copies its name, composition and logK values into the
        // define editor.
        Gui.later(() -> Gui.button(define.getContentPane(), "Find...").doClick());
        ChSpeciesChooser chooser = Gui.dialogWith(ChSpeciesChooser.class);
        Gui.edt(() -> {
            pick(chooser, ChDatabase.MINERALS, "Calcite");
            chooser.applyAction();
        });
        Gui.settle();
        JTextField name = Gui.find(define.getContentPane(), JTextField.class);
        assertEquals("Calcite", name.getText());
        Gui.edt(() -> {
            // Renamed to Aragonite, the define is written as a new mineral and becomes the first
            // entry of the minerals list, ahead of Calcite.
            name.setText("Aragonite");
            Gui.button(define.getContentPane(), "Accept").doClick();
        });
        Gui.settle();
        assertTrue(script(), script().contains("define minerals Aragonite {"));
        assertTrue(script(), script().contains("composition = -1 H[+], 1 Ca[2+], 1 HCO3[-]"));
        assertTrue(script(), script().contains("logK = 1.85(25), 1.33(60)"));
        assertEquals("Aragonite", ChDatabase.sp[ChDatabase.MINERALS].get(0).toString());

        // Edit...: Find left without a choice keeps the define, and a density typed is saved
        ChDefineEditor editor = JChess.dbsOptions.defEditor; // a new define renews the editors
        // Row 0 of the define table holds the Aragonite define just accepted.
        Gui.edt(() -> JChess.dbsOptions.defTable.setRowSelectionInterval(0, 0));
        Gui.later(() -> Gui.button(defines, "Edit...").doClick());
        Gui.later(() -> Gui.button(editor.getContentPane(), "Find...").doClick());
        ChSpeciesChooser finder = Gui.dialogWith(ChSpeciesChooser.class);
        Gui.edt(() -> finder.dismissAction());
        Gui.settle();
        assertEquals("Aragonite", Gui.find(editor.getContentPane(), JTextField.class).getText());
        // after finds the first text field following the "Volumic density:" label in the same
        // panel.
        JTextField density = Gui.after(editor.getContentPane(), "Volumic density:", JTextField.class);
        Gui.edt(() -> {
            density.setText("2930");
            Gui.button(editor.getContentPane(), "Accept").doClick();
        });
        Gui.settle();
        assertTrue(script(), script().contains("volumic-weight = 2930"));

        // after a mineral, a species of another kind has its radius field back
        Gui.later(() -> Gui.button(defines, "Add...").doClick());
        Gui.later(() -> Gui.button(editor.getContentPane(), "Find...").doClick());
        ChSpeciesChooser other = Gui.dialogWith(ChSpeciesChooser.class);
        Gui.edt(() -> {
            pick(other, ChDatabase.AQUEOUS, "CO2(aq)");
            other.applyAction();
        });
        Gui.settle();
        assertTrue(Gui.after(editor.getContentPane(), "Radius:", JTextField.class).isEnabled());
        Gui.edt(() -> Gui.button(editor.getContentPane(), "Cancel").doClick());
        Gui.settle();

        // a left click in the first column toggles the define, a right click only opens the menu
        Gui.edt(() -> tabs().setSelectedComponent(JChess.dbsOptions));
        // click targets the centre of the cell; a left click in column 0 toggles the define once.
        Gui.click(JChess.dbsOptions.defTable, 0, 0, MouseEvent.BUTTON1);
        // The right click only opens the popup menu, which click closes; the define stays toggled
        // off, as asserted.
        Gui.click(JChess.dbsOptions.defTable, 0, 1, MouseEvent.BUTTON3);
        assertFalse(JChess.data.getDefine("Aragonite").enabled);
    }

    @Test
    public void f_reactionAndSolidEditorsApply() throws Exception {
        // Reopening example.chs resets the script from the edits of earlier tests.
        open(new File("example.chs"));
        ChBringPanel bring = Gui.find(JChess.react, ChBringPanel.class);
        Gui.later(() -> bring.bringAdd.doClick());
        ChBringEditor bringEditor = Gui.dialogWith(ChBringEditor.class);
        // a gas takes no unit, even after Eh took its own
        Gui.edt(() -> {
            // Eh fills the unit list and CO2(g) must empty it: zero items; the (int) cast unboxes
            // the Integer returned by edt.
            pick(bringEditor, ChDatabase.VARIABLES2, "Eh");
            pick(bringEditor, ChDatabase.GASES, "CO2(g)");
        });
        assertEquals(0, (int) Gui.edt(() -> bringEditor.valueUnits.getItemCount()));
        Gui.edt(() -> {
            pick(bringEditor, ChDatabase.AQUEOUS, "Ca[2+]");
            bringEditor.value.setText("5");
            bringEditor.valueUnits.setSelectedItem("mmol/l");
            bringEditor.applyAction();
            bringEditor.dismissAction();
        });
        Gui.settle();
        assertTrue(script(), script().contains("bring Ca[2+] to 5 mmol/l"));
        // The bring's from value holds "1 mmol/l" though only the target 5 was typed.
        assertEquals("1 mmol/l", JChess.data.getBring(0).from);
        // Edit reopens it in the list it was picked from
        Gui.later(() -> bringEditor.show(JChess.data.getBring(0)));
        Gui.dialogWith(ChBringEditor.class);
        assertEquals(ChDatabase.AQUEOUS, (int) Gui.edt(() -> bringEditor.contextIndex));
        Gui.edt(() -> bringEditor.dismissAction());

        ChSelectPanel select = Gui.find(JChess.react, ChSelectPanel.class);
        Gui.later(() -> select.addSelect.doClick());
        ChSelectEditor selectEditor = Gui.dialogWith(ChSelectEditor.class);
        Gui.edt(() -> {
            for (String name : new String[] {"Ca[2+]", "Na[+]", "Cl[-]"}) {
                // Each name is picked and applied in turn, giving three rows: Ca[2+], Na[+],
                // Cl[-].
                pick(selectEditor, ChDatabase.SP_AQUEOUS, name);
                selectEditor.applyAction();
            }
            selectEditor.dismissAction();
        });
        Gui.settle();
        assertTrue(script(), script().contains("select aqueous{Ca[2+]}"));
        Gui.edt(() -> {
            // Rows 0 and 2 are selected together, so one delete removes Ca[2+] and Cl[-] and keeps
            // Na[+] alone.
            select.table.setRowSelectionInterval(0, 0);
            select.table.addRowSelectionInterval(2, 2);
            select.delSelect.doClick();
        });
        assertEquals(1, JChess.data.getSelectVector().size());
        assertTrue(script(), script().contains("select aqueous{Na[+]}"));

        // The "early" button opens the free editor modally; the test then moves pH across and
        // applies.
        Gui.later(() -> Gui.button(JChess.react, "early").doClick());
        ChFreeEditor free = Gui.dialogWith(ChFreeEditor.class);
        Gui.edt(() -> {
            javax.swing.JList offered = Gui.find(free, javax.swing.JList.class);
            offered.setSelectedValue("pH", false);
            Gui.button(free, "add >>").doClick();
            // Button text is compared with equals, so the spaces around Apply must match.
            Gui.button(free, " Apply ").doClick();
        });
        Gui.settle();
        assertTrue(script(), script().contains("free pH"));

        Gui.later(() -> JChess.solids.kinEditor.Show());
        ChKinEditor kin = Gui.dialogWith(ChKinEditor.class);
        // an entry in the last row of the powers shows a blank row below it
        JTable powers = Gui.find(kin, JTable.class);
        // Writing into row 2, the last of the three rows shown, must add a blank fourth row:
        // height equals four row heights.
        Gui.edt(() -> powers.setValueAt("H[+]", 2, 0));
        Gui.settle();
        assertEquals(4 * powers.getRowHeight(), powers.getHeight());
        Gui.edt(() -> {
            // Two kinetics are applied, Calcite then Gypsum, which become rows 0 and 1 of kinTable
            // used below.
            pick(kin, ChDatabase.MINERALS, "Calcite");
            kin.value.setText("1e-9");
            kin.applyAction();
        });
        Gui.settle();
        assertTrue(script(), script().contains("kinetics of Calcite {"));
        Gui.later(() -> JChess.solids.kinEditor.Show());
        Gui.dialogWith(ChKinEditor.class);
        Gui.edt(() -> {
            pick(kin, ChDatabase.MINERALS, "Gypsum");
            kin.value.setText("1e-8");
            kin.applyAction();
        });
        Gui.settle();

        // The "disabled" button opens nothing modal and runs through edt; "of" opens the option
        // editor, so it goes through later.
        Gui.edt(() -> Gui.button(JChess.solids, "disabled").doClick());
        Gui.later(() -> Gui.button(JChess.solids, "of").doClick());
        ChOptionEditor option = Gui.dialogWith(ChOptionEditor.class);
        Gui.edt(() -> {
            pick(option, ChDatabase.MINERALS, "Gypsum");
            option.doubleClickItemListAction();
            option.applyAction();
        });
        Gui.settle();
        // Double-clicking Gypsum adds it, leaving Gypsum as the only entry in Vprecip.
        assertEquals("[Gypsum]", JChess.data.Vprecip.toString());

        // kinetics: a right click only opens the menu; Delete again after deleting the last row
        // deletes nothing more
        Gui.edt(() -> tabs().setSelectedComponent(JChess.solids));
        // The left click on row 0, column 0 disables the Calcite kinetics, written with a leading
        // "# ".
        Gui.click(JChess.solids.kinTable, 0, 0, MouseEvent.BUTTON1);
        Gui.click(JChess.solids.kinTable, 1, 1, MouseEvent.BUTTON3);
        assertTrue(script(), script().contains("# kinetics of Calcite {"));
        Gui.edt(() -> {
            // Row 1 holds Gypsum; the second Delete comes after the last row is gone and must
            // delete nothing more.
            JChess.solids.kinTable.setRowSelectionInterval(1, 1);
            Gui.button(JChess.solids, "Delete").doClick();
            Gui.button(JChess.solids, "Delete").doClick();
        });
        assertFalse(script(), script().contains("kinetics of Gypsum"));

        // the same in the main solution
        Gui.edt(() -> tabs().setSelectedIndex(0));
        ChSolution main = Gui.find(JChess.mainsol, ChSolution.class);
        // Row 0 of the main solution is the pH line, which the left click disables as "# pH =
        // 7.8".
        Gui.click(main.table, 0, 0, MouseEvent.BUTTON1);
        Gui.click(main.table, 1, 1, MouseEvent.BUTTON3);
        assertTrue(script(), script().contains(System.lineSeparator() + "# pH = 7.8"));
        Gui.edt(() -> {
            // Row 5, the sixth row, holds the Calcite mineral; the second remove must leave total
            // HCO3[-] in place.
            main.table.setRowSelectionInterval(5, 5);
            Gui.button(main, "remove").doClick();
            Gui.button(main, "remove").doClick();
        });
        assertFalse(script(), script().contains("mineral Calcite"));
        assertTrue(script(), script().contains("total HCO3[-] = 2 mmol/l"));
    }

    @Test
    public void g_runChessShowsReportPlotAndPiper() throws Exception {
        File dir = Files.createTempDirectory("run").toFile();
        File script = new File(dir, "bring.chs");
        // The output, path and Piper filenames point into the temporary directory, so the run's
        // files are read from there.
        Files.write(script.toPath(), ("bring Ca[2+] to 5 mmol/l\nselect pH\npiper-diagram of main-solution\n"
            + "output-filename = " + dir + "/CHESS.out\npath-filename = " + dir + "/CHESS.res\n"
            + "piper-filename = " + dir + "/CHESS.ppr\n").getBytes());
        open(script);
        Gui.menu("Settings", "CHESS executable");
        // Points the program at bin/chess by its absolute path before any run.
        Gui.choose(new File("bin/chess").getAbsoluteFile());
        Gui.settle();
        addSpecies(Gui.find(JChess.mainsol, ChSolution.class), "Ca[2+]", "total-concentration", "1");
        // The files are read right after runChess returns through edt, so these checks rely on the
        // run having written them by then.
        Gui.edt(() -> JChess.chess.runChess());
        assertTrue(new String(Files.readAllBytes(new File(dir, "CHESS.out").toPath())).contains("ionic strength"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "CHESS.res").toPath())).startsWith("# sample Ca[2+]"));
        assertEquals("Piper", tabs().getTitleAt(tabs().getSelectedIndex()));
        assertTrue(Gui.find(JChess.plot, jplot.JPlot.class).loaded);
        assertTrue(Gui.find(JChess.piper, jplot.JPlot.class).loaded);
        Gui.menu("Actions", "Show report");
        assertTrue(Gui.text("CHESS general report", "bring Ca[2+] from 1 to 5 mmol/l").contains("bring Ca[2+] from 1 to 5 mmol/l"));

        // "lots" is no number, so the run must fail; later is used because the failure shows a
        // modal message that answer closes.
        Gui.edt(() -> JChess.data.setSpecies(new ChSpecies(true, "total", "K[+]", "lots", "mmol/l")));
        Gui.later(() -> JChess.chess.runChess());
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("CHESS did not terminate correctly"));
        Gui.settle();
        assertFalse(new File("#script#_error").exists());
        String console = Gui.text("CHESS console output", "not a number: 'lots'");
        // split with limit -1 keeps a trailing empty piece, so pieces minus one counts
        // occurrences: "xMyM" split on "M" gives three pieces, two occurrences; the message must
        // appear once.
        assertEquals(console, 1, console.split("not a number: 'lots'", -1).length - 1);
        console = Gui.text("CHESS console output", "reading");
        assertEquals(console, 1, console.split("reading", -1).length - 1);
    }

    /**
     * Sets one diagram axis: value holds the start, and the last text field in the editor's
     * selection panel holds the end.
     */
    private static void axis(String button, int context, String item, String from, String to) throws Exception {
        Gui.later(() -> Gui.button(JChess.diagram, button).doClick());
        ChDiagramEditor range = Gui.dialogWith(ChDiagramEditor.class);
        Gui.edt(() -> {
            pick(range, context, item);
            range.value.setText(from);
            java.util.List<JTextField> fields = Gui.all(range.selection, JTextField.class);
            fields.get(fields.size() - 1).setText(to);
            range.applyAction();
        });
        Gui.settle();
    }

    @Test
    public void h_diagramRunNeedsItsVariables() throws Exception {
        // Switching to Diagrams after answering No leaves no axes set, so running then reports an
        // incomplete dataset.
        JChess.data.setDataChanged(true);
        Gui.menu("Models", "Diagrams");
        Gui.answer(JOptionPane.NO_OPTION);
        Gui.settle();
        Gui.later(() -> JChess.chess.runChess());
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("The dataset is not complete"));

        axis("Set X-variable...", ChDatabase.VARIABLES, "pH", "4", "10");
        axis("Set Y-variable...", ChDatabase.BASIS, "Ca[2+]", "1e-6", "1e-2");
        assertEquals("Ca[2+]", JChess.data.getDiagramVariable().getName());
        // with Na[+] first in the list, setting the Y-variable again keeps the diagram variable
        addSpecies(Gui.find(JChess.diagram, ChSolution.class), "Na[+]", "total-concentration", "1");
        axis("Set Y-variable...", ChDatabase.BASIS, "Ca[2+]", "1e-6", "1e-2");
        assertEquals("Ca[2+]", JChess.data.getDiagramVariable().getName());
        File report = new File(JChess.data.getReportFile());
        // Deleting the report first makes the read below see only the file this run writes.
        report.delete();
        Gui.edt(() -> JChess.chess.runChess());
        String text = new String(Files.readAllBytes(report.toPath()));
        assertTrue(text, text.contains("diagram of Ca[2+] over pH, Ca[2+]"));
    }

    @Test
    public void i_preferencesCancelDiscardsTheLookChosen() throws Exception {
        String look = JChess.currentLookAndFeel;
        Gui.menu("Settings", "Preferences");
        ChPreferences prefs = Gui.dialogWith(ChPreferences.class);
        Gui.edt(() -> {
            // Motif is chosen, then Cancel; reopening the same preferences dialog and pressing
            // Apply must keep the look from before.
            Gui.button(prefs, "Motif Look & Feel").doClick();
            Gui.button(prefs.dialog.getContentPane(), "Cancel").doClick();
        });
        Gui.menu("Settings", "Preferences");
        Gui.dialogWith(ChPreferences.class);
        Gui.edt(() -> Gui.button(prefs.dialog.getContentPane(), "Apply").doClick());
        Gui.settle();
        assertEquals(look, JChess.currentLookAndFeel);
    }
}
