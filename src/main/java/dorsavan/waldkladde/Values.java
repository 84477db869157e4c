/*
 * Wraps one row as a list of column strings; callers read and modify listWerte in place.
 */
package dorsavan.waldkladde;

import java.util.ArrayList;

public class Values {

    // Displayed values in listview
    public ArrayList<String> listWerte;

    public Values(  ArrayList<String> listWerte) {
        this.listWerte=listWerte;
    }

     public ArrayList<String> getListWerte() {
        return listWerte;
    }





}
