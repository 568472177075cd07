/*
 * Records one change to a points balance as a plain mutable bean: when it happened and when it
 * expires, the points moved, the balance afterwards, and the product and retailer it relates to.
 * Date fields are text with a fixed default, amounts are float, and counts and references are int.
 * It does not implement Serializable, and every getter returns its field unchanged, with no
 * trimming of the date text.
 */
package emp.meichis.ylpmapp.entity;

public class PointsChangeDetail {
    /**
     * ID编号
     */
    private int ID;
    /**
     * 变更时间
     */
    private String ChangeTime = "1900-01-01";
    /**
     * 到期时间
     */
    private String ExpiryDate = "1900-01-01";
    /**
     * 取费积分
     */
    private float CostPoints = 0;
    /**
     * 剩余积分
     */
    private float RemnantPoints = 0;
    /**
     * 标记
     */
    private int Flag = 1;
    /**
     * 变更积分
     */
    private float Points = 0f;
    /**
     * 本次变更以后的余额
     */
    private float Balance = 0f;
    /**
     * 变更源ID
     */
    private int Source = 0;
    /**
     * 品名
     */
    private String Product = "";
    /**
     * 商品编码
     */
    private String ProductCode = "";
    /**
     * 供应链编码
     */
    private String SupplyChainCode = "";
    /**
     * 生产日期
     */
    private String ProductDate = "1900-01-01";
    /**
     * 数量
     */
    private int Quantity = 0;
    /**
     * 零售终端编码
     */
    private String RetailerCode = "";
    /**
     * 备注
     */
    private String Remark = "";

    /**
     * ID has no initializer, so it reads zero until setID is called.
     */
    public int getID() {
        return this.ID;
    }

    public void setID(int value) {
        this.ID = value;
    }

    /**
     * Returns the stored text in full; callers that need only the date part must cut it
     * themselves, unlike the InsertTime getters in Notice and RMAccountChangeDetail.
     */
    public String getChangeTime() {
        return this.ChangeTime;
    }

    public void setChangeTime(String value) {
        this.ChangeTime = value;
    }

    public String getExpiryDate() {
        return this.ExpiryDate;
    }

    public void setExpiryDate(String value) {
        this.ExpiryDate = value;
    }

    public float getCostPoints() {
        return this.CostPoints;
    }

    public void setCostPoints(float value) {
        this.CostPoints = value;
    }

    public float getRemnantPoints() {
        return this.RemnantPoints;
    }

    public void setRemnantPoints(float value) {
        this.RemnantPoints = value;
    }

    /**
     * Flag starts at one rather than zero, and setFlag stores any int without a check.
     */
    public int getFlag() {
        return this.Flag;
    }

    public void setFlag(int value) {
        this.Flag = value;
    }

    /**
     * Points and Balance are independent fields; setPoints does not update Balance, so a caller
     * recording a change must set the resulting balance as well.
     */
    public float getPoints() {
        return this.Points;
    }

    public void setPoints(float value) {
        this.Points = value;
    }

    public float getBalance() {
        return this.Balance;
    }

    public void setBalance(float value) {
        this.Balance = value;
    }

    public int getSource() {
        return this.Source;
    }

    public void setSource(int value) {
        this.Source = value;
    }

    public String getProduct() {
        return this.Product;
    }

    public void setProduct(String value) {
        this.Product = value;
    }

    public String getProductCode() {
        return this.ProductCode;
    }

    public void setProductCode(String value) {
        this.ProductCode = value;
    }

    public String getSupplyChainCode() {
        return this.SupplyChainCode;
    }

    public void setSupplyChainCode(String value) {
        this.SupplyChainCode = value;
    }

    public String getProductDate() {
        return this.ProductDate;
    }

    public void setProductDate(String value) {
        this.ProductDate = value;
    }

    /**
     * Quantity is an int with no range check, so a negative count is stored as given.
     */
    public int getQuantity() {
        return this.Quantity;
    }

    public void setQuantity(int value) {
        this.Quantity = value;
    }

    public String getRetailerCode() {
        return this.RetailerCode;
    }

    public void setRetailerCode(String value) {
        this.RetailerCode = value;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }
}
