/*
 * Holds the server addresses plus the operation names and parameter keys that client code uses to
 * call the back-end. The base address comes from the system property rmif.server, or a default if
 * it is unset, and is joined to one fixed path per service when an instance is built. Everything
 * after the URLs is a static string constant shared by all callers. Because the URL fields are
 * per-instance and non-final, the property must be set before an instance is made, and each
 * instance's URLs can be reassigned without affecting other instances.
 */
package emp.meichis.ylpmapp.common;

/**
 * API定义
 */
public class APIWEBSERVICE {
    // Base URL of the back-end, read on each use; the system property rmif.server repoints it (e.g. to the stand-in).
    private final String SERVER = System.getProperty("rmif.server", "http://rmif.example");
    public String REMOTE_URL =SERVER+"/RMIF2/RMIFService.asmx" ;
    /**
     * Login uses its own endpoint, separate from REMOTE_URL; all six endpoints share the /RMIF2/
     * prefix, so moving to another host only needs the property, not edits here.
     */
    public String REMOTE_LOGINURL =SERVER+"/RMIF2/UserLogin.asmx" ;
    public String REMOTE_UpdateURL=SERVER+"/RMIF2/EBMUpdateService.asmx";
    public String REMOTE_EBMIFSERVICE =SERVER+"/RMIF2/EBMIFService.asmx" ;
    public String REMOTE_NOTICESERVICE =SERVER+"/RMIF2/NoticeService.asmx" ;
    public String REMOTE_VCIFSERVICE =SERVER+"/RMIF2/VCIFService.asmx" ;
    /**
     * Unlike the endpoint URLs this is static and final, so it ignores rmif.server and can be read
     * without an instance.
     */
    public  static  final String REMOTE_NAMESPACE = "http://service.example/DataInterface/";
    /**
     * API名称定义
     */
    public  static  final String API_APLOGIN ="Login";   //用户登录
    /**
     * Each API_ value is the literal operation name sent to the server, so the string must match
     * the server exactly; renaming the Java constant changes nothing on the wire, but editing its
     * value calls a different operation.
     */
    public  static  final String API_ApplyAESEncryptKey="ApplyAESEncryptKey"; //网络通信加密
    /**
     * The server receives LoginEx here, a different operation from API_APLOGIN's Login, so the two
     * constants are not interchangeable.
     */
    public  static  final String API_APLoginEx ="LoginEx";   //用户登录
    public  static  final String API_GETPRODUCT ="GetPopularProductsJson";  //获取热门产品
    public  static  final String API_GETALLPRODUCTLIST ="GetAllProductListJson"; //获取所有产品
    public  static  final String API_SUBMITSALESIN ="UploadSaleInJson";  //上传入库单信息
    public  static  final String API_GETPROMOTORINRETAILER ="GetPromotorInRetailerJson";   //获取某零售店的其他推广员列表
    public  static  final String API_GETCMCLIENTINFO ="GetClientInfoJson";   //获取某零售店的基本信息
    public  static  final String API_ADDMEMBER ="AddMemberJson";   //添加会员
    public  static  final String API_FINDMEMBERBYTELENUM ="FindMemberByTeleNumJson";   //根据电话查找会员
    public  static  final String API_FINDMEMBERBYREGISTRETAILER ="FindMemberByRegistRetailerJson";   //根据注册零售店查找会员
    public  static  final String API_RETAILERSELLOUTRETURN ="RetailerSellOutReturn";   //零售店销售退货
    public  static  final String API_GETRETAILERSELLOUTLIST ="GetRetailerSellOutListJson";   //获取销售记录列表
    /**
     * Its arguments travel under PARAM_CHNAGEPASSWORD_OLDPW and PARAM_CHNAGEPASSWORD_NEWPW.
     */
    public  static  final String API_CHNAGEPASSWORD ="ChangePassword";   //修改登陆密码
    public  static  final String API_LOGOUT ="Logout";   //注销
    public  static  final String API_UPDATEMEMBER ="UpdateMemberJson";   //更新会员信息
    public  static  final String API_GETACTIVEMEMBERBYRETAILERJSON ="GetActiveMemberByRetailerJson";   //活跃会员查询
    public  static  final String API_GETFIRSTMEMBERSECONDBUYBYRETAILERJSON ="GetFirstMemberSecondBuyByRetailerJson";   //老会员复购查询
    public  static  final String API_GETREGISTERMEMBERNOBUYBYRETAILERJSON ="GetRegisterMemberNoBuyByRetailerJson";   //未购会员查询
    public  static  final String API_GETPOINTSINFO ="GetPointsInfo";   //获取积分信息
    public  static  final String API_GETPOINTSCHANGELIST ="GetPointsChangeListJson";   //获取积分变更列表
    /**
     * The constant's name and its value differ: charging points invokes the server operation
     * RetailerSellOut, with arguments keyed by the PARAM_POINTSCHARGE_ constants, whose product
     * list goes under PieceCodes.
     */
    public  static  final String API_POINTSCHARGE ="RetailerSellOut"; //会员积分充值
    /**
     * The verification-code operations take different keys: SendVerifyCode takes Classify;
     * SendVerifyCodeWithParam takes Mobile, Classify and MessageParam; ReSendVerifyCode takes
     * VerifyID; VerifyCode takes Mobile, Code and VerifyID.
     */
    public  static  final String API_RESENDVERIFYCODE ="ReSendVerifyCode";   //重发验证码
    public  static  final String API_SENDVERIFYCODE ="SendVerifyCode";   //发送验证码
    public  static  final String API_SENDVERIFYCODEWITHPARAM ="SendVerifyCodeWithParam";   //发送验证码
    public  static  final String API_VERIFYCODE ="VerifyCode";   //验证
    public  static  final String API_SETCLIENTGPS ="SetClientGPS";  //更新零售店的GPS信息
    public  static  final String API_GETMYNOTICELIST ="GetMyNoticeListJson";  //获得当前用户接收到的公告列表
    public  static  final String API_SETHASREAD ="SetHasRead";  //用户已阅读公告的通知
    public  static  final String API_GETRMAPKVERSION ="GetRMAPKVersion";  //获取最新版本号
    public  static  final String API_GETRMAPKUPDATEURL ="GetRMAPKUpdateURL";  //获取Apk更新下载地址
    public  static  final String API_GETRETAILERSELLOUTDETAILRESULTJSON ="GetRetailerSellOutDetailResultJson";  //获取销售记录详细清单
    public  static  final String API_GETCURRENTUSER ="Login_GetCurrentUserJson";  //获取当前用户
    public  static  final String API_GETADVIDEOS ="GetADVideosJson";  //获取广告视频
    /**
     * Arguments use PARAM_GETCASEPRODUCTINFOBYPIECECODE_AUTHKEY and _PIECECODE, keyed AuthKey and
     * PieceCode.
     */
    public  static  final String API_GETCASEPRODUCTINFOBYPIECECODE ="GetCaseProductInfoByPieceCodeJson";  //根据瓶码获取箱产品信息
    public  static  final String API_LOGIN_GETNEWMSG="Login_GetNewMsg";   //获取最新消息
    public  static  final String API_INVENTORY_GETCURRENTCLIENTINVENTORY="Inventory_GetCurrentClientInventoryJson";   //获取当前客户库存列表
    public  static  final String API_DELIVERY_BATSIGNINBYCODE="Delivery_BatSignInByCodeJson";   //签收
    public  static  final String API_DELIVERY_GETNEEDSIGNINJSON="Delivery_GetNeedSignInJson";   //获取待签收列表
    /**
     * The PutIn_ operations share the PARAM_PUTIN_ keys: NewPutIn takes AuthKey, WareHouseCell,
     * WareHouse and Source; CancelPutIn and ConfirmPutIn take AuthKey and PutInID;
     * BatPutInByCodeJson adds LotNumber, Product and Codes.
     */
    public  static  final String API_PUTIN_GETNOCONFIRMPUTIN="PutIn_GetNoConfirmPutInJson";   //获取未确认入库单列表
    public  static  final String API_PUTIN_GETHADCONFIRMPUTIN="PutIn_GetHadConfirmPutInJson";   //获取已确认入库单列表
	public  static  final String API_PUTIN_CANCELPUTIN="PutIn_CancelPutIn";   //取消入库单
    public  static  final String API_PUTIN_CONFIRMPUTIN="PutIn_ConfirmPutIn";   //确认入库单
    public  static  final String API_PUTIN_NEWPUTIN="PutIn_NewPutIn";   //新入库单
    public  static  final String API_PUTIN_BATPUTINBYCODE="PutIn_BatPutInByCodeJson";   //按码批量入库

