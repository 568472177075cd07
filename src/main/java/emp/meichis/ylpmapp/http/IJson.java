/*
 * Callback contract for HttpThread: getRequestContent supplies the call for a request type,
 * onParseResponse receives the reply body for that type, and onHttpError receives a message when
 * the call fails. The constants name result codes; RESPONSE_OK is 0 and every other code is
 * negative. RESPONSE_DOCDORCODE_INVALIDE and RESPONSE_CUSTOMER_DOCTOR_ERROR are both -1507, so a
 * switch can name only one of them.
 */
package emp.meichis.ylpmapp.http;

import org.ksoap2.serialization.SoapObject;

public interface IJson {
    int RESPONSE_OK = 0;
    int RESPONSE_SESSION_INVALID = -100;
    int RESPONSE_MODIFYPW_FAIL = -1025;
    /**
     * Shares -100 with RESPONSE_SESSION_INVALID, so a switch can use only one of them as a case
     * label and both are handled alike.
     */
    int RESPONSE_MODIFYPW_RELOGIN = -100;

    //请求登录出错
    int RESPONSE_LOGIN_FAIL = -1001;
    //发送验证码失败   注册
    int RESPONSE_R_CHECKCODEFIAL = -1040;
    //注册时检测到该手机号已被注册，不能重复注册
    int RESPONSE_R_MOBILE_REGISTERED = -1030;
    //该手机号已有多个帐号，请联系厂家
    int RESPONSE_R_MANYSTAFFMSG = -1032;
    //请联系区域经理将您的手机号加入到业务员中后再注册
    int RESPONSE_R_NOSTAFFMSG = -1031;
    //该手机号，登录名，姓名未完全匹配
    int RESPONSE_R_NAMEMOBILEMATE = -1033;
    //登录名已存在
    int RESPONSE_R_LOGINNAME_E = -1045;

    //短信发送失败
    int RESPONSE_R_SMSSENDFAIL = -1034;
    //员工未找到异常
    int RESPONSE_R_OBTAINSTAFFMSGFAIL = -1035;
    //创建登录异常
    int RESPONSE_R_CREATE_LOGIN_FAIL = -1046;
    //增加员工异常
    int RESPONSE_R_CONNECT_FAIL = -1047;

    //验证码错误
    int RESPONSE_CHECKCODE_CODEERROE = -1115;

    //扫码码不合法
    int RESPONSE_BARCCODE_INVALIDE = -1535;

    int RESPONSE_SENDSMS_SENDFIAL = -1100;
    int RESPONSE_SENDSMS_NOCLASS = -1101;
    int RESPONSE_SENDSMS_EMPTYCLASS = -1102;

    //未设置该客户的积分规则
    int RESPONSE_NO_INTEGRALRULE = -1221;

    //积分规则验证未通过
    int RESPONSE_INTEGRAL_VERIFY_ERROE = -1222;

    //该零售没有积分
    int RESPONSE_NO_INTEGRAL = -1223;

    //积分累加失败
    int RESPONSE_ADD_ERROR = -1224;

    //扫码短信发送出错
    int RESPONSE_COMFIRM_F_ADD_S1 = -1531;

    //零售短信提醒失败
    int RESPONSE_COMFIRM_F_ADD_S2 = -1532;

    //零售短信/积分查询短信均发送失败。
    int RESPONSE_COMFIRM_F_ADD_S3 = -1536;

    //积分查询短信发送失败。
    int RESPONSE_COMFIRM_F_ADD_S4 = -1537;

    //未查询到医生，医生电话不存在
    int RESPONSE_DOCDORCODE_INVALIDE = -1507;

    //未查询到宝宝，宝宝电话不存在
    int RESPONSE_CUSTOMER_BABY_FAIL = -1512;

    //电话号码格式错误：手机号码应为11位数字，以13/14/15/17/18开头:家庭电话格式应该为区号-电话号码（必须含区号与-）
    int RESPONSE_CUSTOMER_MOBILEFORMAT = -1502;
    int RESPONSE_CUSTOMER_FAMILYFORMAT = -1501;

    //保存宝宝失败
    int RESPONSE_CUSTOMER_UPDATE_FAIL = -1511;

    //宝宝ID不存在
    int RESPONSE_CUSTOMER_ID_NOEXIST = -1510;

    //家庭电话已存在
    int RESPONSE_CUSTOMER_EXIST_FAMILYPHONE = -1503;

    //医生电话未填写
    int RESPONSE_CUSTOMER_DOCTOR_ERROR = -1507;

    //宝宝手机已存在
    int RESPONSE_CUSTOMER_EXIST_MOBILE = -1504;

    //妈妈电话未填写
    int RESPONSE_CUSTOMER_EMPTY_MOBILE = -1500;

    //电话号码格式错误：流产标志位必填
    int RESPONSE_CUSTOMER_BABYFILA = -1506;
    //电话号码格式错误：流产家庭电话格式应该为区号-电话号码（必须含区号与-）
    int RESPONSE_CUSTOMER_FILA = -1505;

    //医生编码未填写
    int RESPONSE_DOCTORCODE_EMPTY = -1521;


    /**
     * Called on the worker thread before sending; returning null makes HttpThread report an error
     * instead of calling onParseResponse.
     */
    RemoteProcessCall getRequestContent(int type);

    /**
     * type is the value given to sendHttpRequest; response is null when the reply has no body.
     */
    void onParseResponse(int type, SoapObject response);

    /**
     * error is one of the fixed strings chosen in HttpThread.handleException, not the exception's
     * own message.
     */
    void onHttpError(String error);
}
