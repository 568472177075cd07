/*
 * Serves the app's data requests. Each callback method asks MCWebServiceProvider (or, for files,
 * MCSWebDownLoadProvider) for a result. An anonymous MODCallback then turns the reply into what
 * the caller's MGRCallback receives. On SUCCESS most handlers AES-decrypt the reply and parse it
 * with Gson into entity objects or lists, while some replace empty results or negative server
 * codes with failure codes or message text. The video methods and the product cache call
 * MCDBProvider directly on the calling thread. Init hands the three provider singletons a context
 * or completion callbacks, and every other method reaches them through getInstatince().
 */
package emp.meichis.ylpmapp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.common.DATASTRUCTURES.LOGININF;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.DONERESULT.ERRORCODE;
import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.common.MGRCallback;
import emp.meichis.ylpmapp.common.MODCallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.CaseProductInfo;
import emp.meichis.ylpmapp.entity.DicDataItem;
import emp.meichis.ylpmapp.entity.Inventory;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PDT_Product;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.entity.PromotorInRetailer;
import emp.meichis.ylpmapp.entity.PutIn;
import emp.meichis.ylpmapp.entity.RMSellOut;
import emp.meichis.ylpmapp.entity.RetailerSellOutDetailResut;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.model.provider.MCDBProvider;
import emp.meichis.ylpmapp.model.provider.MCSWebDownLoadProvider;
import emp.meichis.ylpmapp.model.provider.MCWebServiceProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Facade over the local database provider, the web-service provider and the download provider.
 * Results reach callers through MGRCallback, usually after JSON from the server is parsed into
 * entity types. Most responses are AES-decrypted before parsing; the product and promotor
 * responses are parsed as plain text.
 */
public class Model {
	/**
	 * Shared instance, created on first use by getInstatince(). Apart from the constant TAG the
	 * class keeps no fields, so requests share no state inside Model.
	 */
	private static Model _this;
	private final String TAG = "model.Model";
	
