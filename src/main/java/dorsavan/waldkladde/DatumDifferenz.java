/*
 * Returns the signed number of days from date dh to date dm, both given as yyyy-MM-dd strings; the
 * result is positive when dm is the later date.
 */
package dorsavan.waldkladde;

import java.util.Calendar;

public class DatumDifferenz {
	int tage=0;
	
	public int getTage(String dh, String dm) {
		// The substring positions are fixed, so a shorter string throws and non-digit characters
		// make parseInt throw.
		int tag=Integer.parseInt(dh.substring(8,10));
		int monat=Integer.parseInt(dh.substring(5,7));
		int jahr=Integer.parseInt(dh.substring(0,4));
		Calendar now=Calendar.getInstance();
		Calendar datH=Calendar.getInstance();
		Calendar datM=Calendar.getInstance();
		// Calendar zählt Monate ab 0
		datH.set(jahr, monat-1, tag);
		tag=Integer.parseInt(dm.substring(8,10));
		monat=Integer.parseInt(dm.substring(5,7));
		jahr=Integer.parseInt(dm.substring(0,4));
		datM.set(jahr, monat-1, tag);
		// gerundet, damit Sommerzeitwechsel keinen Tag verschluckt
		return (int) Math.round((datM.getTimeInMillis()-datH.getTimeInMillis())/(1000.0*60*60*24));
	}
}
