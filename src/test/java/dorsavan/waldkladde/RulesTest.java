/*
 * Checks the calculations directly, without screens: yield-table lookups in the fichte.xml asset
 * by height and by yield class, stand rows derived from a table, stocking shares and harvest
 * suggestions of Bestand, day differences, and the conversion between yield class and height at
 * age 100. Every lookup opens a fresh asset stream because BonitaetNachErtragstafel closes the
 * stream it reads.
 */
package dorsavan.waldkladde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

public class RulesTest extends AppFlow {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BonitaetNachErtragstafel ert = new BonitaetNachErtragstafel();

    private InputStream fichte() throws Exception {
        return context.getAssets().open("fichte.xml");
    }

    @Test
    public void classingByHeightAndBackByEklAgree() throws Exception {
        for (int alter : new int[]{50, 55}) {
            Ertragstafelzeile z = ert.getErtragstafelzeile(fichte(), alter, 22.0, true);
            assertTrue(z.getEkl() > 2 && z.getEkl() < 3);
            // Feeding the fractional class back must return 22 m and the same volume, since both
            // lookups mix the same two class rows with the same weight.
            assertEquals(22.0, ert.getErtragstafelzeileByEkl(fichte(), alter, z.getEkl(), true).h100, 1e-9);
            assertEquals(z.getVha(), ert.getErtragstafelzeileByEkl(fichte(), alter, z.getEkl(), true).getVha(), 1e-9);
        }
        // zwischen den Altern linear: Ekl 1, Alter 45 liegt mitten zwischen 40 (21.4 m) und 50 (25.4 m)
        assertEquals(23.4, ert.getErtragstafelzeileByEkl(fichte(), 45, 1.0, true).h100, 1e-9);
        // ausserhalb der Tafel gilt der Rand
        assertEquals(1.0, ert.getErtragstafelzeile(fichte(), 50, 40.0, true).getEkl(), 1e-9);
        // 2 m is below every class at age 50, so the loop runs out and the last class, 4, comes
        // back unmixed.
        assertEquals(4.0, ert.getErtragstafelzeile(fichte(), 50, 2.0, true).getEkl(), 1e-9);
        // Age 200 lies past the last row of class 1, so that row's 37.5 m is used unchanged.
        assertEquals(37.5, ert.getErtragstafelzeileByEkl(fichte(), 200, 1.0, true).h100, 1e-9);
    }

    @Test
    public void ohChoosesTopOrMeanHeight() throws Exception {
        assertEquals(25.4, ert.getErtragstafelzeileByEkl(fichte(), 50, 1.0, true).h100, 1e-9);
        assertEquals(22.9, ert.getErtragstafelzeileByEkl(fichte(), 50, 1.0, false).h100, 1e-9);
        assertEquals(1.0, ert.getErtragstafelzeile(fichte(), 50, 22.9, false).getEkl(), 1e-9);
        // Read as top height, 22.9 m lies below class 1's 25.4 m, so it classes lower.
        assertTrue(ert.getErtragstafelzeile(fichte(), 50, 22.9, true).getEkl() > 1.5);
    }

    @Test
    public void standRowScalesTableVolumeByBasalArea() throws Exception {
        Tafel fi = new Tafel("Fichte", 511, "Fichte.xml", true, 0.9);
        Bestandeszeile z = new Bestandeszeile(context, 1, fi, 50, 25.4, 21.5, 7);
        // 25.4 m at age 50 is exactly class 1, so the table row t is what the stand row must be
        // scaled from.
        Ertragstafelzeile t = ert.getErtragstafelzeileByEkl(fichte(), 50, 1.0, true);
        assertEquals(1.0, z.ekl, 1e-9);
        assertEquals(t.getVha() / 2, z.vha, 1e-9);             // 21.5 ist die halbe Tafelgrundfläche
        assertEquals(ert.getErtragstafelzeileByEkl(fichte(), 51, 1.0, true).h100, z.ih, 1e-9);
        assertEquals(0, new Bestandeszeile(context, 3, fi, 5, 1.0, 30, 8).vha, 0);
    }

    @Test
    public void anteilflaechenAndStocking() {
        Bestand b = new Bestand();
        b.bz[0] = zeile(1, 20, 40, 300, 1.0);
        b.bz[1] = zeile(1, 10, 40, 150, 1.0);
        b.bz[2] = zeile(3, 30, 0, 0, 1.0);
        b.bz[0].iv = 12;
        b.nbz = 3;
        b.calcAnteilfl();
        // Both main-layer rows share a table basal area of 40, so stocking is (20 + 10) / 40 =
        // 0.75 and their mix shares are 20/30 and 10/30.
        assertEquals(0.75, b.bz[0].bgrad, 1e-9);
        assertEquals(2 / 3.0, b.bz[0].mixpro, 1e-9);
        assertEquals(1 / 3.0, b.bz[1].mixpro, 1e-9);
        // iv is scaled by the mix: 12 × 2/3 = 8.
        assertEquals(8, b.bz[0].iv, 1e-9);
        assertEquals(0.3, b.bz[2].mixpro, 1e-9);
        assertEquals(0.75, b.bgrad, 1e-9);
        b.bz[0].zbgrad = 0.5;
        b.calcAnteilfl();
        assertEquals(1.25, b.bgrad, 1e-9);
    }

