/*
 * Shows one row of a database table as an editable form and writes the changes back. onCreate
 * reads the database name, table, row id and the screen to return to from the intent extras, then
 * loads column names, column types and the row through DBHelper. If the row is missing, it fills
 * in default values, builds the lookup list groups and wires the buttons before createLayout
 * builds one label and input per column. saveData copies the inputs back into dataset and checks
 * them before the button handlers insert or update the row and start the calling screen again.
 * Spinner columns show texts but store numeric codes, which getPosbyGroupCode and
 * getCodebyGroupText translate in both directions.
 */
package dorsavan.waldkladde;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//ändern von Waldkladdendaten 


public class EditData extends AppCompatActivity {


    /**
     * Header label that shows the table name and the requested row id.
     */
    public TextView textview1;

    private TableLayout tl,tl0;
    private Button changeDate,btnBack;
    private EditText etsnotiz;
    DBHelper dbhelper;

    /**
     * dbTabelle is the table being edited and dataselected the requested row id as text, parsed
     * into nselected.
     */
    String dbTabelle,dbname,dataselected;
    /**
     * Describe the screen to return to: activity_z is compared with the strings "DispTab.class"
     * and "BestandesActivity.class", and the table and id are passed back to that screen
     * unchanged.
     */
    String dbTabelle_z,activity_z,dataselected_z;
    /**
     * Parallel lists indexed by column position, where index 0 holds the row id; no view is built
     * for index 0 and every loop over them starts at 1.
     */
    List<String> dataset,dataheader,datatype;
    Intent intent;
    TableRow trow,trow2;
    Button btnSave,btnSaveAsAktion,btnDel;


    int nselected = 0;
    /**
     * View arrays are indexed by column position, so a table must have fewer than 25 columns.
     */
    public TextView[] tvs = new TextView[25];
    public TableRow[] trs = new TableRow[25];
    public EditText[] ets = new EditText[25];
    Spinner[] spins = new Spinner[25];
    /**
     * With more than one Datum column, the last one built wins and receives every picked date.
     */
    int datePickerIndex = 0; //Index des Datumsfeldes für den DatePickerDialog
    ArrayAdapter<String>[] spinadapter = new ArrayAdapter[25];
    int nspins = 0; //number of spinners

    /**
     * Lookup entries for the spinners; listWerte holds a running number at 0, the group name (a
     * column name such as KSt, Ort, Art or Schicht) at 1, the stored code at 2 and the shown text
     * at 3. Entry 0 is skipped by every loop.
     */
    ArrayList<Values> groups;   //lookuptabellen für Gruppen, Baumart, Standort

