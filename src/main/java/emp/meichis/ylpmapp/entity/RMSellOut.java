/*
 * Mutable sheet holding int references to a member, retailer and promotor, int classify and mode
 * codes, a sheet code, a sell date as text, a remark and a list of RMSellOutDetail items,
 * alongside name and mobile text. Each int reference has a separate name field that its setter
 * does not update. Every accessor passes its value through unchanged, and the class does not
 * implement Serializable, unlike PutIn.
 */
package emp.meichis.ylpmapp.entity;

import java.util.ArrayList;

/**
 * 名称 RMSellOut 核销单
 */
public class RMSellOut {
    /**
     * ID
     */
    private int ID = 0;
    /**
     * 单号
     */
    private String SheetCode = "";
    /**
     * 会员ID
     */
    private int Member = 0;
    /**
     * 销售日期
     */
    private String SellDate = "1900, 1, 1";
    /**
     * 零售终端
     */
    private int Retailer = 0;
    /**
     * 售出类型
     */
    private int SellClassify = 0;
    /**
     * 售出方式
     */
    private int SellMode = 0;
    /**
     * 促销员
     */
    private int Promotor = 0;
    /**
     * 备注
     */
    private String Remark = "";
    /**
     * 核销单详情
     */
    private ArrayList<RMSellOutDetail> Items = new ArrayList<>();
    /**
     * 零售终端名称
     */
    private String RetailerName = "";
    /**
     * 会员名称
     */
    private String MemberName = "";
    /**
     * 会员电话
     */
    private String MemberMobile = "";
    /**
     * 售出类型
     */
    private String SellClassifyName = "";
    /**
     * 售出方式名称
     */
    private String SellModeName = "";
    /**
     * 促销员
     */
    private String PromotorName = "";

    /**
     * ID defaults to zero until setID stores another value.
     */
    public void setID(int value) {
        this.ID = value;
    }

    public int getID() {
        return this.ID;
    }

    /**
     * Member holds the int reference; MemberName and MemberMobile are separate text fields set
     * through their own setters.
     */
    public void setMember(int value) {
        this.Member = value;
    }

    public int getMember() {
        return this.Member;
    }

    public void setRetailer(int value) {
        this.Retailer = value;
    }

    public int getRetailer() {
        return this.Retailer;
    }

    /**
     * SellClassify and SellMode take any int without a check; SellClassifyName and SellModeName
     * are not derived from them.
     */
    public void setSellClassify(int value) {
        this.SellClassify = value;
    }

    public int getSellClassify() {
        return this.SellClassify;
    }

    public void setSellMode(int value) {
        this.SellMode = value;
    }

    public int getSellMode() {
        return SellMode;
    }

    /**
     * Promotor is the int reference and PromotorName its separate text; they default to zero and
     * empty text.
     */
    public void setPromotor(int value) {
        this.Promotor = value;
    }

    public int getPromotor() {
        return this.Promotor;
    }

    public String getSheetCode() {
        return this.SheetCode;
    }

    public void setSheetCode(String value) {
        this.SheetCode = value;
    }

    /**
     * Returns SellDate exactly as stored, with no ten-character cut, so its default text and any
     * caller-supplied format come back unchanged.
     */
    public String getSellDate() {
        return this.SellDate;
    }

    public void setSellDate(String value) {
        this.SellDate = value;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }

    public void setItems(ArrayList<RMSellOutDetail> value) {
        this.Items = value;
    }

    /**
     * Returns the live item list; setItems stores the caller's list itself, and passing null makes
     * this return null.
     */
    public ArrayList<RMSellOutDetail> getItems() {
        return this.Items;
    }

    public String getRetailerName() {
        return this.RetailerName;
    }

    public void setRetailerName(String value) {
        this.RetailerName = value;
    }

    public String getMemberName() {
        return this.MemberName;
    }

    public void setMemberName(String value) {
        this.MemberName = value;
    }

    public String getMemberMobile() {
        return this.MemberMobile;
    }

    public void setMemberMobile(String value) {
        this.MemberMobile = value;
    }

    public String getSellClassifyName() {
        return this.SellClassifyName;
    }

    public void setSellClassifyName(String value) {
        this.SellClassifyName = value;
    }

    public String getSellModeName() {
        return SellModeName;
    }

    public void setSellModeName(String value) {
        this.SellModeName = value;
    }

    public String getPromotorName() {
        return this.PromotorName;
    }

    public void setPromotorName(String value) {
        this.PromotorName = value;
    }
}
