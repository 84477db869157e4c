/*
 * Checks the main screen end to end: the first and later starts with the database file, the
 * overview lists, help, export into the shared Documents collection and import from a picked
 * document. Tests act through MainActivity and read the database file directly to compare values
 * or bytes. Import ends the process, so that test installs a SecurityManager that turns exit into
 * an exception, and the manager captured when the instance is made is restored after every test.
 */
package dorsavan.waldkladde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivityTest extends AppFlow {

    private final SecurityManager before = System.getSecurityManager();

    @After
    public void restoreExit() {
        System.setSecurityManager(before);
    }

    @Test
    public void firstStartCopiesSeedAndShowsOverview() {
        MainActivity main = start();
        assertTrue(dbFile().exists());
        assertEquals("Guten Tag, wählen Sie eine der Möglichkeiten im Menu aus", text(main, R.id.anrede));
        // Today's date in day-month-year form is part of the heading, so the expectation is built
        // from the same clock.
        assertEquals("Betriebsübersicht " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(main, R.id.Zeile2));
        // Einnahmen und Ausgaben sind die Summen der Aktionen des Beispielwalds
        assertEquals("[Einnahmen, 5200€, Ausgaben, 1270€]", rows(main, R.id.listUber1).get(0).toString());
    }

    @Test
    public void laterStartKeepsTheDatabase() throws Exception {
        // Die Datenbank einer früheren Version im Cache wird übernommen
        File alt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "waldkladde.sqlite");
        // Puts a copy of the bundled database in the cache and changes its greeting, so Moin, can
        // only come from that copy.
        MainActivity.copyFileFromAssets(RuntimeEnvironment.getApplication(), "waldkladde.sqlite", alt);
        new DBHelper(alt).updateField("Einstellungen", "Anrede", "Moin,");
        assertTrue(text(start(), R.id.anrede).startsWith("Moin,"));
        // Das System darf den Cache jederzeit leeren
        for (File f : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) f.delete();
        // After the cache is emptied the greeting must survive, so the first start must have kept
        // the data outside the cache.
        assertTrue(text(start(), R.id.anrede).startsWith("Moin,"));
    }

    @Test
    public void overviewListsSpeciesOfProjectedStands() throws Exception {
        MainActivity main = start();
        // Row 1 is the first stand after the header; opening it projects that stand, and a new
        // start then shows the refreshed overview.
        click(menu(main, R.id.action_bestaende), R.id.listviewtab, 1);
        List<List<String>> b = rows(start(), R.id.listUber2);
        assertEquals("Art", b.get(0).get(0));
        double vorratFi = 0;
        // Expected spruce volume: column 6 of stand 1's Zustand rows with species code 511, summed
        // and multiplied by 2.5, the area in hectares the stand's heading shows.
        for (Values z : db().getTab("Zustand", 7, "1", "")) {
            if (z.listWerte.get(2).equals("511")) vorratFi += Double.parseDouble(z.listWerte.get(6)) * 2.5;
        }
        boolean found = false;
        for (List<String> row : b) {
            if (row.get(0).equals("Fi")) {
                found = true;
                // The cell shows a whole number, hence the rounding.
                assertEquals(Math.round(vorratFi), Double.parseDouble(row.get(2)), 0.001);
            }
        }
        assertTrue(found);
    }

    @Test
    public void helpOpensThePage() throws Exception {
        WebviewActivity hilfe = menu(start(), R.id.action_hilfe);
        WebView web = hilfe.findViewById(R.id.webviewHilfe);
        // Checks both the loaded URL and that the asset itself exists and mentions WB-Bericht.
        assertEquals("file:///android_asset/hilfe.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = hilfe.getAssets().open("hilfe.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("WB-Bericht"));
        }
    }

    @Test
    public void exportWritesACopyIntoDocuments() throws Exception {
        MainActivity main = start();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // The copy is named with today's date ahead of waldkladde.sqlite and is looked up by that
        // display name in MediaStore's external files collection.
        String name = new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "waldkladde.sqlite";
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor c = main.getContentResolver().query(files, new String[]{"_id", "relative_path"},
                "_display_name = ?", new String[]{name}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Documents/dorsavan/", c.getString(1));
            try (InputStream in = main.getContentResolver().openInputStream(ContentUris.withAppendedId(files, c.getLong(0)))) {
                assertArrayEquals(Files.readAllBytes(dbFile().toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void importReplacesTheDatabaseAndEnds() throws Exception {
        MainActivity main = start();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_import));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The import starts a chooser whose wrapped EXTRA_INTENT must be a GET_CONTENT request;
        // results are delivered against the chooser intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Ein Lesefehler meldet sich und lässt die Datenbank, wie sie war
        byte[] vorher = Files.readAllBytes(dbFile().toPath());
        Uri kaputt = Uri.parse("content://dokumente/kaputt.sqlite");
        // Every read throws, standing for a document that cannot be read.
        shadowOf(main.getContentResolver()).registerInputStream(kaputt, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("Lesefehler");
            }
        });
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(kaputt));
        // The toast text is Fehler followed by the exception's toString.
        assertEquals("Fehler java.io.IOException: Lesefehler", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(vorher, Files.readAllBytes(dbFile().toPath()));

        byte[] picked = "eine andere Waldkladde".getBytes("UTF-8");
        Uri uri = Uri.parse("content://dokumente/waldkladde.sqlite");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
        // checkExit throws with the status so System.exit cannot end the test JVM, and
        // checkPermission allows every other check so the rest of the run goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
            // Reaching fail means the import returned without exiting.
            fail("der Import beendet den Prozess");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // The file now holds exactly the picked bytes, although they are not a SQLite database.
        assertArrayEquals(picked, Files.readAllBytes(dbFile().toPath()));
    }

    private File dbFile() {
        return db().dbfile;
    }
}
