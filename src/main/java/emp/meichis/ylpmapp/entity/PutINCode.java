/*
 * Mutable record with public fields; only Result starts non-null, as empty text.
 */
package emp.meichis.ylpmapp.entity;

public class PutINCode {
    public String ProductCode;
    public int sortid;
    public boolean IsSubmit;
    public String Result="";
}
