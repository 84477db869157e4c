package dorsavan.waldkladde;

import android.content.Context;

/**
 * Stellt einen Bestand mit seinen Bestandeszeilen dar.
 */
public class Bestand {

    // Bestockungsgrad
    double bgrad =1;
    // Bestandeszeile-Arrays und  Zeilenzaehlervariable nbz
    public Bestandeszeile[] bz;
    // Maximale Anzahl der Bestandeszeilen
    int maxZeile=15;
    // Anzahl nicht-leerer Zeilen
    int nbz;
    /**
     * context is passed to each Bestandeszeile and to getH100byEKL. The no-argument constructor
     * leaves it null.
     */
    Context context;

    // Konstruktoren

    public Bestand(){
        nbz=0;

        // Capacity is fixed here at 15. addZeile does no bounds check, so a 16th row throws
        // ArrayIndexOutOfBoundsException.
        bz = new Bestandeszeile[maxZeile];

    }

    public Bestand(Context context){
        bz = new Bestandeszeile[maxZeile];
        this.context=context;
        nbz=0;
    }

    /** Erzeugt eine Kopie des aufrufenden Bestands, die
     *  verändert werden kann. Im gegensatz zur einfachen
     *  Zuweisung verändert das Orginal nicht mit!
     */
    @Override
    public Bestand clone() {
        // Anlegen einer neuen Bestand-Instanz
        Bestand cloned = new Bestand();
        // Objektvariablen uebernehmen
        cloned.bgrad = bgrad;
        // maxZeile is copied after the array is sized, so the clone always has 15 slots. Slots
        // from nbz upward stay null. Each copied row needs a non-null tafel, and only these five
        // of its fields are carried over.
        cloned.maxZeile = maxZeile;
        cloned.nbz = nbz;
        cloned.context = context;
        // Objekte gesondert kopieren
        // Einzelnen Zeilen (tiefe Kopie)
        for (int i = 0; i < nbz; i++) {
            cloned.bz[i] = new Bestandeszeile();
            cloned.bz[i].nr = bz[i].nr;
            cloned.bz[i].schicht = bz[i].schicht;
            cloned.bz[i].art = bz[i].art;
            cloned.bz[i].alt = bz[i].alt;
            cloned.bz[i].h100 = bz[i].h100;
            cloned.bz[i].dg = bz[i].dg;
            cloned.bz[i].gha = bz[i].gha;
            cloned.bz[i].ekl = bz[i].ekl;
            cloned.bz[i].hbon = bz[i].hbon;
            cloned.bz[i].mixpro = bz[i].mixpro;
            cloned.bz[i].vha = bz[i].vha;
            cloned.bz[i].ghataf = bz[i].ghataf;
            cloned.bz[i].iv = bz[i].iv;
            cloned.bz[i].flanteilvollbest = bz[i].flanteilvollbest;
            cloned.bz[i].flanteil = bz[i].flanteil;
            cloned.bz[i].bgrad = bz[i].bgrad;
            cloned.bz[i].zbgrad = bz[i].zbgrad;
            cloned.bz[i].nutzempf = bz[i].nutzempf;
            cloned.bz[i].id = bz[i].id;
            cloned.bz[i].ih = bz[i].ih;
            // Tafel
            cloned.bz[i].tafel = new Tafel();
            cloned.bz[i].tafel.zbgrad = bz[i].tafel.zbgrad;
            cloned.bz[i].tafel.oberhoehe = bz[i].tafel.oberhoehe;
            cloned.bz[i].tafel.filename = bz[i].tafel.filename;
            cloned.bz[i].tafel.code = bz[i].tafel.code;
            cloned.bz[i].tafel.name = bz[i].tafel.name;
        }
        return cloned;
    }


    /** Fügt eine Bestandeszeile als aktuelle Zeile hinzu.
     * */
    public void addZeile(int id_, Tafel tf_, int alt_, double h100_, double gha_, int ih_ ){
        bz[nbz] = new Bestandeszeile(context,id_,tf_,alt_,h100_,gha_, ih_);
        nbz++;
    }

