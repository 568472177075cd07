/*
 * One line of a Delivery, holding a product ID, a unit price, five kinds of quantity (delivered,
 * signed in, returned, bad, lost), a remark, the product name and two packing names. Each quantity
 * appears three times: as a plain value and in _T and _P variants that go with PackingName_T and
 * PackingName_P. The class stores all fifteen counts independently and never derives one from
 * another, so the code that fills it must keep them consistent.
 */
package emp.meichis.ylpmapp.entity;

public class DeliveryDetail {
    /**
     * Every int defaults to 0 and every string to empty, so an unfilled line never yields null
     * from its getters.
     */
    private int Product=0;
    /**
     * Price is a float, so a value such as 0.1 is held as a binary approximation, and multiplying
     * it by a quantity can show rounding in the last digits.
     */
    private float Price=0;
    private int DeliveryQuantity=0;
    private int SignInQuantity=0;
    private int ReturnQuantity=0;
    private int BadQuantity=0;
    private int LostQuantity=0;
    private String Remark="";
    private String ProductName="";
    private String PackingName_T="";
    private String PackingName_P="";
    /**
     * The _T counts go with PackingName_T. Setting DeliveryQuantity does not update
     * DeliveryQuantity_T or DeliveryQuantity_P, and no setter checks that the signed-in, returned,
     * bad and lost counts stay within the delivered count.
     */
    private int DeliveryQuantity_T=0;
    private int SignInQuantity_T=0;
    private int ReturnQuantity_T=0;
    private int BadQuantity_T=0;
    private int LostQuantity_T=0;
    /**
     * The _P counts go with PackingName_P in the same independent way.
     */
    private int DeliveryQuantity_P=0;
    private int SignInQuantity_P=0;
    private int ReturnQuantity_P=0;
    private int BadQuantity_P=0;
    private int LostQuantity_P=0;

    public String getRemark()
    {
        return this.Remark;
    }
    public void setRemark(String value)
    {
        this.Remark=value;
    }

    public String getProductName()
    {
        return this.ProductName;
    }
    public void setProductName(String value)
    {
        this.ProductName=value;
    }
    public String getPackingName_T()
    {
        return this.PackingName_T;
    }
    public void setPackingName_T(String value)
    {
        this.PackingName_T=value;
    }
    public String getPackingName_P()
    {
        return this.PackingName_P;
    }
    public void setPackingName_P(String value)
    {
        this.PackingName_P=value;
    }


    /**
     * The quantity setters accept any int, including negatives, without a check.
     */
    public void setDeliveryQuantity(int value)
    {
        DeliveryQuantity=value;
    }
    public int getDeliveryQuantity()
    {
        return DeliveryQuantity;
    }

    public void setSignInQuantity(int value)
    {
        SignInQuantity=value;
    }
    public int getSignInQuantity()
    {
        return SignInQuantity;
    }

    public void setReturnQuantity(int value)
    {
        ReturnQuantity=value;
    }
    public int getReturnQuantity()
    {
        return ReturnQuantity;
    }

    public void setBadQuantity(int value)
    {
        BadQuantity=value;
    }
    public int getBadQuantity()
    {
        return BadQuantity;
    }

    public void setLostQuantity(int value)
    {
        LostQuantity=value;
    }
    public int getLostQuantity()
    {
        return LostQuantity;
    }

    public void setDeliveryQuantity_T(int value)
    {
        DeliveryQuantity_T=value;
    }
    public int getDeliveryQuantity_T()
    {
        return DeliveryQuantity_T;
    }

    public void setSignInQuantity_T(int value)
    {
        SignInQuantity_T=value;
    }
    public int getSignInQuantity_T()
    {
        return SignInQuantity_T;
    }

    public void setReturnQuantity_T(int value)
    {
        ReturnQuantity_T=value;
    }
    public int getReturnQuantity_T()
    {
        return ReturnQuantity_T;
    }

    public void setBadQuantity_T(int value)
    {
        BadQuantity_T=value;
    }
    public int getBadQuantity_T()
    {
        return BadQuantity_T;
    }

    public void setLostQuantity_T(int value)
    {
        LostQuantity_T=value;
    }
    public int getLostQuantity_T()
    {
        return LostQuantity_T;
    }

    public void setDeliveryQuantity_P(int value)
    {
        DeliveryQuantity_P=value;
    }
    public int getDeliveryQuantity_P()
    {
        return DeliveryQuantity_P;
    }

    public void setSignInQuantity_P(int value)
    {
        SignInQuantity_P=value;
    }
    public int getSignInQuantity_P()
    {
        return SignInQuantity_P;
    }

    public void setReturnQuantity_P(int value)
    {
        ReturnQuantity_P=value;
    }
    public int getReturnQuantity_P()
    {
        return ReturnQuantity_P;
    }

    public void setBadQuantity_P(int value)
    {
        BadQuantity_P=value;
    }
    public int getBadQuantity_P()
    {
        return BadQuantity_P;
    }

    public void setLostQuantity_P(int value)
    {
        LostQuantity_P=value;
    }
    public int getLostQuantity_P()
    {
        return LostQuantity_P;
    }

    /**
     * Product holds the numeric product ID; the matching text lives in ProductName and is set
     * separately.
     */
    public void setProduct(int value)
    {
        Product=value;
    }

    public int getProduct()
    {
        return Product;
    }

    public void setPrice(float value)
    {
        Price=value;
    }
    public float getPrice()
    {
        return Price;
    }
}