	/**
	 * Lazily creates the single instance on the first call and returns that same object on every
	 * later call.
	 */
	public static Model getInstatince(){
		if(_this == null)
			_this = new Model();
		return _this;
	}
	
	
	/**
	 * Initialises the database provider synchronously with the context, then registers completion
	 * callbacks with the web-service and download providers. Both callbacks forward only the error
	 * code, with a null payload, to the same mgrcallback, so the caller is called once for each
	 * provider that reports back.
	 */
	public void Init(Context context,final  MGRCallback mgrcallback){
		MCLog.v(TAG,"Init");

		MCDBProvider.getInstatince().Init(context);
		MCWebServiceProvider.getInstatince().Init(new MODCallback(){
			@Override
			public void onDownloadSize(int size) {
				
			}

			@Override
			public void execute(ERRORCODE error, Object object) {
				mgrcallback.execute(error, null);
			}
		});
		MCSWebDownLoadProvider.getInstatince().Init(new MODCallback() {

			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				mgrcallback.execute(errcode, null);
			}

			@Override
			public void onDownloadSize(int size) {			
			}
			
		});
	}
	
	public void Deinit(){	
	}
	
	/**
	 * Authenticates against the server first. Only when the server reports SUCCESS are the
	 * username, password and keeppwd flag written locally through MCDBProvider.Login, and that
	 * write finishes before mgrcallback runs, so the caller already sees the stored login. The
	 * server's reply object is forwarded unchanged on every outcome.
	 */
	public void Login(final  LOGININF logininf,final  String deviceid,final MGRCallback mgrcallback){
		MCLog.v(TAG,"Login begin...");
		MCWebServiceProvider.getInstatince().Login(logininf.username, logininf.password, deviceid, new MODCallback() {		
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				MCLog.v(TAG,"Login end");
				if(errcode == DONERESULT.ERRORCODE.SUCCESS)
					MCDBProvider.getInstatince().Login(logininf.username, logininf.password, logininf.keeppwd,deviceid);
				mgrcallback.execute(errcode, obj);				
			}
			@Override
			public void onDownloadSize(int size) {			
			}
		});		
	}

	public void GetCurrentUser(String AuthKey,final MGRCallback mgrcallback){
		 
		MCWebServiceProvider.getInstatince().GetCurrentUser(AuthKey, new MODCallback(){			
			 
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				 
				// On any non-success code the caller receives an empty UserInfo rather than null.
				UserInfo user = new UserInfo(); 				 
				// Only a SUCCESS reply is decrypted and parsed into UserInfo; the received error
				// code always reaches the caller unchanged.
				if(errcode == ERRORCODE.SUCCESS){
					Gson gson = new Gson();
					//获得解析的对象类型
					Type type=new TypeToken<UserInfo>() {}.getType();
		            user = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);  
				}				
				mgrcallback.execute(errcode, user); 
			}
			@Override
			public void onDownloadSize(int size) {			
			}
			
		});		
	}
	
	public void GetProducts(final MGRCallback mgrcallback,String condition){
		MCLog.v(TAG,"GetProducts model...");
		
		// Cache first: local products matching condition are returned synchronously on the calling
		// thread. The web service is asked only when no product is stored yet. The web request
		// carries no condition, so the stored products are searched once they have arrived.
		ArrayList<PDT_Product> listProduct = MCDBProvider.getInstatince().GetProducts(condition);
		// Example: the store holds products but none match "abc". The first query is empty and the
		// unfiltered query is not, so SUCCESS with an empty list is returned and the server is not
		// asked.
		if(listProduct.size() > 0 || MCDBProvider.getInstatince().GetProducts("").size() > 0)
			mgrcallback.execute(DONERESULT.ERRORCODE.SUCCESS, listProduct);
		else{
			MCWebServiceProvider.getInstatince().GetProducts(new MODCallback(){			
				@Override
				public void execute(ERRORCODE errcode, Object obj) {
					MCLog.v(TAG,"GetProducts webmodel...");
					ArrayList<PDT_Product> listProduct = null;
					if(errcode == DONERESULT.ERRORCODE.SUCCESS){
						Gson gson = new Gson();
						//获得解析的对象类型
						Type type=new TypeToken<ArrayList<PDT_Product>>() {}.getType();
						listProduct = gson.fromJson(obj.toString(), type);
						
			    		// Products are stored before filtering so that the local query that
			    		// follows can find them. With a null or empty condition the parsed list is
			    		// returned as is. On a non-success code listProduct stays null and the
			    		// caller gets that code with null.
			    		MCDBProvider.getInstatince().AddProduct(listProduct);
			    		if(condition != null && condition.length() > 0)
			    			listProduct = MCDBProvider.getInstatince().GetProducts(condition);
					}
					mgrcallback.execute(errcode, listProduct);
					
				}
				@Override
				public void onDownloadSize(int size) {			
				}
				
			});		
		}
	}

	/**
	 * 根据单品码获取包装产品信息
	 * @param AuthKey
	 * @param PieceCode
	 * @param mgrcallback
	 */
	public void GetCaseProductInfoByPieceCode(String AuthKey, String PieceCode, final MGRCallback mgrcallback)
    {
        // Looks up the case product for a piece code. Whenever getProduct() is null, whether on
        // the parsed reply or on the unparsed default object left by a non-success code, the error
        // code becomes FAILED_GETCASEPRODUCTINFOBYPIECECODEJSON, but the CaseProductInfo object is
        // still passed along.
        MCWebServiceProvider.getInstatince().GetCaseProductInfoByPieceCode(AuthKey, PieceCode, new MODCallback()
        {
			@Override
			public void execute(ERRORCODE errorCode, Object obj)
			{
				CaseProductInfo caseproduct = new CaseProductInfo();
				if (errorCode == ERRORCODE.SUCCESS)
				{
					  Gson gson = new Gson();  
			          //获得解析的对象类型  
			          Type type=new TypeToken<CaseProductInfo>() {}.getType();  
			            caseproduct = gson.fromJson(new AESProvider().decrypt(obj.toString()), type); 
				}
				if(caseproduct.getProduct() == null){
					mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETCASEPRODUCTINFOBYPIECECODEJSON, caseproduct);
				}else{
					mgrcallback.execute(errorCode, caseproduct);
				}
				
            }

			@Override
			public void onDownloadSize(int size)
			{
				
            }
        });

    }
	
	
	/** 提交进销存
	 * @param Promotor 
	 * @param ClientID
	 * @param SalesDate
	 * @param Flag
	 * @param Detailslist
	 */
	public void SubmitSalesin(int Promotor,int ClientID,String SalesDate,int Flag,String Detailslist,final MGRCallback mgrcallback){
		
		// Sales data is passed through without processing. Detailslist goes to the server as the
		// given string, and the server's reply reaches the caller untouched.
		MCWebServiceProvider.getInstatince().SubmitSalesin(Promotor, ClientID, SalesDate, Flag, Detailslist, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				mgrcallback.execute(errcode, obj);
				
			}
		});
	}
	/**
	 *  获取促销员在会员店
	 * @param Promotor
	 * @param mgrcallback
	 */
	public void GetPromotorInRetailer(int Promotor,final MGRCallback mgrcallback)
    {
        MCWebServiceProvider.getInstatince().GetPromotorInRetailer(Promotor, new MODCallback()
        {
			@Override
			public void execute(ERRORCODE errcode, Object obj)
			{	
				// Stays null on a non-success code, so the caller receives null rather than an
				// empty list.
				ArrayList<PromotorInRetailer> listClients = null;				
				if(errcode == ERRORCODE.SUCCESS){
					Gson gson = new Gson();
					//获得解析的对象类型  
					Type type = new TypeToken<ArrayList<PromotorInRetailer>>() {}.getType();  
					listClients = gson.fromJson(obj.toString(), type);
				}	
				mgrcallback.execute(errcode, listClients);
            }

			@Override
			public void onDownloadSize(int size)
			{
				
            }
        });

    }
	
	/**
	 *  根据客户端ID获取基础信息
	 * @param AuthKey
	 * @param ClientID
	 * @param mgrcallback
	 */
	public void GetClientInfo(String AuthKey,int ClientID, final MGRCallback mgrcallback)
    {
        MCWebServiceProvider.getInstatince().GetClientInfo(AuthKey, ClientID, new MODCallback()
        {
			@Override
			public void execute(ERRORCODE errcode, Object obj)
			{	
				// On a non-success code this freshly constructed CMClient is sent with the error
				// code, so callers must test the code rather than check for null.
				CMClient c =new CMClient();				
				if(errcode == ERRORCODE.SUCCESS){
					Gson gson = new Gson();  
					//获得解析的对象类型  
					Type type=new TypeToken<CMClient>() {}.getType();  
					c = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
				}
				mgrcallback.execute(errcode, c);                
            }

			@Override
			public void onDownloadSize(int size)
			{
				
            }
        });

    }

	/**
	 * 增加会员
	 * @param AuthKey
	 * @param JsonMember
	 * @param mgrcallback
	 */
	public void AddMember(String AuthKey, String JsonMember, final MGRCallback mgrcallback)
    {
		MCLog.v(TAG,"AddMember-model");
        // JsonMember is sent to the server as a ready-made JSON string; it is neither built nor
        // checked here, and the reply object is forwarded unchanged.
        MCWebServiceProvider.getInstatince().AddMember(AuthKey, JsonMember, new MODCallback()
        {
			@Override
			public void execute(ERRORCODE errcode, Object obj)
			{
				mgrcallback.execute(errcode, obj);
            }

			@Override
			public void onDownloadSize(int size)
			{
				
            }
        });

    }
	
	/**
	 * 更新会员
	 * @param AuthKey
	 * @param JsonMember
	 * @param mgrcallback
	 */
	public void UpdateMember(String AuthKey, String JsonMember , final MGRCallback mgrcallback)
    {
		MCLog.v(TAG,"AddMember-model");
        // Same pass-through as AddMember but calls the server's UpdateMember; the reply is not
        // parsed.
        MCWebServiceProvider.getInstatince().UpdateMember(AuthKey, JsonMember, new MODCallback()
        {
			@Override
			public void execute(ERRORCODE errcode, Object obj)
			{
				mgrcallback.execute(errcode, obj);
            }

			@Override
			public void onDownloadSize(int size)
			{
				
            }
        });

    }
	
	public void FindMemberByTeleNum(String AuthKey,String TeleNum,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().FindMemberByTeleNum(AuthKey, TeleNum, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				Member member = new Member();
				if(errcode == ERRORCODE.SUCCESS)
				{  
					Gson gson = new Gson();  
			          //获得解析的对象类型  
			          Type type=new TypeToken<Member>() {}.getType();  
			          // A decrypt or parse exception ends the handler early with
			          // FAILED_FINDMEMBERBYTEL and null, so the ID test below is skipped.
			          try {
			        	  member = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);  
			          } catch (Exception e) {
			        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_FINDMEMBERBYTEL, null);
			        	  return;
					}
			          MCLog.v(TAG, "hy"+ERRORCODE.SUCCESS);
				}
				// A member whose ID is 0 counts as not found and is reported as
				// FAILED_FINDMEMBERBYTEL with null. Otherwise the received errcode goes out with
				// member, which is the unparsed new Member() when the code was not SUCCESS, or
				// null if parsing yielded null.
				if(member != null && member.getID() == 0){			
					mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_FINDMEMBERBYTEL, null);
				}else{
					mgrcallback.execute(errcode, member);
				}				
			}
		});
	}
	public void FindMemberByRetailer(String AuthKey,String Retailer,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().FindMemberByRegistRetailer(AuthKey, Retailer, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				
				// Starts empty so that a non-success code reaches the size test below and is
				// reported as FAILED_FINDMEMBERBYTEL; in that case the original code is not passed
				// on.
				ArrayList<Member> memberlist = new ArrayList<Member>();
				if(errcode == ERRORCODE.SUCCESS)
				{  
					Gson gson = new Gson();  
			          //获得解析的对象类型  
			          Type type=new TypeToken<ArrayList<Member>>() {}.getType();  
			          try {
			        	  memberlist = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);  
			          } catch (Exception e) {
			        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_FINDMEMBERBYTEL, null);
			        	  return;
					}
			          MCLog.v(TAG, "hy"+ERRORCODE.SUCCESS);
				}
				// An empty list, whether returned by the server or left over from a failed call,
				// is reported with the same not-found code used by FindMemberByTeleNum.
				if(memberlist.size() == 0)
					mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_FINDMEMBERBYTEL, null);
				else
					mgrcallback.execute(errcode, memberlist);
				
			}
		});
	}
	
	public void PointsCharge(String AuthKey,String products, int clientid, int memberid, final MGRCallback mgrcallback){	
		// products is forwarded as given. Unlike the exchange methods below, the reply is not
		// turned into message text here.
		MCWebServiceProvider.getInstatince().PointsCharge(AuthKey, products, clientid, memberid, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				mgrcallback.execute(errcode, obj);
			}
		});
		
	}
	public void GetADVideos(String AuthKey, final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().GetADVideos(AuthKey, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				
				// Stays null unless the code is SUCCESS. The parsed Attachment list is only
				// returned, not written to the local store.
				ArrayList<Attachment> listAtt = null; 				 
				if(errcode == ERRORCODE.SUCCESS){
					Gson gson = new Gson();  
			          //获得解析的对象类型  
			          Type type=new TypeToken<ArrayList<Attachment>>() {}.getType();  
			          listAtt = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);  					
				}				
				mgrcallback.execute(errcode, listAtt); 			
			}
		});		
	}
	public void LOGIN_GETNEWMSG(String AuthKey,final MGRCallback mgrcallback){		
		// Pass-through: the reply object and code are forwarded unchanged.
		MCWebServiceProvider.getInstatince().LOGIN_GETNEWMSG(AuthKey, new MODCallback() {		
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				mgrcallback.execute(errcode, obj);				
			}
			@Override
			public void onDownloadSize(int size) {			
			}
		});		
	}
	public void DownLoadFile(String dir,Attachment att,final MGRCallback mgrcallback){		
		// The only method that forwards onDownloadSize progress to the caller, so a progress
		// display can follow the download of att.
		MCSWebDownLoadProvider.getInstatince().DownLoadFile(dir, att, new MODCallback() {		
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				mgrcallback.execute(errcode, obj);				
			}
			@Override
			public void onDownloadSize(int size) {	
				mgrcallback.onDownloadSize(size);
			}
		});		
	}
	public void GetRetailerSellOutDetailResultJson(String AuthKey, int SellID,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().GetRetailerSellOutDetailResultJson(AuthKey, SellID, new MODCallback(){			

			@Override
			public void onDownloadSize(int size) {
				
			}

			@Override
			public void execute(ERRORCODE errorCode, Object obj) {
				// Empty by default, so a non-success code falls into the size test and becomes
				// FAILED_GETRETAILERSELLOUTDETAILRESULTJSON with null, just as an empty server
				// result does.
				ArrayList<RetailerSellOutDetailResut> rsdrlist = new  ArrayList<RetailerSellOutDetailResut>();
		          if (errorCode == DONERESULT.ERRORCODE.SUCCESS)
		          {
		        	  Gson gson = new Gson();  
			          //获得解析的对象类型  
			          Type type=new TypeToken<ArrayList<RetailerSellOutDetailResut>>() {}.getType();  
			          // Decrypt or parse errors end the handler early with the same failure code,
			          // skipping the size test.
			          try {
			        	  rsdrlist = gson.fromJson(new AESProvider().decrypt(obj.toString()), type); 
			          } catch (Exception e) {
			        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETRETAILERSELLOUTDETAILRESULTJSON, null);
			        	  return;
					}
		          }
		          if(rsdrlist.size() == 0)
		          {  
		        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETRETAILERSELLOUTDETAILRESULTJSON, null);
		          }
		          else
		          {
		        	  mgrcallback.execute(errorCode, rsdrlist);
		          }				
			}
			
		});
	}
	public void GetRMAPKVersion(final MGRCallback mgrcallback){
		// Pass-through: the version reply is forwarded raw, without decryption.
		MCWebServiceProvider.getInstatince().GetRMAPKVersion(new MODCallback(){			
			@Override
			public void onDownloadSize(int size) {}				 
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				 
				mgrcallback.execute(errcode, obj); 
			} 			
		});		
	}
	public void GetRMAPKUpdateURL(final MGRCallback mgrcallback){
		// Pass-through: the update URL reply is forwarded raw, without decryption.
		MCWebServiceProvider.getInstatince().GetRMAPKUpdateURL(new MODCallback(){			

			@Override
			public void onDownloadSize(int size) {}				 
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				 
				mgrcallback.execute(errcode, obj); 
			} 			
		});		
	}
	public void GetExchangeGiftsJson(String AuthKey,final MGRCallback mgrcallback)
	{
		MCWebServiceProvider.getInstatince().GetExchangeGiftsJson(AuthKey, new MODCallback(){			
			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				// Follows the sell-out detail pattern. A non-success code, a decrypt or parse
				// error, or an empty gift list is each reported as
				// FAILED_GETRETAILERSELLOUTDETAILRESULTJSON with null.
				ArrayList<Product> giftslist = new  ArrayList<Product>();
		          if (errcode == DONERESULT.ERRORCODE.SUCCESS)
		          {
		        	  Gson gson = new Gson();
			          //获得解析的对象类型
			          Type type=new TypeToken<ArrayList<Product>>() {}.getType();
			          try {
			        	  giftslist = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
			          } catch (Exception e) {
			        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETRETAILERSELLOUTDETAILRESULTJSON, null);
			        	  return;
					}
		          }
		          if(giftslist.size() == 0)
		          {
		        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETRETAILERSELLOUTDETAILRESULTJSON, null);
		          }
		          else
		          {
		        	  mgrcallback.execute(errcode, giftslist);
		          }				
			} 			
		});		
	}
	public void GetProductInfoByProductCode(String AuthKey,String ProductCode,final MGRCallback mgrcallback)
	{
		MCWebServiceProvider.getInstatince().GetProductInfoByProductCode(AuthKey,ProductCode,new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {
			}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				Product product = new Product();
		          if (errcode == DONERESULT.ERRORCODE.SUCCESS)
		          {
		        	  Gson gson = new Gson();
			          //获得解析的对象类型
			          Type type = new TypeToken<Product>() {}.getType();
			          try {
			        	  product = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
			          } catch (Exception e) {
			        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETPRODUCTINFOBYPRODUCTCODE, null);
			        	  return;
					}
		          }
		          // A null parse result or an empty full name becomes
		          // FAILED_GETPRODUCTINFOBYPRODUCTCODE with null. A non-success code leaves the
		          // default Product, which then goes through the same full-name test.
		          if(product == null || product.getFullName().equals(""))
		          {
		        	  mgrcallback.execute(DONERESULT.ERRORCODE.FAILED_GETPRODUCTINFOBYPRODUCTCODE, null);
		          }
		          else
		          {
		        	  mgrcallback.execute(errcode, product);
		          }				
			} 			
		});			
	}
	public void ChangePassword(String AuthKey,String oldPassword,String newPassword,final MGRCallback mgrcallback){
		// Pass-through; nothing is stored locally when the password changes.
		MCWebServiceProvider.getInstatince().ChangePassword(AuthKey,oldPassword,newPassword,new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {
			}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				
		          mgrcallback.execute(errcode, obj);				
			} 			
		});	
	}
	
	public void Logout(String AuthKey,final MGRCallback mgrcallback){
		// Pass-through to the server; MCDBProvider is not touched here.
		MCWebServiceProvider.getInstatince().Logout(AuthKey,new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {
			}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				
		          mgrcallback.execute(errcode, obj);				
			} 			
		});	
	}
	
	public void RetailerExchangePoints( String AuthKey,float Points, int clientid, int memberid, final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().RetailerExchangePoints(AuthKey, Points, clientid, memberid, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				String msg = "";
				// A null reply means there was no server answer. The received errcode is kept and
				// a fixed connection-failure text replaces the payload.
				if(obj == null)
					mgrcallback.execute(errcode, "与服务器连接失败");
				else
				{
					// The reply is read as an integer. Zero or more forces SUCCESS and forwards
					// the raw reply; a negative value keeps the received code and swaps in a
					// message. Example: reply "-2" selects case -2, so the caller gets the
					// original errcode with that text, while an unlisted value such as -7 gets the
					// default text.
					if(Integer.valueOf(obj.toString()) >= 0)
						errcode = ERRORCODE.SUCCESS;
					else
					{
						switch (Integer.valueOf(obj.toString())) 
						{
			                case -1:
			                	msg = "积分分值不够 ";break;
			                case -2:
			                	msg = "顾客ID无效";break;
			                case -3:
			                	msg = "折扣金额不能大于总兑换积分及不能小于0";break;
			                case -104:
			                	msg = "兑换积分值为0";break;
			                case -110:
			                	msg = "订单保存失败";break;
			                case -120:
			                	msg = "订单确认签收失败";break;
			                default:
			                	msg = "兑换失败";break;
			            }	
						obj = msg;
					}	
					mgrcallback.execute(errcode, obj);
				}				
			
			}
		});
	}
	
	/**
	 * The video store methods run synchronously on the caller's thread and return MCDBProvider's
	 * result directly instead of using a callback.
	 */
	public DONERESULT.ERRORCODE AddVideo(Attachment att){
		return MCDBProvider.getInstatince().AddVideo(att);
	}
	public DONERESULT.ERRORCODE AddVideos(ArrayList<Attachment> listatts){
		return MCDBProvider.getInstatince().AddVideos(listatts);
	}
	public DONERESULT.ERRORCODE DeleteVideo(String Guid){
		return MCDBProvider.getInstatince().DeleteVideo(Guid);
	}
	 public Attachment QueryVideo(String Guid){
		 return MCDBProvider.getInstatince().QueryVideo(Guid);
	 }
	 
	 /**
	  * Returns the stored video records exactly as MCDBProvider lists them.
	  */
	 public ArrayList<Attachment> QueryVideos(){
		 return MCDBProvider.getInstatince().QueryVideos();
	 }
	 public void ExchangeCoupon( String AuthKey,String Mobile,String CouponCode,String GiftCode, final MGRCallback mgrcallback){
			MCWebServiceProvider.getInstatince().ExchangeCoupon(AuthKey, Mobile, CouponCode, GiftCode, new MODCallback() {
			@Override
			public void onDownloadSize(int size) {				
			}
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				String msg = "";
				if(obj == null)
					mgrcallback.execute(errcode, "与服务器连接失败");
				else
				{
					// Uses the same integer mapping as RetailerExchangePoints but with the coupon
					// codes: -1 to -5 and -10 to -12 each have their own text. Example: reply
					// "-10" keeps the received errcode and sends the case -10 text, while "0"
					// forces SUCCESS with the raw reply as payload.
					if(Integer.valueOf(obj.toString()) >= 0)
						errcode = ERRORCODE.SUCCESS;
					else
					{
						switch (Integer.valueOf(obj.toString())) 
						{
			                case -1:
			                	msg = "兑换码不存在";break;
			                case -2:
			                	msg = "优惠券已过期";break;
			                case -3:
			                	msg = "优惠券非本人使用";break;
			                case -4:
			                	msg = "已兑换";break;	
			                case -5:
			                	msg = "其他";break;
			                case -10:
			                	msg = "手机号码无效";break;
			                case -11:
			                	msg = "不符合兑换优惠券的条件 ";break;
			                case -12:
			                	msg = "门店编码无效";break;			              
			                default:
			                	msg = "兑换失败";break;
			            }	
						obj = msg;
					}	
					mgrcallback.execute(errcode, obj);
				}  			   			
			}
		}); 
	}
	 
	/**
	 * The server's answer to creating a put-in is forwarded unparsed.
	 */
	public void PutIn_NewPutIn(String AuthKey,int WareHouse,int WareHouseCell,int Source,final MGRCallback mgrcallback){
			MCWebServiceProvider.getInstatince().PutIn_NewPutIn(AuthKey, WareHouse,WareHouseCell, Source, new MODCallback() {				
			@Override
			public void onDownloadSize(int size) {				
			}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
						mgrcallback.execute(errcode, obj);			
			}
		});
	}
	/**
	 * Codes is sent as one string together with Product and LotNumber for the put-in PutInID; the
	 * reply is forwarded unchanged.
	 */
	public void PutIn_BatPutInByCode(String AuthKey,int PutInID,String Codes,int Product,String LotNumber,final MGRCallback mgrcallback){
			MCWebServiceProvider.getInstatince().PutIn_BatPutInByCode(AuthKey, PutInID, Codes, Product, LotNumber, new MODCallback() {				
			@Override
			public void onDownloadSize(int size) {				
			}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
						mgrcallback.execute(errcode, obj);			
			}
		});
	}
	public void PutIn_ConfirmPutIn(String AuthKey,int PutInID,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().PutIn_ConfirmPutIn(AuthKey, PutInID, new MODCallback() {			
		@Override
		public void onDownloadSize(int size) {	}			
		@Override
		public void execute(ERRORCODE errcode, Object obj) {
			// On SUCCESS the reply is replaced by a fixed confirmation text, so callers can
			// display obj directly; on failure the server's object is kept.
			if(errcode == DONERESULT.ERRORCODE.SUCCESS)
				obj = "入库成功";
			mgrcallback.execute(errcode, obj);			
		}
		});
}
	public void PutIn_CancelPutIn(String AuthKey,int PutInID,final MGRCallback mgrcallback){
			// Pass-through: the cancel reply and code are forwarded unchanged.
			MCWebServiceProvider.getInstatince().PutIn_CancelPutIn(AuthKey, PutInID, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
						mgrcallback.execute(errcode, obj);			
			}
			});
	}
	public void PutIn_GetNoConfirmPutIn(String AuthKey,final MGRCallback mgrcallback){
				MCWebServiceProvider.getInstatince().PutIn_GetNoConfirmPutIn(AuthKey, new MODCallback() {				
				@Override
				public void onDownloadSize(int size) { }				
				@Override
				public void execute(ERRORCODE errcode, Object obj) {	
					// Stays null on a non-success code; a SUCCESS reply is decrypted and parsed
					// into PutIn records.
					ArrayList<PutIn> _list = null;
					if(errcode == ERRORCODE.SUCCESS)
					{
						Gson gson = new Gson();
				          //获得解析的对象类型
				          Type type=new TypeToken<ArrayList<PutIn>>() {}.getType();
						_list = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
					}
							mgrcallback.execute(errcode, _list);			
				}
			});
	}
	public void PutIn_GetHadConfirmPutIn(String AuthKey,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().PutIn_GetHadConfirmPutIn(AuthKey, new MODCallback() {			
		@Override
		public void onDownloadSize(int size) {}			
		@Override
		public void execute(ERRORCODE errcode, Object obj) {
			// Same handling as PutIn_GetNoConfirmPutIn, but for the server's confirmed put-ins.
			ArrayList<PutIn> _list = null;
			if(errcode == ERRORCODE.SUCCESS)
			{
				Gson gson = new Gson();
		          //获得解析的对象类型
		          Type type=new TypeToken<ArrayList<PutIn>>() {}.getType();
				_list = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
			}
						mgrcallback.execute(errcode, _list);			
		}
		});
	}
	public void Inventory_GetCurrentClientInventoryJson(String AuthKey,final MGRCallback mgrcallback){
		// Only AuthKey is sent, so the server chooses the client. A SUCCESS reply is decrypted
		// into Inventory records, and the list is null otherwise.
		MCWebServiceProvider.getInstatince().Inventory_GetCurrentClientInventoryJson(AuthKey, new MODCallback() {			
		@Override
		public void onDownloadSize(int size) {	}			
		@Override
		public void execute(ERRORCODE errcode, Object obj) {	
			ArrayList<Inventory> _list = null;
			if(errcode == ERRORCODE.SUCCESS)
			{
				Gson gson = new Gson();
		          //获得解析的对象类型
		          Type type=new TypeToken<ArrayList<Inventory>>() {}.getType();
				_list = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
			}
						mgrcallback.execute(errcode, _list);			
		}
		});
	}
	public void GetRetailerSellOutList(String AuthKey,int ClientID,String BeginDate,String EndDate,final MGRCallback mgrcallback){
		// BeginDate and EndDate go to the server as strings and are not checked here. The list is
		// null unless the code is SUCCESS.
		MCWebServiceProvider.getInstatince().GetRetailerSellOutList(AuthKey, ClientID, BeginDate, EndDate, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {
				ArrayList<RMSellOut> _list = null;
				if(errcode == ERRORCODE.SUCCESS)
				{
					Gson gson = new Gson();
			          //获得解析的对象类型
			          Type type=new TypeToken<ArrayList<RMSellOut>>() {}.getType();
					_list = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
				}
							mgrcallback.execute(errcode, _list);			
			}
		});
	}
	
	public void RetailerExchangeGift(String AuthKey,String PieceCode,int clientid,int memberid,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().RetailerExchangeGift(AuthKey,PieceCode,clientid,memberid,new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				 
			//兑换积分结果：-1积分不足-2顾客ID无效-3折扣金额不能大于总兑换积分及不能小于0-4.礼品编号错误-正确范围：1  正确  -101产品码无效-102.产品码不为可销售状态.-103.产品码不为当前门店的存货-104.兑换积分值为0 -105.兑换产品不能为一段产品-110.订单保存失败-120.订单确认签收失败其他.兑换失败。。
							String msg = "";
							if(obj == null)
								mgrcallback.execute(errcode, "与服务器连接失败");
							else
							{
								// Applies the RetailerExchangePoints mapping with more codes: -4
								// and the product-code cases -101 to -103 and -105. Example: reply
								// "-103" keeps the received errcode and sends that case's text.
								if(Integer.valueOf(obj.toString()) >= 0)
									errcode = ERRORCODE.SUCCESS;
								else
								{
									switch (Integer.valueOf(obj.toString())) 
									{
						                case -1:
						                	msg = "积分分值不够 ";break;
						                case -2:
						                	msg = "顾客ID无效";break;
						                case -3:
						                	msg = "折扣金额不能大于总兑换积分及不能小于0";break;
						                case -4:
						                	msg = "礼品编号错误";break;
						                case -101:
						                	msg = "产品码无效";break;
						                case -102:
						                	msg = "产品码不为可销售状态";break;
						                case -103:
						                	msg = "产品码不为当前门店的存货";break;
						                case -104:
						                	msg = "兑换积分值为0";break;
						                case -105:
						                	msg = "兑换产品不能为一段产品";break;
						                case -110:
						                	msg = "订单保存失败";break;
						                case -120:
						                	msg = "订单确认签收失败";break;
						                default:
						                	msg = "兑换失败";break;
						            }	
									obj = msg;
								}	
								mgrcallback.execute(errcode, obj);
							}							
			}
		});	
	}
	
	public void GetPointsInfo(String AuthKey,int MemberID,final MGRCallback mgrcallback){
		// Points info is forwarded raw, neither decrypted nor parsed, unlike the points change
		// list below.
		MCWebServiceProvider.getInstatince().GetPointsInfo(AuthKey, MemberID, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				 
							mgrcallback.execute(errcode, obj);			
			}
		});
	}
	
	public void GetPointsChangeListJson(String AuthKey,int MemberID,String BeginDate,String EndDate,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().GetPointsChangeListJson(AuthKey, MemberID, BeginDate, EndDate, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {	
				ArrayList<PointsChangeDetail> _list = null ;
				
				if(errcode == ERRORCODE.SUCCESS)
				{
					Gson gson = new Gson();
			          //获得解析的对象类型
			          Type type=new TypeToken<ArrayList<PointsChangeDetail>>() {}.getType();
					// Points changes between BeginDate and EndDate are decrypted and parsed only
					// on SUCCESS; otherwise the caller receives null.
					_list = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
				}	
				mgrcallback.execute(errcode, _list);				
			}
		});
	}
	
	public void UploadRetailerPicture(String AuthKey,int ClientID,String PicName,String Description,String PicData,final MGRCallback mgrcallback){
		MCWebServiceProvider.getInstatince().UploadRetailerPicture(AuthKey, ClientID, PicName, Description, PicData, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				
				
							// On success the server's object becomes a fixed upload-success
							// message. On failure only the codes -4 and -1 are replaced by
							// messages; any other obj, null with no reply, is left for the caller.
							if(errcode == DONERESULT.ERRORCODE.SUCCESS)
								obj = "上传成功";
							else
							{
								// String.valueOf turns a null obj into "null", so the switch never
								// receives null and that case falls to default.
								switch (String.valueOf(obj)) {
				                case "-4":
				                	obj = "照片格式不正确";break;                
				                case "-1":
				                	obj = "会员店ID无效";break;
				                default:
				                	break;
				                }	
							}						
							mgrcallback.execute(errcode, obj);				
			}
		});
	}
	
	public void SetClientGPS(String AuthKey,int ClientID,Double Latitude,Double Longitude,final MGRCallback mgrcallback){
		// Latitude and Longitude are passed through as given, and the reply is forwarded
		// unchanged.
		MCWebServiceProvider.getInstatince().SetClientGPS(AuthKey, ClientID, Latitude, Longitude, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				 
							mgrcallback.execute(errcode, obj);				
			}
		});
	}
	
	public void GetMemberCountsByRetailer(String AuthKey,int ClientID, final MGRCallback mgrcallback)
    {
		MCWebServiceProvider.getInstatince().GetMemberCountsByRetailer(AuthKey, ClientID, new MODCallback()
       {
			@Override
			public void execute(ERRORCODE errcode, Object obj)
			{
				ArrayList<DicDataItem> _list = null ;
				
				if(errcode == ERRORCODE.SUCCESS)
				{
					Gson gson = new Gson();
			          //获得解析的对象类型
			          Type type=new TypeToken<ArrayList<DicDataItem>>() {}.getType();
					// Member counts come back as DicDataItem entries after decryption; the list
					// stays null on a non-success code.
					_list = gson.fromJson(new AESProvider().decrypt(obj.toString()), type);
				}
				mgrcallback.execute(errcode, _list);                
           }
			@Override
			public void onDownloadSize(int size) {
				
           }
       });
    }
	
	public void GetBalance(String AuthKey,int ClientID,final MGRCallback mgrcallback){
		// The balance for ClientID is forwarded as the raw reply, without decryption or parsing.
		MCWebServiceProvider.getInstatince().GetBalance(AuthKey, ClientID, new MODCallback() {			
			@Override
			public void onDownloadSize(int size) {	}			
			@Override
			public void execute(ERRORCODE errcode, Object obj) {				 
							mgrcallback.execute(errcode, obj);				
			}
		});
	}
	
}