    public  static  final  String API_GETRETAILERPICTURECLASSIFYLISTJSON="GetRetailerPictureClassifyListJson"; //获取所有分类列表
    public  static  final  String API_UPLOADRETAILERPICTURE="UploadRetailerPicture"; //上传零售店图片
    public  static  final String API_GETRETAILERINCOMEBYMONTH="GetRetailerIncomeByMonth"; //返利查询汇总
    public  static  final String API_GETRETAILERACCOUNTCHANGEDETAILLISTJSON="GetRetailerAccountChangeDetailListJson";  //返利查询明细
    public  static  final String API_GETYESTERDAYINCOME="GetYesterdayIncome"; //获取昨日收益
    public  static  final String API_GETPRODUCTINFOBYPRODUCTCODE="GetProductInfoByProductCodeJson"; //查询产品信息根据瓶箱码
    public  static  final String API_RETAILEREXCHANGEGIFT="RetailerExchangeGift";  //兑换礼券
    public  static  final String API_GETEXCHANGEGIFTSJSON="GetExchangeGiftsJson";  //获取可兑换礼品列表
    /**
     * The name and value differ: the server is asked for GetRetailerBalance, with ClientID and
     * AuthKey from the PARAM_GETBALANCE_ keys.
     */
    public  static  final String API_GETBALANCE="GetRetailerBalance";  //客户帐户信息查询
    public  static  final String API_GETMEMBERPOINTSBALANCE="GetMemberPointsBalance"; //会员积分余额查询
    public  static  final String API_ADDCOMMENT="AddComment"; // 服务反馈点评
    public  static  final String API_RETAILEREXCHANGEPOINTS="RetailerExchangePoints"; // 零售店兑换积分
    public  static  final String API_EXCHANGECOUPON="ExchangeCoupon"; // 第三方实体渠道卡券兑换，
    /**
     * The value ends in Ex, so the operation called is GetMemberCountsByRetailerEx, not the name
     * without the suffix.
     */
    public  static  final String API_GETMEMBERCOUNTSBYRETAILER="GetMemberCountsByRetailerEx"; // 获取某零售店的各会员数统计，
    public  static  final String API_GETAPPABOUTINFO="GetAppAboutInfo"; // 获取App对外提供的页面

