/*
 * Serializable bean carrying a product's code, name and barcode; every field reads null until it
 * is set.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class PDT_Product implements Serializable {
    private String ProductCode;  //编码
    private String ProductName;  //名称
    private String BarCode;  //条形码

    public String getProductCode() {
        return ProductCode;
    }

    /**
     * getFullName and setFullName read and write the ProductName field, which has no accessor
     * under its own name.
     */
    public String getFullName() {
        return ProductName;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setProductCode(String pdtcode) {
        this.ProductCode = pdtcode;
    }

    public void setFullName(String pdtname) {
        this.ProductName = pdtname;
    }

    public void setBarCode(String barcode) {
        this.BarCode = barcode;
    }
}
