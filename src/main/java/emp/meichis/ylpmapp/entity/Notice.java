/*
 * Mutable notice bean: text fields start empty, the two flags start false and the attachment list
 * starts empty, so a fresh instance returns no nulls. It does not implement Serializable.
 */
package emp.meichis.ylpmapp.entity;

import java.util.ArrayList;

public class Notice {

    private int ID = 0;
    /**
     * 主题
     */
    private String Topic = "";
    /**
     * 摘要
     */
    private String KeyWord = "";
    /**
     * 内容
     */
    private String Content = "";
    /**
     * 是否允许评论
     */
    private boolean CanComment = false;
    private String InsertTime = "1900-01-01";
    private boolean HasRead = false; // 是否已读
    private ArrayList<Attachment> Atts = new ArrayList<>();

    public void setID(int value) {
        this.ID = value;
    }

    public int getID() {
        return this.ID;
    }

    public void setTopic(String value) {
        this.Topic = value;
    }

    public String getTopic() {
        return this.Topic;
    }

    public void setKeyWord(String value) {
        this.KeyWord = value;
    }

    public String getKeyWord() {

        return this.KeyWord;
    }

    public void setContent(String value) {
        this.Content = value;
    }

    public String getContent() {

        return this.Content;
    }

    public void setCanComment(boolean value) {
        this.CanComment = value;
    }

    public boolean getCanComment() {
        return this.CanComment;
    }

    public void setInsertTime(String value) {
        this.InsertTime = value;
    }

    public String getInsertTime() {
        // Returns empty text while InsertTime still equals its default; otherwise keeps only the
        // first ten characters, so longer text is cut to ten. Text shorter than ten characters
        // makes substring throw, and a null value throws on equals.
        return this.InsertTime.equals("1900-01-01") ? "" : this.InsertTime.substring(0, 10);
    }

    public void setHasRead(boolean value) {
        this.HasRead = value;
    }

    public boolean getHasRead() {
        return this.HasRead;
    }

    public void setAtts(ArrayList<Attachment> value) {
        this.Atts = value;
    }

    /**
     * Returns the live list; setAtts stores the caller's list itself rather than a copy, so
     * changes on either side show on both.
     */
    public ArrayList<Attachment> getAtts() {
        return this.Atts;
    }
}