    /**
     * Setup order matters: extras, then database lists, then defaults, then groups, then buttons,
     * and createLayout last because it reads all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        textview1 = findViewById(R.id.textviewed1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        Bundle daten = getIntent().getExtras();
        // The extras datenpaket1 to datenpaket6 carry database name, table and row id for this
        // screen, then the return activity, its table and its row id.
        dbname = daten.getString("datenpaket1");
        dbTabelle = daten.getString("datenpaket2");
        dataselected = daten.getString("datenpaket3");

        activity_z = daten.getString("datenpaket4");
        dbTabelle_z = daten.getString("datenpaket5");
        dataselected_z = daten.getString("datenpaket6");
        // Throws NumberFormatException if the passed id is not an integer.
        nselected = Integer.parseInt(dataselected);

        textview1.setText("Tabelle: " + dbTabelle + " Datensatz: " + dataselected);

        //Datenbank laden
        File dbfile = createdbfile(dbname);
        dbhelper = new DBHelper(dbfile);

        dataheader = dbhelper.getDataHeader(dbTabelle);
        datatype = dbhelper.getDataType(dbTabelle);

        // Returns an empty list when no row has this id; the defaults below then build a new row.
        dataset = dbhelper.getDatasetbyid(dbTabelle,nselected);

        //falls id nicht vorhanden, setze dataset vor
        if (dataset.size() == 0) {
            String vv = "";
            Integer n1 = -1;
            for (int i = 0; i < dataheader.size(); i++) {
                // setze Values vor
                if (dataheader.get(i).equals("Datum") && dbTabelle.equals("Inventur")) {
                    // For Inventur dates, the value comes from the Datum entry of Einstellungen.
                    vv = dbhelper.getTableValues("Datum", "Einstellungen");
                } else vv = "";

                if (dataheader.get(i).equals("Ort")) {
                    n1 = -nselected;
                    // Ort defaults to the negated id, at least 1: an id of -3 gives "3", while an
                    // id of 5 gives -5 and is raised to "1".
                    if (n1 < 1) {
                        n1 = 1;
                    }
                    vv = n1.toString();}
                if (dataheader.get(i).equals("Schicht")) vv = "1";
                if (dataheader.get(i).equals("Pfgr")) vv = "1.0";
                if (dataheader.get(i).equals("RgDa")) vv = "-9";
                if (dataheader.get(i).equals("RgDist")) vv = "-9";
                if (dataheader.get(i).equals("EFm")) vv = "0";
                if (dataheader.get(i).equals("VFm")) vv = "0";
                if (dataheader.get(i).equals("Euro")) vv = "0.0";
                if (dataheader.get(i).equals("Datum")) {
                    // Today's date in yyyy-MM-dd form, the same format the date picker writes.
                    vv = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                }
                // Repeated after the today default so that Inventur keeps the Einstellungen date
                // instead.
                if (dataheader.get(i).equals("Datum") && dbTabelle.equals("Inventur")) {
                    vv = dbhelper.getTableValues("Datum","Einstellungen");
                }

                //Behandlung von Art und KSt

                if (dataheader.get(i).equals("Art") || dataheader.get(i).equals("KSt")) {
                    // In Inventur, Art defaults to code 211 and KSt to 1; in every other table
                    // both default to 0.
                    if (dbTabelle.equals("Inventur")) {
                        if (dataheader.get(i).equals("Art")){
                            vv = "211";
                        }else vv = "1";
                    }
                    else vv = "0";
                }

                dataset.add(vv);
            }
        }

        //Lookuptabellen
        groups = dbhelper.getTab("Gruppen", 4, "-9","");
        // Inventur takes Ort and Art only from Bestaende and Baumarten, appended below. i is
        // decremented after a removal so the element that moves into slot i is checked as well.
        if (dbTabelle.equals("Inventur")) {        //Auswahlmöglichkeiten Ort und Art entfernen
            for (int i = 1; i < groups.size(); i++) {
                if (groups.get(i).listWerte.get(1).toString().equals("Ort") ||
                        groups.get(i).listWerte.get(1).toString().equals("Art")) {
                    groups.remove(i);
                    i--;
                }
            }
        }
        // Each Bestaende row becomes an Ort entry with its column 0 as code and column 1 as text.
        ArrayList<Values> ow = dbhelper.getTab("Bestaende", 2, "-9","");
        Values gt;
        for (int i = 1; i < ow.size(); i++) {
            ArrayList<String> lst = new ArrayList<String>();
            lst.add(new Integer(i).toString());        //gt.listWerte.get(0)
            lst.add(new String("Ort"));            //gt.listWerte.get(1)
            lst.add(ow.get(i).listWerte.get(0));    //gt.listWerte.get(2)
            lst.add(ow.get(i).listWerte.get(1));    //gt.listWerte.get(3)
            gt = new Values(lst);
            groups.add(gt);
        }
        // Each Baumarten row becomes an Art entry with its column 1 as code and column 2 as text.
        ArrayList<Values> bt = dbhelper.getTab("Baumarten", 3, "-9","");
        for (int i = 1; i < bt.size(); i++) {
            ArrayList<String> lst = new ArrayList<String>();
            lst.add(new Integer(i).toString());        //gt.listWerte.get(0)
            lst.add(new String("Art"));            //gt.listWerte.get(1)
            lst.add(bt.get(i).listWerte.get(1));    //gt.listWerte.get(2)
            lst.add(bt.get(i).listWerte.get(2));    //gt.listWerte.get(3)
            gt = new Values(lst);
            groups.add(gt);
        }
        //------------Buttons-------------------------------------------
        btnSave = findViewById(R.id.editSave);
        btnSaveAsAktion = findViewById(R.id.editSaveAsAktion);
        btnDel = findViewById(R.id.editDel);

        // Deletes the shown row and then shows row 1 in its place.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dbTabelle.equals("Inventur")) {
                    // For Inventur, the Zustand rows linked to this id are removed first.
                    dbhelper.deleteZustandbyInventurid("Zustand","Inventurid",dataselected);

                    // Read before the row is deleted, because the lookup needs the row to still
                    // exist; Zustand rows linked to that stored Inventurid are then removed as
                    // well.
                    String zValue = dbhelper.getTableValuebyId(dbTabelle, "Inventurid", dataselected);
                    //zustandstabellen
                    dbhelper.deleteZustandbyInventurid("Zustand", "Inventurid", zValue);
                }

                // The result only decides whether the toast is shown; row 1 is loaded either way.
                boolean resultsave = dbhelper.deleteDatasetById(dbTabelle,nselected);
                nselected = 1;
                if (resultsave) {
                    Toast.makeText(getApplicationContext(),"Datensatz gelöscht", Toast.LENGTH_LONG).show();

                }
                // No defaults are filled here, so if row 1 does not exist dataset is empty and
                // dispData changes nothing.
                dataset = dbhelper.getDatasetbyid(dbTabelle, nselected);
                dataheader = dbhelper.getDataHeader(dbTabelle);
                //Aktuellen Datensatz anzeigen
                dispData();
                //--------------------------
            }
        });

        //Änderungen auf Button speichern anwenden
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //Übernahme Änderungen
                String result = saveData();

                // saveData returns "ok" or a message naming the failing column; on failure,
                // nothing is written.
                if (result.equals("ok")) {
                    boolean resultsave = false;
                    // A row with an id is updated; a row whose id is the empty default string is
                    // inserted.
                    if (dataset.get(0) != "") {
                        resultsave = dbhelper.saveDatasetById(dbTabelle, dataset, dataheader);
                        if (resultsave) {
                            Toast.makeText(getApplicationContext(),"Datensatz geändert", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        resultsave = dbhelper.insertDataset(dbTabelle,dataset,dataheader);
                        if (resultsave) {
                            Toast.makeText(getApplicationContext(),"Datensatz hinzugefügt", Toast.LENGTH_LONG).show();
                        }
                    }

                    //Rückkehr zum vorherigen Fenster

                    Bundle paket = new Bundle();
                    paket.putString("datenpaket1",dbname);  //Waldkladdenname
                    paket.putString("datenpaket2",dbTabelle_z);  //tabelle
                    paket.putString("datenpaket3",dataselected_z);  //id der bearbeiteten Datensatz im vorherigen Fenster

                    // Only these two class names are handled, so any other activity_z leaves this
                    // screen open after saving. The new screen is started while this activity is
                    // not finished.
                    if (activity_z.equals("DispTab.class")) {
                        Intent intent = new Intent(MainActivity.context, DispTab.class);
                        intent.putExtras(paket);
                        startActivityForResult(intent, 0);
                    }
                    if (activity_z.equals("BestandesActivity.class")) {
                        Intent intent = new Intent(MainActivity.context, BestandesActivity.class);
                        intent.putExtras(paket);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Fehleingabe: " + result, Toast.LENGTH_LONG).show();
                }
            }
        });

        //Speichere den aktuellen Todo in Aktionen
        btnSaveAsAktion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String result = saveData();
                if (result.equals("ok")) {
                    boolean resultsave = false;

                    //Aktionstabelle: id leeren, 6. Spalte ans Ende verschieben
                    dataset.set(0,"");
                    dataset.add(dataset.get(6));
                    dataset.set(6,"");

                    //--------------------------
                    double euro = 0;

                    try {
                        euro = Double.parseDouble(dataset.get(5));
                        // Rounds to cents: 12.345 becomes 9.876, then 987.6 after multiplying by
                        // 100, rounds to 988, and gives 9.88. If parsing fails, euro stays 0 and
                        // "0.0" is stored.
                        euro = Math.round(euro * 0.8 * 100) / 100.0;
                    } catch (Exception e) {}

                    dataset.set(5, new Double(euro).toString());

                    //----------

                    dataheader = dbhelper.getDataHeader("Aktionen");
                    resultsave = dbhelper.insertDataset("Aktionen",dataset,dataheader);
                    if (resultsave) {
                        Toast.makeText(getApplicationContext(),"Datensatz hinzugefügt", Toast.LENGTH_LONG).show();
                        dbhelper.deleteDatasetById(dbTabelle,nselected);
                    }

                    nselected = 1;
                    dataset = dbhelper.getDatasetbyid(dbTabelle, nselected);
                    dataheader = dbhelper.getDataHeader(dbTabelle);

                    //Rückkehr zum vorherigen Fenster

                    Bundle paket = new Bundle();
                    paket.putString("datenpaket1",dbname);  //Waldkladdenname
                    paket.putString("datenpaket2",dbTabelle_z);  //tabelle
                    paket.putString("datenpaket3",dataselected_z);  //id der bearbeiteten Datensatz im vorherigen Fenster

                    if (activity_z.equals("DispTab.class")) {
                        // When returning to DispTab, the Aktionen table is shown instead of the
                        // one the user came from.
                        paket.putString("datenpaket2","Aktionen");  //tabelle
                        Intent intent = new Intent(MainActivity.context, DispTab.class);
                        intent.putExtras(paket);
                        startActivityForResult(intent, 0);
                    }
                    if (activity_z.equals("BestandesActivity.class")) {
                        Intent intent = new Intent(MainActivity.context, BestandesActivity.class);
                        intent.putExtras(paket);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Fehleingabe: " + result, Toast.LENGTH_LONG).show();
                }
            }
        });
        //-----------------------------------------------------

        etsnotiz = findViewById(R.id.editNotiz1);
        // The note box stays hidden unless createLayout finds a Notiz column.
        etsnotiz.setVisibility(View.GONE);

        btnSaveAsAktion.setVisibility(View.GONE);

        //erzeuge tabellarisches Layout
        tl0 = findViewById(R.id.widget5);
        tl = findViewById(R.id.widget4);

        simpleDatePicker = new DatePicker(MainActivity.context);
        createLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    /**
     * Dialog fragment that opens a DatePickerDialog on today's date and registers itself as the
     * listener.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
        }
    }

    //datepicker

    DatePicker simpleDatePicker; // variable for DatePicker
    /**
     * Holds the dialog most recently opened by a click on the Datum field.
     */
    DatePickerDialog datePickerDialog; // Date Picker Dialog

