/*
 * Stock row for one product and lot, holding the product ID, lot code, quantity, price, product
 * name and two packing names with matching Quantity_T and Quantity_P counts. Quantity, Quantity_T
 * and Quantity_P are separate values, and none is computed from the others. All fields are plain
 * get/set pairs with zero or empty defaults.
 */
package emp.meichis.ylpmapp.entity;

public class Inventory {
    private int Product=0;
    /**
     * The lot is kept here as a code string, whereas CaseProductInfo refers to a whole LotNumber
     * object.
     */
    private String LotNumber="";
    private int Quantity=0;
    private float Price=0;
    private String ProductName="";
    private String PackingName_T="";
    private String PackingName_P="";
    private  int Quantity_T=0;
    private  int Quantity_P=0;

    public void setProduct(int value)
    {
        Product=value;
    }
    public int getProduct()
    {
        return Product;
    }

    public void setLotNumber(String value)
    {
        LotNumber=value;
    }
    public String getLotNumber()
    {
        return LotNumber;
    }

    public void setQuantity(int value)
    {
        Quantity=value;
    }
    public int getQuantity()
    {
        return Quantity;
    }

    public void setPrice(float value)
    {
        Price=value;
    }
    public float getPrice()
    {
        return Price;
    }

    public void setProductName(String value)
    {
        this.ProductName=value;
    }
    public String getProductName()
    {
        return this.ProductName;
    }
    public void setPackingName_T(String value)
    {
        this.PackingName_T=value;
    }
    public String getPackingName_T()
    {
        return this.PackingName_T;
    }
    public void setPackingName_P(String value)
    {
        this.PackingName_P=value;
    }
    public String getPackingName_P()
    {
        return this.PackingName_P;
    }
    public void setQuantity_T(int value)
    {
        this.Quantity_T=value;
    }
    public int getQuantity_T()
    {
        return this.Quantity_T;
    }
    public void setQuantity_P(int value)
    {
        this.Quantity_P=value;
    }
    public int getQuantity_P()
    {
        return this.Quantity_P;
    }
}
