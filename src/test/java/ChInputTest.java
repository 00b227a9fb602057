/*
 * Checks that ChInput reads back what ChData writes. setUp gives each test a new ChData with a
 * ChDatabase built on it, and fills the static ChUnits table if it is still empty. parse writes a
 * script to a temporary file, runs ChInput.parseScript on it and returns data.toString without its
 * "Saved on" line. The round-trip tests parse once, clear the data, parse the written text again
 * and require identical output.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * A script that ChData writes is read back by ChInput into the same data.
 */
public class ChInputTest {

    private ChData data;

    @Before
    public void setUp() {
        data = new ChData(null);
        // Built for its effect on data; the object itself is not kept.
        new ChDatabase(data);
        // ChUnits.unit is static, so it is filled once for all tests.
        if (ChUnits.unit.isEmpty()) new ChUnits();
    }

    /**
     * Static so that CommandLineTest can write its scripts too; the file is deleted when the JVM
     * exits.
     */
    static File write(String text) throws IOException {
        File f = File.createTempFile("jchess", ".chs");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private String parse(String script) throws IOException {
        new ChInput(data).parseScript(write(script));
        // Dropping the saved-on line lets the texts of two passes be compared.
        return data.toString().replaceAll("# Saved on .*", "");
    }

    @Test
    public void writtenScriptReadsBackTheSame() throws IOException {
        // One line of each kind the script format takes, some of them commented out.
        String first = parse(String.join("\n",
            "pH = 7.5",
            "Eh = 0.2 V",
            "total Ca[2+] = 1 mmol/l",
            "aqueous Na[+] = 2 mmol/l",
            "concentration K[+] = 0.5 mmol/l",
            "activity Cl[-] = 0.001",
            "fugacity CO2(g) = 0.01",
            "mineral Calcite = 1 g/l surface = 5 m2/mol",
            "colloid Goethite(c) = 2 g/l surface = 50 m2/g",
            "organic Humic = 1 mg/l",
            "# total Mg[2+] = 3 mmol/l",
            "# colloid Ferrihydrite = 1 g/l",
            "bring Ca[2+] to 5 mmol/l",
            "bring pH to 9",
            "# bring Na[+] to 3 mmol/l",
            "select pH",
            "select aq{Ca[2+]} in mmol/l",
            "Kd of Cs[+] = 2.5",
            "# Kd of Sr[2+] = 1.0",
            "kinetics of Calcite {",
            "  rate = 1e-9 mol/m2/s",
            "  saturation-index = 2",
            "}",
            "define aqueous-species CaCl[+] {",
            "  composition = 1 Ca[2+], 1 Cl[-]",
            "  logK = -0.7(25), -0.9(60)",
            "  mole-weight = 75.5 g/mol",
            "  alias = calcium chloride",
            "  comment = made up",
            "  reference = none",
            "}",
            "# define minerals Halite {",
            "#   composition = 1 Na[+], 1 Cl[-]",
            "#   site = >NaOH, 1e-5 mol/m2",
            "# }",
            "report = HTML",
            "piper-diagram of secondary-solution",
            "density = 1.1 kg/l",
            "redox = enabled using HS[-], SO4[2-]",
            "electrostatics = constant-capacitance, capacitance = 2.5",
            "verbose = disabled",
            ""));
        // Parts of the written text differ from the input: "aq{" is written back as "aqueous{",
        // "bring pH to 9" ends with a space, kinetics and define attributes lose their indent in
        // the match, and an output-filename line appears that the input lacked.
        for (String line : new String[] {"pH = 7.5", "Eh = 0.2 V", "total Ca[2+] = 1 mmol/l",
                "aqueous Na[+] = 2 mmol/l", "concentration K[+] = 0.5 mmol/l", "activity Cl[-] = 0.001",
                "fugacity CO2(g) = 0.01", "mineral Calcite = 1 g/l surface = 5 m2/mol",
                "colloid Goethite(c) = 2 g/l surface = 50 m2/g", "organic Humic = 1 mg/l",
                "# total Mg[2+] = 3 mmol/l", "# colloid Ferrihydrite = 1 g/l", "bring Ca[2+] to 5 mmol/l", "bring pH to 9 ",
                "# bring Na[+] to 3 mmol/l", "select pH", "select aqueous{Ca[2+]} in mmol/l",
                "Kd of Cs[+] = 2.5", "# Kd of Sr[2+] = 1.0", "kinetics of Calcite {",
                "define aqueous-species CaCl[+] {", "composition = 1 Ca[2+], 1 Cl[-]",
                "logK = -0.7(25), -0.9(60)", "mole-weight = 75.5 g/mol", "alias = calcium chloride",
                "comment = made up", "reference = none", "# define minerals Halite {",
                "#   site = >NaOH, 1e-5 mol/m2", "output-filename = CHESS.html", "report = HTML", "density = 1.1 kg/l",
                "piper-diagram of secondary-solution",
                "saturation-index = 2", "redox = enabled using HS[-], SO4[2-]",
                "electrostatics = constant-capacitance, capacitance = 2.5", "verbose = disabled"}) {
            // Each line must end with the line separator, so a line cannot match merely as the
            // start of a longer one.
            assertTrue(line + " missing from\n" + first, first.contains(line + System.lineSeparator()));
        }
        // Halite's define gives no mole weight and gains none
        assertFalse(first, first.contains("mole-weight = 1.0"));
        data.clear();
        // The written script is a fixed point: reading it again gives the same text.
        assertEquals(first, parse(first));
        // A commented-out define is read back as a disabled item.
        assertFalse(data.getDefine("Halite").enabled);
    }

    @Test
    public void diagramScriptPutsTheFirstTwoBringsOnTheAxes() throws IOException {
        String first = parse(String.join("\n",
            "diagram of Ca[2+], unpurified",
            "pH = 4",
            "bring pH to 10",
            "activity Cl[-] = 1e-6",
            "bring Cl[-] to 1e-2",
            "total Na[+] = 1 mmol/l",
            "water-stability-limits = transparent", ""));
        assertTrue(data.isModel(ChData.DIAGRAM));
        // The first bring sets the X axis and the second the Y axis, which keeps its target 1e-2
        // in to.
        assertEquals("pH", data.getAxisVariable(ChData.X_AXIS).getName());
        assertEquals("1e-2", data.getAxisVariable(ChData.Y_AXIS).to);
        // After the axes take their variables, a single species stays in the species list.
        assertEquals(1, data.getSpecies().size());
        assertTrue(first, first.contains("bring pH to 10"));
        data.clear();
        assertEquals(first, parse(first));
    }

    @Test
    public void badLinesAreSkippedAndTheRestIsRead() throws IOException {
        // Among the lines given, an unknown keyword, "m = 1", a species line without "=", a block
        // attribute without a value and a jchess block; only the Na[+] and K[+] lines give
        // species.
        parse("frobnicate = 3\nm = 1\ntotal Ca[2+] 1 mmol/l\ntotal Na[+] = 2 mmol/l\n"
            + "kinetics of Calcite {\n  rate\n  saturation-index = 2\n}\n"
            + "jchess {\n  jc-popup\n  title {\n  }\n}\ntotal K[+] = 1 mmol/l\n");
        assertEquals(2, data.getSpecies().size());
        assertEquals("Na[+]", data.getSpecies(0).getName());
        // a block's line without its value is skipped, and the block read to its end
        assertEquals("2", data.getKineticSpecies("Calcite").getOversat());
        // The jchess block is kept as the plot script.
        assertNotNull(data.jplotScript);
    }

    @Test
    public void itemsAreEqualByNameWhateverTheirKind() {
        ChSpecies ca = new ChSpecies(true, "total", "Ca[2+]", "1", "mmol/l");
        data.setSpecies(ca);
        ChBring b = new ChBring(true, -1, -1, "Ca[2+]", "5", "mmol/l");
        // A bring item takes its from value from the species of the same name, "1 mmol/l" here.
        data.setBringItem(b);
        assertEquals("1 mmol/l", b.from);
        data.setSpecies(new ChSpecies(true, "total", "Ca[2+]", "2", "mmol/l"));
        // A species of the same name replaces the old one instead of adding a second.
        assertEquals(1, data.getSpecies().size());
        // The bring item follows the replacing species' value.
        assertEquals("2 mmol/l", b.from);
        assertTrue(data.getBalItems().contains("Ca[2+]"));
    }
}
