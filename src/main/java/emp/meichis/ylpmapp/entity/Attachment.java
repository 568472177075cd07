/*
 * Serializable holder for one attachment's metadata (name, extension, GUID, upload time, size and
 * first-picture flag), read and written only through plain getters and setters.
 */
package emp.meichis.ylpmapp.entity;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String AttName;
    private String ExtName;
    private String GUID;
    /**
     * The upload time defaults to the string 1900-01-01 and the size to 0 until set, while
     * AttName, ExtName and GUID start as null.
     */
    private String UploadTime = "1900-01-01";
    private int FileSize = 0;
    private boolean IsFirstPicture=false;

    public String getAttName() {
        return AttName;
    }

    public void setAttName(String value) {
        this.AttName = value;
    }

    public String getExtName() {
        return ExtName;
    }

    public void setExtName(String extname) {
        this.ExtName = extname;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String guid) {
        this.GUID = guid;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String uploadtime) {
        this.UploadTime = uploadtime;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int filesize) {
        this.FileSize = filesize;
    }

    public boolean getIsFirstPicture() {
        return IsFirstPicture;
    }

    public void setIsFirstPicture(boolean value) {
        this.IsFirstPicture = value;
    }
}
