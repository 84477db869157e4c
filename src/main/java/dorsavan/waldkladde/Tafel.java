/*
 * Holds one table entry with name, code, file name, an oberhoehe flag and a zbgrad factor,
 * defaulting to empty strings, 0, true and 1.0.
 */
package dorsavan.waldkladde;

    public class Tafel {
    String name = "";
    int code = 0;
    String filename = "";
    Boolean oberhoehe;
    double zbgrad = 1;

    public Tafel(){
        name = "";
        code = 0;
        filename = "";
        oberhoehe = true;
        zbgrad = 1.0;
    }
    public Tafel(String name, int code, String filename, Boolean oberhoehe, double zbgrad){
        this.oberhoehe = true;
        this.name = name;
        this.code = code;
        this.filename = filename;
        this.oberhoehe = oberhoehe;
        this.zbgrad = zbgrad;
    }
    @Override
    public Tafel clone(){
        // Copies each field into a fresh instance.
        Tafel dolly = new Tafel();
        dolly.name = name;
        dolly.code = code;
        dolly.filename = filename;
        dolly.oberhoehe = oberhoehe;
        dolly.zbgrad = zbgrad;
        return dolly;
    }

 }
