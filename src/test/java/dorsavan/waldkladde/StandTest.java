/*
 * Drives the stand screen end to end with the seed stands Am Hang (stand 1) and Eichenberg (stand
 * 2): opening a stand writes its projected Zustand rows, and the tests then check those figures, a
 * booked harvest, a recompute, deletion, a new inventory record, the status button and the stand
 * menu. zustand reads the rows straight from the database, so figures are checked apart from the
 * screen layout.
 */
package dorsavan.waldkladde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StandTest extends AppFlow {

    /**
     * Each call starts the app anew and goes through the stand list to the row naming the stand.
     */
    private BestandesActivity open(String name) throws Exception {
        DispTab tab = menu(start(), R.id.action_bestaende);
        return click(tab, R.id.listviewtab, row(tab, R.id.listviewtab, name));
    }

    /** Die Zustandszeilen eines Bestandes: Schicht, Art, Alt, Hoehe, G_ha, V_ha, Mix, iv_ha, Ekl, ... */
    private List<List<String>> zustand(String ort) {
        List<List<String>> out = new ArrayList<List<String>>();
        for (Values v : db().getTab("Zustand", 16, ort, "Inventurid")) {
            // Keeps columns 1 to 15 of each row, so the listed order starts at Schicht, and the
            // first entry getTab returns is skipped.
            out.add(v.listWerte.subList(1, 16));
        }
        return out.subList(1, out.size());
    }

    @Test
    public void openingAStandProjectsItFromTheYieldTables() throws Exception {
        BestandesActivity stand = open("Am Hang");
        assertEquals("Bestand:  Am Hang Abt. 1a Größe: 2.5 ha WET= Fi-Bu", text(stand, R.id.textView1));
        assertEquals("Fichten-Buchen-Mischbestand mit Buchenverjüngung", text(stand, R.id.textNotiz1));
        List<List<String>> z = zustand("1");
        // Three rows: spruce, beech and the layer-3 regeneration.
        assertEquals(3, z.size());
        for (List<String> fichteOderBuche : z.subList(0, 2)) {
            for (int col : new int[]{5, 7, 8, 14}) {       // V_ha, iv_ha, Ekl, D
                double value = Double.parseDouble(fichteOderBuche.get(col));
                // The row itself is the message, so a failing species shows at once.
                assertTrue(fichteOderBuche.toString(), value > 0 && !Double.isNaN(value));
            }
        }
        // Die Ertragsklasse ist die der Fichtentafel bei fortgeschriebenem Alter und Höhe
        List<String> fi = z.get(0);
        InputStream tafel = stand.getAssets().open("fichte.xml");
        double ekl = new BonitaetNachErtragstafel().getErtragstafelzeile(tafel, Integer.parseInt(fi.get(2)),
                Double.parseDouble(fi.get(3)), true).getEkl();
        // The tolerance of 0.051 admits a stored class off by up to about half a tenth.
        assertEquals(ekl, Double.parseDouble(fi.get(8)), 0.051);
        assertEquals("3", z.get(2).get(0));
        assertEquals("30", z.get(2).get(6));                 // Verjüngung: 30 % der Fläche

        assertEquals(4, rows(stand, R.id.listviewtab).size());
        assertEquals("Fi", rows(stand, R.id.listviewtab).get(1).get(1));
        assertEquals(3, rows(stand, R.id.listviewtab2).size());
        assertEquals(3, rows(stand, R.id.listviewtab3).size());
        // The button shows Pfgr from the stand's record printed as a Double, then the report link.
        assertEquals("ok. Pflegegrad = " + Double.valueOf(db().getTableValuebyId("Bestaende", "Pfgr", "1"))
                + "  >>WB-Bericht", ((Button) stand.findViewById(R.id.bestandwb)).getText().toString());
    }

    @Test
    public void aBookedHarvestLowersTheVolumeOfItsSpecies() throws Exception {
        BestandesActivity stand = open("Am Hang");
        double before = Double.parseDouble(zustand("1").get(0).get(5));
        EditData aktion = click(stand, R.id.listviewtab3, 0);
        assertEquals("Am Hang", aktion.spins[field(aktion, "Ort")].getSelectedItem());
        aktion.spins[field(aktion, "Art")].setSelection(4);   // ohne Baumart, Ei, Bu, BAh, Fi
        aktion.ets[field(aktion, "Datum")].setText("2024-05-02");
        aktion.ets[field(aktion, "EFm")].setText("40");
        // Saving leads to a new stand screen, which recomputes the Zustand rows read below.
        aktion.findViewById(R.id.editSave).performClick();
        BestandesActivity again = follow(aktion);
        // The species spinner is stored as code 511.
        assertEquals("511", db().getTableValuebyWhere("Aktionen", "Art", "Datum = '2024-05-02'"));
        double after = Double.parseDouble(zustand("1").get(0).get(5));
        // A cut of 40 must lower the spruce volume by over 30, and the action list grows from
        // three rows to four.
        assertTrue(before + " -> " + after, after < before - 30);
        assertEquals(4, rows(again, R.id.listviewtab3).size());
    }

    @Test
    public void recomputeFromTheMenuFollowsNewInventory() throws Exception {
        BestandesActivity stand = open("Am Hang");
        double before = Double.parseDouble(zustand("1").get(0).get(4));
        // The inventory changes behind the screen and shows in Zustand only after action_update;
        // column 4 is G_ha.
        db().updateFieldbyId("Inventur", "G_ha", "30.0", "1");
        stand.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        assertTrue(Double.parseDouble(zustand("1").get(0).get(4)) > before + 4);
    }

    @Test
    public void deletingAStandAsksFirst() throws Exception {
        BestandesActivity stand = open("Am Hang");
        stand.onOptionsItemSelected(new RoboMenuItem(R.id.action_bestanddelete));
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Stand 1 has three inventory records; the result carries one entry more.
        assertEquals(3, db().getIventur("Inventur", "1").size() - 1);
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the confirmed deletion has finished before the
        // tables are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (String table : new String[]{"Aktionen", "Todo", "Zustand", "Inventur"}) {
            // -9 is the value expected when no row matches, so no row of the stand remains in any
            // of these tables.
            assertEquals(table, "-9", db().getTableValuebyWhere(table, "_id", "Ort = 1"));
        }
        assertEquals(0, db().getDatasetbyid("Bestaende", 1).size());
        DispTab list = follow(stand);
        assertEquals("Bestaende", list.dbTabelle);
        // The list then holds the header and the one remaining stand.
        assertEquals(2, rows(list, R.id.listviewtab).size());
    }

    @Test
    public void zustandHeaderMakesANewInventoryRowForTheStand() throws Exception {
        BestandesActivity stand = open("Eichenberg");
        EditData edit = click(stand, R.id.listviewtab, 0);
        assertEquals("Inventur", edit.dbTabelle);
        // A new inventory record is prefilled from the stand: its place, main layer, species and a
        // date.
        assertEquals("Eichenberg", edit.spins[field(edit, "Ort")].getSelectedItem());
        assertEquals("Hauptbestand", edit.spins[field(edit, "Schicht")].getSelectedItem());
        assertEquals("Bu", edit.spins[field(edit, "Art")].getSelectedItem());
        assertEquals("2022-05-15", edit.ets[field(edit, "Datum")].getText().toString());
        edit.ets[field(edit, "Alt")].setText("60");
        edit.ets[field(edit, "Hoehe")].setText("18");
        edit.ets[field(edit, "G_ha")].setText("4");
        edit.findViewById(R.id.editSave).performClick();
        // Stored as codes: Eichenberg as 2, Hauptbestand as 1 and Bu as 211, in a new record with
        // id 7.
        assertEquals("[7, 2, 1, 211, 60, 18, 4, 2022-05-15]", db().getDatasetbyid("Inventur", 7).toString());
        follow(edit);
        // Returning to the stand recomputes, so stand 2 now has four Zustand rows.
        assertEquals(4, zustand("2").size());
    }

    @Test
    public void statusButtonFollowsStockingRegenerationAndRest() throws Exception {
        assertEquals("DfEmpfehlung: Hiebsruhe   >>WB-Bericht", status(open("Eichenberg")));

        // Basal area 6 on record 1 makes Am Hang understocked; with regeneration present the
        // button turns light blue.
        db().updateFieldbyId("Inventur", "G_ha", "6.0", "1");
        BestandesActivity licht = open("Am Hang");
        assertEquals("Unterbestockt. Verjüngung vorhanden  >>WB-Bericht", status(licht));
        assertEquals(0xFF89E3FA, ((ColorDrawable) licht.findViewById(R.id.bestandwb).getBackground()).getColor());

        // Lowering record 3 to 3.0 as well turns the advice to planting.
        db().updateFieldbyId("Inventur", "G_ha", "3.0", "3");
        assertEquals("Unterbestockt. Pflanzung empfohlen  >>WB-Bericht", status(open("Am Hang")));
    }

    @Test
    public void menuOfTheStand() throws Exception {
        BestandesActivity stand = open("Eichenberg");
        EditData meta = menu(stand, R.id.action_bestandmeta);
        assertEquals("Bestaende", meta.dbTabelle);
        // ets[1] shows the stand's name.
        assertEquals("Eichenberg", meta.ets[1].getText().toString());
        assertTrue(menu(stand, R.id.action_hilfe) instanceof WebviewActivity);
        DispTab list = menu(stand, android.R.id.home);
        assertEquals("Bestaende", list.dbTabelle);

        assertFalse(db().getTableValuebyWhere("Waldbau", "_id", "Ort = 2").equals("-9"));
        // Resets the stand's Waldbau rows without starting any activity.
        stand.onOptionsItemSelected(new RoboMenuItem(R.id.action_zbreset));
        assertEquals("-9", db().getTableValuebyWhere("Waldbau", "_id", "Ort = 2"));
        assertNull(shadowOf(stand).getNextStartedActivity());
    }

    private static String status(BestandesActivity stand) {
        return ((Button) stand.findViewById(R.id.bestandwb)).getText().toString();
    }
}
