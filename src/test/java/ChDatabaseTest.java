/*
 * Parses tdb/chess.tdb, a path taken from the working directory, and checks the static
 * ChDatabase.sp lists it fills: the lists' order, the sorted aqueous list, mole weights and fields
 * read from define blocks. It then clears and parses again to show the lists are rebuilt, not
 * added to. findContext is checked for full names, prefixes and no match.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * ChDatabase.parse reads the shipped database into its lists and works out the mole weights.
 */
public class ChDatabaseTest {

    @Test
    public void parseFillsTheListsAndMoleWeights() {
        ChDatabase db = new ChDatabase(new ChData(null));
        assertTrue(db.parse(new File("tdb/chess.tdb"), new JProgressBar()));
        assertEquals("[H2O, H[+], O2(aq), Na[+], K[+], Ca[2+], Mg[2+], Fe[3+], Cl[-], SO4[2-], HCO3[-]]",
                     list(ChDatabase.BASIS));
        assertEquals("[HS[-], SO4[2-]]", list(ChDatabase.REDOX_COUPLES));
        // basis and redox species join the sorted aqueous list
        assertEquals("CO2(aq)", ChDatabase.sp[ChDatabase.AQUEOUS].get(0).toString());
        // The 11 is the length of the basis list checked above.
        assertEquals(5 + 11 + 1, ChDatabase.sp[ChDatabase.AQUEOUS].size());
        assertEquals("[Goethite(c), Calcite, Gypsum]", list(ChDatabase.SP_SATIND));
        assertEquals("[Goethite(c)]", list(ChDatabase.SOLIDS));
        assertEquals("[>FeOH, >FeO[-], >FeOH2[+]]", list(ChDatabase.SITES));

        ChSpecies calcite = (ChSpecies) ChDatabase.sp[ChDatabase.MINERALS].get(0);
        // The mole weight is worked out as a number and stored as text, so it is compared with a
        // tolerance of 1e-3.
        assertEquals(100.087, Double.parseDouble(calcite.moleweight), 1e-3);
        assertEquals("2710.0", calcite.volweight);
        // Index 1 is the second logK point: value 1.33 at 60 degrees.
        assertEquals("1.33", calcite.logK.getX(1));
        assertEquals("60", calcite.logK.getY(1));
        ChSpecies h2o = (ChSpecies) ChDatabase.sp[ChDatabase.BASIS].get(0);
        assertEquals("18.0153", h2o.moleweight);
        ChSpecies goethite = (ChSpecies) ChDatabase.sp[ChDatabase.COLLOIDS].get(0);
        assertEquals("2.0e-5", goethite.sites.getY(0));
        assertEquals("mol/m2", goethite.sites.getZ(0));
        assertEquals("3", goethite.certif);

        // A second parse after clear must give the same lists, not doubled ones.
        db.clear();
        assertTrue(db.parse(new File("tdb/chess.tdb"), new JProgressBar()));
        assertEquals("[Goethite(c), Calcite, Gypsum]", list(ChDatabase.SP_SATIND));
        assertEquals(1, ChDatabase.sp[ChDatabase.SOLIDS].size());
    }

    private static String list(int index) {
        return new java.util.ArrayList(ChDatabase.sp[index]).toString();
    }

    @Test
    public void contextsAreFoundByNameOrPrefix() {
        assertEquals(4, ChDatabase.findContext("minerals"));
        // "mineral" is a prefix of "minerals" and finds the same context.
        assertEquals(4, ChDatabase.findContext("mineral"));
        assertEquals(6, ChDatabase.findContext("organic"));
        // -1 means no context matches.
        assertEquals(-1, ChDatabase.findContext("rocks"));
    }
}