    //datepicker end

    /**
        actionbar
     **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens WebviewActivity. Any other item, including the home/up arrow, starts
        // the caller screen again or, for an unknown activity_z, MainActivity. Always returns
        // true, so the click counts as handled.
        boolean backtoMain = true;
        if (item.getItemId() == R.id.action_hilfe) {
            backtoMain = false;
            Intent intent2 = new Intent(this, WebviewActivity.class);
            startActivity(intent2);
        }

        if (backtoMain) {
            Bundle paket = new Bundle();
            paket.putString("datenpaket1",dbname);  //Waldkladdenname
            paket.putString("datenpaket2",dbTabelle_z);  //tabelle
            paket.putString("datenpaket3",dataselected_z);  //id der bearbeiteten Datensatz im vorherigen Fenster

            if (activity_z.equals("DispTab.class")) {
                Intent intent = new Intent(this, DispTab.class);
                intent.putExtras(paket);
                startActivityForResult(intent, 0);
            } else if (activity_z.equals("BestandesActivity.class")) {

                Intent intent = new Intent(this, BestandesActivity.class);
                intent.putExtras(paket);
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivityForResult(intent, 0);
            }
        }
        return true;
    }

    /**
        funktionen
     **/

    private File createdbfile(String dbname) {
        // Both branches point to dbname inside getFilesDir(). Any exception is swallowed, and null
        // is then returned.
        File dbfile = null;
        try {
            // The database file is looked for in the app's files directory, where MainActivity
            // places it.
            if (Build.VERSION.SDK_INT < 29) {
                dbfile = new File(this.getFilesDir() + "/" + dbname);
                dbfile = new File(dbfile.getAbsolutePath());
            } else {
                dbfile = new File(getFilesDir(),dbname);
            }
        } catch (Exception e) {
        }
        return dbfile;
    }

