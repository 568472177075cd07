/*
 * Lists outcome codes an operation can report: one success value and three failure kinds.
 */
package emp.meichis.ylpmapp.http;

public class DONERESULT {
    public enum ERRORCODE {
        SUCCESS,
        FAILED,	//操作失败
        FAILED_WEBSERVICE_INITIALIZED	,//调用Webservice方法前未Initialized
        FAILED_UPDATEAPP			//已返回更新。。。;
    }

}
