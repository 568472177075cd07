/*
 * Acts as one shared entry point that hands out list adapters and forwards each business request
 * to the singleton Model. Every asynchronous method wraps the caller's UICallback in an anonymous
 * MGRCallback, so Model's result code and result object reach the UI unchanged. Only DownLoadFile
 * also passes progress on through onDownloadSize; the other wrappers drop it. The video methods
 * are the exception to the callback style: they return Model's result directly to the caller. The
 * only state kept here is the singleton reference and the initialization flag.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.common.MGRCallback;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.entity.RetailerSellOutDetailResut;
import emp.meichis.ylpmapp.model.Model;

import java.util.ArrayList;

/**
 * 业务处理对象 关于业务实现的总控。
 */
public class Manager {
	/**
	 * Created lazily on the first getInstatince call and then reused by every later call.
	 */
	private static Manager _this; // 单例
	private final String TAG = "business.Manager";
	/**
	 * Starts false in the constructor and is set to true only by Init.
	 */
	private Boolean bInitialized; // 是否初始化过

	/**
	 * Checks for null and then creates the instance, without any lock. Callers that go through
	 * this method share one Manager after the first call.
	 */
	public static Manager getInstatince() {
		if (_this == null) {
			_this = new Manager();
		}
		return _this;
	}

	/**
	 * The constructor is public, so calling new Manager() directly gives a separate instance that
	 * getInstatince never returns, with its own flag set to false.
	 */
	public Manager() {
		bInitialized = false;
	}

	/**
	 * Each adapter factory builds a new adapter on every call and caches nothing; the context,
	 * lists and sizes are passed on exactly as given.
	 */
	public AttachmentViewAdapter GetAttachmentViewAdapter(Context context,
			ArrayList<Attachment> _listAtts) {
		return new AttachmentViewAdapter(context,
				_listAtts);
	}

	public InternetGalleryAdapter GetInternetGalleryAdapter(Context context,
			ArrayList<Attachment> imageURL, String imagepath,int width,int height) {
		return new InternetGalleryAdapter(context, imageURL,imagepath,width,height);
	}
	public PointsChargeResultViewAdapter GetPointsChargeResultViewAdapter(
			Context context, ArrayList<RetailerSellOutDetailResut> _listresult) {
		return new PointsChargeResultViewAdapter(
				context, _listresult);
	}

	public PNTGiftViewAdapter GetPNTGiftViewAdapter(Context context,
			String dir, ArrayList<Product> _listgifts,
			ArrayList<Bitmap> _listbitmap) {
		return new PNTGiftViewAdapter(context,dir, _listgifts,
				_listbitmap);
	}

	/**
	 * The sum TextView is handed to the adapter by reference, so the adapter can write to that
	 * view directly.
	 */
	public ExChangeGiftsViewAdapter GetExChangeGiftsViewAdapter(
			Context context, String dir,ArrayList<Product> _listgifts,
			TextView tv_sumpoints) {
		return new ExChangeGiftsViewAdapter(
				context,dir, _listgifts, tv_sumpoints);
	}

