package dorsavan.waldkladde;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BestandesActivity extends AppCompatActivity {
	
	/**
	 * Numeric form of dataselected, used as the row id for getDatasetbyid.
	 */
	int nselected;
	DBHelper dbhelper;
	MyAdapter myAdapter;
	MyAdapter myAdapter2;
	MyAdapter myAdapter3;
	/**
	 * Caller's activity name, table and id from datenpaket4 to 6; the shown code only stores them.
	 */
	String activity_z;
	/**
	 * Id handed to EditData by viewDataset2. A header click sets it to the stand's metadata field
	 * 0 with a minus sign, so "12" becomes "-12". A data row sets it to a column value of the
	 * clicked row.
	 */
	String dataselectedneu="0";
	String dbTabelle;
	String dbTabelle_z;
	Intent intent;
	Context context=null;
	boolean deleteOK;
	AlertDialog alertDlg;
	/**
	 * Inventory rows of this stand from the last updateStand. Loops over it start at index 1, so
	 * index 0 is treated as a header row; the other lists follow the same rule.
	 */
	ArrayList<Values> listTable;
	/**
	 * Zustand rows of this stand. The Zustand list's click listener indexes this list by position,
	 * so it must be loaded with the same filter and "Schicht" order as the list on screen.
	 */
	ArrayList<Values> listTablex;
	ArrayList<Values> listTable2 ;
	/**
	 * Aktionen rows, newest first. Set in updateStand before dispStandData reads it for the
	 * Hiebsruhe check, and reloaded at the end of dispStandData for the click listener.
	 */
	ArrayList<Values> listTable3;
	List<String> metadata;
	String dataselected;
	String dataselected_z;	
	String dbname;	
	/**
	 * Date text of the first inventory row. Characters 0 to 3 are read as the year and 5 to 6 as
	 * the month.
	 */
	String inventurDatum;
    int heuteJahr;
    /**
     * Calendar month plus one, so the value runs from 1 to 12; the thresholds 8 and 9 in
     * updateStand compare against this range.
     */
    int heuteMonat;

	/**
	 * Precondition: the extras exist and datenpaket3 is an integer string, otherwise getExtras or
	 * parseInt fails before anything is shown. Metadata must have at least eight fields, since
	 * indices 1 to 4 and 7 are read.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bestandes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Application context, later passed to every Bestand built in updateStand.
        context=this.getApplicationContext();
        textview1 = findViewById(R.id.textView1);  
        textmemo = findViewById(R.id.textNotiz1);
        buttonwb= findViewById(R.id.bestandwb);

        intent = getIntent();
        Bundle extras = getIntent().getExtras();
        dbname = extras.getString("datenpaket1");
        dbTabelle = extras.getString("datenpaket2");
        dataselected = extras.getString("datenpaket3");
        activity_z = extras.getString("datenpaket4");
        dbTabelle_z = extras.getString("datenpaket5");
        dataselected_z = extras.getString("datenpaket6");
        // A non-numeric id throws NumberFormatException here.
        nselected = Integer.parseInt(dataselected);

        File f=createdbfile(dbname);
        dbhelper=new DBHelper(f);
        // Field list of the stand record. Indices 1 to 4 fill the title line and index 7 the memo;
        // dispStandData later reads index 6.
        metadata=dbhelper.getDatasetbyid(dbTabelle, nselected);         
	    textview1.setText("Bestand:  " + metadata.get(1)+" " + metadata.get(2) + " Größe: " + metadata.get(3) + " ha " + "WET= "+metadata.get(4));
        textmemo.setText(metadata.get(7));
        Calendar calendar = Calendar.getInstance();
        heuteJahr = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3.
        heuteMonat = calendar.get(Calendar.MONTH)+1;

        buttonwb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startWaldbau();
            }
        });

        // frage, ob Bestand, einschl. Einträge in Aktionen, etc. gelöscht werden soll.
        alertDlg = new AlertDialog.Builder(this).create();
        // The positive button runs deleteStand, which also leaves this screen for the DispTab
        // list.
        alertDlg.setTitle("Bestand löschen");
        alertDlg.setMessage("Möchte Sie den Bestand inkl. Einträgen in Aktionen, Todo und Inventur wirklich löschen?");
        alertDlg.setButton("ja", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertDlg, int whichButton) {
                deleteStand();
            }
        });

        // The negative button only shows a toast; nothing is deleted.
        alertDlg.setButton2("nein", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertDlg, int whichButton) {
                // Canceled.
                Toast.makeText(getApplicationContext(), "nichts", Toast.LENGTH_LONG).show();
            }
        });

        // Zustand list clicks. An EditData screen for table Inventur opens only when this activity
        // shows a Bestaende record. A data row takes its id from column 12 of the matching
        // listTablex row.
        onItemClickListenertab = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                dataselectedneu = "0";
                if (position == 0) {
                    dataselectedneu = "0";
                    if (dbTabelle.equals("Bestaende")){
                        dataselectedneu = "-" + metadata.get(0);
                        viewDataset2("Inventur");
                    }
                }
                if (position > 0) {
                    dataselectedneu = listTablex.get(position).listWerte.get(12);
                    if (dbTabelle.equals("Bestaende")){
                        viewDataset2("Inventur");
                    }
                }
            }
        };

        onItemClickListenertab2 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                dataselectedneu = "0";
                if (position == 0) {
                        dataselectedneu = "-" + metadata.get(0);
                        viewDataset2("Todo");
                } // end if position==0
                if (position > 0) {
                    dataselectedneu = listTable2.get(position).listWerte.get(0);
                    viewDataset2("Todo");

                }
            }
        };

        onItemClickListenertab3 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                dataselectedneu = "0";
                if (position == 0) {
                    dataselectedneu = "-" + metadata.get(0);
                    viewDataset2("Aktionen");
                } // end if position==0
                if (position > 0) {
                    dataselectedneu = listTable3.get(position).listWerte.get(0);
                    viewDataset2("Aktionen");
                }
            }
        };

        // Standdaten aktualisieren
        updateStand();
        // updateStand already ends with dispStandData. This call runs the display pass a second
        // time on the stored data.
        dispStandData();

	}  
	private ListView listViewtab;
	private ListView listViewtab2;
	private ListView listViewtab3;
	private TextView textview1;
	private TextView textmemo;
	private Button buttonwb;

	/**
	 * Assigned in onCreate before the first dispStandData, which attaches them to the three lists.
	 */
	AdapterView.OnItemClickListener onItemClickListenertab;
	AdapterView.OnItemClickListener onItemClickListenertab2;
	AdapterView.OnItemClickListener onItemClickListenertab3;

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_stand, menu);
		return true;
	}

    /**
     * Every handled item sets showtab to false. Any other item, such as the home arrow, falls
     * through and opens DispTab for table Bestaende with id "0".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean showtab = true;
        Intent intent;
        Bundle b = new Bundle();
        b.putString("datenpaket1", dbname);
        b.putString("datenpaket2","Bestaende");
        b.putString("datenpaket3","0");
        if (id == R.id.action_bestanddelete) {
            showtab = false;
            alertDlg.show();
        } else if (id == R.id.action_bestandmeta) {
            viewDataset();
            showtab = false;
        }  else if (id == R.id.action_hilfe) {
            startActivity(new Intent(this, WebviewActivity.class));
            showtab = false;
        } else if (id == R.id.action_update) {
            // listTable holds the rows loaded by the last updateStand, including the header row.
            if (listTable.size() > 0) {
                updateStand();
            }
            showtab = false;
        } else if (id == R.id.action_zbreset) {
            // Removes the Waldbau rows whose Ort column equals this stand's id. The view is not
            // refreshed here.
            dbhelper.deleteZustandbyInventurid("Waldbau", "Ort",dataselected);
            showtab = false;
        }

        if (showtab) {
            intent = new Intent(this, DispTab.class);
            intent.putExtras(b);
            startActivityForResult(intent, 0);
        }
        return true;
    }
	
	/**
	 * Deletion goes by the integer id from the extras. Afterwards it opens the Bestaende list in
	 * DispTab, since this stand no longer exists.
	 */
	private void deleteStand(){
	    // Bestaende, Zustand, Inventur und Todo löschen anhand Inventurid 
	    int pos = Integer.parseInt(dataselected);
	    dbhelper.delStand(pos);
        Intent intent;
        Bundle b = new Bundle();
        b.putString("datenpaket1", dbname);
        b.putString("datenpaket2","Bestaende");
        b.putString("datenpaket3","0");
        intent = new Intent(this, DispTab.class);
 	    intent.putExtras(b);
        startActivityForResult(intent, 0);   
	}
	
	/**
	 * The file is taken from the files directory at every API level. An exception leaves f as
	 * null.
	 */
	private File createdbfile(String db)
	{
    // Both branches give a file named db inside getFilesDir(); the file is neither created nor
    // checked for existence here.
    File f=null;
		
	     try {
	           // Datenbank ermitteln
			   int buildversion=Build.VERSION.SDK_INT; // get Buildversion
			   if (buildversion<29)   {
					 f=new File(getFilesDir()+"/"+db);
					 f=new File(f.getAbsolutePath());
			   }
			   else {
					f=new File(getFilesDir(), db); 
			   }
		      } 
		     catch (Exception e) {
		     }
		     	 
		return f;
	}
	
	/**
	 * Projects the stand to the current season and stores it. It builds one Bestand row per
	 * inventory row, scales growth by stocking degree, and then steps through each calendar year.
	 * Each year subtracts Aktionen removals and grows layer 1 and 2 rows, while layer 3 rows only
	 * age. It then converts layer 3 area to a mixing share, computes the harvest recommendation
	 * and writes everything back through dbhelper.updateStand.
	 */
	private void updateStand(){
	  NumberFormat nf =NumberFormat.getInstance();

      // The US locale always writes a '.' decimal point, so Double.parseDouble can read df's
      // output on any device locale. One fixed fraction digit rounds the value, so 0.86 becomes
      // "0.9".
      NumberFormat df = NumberFormat.getInstance(new Locale("en", "US"));
      df.setMaximumFractionDigits(1);
      df.setMinimumFractionDigits(1);
      df.setGroupingUsed(false);
	 
	  listTable = dbhelper.getIventur("Inventur",dataselected);	
 	  //Standzustand verändert sich nicht. Aber Menge der Bestandszeilen kann sich ändern durch neue Inventur.
      //Listenvolumen Zustand muss deshalb hier auf aktuelle Anzahl eingestellt werden.
	  listTablex = dbhelper.getTab("Zustand",14,dataselected,"Schicht");
	  // Zustand rows beyond the inventory count are dropped by deleting all Zustand rows of the
	  // stand. Both counts include the header row.
	  if (listTablex.size()>listTable.size()) {
		    dbhelper.deleteZustandbyInventurid("Zustand","Ort", dataselected);
	  }
	  
	  // Loaded here because the year loop below and dispStandData both read it.
	  listTable3 = dbhelper.getTab("Aktionen",8,dataselected,"Datum DESC");

 	  Bestand b = new Bestand(context);
 	  String nebenwet;
	  // Needs at least one data row after the header. With only the header, b stays empty and is
	  // still stored below.
	  if (listTable.size()>1){
		    Tafel zu=null;
		    inventurDatum=listTable.get(1).listWerte.get(7);
		    // The date must start with a four-digit year, a separator and a two-digit month. A
		    // shorter text throws StringIndexOutOfBoundsException.
		    int iyear=Integer.parseInt(inventurDatum.substring(0, 4));
            int iyear2; // für Schicht=3 verwendet
		    int imon =Integer.parseInt(inventurDatum.substring(5, 7)); 
	       
	       ArrayList<Values> listBart = dbhelper.getTab("Baumarten",8,"-9","");

 	       // Species code in column 3 is matched against column 1 of Baumarten. The Tafel takes
 	       // column 4 plus ".xml", the mix flag from column 5 (anything but "M" counts as
 	       // grundart) and ekl from column 7. Without a match, zu keeps the previous row's Tafel,
 	       // or null for the first row.
 	       for (int i=1;i<listTable.size();i++){
	    	  for (int j=1;j<listBart.size();j++){
	    		  if (listTable.get(i).listWerte.get(3).equals(listBart.get(j).listWerte.get(1))){
                      String art_x=listBart.get(j).listWerte.get(4) +".xml";
                      String mischx=(listBart.get(j).listWerte.get(5));
                      double ekl=Double.parseDouble((listBart.get(j).listWerte.get(7)).toString());
                      boolean grundart=!mischx.equals("M");
                      int artcode=Integer.parseInt((listTable.get(i).listWerte.get(3)).toString());
                      zu = new Tafel("Name",artcode,art_x,grundart,ekl);
                  }	    
	    	  }
  		      int schichtx =Integer.parseInt((listTable.get(i).listWerte.get(2)).toString());
 		      int alterx=Integer.parseInt((listTable.get(i).listWerte.get(4)).toString());
 		      // Layer 3 ages are shifted back by the gap between this row's year and the first
 		      // row's year. The year is raised by one when the first row's month is 9 or later.
 		      // For example, age 10 on a row one year after iyear with imon 10 gives iyear2 =
 		      // iyear+2 and age 8.
 		      if (schichtx==3){
 		    	  iyear2=Integer.parseInt(listTable.get(i).listWerte.get(7).substring(0,4));
 		    	  if (imon>=9){
 		    		  iyear2=iyear2+1;
  		    	 }
 		    	 alterx=alterx-(iyear2-iyear);
 		      }
		      
		      
		      // Columns 5, 6 and 0 supply vhax, ghax and the row id ikod; a non-numeric text
		      // throws NumberFormatException.
		      double vhax=Double.parseDouble((listTable.get(i).listWerte.get(5)).toString());
		      double ghax=Double.parseDouble((listTable.get(i).listWerte.get(6)).toString());
		      int ikod=Integer.parseInt((listTable.get(i).listWerte.get(0)).toString());

		      // Same species lookup as above, run again after the numeric fields are read; the
		      // Tafel built here is the one handed to addZeile.
		      for (int j=1;j<listBart.size();j++){
		    	  if (listTable.get(i).listWerte.get(3).equals(listBart.get(j).listWerte.get(1))){
                      String art_x=(listBart.get(j).listWerte.get(4)).toString() +".xml";
                      String mischx=(listBart.get(j).listWerte.get(5));
                      double ekl=Double.parseDouble((listBart.get(j).listWerte.get(7)).toString());
                      boolean grundart=!mischx.equals("M");
                      int artcode=Integer.parseInt((listTable.get(i).listWerte.get(3)).toString());
                      zu = new Tafel("Name",artcode,art_x,grundart,ekl);
                  }	    
	    	  }

 		      b.addZeile(schichtx, zu,alterx, vhax,ghax,ikod);   // Bestand füllen
	      } // end i   alle Bestandeszeilen in B eingetragen
 		      // Runs after all rows are added and before the loop below reads each row's bgrad.
 		      b.calcAnteilfl();
		      // Zuwachsreduktion bis  hier nur natürliche Waldentwicklung
		      for (int i=0;i<b.nbz;i++) {
		              // bgrad is rounded to one decimal and clamped to 0.1 to 1.3, so 1.46 gives
		              // "1.5" and then 1.3. Its string form and the species code select the factor
		              // that scales iv.
		              Double d = Double.parseDouble(df.format(b.bz[i].bgrad).toString());
		              if (d>1.3){
		                  d=1.3;
	                  }
		                if (d<0.1){
		                      d=0.1;
		                }
		                String art=((Integer)(b.bz[i].art)).toString();
		                double redb=dbhelper.getZuwachsreduktion(art, d.toString());
	                    b.bz[i].iv=b.bz[i].iv*redb;
	             }  //next i

            // The row count is fixed before the year loop, because b.nbz is reset to 0 at the
            // start of each pass.
            int nbz=b.nbz;
            // One pass per year from the inventory year through heuteJahr+1. An inventory two
            // years back gives four passes; an inventory year later than heuteJahr+1 gives none.
            for (int jj=iyear;jj<heuteJahr+2;jj++){  //Zeitext von Inventurjahr bis nächstes Jahr
            //Durchlaufe Jahresschleife

                  Bestand b2=new Bestand(context);

                  double vha=0.0;
                  // Layer 3 rows reuse the height of the last layer 1 or 2 row handled before them
                  // in this pass, or 0.0 if there is none.
                  double hoehe=0.0; // wird auch für die folgenden Zeilen der Schicht 3 übernommen

                  b.nbz=0;
                  for (int i=0;i<nbz;i++){

                      if (b.bz[i].schicht<3){   // nur für Schicht 1 und 2
                          for (int j=1;j<listTable3.size();j++){
                             	// An action dated September or later counts for the following
                             	// year, matching the autumn update below.
                             	int jj3=Integer.parseInt(listTable3.get(j).listWerte.get(1).substring(0,4));
                             	int mm3=Integer.parseInt(listTable3.get(j).listWerte.get(1).substring(5,7));
                                if (mm3>=9){
                                	jj3=jj3+1;
                                }
                                // Column 4 of an action must equal the row's species code,
                                // compared as text.
                                if (listTable3.get(j).listWerte.get(4).equals(((Integer)b.bz[i].art).toString()) ){  //gleiche Baumart
		    		                nebenwet=listTable3.get(j).listWerte.get(5);
	                                    vha=0.0;
                                        try {
    		                             // An unreadable column 5 leaves vha at 0.0, so that
    		                             // action changes nothing.
    		                             vha=Double.parseDouble(nebenwet);
                                        }
                                        catch (Exception e){}
                                        // Dividing by 0.8 raises a logged 40 to 50, and the result
                                        // is capped at the row's current vha.
                                        vha=vha/0.8; // korrigiert um eine durchschnittl. Qualität
                                        if (vha>b.bz[i].vha){
                                            vha=b.bz[i].vha;
                                        }
                                        if (vha>0 && jj3==jj ){
	    	                                if (b.bz[i].vha<0){
	    		                               b.bz[i].vha=0;
	    	                                }
	    	                                if (b.bz[i].vha>0){
	    	 	                               // Removal is proportional: with vha 200 and a
	    	 	                               // removal of 50, gha 20 becomes 15, iv drops by the
	    	 	                               // same quarter, and vha becomes 150. A negative vha
	    	 	                               // is first set to 0 and the row is zeroed in the
	    	 	                               // else branch.
	    	 	                               b.bz[i].gha=b.bz[i].gha-b.bz[i].gha*vha/b.bz[i].vha;
	    	 		                           b.bz[i].iv=b.bz[i].iv-b.bz[i].iv*vha/b.bz[i].vha;
	    	 	                               b.bz[i].vha=b.bz[i].vha-vha;
	    	                                }
	    	                                else {
	    	 	                               b.bz[i].vha=0.0;
	    	 	                               b.bz[i].gha=0.0;
	    	 	                               b.bz[i].iv=0.0;
	    	                                }
	    	                            }  // end if vha>0 korrigiert   
                              }  // end if Baumart ivv
                         } // end j
                  	     // Bestand jahrweise im Herbst fortschreiben
                          if ( (jj<heuteJahr-1 || (jj==heuteJahr-1 && imon<9||jj==heuteJahr && heuteMonat>8)) 
                        		  && (iyear<heuteJahr || iyear==heuteJahr&&imon<8) ){      
                              // This growth branch applies to every year up to heuteJahr-2. It
                              // also applies to last year if the first row's month is before 9,
                              // and to the current year from September on; && binds before ||. It
                              // also requires the inventory to be from an earlier year, or from
                              // this year before month 8. Other years copy the row unchanged.
                              double fvha=0.5;
                              if (b.bz[i].gha>0){
                            	  // fvha relates vha to gha times h100; with vha 300, gha 30 and
                            	  // h100 25 it is 0.4, and the default 0.5 avoids dividing by
                            	  // zero.
                            	  fvha=b.bz[i].vha/(b.bz[i].gha*b.bz[i].h100);
                              }
                              // The grown volume is turned back into gha through the new height
                              // ih; with iv 12 and ih 26 that is 312/(0.4*26) = 30.0.
                              double gvha=(b.bz[i].vha+b.bz[i].iv)/(fvha*b.bz[i].ih); 
                              hoehe=b.bz[i].ih;
 	                          b2.addZeile(b.bz[i].schicht, b.bz[i].tafel, (b.bz[i].alt+1), hoehe,gvha,b.bz[i].id);	
                          }
                          else { //bleibt neuer Bestand wie alter
                        	  // No growth this year: age and gha stay, and h100 is carried as the
                        	  // height.
                        	  hoehe=b.bz[i].h100;
                        	  b2.addZeile(b.bz[i].schicht, b.bz[i].tafel, b.bz[i].alt, hoehe,b.bz[i].gha,b.bz[i].id);
                          }
                      }
                     else {  // Schicht 3: nur Alter fortschreiben
                          // Layer 3 rows age by one in every pass, whether or not the growth
                          // condition holds.
                          b2.addZeile(b.bz[i].schicht, b.bz[i].tafel, b.bz[i].alt+1, hoehe, b.bz[i].gha, b.bz[i].id);
                     }

                   } // next i

                  // Same clamp and growth reduction as before the loop, applied to the new year's
                  // rows.
                  b2.calcAnteilfl();
                  // korrigiere Zuwachs
                  for (int i=0;i<b2.nbz;i++) {
                        Double d = Double.parseDouble(df.format(b2.bz[i].bgrad).toString());
                    	    if (d>1.3){
                    	        d=1.3;
                            }
                   	        if (d<0.1){
                    		    d=0.1;
                            }
                    	    String art=((Integer)(b2.bz[i].art)).toString();
                            double redb=dbhelper.getZuwachsreduktion(art, d.toString());
                            b2.bz[i].iv=b2.bz[i].iv*redb;
                  }  //next i
                  // The projected year becomes the input of the next pass.
                  b=b2.clone();
            }  // next jj  Jahresschleife 
        }  //  end if mehrere Inventurzeilen
	    else { // ohne Bestandseinträge
		    Toast.makeText(getApplicationContext(),"Keine Inventurzeilen vorhanden",Toast.LENGTH_LONG).show();
	    }
	  for (int i=0;i<b.nbz;i++){   
      	if (b.bz[i].schicht==3 ){                                                  	
      		// A layer 3 gha of 60 becomes a mixing share of 0.6, and its gha is set to 0.0.
      		b.bz[i].mixpro=b.bz[i].gha/100;      //fest. Menge der Mehrschichtigkeit entspricht Gesamtgrundfläche   		
            b.bz[i].gha=0.0;
	    }
	  }
	  
	  // Einschwingzeitraum über DbOption
      int z=Integer.parseInt(dbhelper.getTableValues("Zeitraum", "Einstellungen"));
	  // A non-integer setting throws NumberFormatException; a numeric one is clamped to 1 to 10
	  // years.
	  if (z<1){
		   z=1;
	  }
	  if (z>10){
		  z=10;
	  }
	  b.calcNutzEmpfehlung2(z);

   	  // dispStandData follows so that the lists show what was just written.
   	  dbhelper.updateStand(b, dataselected);   // Stand in Inventur und Bestaende updaten
      dispStandData();

	}  // end method updateStand
	
	
	/**
	 * Rebuilds the status button and the three lists from the database. The local listTable
	 * shadows the field, so menu checks still see the rows from updateStand.
	 */
	private void dispStandData() {
      ArrayList<Values> listTable = dbhelper.getIventur("Inventur",dataselected);	
 	  //Standzustand verändert sich nicht. Aber Menge der Bestandszeilen kann sich ändern durch neue Inventur.
      //Listenvolumen Zustand muss deshalb hier auf aktuelle Anzahl eingestellt werden.
	  listTablex = dbhelper.getTab("Zustand",13,dataselected,"Schicht");
	  // With surplus Zustand rows, all of them are deleted and updateStand runs. updateStand calls
	  // this method again, and the rest of this pass then runs after that nested refresh.
	  if (listTablex.size()>listTable.size() && listTable.size()>0) {
		  dbhelper.deleteZustandbyInventurid("Zustand","Ort", dataselected);
	      updateStand();		
      }

      // Reloaded because updateStand may have changed the record. Field 6 is the value shown as
      // Pflegegrad, and 0.0 is used if it does not parse.
      metadata=dbhelper.getDatasetbyid(dbTabelle, nselected);  
      Double d =0.0;   
      try {	
          d = Double.parseDouble(metadata.get(6));
      }
      catch (Exception e){};

	  ArrayList<Values> listBart;
      // Column 1 holds the species code and column 2 its display name, used further below.
      listBart=dbhelper.getTab("Baumarten",6,"-9","");

      listTablex = dbhelper.getTab("Zustand",14,dataselected,"Schicht");
      if (listTable.size()>1) {
          buttonwb.setEnabled(true);
          Double ffvj=0.0;
          // Sums column 7 / 100 over layer 3 rows, so values 40 and 35 give ffvj 0.75. Unparsable
          // values are skipped.
          for (int i=1;i<listTablex.size();i++){
            if (listTablex.get(i).listWerte.get(1).toString().equals("3")){
                try {
                      ffvj=ffvj+Double.parseDouble(listTablex.get(i).listWerte.get(7).toString())/100;
                }
                catch (Exception e) {}}
          }

          // Look-back period in years for removals; a non-numeric setting throws here.
          double fhdiff=Double.parseDouble( dbhelper.getTableValues("Hiebsruhe", "Einstellungen"));

          DatumDifferenz dt = new DatumDifferenz();
          String tag = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
          int hiebsruheEmpfohlen = 0;
          // Each action less than fhdiff years old, counting days / 365, with column 5 above 39.9
          // triggers the Hiebsruhe text. The action dates must be readable by DatumDifferenz
          // against "yyyy-MM-dd".
          for (int i = 1; i < listTable3.size(); i++) {
              double fddi = dt.getTage(listTable3.get(i).listWerte.get(1), tag) / 365.0;
              if (fddi < fhdiff) {
            	  Double fhv=0.0;
                  try {
                      fhv = Double.parseDouble( listTable3.get(i).listWerte.get(5).toString());
                  }
                  catch (Exception e){}
                  
                  if (fhv>39.9) {
                      hiebsruheEmpfohlen = 1;
                  }
              }
          }

          // Later matches overwrite earlier texts. With d 0.55 and ffvj 0.3, "licht" is replaced
          // by "Verjüngung vorhanden", since 0.85 > 0.7. Any d of 0.0 ends on one of the three
          // ffvj texts, and Hiebsruhe overrides all of them.
          buttonwb.setText("ok. Pflegegrad = " + d.toString() + "  >>WB-Bericht");
          if (d<0.7){
              buttonwb.setText("Bestand licht. Pflegegrad = " + d.toString() + "  >>WB-Bericht");
          }
          if (d<0.6 && d+ffvj>0.7){
              buttonwb.setText("Unterbestockt. Verjüngung vorhanden  >>WB-Bericht");
          }
          if ((d+ffvj)<0.6){
              buttonwb.setText("Unterbestockt. Pflanzung empfohlen  >>WB-Bericht");
          }
          if (d==0.0 && ffvj>0.7){
              buttonwb.setText("Verjüngung vorhanden  >>WB-Bericht");
          }
          if (d==0.0 && ffvj<=0.7 && ffvj>0.2){
              buttonwb.setText("Nachpflanzung empfohlen  >>WB-Bericht");
          }
          if (d==0.0 && ffvj<=0.2 ){
              buttonwb.setText("Pflanzung anlegen  >>WB-Bericht");
          }
          if (d>1){
              // d above 1 and d below 0.75 each set a background; values in between leave the
              // previous color.
              buttonwb.setBackgroundColor(Color.parseColor("#FFFFCDD2"));
          }
          if (d<0.75){
              buttonwb.setBackgroundColor(Color.parseColor("#FF89E3FA"));
          }
          if (hiebsruheEmpfohlen != 0) {
              buttonwb.setText("DfEmpfehlung: Hiebsruhe   >>WB-Bericht");
          }
      }
      else{
          // With no data row, only a hint is shown and the button is disabled.
          buttonwb.setText("Geben Sie Inventurdaten ein (Tabellenkopf anklicken).");
          buttonwb.setEnabled(false);
      }
//       ********************  Standdaten von  Bestaende
	    listTable = dbhelper.getTab("Zustand",11,dataselected,"Schicht");
//        Bestandesdaten in Zustand werden in geviewtet Liste nach Bart(indicator) eingetragen
      String art_x ="";
      for (int i=1;i<listTable.size();i++){
        for (int j=1;j<listBart.size();j++){
            if (listTable.get(i).listWerte.get(2).equals(listBart.get(j).listWerte.get(1))){
                art_x=(listBart.get(j).listWerte.get(2));
            }
        }
      listTable.get(i).listWerte.set(2,art_x);
      } 


	    listViewtab = findViewById(R.id.listviewtab);
	    // Fixed size of 400 by 550 pixels for the Zustand list.
	    listViewtab.setLayoutParams(new TableLayout.LayoutParams(400, 550));
	    // One width fraction per column.
	    myAdapter = new MyAdapter(this,listTable,"0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1");
        listViewtab.setAdapter(myAdapter);
	    listViewtab.setOnItemClickListener(onItemClickListenertab);
	    
	    listTable2 = dbhelper.getTab("Todo",7,dataselected,"Datum DESC");
	    
   	    listViewtab2 = findViewById(R.id.listviewtab2);
 	    myAdapter2 = new MyAdapter(this,listTable2,"0.2,0.05,0.05,0.08,0.08,0.45");

	    listViewtab2.setAdapter(myAdapter2);
   	    listViewtab2.setOnItemClickListener(onItemClickListenertab2);

   	    
	    // Refreshes the list that onItemClickListenertab3 indexes by position.
	    listTable3 = dbhelper.getTab("Aktionen",8,dataselected,"Datum DESC");

	    listViewtab3 = findViewById(R.id.listviewtab3);
 	    myAdapter3 = new MyAdapter(this,listTable3,"0.2,0.05,0.05,0.08,0.08,0.12,0.35");

	    listViewtab3.setAdapter(myAdapter3);	
	    listViewtab3.setOnItemClickListener(onItemClickListenertab3);

		
	}
	
	/**
	 * Edits the stand's own record in its source table; request code 2 is also used by the other
	 * EditData and AbfrageActivity starts.
	 */
	private void viewDataset(){
		Intent intent;
   	 	Bundle b = new Bundle();
        b.putString("datenpaket1", dbname);
        b.putString("datenpaket2", dbTabelle);
        b.putString("datenpaket3", dataselected);
       	b.putString("datenpaket4", "DispTab.class");
	    b.putString("datenpaket5", dbTabelle);
	    b.putString("datenpaket6", dataselected);
        intent = new Intent(this, EditData.class);
        intent.putExtras(b);
        startActivityForResult(intent,2);
	}

	/**
	 * datenpaket5 and datenpaket6 carry this stand's table and id, the same keys onCreate reads as
	 * dbTabelle and dataselected.
	 */
	private void viewDataset2(String dbTabellex){
		Intent intent;
   	 	Bundle b = new Bundle();
        b.putString("datenpaket1", dbname);
        b.putString("datenpaket2", dbTabellex);
        b.putString("datenpaket3", dataselectedneu);
        b.putString("datenpaket4", "BestandesActivity.class");
	    b.putString("datenpaket5", dbTabelle);
	    b.putString("datenpaket6", dataselected);
        intent = new Intent(this, EditData.class);
        intent.putExtras(b);
        startActivityForResult(intent,2);
	}

	/**
	 * Passes the same extras as viewDataset2, but for the stand itself, to AbfrageActivity.
	 */
	private void startWaldbau(){
		Intent intent;
   	 	Bundle b = new Bundle();
        b.putString("datenpaket1", dbname);
        b.putString("datenpaket2", dbTabelle);
        b.putString("datenpaket3", dataselected);
       	b.putString("datenpaket4", "BestandesActivity.class");
	    b.putString("datenpaket5", dbTabelle);
	    b.putString("datenpaket6", dataselected);
        intent = new Intent(this, AbfrageActivity.class);
        intent.putExtras(b);
        startActivityForResult(intent,2);
	}

}
