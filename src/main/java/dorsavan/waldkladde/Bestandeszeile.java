/*
 * Holds one stand row (layer, species code, age, top height, basal area) together with values
 * taken from a yield table. The data constructor reads the Tafel's table file from the app assets
 * through BonitaetNachErtragstafel. It copies yield class, mean diameter, volume, table basal area
 * and increment, and rescales the volume to the row's own basal area. The two lookup methods
 * return the top height for a given yield class and age.
 */
package dorsavan.waldkladde;

import android.content.Context;

import java.io.InputStream;

public class Bestandeszeile {
	
	int nr, schicht, art, alt, id;
	double h100, dg, gha, hbon, mixpro, vha, ghataf, iv, bgrad, zbgrad, 
		   ekl, flanteilvollbest, flanteil, nutzempf, ih;
	Tafel tafel;
	
	public Bestandeszeile(){
		nr=0; schicht=0; art=0; alt=0; h100=0; dg=0; gha=0; ekl=0; hbon=0; mixpro=100; vha=0; ghataf=0; iv=0; flanteilvollbest=1;
		flanteil=1; bgrad=0; zbgrad=1;  nutzempf=0; id=0; ih=0;
		tafel=null;
	}
	
	/**
	 * tafel must not be null, because its code is read before the try block. If any step inside
	 * the try fails, the fields set before that step keep their values and the rest stay at the
	 * defaults assigned above.
	 */
	public Bestandeszeile(Context myContext,
						  int schicht, Tafel tafel, int alter, double h100,
			   			  double gha, int id){
		this.tafel=null;	
		nr=0; this.schicht=0; art=0; alt=0; this.h100=0;dg=0; this.gha=0; ekl=0; hbon=0;
		mixpro=100; vha=0; ghataf=0; iv=0;
		flanteilvollbest=1; flanteil=1;  bgrad=0; zbgrad=1;
		nutzempf=0; this.id=0; ih=0;
		this.schicht=schicht; art=tafel.code; 
		this.alt=alter; this.h100=h100;  this.gha=gha;
		this.id=id;  
		zbgrad=tafel.zbgrad;
		this.tafel=tafel;
		
		
		
		
		// Ertragsklasse, Dg, Vorrat und Zuwachs aus Tafel bestimmen
	 	BonitaetNachErtragstafel ert=new BonitaetNachErtragstafel();
		Ertragstafelzeile ez=new Ertragstafelzeile(0,0,0,0,0,0,0,0);
		ih=0;
		if (schicht < 3) {
			String filename=tafel.filename.toLowerCase();
			try {
				InputStream myInput=myContext.getAssets().open(filename);
				boolean oh=tafel.oberhoehe;
				ez=ert.getErtragstafelzeile(myInput, alter, h100, oh);
				ekl=ez.getEkl();
				dg=ez.getDg();
				vha=ez.getVha();
				ghataf=ez.getGha();
				iv=ez.getIvha();
				// The table volume is scaled by actual over table basal area; for example gha 30,
				// ghataf 40 and a table vha of 400 give 300.
				vha=this.gha*vha/ghataf;
				// ih is the top height one year later at the same yield class, looked up again in
				// the same lowercased file.
				ih=getH100byEKL2(myContext,filename,oh,ekl,alter+1);
	  			
			} catch(Exception ee) {;}
		} else {ekl=0; dg=0; vha=0; ghataf=0; iv=0;}
	}
	
	@Override
	public Bestandeszeile clone(){
		Bestandeszeile b=new Bestandeszeile();
		b.nr=nr; b.schicht=schicht; b.art=art; b.alt=alt; b.h100=h100;
		b.dg=dg; b.gha=gha; b.ekl=ekl; b.hbon=hbon; b.mixpro=mixpro; b.vha=vha; b.ghataf=ghataf;
		b.iv=iv; b.flanteilvollbest=flanteilvollbest; b.flanteil=flanteil; b.bgrad=bgrad; b.zbgrad=zbgrad;
		b.nutzempf=nutzempf; b.id=id; b.ih=ih;
		// The copy gets a new Tafel with only zbgrad, oberhoehe, filename, code and name copied,
		// so changing the copy's Tafel does not reach the original.
		b.tafel=new Tafel();
		b.tafel.zbgrad=tafel.zbgrad;
		b.tafel.oberhoehe=tafel.oberhoehe;
		b.tafel.filename=tafel.filename;
		b.tafel.code=tafel.code;
		b.tafel.name=tafel.name;
		return b;		
	}
	
	public double getH100byEKL(Context myContext, Tafel t,double ekl, int alter) {
		BonitaetNachErtragstafel ert=new BonitaetNachErtragstafel();
		Ertragstafelzeile ez=new Ertragstafelzeile(0,0,0,0,0,0,0,0);
		double h100=0;
		String filename=t.filename.toLowerCase();
		try {
			InputStream myInput=myContext.getAssets().open(filename);
			boolean oh=t.oberhoehe;
			ez=ert.getErtragstafelzeileByEkl(myInput, alter, ekl, oh);
			h100=ez.h100;
			} catch(Exception ee) {;}
		return h100;
	}
	
	/**
	 * Unlike getH100byEKL, the file name is used exactly as given, so callers must pass it in the
	 * asset's case. It returns 0 when the file or row cannot be read.
	 */
	public double getH100byEKL2(Context myContext, String filename, boolean oh,
								double ekl, int alter) {
		BonitaetNachErtragstafel ert=new BonitaetNachErtragstafel();
		Ertragstafelzeile ez=new Ertragstafelzeile(0,0,0,0,0,0,0,0);
		double h100=0;
		try {
			InputStream myInput=myContext.getAssets().open(filename);
			ez=ert.getErtragstafelzeileByEkl(myInput, alter, ekl, oh);
			h100=ez.h100;
			} catch(Exception ee) {;}
		return h100;
	}

}
