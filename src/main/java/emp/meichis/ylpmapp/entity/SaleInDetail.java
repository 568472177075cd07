/*
 * Pairs a product code with an int quantity; the code reads null and the quantity zero until set,
 * and the class is not Serializable.
 */
package emp.meichis.ylpmapp.entity;

public class SaleInDetail {
    private String ProductCode; //商品编码
    private int Quantity;    //商品数量

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String pdtcode) {
        this.ProductCode = pdtcode;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }
}
