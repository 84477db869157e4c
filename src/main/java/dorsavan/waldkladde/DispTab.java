/*
 * Shows one table of a database file as a list, with the row form, column widths, sort order and
 * title chosen by table name; both names arrive as extras. Tapping the header row opens EditData
 * for a new record with key "0". Tapping any other row opens the record keyed by its first value,
 * in BestandesActivity for Bestaende and in EditData otherwise. The menu opens another table in a
 * new DispTab, the help page or the settings record, and any other item returns to MainActivity.
 */
package dorsavan.waldkladde;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class DispTab extends AppCompatActivity {

    private TextView textview1;
    private ListView listView1;
    /**
     * Rows come from DBHelper.getTab. Position 0 is treated as the header row, and the first value
     * of every other row serves as its record key.
     */
    ArrayList<Values> listTable;
    Intent intent;
    String dbname, dataselected, dbTabelle;

    LinearLayout linLayout = null;
    TextView tvs[] = new TextView[25];
    int ntvs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The listener is created before super.onCreate but is attached only after listTable has
        // been filled.
        AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                dataselected="0";
                // The header row opens EditData even for Bestaende, not BestandesActivity.
                if (position==0){
                    viewDataset();
                }
                if (position > 0) {
                    dataselected=listTable.get(position).listWerte.get(0);
                    if (dbTabelle.equals("Bestaende")) {
                        viewStand();
                    }
                    else
                        viewDataset();
                }
            }
        };

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disp_tab);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textview1=this.findViewById(R.id.textView1);

        intent=getIntent();
        Bundle myDataPackage = getIntent().getExtras();
        // datenpaket1 is the database file name and datenpaket2 the table name. Without extras, or
        // with a null table name, onCreate throws; a null table name fails at the switch below.
        dbname=myDataPackage.getString("datenpaket1");
        dbTabelle=myDataPackage.getString("datenpaket2");

        int form=5;
        String auswahl="-9";
        String sort="Datum DESC";
        // Comma-separated width fractions that are handed to MyAdapter.
        String spaltenbreiten;

        String titel="Element auswählen bzw. Kopfzeile für neues Element auswählen";

        switch (dbTabelle) {
            case "Gruppen":
                form=4;
                spaltenbreiten="0.20,0.15,0.60";
                sort="Feld";
                break;
            case "Zuwachsreduktion":
                spaltenbreiten="0.1,0.3,0.1,0.1";
                sort="Nr";
                break;
            case "Aktionen":
                form=8;
                spaltenbreiten = "0.22,0.05,0.05,0.08,0.08,0.12,0.35";
                titel="Aktion bzw. Kopfzeile für neue Aktion auswählen";
                break;
            case "Inventur":
                form=8; auswahl="-9";
                spaltenbreiten="0.1,0.1,0.1,0.1,0.1,0.1,0.35";
                sort="Ort";
                titel="Inventurzeile auswählen oder gegebenenfalls löschen";
                break;
            case "Todo":
                form=7; auswahl="-9";
                spaltenbreiten="0.22,0.05,0.05,0.08,0.08,0.45";
                titel="Aufgabe bzw. Kopfzeile für neue Aufgabe auswählen";
                break;
            case "Bestaende":
                form=7; auswahl="-9";
                spaltenbreiten="0.18,0.4,0.1,0.1,0.1,0.08";
                sort="Name";
                titel="Bestand bzw. Kopfzeile für neuen Bestand auswählen";
                break;
            case "Baumarten":
                form=7; auswahl="-9";
                spaltenbreiten="0.1,0.15,0.4,0.17,0.07,0.07";
                // An empty sort string is passed for Baumarten and for unknown tables.
                sort="";
                titel="Baumart bzw. Kopfzeile für neue Baumart auswählen";
                break;
            default:
                // Any other table name falls back to form 3, widths 0.2/0.4/0.4, no sort and the
                // Bestaende title.
                form=3; auswahl="-9";
                spaltenbreiten="0.2,0.4,0.4";
                sort="";
                titel="Bestand bzw. Kopfzeile für neuen Bestand auswählen";
        }
        textview1.setText(titel);
        File dbfile=null;
        // createdbfile returns null if building the path throws, and DBHelper then receives null.
        dbfile=createdbfile(dbname);

        // Datenbank auslesen
        DBHelper dbh = new DBHelper(dbfile);
        // auswahl is "-9" in every case; form, auswahl and sort are all passed to getTab.
        listTable = dbh.getTab(dbTabelle,form, auswahl, sort);

        // Anzeige Tabelle
        listView1 = this.findViewById(R.id.listviewtab);
        MyAdapter adapter = new MyAdapter(this, listTable, spaltenbreiten);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(itemClickListener);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_table, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nicht behandelte Menüpunkte (z. B. Home/Up) führen zur MainActivity
        int id = item.getItemId();
        // s stays true only when no case below matched. The method returns true on every path, so
        // the menu event always counts as handled.
        boolean s= true;
        switch (id) {
            case R.id.action_baumarten:
                viewTable("Baumarten");
                s=false;
                break;
            case R.id.action_bestaende:
                viewTable("Bestaende");
                s=false;
                break;
            case R.id.action_inventur:
                viewTable("Inventur");
                s=false;
                break;
            case R.id.action_todo:
                viewTable("Todo");
                s=false;
                break;
            case R.id.action_aktionen:
                viewTable("Aktionen");
                s=false;
                break;
            case R.id.action_rfaktoren:
                viewTable("Zuwachsreduktion");
                s=false;
                break;
            case R.id.action_hilfe:
                Intent ii = new Intent(this, WebviewActivity.class);
                startActivity(ii);
                s=false;
                break;
            case R.id.action_einstellungen:
                viewDataset2();
                s=false;
                break;
        }

        if(s) {
            // This start uses request code 0, while the other starts in this class use 2.
            startActivityForResult(
                    new Intent(getApplicationContext(), MainActivity.class), 0);
        }

        return true;
    }

    // Hilfsfunktionen
    private File createdbfile (String dbname) {
        File z=null;
        try{
            // The database lives in the internal files directory. On an exception null is
            // returned.
            if (Build.VERSION.SDK_INT < 29) {
                z= new File(getFilesDir() + "/" + dbname);
                // Both branches yield a File named dbname inside getFilesDir(). This one builds it
                // from a path string and then re-creates it from its absolute path.
                z=new File(z.getAbsolutePath());
            }
            else
                z=new File(getFilesDir(), dbname);
        } catch (Exception e) {}
        return z;
    }
    // Methode zum Starten der Activity EditData
    private void viewDataset() {
        // The key layout is shared with viewStand: datenpaket2 and 5 carry the table, 3 and 6 the
        // selected key ("0" for the header row), and 4 names the calling class as a string.
        Intent intent;
        Bundle b3 = new Bundle();
        b3.putString("datenpaket1", dbname);
        b3.putString("datenpaket2", dbTabelle);
        b3.putString("datenpaket3", dataselected);
        b3.putString("datenpaket4", "DispTab.class");
        b3.putString("datenpaket5", dbTabelle);
        b3.putString("datenpaket6", dataselected);
        intent = new Intent(DispTab.this, EditData.class);
        intent.putExtras(b3);
        startActivityForResult(intent, 2);
    }
    // Methode zum Starten der Activity BestandesActivity
    private void viewStand() {
        Intent intent;
        Bundle b3 = new Bundle();
        b3.putString("datenpaket1", dbname);
        b3.putString("datenpaket2", dbTabelle);
        b3.putString("datenpaket3", dataselected);
        b3.putString("datenpaket4", "DispTab.class");
        b3.putString("datenpaket5", dbTabelle);
        b3.putString("datenpaket6", dataselected);
        intent = new Intent(DispTab.this, BestandesActivity.class);
        intent.putExtras(b3);
        startActivityForResult(intent, 2);
    }
    // Methode zum Starten der Activity DispTab
    private void viewTable(String tabelle) {
        Intent intent;
        Bundle b3 = new Bundle();
        b3.putString("datenpaket1", dbname);
        b3.putString("datenpaket2", tabelle);
        intent = new Intent(DispTab.this, DispTab.class);
        intent.putExtras(b3);
        startActivityForResult(intent, 2);
    }
    // Methode zum Starten der Activity EditData
    private void viewDataset2() {
        Intent intent;
        Bundle b3 = new Bundle();
        b3.putString("datenpaket1", dbname);
        b3.putString("datenpaket2", "Einstellungen");
        b3.putString("datenpaket3", "1");
        b3.putString("datenpaket4", "MainActivity.class");
        b3.putString("datenpaket5", "Einstellungen");
        b3.putString("datenpaket6", "1");
        intent = new Intent(DispTab.this, EditData.class);
        intent.putExtras(b3);
        startActivityForResult(intent, 2);
    }

}
