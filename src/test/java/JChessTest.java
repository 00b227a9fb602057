import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program as a user starts it: JChess.main with the example script, then its menus, tabs and
 * editors.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JChessTest {

    @BeforeClass
    public static void start() throws Exception {
        JChess.main(new String[] {"example.chs"});
        Gui.settle();
    }

    private static String script() {
        return JChess.data.toString();
    }

    private static JTabbedPane tabs() {
        return Gui.find(JChess.chess, JTabbedPane.class);
    }

    @Test
    public void a_startLoadsTheDatabaseAndTheScript() {
        assertEquals("JCHESS - example.chs", JChess.frame.getTitle());
        assertEquals("Calcite", ChDatabase.sp[ChDatabase.MINERALS].get(0).toString());
        assertTrue(JChess.data.getDatabaseFile().endsWith("tdb/chess.tdb"));
        assertEquals(6, JChess.data.getSpecies().size());
        assertTrue(script().contains("mineral Calcite = 0.1 g/l surface = 5 m2/mol"));
    }

    @Test
    public void b_editSaveAndOpenKeepTheEdit() throws Exception {
        ChSolution solution = Gui.find(JChess.mainsol, ChSolution.class);
        Gui.later(() -> solution.editor.Show());
        ChEditor editor = Gui.dialogWith(ChEditor.class);
        Gui.edt(() -> {
            editor.contextIndex = ChDatabase.BASIS;
            editor.contextListAction();
            editor.itemIndex = ChDatabase.sp[ChDatabase.BASIS].indexOf(new ChSpecies("Mg[2+]"));
            editor.itemListAction();
            editor.quantity.setSelectedItem("total-concentration");
            editor.value.setText("0.5");
            editor.valueUnits.setSelectedItem("mmol/l");
            editor.applyAction();
            editor.dismissAction();
        });
        assertTrue(script(), script().contains("total-concentration Mg[2+] = 0.5 mmol/l"));
        assertEquals("JCHESS - example.chs*", JChess.frame.getTitle());

        File saved = File.createTempFile("saved", ".chs");
        Gui.menu("File", "Save As");
        Gui.choose(saved);
        assertEquals("Overwrite existing file?", Gui.answer(JOptionPane.YES_OPTION));
        Gui.settle();
        assertEquals("JCHESS - " + saved, JChess.frame.getTitle());
        assertFalse(JChess.data.dataChanged());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("total-concentration Mg[2+] = 0.5 mmol/l"));

        Gui.menu("File", "New");
        Gui.settle();
        assertEquals(0, JChess.data.getSpecies().size());
        Gui.menu("File", "Open");
        Gui.choose(saved);
        Gui.settle();
        assertEquals(7, JChess.data.getSpecies().size());
        assertEquals("JCHESS - " + saved, JChess.frame.getTitle());

        Gui.menu("File", "View settings");
        JTextArea view = Gui.dialogWith(JTextArea.class);
        assertTrue(view.getText().contains("total Mg[2+] = 0.5 mmol/l"));

        Gui.menu("File", "Open");
        Gui.choose(new File("gone.chs"));
        Gui.settle();
        assertEquals(7, JChess.data.getSpecies().size());
    }

    @Test
    public void c_modelSwitchChangesTheTabs() throws Exception {
        JChess.data.setDataChanged(true);
        Gui.menu("Models", "Diagrams");
        assertEquals("Data could have been modified, save first?", Gui.answer(JOptionPane.NO_OPTION));
        Gui.settle();
        assertTrue(JChess.data.isModel(1));
        assertEquals("Diagram settings", tabs().getTitleAt(0));
        assertEquals(4, tabs().getTabCount());
        Gui.menu("Models", "Speciation");
        Gui.settle();
        assertTrue(JChess.data.isModel(0));
        assertEquals(8, tabs().getTabCount());
        assertEquals("Piper", tabs().getTitleAt(6));
    }
}