    /**
     * Builds one row per column from index 1 up to the first Notiz column, which is not given a
     * row of its own. Notiz must be the last column: its value is read from the last element, and
     * dispData needs views for every column before it.
     */
    private void createLayout() {
        /**
         *  ---------------first row-----------------------------------------------
         */
        trow = new TableRow(MainActivity.context);
        trow2 = new TableRow(MainActivity.context);
        boolean showLastComment = false;
        for (int i = 1; i < dataset.size(); i++) {
            if (dataheader.get(i).equals("Notiz")) {
                showLastComment = true;
                break;
            }
            trs[i] = new TableRow(MainActivity.context);
            //----------------------

            tvs[i] = new TextView(MainActivity.context);

            if (dataheader.get(i).equals("Text")) {
                tvs[i].setLayoutParams(new TableRow.LayoutParams(300, 120));
            }else {
                tvs[i].setLayoutParams(new TableRow.LayoutParams(300, 120));
            }

            tvs[i].setText(dataheader.get(i));
            //in Einstellungen ->Datum als Spaltenbezeichner von Inventur uebernehmen
            if (dataheader.get(i).equals("Datum") && dbTabelle.equals("Einstellungen")) {
                tvs[i].setText(dataheader.get(i).toString() + "Inventur");
            }
            trs[i].addView(tvs[i]);
            /**
             * ---------------data row----------------------------------------------
             */

            //create an edit text object
            if ((dataheader.get(i).equals("KSt")) || (dataheader.get(i).equals("Ort")) ||
                    (dataheader.get(i).equals("Art")) || (dataheader.get(i).equals("Schicht"))) {
                spins[i] = new Spinner(MainActivity.context);
                // Anzahl Gruppen oder Arten
                int arraycount = 0;
                for (int j = 1; j < groups.size(); j++) {
                    if (dataheader.get(i).equals(groups.get(j).listWerte.get(1))) {
                        arraycount++;
                    }
                }
                String[] adapverteile = new String[arraycount];
                int ix = 0;
                for (int j = 1; j < groups.size(); j++) {
                    if (dataheader.get(i).equals(groups.get(j).listWerte.get(1))) {
                        adapverteile[ix] = groups.get(j).listWerte.get(3);
                        ix++;
                    }
                }

                spins[i].setBackgroundColor(Color.LTGRAY);

                spinadapter[i] = new ArrayAdapter<String>(MainActivity.context,
                        android.R.layout.simple_spinner_item, adapverteile);
                spinadapter[i].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spins[i].setAdapter(spinadapter[i]);
                spins[i].setVisibility(View.VISIBLE);
                spins[i].setLayoutParams(new TableRow.LayoutParams(900, 110));
                int so;
                // Position of the stored code within its group, or 0 if the code is not found.
                so = getPosbyGroupCode(dataheader.get(i), dataset.get(i));

                spins[i].setSelection(so);
                trs[i].addView(spins[i]);
            }
            else {
                ets[i] = new EditText(MainActivity.context);
                if (dataheader.get(i).equals("Text")) {
                    ets[i].setLayoutParams(new TableRow.LayoutParams(900, 120));
                }else {
                    ets[i].setLayoutParams(new TableRow.LayoutParams(900, 120));
                }
                ets[i].setText(dataset.get(i));
                    // Datepicker für Datum einblenden
                if (dataheader.get(i).equals("Datum")) {
                    datePickerIndex = i;
                    ets[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // calender class's instance and get current date , month and year from calender
                            final Calendar c = Calendar.getInstance();
                            int jahr = c.get(Calendar.YEAR); // current year
                            int monat = c.get(Calendar.MONTH); // current month
                            int tag = c.get(Calendar.DAY_OF_MONTH); // current day
                            // date picker dialog
                            datePickerDialog = new DatePickerDialog(EditData.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year,
                                                              int monthOfYear, int dayOfMonth) {
                                            String sday = Integer.toString(dayOfMonth);
                                            // Pads values below 10 to two digits. monthOfYear runs
                                            // from 0 to 11, so index 8 becomes "09" and index 9
                                            // becomes "10" without padding.
                                            if (dayOfMonth < 10)
                                                sday = "0" + Integer.valueOf(dayOfMonth).toString();
                                            //Monate von 0-11!!
                                            String smonth = Integer.valueOf(monthOfYear+1).toString();
                                            if (monthOfYear < 9)
                                                smonth = "0" + Integer.valueOf(monthOfYear+1).toString();
                                            ets[datePickerIndex].setText(year + "-" + smonth + "-" + sday);
                                        }
                                    }, jahr, monat, tag);
                            datePickerDialog.show();
                            // Shows today's day of the month, not the picked one.
                            Toast.makeText(getApplicationContext(), "Der Tag " + tag, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                trs[i].addView(ets[i]);

            }//associate the edit text field with a row
            //add the row to the table
            tl.addView(trs[i]);
        }

        //Todo-Einträge können als Aktion gespeichert werden
        if (dbTabelle.equals("Todo")) {
            btnSaveAsAktion.setVisibility(View.VISIBLE);

        }

        //comment text box in last row
        if (showLastComment) {
            // The note box takes the last value of the row.
            etsnotiz.setText(dataset.get(dataset.size()-1));
            etsnotiz.setVisibility(View.VISIBLE);
        }

        //write data out in fields
        dispData();

    }

    /**
     * Writes dataset into the views: spinner columns get the position of their code, the Notiz
     * column goes to the note box and every other column to its EditText.
     */
    private void dispData() {
        int so;
        // Needs the views from createLayout for every column present. A stored code not found in
        // its group, or a lookup that throws, falls back to position 0.
        for (int i = 1; i < dataset.size(); i++) {
            if ((dataheader.get(i).equals("KSt")) || (dataheader.get(i).equals("Ort")) ||
                    (dataheader.get(i).equals("Art")) || (dataheader.get(i).equals("Schicht"))) {
                try {
                    so = getPosbyGroupCode(dataheader.get(i), dataset.get(i));
                } catch (Exception e) {
                    so = 0;
                }
                    spins[i].setSelection(so);
            } else {
                if (dataheader.get(i).equals("Notiz")) {
                    etsnotiz.setText(dataset.get(i));
                } else ets[i].setText(dataset.get(i));
            }
        }
    }
    /**
     * The reverse of dispData: it copies the views into dataset and returns "ok" or an error text.
     * Values are written into dataset even when a check fails, and the message names the last
     * failing column, e.g. "Datensatz 4keine Integer".
     */
    private String saveData() {
        /**
         * Daten speichern
         *
         */
        String checkcontent = "ok";
        // An empty row returns "kein Datensatz", since the loop below does not run.
        if (dataset.size() == 0) checkcontent = "kein Datensatz";
        for (int i = 1; i < dataset.size(); i++) {
            //Spinner
            if ((dataheader.get(i).equals("KSt")) || (dataheader.get(i).equals("Ort")) ||
                    (dataheader.get(i).equals("Art")) || (dataheader.get(i).equals("Schicht"))) {

                String stgroup;
                String stcode;
                int codevalue;
                stgroup = dataheader.get(i);
                // The group needs at least one entry, or the spinner has no selected item.
                stcode = spins[i].getSelectedItem().toString();
                //get the selected code of selected text
                codevalue = getCodebyGroupText(stgroup, stcode);
                Integer nwertint = new Integer(codevalue);
                dataset.set(i,nwertint.toString());
            }
            else {
                if (dataheader.get(i).equals("Notiz")) {
                    dataset.set(i,etsnotiz.getText().toString());
                }else {
                    String value = ets[i].getText().toString();  //text an der i-ten posiiton
                    // A decimal comma becomes a dot, so "3,5" is stored and checked as "3.5".
                    value = value.replace(",", ".");
                    if (datatype.get(i).equals("INTEGER")) {

                        try {
                            Integer.parseInt(value);

                        } catch (Exception e) { //hat nicht geklappt
                            checkcontent = "Datensatz " + i + "keine Integer";
                        }
                    }
                    if (datatype.get(i).equals("REAL")) {

                        try {
                            Double.parseDouble(value);

                        } catch (Exception e) { //hat nicht geklappt
                            checkcontent = "Datensatz " + i + "keine Real";
                        }
                    }
                    dataset.set(i,value);
                }
            }
        } //for
        return checkcontent;
    }
        //return von Werte aus groups

    private int getPosbyGroupCode(String group, String code) {

        int posout = -1;
        boolean gefunden = false;
        //Index in der Gruppentabelle holen
        for (int i = 1; i < groups.size(); i++) {
            if (groups.get(i).listWerte.get(1).toString().equals(group)) {
                posout++;
                if (groups.get(i).listWerte.get(2).toString().equals(code)) {
                    gefunden = true;
                    break;
                }
            }
        }
        if (!gefunden) {
            posout = 0;
        }
        return posout;
    }
    /**
     * Scans all entries, so if two entries of a group share a text, the later one's code is
     * returned; 0 if none matches. Throws NumberFormatException if the matching code is not an
     * integer.
     */
    private int getCodebyGroupText(String group, String text) {
        int posout = 0;
        //Code zum Text aus der Gruppentabelle holen
        for (int i = 1; i < groups.size(); i++) {
            if (groups.get(i).listWerte.get(1).toString().equals(group)
                    && groups.get(i).listWerte.get(3).toString().equals(text)) {
                posout = Integer.parseInt(groups.get(i).listWerte.get(2).toString());

            }
        }
        return posout;
    }
}
