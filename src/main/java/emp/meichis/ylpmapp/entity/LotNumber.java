/*
 * Serializable production lot holding an ID, lot code, product field, production date,
 * manufacturer, state, quality report code, remark, display names and two owned lists: attachments
 * and MaterialDetail items. The getters return the live lists and the setters store the given
 * references, so list edits made through either side affect this object. Unlike most entities
 * here, most of its string fields start as null rather than empty.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LotNumber implements Serializable {
    private int ID=0;
    /**
     * LotNumberCode, QualityReportCode, Remark, ProductName and ManufacturerName have no
     * initializer, so their getters return null until set.
     */
    private String LotNumberCode;
    /**
     * getPrStringoduct and setPrStringoduct read and write this int, which defaults to 0.
     */
    private int PrStringoduct=0;
    private String ProductionDate="1900-01-01";
    private int Manufacturer=0;
    private int State=0;
    private String QualityReportCode;
    private String Remark;
    private String ProductName;
    private String ManufacturerName;
    private ArrayList<Attachment> Atts=new ArrayList<Attachment>();
    /**
     * Each MaterialDetail item carries its own attachment list, so attachments hang both off the
     * lot and off each of its items.
     */
    private ArrayList<MaterialDetail>  Items=new ArrayList<MaterialDetail>();


    public int getID()
    {
        return ID;
    }
    public String getLotNumberCode()
    {
        return LotNumberCode;
    }
    public int getPrStringoduct()
    {
        return PrStringoduct;
    }
    public String getProductionDate()
    {
        return ProductionDate;
    }
    public int getManufacturer()
    {
        return Manufacturer;
    }
    public int getState()
    {
        return State;
    }
    public String getQualityReportCode()
    {
        return QualityReportCode;
    }
    public String getRemark()
    {
        return Remark;
    }
    public String getProductName()
    {
        return ProductName;
    }
    public String getManufacturerName()
    {
        return ManufacturerName;
    }
    public ArrayList<Attachment> getAtts()
    {
        return Atts;
    }
    public ArrayList<MaterialDetail>  getItems()
    {
        return Items;
    }

    public void setID(int value)
    {
        this.ID=value;
    }
    public void setLotNumberCode(String value)
    {
        this.LotNumberCode=value;
    }
    public void setPrStringoduct(int value)
    {
        this.PrStringoduct=value;
    }
    public void setProductionDate(String value)
    {
        this.ProductionDate=value;
    }
    public void setManufacturer(int value)
    {
        this.Manufacturer=value;
    }
    public void setState(int value)
    {
        this.State=value;
    }
    public void setQualityReportCode(String value)
    {
        this.QualityReportCode=value;
    }
    public void setRemark(String value)
    {
        this.Remark=value;
    }
    public void setProductName(String value)
    {
        this.ProductName=value;
    }
    public void setManufacturerName(String value)
    {
        this.ManufacturerName=value;
    }
    public void setAtts(ArrayList<Attachment> value)
    {
        this.Atts=value;
    }
    public void setItems(ArrayList<MaterialDetail>  value)
    {
        this.Items=value;
    }
}
