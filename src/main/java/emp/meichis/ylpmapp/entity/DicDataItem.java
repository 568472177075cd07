package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

/**
 * 名称与值
 */
public class DicDataItem implements Serializable {
    private String Name="";
    private String Value="";

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
