/*
 * Serializable bean carrying the signed-in user's identity: login name, a string user id, account
 * type, and the staff, client and promotor the account belongs to. Getters return what the setters
 * last stored, and setters accept any value without checks. Numeric fields start at 0 and name
 * fields at the empty string, except AccountType, which starts at 1, and UserName and
 * aspnetUserId, which start null.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String UserName;
    /**
     * Starts null, unlike most string fields, until setaspnetUserId assigns it.
     */
    private String aspnetUserId;
    /**
     * Defaults to 1, so a freshly built object already reports an account type.
     */
    private int AccountType = 1;
    private int StaffID = 0;
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String username) {
        this.UserName = username;
    }

    public int getAccountType() {
        return AccountType;
    }

    public void setAccountType(int accounttype) {
        this.AccountType = accounttype;
    }

    public int getStaffID() {
        return StaffID;
    }

    public void setStaffID(int staffid) {
        this.StaffID = staffid;
    }

    /**
     * Declared between methods but still initialised to empty when the object is built, so
     * getStaffName returns null only if a caller stores null.
     */
    private String StaffName = "";
    private int StaffPosition = 0;

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String saffname) {
        this.StaffName = saffname;
    }

    public int getStaffPosition() {
        return StaffPosition;
    }

    public void setStaffPosition(int staffposition) {
        this.StaffPosition = staffposition;
    }


    private int ClientID = 0;

    public int getClientID() {
        return ClientID;
    }

    public void setClientID(int clientid) {
        this.ClientID = clientid;
    }

    private String ClientName = "";
    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientname) {
        this.ClientName = clientname;
    }

    private int ClientType = 0;
    public int getClientType() {
        return ClientType;
    }

    public void setClientType(int clienttype) {
        this.ClientType = clienttype;
    }

    private int PromotorID = 0;
    private String PromotorName = "";
    public String getPromotorName() {
        return PromotorName;
    }

    public void setPromotorName(String value) {
        this.PromotorName = value;
    }

    public int getPromotorID() {
        return PromotorID;
    }

    public void setPromotorID(int value) {
        this.PromotorID = value;
    }

    public String getaspnetUserId() {
        return aspnetUserId;
    }

    public void setaspnetUserId(String aspnetuserid) {
        this.aspnetUserId = aspnetuserid;
    }

}
