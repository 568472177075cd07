/*
 * Callback that receives an ERRORCODE with a result object, and the download size.
 */
package emp.meichis.ylpmapp.common;

/**
 * 回调函数
 */

public interface MGRCallback  {
    void execute(DONERESULT.ERRORCODE errorCode, Object result);
    void onDownloadSize(int size);
}
