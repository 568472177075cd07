/*
 * Serializable record of one material item inside a lot, holding material and origin country IDs,
 * departure, arrival and exit-customs date strings, an entry customs code, a remark, display names
 * and its own attachment list. The dates default to 1900-01-01 and are returned exactly as stored,
 * with none of the trimming Delivery applies. Remark, MaterialName and OriginCountryName start as
 * null.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialDetail implements Serializable {
    private int Material=0;
    private int OriginCountry=0;
    private String DepartureDate="1900-01-01";
    private String ArrivalDate="1900-01-01";
    /**
     * The two customs fields are of different kinds: the entry field holds a code string that
     * starts empty, while the exit field holds a date string.
     */
    private String EntryCustomsCode="";
    private String ExitCustomsDate="1900-01-01";
    private String Remark;
    private String MaterialName;
    private String OriginCountryName;
    /**
     * This starts as an empty list, so getAtts returns a usable list unless setAtts has been given
     * null.
     */
    private ArrayList<Attachment> Atts=new ArrayList<Attachment>();

    public int getMaterial()
    {
        return this.Material;
    }

    public int getOriginCountry()
    {
        return this.OriginCountry;
    }

    public String getDepartureDate()
    {
        return  DepartureDate;
    }

    public String getArrivalDate()
    {
        return ArrivalDate;
    }
    public String getEntryCustomsCode()
    {
        return EntryCustomsCode;
    }
    public String getExitCustomsDate()
    {
        return  ExitCustomsDate;
    }
    public String getRemark()
    {
        return Remark;
    }
    public String getMaterialName()
    {
        return MaterialName;
    }
    public String getOriginCountryName()
    {
        return OriginCountryName;
    }
    public ArrayList<Attachment> getAtts()
    {
        return Atts;
    }

    public void setMaterial(int material)
    {
        this.Material=material;
    }
    public void setOriginCountry(int origincountry)
    {
        this.OriginCountry=origincountry;
    }
    public void setDepartureDate(String departuredate)
    {
        this.DepartureDate=departuredate;
    }
    public void setArrivalDate(String arrivaldate)
    {
        this.ArrivalDate=arrivaldate;
    }
    public void setEntryCustomsCode(String entrycustomscode)
    {
        this.EntryCustomsCode=entrycustomscode;
    }
    public void setExitCustomsDate(String exitcustomsdate)
    {
        this.ExitCustomsDate=exitcustomsdate;
    }
    public void setRemark(String remark)
    {
        this.Remark=remark;
    }
    public void setMaterialName(String materialname)
    {
        this.MaterialName=materialname;
    }
    public void setOriginCountryName(String origincountryname)
    {
        this.OriginCountryName=origincountryname;
    }

    /**
     * This stores the given reference, so passing null makes getAtts return null, and later
     * changes the caller makes to its list show through.
     */
    public void setAtts(ArrayList<Attachment> atts)
    {
        this.Atts=atts;
    }


}
