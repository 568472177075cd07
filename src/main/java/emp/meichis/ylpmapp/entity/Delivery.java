/*
 * Holds one delivery sheet: the supplier and client with their warehouses, classification, mode,
 * state, linked order, four date-time strings, free text, display names and a list of
 * DeliveryDetail lines. Unlike most entities here, it is not Serializable. Each date field is cut
 * to its first 10 characters. PreArrivalDate is cut when it is set, while LoadingTime, DepartTime
 * and ActArriveTime are stored whole and cut when read.
 */
package emp.meichis.ylpmapp.entity;

import java.util.ArrayList;

public class Delivery {
    private int ID=0;
    private String SheetCode="";
    private int Supplier=0;
    private int Client=0;
    private int SupplierWareHouse=0;
    private int ClientWareHouse=0;
    private int Classify=0;
    private int PrepareMode=0;
    private int State =0;
    private int OrderID=0;
    /**
     * The default 1900-01-01 is exactly 10 characters long, so the trimming getters return it
     * unchanged before any setter has run.
     */
    private String PreArrivalDate ="1900-01-01";
    private String LoadingTime ="1900-01-01";
    private String DepartTime ="1900-01-01";
    private String ActArriveTime ="1900-01-01";
    private String Remark="";
    private String OtherInfo="";
    private String InsertUser="";

    /**
     * This starts as an empty list, and getItems returns the same list, so callers can add lines
     * through it.
     */
    private ArrayList<DeliveryDetail> Items=new ArrayList<DeliveryDetail>();


    public void setSupplier(int value)
    {
        Supplier=value;
    }
    public  int getSupplier()
    {
        return Supplier;
    }

    public void setClient(int value)
    {
        Client=value;
    }
    public  int getClient()
    {
        return Client;
    }

    public void setSupplierWareHouse(int value)
    {
        SupplierWareHouse=value;
    }
    public  int getSupplierWareHouse()
    {
        return SupplierWareHouse;
    }

    public void setClientWareHouse(int value)
    {
        ClientWareHouse=value;
    }
    public  int getClientWareHouse()
    {
        return ClientWareHouse;
    }
    public void setClassify(int value)
    {
        Classify=value;
    }
    public  int getClassify()
    {
        return Classify;
    }
    public void setPrepareMode(int value)
    {
        PrepareMode=value;
    }
    public  int getPrepareMode()
    {
        return PrepareMode;
    }
    public void setState(int value)
    {
        State=value;
    }
    public  int getState()
    {
        return State;
    }
    public void setOrderID(int value)
    {
        OrderID=value;
    }
    public  int getOrderID()
    {
        return OrderID;
    }
    public String getPreArrivalDate()
    {
        return PreArrivalDate;
    }
    public void setPreArrivalDate(String value)
    {
        // The value needs at least 10 characters: a shorter string throws
        // StringIndexOutOfBoundsException and null throws NullPointerException. For example, a
        // 19-character date-time keeps only its first 10 characters.
        PreArrivalDate=value.substring(0,10);
    }
    public String getLoadingTime()
    {
        // The full stored string, including any time part, stays in the field and only the first
        // 10 characters are returned; a stored value shorter than 10 characters makes this getter
        // throw.
        return LoadingTime.substring(0,10);
    }
    public void setLoadingTime(String value)
    {
        LoadingTime=value;
    }
    public String getDepartTime()
    {
        // This getter applies the same read-time cut as getLoadingTime.
        return DepartTime.substring(0,10);
    }
    public void setDepartTime(String value)
    {
        DepartTime=value;
    }
    public String getActArriveTime()
    {
        // This getter applies the same read-time cut and throws in the same way on short values.
        return ActArriveTime.substring(0,10);
    }
    public void setActArriveTime(String value)
    {
        ActArriveTime=value;
    }
    public String getRemark()
    {
        return Remark;
    }
    public void setRemark(String value)
    {
        Remark=value;
    }
    public String getOtherInfo()
    {
        return OtherInfo;
    }
    public void setOtherInfo(String value)
    {
        OtherInfo=value;
    }
    public String getInsertUser()
    {
        return InsertUser;
    }
    public void setInsertUser(String value)
    {
        InsertUser=value;
    }

    public ArrayList<DeliveryDetail> getItems()
    {
        return Items;
    }
    public void setItems(ArrayList<DeliveryDetail> value)
    {
        Items=value;
    }

    /**
     * These names pair with the Supplier, Client and warehouse IDs, but each setter stores its
     * value on its own, so nothing keeps a name in step with its ID.
     */
    private String SupplierName="";
    private String ClientName="";
    private String SupplierWareHouseName="";
    private String ClientWareHouseName="";

    public String getSupplierName()
    {
        return SupplierName;
    }
    public void setSupplierName(String value)
    {
        SupplierName=value;
    }
    public String getClientName()
    {
        return ClientName;
    }
    public void setClientName(String value)
    {
        ClientName=value;
    }
    public String getSupplierWareHouseName()
    {
        return SupplierWareHouseName;
    }
    public void setSupplierWareHouseName(String value)
    {
        SupplierWareHouseName=value;
    }
    public String getClientWareHouseName()
    {
        return ClientWareHouseName;
    }
    public void setClientWareHouseName(String value)
    {
        ClientWareHouseName=value;
    }

    /**
     * InsertUserName pairs with InsertUser in the same loose way; both start as empty strings.
     */
    private String InsertUserName="";
    public String getInsertUserName()
    {
        return InsertUserName;
    }
    public void setInsertUserName(String value)
    {
        InsertUserName=value;
    }
    public void setID(int value)
    {
        ID=value;
    }
    public int getID()
    {
        return this.ID;
    }

    public String getSheetCode()
    {
        return this.SheetCode;
    }
    public void setSheetCode(String value)
    {
        this.SheetCode=value;
    }

}
