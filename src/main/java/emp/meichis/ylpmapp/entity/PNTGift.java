/*
 * Serializable gift bean with identity, naming, classification, price, description, a points value
 * and an attachment list. Strings default to empty, numbers to zero and the list to an empty
 * ArrayList, so unset fields read back as blanks rather than null. Accessors do no checks or
 * conversion; each getter returns the stored value as is.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PNTGift implements Serializable {
    private int ID = 0;
    /**
     * 全称
     */
    private String FullName = "";
    /**
     * 名称（简称）
     */
    private String ShortName = "";
    /**
     * 商品编码
     */
    private String Code = "";
    /**
     * 条形码
     */
    private String BarCode = "";
    /**
     * 品牌名称
     */
    private String BrandName = "";
    /**
     * 品类名称
     */
    private String ClassifyName = "";
    /**
     * 包装名称
     */
    private String PackagingName = "";
    /**
     * 等级名称
     */
    private String GradeName = "";
    /**
     * 标准价格
     */
    private float StdPrice = 0;
    /**
     * 规格
     */
    private String Spec = "";
    /**
     * 描述
     */
    private String Description = "";
    /**
     * 兑换积分
     */
    private float PNTPoints = 0;
    /**
     * Starts as an empty list so callers can add to it without a null check; setAtts replaces it
     * with the caller's list rather than copying into it.
     */
    private ArrayList<Attachment> Atts = new ArrayList<>();

    public int getID() {
        return ID;
    }

    public String getFullName() {
        return FullName;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getCode() {
        return Code;
    }

    public String getBarCode() {
        return BarCode;
    }

    public String getBrandName() {
        return BrandName;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public String getPackagingName() {
        return PackagingName;
    }

    public String getGradeName() {
        return GradeName;
    }

    /**
     * StdPrice and PNTPoints are float, so values with many decimal digits come back rounded to
     * float precision.
     */
    public float getStdPrice() {
        return StdPrice;
    }

    public String getSpec() {
        return Spec;
    }

    public String getDescription() {
        return Description;
    }

    public float getPNTPoints() {
        return PNTPoints;
    }

    /**
     * Returns the live list, so adding or removing items through it changes this gift's
     * attachments directly.
     */
    public ArrayList<Attachment> getAtts() {
        return Atts;
    }

    public void setID(int value) {
        this.ID = value;
    }

    public void setFullName(String value) {
        this.FullName = value;
    }

    public void setShortName(String value) {
        this.ShortName = value;
    }

    public void setCode(String value) {
        this.Code = value;
    }

    public void setBarCode(String value) {
        this.BarCode = value;
    }

    public void setBrandName(String value) {
        this.BrandName = value;
    }

    public void setClassifyName(String value) {
        this.ClassifyName = value;
    }

    public void setPackagingName(String value) {
        this.PackagingName = value;
    }

    public void setGradeName(String value) {
        this.GradeName = value;
    }

    public void setStdPrice(float value) {
        this.StdPrice = value;
    }

    public void setSpec(String value) {
        this.Spec = value;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public void setPNTPoints(float value) {
        this.PNTPoints = value;
    }

    /**
     * Stores the given list itself; later changes to that list show through getAtts, and passing
     * null makes getAtts return null.
     */
    public void setAtts(ArrayList<Attachment> value) {
        this.Atts = value;
    }
}
