package dorsavan.waldkladde;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Liest eine Ertragstafel (XML-Asset mit Zeilen je Ertragsklasse und Alter) und liefert die
 * Tafelzeile zu Alter und Hoehe oder zu Alter und Ertragsklasse. Zwischen benachbarten Altern und
 * Klassen wird linear interpoliert, ausserhalb der Tafel gilt der naechste Rand.
 */
public class BonitaetNachErtragstafel {

    private static final String[] FELDER = {"ekl", "alter", "h100", "hg", "dg", "gha", "vha", "ivha"};

    /**
     * Zeile, deren Hoehe (oh: Oberhoehe h100, sonst Mittelhoehe hg) im Alter alter gleich h ist,
     * mit gebrochener Ertragsklasse.
     */
    public Ertragstafelzeile getErtragstafelzeile(InputStream in, int alter, double h, boolean oh) throws Exception {
        Ertragstafelzeile vor = null;
        // Ertragsklassen aufsteigend, die Hoehen also absteigend
        for (List<Ertragstafelzeile> klasse : lesen(in).values()) {
            Ertragstafelzeile z = nachAlter(klasse, alter);
            if (hoehe(z, oh) <= h) {
                if (vor == null) {
                    return z;
                }
                return mischen(vor, z, (hoehe(vor, oh) - h) / (hoehe(vor, oh) - hoehe(z, oh)));
            }
            vor = z;
        }
        return vor;
    }

    /**
     * Zeile im Alter alter bei Ertragsklasse ekl; h100 haelt die Hoehe der mit oh gewaehlten Art.
     */
    public Ertragstafelzeile getErtragstafelzeileByEkl(InputStream in, int alter, double ekl, boolean oh) throws Exception {
        TreeMap<Double, List<Ertragstafelzeile>> tafel = lesen(in);
        Double k0 = tafel.floorKey(ekl);
        Double k1 = tafel.ceilingKey(ekl);
        if (k0 == null) k0 = k1;
        if (k1 == null) k1 = k0;
        Ertragstafelzeile z = nachAlter(tafel.get(k0), alter);
        if (!k0.equals(k1)) {
            z = mischen(z, nachAlter(tafel.get(k1), alter), (ekl - k0) / (k1 - k0));
        }
        z.h100 = hoehe(z, oh);
        return z;
    }

    // Zeilen je Ertragsklasse, in der Reihenfolge der Datei (Alter aufsteigend)
    private TreeMap<Double, List<Ertragstafelzeile>> lesen(InputStream in) throws Exception {
        TreeMap<Double, List<Ertragstafelzeile>> tafel = new TreeMap<Double, List<Ertragstafelzeile>>();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "utf-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && p.getName().equals("zeile")) {
                    double[] w = new double[8];
                    for (int i = 0; i < 8; i++) {
                        w[i] = Double.parseDouble(p.getAttributeValue(null, FELDER[i]));
                    }
                    Ertragstafelzeile z = new Ertragstafelzeile(w[0], w[1], w[2], w[3], w[4], w[5], w[6], w[7]);
                    if (!tafel.containsKey(z.ekl)) {
                        tafel.put(z.ekl, new ArrayList<Ertragstafelzeile>());
                    }
                    tafel.get(z.ekl).add(z);
                }
            }
        } finally {
            in.close();
        }
        return tafel;
    }

    private Ertragstafelzeile nachAlter(List<Ertragstafelzeile> zeilen, int alter) {
        Ertragstafelzeile a = zeilen.get(0);
        for (Ertragstafelzeile b : zeilen) {
            if (alter <= b.alter) {
                return alter <= a.alter ? b : mischen(a, b, (alter - a.alter) / (b.alter - a.alter));
            }
            a = b;
        }
        return a;
    }

    private Ertragstafelzeile mischen(Ertragstafelzeile a, Ertragstafelzeile b, double t) {
        return new Ertragstafelzeile(a.ekl + t * (b.ekl - a.ekl), a.alter + t * (b.alter - a.alter),
                a.h100 + t * (b.h100 - a.h100), a.hg + t * (b.hg - a.hg), a.dg + t * (b.dg - a.dg),
                a.gha + t * (b.gha - a.gha), a.vha + t * (b.vha - a.vha), a.ivha + t * (b.ivha - a.ivha));
    }

    private double hoehe(Ertragstafelzeile z, boolean oh) {
        return oh ? z.h100 : z.hg;
    }
}
