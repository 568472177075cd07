/*
 * Defines the result codes that MGRCallback.execute receives: SUCCESS, a generic FAILED, and one
 * failure code for each initialisation step or service operation.
 */
package emp.meichis.ylpmapp.common;

/**
 * 一些返回结果
 */
public class DONERESULT {

    /**
     * ordinal() follows declaration order, so inserting a constant shifts every later ordinal;
     * adding new constants at the end keeps existing ordinals.
     */
    public enum ERRORCODE
    {

        SUCCESS ,    //成功
        FAILED,  //失败

        FAILED_MANAGER_INITIALIZED,  //管理器初始化
        FAILED_MODEL_INITIALIZED,  //模型初始化
        FAILED_DBPROVIDER_INITIALIZED,  //数据库类初始化
        FAILED_WEBSERVICE_INITIALIZED,  //网络服务类初始化
        FAILED_LOGIN ,//登录失败
        FAILED_GETPRODUCT , //获取热销产品失败
        FAILED_SUBMITSALESIN,  //提交盘点信息
        FAILED_GETPROMOTORINRETAILER,   //获取推广员信息
        FAILED_GETCMCLIENTINFO,   //获取客户端信息失败
        FAILED_ADDMEMBER,   //添加会员失败
        FAILED_FINDMEMBERBYTEL, //查找会员失败
        FAILED_FINDMEMBERBYRETAILER, //查找会员失败
        FAILED_POINTSCHARGE, //会员积分充值失败
        FAILED_UPDATEMEMBER, //跟新会员信息失败
          FAILED_GETCURRENTUSER,  //获取用户失败

		FAILED_GETADVIDEOS,  //获取广告视频失败

        //扫码获取箱子信息失败
        FAILED_GETCASEPRODUCTINFOBYPIECECODEJSON,
        FAILED_LOGIN_GETNEWMSG,  //获取最新消息失败
		//获取销售清单返回信息失败
        FAILED_GETRETAILERSELLOUTDETAILRESULTJSON,
		//获取最新版本失败
        FAILED_GETRMAPKVERSION,
		//获取更新下载失败
        FAILED_GETRMAPKUPDATEURL,
		//提交更新申请失败
        FAILED_UPDATEAPP,
        FAILED_GETEXCHANGEGIFTSJSON,
        FAILED_RETAILEREXCHANGEGIFT,
        FAILED_GETPRODUCTINFOBYPRODUCTCODE,
        FAILED_EXCHANGECOUPON;
    }
}
