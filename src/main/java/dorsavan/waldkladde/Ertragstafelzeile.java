package dorsavan.waldkladde;

/**
 * Eine Zeile der Ertragstafel: Ertragsklasse, Alter, Oberhoehe h100, Mittelhoehe hg, Durchmesser
 * dg, Grundflaeche, Vorrat und laufender Zuwachs je ha.
 */
public class Ertragstafelzeile {

    double ekl, alter, h100, hg, dg, gha, vha, ivha;

    public Ertragstafelzeile(double ekl, double alter, double h100, double hg,
                             double dg, double gha, double vha, double ivha) {
        this.ekl = ekl; this.alter = alter; this.h100 = h100; this.hg = hg;
        this.dg = dg; this.gha = gha; this.vha = vha; this.ivha = ivha;
    }

    public double getEkl() { return ekl; }

    public double getDg() { return dg; }

    public double getVha() { return vha; }

    public double getGha() { return gha; }

    public double getIvha() { return ivha; }
}
