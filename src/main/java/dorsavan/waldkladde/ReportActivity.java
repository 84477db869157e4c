/*
 * Builds a German HTML report of silvicultural recommendations for one stand and shows it in a
 * WebView. onCreate reads the database name, table, row id and an activity tag from the intent
 * extras, opens the database via createdbfile and DBHelper, and loads species, state rows and
 * booked actions. It then appends sections in a fixed order: state table, rest period, overstory,
 * skid trails, target-diameter use, Z-trees, thinning, regeneration, planting. Later sections
 * depend on earlier ones through ueberhalt, the running total of suggested removals, and through
 * column 13 of the state rows, which the skid-trail step may lower. The menu opens help or returns
 * to BestandesActivity.
 */
package dorsavan.waldkladde;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReportActivity extends AppCompatActivity {

    Button btnSave;
    WebView webview;
    Context context=null;
    TextView textView;
    String datumtoday="kein Datum";
    DBHelper dbhelper;
    String dbname;
    String dbTabelle;
    /**
     * Holds the Waldbau row last fetched; it is overwritten for each state row that needs one, so
     * it only reflects the most recent lookup.
     */
    List<String> wbdataset;
    String dataselected; // rowid
    String activity ;
    /**
     * Sum of column 13 over all state rows of layer "1", computed before the skid-trail step;
     * onCreate compares it with ueberhalt to decide on thinning.
     */
    double dfpot = 0;

    Intent intent;
    /**
     * The incoming extras bundle; it is read in onCreate and reused unchanged as the extras of the
     * return intent.
     */
    Bundle korb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected like every item other than help, so it
        // starts BestandesActivity.
        bar.setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        korb = getIntent().getExtras();
        dbname = korb.getString("datenpaket1");
        dbTabelle = korb.getString("datenpaket2");
        dataselected = korb.getString("datenpaket3");
        activity  = korb.getString("datenpaket4");

        // The file is built from the extra "datenpaket1" and handed directly to DBHelper.
        File datei = createdbfile(dbname);

        dbhelper = new DBHelper(datei);
        context = this.getApplicationContext();
        webview = findViewById(R.id.webView);
        NumberFormat nf_out = NumberFormat.getInstance();
        // The first instance is replaced; the en-US locale makes the decimal separator a point
        // regardless of device locale, and with grouping off and exactly one fraction digit
        // 1234.56 prints as 1234.6.
        nf_out = NumberFormat.getInstance(new Locale("en","US"));

        nf_out.setMaximumFractionDigits(1);
        nf_out.setMinimumFractionDigits(1);

        nf_out.setGroupingUsed(false);

        // Species rows: column 1 is the code, column 2 the display name and column 11 a number of
        // years used below as umtrieb, u and zeitdauer.
        ArrayList<Values> listbaumart = dbhelper.getTab("Baumarten", 12,"-9","");
        ArrayList<Values> listworte = dbhelper.getTab("Zustand", 16, dataselected, "Schicht");

        // Row id of the stand; i is reused afterwards as the loop counter of most sections.
        int i = Integer.parseInt(dataselected);

        // Columns 1 to 4 of this row fill the heading and column 6 decides the planting hint at
        // the end.
        List<String> selectedBestand  = dbhelper.getDatasetbyid(dbTabelle,i);

        String htmltext = "";
        String htmlStart = " <h2>Waldbauempfehlungen</h2><p>Bestand: "+" " + selectedBestand.get(1) + " "+selectedBestand.get(2) +" Größe: " + selectedBestand.get(3)+ " ha WET= " + selectedBestand.get(4) +"</p>";
        htmltext = htmlStart;

        // Vorbereiten: Baumartencode durch Bezeichnung ersetzen
        String composedString ="Code";
        for (int u = 0; u < listworte.size(); u++){

            // The raw species code is appended at the end of the row before column 2 is replaced,
            // so later sections can still match codes through column 16.
            listworte.get(u).listWerte.add(listworte.get(u).listWerte.get(2));
            // A code with no match in the species table keeps the code as its label.
            composedString = listworte.get(u).listWerte.get(2);
            // Index 0 of the species list is skipped, and if several rows carry the same code the
            // last one wins.
            for (int j=1; j< listbaumart.size(); j++ ){
                if (listworte.get(u).listWerte.get(2).equals(listbaumart.get(j).listWerte.get(1)))
                    composedString = listbaumart.get(j).listWerte.get(2);
            }
            // Row 0 is the header row: its column 2 and 1 get short labels instead of a species
            // lookup.
            if (u == 0) {
                listworte.get(u).listWerte.set(2, "BArt"); // Baumart
                listworte.get(u).listWerte.set(1, "Sch."); // Schicht

            }
            else {
                listworte.get(u).listWerte.set(2,composedString ); // Baumart
            }
        }

        htmltext = htmltext + "<table border=\"3\" frame=\"void\">";
        // Columns 1 to 7 of every row, the header included, become one table row, so the table
        // shows layer, species name and five further values.
        for (i = 0; i < listworte.size(); i++ ) {
            htmltext = htmltext + "<tr>";
              for (int j = 1; j < 8; j++) {
                htmltext = htmltext + "<td align=\"right\" >" + listworte.get(i).listWerte.get(j).toString() + "</td>";
            }
             htmltext = htmltext + "</tr>";
        }

        htmltext = htmltext + "</table></br>";

        String answer = dbhelper.getTableValues("Hiebsruhe", "Einstellungen");        // Hiebsruhe in Jahren

        double hiebsruhe = Double.parseDouble(answer);
        boolean isHiebsruhe = false;

        // today's date as yyyy-MM-dd, passed as the end date to DatumDifferenz.getTage.
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = Calendar.getInstance().getTime();
        datumtoday = targetFormat.format(date);

        ArrayList<Values> listDE = dbhelper.getTab("Aktionen", 8, this.dataselected, "Datum DESC");
        DatumDifferenz dd = new DatumDifferenz();
        String staerke = "";
        // Any entry within hiebsruhe*365 days whose column 5 is above 39.9 triggers the rest
        // period; 5 years allow up to 1825 days. With Datum DESC order, the first match (the latest
        // qualifying date) ends up in staerke.
        for (i=1; i<listDE.size(); i++ ){
            // Days from the entry's date in column 1 to today.
            double anzahl_tage =  dd.getTage(listDE.get(i).listWerte.get(1),datumtoday);
            double eingriffcharge = 0.0;
            if (anzahl_tage < hiebsruhe*365.0) {
                // An unparsable column 5 leaves eingriffcharge at 0.0, so that entry cannot
                // trigger the rest period.
                try {
                    eingriffcharge = Double.parseDouble(listDE.get(i).listWerte.get(5).toString());
                } catch (Exception e) {
                    // nothing
                }

                if (eingriffcharge > 39.9 && !isHiebsruhe){
                    isHiebsruhe = true;
                    staerke = listDE.get(i).listWerte.get(1);
                }
            }
        }
        if (isHiebsruhe) {

            htmltext = htmltext + "<p><B>Hiebsruhe:</B> Der letzte stärkere Eingriff wurde am " + staerke + " gebucht. Deshalb wird eine Hiebsruhe empfohlen.</p>";
            htmltext = htmltext + "<p>Ohne Berücksichtigung der Hiebsruhe wären für den <b>Planungszeitraum von " + dbhelper.getTableValues("Zeitraum", "Einstellungen") + " Jahren</b> folgende Maßnahmen angebracht: </p>";
        } else {
                htmltext = htmltext + "<p>Bei der augenblicklichen Datenlage werden für den <b>Planungszeitraum von " + dbhelper.getTableValues("Zeitraum", "Einstellungen") + " Jahren</b> folgende Maßnahmen empfohlen: </p>";
        }
        boolean isUb = false;
        double ueberhalt = 0.0;
        String anteil_text ="";
        String umtrieb = "";
        // Overstory pass: only rows whose layer is "0" count, each adding its rounded removal to
        // ueberhalt and setting isUb.
        for (i=1; i< listworte.size(); i++ ){
            if (listworte.get(i).listWerte.get(1).equals("0")) {
                for (int j=1; j< listbaumart.size(); j++ ){
                    if (listworte.get(i).listWerte.get(16).equals(listbaumart.get(j).listWerte.get(1)))
                        umtrieb= listbaumart.get(j).listWerte.get(11);
                }
                // With umtrieb 20 years the share is 1/(20/5+1) = 0.2; column 6 = 100 and column
                // 11 = 0.5 then give round(0.2*100/0.5) = 40.
                double anteil = 1.0/(Double.parseDouble(umtrieb)/5.0+1.0);                                   // Anteil
                double jugendbestandsgroesse = Double.parseDouble(listworte.get(i).listWerte.get(6));
                int nutzen = (int) Math.round(anteil*jugendbestandsgroesse/Double.parseDouble(listworte.get(i).listWerte.get(11)));

                // The removal never exceeds the row's own column 6 value.
                if (nutzen > jugendbestandsgroesse)
                    nutzen = (int) Math.round(jugendbestandsgroesse);
                ueberhalt = ueberhalt + nutzen;
                isUb = true;
            }

        }
        if (isUb) {
            // The total is printed with one decimal, for example 40.0.
            anteil_text = nf_out.format(ueberhalt);
            htmltext = htmltext + "<p>- Nutzen Sie im Überhalt: " + anteil_text + " Vfm/ha.</p>";
        }
        dfpot = 0;
        double maxhoehe = 0.0;
        // For the main layer "1" this finds the greatest height in column 4, which gates the
        // skid-trail check.
        for (i=1; i< listworte.size(); i++ ){
            if (listworte.get(i).listWerte.get(1).equals("1")) {
                double h;
                h= Double.parseDouble(listworte.get(i).listWerte.get(4));
                if (maxhoehe< h ) maxhoehe = h;
                dfpot = dfpot + Double.parseDouble(listworte.get(i).listWerte.get(13));
            }
        }
        // Rückegassen: max. Höhe zwischen 10 und 20 m, Nutzung bisher unter 40 Vfm/ha
        int rg1 = Integer.parseInt(dbhelper.getTableValuebyId("Bestaende", "RgDa", dataselected));
        // Trails are suggested only when RgDa is 0, RgDist is positive, the top height lies
        // strictly between 10 and 20 and ueberhalt is below 40.
        int rg2 = Integer.parseInt(dbhelper.getTableValuebyId("Bestaende", "RgDist", dataselected));
        boolean hohebestand = maxhoehe > 10.0 ;
        boolean nicht_zu_hoch = maxhoehe < 20.0;
        boolean nicht_ub = ueberhalt < 40;
        if (rg1 == 0 && rg2 > 0 && hohebestand && nicht_zu_hoch && nicht_ub){
            // With a spacing of 20 m the factor is 4/24, about 0.167, so a row with column 6 = 120
            // yields 20.
            double faktor = 4.0/(rg2+4.0);

            double sumentnahme = 0;
            for (i=1; i< listworte.size(); i++ ) {
                // Layers 0, 1 and 2 contribute; regeneration layer 3 and above is left out.
                if (Integer.parseInt(listworte.get(i).listWerte.get(1)) < 3) {
                    double entnahme = Double.parseDouble(listworte.get(i).listWerte.get(6));
                    sumentnahme = sumentnahme + entnahme * faktor;
                    // This row's share is subtracted. The result is clamped at 0 and written back
                    // to column 13, so the thinning text below shows reduced volumes. dfpot was
                    // summed before and stays unchanged.
                    double rest = (Double.parseDouble(listworte.get(i).listWerte.get(13)) - entnahme * faktor)*10/10;

                    if (rest < 0) rest = 0.0;

                    Double restb = rest;
                    listworte.get(i).listWerte.set(13, restb.toString());
                }
            }
            // The message shows the rounded total, while ueberhalt receives the unrounded sum.
            int isum = (int) Math.round(sumentnahme);
            ueberhalt = ueberhalt + sumentnahme;
            htmltext = htmltext + "<p>Sie sollten Rückgassen im Abstand von " + rg2 + "m anlegen. An Durchforstungsholz werden ca. " + new Integer(isum).toString() + " Vfm/ha anfallen.</p>";
        }

        // Zielstärkennutzung
        boolean isZiel = false;
        String zielmessage ="";
        // Target-diameter pass for layer "1": ae becomes the largest day count among action
        // entries younger than 40*365 days whose column 2 is 6 and whose column 4 equals this
        // row's species code.
        for (i=1; i< listworte.size(); i++ ){
            if (Integer.parseInt(listworte.get(i).listWerte.get(1)) == 1) {
                int ae = 0;
                for (int v = 1; v<listDE.size(); v++){
                    int cdate =  dd.getTage(listDE.get(v).listWerte.get(1),datumtoday);
                    int activity = Integer.parseInt(listDE.get(v).listWerte.get(2));
                    if ((cdate < 40 * 365) && (activity == 6) && (listDE.get(v).listWerte.get(4).equals(listworte.get(i).listWerte.get(16)))) {
                        if (cdate > ae) ae = cdate;
                    }
                }
                // u takes the year value in species column 11 of the matching code, staying 0.0 if
                // none matches.
                double u = 0.0;
                for(int ii=1; ii<listbaumart.size(); ii++){
                    if(listworte.get(i).listWerte.get(16).equals(listbaumart.get(ii).listWerte.get(1))){
                        u = Double.parseDouble(listbaumart.get(ii).listWerte.get(11));
                    }
                }
                double nutzen = 0.0;
                // With ae = 730 days and u = 10, relativ is 0.2; column 6 = 100 and column 11 = 1
                // give vwerkenn 80 and a removal of 20, clamped at 0 when negative.
                if (ae > 2) {
                    double verjeffekt = ae / 365.0;
                    double relativ = verjeffekt / u;
                    double vwerkenn = (1.0 - relativ) * Double.parseDouble(listworte.get(i).listWerte.get(6)) / Double.parseDouble(listworte.get(i).listWerte.get(11));
                    nutzen = Double.parseDouble(listworte.get(i).listWerte.get(6))-vwerkenn;
                    if (nutzen < 0) nutzen = 0.0;

                    // Each matching species is added to zielmessage, separated by commas.
                    if (zielmessage.length() > 0) zielmessage = zielmessage + ", ";
                    zielmessage = zielmessage + listworte.get(i).listWerte.get(2)+" = " + nf_out.format(nutzen) + " Vfm/ha";
                    ueberhalt = ueberhalt + nutzen;
                }
                // Also reached when no qualifying action exists (ae at most 2), because nutzen
                // then stays 0.0.
                if (nutzen <= 0){ // dann Vorschlag 20% der Z-Bäume prüfen, Zielstärke erreicht ja-nein
                    String inventurid = listworte.get(i).getListWerte().get(12).toString();
                    // The Waldbau row is found through the inventory id in column 12 of the state
                    // row; its column 5 holds the target diameter in cm.
                    Integer wbid = Integer.parseInt(dbhelper.getTableValuebyWhere("Waldbau", "_id", "Inventurid  = " + inventurid));
                    wbdataset = dbhelper.getDatasetbyid("Waldbau", wbid);
                    int zielstaerke =  Integer.parseInt(wbdataset.get(5));
                    // Column 15 is multiplied by 1.3 before comparison, so 40 becomes 52 and
                    // exceeds a target of 50.
                    double top = Double.parseDouble(listworte.get(i).getListWerte().get(15));  // Topdurchschnitt einer Art
                    top = top*1.3; // Stammstärke
                    if (top > zielstaerke) {
                        String zeitdauer = "";
                        for(int ii=1; ii<listbaumart.size(); ii++){
                            if(listworte.get(i).listWerte.get(16).equals(listbaumart.get(ii).listWerte.get(1))){
                                zeitdauer = listbaumart.get(ii).listWerte.get(11);
                            }
                        }
                        htmltext =  htmltext+ "<p>Prüfen Sie, ob ca. 20% der "+listworte.get(i).listWerte.get(2)+" Z-Bäume die Zielstärke von " +zielstaerke+ " cm erreicht haben. Wenn ja, sollten Sie überlegen mit der Zielstärkennutzung zu beginnen und die " + listworte.get(i).listWerte.get(2) +
                                " in einem Zeitraum von " + zeitdauer + " Jahren abnutzen.</p>";
                        isZiel = true;
                    }
                }

            }
        }
        // The sentence is added only when at least one species contributed a removal text.
        if (zielmessage.length() > 2) {
            htmltext = htmltext + "<p>Setzen Sie die Zielstärkennutzung fort. Nutzen Sie " + zielmessage + ".</p>";
        }


        // Auswahl der Z-Bäume
        int zi = 0;
        // Z-tree pass: main-layer rows with a height strictly between 12 and 30 m.
        for (i=1; i< listworte.size(); i++ ){
            if (listworte.get(i).listWerte.get(1).equals("1")) {
                double h;
                h= Double.parseDouble(listworte.get(i).listWerte.get(4));
                if (h>12.0 && h < 30.0 ) {
                    String inventurid = listworte.get(i).getListWerte().get(12).toString();
                    Integer wbid = Integer.parseInt(dbhelper.getTableValuebyWhere("Waldbau", "_id", "Inventurid  = " + inventurid));
                    wbdataset = dbhelper.getDatasetbyid("Waldbau", wbid);
                    Integer add = Integer.parseInt(wbdataset.get(4)); // vorhandene zB
                    double oz = Double.parseDouble(listworte.get(i).listWerte.get(11)); // Anteil von Oberschicht
                    // Below a 0.8 share the count is scaled by share+0.1 and truncated, so 50
                    // trees at share 0.5 become 30.
                    if (oz < 0.8) add = (int) (add.intValue()*(oz+0.1));
                    if ((Integer.parseInt(wbdataset.get(3)) == 0) && (Integer.parseInt(wbdataset.get(4))>0 )){ // ZB benötigt und Auswahl notwendig
                        if (zi == 0 ) htmltext = htmltext + "<p>Wählen Sie ";
                        htmltext=  htmltext+ add.toString()+" Z-Bäume von der Baumart"+ " "+listworte.get(i).getListWerte().get(2);
                        htmltext = htmltext + ", ";
                        zi++;
                    }
                }
            }
        }
        if (zi> 0) htmltext = htmltext + " aus.</p>";



        // Durchforstung
        if((dfpot-20.0) > ueberhalt){   // wenn Potential - 20 > bisherige Nutzung
            String stark = "";
            int ii = 0;
            for (i=1; i< listworte.size(); i++ ) {
                if (listworte.get(i).listWerte.get(1).equals("1")) {
                    if (Double.parseDouble(listworte.get(i).listWerte.get(4)) > 12.0) {                      // Höhe > 12 m

                        String inventurid = listworte.get(i).getListWerte().get(12).toString();
                        Integer wbid = Integer.parseInt(dbhelper.getTableValuebyWhere("Waldbau", "_id", "Inventurid  = " + inventurid));

                        wbdataset = dbhelper.getDatasetbyid("Waldbau", wbid);
                        // Basal area per hectare scales column 5 by column 13 over column 6: 30 *
                        // 20 / 200 = 3.0.
                        double gha = Double.parseDouble(listworte.get(i).listWerte.get(5)) * Double.parseDouble(listworte.get(i).listWerte.get(13)) / Double.parseDouble(listworte.get(i).listWerte.get(6));
                        if (ii==0) {stark = stark + "( ";}
                        double huda = Double.parseDouble(listworte.get(i).listWerte.get(13));
                        stark = stark + " " + listworte.get(i).getListWerte().get(2) + " ca. " + nf_out.format(huda) + " VFm/ha bzw. " + nf_out.format(gha) + " m²/ha";
                        ii++;
                    }
                }
            }
            Integer i1 = (int) (dfpot - ueberhalt);
            htmltext = htmltext + "<p>";

            // The sentence start depends on whether a target-diameter check was suggested above.
            if (isZiel) htmltext = htmltext + "Falls für Sie eine Zielstärkennutzung noch nicht in Frage kommt, ";
            else htmltext = htmltext + "Sie ";
            htmltext = htmltext + " sollten den Hauptbestand durchforsten und etwa "+i1.toString()+" Vfm/ha entnehmen."+ stark+(ii > 0 ? ")" : "")+". Stellen Sie dafür zunächst die Z-Bäume frei, in dem Sie Bedränger entnehmen bis die Grundfläche erreicht ist." +
                    " Wenn alle Z-Bäume freigestellt sind, also keine Kronenspannung mehr haben, entnehmen Sie die restliche Grundfläche von den Bäumen zwischen den Z-Bäumen." +
                    " Entnehmen Sie vorzugsweise starke, aber qualitativ schlechte Bäume. </p>";



        }

        double vj = 0.0;
        // Regeneration share: column 7 of every layer "3" row is summed as a percentage, so 15 and
        // 10 give 0.25 after the division.
        for (i=1; i< listworte.size(); i++ ) {
            if (listworte.get(i).listWerte.get(1).equals("3")) {  // Verjüngung

                vj = vj+ Double.parseDouble(listworte.get(i).listWerte.get(7));

            }
        }
        vj = vj/100;
        // A share exactly 0.2 triggers neither the check nor the planting hint; planting needs
        // column 6 of the stand row to be 0 and a share below 0.2.
        if ( vj> 0.2) {
            htmltext = htmltext + "<p>Überprüfen Sie den Zustand der Verjüngung </p>";
        }

        // Pflanzung
        if (Double.parseDouble(selectedBestand.get(6)) == 0.0 && vj <0.2 ) htmltext = htmltext + "<p>Sie sollten eine Pflanzung erwägen.</p>";

        // The HTML is loaded without a base URL and declared as UTF-8, which the umlauts in the
        // texts need.
        webview.loadDataWithBaseURL(null, htmltext,"text/html", "utf-8", null);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    /**
     * Only the help item stays here; every other item, including the up arrow, starts
     * BestandesActivity with request code 2, and the method always reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isBack = true;
            if (item.getItemId() == R.id.action_hilfe) {
                isBack = false;
                Intent hilfead = new Intent(this, WebviewActivity.class);
                this.startActivity(hilfead);
            }


        if (isBack){
            // The same four extras received in onCreate are written back so the stand view reopens
            // the same record.
            korb.putString("datenpaket1",dbname);
            korb.putString("datenpaket2",dbTabelle);
            korb.putString("datenpaket3",dataselected); // rowid
            korb.putString("datenpaket4",activity);

            Intent myIntent = new Intent(context,BestandesActivity.class);
            myIntent.putExtras(korb);
            startActivityForResult(myIntent,2);

        }

        return true;
    }
    /**
     * The two branches differ only in how the path under getFilesDir() is built: before API 29 the
     * name is joined with a slash and made absolute, later the parent-child constructor is used.
     */
    private File createdbfile(String dbnam){
        File dfile = null;
        try {
            // The database file is taken from internal files. Returns null if building the path
            // throws.
            if (Build.VERSION.SDK_INT < 29) { // vor Android 10 (Q)
                dfile = new File(getFilesDir() + "/" + dbnam);
                dfile = new File(dfile.getAbsolutePath());
            } else {
                dfile = new File(getFilesDir(), dbnam);
            }
        } catch (Exception e){

        }
        return dfile;

    }


	
}
