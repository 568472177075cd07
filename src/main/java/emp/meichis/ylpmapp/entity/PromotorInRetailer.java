/*
 * Pairs a client ID with its name in a serializable bean; ClientID reads zero and ClientName null
 * until they are set.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class PromotorInRetailer implements Serializable {
    private int ClientID;  //终端ID
    private String ClientName;  //终端名称

    public int getClientID() {
        return ClientID;
    }

    public void setClientID(int clientid) {
        this.ClientID = clientid;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientname) {
        this.ClientName = clientname;
    }
}
