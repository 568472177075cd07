/*
 * Serializable pairing of a Product with a LotNumber and a packet count; both references start
 * null and the count starts at 0, so readers must check for null before use.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class CaseProductInfo implements Serializable {
    private Product Product= null;
    private LotNumber LotNumber=null;
    private int PacketNum=0;

    public Product getProduct()
    {
        return  Product;
    }
    public LotNumber getLotNumber()
    {
        return  LotNumber;
    }
    public int getPacketNum()
    {
        return  PacketNum;
    }
    public void setProduct(Product value)
    {
        Product=value;
    }
    public void setLotNumber(LotNumber value)
    {
        LotNumber=value;
    }
    public void setPacketNum(int value)
    {
        PacketNum=value;
    }
}
