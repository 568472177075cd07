/*
 * Plain holder for one web-service call: endpoint, method name and named arguments.
 */
package emp.meichis.ylpmapp.http;

import java.util.Map;

public class RemoteProcessCall {

    // webservice地址
    public String REMOTE;
    // 方法名字
    public String Method;
    // 传递的参数
    public Map<String, Object> Params;
}
