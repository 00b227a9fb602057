/*
 * Runs the command-line tools in a child JVM, with the test's class path and headless AWT, and
 * collects everything they print. It checks that ChInput and ChDatabase print what they read and
 * report bad input. Then the patch installer must join numbered pieces in array order, and must
 * report an error without touching the installed engine.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The command-line tools as a user runs them, and the patch installer's joining of pieces.
 */
public class CommandLineTest {

    private static String run(String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        // Headless, so ChText writes its messages to standard error instead of opening dialogs.
        command[1] = "-Djava.awt.headless=true";
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, command, 4, args.length);
        // Error output is merged into standard output, so one string holds both; the output is
        // read to its end before waitFor.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void chInputPrintsTheScriptItRead() throws Exception {
        File script = ChInputTest.write("pH = 7\nfrobnicate = 3\ntotal Na[+] = 1 mmol/l\n");
        String out = run("ChInput", script.toString());
        assertTrue(out, out.contains("pH = 7\ntotal Na[+] = 1 mmol/l\n"));
        assertTrue(out, out.contains("Unrecognized keyword frobnicate"));
        // A file that cannot be read gives only this one line.
        assertEquals("Can't read gone.chs\n", run("ChInput", "gone.chs"));
    }

    @Test
    public void chDatabasePrintsTheLists() throws Exception {
        String out = run("ChDatabase", "tdb/chess.tdb");
        assertTrue(out, out.contains("minerals\nCalcite Gypsum \n"));
        assertEquals("Specify a CHESS database on the command line\n", run("ChDatabase"));
    }

    @Test
    public void patchInstallerJoinsThePiecesInOrder() throws Exception {
        File dir = Files.createTempDirectory("patch").toFile();
        String[] pieces = new String[3];
        for (int i = 0; i < 3; i++) {
            // The pieces are named patch.1, patch.3 and patch.5.
            pieces[i] = new File(dir, "patch." + (2 * i + 1)).toString();
            Files.write(new File(pieces[i]).toPath(), ("piece " + i + "\n").getBytes());
        }
        File joined = new File(dir, "chess");
        new JChessPatch().buildFiles(joined.toString(), pieces);
        assertEquals("piece 0\npiece 1\npiece 2\n", new String(Files.readAllBytes(joined.toPath())));

        // an installation of version 3 and no pieces beside the installer: the patch is not complete
        File bin = new File(dir, "bin");
        bin.mkdir();
        // A copy of the real engine, so its length can be compared once apply has run.
        Files.copy(new File("bin/chess").toPath(), new File(bin, "chess").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        new File(bin, "JChess.jar").createNewFile();
        JChessPatch patch = new JChessPatch();
        JChessPatch.installDir.setText(dir.toString());
        Gui.later(() -> patch.apply(null));
        // The message that Gui.answer returns must begin with "Installation Error.".
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Installation Error."));
        // and the installed engine is left whole
        assertEquals(new File("bin/chess").length(), new File(bin, "chess").length());
    }
}