    /** Berechnet die Anteilflächen, mixpro und iv
     * sowie den aktuellen Bestockungsgrad
     */
    public void calcAnteilfl() {
        int i;
        int schi;
        double fl;
        // Berechnung der Anteilflaechen je Schicht
        for (schi = 0; schi < 3; schi++) {
            // For each stratum 0 to 2, flanteilvollbest = gha/ghataf. Each row gets the stratum
            // sum as bgrad and its share of that sum as mixpro and flanteil. Example: 20/40 = 0.5
            // and 10/40 = 0.25 give bgrad 0.75 and mixpro 0.667 and 0.333.
            fl = 0;
            for (i = 0; i < nbz; i++) {
                if (bz[i].schicht == schi) {

                    bz[i].flanteilvollbest = bz[i].gha / bz[i].ghataf;
                    fl = fl + bz[i].flanteilvollbest;

                }
            }

            for (i = 0; i < nbz; i++) {
                if (bz[i].schicht == schi) {
                    bz[i].bgrad = fl;
                    if (fl > 0) {
                        bz[i].mixpro = bz[i].flanteilvollbest / fl;
                        bz[i].flanteil = bz[i].flanteilvollbest / fl;
                        // iv is multiplied in place, so each further call shrinks it again.
                        bz[i].iv = bz[i].iv * bz[i].flanteil;
                    } else {
                        bz[i].mixpro = 0;
                        bz[i].flanteil = 0;
                        bz[i].iv = 0;
                    }
                }


            }
        } //e ofschicht
        // Unterstand einfach auf Grundf. normieren
        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht == 3) {
                // Stratum 3 only gets mixpro = gha/100, and its other fields are left as they are.
                bz[i].mixpro = bz[i].gha / 100;
            }
        }

        // aktuellen Bestockungsgrad berechnen
        fl = 0;
        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht<2) {
                // Stand bgrad counts only strata 0 and 1, each row measured against its own target
                // stocking zbgrad.
                fl = fl + bz[i].gha / (bz[i].ghataf*bz[i].zbgrad);
            }
        }
        bgrad = fl;
    }

    /**
     * Berechnet die Hiebsmasseempfehlung fuer den aufrufenden Bestand und
     * belegt das Membervariablenarray 'bz[i].nutzempf[]'
     *
     * @param maxj Zeitraum, für den die Berechnung durchgeführt werden soll.
     * Alle nicht qualifizierten Bestandesarten, insb. Ueberhaelter, werden ignoriert
     */
    public void calcNutzEmpfehlung2(int maxj) {
        int i; double hobj=1;
        Bestandeszeile obj;
        for (i = 0; i < nbz; i++) {
                if (bz[i].schicht < 2) {
                    // The height at age alt + maxj comes from the yield class, and the projected
                    // row gets ghataf in the basal-area slot. The recommendation is present volume
                    // plus maxj years of iv minus the projected volume, floored at 0.
                    hobj = new Bestandeszeile().getH100byEKL(context, bz[i].tafel, bz[i].ekl, bz[i].alt + maxj);
                    obj=new Bestandeszeile(context, bz[i].schicht, bz[i].tafel,
                                        bz[i].alt + maxj, hobj, bz[i].ghataf, bz[i].id);
                    bz[i].nutzempf = bz[i].vha + maxj * bz[i].iv - obj.vha;
                    if (bz[i].nutzempf<0) {bz[i].nutzempf=0;}
                }
        }
    }

    /**
     * Berechnet die Hiebsmasseempfehlung fuer den aufrufenden Bestand und
     * belegt das Membervariablenarray 'bz[i].nutzempf[]'
     * <p>
     * Die Nutzung im Hauptbestand wird auf einen Hiebsanteil
     * von 30% begrenzt, die Nutzung im Oberstand auf dessen Masse.
     * <p>
     * Alle nicht qualifizierten Bestandesarten, insb. Ueberhaelter, werden ignoriert
     */
    public void calcNutzEmpfehlung() {
        int i;
        double vges,nuleave,nutz=0;
        // Hiebsrate
        double hirate=0.30;
        double oberhratio=0.30, oberstand=0;
        double nraus ;
        double fnutz;

        // Summe der nutzbaren Masse ermitteln
        vges = 0;
        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht == 0) {
                // Stratum-0 volume is scaled to full stocking by ghataf/gha. 30 % of it forms the
                // cap, shared among the rows by mixpro.
                vges = vges + bz[i].vha* bz[i].ghataf /bz[i].gha;
            }
        } // end i

        // Nutze auf hirate*vges beschränken
        nraus=vges*hirate;

        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht == 0) {
                bz[i].nutzempf = (bz[i].vha * bz[i].mixpro) ;
                if (bz[i].nutzempf > ( bz[i].mixpro * nraus)) {
                    bz[i].nutzempf = (bz[i].mixpro * nraus);
                }
            }
        } // end i
        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht == 0){
                nutz = nutz + bz[i].nutzempf;
            }
        }

        // Berechne Oberstandsmasse:
        oberstand = 0;
        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht == 1) {
                oberstand = oberstand + bz[i].vha* bz[i].ghataf* bz[i].mixpro /bz[i].gha;
            }
        } // end i

        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht==1&&bz[i].zbgrad<bz[i].bgrad) {
                fnutz=bz[i].zbgrad;
                // Stocking is lowered towards zbgrad by at most 0.3. Example: vha 300, gha =
                // ghataf = 40, mixpro 1, bgrad 1.0, zbgrad 0.8 gives 300 − 300 × 0.8 = 60.
                if((bz[i].bgrad-bz[i].zbgrad)>0.3){fnutz=bz[i].bgrad-0.3;}
                bz[i].nutzempf = bz[i].vha - (bz[i].vha*bz[i].ghataf*bz[i].mixpro*fnutz/bz[i].gha);
            }
            // The floor at 0 applies to every row, not only stratum 1.
            if (bz[i].nutzempf < 0) {
                bz[i].nutzempf = 0;
            }
        } // end for


        nuleave=0;
        for (i = 0; i < nbz; i++) {
            if (bz[i].schicht == 1) {
                nuleave = nuleave + bz[i].nutzempf;
            }
        }


        // Nutzung im Oberstand auf die Oberstandsmasse begrenzen
        if (nuleave > oberstand) {
            // All stratum-1 recommendations shrink by one common factor so that their sum equals
            // oberstand.
            oberhratio=oberstand/nuleave;
        }else{oberhratio=1;}

            for (i = 0; i < nbz; i++) {
                if (bz[i].schicht == 1) {
                    bz[i].nutzempf = (bz[i].nutzempf * oberhratio);
                }

            } // end perbaumart
    } // end function

} // end class Bestand
