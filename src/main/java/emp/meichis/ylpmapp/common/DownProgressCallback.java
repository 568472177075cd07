/*
 * Single-method listener that receives download progress as an int.
 */
package emp.meichis.ylpmapp.common;

/**
 * 文件下载进度
 */

public interface DownProgressCallback {
    void onDownloadSize(int Percentage);
}
