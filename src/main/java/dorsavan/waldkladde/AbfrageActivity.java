/*
 * Guides the user through a fixed series of questions about one stand: whether skid trails exist
 * and how far apart they are, then a target diameter for each species and then a future-tree count
 * per hectare for each species. Answers are written into a database file, and when the questions
 * are done a report activity is started. onCreate opens the database and creates one Waldbau row
 * for each flagged Zustand row that lacks one. It presets answers from recorded actions and then
 * shows the first question. abfrageNr (the stage) and n_abfrage (a row cursor into zustand) are
 * shared by doAbfrage and the button handler, which take turns moving them forward.
 */
package dorsavan.waldkladde;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbfrageActivity extends AppCompatActivity {

    /* Klasse für die Eingaben in der Datenbank-Maske
     */
    Intent intent; 
    DBHelper dbhelper;
    /* In der Tabelle waldbau werden die Eingabedaten gespeichert */
    List<String> wbdataset;
    List<String> wbdataheader;
    String dbname;            // Datenbankname
    String dbTabelle;        // Bezeichnung der Tabelle
    String dataselected;     // aktuell ausgewählter Datensatz
    String activity_z;         // Name der Berichtsklasse
    String dbTabelle_z;
    String dataselected_z;
    Button btnSave;
    /**
     * Stage number: 1 asks about skid trails, 2 about target diameter, 3 about future trees, and
     * any value above 3 means the report is started.
     */
    int abfrageNr=0;
    /**
     * Index of the next zustand row that doAbfrage will inspect in stages 2 and 3; it is reset to
     * 1 whenever the stage changes.
     */
    int n_abfrage=0;
    int n_abfrageMax=0;
    TextView abfrage,abfrage3,abfrageJa;
    EditText antwort1;
    CheckBox janein;
    /**
     * Waldbau _id of the row whose question is currently shown; the button handler writes stage 2
     * and 3 answers to this row.
     */
    String invid = "0";

    ArrayList<Values> zustand = new ArrayList<>();
    /**
     * Holds the parsed _id from the Aktionen lookups in onCreate; a value above 0 means a matching
     * action was found.
     */
    int rgc = -9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abfrage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        intent =getIntent();

        // Extras 4 to 6 are only passed on to the report by createReport; this activity reads
        // dbTabelle but never uses it.
        Bundle extras = this.getIntent().getExtras();
        dbname = extras.getString("datenpaket1");
        dbTabelle = extras.getString("datenpaket2");
        dataselected = extras.getString("datenpaket3");
        activity_z = extras.getString("datenpaket4");
        dbTabelle_z=extras.getString("datenpaket5");
        dataselected_z=extras.getString("datenpaket6");



        File f = createdbfile(dbname);

        // f is null if createdbfile caught an exception.
        dbhelper = new DBHelper(f);

        // Speichern ===============
        btnSave=findViewById(R.id.abfrageweiter);
        abfrage=findViewById(R.id.textabfrage1);
        abfrage3=findViewById(R.id.textfrage3);

        abfrageJa=findViewById(R.id.abfrageja);
        antwort1=findViewById(R.id.abfrageantwort1);
        janein=findViewById(R.id.abfragejanein);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer janeinint=0;
                if(janein.isChecked()){janeinint=1;}
                // antworti keeps -9 when the text is not an integer, so after the toast the
                // handler still goes on and stores -9 as the answer.
                Integer antworti=-9;
                try {
                    antworti = Integer.parseInt(antwort1.getText().toString());
                } catch(Exception e){
                    Toast toast = Toast.makeText(getApplicationContext(), "Fehlerhafte Dateneingabe", Toast.LENGTH_LONG);toast.show();}
                    // Stages are tested from 3 down to 1, so a stage that is raised inside one
                    // block is not handled a second time in the same click. The check
                    // n_abfrage>n_abfrageMax ends a stage once doAbfrage has moved past the last
                    // flagged row. Example: with flagged rows 2 and 5, answering row 5 leaves
                    // n_abfrage at 6, which is greater than 5.
                    if (abfrageNr==3) {
                        dbhelper.updateFieldbyId("Waldbau", "ZbDa", janeinint.toString(), invid);
                        dbhelper.updateFieldbyId("Waldbau", "ZbZahl", antworti.toString(), invid);
                        if(n_abfrage>n_abfrageMax){abfrageNr=4;n_abfrage=1;}
                    }
                    if (abfrageNr==2) {
                        dbhelper.updateFieldbyId("Waldbau", "ZStaerke", antworti.toString(), invid);
                        if(n_abfrage>n_abfrageMax){abfrageNr=3;n_abfrage=1;}
                    }
                    // The stage 1 answer belongs to the stand itself, so it goes to the Bestaende
                    // row dataselected and not to a Waldbau row.
                    if (abfrageNr==1) {
                        dbhelper.updateFieldbyId("Bestaende", "RgDa", janeinint.toString(), dataselected);
                        dbhelper.updateFieldbyId("Bestaende", "RgDist", antworti.toString(), dataselected);
                        abfrageNr=2;n_abfrage=1;
                    }
                    if(abfrageNr<4){doAbfrage();}
                    else if(abfrageNr>3){createReport();}

            } // Ende onclick

        });

        // Fuellen der Waldbaudaten aus Inventurdaten
        zustand = dbhelper.getTab("Zustand",15, dataselected, "");
        wbdataheader = dbhelper.getDataHeader("Waldbau");
        // wbdataset starts as a copy of the header list only to get the right length. Every field
        // except 0 is then set to "-9", which doAbfrage treats as unanswered at positions 3, 4 and
        // 5.
        wbdataset = dbhelper.getDataHeader("Waldbau");
        for(int i=1;i<wbdataset.size(); i++){
            wbdataset.set(i,"-9");
        }
        wbdataset.set(0,"Neu");
        // Row 0 of zustand is skipped here and in every later loop over it. Only rows whose column
        // 1 is "1" take part, and n_abfrageMax holds the index of the last of them.
        for(int i=1; i<zustand.size();i++) {
            if (zustand.get(i).getListWerte().get(1).toString().equals("1")) {
                n_abfrageMax=i;
                String invidi = zustand.get(i).getListWerte().get(12).toString();
                String idi = dbhelper.getTableValuebyWhere("Waldbau", "Inventurid", "Inventurid  = "+ invidi);
                // A row is inserted only when the lookup finds no Inventurid, so opening the
                // activity again does not create a second row for the same inventory record.
                if(idi.equals("")||idi.equals("-9")){
                    // The same template list is reused for every insert; only positions 1, 2 and 7
                    // are overwritten for each row.
                    wbdataset.set(1, invidi); wbdataset.set(2, zustand.get(i).getListWerte().get(2).toString());
                    wbdataset.set(7,zustand.get(i).getListWerte().get(10).toString()); // wald-typ
                    dbhelper.insertDataset("Waldbau",wbdataset,wbdataheader);
                }
            }
        }

        // Abfrage, Ob Rueckegassen angelegt sind:
        String g = dbhelper.getTableValuebyWhere("Gruppen","code", "Text = 'Rückegassenanlage'");
        // Row 1 of zustand supplies the location, so zustand needs at least two rows.
        // Integer.parseInt throws on the next line if the lookup returns anything that is not a
        // number.
        String w =dbhelper.getTableValuebyWhere("Aktionen","_id", "KSt = "+ g +" and Ort = "+zustand.get(1).getListWerte().get(10).toString() );
        rgc=Integer.parseInt(w);
        // Stage 1 decides by RgDist alone, so this preset does not skip the skid-trail question.
        if(rgc>0){dbhelper.updateFieldbyId("Bestaende","RgDa","1",dataselected);}

        // Abfrage, ob Z-Baeume gekennzeichnet sind:
        String h = dbhelper.getTableValuebyWhere("Gruppen","code", "Text = 'Z-Bäume freistellen'");
        String ww =dbhelper.getTableValuebyWhere("Aktionen","_id", "KSt = "+ h +" and Ort = "+zustand.get(1).getListWerte().get(10).toString() );
        rgc=Integer.parseInt(ww);
        if(rgc>0){
            for(int i=1; i<zustand.size();i++) {
                if (zustand.get(i).getListWerte().get(1).toString().equals("1")) {
                    String invi = zustand.get(i).getListWerte().get(12).toString();
                    String ii = dbhelper.getTableValuebyWhere("Waldbau", "_id", "Inventurid  = " + invi);
                    // Setting ZbDa to 1 here makes stage 3 skip these rows, because it only asks
                    // when positions 3 and 4 are both still "-9".
                    dbhelper.updateFieldbyId("Waldbau", "ZbDa", "1", ii);
                    wbdataset.set(3,"1");
                }
            }
        }



        // Only the first question is shown here; every later one is shown after a click.
        n_abfrage=1; abfrageNr=1; doAbfrage();

    } // end onCreate

    private void doAbfrage(){

        if(abfrageNr==1){
            String rgdai= dbhelper.getTableValuebyId("Bestaende","RgDa",dataselected);
            // RgDa is parsed only to be overwritten; it must still be numeric, or parseInt throws.
            Integer rgdi= Integer.parseInt(rgdai);
            rgdai= dbhelper.getTableValuebyId("Bestaende","RgDist",dataselected);
            rgdi= Integer.parseInt(rgdai);
            // A negative distance (the -9 default) means the question is still open, and 20 m is
            // offered as the default.
            if(rgdi<0){
                janein.setChecked(false);
                antwort1.setText("20");
                abfrageJa.setText("Sind Rückegassen vorhanden ? ");
                    abfrage.setText("Sind in Ihrem Bestand bereits Rückegassen vorhanden ? " + System.getProperty("line.separator")+" Wenn ja, klicken Sie bitte das Auswahlkästchen an und geben den Abstand zwischen den Gassen an (20 bzw. 40 m). "+ System.getProperty("line.separator") + "Falls Sie keine Rückegassen wünschen geben Sie bitte für den Abstand eine 0 ein."+ System.getProperty("line.separator") + System.getProperty("line.separator") + "In der Regel werden die Rückegassen in Abständen von 20m angelegt.");
                     abfrage3.setText("Abstand der Gassen [m]");
            }else{abfrageNr=2;n_abfrage=1;}
        }

        // These blocks are separate ifs rather than else-ifs, so one call can fall through from a
        // finished stage to the next one and on to the report.
        if(abfrageNr==2){
            boolean dafertig=false;
            janein.setVisibility(View.INVISIBLE);
            abfrageJa.setVisibility(View.INVISIBLE);
            abfrage.setText("Zielstärke [cm]");
            for(int i=1; i<zustand.size() && n_abfrage<zustand.size();i++) {
                // i only bounds the number of steps, and the row read is zustand.get(n_abfrage).
                // n_abfrage is advanced for every row, the one being shown included, so the next
                // call continues after it.
                if (zustand.get(n_abfrage).getListWerte().get(1).toString().equals("1")) {
                    String invi = zustand.get(n_abfrage).getListWerte().get(12).toString();
                    // The Waldbau row exists because onCreate inserted one for every flagged row,
                    // so the lookup returns a numeric _id.
                    Integer ii = Integer.parseInt(dbhelper.getTableValuebyWhere("Waldbau", "_id", "Inventurid  = " + invi));
                    invid = ii.toString();
                    wbdataset = dbhelper.getDatasetbyid("Waldbau", ii);
                    String bsi = dbhelper.getTableValuebyWhere("Baumarten", "Name", "code = " + wbdataset.get(2));
                    String bszi = dbhelper.getTableValuebyWhere("Baumarten", "ZStaerke", "code = " + wbdataset.get(2));
                    // Position 5 still at "-9" means no target diameter has been stored yet; the
                    // species' recommended value from Baumarten is offered.
                    if (wbdataset.get(5).equals("-9")) {
                        abfrage.setText("Welche Zielstärke streben Sie für die Baumart " + bsi + " an ?" + System.getProperty("line.separator") + "Sie können die empfohlene Zielstärke änderm. ");
                        antwort1.setText(bszi);
                        abfrage3.setText("Zielstärke [cm]");

                        dafertig=true; // abbrechen
                    }
                }
                n_abfrage=n_abfrage+1;
                if(dafertig){break;}
            }
            // When no unanswered row remains, stage 3 starts again at row 1.
            if(dafertig!=true){abfrageNr=3;n_abfrage=1;}
        }

        if(abfrageNr==3){
            boolean dafertig=false;
            janein.setVisibility(View.VISIBLE);
            janein.setChecked(false);
            abfrageJa.setVisibility(View.VISIBLE);
            abfrageJa.setText("Wurden bereits Z-Bäume ausgewählt ? ");
                abfrage3.setText("Anzahl der Z-Bäume [St/ha]");
            for(int i=1; i<zustand.size() && n_abfrage<zustand.size();i++) {
                if (zustand.get(n_abfrage).getListWerte().get(1).toString().equals("1")) {
                    String invi = zustand.get(n_abfrage).getListWerte().get(12).toString();
                    Integer ii = Integer.parseInt(dbhelper.getTableValuebyWhere("Waldbau", "_id", "Inventurid  = " + invi));
                    invid=ii.toString();
                    wbdataset = dbhelper.getDatasetbyid("Waldbau", ii);
                    if(wbdataset.get(3).equals("-9")&& wbdataset.get(4).equals("-9")) {
                        String bsi = dbhelper.getTableValuebyWhere("Baumarten", "Name", "code = " + wbdataset.get(2));
                        String bszzi = dbhelper.getTableValuebyWhere("Baumarten", "ZBZahl", "code = " + wbdataset.get(2));
                        String bszi = dbhelper.getTableValuebyWhere("Baumarten", "ZStaerke", "code = " + wbdataset.get(2));
                        String zi = wbdataset.get(5);
                        String mischi = zustand.get(n_abfrage).getListWerte().get(7).toString();
                        double zzahl;
                        // Without a chosen target diameter, the species' recommended count is
                        // offered unchanged, with no mixture adjustment.
                        if(zi.equals("-9")){zzahl=Double.parseDouble(bszzi);}
                        else{
                            // d/200 is the radius in metres of a tree with diameter d cm, so π
                            // cancels out. The result is recommended count times (recommended
                            // diameter / chosen diameter)² times mixture/100. Example: 60 cm
                            // recommended, 100 trees, 50 cm chosen and a 40 % mixture give
                            // 100·1.44·0.4 = 57.6, which rounds to 58.
                            zzahl=Math.pow((Double.parseDouble(bszi)/200d),2)*3.141592*Double.parseDouble(bszzi)/(Math.pow((Double.parseDouble(zi)/200d),2)*3.141592)*Double.parseDouble(mischi)/100d;
                            zzahl=Math.round(zzahl);
                        }
                        // The cast truncates; in the "-9" branch the count is not rounded first,
                        // so 57.6 would become 57.
                        Integer zzi=new Integer((int) zzahl);
                        String zzis=zzi.toString();
                        abfrage.setText("Wieviele Z-Bäume pro Hektar streben Sie für die Baumart " + bsi + " an ?" + System.getProperty("line.separator") +System.getProperty("line.separator")+ "Der Vorschlag berücksichtigt den derzeitigen Mischungsanteil von "+mischi+"% und die gewünschte Zielstäke. Sie können in Mischbeständen das Mischungsverhältnis langfristig verschieben,indem Sie die Z-Baumzahl für diese erhöhen bzw. verringern und bei den übrigen Arten entgegengesetzt handeln. ");
                        antwort1.setText(zzis);
                        dafertig = true; // abbrechen
                    }
                }
                n_abfrage=n_abfrage+1;
                if(dafertig){break;}
            }
            if(dafertig!=true){abfrageNr=4;n_abfrage=1;}
        }


        // This is reached both when stage 3 runs out of rows and when the handler has already set
        // a stage above 3.
        if(abfrageNr>3){createReport();}

    }

    /**
     * The file lies under getFilesDir() at every API level. Any exception
     * leaves f null, and null is returned.
     */
    private File createdbfile(String filename){
        File f;
        f=null;
        try{
            if(Build.VERSION.SDK_INT < 29){
                f=new File(getFilesDir()+"/"+filename);
                f=new File(f.getAbsolutePath());
            }else{
                f= new File(getFilesDir(),filename);
            }
        }catch(Exception e){}

        return f;
    }


    /**
     * The report receives the database name together with the three values that onCreate read from
     * extras 4 to 6. It is started with request code 2, and this activity stays on the back stack.
     */
    private void createReport() {
        Bundle abfrage  = new Bundle();
        abfrage.putString("datenpaket1", dbname);
        abfrage.putString("datenpaket2", dbTabelle_z);
        abfrage.putString("datenpaket3", dataselected_z);
        abfrage.putString("datenpaket4", activity_z);
        Intent in= new Intent(MainActivity.context, ReportActivity.class);
        in.putExtras(abfrage);
        startActivityForResult(in,2);
    }


}
