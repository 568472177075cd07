/*
 * Mutable record for one warehouse: a numeric id plus code, name, address, phone, keeper and
 * mobile strings. Every string field starts as the empty string, and each getter returns what its
 * setter last stored, with no checks.
 */
package emp.meichis.ylpmapp.entity;

public class WareHouse {
    public WareHouse() {

    }

    private int ID = 0;

    public int getID() {
        return ID;
    }

    public void setID(int value) {
        this.ID = value;
    }

    private String Code = "";

    private String Name = "";

    public void setName(String value) {
        this.Name = value;
    }

    public String getName() {
        return this.Name;
    }

    public void setCode(String value) {
        this.Code = value;
    }

    public void setAddress(String value) {
        this.Address = value;
    }

    public String getAddress() {
        return this.Address;
    }

    public String getCode() {
        return this.Code;
    }

    private String TeleNum = "";

    public String getTeleNum() {
        return this.TeleNum;
    }

    public void setTeleNum(String telenum) {
        this.TeleNum = telenum;
    }

    private String Keeper = "";

    public void setKeeper(String value) {
        Keeper = value;
    }

    public String getKeeper() {
        return Keeper;
    }

    private String Mobile = "";

    public void setMobile(String value) {
        Mobile = value;
    }

    public String getMobile() {
        return Mobile;
    }

    /**
     * Though declared last, this initialiser runs at construction like the others, so getAddress
     * returns empty before setAddress is called.
     */
    private String Address = "";

}
