/*
 * Covers the generic table and edit screens: every table behind the main menu lists its records,
 * stand rows are coloured by Pfgr, and edit screens create, change, refuse, delete and convert
 * records. Tests navigate from a fresh start through AppFlow and compare the screens with what
 * DBHelper reads from the same file. Row 0 of a table list is its header; clicking it opens a new
 * record with prefilled fields, and a later row opens that record.
 */
package dorsavan.waldkladde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TablesTest extends AppFlow {

    @Test
    public void everyTableOfTheMenuShowsHeaderAndRows() throws Exception {
        MainActivity main = start();
        int[] items = {R.id.action_bestaende, R.id.action_baumarten, R.id.action_gruppen, R.id.action_rfaktoren,
                R.id.action_aktionen, R.id.action_todo, R.id.action_inventur};
        // Parallel to items: each menu entry must open the table at the same index.
        String[] tables = {"Bestaende", "Baumarten", "Gruppen", "Zuwachsreduktion", "Aktionen", "Todo", "Inventur"};
        for (int i = 0; i < items.length; i++) {
            DispTab tab = menu(main, items[i]);
            List<List<String>> rows = rows(tab, R.id.listviewtab);
            // One header row plus one row per record.
            assertEquals(tables[i], db().getnumberofrows(tables[i]) + 1, rows.size());
            // The header shows the column names from index 1 on, column 0 being left out.
            assertEquals(db().getDataHeader(tables[i]).get(1), rows.get(0).get(0));
        }
    }

    @Test
    public void standRowsAreColouredByPfgr() throws Exception {
        // Starting first creates the database file that the updates below change; the second start
        // then shows the new colours.
        start();
        db().updateFieldbyId("Bestaende", "Pfgr", "1.2", "1");
        db().updateFieldbyId("Bestaende", "Pfgr", "0.7", "2");
        DispTab tab = menu(start(), R.id.action_bestaende);
        assertEquals(0xFFFFCDD2, colour(tab, row(tab, R.id.listviewtab, "Am Hang")));
        assertEquals(0xFF89E3FA, colour(tab, row(tab, R.id.listviewtab, "Eichenberg")));
        // The header row has no background, which colour reports as 0.
        assertEquals(0, colour(tab, 0));
    }

    @Test
    public void headerRowMakesANewRecordWithPrefills() throws Exception {
        DispTab todo = menu(start(), R.id.action_todo);
        EditData edit = click(todo, R.id.listviewtab, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), edit.ets[field(edit, "Datum")].getText().toString());
        assertEquals("sonstige", edit.spins[field(edit, "KSt")].getSelectedItem());
        assertEquals("Am Hang", edit.spins[field(edit, "Ort")].getSelectedItem());
        edit.spins[field(edit, "Art")].setSelection(position(edit, "Art", "Fi"));
        // The decimal comma in 12,5 is accepted and stored as 12.5.
        edit.ets[field(edit, "VFm")].setText("12,5");
        edit.ets[field(edit, "Datum")].performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 2 is March; idling the looper lets the chosen
        // date reach the field.
        picker.updateDate(2027, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-03-05", edit.ets[field(edit, "Datum")].getText().toString());
        edit.findViewById(R.id.editSave).performClick();

        assertEquals("Datensatz hinzugefügt", ShadowToast.getTextOfLatestToast());
        assertEquals(4, db().getnumberofrows("Todo"));
        // New id 4 after three records; sonstige is stored as 0, Am Hang as 1 and Fi as 511.
        assertEquals("[4, 2027-03-05, 0, 1, 511, 12.5, ]", db().getDatasetbyid("Todo", 4).toString());
        assertTrue(follow(edit) instanceof DispTab);
    }

    @Test
    public void rowOpensTheRecordAndSavingChangesIt() throws Exception {
        DispTab aktionen = menu(start(), R.id.action_aktionen);
        EditData edit = click(aktionen, R.id.listviewtab, row(aktionen, R.id.listviewtab, "2025-11-10"));
        assertEquals("Zielstärkennutzung", edit.spins[field(edit, "KSt")].getSelectedItem());
        assertEquals("Ei", edit.spins[field(edit, "Art")].getSelectedItem());
        // Eine Baumart, die es nicht mehr gibt: die Auswahl steht auf der ersten Zeile
        db().deleteDatasetById("Baumarten", Integer.parseInt(db().getTableValuebyWhere("Baumarten", "_id", "code = 211")));
        DispTab todos = menu(start(), R.id.action_todo);
        EditData todo = click(todos, R.id.listviewtab, row(todos, R.id.listviewtab, "2027-10-01"));
        assertEquals("ohne Baumart", todo.spins[field(todo, "Art")].getSelectedItem());
        // edit is still the Aktion screen opened above, so its save writes record 5 with Euro
        // changed and KSt kept as code 6.
        edit.ets[field(edit, "Euro")].setText("4100");
        edit.findViewById(R.id.editSave).performClick();
        assertEquals("4100", db().getTableValuebyId("Aktionen", "Euro", "5"));
        assertEquals("6", db().getTableValuebyId("Aktionen", "KSt", "5"));
    }

    @Test
    public void aNonNumberInANumberFieldIsRefused() throws Exception {
        DispTab inventur = menu(start(), R.id.action_inventur);
        EditData edit = click(inventur, R.id.listviewtab, 1);
        // Id of the opened record, to check its stored Alt afterwards.
        String id = edit.dataset.get(0);
        edit.ets[field(edit, "Alt")].setText("alt");
        edit.findViewById(R.id.editSave).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fehleingabe: Datensatz 4"));
        assertTrue(db().getTableValuebyId("Inventur", "Alt", id).matches("\\d+"));
        // The refused save leaves the screen open.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void settingsEditRowOne() throws Exception {
        EditData edit = menu(start(), R.id.action_einstellungen);
        // The settings entry opens Einstellungen directly; the column Datum is labelled
        // DatumInventur.
        assertEquals("DatumInventur", edit.tvs[field(edit, "Datum")].getText().toString());
        edit.ets[field(edit, "Anrede")].setText("Servus");
        edit.ets[field(edit, "Zeitraum")].setText("8");
        edit.findViewById(R.id.editSave).performClick();
        assertEquals("Servus", db().getTableValues("Anrede", "Einstellungen"));
        assertEquals("8", db().getTableValues("Zeitraum", "Einstellungen"));
    }

    @Test
    public void todoSavedAsAktion() throws Exception {
        DispTab todo = menu(start(), R.id.action_todo);
        EditData edit = click(todo, R.id.listviewtab, row(todo, R.id.listviewtab, "2027-02-15"));
        edit.findViewById(R.id.editSaveAsAktion).performClick();

        assertEquals(2, db().getnumberofrows("Todo"));
        assertEquals("[6, 2027-02-15, 1, 1, 511, 32, , Fichte durchforsten]", db().getDatasetbyid("Aktionen", 6).toString());
        DispTab back = follow(edit);
        assertEquals("Aktionen", back.dbTabelle);
    }

    @Test
    public void emptiedTableGetsItsFirstRecordAgain() throws Exception {
        MainActivity main = start();
        DispTab todos = menu(main, R.id.action_todo);
        EditData first = click(todos, R.id.listviewtab, row(todos, R.id.listviewtab, "2027-02-15"));
        first.findViewById(R.id.editDel).performClick();
        first.findViewById(R.id.editSave).performClick();          // Datensatz 1 gibt es nicht mehr
        assertEquals("Fehleingabe: kein Datensatz", ShadowToast.getTextOfLatestToast());
        // Deletes the two remaining records, each time through row 1, counting down to none.
        for (int n = 2; n > 0; n--) {
            EditData edit = click(menu(main, R.id.action_todo), R.id.listviewtab, 1);
            edit.findViewById(R.id.editDel).performClick();
            assertEquals("Datensatz gelöscht", ShadowToast.getTextOfLatestToast());
            assertEquals(n - 1, db().getnumberofrows("Todo"));
        }
        // On the empty table the header row still opens a new-record form, and saving it makes the
        // only record.
        EditData edit = click(menu(main, R.id.action_todo), R.id.listviewtab, 0);
        edit.ets[field(edit, "VFm")].setText("5");
        edit.findViewById(R.id.editSave).performClick();
        assertEquals(1, db().getnumberofrows("Todo"));
        assertEquals("5", db().getTableValues("VFm", "Todo"));
    }

    /**
     * Finds the spinner entry equal to text, failing the test if there is none.
     */
    private static int position(EditData edit, String feld, String text) {
        for (int i = 0; i < edit.spins[field(edit, feld)].getCount(); i++) {
            if (edit.spins[field(edit, feld)].getItemAtPosition(i).equals(text)) return i;
        }
        throw new AssertionError(text);
    }

    /**
     * Reads the first cell's background; with none it returns 0.
     */
    private static int colour(DispTab tab, int position) {
        ListView list = tab.findViewById(R.id.listviewtab);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ColorDrawable background = (ColorDrawable) row.getChildAt(0).getBackground();
        return background == null ? 0 : background.getColor();
    }
}
