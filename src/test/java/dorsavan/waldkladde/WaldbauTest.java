/*
 * Robolectric tests drive the silviculture questionnaire from the stand list to its report,
 * checking both the database rows it writes and the HTML the report loads. abfrage opens a stand's
 * questionnaire, and answer steps through the remaining questions and returns the single report
 * that follows. Tests that edit tables do so after start() and before opening the questionnaire,
 * so the questions and the report use the changed data.
 */
package dorsavan.waldkladde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class WaldbauTest extends AppFlow {

    /**
     * Opens the stand list from the menu, clicks the row showing the given stand name, presses the
     * silviculture button and returns the activity that click started.
     */
    private AbfrageActivity abfrage(String stand) throws Exception {
        DispTab tab = menu(start(), R.id.action_bestaende);
        BestandesActivity b = click(tab, R.id.listviewtab, row(tab, R.id.listviewtab, stand));
        b.findViewById(R.id.bestandwb).performClick();
        return follow(b);
    }

    /** Gibt die Antworten der Reihe nach ein und liefert den Bericht, der danach genau einmal öffnet. */
    private ReportActivity answer(AbfrageActivity a, String... answers) throws Exception {
        for (String antwort : answers) {
            // Before each click no activity may have started yet, so a report opening early fails
            // the test.
            assertNull(shadowOf(a).peekNextStartedActivity());
            // A null answer leaves the prefilled value in the field.
            if (antwort != null) ((EditText) a.findViewById(R.id.abfrageantwort1)).setText(antwort);
            a.findViewById(R.id.abfrageweiter).performClick();
        }
        ReportActivity report = follow(a);
        // Once the report is taken, nothing else may be queued, so the report opens only once.
        assertNull(shadowOf(a).getNextStartedActivity());
        return report;
    }

    /**
     * The report markup is whatever was last loaded into the webview with a base URL.
     */
    private static String html(ReportActivity r) {
        return shadowOf(r.webview).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void questionnaireThroughAllStagesToTheReport() throws Exception {
        AbfrageActivity a = abfrage("Am Hang");
        assertTrue(text(a, R.id.textabfrage1).contains("klicken Sie bitte das Auswahlkästchen an"));
        ((CheckBox) a.findViewById(R.id.abfragejanein)).setChecked(true);
        a.findViewById(R.id.abfrageweiter).performClick();                 // Rückegassen alle 20 m
        // The skid-trail answer is stored on the Bestaende row with id 1, the stand opened above.
        assertEquals("[1, 20]", Arrays.asList(db().getTableValuebyId("Bestaende", "RgDa", "1"),
                db().getTableValuebyId("Bestaende", "RgDist", "1")).toString());

        assertTrue(text(a, R.id.textabfrage1).contains("Baumart Fichte"));
        // Fichte comes prefilled with 45, the value the Z-tree formula below compares against.
        assertEquals("45", ((EditText) a.findViewById(R.id.abfrageantwort1)).getText().toString());
        ((EditText) a.findViewById(R.id.abfrageantwort1)).setText("50");
        a.findViewById(R.id.abfrageweiter).performClick();
        assertTrue(text(a, R.id.textabfrage1).contains("Baumart Buche"));
        ((EditText) a.findViewById(R.id.abfrageantwort1)).setText("keine");
        a.findViewById(R.id.abfrageweiter).performClick();
        // A non-numeric answer shows the toast but the stage still ends: Buche gets -9 and the
        // next stage begins.
        assertEquals("Fehlerhafte Dateneingabe", ShadowToast.getTextOfLatestToast());
        assertEquals("50", db().getTableValuebyWhere("Waldbau", "ZStaerke", "Inventurid = 1"));
        assertEquals("-9", db().getTableValuebyWhere("Waldbau", "ZStaerke", "Inventurid = 2"));

        // Z-Bäume: Fichte mit Zielstärke 50 statt 45, nach Mischungsanteil; Buche ohne Zielstärke: ZBZahl
        double mixFi = Double.parseDouble(db().getTableValuebyWhere("Zustand", "Mix", "Inventurid = 1"));
        assertTrue(text(a, R.id.textabfrage1).contains("Baumart Fichte"));
        // Expected count is (45/50)² · 200 · Mix/100, rounded; with Mix 60 that is 0.81 · 200 ·
        // 0.6 = 97.2, shown as 97.
        assertEquals(String.valueOf(Math.round(Math.pow(45 / 50.0, 2) * 200 * mixFi / 100)),
                ((EditText) a.findViewById(R.id.abfrageantwort1)).getText().toString());
        a.findViewById(R.id.abfrageweiter).performClick();
        assertTrue(text(a, R.id.textabfrage1).contains("Baumart Buche"));
        // Without a target diameter, Buche gets 100.
        assertEquals("100", ((EditText) a.findViewById(R.id.abfrageantwort1)).getText().toString());
        ReportActivity report = answer(a, "80");
        assertEquals("80", db().getTableValuebyWhere("Waldbau", "ZbZahl", "Inventurid = 2"));
        // ZbDa 0 means the Z-trees are not yet marked; compare the value 1 for Eichenberg below.
        assertEquals("0", db().getTableValuebyWhere("Waldbau", "ZbDa", "Inventurid = 2"));
        assertTrue(html(report).contains("<td align=\"right\" >Fi</td>"));
        assertTrue(html(report).contains("Z-Bäume von der Baumart Bu"));

        // Home from the report returns to the stand with id 1 selected and starts nothing else.
        BestandesActivity back = menu(report, android.R.id.home);
        assertEquals("1", back.dataselected);
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void reportOpensOnceWhenTheZTreesAreAlreadyMarked() throws Exception {
        // Eichenberg hat eine Aktion "Z-Bäume freistellen": nach der Zielstärke endet die Abfrage
        AbfrageActivity a = abfrage("Eichenberg");
        // "0" answers the skid-trail question and "70" the target diameter; answer checks that the
        // report opens only after the second one.
        ReportActivity report = answer(a, "0", "70");
        assertEquals("1", db().getTableValuebyWhere("Waldbau", "ZbDa", "Inventurid = 4"));
        assertTrue(html(report).contains("Bestand:  Eichenberg"));
    }

    @Test
    public void reportNamesTheLatestStrongIntervention() throws Exception {
        start();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -20);
        // neu lies 20 days back, alt 320 days back.
        String neu = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -300);
        String alt = f.format(c.getTime());
        for (String datum : new String[]{alt, neu}) {
            // The two actions differ only in their date, so the report must pick the newer one by
            // date.
            db().insertDataset("Aktionen", Arrays.asList("", datum, "1", "2", "111", "50", "0", "Eingriff"),
                    db().getDataHeader("Aktionen"));
        }
        String html = html(answer(abfrage("Eichenberg"), "0", "70"));
        assertTrue(html, html.contains("Der letzte stärkere Eingriff wurde am " + neu + " gebucht."));
        assertTrue(html.contains("Nutzen Sie im Überhalt:"));
        assertTrue(html.contains("Setzen Sie die Zielstärkennutzung fort. Nutzen Sie Ei = "));
    }

    @Test
    public void reportRecommendsThinningAnOverstockedStand() throws Exception {
        start();
        // Raising the basal area of row 1 to 50 pushes the summed NutzEmpf of rows 1 and 2 above
        // 20.
        db().updateFieldbyId("Inventur", "G_ha", "50.0", "1");
        String html = html(answer(abfrage("Am Hang"), "0", null, null, null, null));
        double potential = 0;
        for (String inventurid : new String[]{"1", "2"}) {
            potential += Double.parseDouble(db().getTableValuebyWhere("Zustand", "NutzEmpf", "Inventurid = " + inventurid));
        }
        assertTrue(potential > 20);
        // The report shows the sum cut to an integer, so 23.7 would appear as 23.
        assertTrue(html, html.contains("sollten den Hauptbestand durchforsten und etwa " + (int) potential + " Vfm/ha entnehmen."));
    }

    @Test
    public void questionnaireSkipsUnselectedAndAnsweredRows() throws Exception {
        start();
        db().updateFieldbyId("Inventur", "Schicht", "0", "1");    // Fichte als Überhalt vorn
        db().updateFieldbyId("Inventur", "Schicht", "1", "3");    // junge Buche zuletzt im Hauptbestand
        AbfrageActivity a = abfrage("Am Hang");
        // Setting row 3's target diameter after the questionnaire opened marks it as answered, so
        // that question is skipped.
        db().updateFieldbyId("Waldbau", "ZStaerke", "50", db().getTableValuebyWhere("Waldbau", "_id", "Inventurid = 3"));
        a.findViewById(R.id.abfrageweiter).performClick();
        assertTrue(text(a, R.id.textabfrage1).contains("Zielstärke streben Sie für die Baumart Buche"));
        // "60" goes to row 2's target diameter; the last answer, "90", becomes row 3's Z-tree
        // count.
        answer(a, "60", "80", "90");
        assertEquals("60", db().getTableValuebyWhere("Waldbau", "ZStaerke", "Inventurid = 2"));
        assertEquals("90", db().getTableValuebyWhere("Waldbau", "ZbZahl", "Inventurid = 3"));
    }

    @Test
    public void skidTrailsTakeEachRowsOwnShare() throws Exception {
        start();
        db().updateFieldbyId("Inventur", "Hoehe", "18.0", "1");
        db().updateFieldbyId("Inventur", "Hoehe", "17.0", "2");
        db().updateFieldbyId("Inventur", "G_ha", "70.0", "1");
        db().updateFieldbyId("Inventur", "G_ha", "60.0", "2");
        // After the skid-trail answer, every question keeps its prefilled value.
        String html = html(answer(abfrage("Am Hang"), null, null, null, null, null));   // Gassen alle 20 m
        assertTrue(html, html.contains("Sie sollten Rückgassen im Abstand von 20m anlegen."));
        String[] namen = {"Fi", "Bu"};
        for (int i = 0; i < 2; i++) {
            String where = "Inventurid = " + (i + 1);
            double rest = Double.parseDouble(db().getTableValuebyWhere("Zustand", "NutzEmpf", where))
                    - Double.parseDouble(db().getTableValuebyWhere("Zustand", "V_ha", where)) * 4 / 24;
            assertTrue(rest > 0);
            // Locale.US gives a dot decimal with one place, so 30.0 is matched as written in the
            // report.
            assertTrue(html, html.contains(" " + namen[i] + " ca. " + String.format(java.util.Locale.US, "%.1f", rest) + " VFm/ha"));
        }
    }
}
