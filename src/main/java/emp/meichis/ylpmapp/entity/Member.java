/*
 * Serializable member profile holding identity, type, codes, contacts, points, birthday, cities,
 * status, the registering retailer and promoter, a CRM ID and the last active date. Most accessors
 * are plain, but two reshape data on read: points come back truncated to an int, and the birthday
 * is cut to 10 characters. The registering retailer is held twice, as an int ID and as a name, and
 * both setters are named setRegistRetailer, with the argument type choosing which one runs.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class Member implements Serializable {

    private int ID;
    private String Name="";
    /**
     * MemberType starts at 1 and Status at 2 rather than 0, so a newly built Member already
     * carries these values.
     */
    private int MemberType=1;
    private String MemberCode="";
    private String Mobile="";
    private String TeleNum="";
    /**
     * Points are stored as a float, but getMemberPoints casts them to int, dropping the fraction
     * toward zero: 12.9 reads as 12 and -3.7 reads as -3.
     */
    private float MemberPoints=0;
    private String Birthday="1900-01-01";
    private int OfficailCity=0;
    private String Address="";
    private String Email="";
    private int Status=2;
    private int OrganizeCity=0;
    private int RegistRetailer=0;
    private int RegistPromotor=0;
    private int CRMID=0;
    private String LastActiveDate="1900-01-01";

    /**
     * Besides ID, this is the only field with no initializer, so getRegistRetailerName returns
     * null until the String setter runs.
     */
    private String RegistRetailerName;

    public int getID()
    {
        return this.ID;
    }
    public void setID(int id)
    {
        this.ID=id;
    }


    public String getName()
    {
        return this.Name;
    }
    public void setName(String name)
    {
        this.Name=name;
    }
    public int getMemberType()
    {
        return this.MemberType;
    }
    public void setMemberType(int membertype)
    {
        this.MemberType=membertype;
    }
    public String getMemberCode()
    {
        return this.MemberCode;
    }
    public void setMemberCode(String membercode)
    {
        this.MemberCode=membercode;
    }
    public String getMobile()
    {
        return this.Mobile;
    }
    public void setMobile(String mobile)
    {
        this.Mobile=mobile;
    }
    public String getTeleNum()
    {
        return this.TeleNum;
    }
    public void setTeleNum(String telenum)
    {
        this.TeleNum=telenum;
    }
    public int getMemberPoints()
    {
        return (int)this.MemberPoints;
    }
    public void setMemberPoints(float memberpoints)
    {
        this.MemberPoints=memberpoints;
    }
    public String getBirthday()
    {
        // A value of 10 or more characters keeps only its first 10, a shorter value reads back as
        // an empty string, and a null Birthday throws NullPointerException.
        return this.Birthday.length()>=10?this.Birthday.substring(0,10):"";
    }
    public void setBirthday(String birthday)
    {
        this.Birthday=birthday;
    }
    public int getOfficailCity()
    {
        return this.OfficailCity;
    }
    public void setOfficailCity(int officailcity)
    {
        this.OfficailCity=officailcity;
    }

    public String getAddress()
    {
        return this.Address;
    }
    public void setAddress(String address)
    {
        this.Address=address;
    }
    public String getEmail()
    {
        return this.Email;
    }
    public void setEmail(String email)
    {
        this.Email=email;
    }

    public int getStatus()
    {
        return this.Status;
    }
    public void setStatus(int status)
    {
        this.Status=status;
    }
    public int getOrganizeCity()
    {
        return this.OrganizeCity;
    }
    public void setOrganizeCity(int organizecity)
    {
        this.OrganizeCity=organizecity;
    }
    public int getRegistRetailer()
    {
        return this.RegistRetailer;
    }
    public void setRegistRetailer(int registretailer)
    {
        this.RegistRetailer=registretailer;
    }
    public String getRegistRetailerName()
    {
        return RegistRetailerName;
    }
    /**
     * This String overload writes RegistRetailerName, not the int field; passing an int selects
     * the other overload.
     */
    public void setRegistRetailer(String value)
    {
        RegistRetailerName=value;
    }
    /**
     * This getter reads RegistPromotor, but its name ends in a doubled r, so it does not mirror
     * setRegistPromotor.
     */
    public int getRegistPromotorr()
    {
        return this.RegistPromotor;
    }
    public void setRegistPromotor(int value)
    {
        RegistPromotor=value;
    }
    public int getCRMID()
    {
        return this.CRMID;
    }
    public void setCRMID(int crmid)
    {
        this.CRMID=crmid;
    }
    public String getLastActiveDate()
    {
        return this.LastActiveDate;
    }
    public void setLastActiveDate(String lastactivedate)
    {
        this.LastActiveDate=lastactivedate;
    }
}