    public  static  final String API_GetAttachmentDownloadURL="GetAttachmentDownloadURL"; //获取服务器附件下载地址
    public  static  final String API_GetInventoryStateByProductCode="GetInventoryStateByProductCode"; //根据产品码获取库存状态

    public  static  final String API_GetServerSyncTimeStr="GetServerSyncTimeStr"; //获取同步的服务器当前时间
    /**
     * API参数定义
     * */
    public  static  final String  PARAM_GUID ="Guid";
    /**
     * Many keys below repeat this same AuthKey string, and likewise ClientID, MemberID and others.
     * They are separate constants that happen to be equal, so changing one operation's key leaves
     * every other operation's key unchanged.
     */
    public  static  final String  PARAM_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_CLIENTID ="ClientID";
    public  static  final String  PARAM_DELIVERYID ="DeliveryID";
    public  static  final String  PARAM_APLOGIN_USERNAME ="UserName";
    public  static  final String  PARAM_APLOGIN_PASSWORD ="Password";
    /**
     * EncryptPassword is a separate key from Password, so a login request names whichever field
     * the server expects for the credential it sends.
     */
    public  static final String  PARAM_APLOGIN_ENCRYPTPASSWORD="EncryptPassword";
    public  static  final String  PARAM_APLOGIN_DEVICECODE ="DeviceCode";
    public  static  final String  PARAM_PUTIN_NEWPUTIN_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_PUTIN_NEWPUTIN_WAREHOUSECELL ="WareHouseCell";
    public  static  final String  PARAM_PUTIN_NEWPUTIN_WAREHOUSE ="WareHouse";
    public  static  final String  PARAM_PUTIN_NEWPUTIN_SOURCE ="Source";
    public  static  final String  PARAM_PUTIN_CANCELPUTIN_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_PUTIN_CANCELPUTIN_PUTINID ="PutInID";
    public  static  final String  PARAM_PUTIN_GETNOCONFIRMPUTIN_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_PUTIN_GETHADCONFIRMPUTIN_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_PUTIN_CONFIRMPUTIN_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_PUTIN_CONFIRMPUTIN_PUTINID ="PutInID";
    public  static  final String  PARAM_PUTIN_BATPUTINBYCODE_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_PUTIN_BATPUTINBYCODE_PUTINID ="PutInID";
    public  static  final String  PARAM_PUTIN_BATPUTINBYCODE_LOTNUMBER ="LotNumber";
    public  static  final String  PARAM_PUTIN_BATPUTINBYCODE_PRODUCT ="Product";
    /**
     * The batch put-in request therefore carries five keys: AuthKey, PutInID, LotNumber, Product
     * and Codes.
     */
    public  static  final String  PARAM_PUTIN_BATPUTINBYCODE_CODES ="Codes";


    public  static  final String  PARAM_UPDATEMEMBER_AUTHKEY ="AuthKey";
    /**
     * Add and update both send the member under the same key JsonMember, through two separate
     * constants.
     */
    public  static  final String  PARAM_UPDATEMEMBER_MEMBER ="JsonMember";

