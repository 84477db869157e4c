/*
 * Opens the app's SQLite database at startup and acts as the menu screen. onCreate gets the
 * database path in the app files dir through createdbfile and fills a missing file from the
 * bundled asset. It can run a trial-day count, then fills two overview lists for the current year
 * through DBHelper and MyAdapter. Menu entries open DispTab or EditData on a named table, or run
 * doExportDB and doImportdb, which copy the whole database file out to Documents/dorsavan or back
 * in. Both import paths end the process after a successful copy, so the next start opens the
 * replaced file in onCreate.
 */
package dorsavan.waldkladde;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity   {

    /**
     * Request code for every activity this class starts for a result: the import chooser and the
     * DispTab and EditData screens.
     */
    private  final static int PICKFILE_RESULT_CODE = 2;
    /**
     * Application context stored by onCreate; the toasts in onActivityResult, doExportDB and
     * doImportdb use it, so they depend on onCreate having run first.
     */
    public static Context context;
    String dbname = "waldkladde.sqlite";
    /**
     * Replaced in onCreate by the dd-MM-yyyy string of today; doExportDB puts it in front of the
     * export file name.
     */
    String datumtoday = "kein Datum";
    private TextView textviewAnrede;
    private TextView textviewZeile2;
    private ListView listView2;
    private ListView listView1;
    ArrayList<Values> listUber1;
    ArrayList<Values> listUber2;

    /**
     * Request code passed with the permission request in requestAppPermissions.
     */
    private int read_write_storage = 112;

    /**
     * Set only when this start created the database from the asset; the trial logic then stores a
     * start value instead of reading one.
     */
    boolean firsttime = false;
    /**
     * Remaining trial days, shown in the second header line while testversion is set.
     */
    int nochTage = 0;
    /**
     * Gates the trial count in onCreate and blocks the import menu entry.
     */
    boolean testversion = false;


    @ Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textviewAnrede = findViewById(R.id.anrede);
        textviewZeile2 = findViewById(R.id.Zeile2);
        listView2 = findViewById(R.id.listUber2);
        listView1 = findViewById(R.id.listUber1);
        context = getApplicationContext();

        // Export and import must read and write the same location.
        File fileX = createdbfile(dbname);
        // An earlier version kept the database in the cache dir; it is moved over once.
        File imCache = new File(getCacheDir(), dbname);
        if (!fileX.exists() && imCache.exists()) imCache.renameTo(fileX);

        // firsttime is set only on this branch, so a later start reads the stored start value
        // instead of writing one.
        if (!fileX.exists()) {
            try {
                // copyFileFromAssets prints errors from opening or copying and does not rethrow
                // them, so firsttime and the success toast follow whenever the call returns.
                copyFileFromAssets(context, dbname, fileX);
                firsttime = true;
                Toast.makeText(getApplicationContext(), "Datenbank from Assests kopiert", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Fehler keine Datenbank", Toast.LENGTH_LONG).show();
            }

        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        datumtoday = dateFormat.format(cal.getTime());
        // The fixed dd-MM-yyyy layout puts the year at characters 6 to 9, the month at 3 to 4 and
        // the day at 0 to 1.
        int jahr = Integer.parseInt(datumtoday.substring(6, 10));
        int monat = Integer.parseInt(datumtoday.substring(3, 5));
        int Tag = Integer.parseInt(datumtoday.substring(0, 2));
        // Folds the date into one number, counting every month as 30 and every year as 1000.
        // Differences between two values then approximate elapsed days: ten days later in the same
        // month the value is 10 higher.
        Integer zeit = Tag + monat * 30 + jahr * 1000;
        DBHelper mydb = new DBHelper(fileX);

        if (testversion) {
            if (firsttime) {
                // On the first start today's value is written to the Intern table as the trial's
                // starting point.
                mydb.updateField("Intern", "zeit", zeit.toString());
                nochTage = 30;
            } else {
                int zeitalt = Integer.parseInt(mydb.getTableValues("zeit", "Intern"));
                int zeitneu = zeit;
                // With a stored value 10 lower than today's, 30 + zeitalt - zeitneu gives 20 days
                // left; 30 or more elapsed gives 0 or less.
                nochTage = 30 + zeitalt - zeitneu;
                if (nochTage < 1) {
                    Toast.makeText(getApplicationContext(), "Testphase abgelaufen. Benutzen Sie die App WaldKladdePro" ,  Toast.LENGTH_LONG).show();
                    // The database is exported before the activity closes. finish() does not
                    // return from onCreate, so the remaining-days toast and the list setup below
                    // still run.
                    doExportDB();
                    finish();
                }
                Toast.makeText(getApplicationContext(), "Noch " + nochTage + " Tage bis Ablauf der Testphase", Toast.LENGTH_LONG).show();
            }
        }
        // The greeting text comes from the Anrede value of the Einstellungen table.
        String anrede = mydb.getTableValues("Anrede", "Einstellungen");
        String tabellen = anrede + " wählen Sie eine der Möglichkeiten im Menu aus";

        textviewAnrede.setText(tabellen);
        if (testversion) {
            textviewZeile2.setText("Betriebsübersicht " + datumtoday + " Testversion noch " + nochTage + " Tage");
        } else {
            textviewZeile2.setText("Betriebsübersicht " + datumtoday );

        }
        // Both overviews are queried for the current year. Each width string gives one share of
        // the screen width per shown column, and MyAdapter turns the shares into pixel widths.
        listUber1 = mydb.getUbersichtA(jahr);
        MyAdapter adapter1 = new MyAdapter(this, listUber1,"0.25,0.20,0.25,0.20");
        listView1.setAdapter(adapter1);
        listUber2 = mydb.getUbersichtB(jahr);
        MyAdapter adapter2 = new MyAdapter(this, listUber2,"0.15,0.15,0.15,0.15,0.15,0.15");
        listView2.setAdapter(adapter2);

    }

    @ Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            data.getStringExtra("returnedData");
        }

        if (requestCode == PICKFILE_RESULT_CODE ) {
            if (resultCode == RESULT_OK) {
                Uri datei = data.getData();
                String filePath = datei.getPath();
                new File(filePath);
                String filename = datei.getLastPathSegment();
                textviewZeile2.setText(filename);
                // The content-resolver copy runs only from SDK 29 on, matching doImportdb, which
                // opens the chooser only there.
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    try {
                        // Copies into a temporary file first; only a complete copy replaces the
                        // files-dir database that createdbfile uses.
                        File fileTemp = new File(getFilesDir(), "waldkladde.sqlite.tmp");
                        OutputStream outputStream = new FileOutputStream(fileTemp);
                        // write the inputStream to a FileOutputStream
                        try {
                            // Reads the picked document through the content resolver in 1024-byte
                            // chunks until read returns a non-positive count.
                            InputStream inputStream = getContentResolver().openInputStream(datei);
                            try {
                                int read = 0;
                                byte[] bytes = new byte[1024];
                                while ((read = inputStream.read(bytes)) > 0) {
                                    outputStream.write(bytes, 0, read);
                                }
                            } finally {
                                inputStream.close();
                            }
                        } finally {
                            outputStream.close();
                        }
                        // The rename swaps the finished copy in for the database file. The process
                        // then ends, so a new start reads the imported data in onCreate.
                        fileTemp.renameTo(createdbfile(dbname));
                        Toast.makeText(context, "Datei erfolgreich importiert", Toast.LENGTH_SHORT).show();
                        System.exit(0);
                    } catch (IOException e) {
                        Toast.makeText(context, "Fehler " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    @ Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @ Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each table entry opens DispTab on the named table; the settings entry opens EditData on
        // the Einstellungen table instead.
        switch (item.getItemId()) {
            case R.id.action_einstellungen:
                viewDataset();
                break;
            case R.id.action_bestaende:
                viewTable("Bestaende");
                break;
            case R.id.action_baumarten:
                viewTable("Baumarten");
                break;
            case R.id.action_gruppen:
                viewTable("Gruppen");
                break;
            case R.id.action_rfaktoren:
                viewTable("Zuwachsreduktion");
                break;
            case R.id.action_aktionen:
                viewTable("Aktionen");
                break;
            case R.id.action_todo:
                viewTable("Todo");
                break;
            case R.id.action_inventur:
                viewTable("Inventur");
                break;
            case R.id.action_hilfe:
                startActivity(new Intent(this, WebviewActivity.class));
                break;
            case R.id.action_export:

                doExportDB();
                break;

            case R.id.action_import:
                // Import is refused while testversion is set; export stays available.
                if (testversion){
                    Toast.makeText(context, "Diese Funktion ist in der Testversion nicht enthalten !", Toast.LENGTH_LONG).show();
                }else {
                    doImportdb();
                }
                break;
        }


        // Every handled item still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    // Pfad der Datenbank festlegen
    private File createdbfile(String dbName) {
        // Both branches resolve the same file in the files dir; the result stays null only if
        // building the path throws.
        File databaseFile = null;
        try {
            // The database lives in the app files dir, which the system does not clear.
            if (Build.VERSION.SDK_INT < 29) {
                databaseFile = new File(getFilesDir() + "/" + dbName);
                databaseFile = new File(databaseFile.getAbsolutePath());
            } else {
                databaseFile = new File(getFilesDir(), dbName);
            }
        } catch (Exception e) {

        }

        return databaseFile;
    }

    /**
     * Copies an asset to outFile in 1024-byte chunks until read returns -1. Errors while opening
     * or copying are printed and not rethrown, and both streams are closed in finally whether or
     * not the copy finished.
     */
    public static void copyFileFromAssets(Context context, String fileNameInAssets, File outFile) throws Exception {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileNameInAssets);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer, 0, 1024)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
    }

    /**
     * Opens DispTab with the database name under datenpaket1 and the table name under datenpaket2.
     */
    private void viewTable(String tab) {
        Bundle dataBundle2 = new Bundle();
        dataBundle2.putString("datenpaket1", dbname);
        dataBundle2.putString("datenpaket2", tab);
        Intent intent2 = new Intent(this, DispTab.class);
        intent2.putExtras(dataBundle2);
        startActivityForResult(intent2, PICKFILE_RESULT_CODE);
    }
    /**
     * Opens EditData for the Einstellungen table with six string extras: datenpaket1 carries the
     * database name and the others carry fixed values.
     */
    private void viewDataset() {
        Bundle dataBundle2 = new Bundle();
        dataBundle2.putString("datenpaket1", dbname);
        dataBundle2.putString("datenpaket2", "Einstellungen");
        dataBundle2.putString("datenpaket3", "1");
        dataBundle2.putString("datenpaket4", "MainActivity.class");
        dataBundle2.putString("datenpaket5", "Einstellungen");
        dataBundle2.putString("datenpaket6", "1");
        Intent intent2 = new Intent(this, EditData.class);
        intent2.putExtras(dataBundle2);
        startActivityForResult(intent2, PICKFILE_RESULT_CODE);
    }

    /**
     * Copies the whole database file out and leaves the files-dir copy in place.
     */
    private void  doExportDB(){
        // Newer SDK levels export through MediaStore into Documents/dorsavan instead of writing to a
        // raw external path.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            try {
                ContentValues values = new ContentValues();
                String extension = "waldkladde.sqlite";
                // The display name is the dd-MM-yyyy string followed directly by
                // waldkladde.sqlite. Each day gets its own name, and repeated exports on one day
                // ask for the same one.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, datumtoday + extension);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.sqlite3");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/dorsavan/");

                // insert creates the MediaStore entry and returns its Uri; the stream below writes
                // the database bytes into it.
                Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                File file = createdbfile(dbname);

                InputStream inputStream = new FileInputStream(file);
                try {
                    OutputStream outputStream = getContentResolver().openOutputStream(uri);
                    try {
                        int read = 0;
                        byte[] bytes = new byte[1024];
                        while ((read = inputStream.read(bytes)) > 0) {
                            outputStream.write(bytes, 0, read);
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
                Toast.makeText(context, "File successfully exportiert", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(context, "Fehler " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }else {

        // Below SDK 29 the export writes straight to external storage, which needs the storage
        // permissions. The permission request is asynchronous, so the copy below runs without
        // waiting for the user's answer.
        if (!hasReadPermissions() || !hasWritePermissions()) {
            if (android.os.Build.VERSION.SDK_INT < 30) {
                Toast.makeText(getApplicationContext(), "Please grant App  permissions", Toast.LENGTH_LONG).show();
                requestAppPermissions();
            }

        }
        try {
            File sd = Environment.getExternalStorageDirectory();
            // Creates Documents and then Documents/dorsavan on external storage when missing; the
            // mkdirs results are not checked.
            File exportDirDocuments = new File(sd.getAbsolutePath() + "/Documents");
            exportDirDocuments.mkdirs();
            File exportDir = new File(sd.getAbsolutePath() + "/Documents/dorsavan");
            exportDir.mkdirs();
            String extension = "waldkladde.sqlite";
            // Same files-dir path that createdbfile builds below SDK 29.
            File innen = new File(getFilesDir() + "/waldkladde.sqlite");
            File aussen = new File(exportDir, datumtoday + extension);
            File source = new File(innen.getAbsolutePath());

            InputStream inputStream = new FileInputStream(source);
            try {
                OutputStream outputStream = new FileOutputStream(aussen);
                try {
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes)) > 0) {
                        outputStream.write(bytes, 0, read);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
            Toast.makeText(context, "File created successfully exportiert", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(context, "Fehler " + e.toString(), Toast.LENGTH_SHORT).show();
        }
        }
    }

    private void  doImportdb(){
        // From SDK 29 the user picks any file and onActivityResult does the copy. Below that, the
        // fixed file Download/waldkladde.sqlite on external storage is copied directly.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(chooseFile, "Choose a file"),
                    PICKFILE_RESULT_CODE
            );
        }else {

            if (!hasReadPermissions() || !hasWritePermissions()) {
                if (android.os.Build.VERSION.SDK_INT < 30) {
                    Toast.makeText(getApplicationContext(), "Please grant App  permissions", Toast.LENGTH_LONG).show();
                    requestAppPermissions();
                }
            }
            try {
                File sd = Environment.getExternalStorageDirectory();
                File exportFile = new File(sd.getAbsolutePath() + "/Download/waldkladde.sqlite");
                File innen = new File(getFilesDir() + "/waldkladde.sqlite");
                File source = new File(exportFile.getAbsolutePath());
                InputStream in = new FileInputStream(source);
                try {
                    //  Transfer bytes from in to out
                    OutputStream out = new FileOutputStream(innen);
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }

                Toast.makeText(context, "Datei erfolgreich importiert", Toast.LENGTH_SHORT).show();
                // Ends the process after a successful copy, as the SDK 29 path does.
                System.exit(0);
            } catch (IOException e) {
                Toast.makeText(context, "Fehler " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
//Export und Import Berechtigungen
    private void requestAppPermissions() {
        // Does nothing once both storage permissions are granted. Otherwise it asks for both
        // storage permissions and both location permissions under request code 112.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        read_write_storage = 112;
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, read_write_storage); // your request code

    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
