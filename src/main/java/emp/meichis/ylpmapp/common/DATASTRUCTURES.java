/*
 * Gathers names the app shares: keys for its preferences store, authorities and column names for
 * three content-provider tables, and small holder classes for login input, member points and
 * retailer member counts. Each *DBCOLUMNS class builds its CONTENT_URI by appending a table path
 * to an authority constant in the outer class. Each also implements BaseColumns, which supplies
 * the _id column that its sort order uses. The holder classes are mutable objects with public
 * fields and default values.
 */
package emp.meichis.ylpmapp.common;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 自定义数据类型
 */
public class DATASTRUCTURES {
	/**
	 * The PREFERENCES_ strings below are entry keys inside this store, so they only name a value
	 * when read through this store name.
	 */
	public static  final String   PREFERENCESNAME ="MCSPreferences"; //用户配置的名称
	/**
	 * 用户登录键值
	 * */
	public  static  final  String PREFERENCES_USERID ="UserID";
	public  static  final  String PREFERENCES_USERNAME ="UserName"; //用户名 或零售店电话号码
	public  static  final  String PREFERENCES_PASSWORD ="Password"; //用户密码
	public  static  final  String PREFERENCES_AUTHKEY ="AuthKey";  //用户认证
	public  static  final  String PREFERENCES_PMINRT ="PromotorInRetailer";  //零售店相关推广员
	public  static  final  String PREFERENCES_PMSIGNCLIENT ="SignClient";
	public  static  final  String PREFERENCES_CMCLIENT ="CMClient";  //零售店信息
	public  static  final String PREFERENCES_PUTIN = "PutIn"; //入库
	public  static  final  String PREFERENCES_DIALOGIMAGE ="DialogImage";  //弹窗图片
	public static final String PREFERENCES_LASTACTIVETIME = "LastActiveTime"; //上次启动时间
	/**
	 * 会员管理键值定义
	 */
	public static  final  String PREFERENCES_MEMBER ="Member";
	/**
	 * 积分
	 */
	public  static  final String  PREFERENCES_PNTGIFTS ="PntGifts";
	public  static  final String  PREFERENCES_PNTGIFTSGETTIME ="PntGiftsGetTime";
	public  static  final String  PREFERENCES_USERINFO="UserInfo";

	/**
	 * 数据库中 PDT_PRODUCT的定义();
	 */

	public  static final class PDT_PRODUCTDBCOLUMNS implements  BaseColumns
	{
		public static  final Uri CONTENT_URI = Uri.parse("content://"
		+ DATASTRUCTURES.DBPDT_PRODUCT_AUTHORITY + "/PDT_Product");
		public static final String PRODUCTCODE = "ProductCode";
		public static final String FULLNAME = "FullName";
		public static final String SPEC = "Spec";
		public static final String BARCODE = "BarCode";
		public static final String PNTPOINTS = "PNTPoints"; //每瓶售价增加多少积分
		/**
		 * _id is inherited from BaseColumns; descending order returns the highest _id rows first.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		/**
		 * Follows Android's MIME convention: the vnd.android.cursor.dir type describes a set of
		 * rows, and the .item type on the next line describes a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.pdt_product";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.pdt_product";

	}
	//数据库定义
	public  static final String DBPDT_PRODUCT_AUTHORITY ="emp.meichis.ylpmapp.model.provider.database.ProductContentProvider";

	//登陆记录表Loginlog
	public  static final String DBLOGINLOG_AUTHORITY ="emp.meichis.ylpmapp.model.provider.database.LoginlogContentProvider";
	//视频表
	public  static final String DBPLAY_VIDEO ="emp.meichis.ylpmapp.model.provider.database.VideoContentProvider";


	/**
	 * 会员管理键值定义
	 */
	public  static final class MEMBERMANAGE
	{
		/**
		 * These are instance fields, not static, so reading them needs a MEMBERMANAGE object;
		 * their values are 2000, 2001 and 2002.
		 */
		public int MEMBER =2000;           //会员管理
		public int SEARCHMEMBER =MEMBER+1;  //查找会员
		public int ADDMEMBER =MEMBER+2;  //添加会员
	}

	/**
	 * Mutable holder for login input: keeppwd starts as false and the strings as null until
	 * assigned.
	 */
	public static final class LOGININF{

		public boolean keeppwd;
		public  String DeviceCode;
		public  String password;
		public  String username;
	}


	/**
	 * Follows the product table's pattern, with path loginlog under the loginlog authority, the
	 * username, keeppwd and logintime columns, and the inherited _id.
	 */
	public static final class LOGINLOGDBCOLUMNS implements BaseColumns {

		//表contentprovider的基本地址
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DATASTRUCTURES.DBLOGINLOG_AUTHORITY
				+ "/loginlog");


		public static final String USERNAME = "username";
		public static final String KEEPPWD = "keeppwd";
		public static final String LOGINTIME = "logintime";//记录登陆日期

		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.loginlog";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.loginlog";

	}


    /**
     * 多媒体数据库定义
     */

    public static final class PLAY_VIDEODBCOLUMNS implements BaseColumns {

        //表contentprovider的基本地址
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + DATASTRUCTURES.DBPLAY_VIDEO
                + "/Play_Video");


        /**
         * Queries use the string values, not the field names, so ExtName's mixed-case field name
         * does not change its column.
         */
        public static final String GUID = "GUID";
        public static final String ATTNAME = "AttName";
        public static final String ExtName = "ExtName";
        public static final String FILESIZE = "FileSize";

        public static final String DEFAULT_SORT_ORDER = "_id DESC";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.Play_Video";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.Play_Video";

    }


    /**
     * 会员积分信息
     */
    public static final class MemberPointsInfo {
        /**
         * Point totals are floats starting at 0, so an unfilled object reads as zero points.
         */
        public float BalancePoints = 0; // 会员目前积分
        public float TotalAddUpPoints = 0;  //会员累计获得积分
        public float TotalExchangePoints = 0 ; // 会员累计积分兑换
        public float ThisMonthPoints = 0;  //本月新增积分，
        /**
         * Defaults to the string 1900-01-01 rather than null.
         */
        public String LastAddUpDate = "1900-01-01"  ; // 上次积分累计日期
    }

    /**
     * 零售店会员统计
     */
    public static final class RTMemberInfo {
        /**
         * Counts are ints that default to 0 until assigned.
         */
        public int RegistMemberCounts  ; //注册会员数
        public int ActiveMemberThisMonth ; //本月活跃会员数
        public int NewMemberCountsThisMonth; //本月新注册会员数
    }


}
