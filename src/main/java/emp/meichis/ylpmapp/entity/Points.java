/*
 * Holds one points record's code, date and type as serializable strings, all null until set.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

/**
 * 我的积分
 */

public class Points implements Serializable {

    private String pointcode; //积分编码
    private String adddate; //积分日期
    private String addtype; //积分类型

    /**
     * getPintCode and setPintCode are the only accessors for the pointcode field.
     */
    public String getPintCode() {
        return pointcode;
    }

    public void setPintCode(String code) {
        this.pointcode = code;
    }

    public String getAddDate() {
        return adddate;
    }

    public void setAddDate(String date) {
        this.adddate = date;
    }

    public String getAddType() {
        return addtype;
    }

    public void setAddType(String type) {
        this.addtype = type;
    }

}
