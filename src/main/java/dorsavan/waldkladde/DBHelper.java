package dorsavan.waldkladde;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DBHelper {
	/**
	 * Path of the SQLite file; every method passes its toString() to openDatabase, so the file is
	 * opened afresh on each call.
	 */
	File dbfile;

	/**
	 * Handle from the latest openDatabase call; each method assigns it, uses it and closes it, so
	 * between calls it normally holds an already closed handle.
	 */
	private SQLiteDatabase db;

	//----------------------------------******************----------------------------------------------------
	//Konstruktor
	DBHelper( File fileb ) {
		// Only the path is kept; nothing is opened or checked here, so a missing or unreadable
		// file shows up only when a method first opens it.
		dbfile = fileb;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	/**
	 * Liefere einen Wert einer bestimmten Tabelle (wichtig: die Tabelle darf nur einen Datensatz haben!
	 * @param 1 Feld
	 * @param 2 Tabelle
	 * @return gefundener Wert
	 */
	public String getTableValues(String field, String table){
		// Stays "" when the query runs but the table has no row, and becomes "-9" when SQLite
		// rejects the query, for example for an unknown field or table, so callers can tell the
		// two cases apart.
		String ret = "";
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
	try {
		String selectQuery = "select " + field +" from "+ table ;
		Cursor cursor = db.rawQuery(selectQuery, new String[] {});
		// Only the first row is read, which is why the table should hold a single record; the
		// column is looked up by the text in field, so field must match the result column name
		// exactly.
		if (cursor.moveToNext()){ret = cursor.getString(cursor.getColumnIndex(field));}
		cursor.close();
		}catch(SQLiteException e){
			ret = "-9";
		}
	  db.close();
	  return ret;
	}// ----------------------------------******************----------------------------------------------------
	//----------------------------------******************----------------------------------------------------
	/**
	 * Liefere einen Wert aus Tabelle bei Angabe der ID
	 * @param 1 Tabelle
	 * @param 2 Feld
	 * @param 3 ID
	 * @return gefundener Wert
	 */
	public String getTableValuebyId(String table, String field ,String id){
		// "" means no row carries this _id; "-9" means the query itself failed.
		String ret = "";
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
	try {
		 // Only the id is bound as a parameter; table and field are placed in the text and must be
		 // valid identifiers.
		 String selectQuery = "SELECT " + field+ " FROM "+ table +" where _id = ? ;";
		Cursor cursor = db.rawQuery(selectQuery, new String[] {id});
		if (cursor.moveToNext()){ret = cursor.getString(cursor.getColumnIndex(field));}
		cursor.close();
		}catch(SQLiteException e){
			ret = "-9";
		}
	  db.close();
	  return ret;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------*****************---------------------------------------------------
	/**
	 * Liefere einen Wert aus Tabelle bei Angabe der where Clause
	 * @param 1 Tabelle
	 * @param 2 Feld
	 * @param 3 where Clause
	 * @return gefundener Wert
	 */
	public String getTableValuebyWhere(String table, String field ,String where){
		// Starts as "-9" and also stays "-9" when no row matches, because the catch block leaves
		// it untouched; unlike the two methods above, a missing row and a failed query look the
		// same to the caller.
		String ret = "-9";
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
	try {
		 // where goes in unchanged after WHERE, so the caller supplies a complete condition with
		 // its own quoting of text values.
		 String selectQuery = "SELECT " + field+ " FROM "+ table +" where  " + where +" ;";
		 Cursor cursor = db.rawQuery(selectQuery, new String[] {});
		 if (cursor != null) {
			if(cursor.getCount() > 0){
			    // With several matching rows, only the first in cursor order is returned.
			    if (cursor.moveToNext()){ret = cursor.getString(cursor.getColumnIndex(field));}
			}
		    cursor.close();
		 }
	   }catch(SQLiteException e){
			
		}
	  db.close();
	  return ret;
	}// ----------------------------------******************----------------------------------------------------
		
	
	
	
	
	
	
	
	
	
	//----------------------------------******************----------------------------------------------------
	//	lade gesamte Tabelle als formatierte Zeilen
	public  List<String> getTable(String table) {
		// One string per row; an empty table and a failed query both give an empty list.
		List<String> ValList = new   ArrayList<String>();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		String ret = "";
		try {

			Cursor c = db.rawQuery("SELECT * FROM "+ table, new String[] {});
			int i;
			if ( c.moveToFirst() ) {
				do
				{
			      ret = "";
				  // Columns 1 to 5 are taken and column 0 is skipped, so the table needs at least
				  // six columns. Each value is padded or cut to 12 characters by fstr and
				  // appended, so every line is 60 characters wide; a NULL column becomes 12
				  // spaces.
				  for (i = 1 ; i < 6; i++){
					ret = ret  + fstr(c.isNull(i) ? "" : c.getString(i));
				  }	 
				  ValList.add(ret);
				} while (c.moveToNext());
			  }
			c.close();
		} catch (SQLiteException se ) {
		
		}
		db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------
	
	
	//----------------------------------******************----------------------------------------------------
	//	lade Tabelle, optional nach Ort gefiltert und sortiert
	public ArrayList<Values> getTab(String Ttab,int nCol,String Ort,String sort ) {
		// Element 0 becomes a header of column names and the rest are data rows, each a Values
		// built from the first nCol columns as strings.
		ArrayList<Values> ValList = new  ArrayList<Values> ();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "SELECT * FROM "+ Ttab;
			List<String> args = new ArrayList<String>();
			if (Ttab.equals("Todo") || Ttab.equals("Aktionen")){
			  // An Ort of "-9" turns the filter off; any other value is bound and compared with
			  // the Ort column of the table.
			  if ( !Ort.equals("-9")){ query = query + " WHERE Ort = ?"; args.add(Ort);}
			}
			else {
			  if ( !Ort.equals("-9")){ query = query + " WHERE Ort = ?"; args.add(Ort);}
			}  
			// sort is appended unchanged as the ORDER BY text, such as a column name, optionally
			// followed by DESC; an empty string keeps the order in which SQLite returns the rows.
			if ( !sort.equals("")){ query = query + " ORDER BY " + sort;}
			
			// The filter value, if any, is the only bound argument; without a filter the array is
			// empty.
			Cursor c = db.rawQuery(query, args.toArray(new String[0]));
			int i;
			// Create Header
		    ArrayList <String>listH = new ArrayList<String>();	
	    	// Column names are read before the cursor moves to a row, so the header is added even
	    	// when no row matches; nCol must not exceed the table's column count.
	    	for(i = 0; i < nCol; i++){ 
				listH.add( c.getColumnName(i));
			}	
	    	Values hdr = new Values(listH); 
		    ValList.add(hdr);
		    // Add Data
			if ( c.moveToFirst() ) {
				do
				{
			      ArrayList <String>list = new ArrayList<String>();	
				  for (i = 0; i < nCol; i++){
					// getString gives null for NULL columns, so entries in a data row may be null.
					list.add(c.getString(i));
				  }	 
				  Values val = new Values(list); 
				  ValList.add(val);
				} while (c.moveToNext());
			  }
			c.close();
		} catch (SQLiteException se ) {
		}
		db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	lade Inventurdaten eines Ortes
	public ArrayList<Values> getIventur(String Ttab, String Ort  ) {
		ArrayList<Values> ValList = new  ArrayList<Values> ();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "SELECT * FROM "+ Ttab;
			 query = query + " WHERE Ort = ?";
			// Ttab needs an Ort column; the location is bound as the only parameter.
			Cursor c = db.rawQuery(query, new String[] {Ort});
			int i;
			// The header is built only inside this branch, so a location without rows yields an
			// empty list rather than a lone header, unlike getTab.
			if ( c.moveToFirst() ) {
				// Create Header
			    ArrayList <String>listH = new ArrayList<String>();	
		    	// A fixed eight columns are read for both header and data, so Ttab needs at least
		    	// eight columns.
		    	for(i = 0; i < 8; i++){ 
					listH.add( c.getColumnName(i));
				}	
		    	Values hdr = new Values(listH); 
			    ValList.add(hdr);
			    //Add Data
				do
				{
			      ArrayList <String>list = new ArrayList<String>();	
				  for (i = 0; i < 8; i++){
					list.add(c.getString(i));
				  }	 
				  Values val = new Values(list); 
				  ValList.add(val);
				} while (c.moveToNext());
			  }
			c.close();
		} catch (SQLiteException se ) {
		}
		db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	lade Werte eines Datensatzes
	public List<String> getDatasetbyid(String Ttab, int id  ) {
		int i;
		// Empty when no row has this _id or the query fails; otherwise one entry per column in
		// table order, with null for NULL values.
		List<String> ValList = new   ArrayList<String>();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			Cursor c = db.rawQuery("SELECT * FROM "+ Ttab +" where _id = " + id  , new String[] {});
			if ( c.moveToFirst() ) {
				// The count comes from the cursor, so every column of the row is copied, whatever
				// the table.
				int nCol = c.getColumnCount();
				for(i = 0; i < nCol; i++){ 
					ValList.add(c.getString(i));
				}	
			}
			c.close();
		} catch (SQLiteException se ) {
		}
		db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	losche einen Wald Datensatz
	public void delStand(int id  ) {
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "DELETE FROM Aktionen WHERE Ort = " + id ;
			db.execSQL(query);
			query = "DELETE FROM Todo WHERE Ort = " + id ;
			db.execSQL(query);
			query = "DELETE FROM Zustand WHERE Ort = " + id ;
			db.execSQL(query);
			query = "DELETE FROM Inventur WHERE Ort = " + id ;
			db.execSQL(query);
			query = "DELETE FROM Bestaende WHERE _id = " + id ;
			db.execSQL(query);
			query = "DELETE FROM Waldbau WHERE Ort = " + id ;
			db.execSQL(query);
			
			
		} catch (SQLiteException se ) {
		}
		db.close();
		
	}// ----------------------------------******************----------------------------------------------------
	
	
	//----------------------------------******************----------------------------------------------------
	//	lade Daten Feldanamen
	public List<String> getDataHeader(String Ttab  ) {
		int i;
		List<String> ValList = new   ArrayList<String>();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "SELECT * FROM "+ Ttab;
			Cursor c = db.rawQuery(query, new String[] {});
			// The column names come from the query itself, so an empty table gives them too.
			int nCol = c.getColumnCount();
			for(i = 0; i < nCol; i++){ 
				ValList.add(c.getColumnName(i));
			}	
			c.close();
		} catch (SQLiteException se ) {
		            se.toString();
		}
		 db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//  get datatyps of a table
	public List<String> getDataType(String Ttab  ) {
		
		// Empty when the table is unknown or the query fails.
		List<String> ValList = new   ArrayList<String>();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "SELECT type FROM pragma_table_info('"+ Ttab+"')";
			Cursor c = db.rawQuery(query, new String[] {});
			if ( c.moveToFirst() ) {
				do
				{
					ValList.add(c.getString(0));
				} while (c.moveToNext());
			  }
			  
			c.close();
		} catch (SQLiteException se ) {
		}
		 db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------
	
	
	//----------------------------------******************----------------------------------------------------
	//	ermittle die Anzahl der Zeilen einer Tabelle
	public int getnumberofrows(String Ttab  ) {
		// Stays 0 when the query fails, so 0 also stands for a missing table.
		int numrows = 0;
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			Cursor c = db.rawQuery("SELECT count(*) FROM "+ Ttab, new String[] {});
			if ( c.moveToFirst() ) {
				// count(*) is read as text and parsed back to an int.
				numrows = Integer.parseInt(c.getString(0));
			}
			c.close();
		} catch (SQLiteException se ) {
		}
		 db.close();
		return numrows;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	update der Feldwerte der Tabelle
	public boolean saveDatasetById(String Ttab, List<String> Values,List <String> Fnames ) {
		boolean ret = false;
		int i;
		int id;
		
		// Element 0 of Values must be the numeric _id. It is parsed before the database is opened,
		// so a non-numeric value throws NumberFormatException to the caller instead of returning
		// false.
		id = Integer.parseInt(Values.get(0));
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "update "+ Ttab +" set ";
			// Werte als Parameter binden
			List<String> args = new ArrayList<String>();
			// Values and Fnames are paired by index from 1 on, so Fnames must be at least as long
			// as Values. Example: Values ["7","A","2.5"] with Fnames ["_id","Art","Ha"] builds
			// "update T set Art = ?, Ha = ? WHERE _id = 7" with the args ["A","2.5"]. With only
			// the id in Values, the text has nothing after set, SQLite rejects it and false is
			// returned.
			for(i = 1; i < Values.size(); i++){ 
				query = query + Fnames.get(i) + " = ?";
				args.add(Values.get(i));
				if ( i < Values.size()-1){ query = query + ", ";}
			}
			
			query = query + " WHERE _id = " + id ;
			// The args are bound, so values need no quoting; ret turns true whenever the statement
			// runs, even if no row has that _id.
			db.execSQL(query, args.toArray());
			ret = true;
		} catch (SQLiteException se ) {
		}
		db.close();
		return ret;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	insert der Feldwerte in die Tabelle
	public boolean insertDataset(String Ttab, List<String> Values,List <String> Fnames ) {
		boolean ret = false;
		int i;
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "insert INTO "+ Ttab ;
			String fnames = " (";
			String fvalues = " (";
			// Werte als Parameter binden
			List<String> args = new ArrayList<String>();
			// Index 0 is skipped in both lists, so the _id column is left for SQLite to fill.
			// Example: Values ["0","A","2.5"] with Fnames ["_id","Art","Ha"] gives "insert INTO T
			// (Art, Ha) VALUES (?, ?)".
			for(i = 1; i < Values.size(); i++){ 
				fnames = fnames + Fnames.get(i);
				fvalues = fvalues + "?";
				args.add(Values.get(i));
				if ( i < Values.size()-1){ fnames = fnames + ", "; fvalues = fvalues + ", ";}
			}
			query = query + fnames + ") VALUES " + fvalues +")";
			db.execSQL(query, args.toArray());
			// true only means execSQL did not throw; constraint errors arrive as SQLiteException
			// and leave false.
			ret = true;
		} catch (SQLiteException se ) {
			
		}
		db.close();
		return ret;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	loesche Dataset by id 
	public boolean deleteDatasetById(String Ttab, int id ) {
		boolean ret = false;
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			String query = "DELETE FROM "+ Ttab +" WHERE _id = " + id ;
			db.execSQL(query, new String[] {});
			// Set once the statement runs, even when no row had this id.
			ret = true;
		} catch (SQLiteException se ) {
		}
		db.close();
		return ret;
	}// ----------------------------------******************----------------------------------------------------
	
	//----------------------------------******************----------------------------------------------------
	//	loesche Daten zum Bestand by Inventur id 
	public boolean deleteZustandbyInventurid(String Ttab,String Field, String id ) {
		boolean ret = false;
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// Removes every row whose Field equals id, not only one; id is bound, while the table
			// and column names are placed in the text.
			String query = "DELETE FROM "+ Ttab +" WHERE " +  Field +  " = ?" ;
			db.execSQL(query, new Object[] {id});
			ret = true;
		} catch (SQLiteException se ) {
		}
		db.close();
		return ret;
	}// ----------------------------------******************----------------------------------------------------
	
	
	//----------------------------------******************----------------------------------------------------
	//lade Liste der text und Codes einer Tabelle
	public List<String> getGroupByField(String table, String Field ){

		List<String> TextList = new   ArrayList<String>();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			Cursor cCursor;
			// Text and code are both selected, but only Text, column 0, goes into the list; rows
			// are chosen by their Feld column.
			cCursor = db.rawQuery("SELECT Text,code FROM "+table + " WHERE Feld = ?", new String[] {Field});
			if (cCursor.moveToFirst())
			    {
			        do {
			            TextList.add(cCursor.getString(0));
			        } while(cCursor.moveToNext());
			    }
			cCursor.close();
		} catch (SQLiteException se ) {
		}

		db.close();
		return TextList;
	}// ----------------------------------******************----------------------------------------------------
	
	//-------------------------******************------------------------------------------------
	//	update eines Feldes fuer alle Datensaetze
	public void updateField(String table, String feld,String value) {
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// There is no WHERE clause, so value is written into feld in every row of table.
			String query = "UPDATE "+ table +" set "+ feld+ " = ?" ;
			db.execSQL(query, new Object[] {value});

		} catch (SQLiteException se ) {

		}
		db.close();

	}// ----------------------------------******************----------------------------------------------------

	
	//-------------------------******************------------------------------------------------
	//	update eines Feldes eines Datensatzes (by id)
	public void updateFieldbyId(String table, String feld,String value, String id) {
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// value and id are both bound; only the row with that _id changes, and none if the id
			// is absent.
			String query = "UPDATE "+ table +" set "+ feld+ " = ? WHERE _id = ? ";
			
			db.execSQL(query, new Object[] {value, id});

		} catch (SQLiteException se ) {
		    se.toString();
		}
		db.close();

	}// ----------------------------------******************----------------------------------------------------
	
	
	//-------------------------******************------------------------------------------------
	//	update eines bestandes fuer alle Datensaetze des Zustandes
	public void updateStand(Bestand best, String ort) {
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		
		//define Nuumber format
		NumberFormat formatter = NumberFormat.getInstance();
		formatter = NumberFormat.getInstance(new Locale("en", "US")); //kommas zu .
		// Exactly one decimal and no grouping: 1234.56 becomes "1234.6" and 3 becomes "3.0", with
		// no thousands separator inside the quoted SQL values.
		formatter.setMaximumFractionDigits(1);
		formatter.setMinimumFractionDigits(1);
		formatter.setGroupingUsed(false);
		
		NumberFormat formatters = NumberFormat.getInstance();
		formatters = NumberFormat.getInstance(new Locale("en", "US")); //kommas zu .
		// Whole numbers only: 1234.56 becomes "1235".
		formatters.setMaximumFractionDigits(0);
		formatters.setMinimumFractionDigits(0);
		formatters.setGroupingUsed(false);
		
	    try {
	        // For each of the best.nbz entries in best.bz, the Zustand row with the matching
	        // Inventurid is updated in place if one exists; otherwise a new row is inserted. The
	        // lookup cursor only chooses between the two branches.
	        for ( int i = 0; i<best.nbz; i++){ 
	        	String qclause = "WHERE Inventurid = '" + new  Integer(best.bz[i].id).toString()+"'"; 
	        	Cursor c = db.rawQuery("SELECT * FROM Zustand "+ qclause, new String[] {});
	        	if (c.moveToFirst()){
	        		String query = "update Zustand set Schicht ='" +  new  Integer(best.bz[i].schicht).toString() +"',";
	        		query = query + "Art ='" +  new  Integer(best.bz[i].art).toString() +"',";
	        		query = query + "Alt ='" +  new  Integer(best.bz[i].alt).toString() +"',";
	        		query = query + "Hoehe ='" + formatter.format(best.bz[i].h100) +"',";
	        		query = query + "D ='" + formatter.format(best.bz[i].dg) +"',";
	        		query = query + "G_ha ='" + formatter.format(best.bz[i].gha) +"',";
	        		query = query + "V_ha ='" + formatters.format(best.bz[i].vha) +"',";
	        		query = query + "iv_ha ='" + formatter.format(best.bz[i].iv) +"',";
	        		query = query + "Ekl ='" + formatter.format(best.bz[i].ekl) +"',";
	        		// mixpro is multiplied by 100 before formatting, so 0.35 is stored as "35.0";
	        		// the summary queries scale Mix back with 0.01 or /100.
	        		query = query + "Mix ='" + formatter.format(best.bz[i].mixpro * 100.0)+"',";
	        		query = query + "Bgrad ='" + formatter.format(best.bz[i].bgrad)+"',";
	        		query = query + "ZBgrad ='" + formatter.format(best.bz[i].zbgrad)+"',";
	        		query = query + "NutzEmpf ='" + formatters.format(best.bz[i].nutzempf)+"' ";
	        		query = query + qclause;
	        		db.execSQL(query, new String[] {});
	        	}
	        	else{
	        		String query = "insert INTO Zustand ";
	        		query = query + " ( Ort,Schicht,Art,Alt,Hoehe,D,G_ha,V_ha,iv_ha,Ekl,Mix,Bgrad,ZBgrad,Inventurid,NutzEmpf ) values ";
	        		query = query + " ( ?,";
	        		query = query + "  '" +  new  Integer(best.bz[i].schicht).toString() +"',";
	        		query = query + "  '" +  new  Integer(best.bz[i].art).toString() +"',";
	        		query = query + "  '" +  new  Integer(best.bz[i].alt).toString() +"',";
	        		query = query + " '" + formatter.format(best.bz[i].h100)+"',";
	        		query = query + " '" + formatter.format(best.bz[i].dg)+"',";
	        		query = query + " '" + formatter.format(best.bz[i].gha)+"',";
	        		query = query + " '" + formatters.format(best.bz[i].vha)+"',";
	        		query = query + " '" + formatter.format(best.bz[i].iv)+"',";
	        		query = query + " '" + formatter.format(best.bz[i].ekl)+"',";
	        		query = query + " '" + formatter.format(best.bz[i].mixpro * 100.0)+"',";
	        		query = query + " '" + formatter.format(best.bz[i].bgrad)+"' ,";
	        		query = query + " '" + formatter.format(best.bz[i].zbgrad)+"' ,";
	        		query = query + "  '" +  new  Integer(best.bz[i].id).toString() +"' ,";
	        		query = query + "  '" +  formatters.format(best.bz[i].nutzempf)+"')";
	        		// Only Ort is bound; every other value is already in the text as a quoted
	        		// literal.
	        		db.execSQL(query, new Object[] {ort});
	        	}
	        	// Pfgr of the Bestaende row whose _id is ort takes best.bgrad. It is written once
	        	// per entry with the same value, and not at all when nbz is 0.
	        	String query = "update Bestaende set Pfgr = '" + formatter.format(best.bgrad)+"'";
	        	query = query + " WHERE _id = ?";
	           	db.execSQL(query, new Object[] {ort});
	        	c.close();
	       	}  
		} catch (SQLiteException se ) {
		}
		db.close();

	}// ----------------------------------******************----------------------------------------------------

	// auf 12 Zeichen rechtsbuendig auffuellen bzw. abschneiden
	private String fstr(String a){
		// Pads on the left with spaces up to 12 characters and cuts longer text to its first 12,
		// so "3.5" becomes nine spaces followed by "3.5", and a 15-character text loses its last
		// three. a must not be null; getTable passes "" for NULL columns.
		int n = a.length();
		for(int i =  n; i < 12; i++){
			a = " " + a;
		}
		if(a.length() > 12){
			a = a.substring(0,12);
		}
 		return a;
	}
	// ----------------------------------******************----------------------------------------------------
	/**
	 * Erzeuge die allgemeine Bestandesuebersicht (Finanzen, Bestockung, Verjuengung/Ueberhalt)
	 * @param akt Jahr
	 * @return ArrayList array der Datensaetze
	 */
	public ArrayList<Values> getUbersichtA(int akt) {
		// The result has three rows, each starting with "1" and followed by label/value pairs:
		// income and expenses, under- and over-stocked area, and the area sums for Schicht '3' and
		// '0'.
		ArrayList<Values> ValList = new  ArrayList<Values> ();
		ArrayList<String>list = new ArrayList<String>();
		Values elem = new Values(list);
		//create array for 3 rows of results
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			list = new ArrayList<String>();
			list.add("1");
			list.add("Einnahmen");
			// A sum over no matching entries is NULL, which getString returns as null, so the cell
			// then reads "null€".
			Cursor c = db.rawQuery("select sum(Euro) from Aktionen WHERE Euro > 0", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0)+"€");	}
			list.add("Ausgaben");
			c.close();
			c = db.rawQuery("select sum(Euro) from Aktionen WHERE Euro < 0", new String[] {});
			if (c.moveToFirst()){
			   String out = 	c.getString(0);
			   // The leading minus is dropped so expenses show as a positive amount: "-250.5"
			   // becomes "250.5". The null check keeps substring from running on an empty sum.
			   int m = out == null ? -1 : out.indexOf("-"); 
				if (m >= 0){
				  out = out.substring(1	);
				}
			    list.add(out+"€");	
			 }
			elem = new Values(list);
			ValList.add(elem);
			c.close();
			db.close();
			// Zustand 
			db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			list = new ArrayList<String>();
			list.add("1");
			list.add("unterbestockt");
			// Pfgr below 0.75 counts as under-stocked and above 1.05 as over-stocked; values from
			// 0.75 to 1.05 fall in neither sum.
			c = db.rawQuery("select sum(Ha) from Bestaende WHERE Pfgr < 0.75", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0)+" ha");	}
			list.add("überbestockt");
			c.close();
			c = db.rawQuery("select sum(Ha) from Bestaende WHERE Pfgr > 1.05", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0)+" ha");	}
			elem = new Values(list);
			ValList.add(elem);
			c.close();
			db.close();
			// Verjuengung und Ueberhalte
			db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			list = new ArrayList<String>();
			list.add("1");
			list.add("Verjüngung");
			// Mix is a percentage of each stand's Ha, so a Zustand row with Mix 40 on a 2.5 ha
			// stand adds 0.01*40*2.5 = 1.0 ha. Zustand rows join to their stand through
			// Zustand.Ort = Bestaende._id.
			c = db.rawQuery("select  round(sum(0.01*Mix*Bestaende.Ha),1) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort WHERE Schicht = '3'", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0)+ " ha");	}
			list.add("Überhalt");
			c.close();
			c = db.rawQuery("select  round(sum(0.01*Mix*Bestaende.Ha),1) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort WHERE Schicht = '0'", new String[] {});
			if (c.moveToFirst()){	list.add( c.getString(0)+ " ha");	}
		    elem = new Values(list);
			ValList.add(elem);
			c.close();
			db.close();
		}catch (SQLiteException se ) {
		}
		db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------

	/**
	 * Erzeuge die Bestandesuebersicht fuer das Jahr akt
	 * @param akt Jahr
	 * @return ArrayList array der Datensaetze
	 */
	public ArrayList<Values> getUbersichtB(int akt) {
		// Element 0 of each row is a marker: "1" for the header, "2" for Model, "3" for Gesamt and
		// "4" for each Art row. Every row has seven elements, in line with the header.
		ArrayList<Values> ValList = new  ArrayList<Values> ();
		ArrayList<String>list = new ArrayList<String>();
		Values elem;
		// Header
		list = new ArrayList<String>();
		list.add("1");
		list.add("Art");
	    list.add("ha");
		list.add("Vorrat");
		list.add("Zuwachs");
		list.add("Nutzung");
		list.add("gepl.Nutz.");
		elem = new Values(list);
		ValList.add(elem);
			
		// Modell
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			list = new ArrayList<String>();
			list.add("2");
			list.add("Model");
			Cursor c = db.rawQuery("select round(sum(ha),1) from Bestaende", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0));	}
			c.close();
			// For Schicht 1 and 2, each stand's volume and increment are divided by Bgrad before
			// scaling by Ha; v_ha 300, Bgrad 1.2 and Ha 2 give 300*2/1.2 = 500.
			c = db.rawQuery("select  round(sum(v_ha*Bestaende.Ha/Bgrad),0) , round(sum(iv_ha*Bestaende.Ha/Bgrad),1) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort WHERE Schicht > 0 and Schicht < 3 ", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0)); list.add(c.getString(1));}
			c.close();
			double  s1 = 0.0, s2 = 0.0;
			// s1 is the volume above Bgrad 1.0: v_ha 300, Bgrad 1.2 and Ha 2 give 300*0.2*2 = 120.
			c = db.rawQuery("select  round(sum(v_ha*(Bgrad-1.0)*Bestaende.Ha),0) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort WHERE Bgrad > 1.0 and Schicht > 0 and Schicht < 3 ", new String[] {});
			String dummy = "0.0";
			if (c.moveToFirst()){	dummy = c.getString(0);	}
		    // A sum over no rows is NULL, so getString returns null, parseDouble throws, and the
		    // catch turns that into 0.
		    try{ s1 = Double.parseDouble(dummy);}
			catch(Exception e){ s1 = 0;}
			c.close();
			// s2 adds the whole volume of the rows with Schicht below 1.
			c = db.rawQuery("select  round(sum(v_ha*Bestaende.Ha),0) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort WHERE Schicht < 1 ", new String[] {});
			dummy = "0.0";
			if (c.moveToFirst()){	dummy = c.getString(0);}
			try{ s2 = Double.parseDouble(dummy);}
			catch(Exception e){ s2 = 0;}
			// The two parts go in as a double's text, such as "120.0", in the Nutzung column, and
			// gepl.Nutz. stays empty for this row.
			dummy = s1 + s2+"";
			list.add(dummy); list.add("");
			   
		    elem = new Values(list);
			ValList.add(elem);
			c.close();
			db.close();
		// gesamt
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			list = new ArrayList<String>();
			list.add("3");
			list.add("Gesamt");
			c = db.rawQuery("select round(sum(ha),1) from Bestaende", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0));	}
			c.close();
			c = db.rawQuery("select  round(sum(v_ha*Bestaende.Ha),0) , round(sum(iv_ha*Bestaende.Ha),1) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort", new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0)); list.add(c.getString(1));}
			c.close();
			// Nutzung
			String quer = "select  round(sum(EFm*Bestaende.Ha),0)from Aktionen INNER JOIN Bestaende ON Bestaende._id = Aktionen.Ort WHERE substr(Datum,0,5) = '" + akt + "' " ;
			c = db.rawQuery(quer, new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0));	}
			c.close();
			quer = "select  round(sum(VFm*Bestaende.Ha),0) from Todo INNER JOIN Bestaende ON Bestaende._id = Todo.Ort WHERE substr(Datum,0,5) = '" + akt + "' " ;
			c = db.rawQuery(quer, new String[] {});
			if (c.moveToFirst()){	list.add(c.getString(0));	}
			 
			
		    elem = new Values(list);
			ValList.add(elem);
			c.close();
			db.close();
		
		//Baumarten
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			// One row per Art code, carrying volume and increment. Columns 2, 5 and 6 are
			// placeholders that the loops below fill.
			quer = "select Art,round(sum(v_ha*Bestaende.Ha),0) , round(sum(iv_ha*Bestaende.Ha),1) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort GROUP BY Art";
			c = db.rawQuery(quer, new String[] {});
			if (c.moveToFirst()){
			 do{	
				list = new ArrayList<String>();
				list.add((new Integer(4).toString()));
				list.add(c.getString(0));
				list.add("");
				list.add(c.getString(1));
				list.add(c.getString(2));
				list.add("");list.add("");
			    elem = new Values(list);
			    ValList.add(elem);
			  }while (c.moveToNext());
			}
		  c.close();
		  db.close();
		  NumberFormat formatters = NumberFormat.getInstance();
		  formatters = NumberFormat.getInstance(new Locale("en", "US")); //kommas zu .
		  formatters.setMaximumFractionDigits(0);
		  formatters.setMinimumFractionDigits(0);
		  formatters.setGroupingUsed(false);
		  // Index 3 is the first Art row, because the header, Model and Gesamt take indices 0 to
		  // 2. Each pass reads the Art code from column 1 and opens the database again for each
		  // row.
		  for (int i = 3; i < ValList.size(); i++){ 
			   String artk = ValList.get(i).listWerte.get(1).toString();
			   db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			   quer = "select  round(sum(EFm*Bestaende.Ha),0)from Aktionen INNER JOIN Bestaende ON Bestaende._id = Aktionen.Ort WHERE (substr(Datum,0,5) = '" + akt + "' and Art = ?) ";
			   c = db.rawQuery(quer, new String[] {artk});
			   dummy = ""; if (c.moveToFirst()){dummy = c.getString(0); }
			   c.close();
			   db.close();
			   double d = 0;
			   try{d = Double.parseDouble(dummy);}catch(Exception e){ d = 0;}
			   // Volume used in year akt for this Art, as a whole number; "0" when there is none.
			   ValList.get(i).listWerte.set(5,formatters.format(d));
			  
			}
		  for (int i = 3; i < ValList.size(); i++){ 
			   String artk = ValList.get(i).listWerte.get(1).toString();
			   db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			   quer = "select  round(sum(VFm*Bestaende.Ha),0)from Todo INNER JOIN Bestaende ON Bestaende._id = Todo.Ort WHERE (substr(Datum,0,5) = '" + akt + "' and Art = ?) ";
			   c = db.rawQuery(quer, new String[] {artk});
			   dummy = ""; if (c.moveToFirst()){dummy = c.getString(0); }
			   c.close();
			   db.close();
			   double d = 0;
			   try{d = Double.parseDouble(dummy);}catch(Exception e){ d = 0;} 
			   ValList.get(i).listWerte.set(6,formatters.format(d));
			  
			}
		  
		  for (int i = 3; i < ValList.size(); i++){ 
			   String artk = ValList.get(i).listWerte.get(1).toString();
			   db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			   // Area of the Art in Schicht 1, with Mix taken as a percentage of Ha; Mix 40 on 2.5
			   // ha adds 1.0, stored through Double.toString as "1.0".
			   quer = "select round(sum(Mix*Bestaende.Ha/100),1) from Zustand INNER JOIN Bestaende ON Bestaende._id = Zustand.Ort WHERE Schicht=1 and Art = ? " ;
			   c = db.rawQuery(quer, new String[] {artk});
			   dummy = "";
			   if (c.moveToFirst()){ dummy = c.getString(0); }
		       c.close();
			   db.close();
			   Double d = 0.0;
			   try{d = Double.parseDouble(dummy);}catch(Exception e){ d = 0.0;}
			   ValList.get(i).listWerte.set(2,(d.toString()));
			    
			  }
 
		  // This pass must run last: it replaces the code in column 1 with the Kurz text, while
		  // the earlier passes use that code as their query parameter. A code without a Baumarten
		  // row leaves "".
		  for (int i = 3; i < ValList.size(); i++){ 
			   String artk = ValList.get(i).listWerte.get(1).toString();
			   db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			   quer = "select Kurz FROM Baumarten WHERE  code = ? ";
			   c = db.rawQuery(quer, new String[] {artk});
			   dummy = "";
			   if (c.moveToFirst()){ dummy = c.getString(0); }
			   c.close();
			   db.close();
			   ValList.get(i).listWerte.set(1,(dummy));
			   
			  }
		  
		  
		  
		  
		  
		}catch (SQLiteException se ) {
		}
		db.close();
		return ValList;
	}// ----------------------------------******************----------------------------------------------------

	/**
	 * Liefere den Zuwachsreduktionsfaktor aus Tabelle 
	 * der die Bestandesart code wird mit selected 
	 * mit dem  Pflegegrad Bgrad
	 * Rueckgabe Rf
	 * @param   code,Bgrad String
	 */
	public double getZuwachsreduktion(String code, String Bgrad) {
		// A handle left from an earlier call on this instance is closed before a new one is opened.
		if (db != null) db.close();
		db = SQLiteDatabase.openDatabase(dbfile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		// Baumarten.Rf picks a group in Zuwachsreduktion by Nr, and Bgrad picks the row within it;
		// both the code and Bgrad are bound.
		String query = "select Zuwachsreduktion.Rf from Baumarten INNER JOIN Zuwachsreduktion ON Baumarten.Rf = Zuwachsreduktion.Nr WHERE Baumarten.code = ? and Zuwachsreduktion.Bgrad = ? " ;
		// Stays 1.0 when no row matches or the query fails.
		double ret = 1.0;
		try{ 
			Cursor cc = db.rawQuery(query, new String[] {code, Bgrad});
			if (cc.moveToFirst()) {
				String out = cc.getString(0);
				// The factor is read as text and parsed, so only the first matching row counts.
				ret = Double.parseDouble(out);
			}
			cc.close();
			  
			
		}catch (SQLiteException se ) {se.toString();}
		db.close();
		return ret;
	}// ----------------------------------******************----------------------------------------------------
	
	
	
	
	
	
}//complete class
