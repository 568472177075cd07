/*
 * Serializable line item held in a PutIn sheet's list: an int product reference with its name,
 * price, points, quantity and remark, plus separate quantities and packaging names for two packing
 * levels. Numbers start at zero and strings empty, and every accessor passes its value through
 * unchanged.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class PutInDetail implements Serializable {
    /**
     * 商品
     */
    private int Product = 0;
    /**
     * 单价
     */
    private float Price = 0;
    /**
     * 积分
     */
    private float Points = 0;
    /**
     * 数量
     */
    private int Quantity = 0;
    /**
     * 备注
     */
    private String Remark = "";
    /**
     * 品名
     */
    private String ProductName = "";
    /**
     * 包装名称（托）
     */
    private String PackingName_T = "";
    /**
     * 包装名称（盒）
     */
    private String PackingName_P = "";
    /**
     * 托数量
     */
    private int Quantity_T = 0;
    /**
     * 盒数量
     */
    private int Quantity_P = 0;

    public void setProduct(int value) {
        this.Product = value;
    }

    /**
     * Product holds an int reference, with the matching name kept separately in ProductName.
     */
    public int getProduct() {
        return this.Product;
    }

    /**
     * Price and Points are float and are not derived from Quantity; any total has to be computed
     * by the caller.
     */
    public void setPrice(float value) {
        this.Price = value;
    }

    public float getPrice() {
        return this.Price;
    }

    public void setPoints(float value) {
        this.Points = value;
    }

    public float getPoints() {
        return this.Points;
    }

    /**
     * Quantity, Quantity_T and Quantity_P are three independent ints; setting either packing-level
     * count does not recompute Quantity or the other count.
     */
    public void setQuantity(int value) {
        this.Quantity = value;
    }

    public int getQuantity() {
        return this.Quantity;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setProductName(String value) {
        this.ProductName = value;
    }

    public String getProductName() {
        return this.ProductName;
    }

    public void setPackingName_T(String value) {
        this.PackingName_T = value;
    }

    public String getPackingName_T() {
        return this.PackingName_T;
    }

    public void setPackingName_P(String value) {
        this.PackingName_P = value;
    }

    public String getPackingName_P() {
        return this.PackingName_P;
    }

    public void setQuantity_T(int value) {
        this.Quantity_T = value;
    }

    public int getQuantity_T() {
        return this.Quantity_T;
    }

    public void setQuantity_P(int value) {
        this.Quantity_P = value;
    }

    public int getQuantity_P() {
        return this.Quantity_P;
    }
}
