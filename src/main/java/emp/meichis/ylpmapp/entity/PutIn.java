/*
 * Serializable sheet with int references to a warehouse and a cell, source and state codes,
 * confirmation and UnPutIn times and users, a remark and a list of PutInDetail items, plus
 * separate name fields next to the int references. Strings start empty except the two time fields,
 * which hold a ten-character default, and the item list starts empty. The two time getters return
 * only the first ten characters of the stored text; every other accessor passes its value through
 * unchanged.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PutIn implements Serializable {
    private int ID = 0;
    /**
     * 单号
     */
    private String SheetCode = "";
    /**
     * 仓库
     */
    private int WareHouse = 0;
    /**
     * 库位
     */
    private int WareHouseCell = 0;
    /**
     * 来源
     */
    private int Source = 0;
    /**
     * 状态
     */
    private int State = 0;
    /**
     * 确认时间
     */
    private String ConfirmTime = "1900-01-01";
    /**
     * 确认用户
     */
    private String ConfirmUser = "";
    /**
     * 未入库时间
     */
    private String UnPutInTime = "1900-01-01";
    /**
     * 未入库用户
     */
    private String UnPutInUser = "";
    /**
     * 备注
     */
    private String Remark = "";
    /**
     * 入库单详情
     */
    private ArrayList<PutInDetail> Items = new ArrayList<>();
    /**
     * 仓库名称
     */
    private String WareHouseName = "";
    /**
     * 库位名称
     */
    private String WareHouseCellName = "";
    /**
     * 确认用户
     */
    private String ConfirmUserName = "";
    /**
     * 未入库用户
     */
    private String UnPutInUserName = "";

    public void setID(int value) {
        this.ID = value;
    }

    public int getID() {
        return this.ID;
    }

    public void setSheetCode(String value) {
        this.SheetCode = value;
    }

    public String getSheetCode() {
        return this.SheetCode;
    }

    /**
     * WareHouse and WareHouseCell hold int references while WareHouseName and WareHouseCellName
     * hold separate text; setting one does not update its partner.
     */
    public void setWareHouse(int value) {
        this.WareHouse = value;
    }

    public int getWareHouse() {
        return this.WareHouse;
    }

    public void setWareHouseCell(int value) {
        this.WareHouseCell = value;
    }

    public int getWareHouseCell() {
        return this.WareHouseCell;
    }

    public void setSource(int value) {
        this.Source = value;
    }

    public int getSource() {
        return this.Source;
    }

    /**
     * State accepts any int without a check.
     */
    public void setState(int value) {
        this.State = value;
    }

    public int getState() {
        return this.State;
    }

    public void setConfirmTime(String value) {
        this.ConfirmTime = value;
    }

    /**
     * Keeps the first ten characters, so a longer timestamp comes back cut to ten and the
     * ten-character default comes back whole; text shorter than ten characters makes substring
     * throw StringIndexOutOfBoundsException, and a null value throws NullPointerException.
     */
    public String getConfirmTime() {
        return this.ConfirmTime.substring(0, 10);
    }

    public void setConfirmUser(String value) {
        this.ConfirmUser = value;
    }

    public String getConfirmUser() {
        return this.ConfirmUser;
    }

    public void setUnPutInTime(String value) {
        this.UnPutInTime = value;
    }

    /**
     * Cuts UnPutInTime the same way, with the same failure on short or null text.
     */
    public String getUnPutInTime() {
        return this.UnPutInTime.substring(0, 10);
    }

    public void setUnPutInUser(String value) {
        this.UnPutInUser = value;
    }

    public String getUnPutInUser() {
        return this.UnPutInUser;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setItems(ArrayList<PutInDetail> value) {
        this.Items = value;
    }

    /**
     * Returns the live item list; setItems stores the caller's list without copying, so both share
     * one list.
     */
    public ArrayList<PutInDetail> getItems() {
        return this.Items;
    }

    public void setWareHouseName(String value) {
        this.WareHouseName = value;
    }

    public String getWareHouseName() {
        return this.WareHouseName;
    }

    public void setWareHouseCellName(String value) {
        this.WareHouseCellName = value;
    }

    public String getWareHouseCellName() {
        return this.WareHouseCellName;
    }

    public void setConfirmUserName(String value) {
        this.ConfirmUserName = value;
    }

    public String getConfirmUserName() {
        return this.ConfirmUserName;
    }

    public void setUnPutInUserName(String value) {
        this.UnPutInUserName = value;
    }

    public String getUnPutInUserName() {
        return this.UnPutInUserName;
    }

}
