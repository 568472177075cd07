/*
 * Serializable client record holding codes, names, city IDs, contact details, flags and two owned
 * lists: its warehouses and its attachments. The scalar fields are plain get/set pairs. The lists
 * start empty, and the getters return the live list, so a caller that adds to getWareHouses() or
 * getAtts() changes this object directly.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CMClient implements Serializable {
    /**
     * ID is the only field with no initializer, so it reads 0 until set; the string fields start
     * empty rather than null.
     */
    private int ID;
    private String ClientCode="";
    private String FullName="";
    private String ShortName="";
    private int OfficialCity=0;
    private int OrganizeCity=0;
    private String TeleNum="";
    private String Address="";
    private String PostCode="";
    private int ActiveFlag=0;
    private int Supplier=0;
    /**
     * setWareHouses stores the given reference without copying, so passing null makes
     * getWareHouses return null, and later changes the caller makes to its list show through here.
     */
    private ArrayList<WareHouse> WareHouses=new ArrayList<WareHouse> ();
    private ArrayList<Attachment> Atts=new ArrayList<Attachment> ();

    public int getID()
    {
        return this.ID;
    }
    public void setID(int id)
    {
        this.ID=id;
    }
    public String getClientCode()
    {
        return ClientCode;
    }
    public void setClientCode(String clientcode)
    {
        ClientCode=clientcode;
    }
    public String getFullName()
    {
        return FullName;
    }
    public void setFullName(String fullname)
    {
        FullName=fullname;
    }
    public String getShortName()
    {
        return ShortName;
    }
    public void setShortName(String shortname)
    {
        ShortName=shortname;
    }
    public int getOfficialCity()
    {
        return OfficialCity;
    }
    public void setOfficialCity(int officialcity)
    {
        OfficialCity=officialcity;
    }
    /**
     * These accessors are spelled Organizecity, with a lower-case c, while the field is
     * OrganizeCity; both still read and write that one field.
     */
    public int getOrganizecity()
    {
        return OrganizeCity;
    }
    public void setOrganizecity(int organizecity)
    {
        OrganizeCity=organizecity;
    }
    public String getTeleNum()
    {
        return TeleNum;
    }
    public void setTeleNum(String telenum)
    {
        TeleNum=telenum;
    }
    public String getAddress()
    {
        return Address;
    }
    public void setAddress(String address)
    {
        Address=address;
    }
    public String getPostCode()
    {
        return PostCode;
    }
    public void setPostCode(String postcode)
    {
        PostCode=postcode;
    }
    public int getActiveFlag()
    {
        return ActiveFlag;
    }
    public void setActiveFlag(int activeflag)
    {
        ActiveFlag=activeflag;
    }
    public int getSupplier()
    {
        return Supplier;
    }
    public void setSupplier(int supplier)
    {
        Supplier=supplier;
    }

    public void setWareHouses(ArrayList<WareHouse> value)
    {
        WareHouses=value;
    }
    public ArrayList<WareHouse> getWareHouses()
    {
        return this.WareHouses;
    }

    /**
     * Like setWareHouses, this keeps the caller's list reference itself rather than a copy.
     */
    public void setAtts(ArrayList<Attachment> value)
    {
        this.Atts=value;
    }
    public ArrayList<Attachment> getAtts()
    {
        return  this.Atts;
    }
}