    /**
     * Modulus and Exponent are the two parts of an RSA public key, so the two keys are sent or
     * read together.
     */
    public  static  final String  PARAM_Modulus="Modulus"; //用于定义加密中的RSA秘钥模数
    public  static  final String  PARAM_Exponent="Exponent"; //用于定义加密中的RSA秘钥
	
    public  static  final String  PARAM_ADDMEMBER_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_ADDMEMBER_MEMBER ="JsonMember";
    public  static  final String  PARAM_ADDCOMMENT_COMMENTCONTENT ="CommentContent";
    public  static  final String  PARAM_SUBMITSALESIN_CLIENTID ="ClientID";
    public  static  final String  PARAM_SUBMITSALESIN_PROMOTOR ="Promotor";
    public  static  final String  PARAM_SUBMITSALESIN_SALESDATE ="SalesDate";
    /**
     * The key is Detailslist with a lower-case l; the server matches key strings exactly, so the
     * spelling must stay.
     */
    public  static  final String  PARAM_SUBMITSALESIN_DETAILSLIST ="Detailslist";
    public  static  final String  PARAM_SUBMITSALESIN_FLAG ="Flag";
    public  static  final String  PARAM_GETPROMOTORINRETAILER_PROMOTOR ="Promotor";
    public  static  final String  PARAM_GETCMCLIENTINFO_CLIENTID ="ClientID";
    public  static  final String  PARAM_GETCMCLIENTINFO_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_GETADVIDEOS_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_GETEXCHANGEGIFTSJSON_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_FINDMEMBERBYTELENUM_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_FINDMEMBERBYTELENUM_TELENUM ="TeleNum";
    public  static  final String  PARAM_FINDMEMBERBYREGISTRETAILER_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_FINDMEMBERBYREGISTRETAILER_RETAILER ="Retailer";
    public  static  final String  PARAM_RETAILERSELLOUTRETURN_PRODUCTCODE ="ProductCode";
    public  static  final String  PARAM_RETAILERSELLOUTRETURN_RETURNREMARK ="ReturnRemark";
 	public  static  final String  PARAM_GETRETAILERSELLOUTLIST_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_GETRETAILERSELLOUTLIST_CLIENTID ="ClientID";
    public  static  final String  PARAM_GETRETAILERSELLOUTLIST_BEGINDATE ="BeginDate";
    public  static  final String  PARAM_GETRETAILERSELLOUTLIST_ENDDATE ="EndDate";
	public  static  final String  PARAM_CHNAGEPASSWORD_OLDPW="OldPassword"; 
    public  static  final String  PARAM_CHNAGEPASSWORD_NEWPW="NewPassword";
    public  static  final String  PARAM_POINTSCHARGE_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_POINTSCHARGE_MEMBERID ="MemberID";
    public  static  final String  PARAM_POINTSCHARGE_CLIENTID ="ClientID";
    /**
     * The constant is named PRODUCTS but its key is PieceCodes; only the string value is sent.
     */
    public  static  final String  PARAM_POINTSCHARGE_PRODUCTS ="PieceCodes";
    public  static  final String  PARAM_VERIFYCODE_MOBILE ="Mobile";
    public  static  final String  PARAM_VERIFYCODE_CODE ="Code";
    public  static  final String  PARAM_VERIFYCODE_VERIFYID ="VerifyID";
    public  static  final String  PARAM_RESENDVERIFYCODE_VERIFYID ="VerifyID";
    public  static  final String  PARAM_SENDVERIFYCODE_CLASSIFY ="Classify";
    public  static  final String  PARAM_SENDVERIFYCODEWITHPARAM_MOBILE ="Mobile";
    public  static  final String  PARAM_SENDVERIFYCODEWITHPARAM_CLASSIFY ="Classify";
    public  static  final String  PARAM_SENDVERIFYCODEWITHPARAM_MESSAGEPARAM ="MessageParam";
    public  static  final String  PARAM_SETCLIENTGPS_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_SETCLIENTGPS_CLIENTID ="ClientID";
    /**
     * Longitude and Latitude travel as separate keys, together with ClientID and AuthKey, to the
     * SetClientGPS operation.
     */
    public  static  final String  PARAM_SETCLIENTGPS_LONGITUDE ="Longitude";
    public  static  final String  PARAM_SETCLIENTGPS_LATITUDE ="Latitude";
    public  static  final String  PARAM_NOTICE_NOTICEID ="NoticeID";
    public  static  final String  PARAM_GETRETAILERSELLOUTDETAILRESULTJSON_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_GETRETAILERSELLOUTDETAILRESULTJSON_SELLID ="SellID";
    public  static  final String  PARAM_GETCURRENTUSER_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_LOGIN_GETNEWMSG_AUTHKEY ="AuthKey";

