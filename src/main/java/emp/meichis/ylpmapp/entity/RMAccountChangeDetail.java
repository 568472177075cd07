/*
 * Plain mutable bean for one account change: int type codes with their name text, a title, float
 * points and balance, and an insert time. It does not implement Serializable.
 */
package emp.meichis.ylpmapp.entity;

public class RMAccountChangeDetail {
    /**
     * 积分类型
     */
    private int AccountType = 0;
    /**
     * 积分类型名称
     */
    private String AccountTypeName = "";
    /**
     * 账户名称
     */
    private String Title = "";
    /**
     * 变更类型
     */
    private int ChangeType = 0;
    /**
     * 变更类型名称
     */
    private String ChangeTypeName = "";
    /**
     * 积分
     */
    private float Points = 0f;
    /**
     * 余额
     */
    private float Balance = 0f;
    /**
     * 变更时间
     */
    private String InsertTime = "1900-01-01";

    public String getAccountTypeName() {
        return AccountTypeName;
    }

    public void setAccountTypeName(String value) {
        this.AccountTypeName = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    /**
     * AccountType and ChangeType are not linked to their name fields; each code and its name must
     * be set on their own.
     */
    public void setAccountType(int value) {
        this.AccountType = value;
    }

    public int getAccountType() {
        return AccountType;
    }

    public void setChangeType(int value) {
        this.ChangeType = value;
    }

    public int getChangeType() {
        return this.ChangeType;
    }

    public String getChangeTypeName() {
        return ChangeTypeName;
    }

    public void setChangeTypeName(String value) {
        this.ChangeTypeName = value;
    }

    public float getPoints() {
        return this.Points;
    }

    /**
     * Points and Balance are set separately; neither setter adjusts the other.
     */
    public void setPoints(float value) {
        this.Points = value;
    }

    public float getBalance() {
        return this.Balance;
    }

    public void setBalance(float value) {
        this.Balance = value;
    }

    /**
     * Returns only the first ten characters of InsertTime; the default has exactly ten and comes
     * back whole, while text shorter than ten or a null value throws.
     */
    public String getInsertTime() {
        return this.InsertTime.substring(0, 10);
    }

    public void setInsertTime(String value) {
        this.InsertTime = value;
    }
}