	/**
	 * Startup step: it marks this object as initialized and lets Model run its own Init. The
	 * result Model reports is passed to uicallback without any check here.
	 */
	public void Init(Context context, final UICallback uicallback) {
		MCLog.v(TAG, "Init");
		// Set before Model.Init runs, so the flag is already true even when Model later reports a
		// failure through the callback.
		bInitialized = true;
		Model.getInstatince().Init(context, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}

			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	/**
	 * Has an empty body: it releases nothing and leaves bInitialized true.
	 */
	public void Deinit() {
	}

	/**
	 * Login flow: it reads the device code, waits three seconds, then calls Model.Login and logs
	 * "Login end" once Model answers.
	 */
	public void Login(DATASTRUCTURES.LOGININF logininf, final UICallback uicallback) {
		MCLog.v(TAG, "Login begin...");
		// The device code is taken out of logininf and passed as its own argument, even though the
		// whole logininf is passed as well.
		String deviceid = logininf.DeviceCode;
		try {
			// Blocks whichever thread called Login for three seconds before Model is contacted. If
			// the wait is interrupted, the stack trace is printed and login goes on at once.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Model's error code and result object go to the UI as they are; no error handling happens
		// at this level.
		Model.getInstatince().Login(logininf, deviceid, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				MCLog.v(TAG, "Login end");
				uicallback.execute(errorCode, obj);
			}

			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	public void ChangePassword(String AuthKey, String oldPassword,
			String newPassword, final UICallback uicallback) {
		Model.getInstatince().ChangePassword(AuthKey, oldPassword, newPassword, new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}});
	}

	public void Logout(String AuthKey, final UICallback uicallback) {
		Model.getInstatince().Logout(AuthKey, new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}});
	}

	/**
	 * Here the callback comes first and the filter condition last, and Model.GetProducts takes
	 * them in that same order.
	 */
	public void GetProducts(final UICallback uicallback, String condition) {
		MCLog.v(TAG, "getproduct begin...");
		Model.getInstatince().GetProducts(new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}

			@Override
			public void onDownloadSize(int size) {
			}
		}, condition);
	}

	/**
	 * Like the other wrappers, it simply relays Model's answer; any request checks happen inside
	 * Model.
	 */
	public void GetCaseProductInfoByPieceCode(String AuthKey,
			String PieceCode, final UICallback uicallback) {
		Model.getInstatince().GetCaseProductInfoByPieceCode(AuthKey, PieceCode,
				new MGRCallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						uicallback.execute(errcode, obj);
					}

					@Override
					public void onDownloadSize(int size) {
					}
				});
	}

	/**
	 * Promotor, client, date, flag and the details string go to Model unchanged; this method does
	 * no formatting or checks.
	 */
	public void SubmitSalesin(int Promotor, int ClientID, String SalesDate,
			int Flag, String Detailslist, final UICallback uicallback) {
		Model.getInstatince().SubmitSalesin(Promotor, ClientID, SalesDate,
				Flag, Detailslist, new MGRCallback() {

					@Override
					public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
						uicallback.execute(errorCode, obj);
					}

					@Override
					public void onDownloadSize(int size) {
					}
				});
	}

	public void GetPromotorInRetailer(int Promotor, final UICallback uicallback) {
		Model.getInstatince().GetPromotorInRetailer(Promotor, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	public void GetCurrentUser(String AuthKey, final UICallback uicallback) {
		Model.getInstatince().GetCurrentUser(AuthKey, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	public void GetClientInfo(String AuthKey,int ClientID, final UICallback uicallback) {
		Model.getInstatince().GetClientInfo(AuthKey, ClientID,new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * Logs a tag, then sends the member JSON string to Model unchanged; the result goes straight
	 * to uicallback.
	 */
	public void AddMember(String AuthKey,String JsonMember, final UICallback uicallback) {
		MCLog.v(TAG,"AddMember-m");
		Model.getInstatince().AddMember(AuthKey, JsonMember,new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * Same path as AddMember, but it calls Model.UpdateMember.
	 */
	public void UpdateMember(String AuthKey,String JsonMember, final UICallback uicallback) {
		MCLog.v(TAG,"AddMember-m");
		Model.getInstatince().UpdateMember(AuthKey, JsonMember,new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * 根据手机号码获取会员
	 * @param AuthKey
	 * @param TeleNum
	 * @param uicallback
	 */
	public void FindMemberByTeleNum(String AuthKey,String TeleNum, final UICallback uicallback) {
		Model.getInstatince().FindMemberByTeleNum(AuthKey,TeleNum,new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * 根据零售店ID 获取会员
	 * @param AuthKey
	 * @param Retailer
	 * @param uicallback
	 */
	public void FindMemberByRetailer(String AuthKey,String Retailer,final UICallback uicallback){
		Model.getInstatince().FindMemberByRetailer(AuthKey, Retailer, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * Logs when Model answers, before the result is handed to the UI.
	 */
	public void PointsCharge(String AuthKey,String products,int clientid,int memberid, final UICallback uicallback) {
		Model.getInstatince().PointsCharge(AuthKey, products,clientid,memberid,
				new MGRCallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
						MCLog.v(TAG, "PointsCharge end");
						uicallback.execute(errorCode, obj);
					}
					@Override
					public void onDownloadSize(int size) {
					}
				});
	}

	/**
	 * The callback is the first parameter here, but Model.GetADVideos takes AuthKey first, so the
	 * two are swapped when passed on.
	 */
	public void GetADVideos(final UICallback uicallback,String AuthKey) {
		MCLog.v(TAG, "getproduct begin...");
		Model.getInstatince().GetADVideos(AuthKey, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
				uicallback.execute(errorCode, obj);
			}

			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	public void LOGIN_GETNEWMSG(String AuthKey, final UICallback uicallback) {
		Model.getInstatince().LOGIN_GETNEWMSG(AuthKey, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * The only wrapper that passes download progress on; every other wrapper ignores
	 * onDownloadSize.
	 */
	public void DownLoadFile(String dir, final Attachment att,
			final UICallback uicallback) {
		Model.getInstatince().DownLoadFile(dir, att, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
				// The progress value is passed to the UI callback exactly as Model reports it.
				uicallback.onDownloadSize(size);
			}
		});
	}

	public void GetRetailerSellOutDetailResultJson(String AuthKey,
			int SellID, final UICallback uicallback) {
		Model.getInstatince().GetRetailerSellOutDetailResultJson(AuthKey,
				SellID, new MGRCallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errorCode, Object obj) {
						uicallback.execute(errorCode, obj);
					}
					@Override
					public void onDownloadSize(int size) {
					}
				});
	}

	/**
	 * The update URL and version lookups need no AuthKey and pass only the callback to Model.
	 */
	public void GetRMAPKUpdateURL(final UICallback uicallback) {
		Model.getInstatince().GetRMAPKUpdateURL(new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	public void GetRMAPKVersion(final UICallback uicallback) {
		Model.getInstatince().GetRMAPKVersion(new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	public void GetExchangeGiftsJson(String AuthKey, final UICallback uicallback) {
		Model.getInstatince().GetExchangeGiftsJson(AuthKey, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	public void GetProductInfoByProductCode(String AuthKey,
			String ProductCode, final UICallback uicallback) {
		Model.getInstatince().GetProductInfoByProductCode(AuthKey, ProductCode,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}});
	}

	/**
	 * Points is a float and is passed to Model without rounding or range checks.
	 */
	public void RetailerExchangePoints(String AuthKey, float Points,int clientid,int memberid,
			final UICallback uicallback) {
		Model.getInstatince().RetailerExchangePoints(AuthKey, Points,clientid,memberid, new MGRCallback(){
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}			
			@Override
			public void onDownloadSize(int size) {
			}});
	}

	/**
	 * The video methods are synchronous: they run Model's local call on the caller's thread and
	 * return its result with no callback.
	 */
	public DONERESULT.ERRORCODE AddVideo(Attachment att) {
		return Model.getInstatince().AddVideo(att);
	}

	public DONERESULT.ERRORCODE AddVideos(ArrayList<Attachment> listatts) {
		return Model.getInstatince().AddVideos(listatts);
	}

	public DONERESULT.ERRORCODE DeleteVideo(String Guid) {
		return Model.getInstatince().DeleteVideo(Guid);
	}

	public Attachment QueryVideo(String Guid) {
		return Model.getInstatince().QueryVideo(Guid);
	}

	/**
	 * Returns whatever list Model gives back.
	 */
	public ArrayList<Attachment> QueryVideos() {
		return Model.getInstatince().QueryVideos();
	}

	/**
	 * Mobile number, coupon code and gift code go to Model unchanged; nothing is checked here.
	 */
	public void ExchangeCoupon(String AuthKey,String Mobile, String CouponCode,String GiftCode,
			final UICallback uicallback) {
		Model.getInstatince().ExchangeCoupon(AuthKey,Mobile, CouponCode,GiftCode,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
	}

	/**
	 * PutIn_NewPutIn, PutIn_BatPutInByCode, PutIn_ConfirmPutIn and PutIn_CancelPutIn each forward
	 * one call independently. This class keeps no put-in state between them, so PutInID must come
	 * from the caller.
	 */
	public void PutIn_NewPutIn(String AuthKey,int WareHouse,int WareHouseCell,int Source,final UICallback uicallback) {
		Model.getInstatince().PutIn_NewPutIn(AuthKey,WareHouse,WareHouseCell,Source,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
	}

	public void PutIn_BatPutInByCode(String AuthKey,int PutInID,String Codes,int Product,String LotNumber,
			final UICallback uicallback) {
		Model.getInstatince().PutIn_BatPutInByCode(AuthKey,PutInID,Codes,Product,LotNumber,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
	}

	public void PutIn_ConfirmPutIn(String AuthKey, int PutInID,
			final UICallback uicallback) {
		Model.getInstatince().PutIn_ConfirmPutIn(AuthKey,PutInID,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
		
	}

	public void PutIn_CancelPutIn(String AuthKey, int PutInID,final UICallback uicallback) {
		Model.getInstatince().PutIn_CancelPutIn(AuthKey,PutInID,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
		
	}

	/**
	 * Only the AuthKey goes to Model; the callback gets whatever Model reports.
	 */
	public void PutIn_GetNoConfirmPutIn(String AuthKey, final UICallback uicallback) {
		Model.getInstatince().PutIn_GetNoConfirmPutIn(AuthKey,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
				
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
		
	}

	public void PutIn_GetHadConfirmPutIn(String AuthKey,final UICallback uicallback) {
		Model.getInstatince().PutIn_GetHadConfirmPutIn(AuthKey,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
		
	}

	/**
	 * Passes only the AuthKey; the inventory result reaches the UI exactly as Model returns it.
	 */
	public void Inventory_GetCurrentClientInventoryJson(String AuthKey,
			final UICallback uicallback) {
		Model.getInstatince().Inventory_GetCurrentClientInventoryJson(AuthKey,new MGRCallback(){

			@Override
			public void onDownloadSize(int size) {
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
	}

	/**
	 * The begin and end date strings go to Model as given, with no parsing or ordering check here.
	 */
	public void GetRetailerSellOutList(String AuthKey,int ClientID,String BeginDate,String EndDate,
			final UICallback uicallback) {
		Model.getInstatince().GetRetailerSellOutList(AuthKey,ClientID,BeginDate,EndDate,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
	}
	/**
	 * PieceCode, client and member IDs are passed on as given; the exchange result goes to the UI
	 * through the callback.
	 */
	public void RetailerExchangeGift(String AuthKey,String PieceCode,int clientid,int memberid, final UICallback uicallback) {
		Model.getInstatince().RetailerExchangeGift(AuthKey, PieceCode,clientid,memberid,
				new MGRCallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						uicallback.execute(errcode, obj);
					}
					@Override
					public void onDownloadSize(int size) {
					}
				});
	}
	public void GetPointsInfo(String AuthKey,int MemberID, final UICallback uicallback) {
		Model.getInstatince().GetPointsInfo(AuthKey, MemberID,
				new MGRCallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						uicallback.execute(errcode, obj);
					}
					@Override
					public void onDownloadSize(int size) {
					}
				});
	}
	/**
	 * The member ID and both date strings go to Model unchanged.
	 */
	public void GetPointsChangeListJson(String AuthKey,int MemberID,String BeginDate,String EndDate, final UICallback uicallback) {
		Model.getInstatince().GetPointsChangeListJson(AuthKey, MemberID,BeginDate,EndDate,new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}});
	}
	/**
	 * PicData goes to Model as a String already prepared by the caller; no encoding or size check
	 * happens here.
	 */
	public void UploadRetailerPicture(String AuthKey,int ClientID,String PicName,String Description,String PicData,final UICallback uicallback){
		Model.getInstatince().UploadRetailerPicture(AuthKey, ClientID, PicName, Description, PicData, new MGRCallback() {
			@Override
			public void onDownloadSize(int size) {
				
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
		});
	}
	/**
	 * Latitude and Longitude are boxed Doubles and are passed on as they are, including null.
	 */
	public void SetClientGPS(String AuthKey,int ClientID,Double Latitude,Double Longitude,final UICallback uicallback){
		Model.getInstatince().SetClientGPS(AuthKey, ClientID, Latitude, Longitude, new MGRCallback(){
			@Override
			public void onDownloadSize(int size) {
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode,obj);
			}
		});
	}
	/**
	 * 获取零售店下的会员数目 
	 * @param AuthKey
	 * @param ClientID
	 * @param uicallback
	 */
	public void GetMemberCountsByRetailer(String AuthKey,int ClientID,final UICallback uicallback){
		Model.getInstatince().GetMemberCountsByRetailer(AuthKey, ClientID, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
				
			}
		});
	}
	/**
	 * Follows the same relay pattern: it calls Model.GetBalance with the key and client ID and
	 * hands back the error code and object untouched.
	 */
	public void GetBalance(String AuthKey,int ClientID,final UICallback uicallback){
		Model.getInstatince().GetBalance(AuthKey, ClientID, new MGRCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				uicallback.execute(errcode, obj);
			}
			@Override
			public void onDownloadSize(int size) {
				
			}
		});
	}
}
