/*
 * Mutable line item for an RMSellOut sheet: product reference and code, quantity, serial number,
 * float price and points, an int point state, a remark, and name text for the product and the
 * state. Its two name fields are public, so they can be read or written directly as well as
 * through the accessors.
 */
package emp.meichis.ylpmapp.entity;

/**
 * 核销详情
 */

public class RMSellOutDetail {
    /**
     * 商品
     */
    private int Product = 0;
    /**
     * 数量
     */
    private int Quantity = 0;
    /**
     * 流水号
     */
    private String SerialNo = "";
    /**
     * 商品编码
     */
    private String ProductCode = "";
    /**
     * 售价
     */
    private float Price = 0f;
    /**
     * 积分
     */
    private float Points = 0f;
    /**
     * 积分状态
     */
    private int PointState = 0;
    /**
     * 备注
     */
    private String Remark = "";
    /**
     * 品名
     */
    public String ProductName = "";
    /**
     * 积分状态名称
     */
    public String PointStateName = "";

    public int getProduct() {
        return this.Product;
    }

    public void setProduct(int value) {
        this.Product = value;
    }

    public int getQuantity() {
        return this.Quantity;
    }

    public void setQuantity(int value) {
        this.Quantity = value;
    }

    public String getSerialNo() {
        return this.SerialNo;
    }

    public void setSerialNo(String value) {
        this.SerialNo = value;
    }

    public String getProductCode() {
        return this.ProductCode;
    }

    public void setProductCode(String value) {
        this.ProductCode = value;
    }

    public float getPrice() {
        return this.Price;
    }

    public void setPrice(float value) {
        this.Price = value;
    }

    public float getPoints() {
        return this.Points;
    }

    /**
     * Assigns without this., which still writes the field because no parameter or local is named
     * Points.
     */
    public void setPoints(float value) {
        Points = value;
    }

    /**
     * PointState takes any int; PointStateName is a separate field and is not derived from it.
     */
    public int getPointState() {
        return this.PointState;
    }

    public void setPointState(int value) {
        this.PointState = value;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }

    /**
     * Reads the public ProductName field, so a value written directly to that field is returned
     * here too.
     */
    public String getProductName() {
        return this.ProductName;
    }

    public void setProductName(String value) {
        this.ProductName = value;
    }

    public String getPointStateName() {
        return this.PointStateName;
    }

    public void setPointStateName(String value) {
        this.PointStateName = value;
    }
}