    public  static  final String  PARAM_INVENTORY_GETCURRENTCLIENTINVENTORY_AUTHKEY="AuthKey";
    public  static  final String  PARAM_UPLOADRETAILERPICTURE_CLIENTID ="ClientID";
    public  static  final String  PARAM_UPLOADRETAILERPICTURE_PICDATA ="PicData";
    public  static  final String  PARAM_UPLOADRETAILERPICTURE_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_UPLOADRETAILERPICTURE_PICNAME ="PicName";
    /**
     * The picture upload uses five keys: ClientID, PicData, AuthKey, PicName and Description.
     */
    public  static  final String  PARAM_UPLOADRETAILERPICTURE_DESCRIPTION ="Description";
    public  static  final String  PARAM_GETBALANCE_CLIENTID ="ClientID";
    public  static  final String  PARAM_GETBALANCE_AUTHKEY ="AuthKey";
    public  static  final String  PARAM_GETMEMBERCOUNTSBYRETAILER_AUTHKEY="AuthKey";
    public  static  final String  PARAM_GETMEMBERCOUNTSBYRETAILER_CLIENTID="ClientID";
    public  static  final String  PARAM_GETPRODUCTINFOBYPRODUCTCODE_AUTHKEY="AuthKey";
    public  static  final String  PARAM_GETCASEPRODUCTINFOBYPIECECODE_AUTHKEY="AuthKey";
    public  static  final String  PARAM_GETCASEPRODUCTINFOBYPIECECODE_PIECECODE="PieceCode";
    public  static  final String  PARAM_GETPRODUCTINFOBYPRODUCTCODE_PRODUCTCODE="ProductCode";
    public  static  final String  PARAM_GETPOINTSCHANGELIST_AUTHKEY="AuthKey";
    public  static  final String  PARAM_GETPOINTSCHANGELIST_MEMBERID="MemberID";
    /**
     * Uses the same BeginDate and EndDate strings as the sell-out list query, so both date-range
     * requests carry identical key names.
     */
    public  static  final String  PARAM_GETPOINTSCHANGELIST_BEGINDATE="BeginDate";
    public  static  final String  PARAM_GETPOINTSCHANGELIST_ENDDATE="EndDate";

    public  static  final String  PARAM_GETPOINTSINFO_AUTHKEY="AuthKey";
    public  static  final String  PARAM_GETPOINTSINFO_MEMBERID="MemberID";

    public  static  final String  PARAM_RETAILEREXCHANGEGIFT_AUTHKEY="AuthKey";
    public  static  final String  PARAM_RETAILEREXCHANGEGIFT_MEMBERID="MemberID";
    public  static  final String  PARAM_RETAILEREXCHANGEGIFT_CLIENTID="ClientID";
    /**
     * Gift exchange sends AuthKey, MemberID, ClientID and PieceCode; points exchange below swaps
     * PieceCode for Points.
     */
    public  static  final String  PARAM_RETAILEREXCHANGEGIFT_PIECECODE="PieceCode";

    public  static  final String  PARAM_RETAILEREXCHANGEPOINTS_AUTHKEY="AuthKey";
    public  static  final String  PARAM_RETAILEREXCHANGEPOINTS_MEMBERID="MemberID";
    public  static  final String  PARAM_RETAILEREXCHANGEPOINTS_CLIENTID="ClientID";
    public  static  final String  PARAM_RETAILEREXCHANGEPOINTS_POINTS="Points";

    /**
     * The coupon exchange sends four keys: Mobile, GiftCode, CouponCode and AuthKey.
     */
    public  static  final String  PARAM_EXCHANGECOUPON_MOBILE="Mobile";
    public  static  final String  PARAM_EXCHANGECOUPON_GIFTCODE="GiftCode";
    public  static  final String  PARAM_EXCHANGECOUPON_COUPONCODE="CouponCode";
    public  static  final String  PARAM_EXCHANGECOUPON_AUTHKEY="AuthKey";

    /**
     * These unprefixed keys have the same strings as several operation-specific ones, e.g.
     * PARAM_DeviceCode equals PARAM_APLOGIN_DEVICECODE, so either constant produces the same
     * request key.
     */
    public  static  final String  PARAM_DeviceCode="DeviceCode";
    public  static  final String  PARAM_ProductCode="ProductCode";
    public  static  final String  PARAM_MemberID="MemberID";

}
