/*
 * Serializable product bean covering identity, naming, brand and class, two packaging names with a
 * conversion factor, four prices, an IsOpponent flag held as text, a description, a points value
 * and an attachment list. Fields start as empty strings, zeros or an empty list, except
 * ConvertFactor, which starts at one, and IsOpponent, which starts as the text "1". Accessors
 * store and return values without checking or converting them.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 名称 Product 产品实体类
 */
public class Product implements Serializable {
    /**
     * ID
     */
    private int ID = 0;

    /**
     * 商品编码
     */
    private String Code = "";

    /**
     * 全称
     */
    private String FullName = "";
    /**
     * 条形码
     */
    private String BarCode = "";
    /**
     * 名称（简称）
     */
    private String ShortName = "";
    /**
     * 品牌名称
     */
    private String BrandName = "";
    /**
     * 品类名称
     */
    private String ClassifyName = "";
    /**
     * 等级名称
     */
    private String GradeName = "";

    /**
     * 运输包装名称
     */
    private String TrafficPackagingName = "";
    /**
     * 包装名称
     */
    private String PackagingName = "";
    /**
     * 换算系数
     */
    private int ConvertFactor = 1;
    /**
     * 出厂价
     */
    private float FactoryPrice = 0;
    /**
     * 批发价
     */
    private float TradePrice = 0;

    /**
     * 净价
     */
    private float NetPrice = 0;
    /**
     * 标准价格
     */
    private float StdPrice = 0;
    /**
     * 是否竞品
     */
    private String IsOpponent = "1";
    /**
     * 规格
     */
    private String Spec = "";
    /**
     * 描述
     */
    private String Description = "";

    /**
     * 收取积分
     */
    private float PNTPoints = 0;
    /**
     * Starts empty so callers can add attachments at once; setAtts swaps in the caller's list
     * rather than copying it.
     */
    private ArrayList<Attachment> Atts = new ArrayList<>();

    /**
     * PNTPoints is a float like the prices, so fractional points are kept.
     */
    public float getPNTPoints() {
        return PNTPoints;
    }

    public void setPNTPoints(float pntpoints) {
        this.PNTPoints = pntpoints;
    }

    /**
     * Returns the live list, so changes made through it alter this product's attachments.
     */
    public ArrayList<Attachment> getAtts() {
        return Atts;
    }

    public void setAtts(ArrayList<Attachment> atts) {
        this.Atts = atts;
    }

    /**
     * TrafficPackagingName and PackagingName are two distinct fields, each with its own accessor
     * pair and an empty default.
     */
    public String getTrafficPackagingName() {
        return TrafficPackagingName;
    }

    public void setTrafficPackagingName(String trafficpackagingname) {
        this.TrafficPackagingName = trafficpackagingname;
    }

    public String getPackagingName() {
        return PackagingName;
    }

    public void setPackagingName(String packagingname) {
        this.PackagingName = packagingname;
    }

    /**
     * Defaults to one rather than zero; setConvertFactor stores any int, including zero or
     * negatives, without a check.
     */
    public int getConvertFactor() {
        return ConvertFactor;
    }

    public void setConvertFactor(int convertfactor) {
        this.ConvertFactor = convertfactor;
    }

    /**
     * The four price fields are float and independent of one another; setting one does not
     * recompute the others.
     */
    public float getFactoryPrice() {
        return FactoryPrice;
    }

    public void setFactoryPrice(float factoryprice) {
        this.FactoryPrice = factoryprice;
    }

    public float getTradePrice() {
        return TradePrice;
    }

    public void setTradePrice(float tradeprice) {
        this.TradePrice = tradeprice;
    }

    public float getNetPrice() {
        return NetPrice;
    }

    public void setNetPrice(float netprice) {
        this.NetPrice = netprice;
    }

    public float getStdPrice() {
        return StdPrice;
    }

    public void setStdPrice(float stdprice) {
        this.StdPrice = stdprice;
    }

    /**
     * IsOpponent is a String, not a boolean, and defaults to the text "1", so callers testing it
     * must compare text.
     */
    public String getIsOpponent() {
        return IsOpponent;
    }

    public void setIsOpponent(String isopponent) {
        this.IsOpponent = isopponent;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        this.Spec = spec;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    /**
     * ID defaults to zero until setID stores another value.
     */
    public int getID() {
        return ID;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String pdtname) {
        this.FullName = pdtname;
    }

    public String getBarCode() {
        return BarCode;
    }

    /**
     * BarCode and Code are separate fields; setting one leaves the other untouched.
     */
    public void setBarCode(String barcode) {
        this.BarCode = barcode;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortname) {
        this.ShortName = shortname;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandname) {
        this.BrandName = brandname;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public void setClassifyName(String classifyname) {
        this.ClassifyName = classifyname;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradename) {
        this.GradeName = gradename;
    }
}