    @Test
    public void nutzEmpfehlungLowersTowardsTargetStocking() {
        Bestand b = new Bestand();
        b.bz[0] = zeile(1, 40, 40, 300, 1.0);
        b.bz[0].zbgrad = 0.8;
        b.nbz = 1;
        b.calcNutzEmpfehlung();
        // From stocking 1.0 to the target 0.8 a fifth of the 300 goes: 60.
        assertEquals(60, b.bz[0].nutzempf, 1e-9);
        // höchstens 0.3 Bestockungsgrad auf einmal
        b.bz[0] = zeile(1, 56, 40, 300, 1.4);
        b.bz[0].zbgrad = 0.8;
        b.calcNutzEmpfehlung();
        // Here only 0.3 may go, so the target becomes 1.1 instead of 0.8 and the cut is 300 − 300
        // × 1.1 / 1.4, about 64.3; the 1.4 appears as 56 / 40.
        assertEquals(300 - 300 * 40 * 1.1 / 56, b.bz[0].nutzempf, 1e-9);
        // Überhalt: höchstens 30 % seiner vollbestockten Masse
        b.bz[0] = zeile(0, 20, 40, 200, 1.0);
        b.calcNutzEmpfehlung();
        // Layer 0 at 20 of 40 is half stocked, so its full volume is 400 and 30 % of it is 120.
        assertEquals(0.3 * 400, b.bz[0].nutzempf, 1e-9);
    }

    @Test
    public void nutzEmpfehlung2ComparesWithTheTableAhead() {
        Tafel fi = new Tafel("Fichte", 511, "Fichte.xml", true, 0.9);
        Bestand b = new Bestand(context);
        b.addZeile(1, fi, 50, 25.4, 60.0, 1);
        b.addZeile(1, fi, 50, 25.4, 20.0, 2);
        b.calcNutzEmpfehlung2(5);
        Bestandeszeile voll = new Bestandeszeile(context, 1, fi, 55, b.bz[0].getH100byEKL(context, fi, 1.0, 55), b.bz[0].ghataf, 3);
        // The cut is the first row's volume grown five years at iv, minus the table volume of a
        // fully stocked class-1 stand at 55.
        assertEquals(b.bz[0].vha + 5 * b.bz[0].iv - voll.vha, b.bz[0].nutzempf, 1e-9);
        assertTrue(b.bz[0].nutzempf > 0);
        assertEquals(0, b.bz[1].nutzempf, 0);
    }

    @Test
    public void datumDifferenzCountsDays() {
        DatumDifferenz d = new DatumDifferenz();
        // Both spans end two days later, the first across February 29 of 2024; a later start date
        // counts negative.
        assertEquals(2, d.getTage("2024-02-28", "2024-03-01"));
        assertEquals(2, d.getTage("2024-03-30", "2024-04-01"));
        assertEquals(-365, d.getTage("2023-01-10", "2022-01-10"));
    }

    @Test
    public void eklAndAbsoluteHeightAtHundred() {
        EklToAbsHAlter100 e = new EklToAbsHAlter100();
        assertEquals(32.45, e.getAbsHAge100(211, 1.0), 1e-9);
        assertEquals(1.0, e.getEkl(211, 32.45), 1e-9);
        assertEquals(e.getAbsHAge100(111, 2.0), e.getAbsHAge100(112, 2.0), 0);
        assertEquals(35.04, e.getAbsHAge100(511, 1.0), 1e-9);
        // The unknown code 999 yields the fixed values -90 for the height and -9 for the class.
        assertEquals(-90, e.getAbsHAge100(999, 2.0), 0);
        assertEquals(-9, e.getEkl(999, 30.0), 0);
    }

    @Test
    public void helperOnAFreshInstanceAndWithEmptyColumns() {
        // start() first so the helper works on the database of a fresh install.
        start();
        assertEquals(0.83, db().getZuwachsreduktion("111", "0.3"), 0);
        db().updateFieldbyId("Todo", "VFm", null, "2");
        assertEquals("  2027-04-01           0           1           0            ", db().getTable("Todo").get(1));
    }

    /**
     * Builds a bare row with mix 1 and only the given inputs set.
     */
    private static Bestandeszeile zeile(int schicht, double gha, double ghataf, double vha, double bgrad) {
        Bestandeszeile z = new Bestandeszeile();
        z.schicht = schicht; z.gha = gha; z.ghataf = ghataf; z.vha = vha; z.bgrad = bgrad; z.mixpro = 1;
        return z;
    }
}
