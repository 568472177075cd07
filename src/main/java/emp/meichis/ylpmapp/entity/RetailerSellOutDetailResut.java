/*
 * Serializable result row for one sold item: code, name, serial number, float points, int point
 * state and remark. Unlike RMSellOutDetail it has no initializers, so strings read null and
 * numbers zero until set, and it keeps only the int state with no state name.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class RetailerSellOutDetailResut implements Serializable {
    private String ProductCode;  //编码
    private String ProductName;  //名称
    private String SerialNo;  //流水号
    private float Points;  //积分
    private int PointState;  //积分状态
    private String Remark;  //备注

    public String getProductCode() {
        return ProductCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public float getPoints() {
        return Points;
    }

    public int getPointState() {
        return PointState;
    }

    public String getRemark() {
        return Remark;
    }

    public void setProductCode(String Value) {
        this.ProductCode = Value;
    }

    public void setProductName(String Value) {
        this.ProductName = Value;
    }

    public void setSerialNo(String Value) {
        this.SerialNo = Value;
    }

    public void setPoints(float Value) {
        this.Points = Value;
    }

    /**
     * Stores any int state as given; no name text is kept alongside it.
     */
    public void setPointState(int Value) {
        this.PointState = Value;
    }

    public void setRemark(String Value) {
        this.Remark = Value;
    }
}
