/*
 * Runs a points-redemption screen for one member. It reads the member and auth key from stored
 * values, then lets the user type or scan a product code, looks up that product and its inventory
 * state, and redeems it after SMS verification. The product lookup and the exchange run on worker
 * threads through Manager, while the verification and inventory calls go through sendRequest,
 * getRequestContent and parseResponse. A verify result of 0 leads to doexchange, which deducts the
 * product's points from the stored member, so a lookup must succeed before any exchange, since the
 * requests read product.
 */
package emp.meichis.ylpmapp.UI;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.client.CaptureActivity;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

/**
 * sendRequest is called with the TYPE_ constants declared below, and getRequestContent and
 * parseResponse switch on those same values to build each call and handle its reply.
 */
public class ExchangeDetailBaseActivity extends BaseHttpActivity implements OnClickListener
{
	
	private TextView tv_membername,tv_memberphone,tv_memberpoints ,tv_ProductState ;
	private TextView tv_caseProductName ,tv_caseSpec,tv_ManufacturerName ,tv_StdPrice,tv_PNTPoints;
	private Button bt_scancode ,funBtn,bt_searchgift,bt_exchange;
	private LinearLayout ll_CaseProductinfo;
	private ImageView iv_prouctimage;
	private EditText ev_casecode;
	/**
	 * Loaded from the stored "Member" value in initView; after a successful exchange its points
	 * are lowered and it is written back under the same key.
	 */
	private Member  member;
	/**
	 * Read from the stored "AuthKey" value and sent with every remote call this class makes.
	 */
	private String AuthKey;
	/**
	 * Null until a product lookup succeeds; the verification-code request and the point deduction
	 * both read its PNTPoints.
	 */
	private Product product;
	private LinearLayout rightFunLL;

	 /**
	  * Serves as the scanner's request code and also as the result code that onActivityResult
	  * checks.
	  */
	 int    SCAN_RESULT=5000;
	 
	 /**
	  * The verification dialog, replaced on each showexchangedialog call and dismissed in the
	  * exchange callback whether or not the exchange succeeded.
	  */
	 private Dialog ad;
	 
	 /**
	  * Set from a positive SendVerifyCodeWithParam reply and sent back with VerifyCode; it stays 0
	  * until a code has been sent.
	  */
	 private int VerifyID;
	 
	 /**
	  * Holds the trimmed code typed in the dialog, because getRequestContent builds the VerifyCode
	  * call from this field, not from the EditText.
	  */
	 private String checkCode;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangedetail);
		initView();
	}

	/**
	 * member.getName is called directly, so a "Member" value must already be stored before this
	 * screen opens, or this throws.
	 */
	private void initView() {
		 tv_membername= (TextView)findViewById(R.id.tv_membername);
		 tv_memberphone= (TextView)findViewById(R.id.tv_memberphone);
		 tv_memberpoints= (TextView)findViewById(R.id.tv_memberpoints);
		 tv_ProductState=(TextView)findViewById(R.id.tv_ProductState);
		 tv_caseProductName=(TextView)findViewById(R.id.tv_caseProductName);
		 tv_caseSpec=(TextView)findViewById(R.id.tv_caseSpec);
		 tv_ManufacturerName=(TextView)findViewById(R.id.tv_ManufacturerName);
		 tv_StdPrice=(TextView)findViewById(R.id.tv_StdPrice); 
		 tv_PNTPoints=(TextView)findViewById(R.id.tv_PNTPoints); 
		 
		 bt_scancode=(Button) findViewById(R.id.bt_scancode);  
		 bt_searchgift=(Button) findViewById(R.id.bt_searchgift);
		 ll_CaseProductinfo=(LinearLayout) findViewById(R.id.ll_CaseProductinfo);
		 iv_prouctimage=(ImageView) findViewById(R.id.iv_prouctimage);
		 
		 ev_casecode= (EditText)findViewById(R.id.ev_productcode);
		 member =(Member)util.GetObjectValue("Member");
		 AuthKey =util.getStringValue("AuthKey");
		 tv_membername.setText(member.getName());
	 
		 tv_memberphone.setText(member.getMobile());
		 // The balance gets a 分 suffix, e.g. 1200 points shows as "1200分".
		 tv_memberpoints.setText(String.valueOf(member.getMemberPoints())+"分");
		 
		 bt_scancode.setOnClickListener(this);
		 bt_searchgift.setOnClickListener(this);

 		rightFunLL = (LinearLayout)findViewById(R.id.rightFunLL);
 		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
 		txtTitle.setText("积分兑换");
 		
 	    funBtn = (Button)findViewById(R.id.funBtn);
 		funBtn.setOnClickListener(this);
 		findViewById(R.id.navBack).setOnClickListener(this);
 		
 		bt_exchange = (Button)findViewById(R.id.bt_exchange);
 		bt_exchange.setOnClickListener(this);
 		funBtn.setText("确认兑换");
 		
	}
	@Override
	public void onClick(View v) {
	
		Button btn = (Button) v;
		switch(btn.getId()){
		case R.id.bt_scancode:
			Intent iscan = new Intent(this,CaptureActivity.class);
            startActivityForResult(iscan,SCAN_RESULT);
			
			break;
		case R.id.bt_searchgift:
			 
			// Only an exactly empty field is rejected; a code of spaces still goes to the lookup.
			if(String.valueOf( ev_casecode.getText()).equals("")){
				Toast.makeText(this, "请录入产品码", Toast.LENGTH_SHORT).show();
				return;
			}
			GetCaseProductinfo();
			break;
		case R.id.bt_exchange:
			// bt_exchange only becomes visible after a successful lookup, so product is set by the
			// time this dialog can open.
			showexchangedialog();
		
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
	 * Reached only from parseResponse when VerifyCode returns 0; it sends the typed product code,
	 * the user's client ID and the member ID to RetailerExchangeGift on a worker thread.
	 */
	private void doexchange(){
		final ProgressDialog myDialog = ProgressDialog.show(ExchangeDetailBaseActivity.this, "请稍候片刻...", "数据提交中...",true);
		myDialog.setCancelable(true);
		
		new Thread(new Runnable()
        {
            public void run()
            {

                Manager.getInstatince().RetailerExchangeGift(AuthKey,
                		String.valueOf( ev_casecode.getText()), user.getClientID(),member.getID(), new UICallback()
                {
                    public void execute(DONERESULT.ERRORCODE errcode, Object obj)
                    {
                		if(ad!=null&&ad.isShowing()){
        					ad.dismiss();
        				}
                        if (errcode == DONERESULT.ERRORCODE.SUCCESS)
                        {
                        	// E.g. a member with 1200 points redeeming a 300-point product is
                        	// saved back with 900, so later reads of "Member" see the new balance.
                        	member.setMemberPoints(member.getMemberPoints()-product.getPNTPoints());
    						 util.setObjectValue("Member", member);

                        	Intent intent =new Intent();

                        	// Passes SCAN_RESULT, the same value onActivityResult checks as
                        	// a result code.
                        	Tools.ShowReturnmessageDialog(ExchangeDetailBaseActivity.this, "兑换成功！", intent, SCAN_RESULT);

                        }
                        else
                        {
                            // On failure the callback's obj supplies the message text.
                            Toast.makeText(ExchangeDetailBaseActivity.this, obj.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
					@Override
					public void onDownloadSize(int size) {
						
					}
                });

                // Runs on the worker thread once RetailerExchangeGift returns.
                myDialog.dismiss();
            }
        }).start();
	
		
	}
	/**
	 * Builds a fresh dialog each time with two actions: request an SMS code, then submit the typed
	 * code.
	 */
	private void showexchangedialog(){
	    	ad=new Dialog(this);  
	        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        ad.setCancelable(true);  
	        View sv = LayoutInflater.from(this).inflate(R.layout.exchangecheckcode, null, false); 
	        TextView txtTitle = (TextView)sv.findViewById(R.id.txtTitle);
	        txtTitle.setText("兑换验证");
	        
	        // Shows the member's mobile only; both requests read member.getMobile() rather than
	        // this view.
	        final  TextView phoneNumET = (TextView)sv.findViewById(R.id.phoneNumET);
	        phoneNumET.setText(member.getMobile());
	        
	        final  EditText checksumET = (EditText)sv.findViewById(R.id.checksumET);
	        
	        Button getChecksumBtn = (Button)sv.findViewById(R.id.getChecksumBtn);
	        getChecksumBtn.setOnClickListener( new OnClickListener()
	        {
	            public void onClick( View v)
	            {
	                // The reply goes to parseResponse, which stores a positive result as VerifyID.
	                showProgress(null, getString(R.string.loading_data), null, null, true);
					sendRequest(ExchangeDetailBaseActivity.this, TYPE_SENDVERIFYCODE, 0);
	            }
	        });
	    
	        Button nextBtn = (Button)sv.findViewById(R.id.nextBtn);
	        nextBtn.setOnClickListener( new OnClickListener()
	        {
	            public void onClick( View v)
	            {
	                checkCode = checksumET.getText().toString().trim();
	                if (TextUtils.isEmpty(checkCode))
	                {
	                    Toast.makeText(ExchangeDetailBaseActivity.this, "请先输入验证码!", Toast.LENGTH_SHORT).show();
	                }
	                else
	                {
	                	// Sends TYPE_VERIFYCODE, whose reply decides in parseResponse whether
	                	// doexchange runs.
	                	showProgress(null, getString(R.string.loading_data), null, null, true);
						sendRequest(ExchangeDetailBaseActivity.this, TYPE_VERIFYCODE, 0);
	                }
	            }
	        });
		     
	        if(ad!=null&&!ad.isShowing()){
	        	// The inflated layout is set on the dialog's window before it is shown.
	        	ad.getWindow().setContentView(sv);
	        	ad.show();
	        }
	 } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code, so the scanner must finish with
		// SCAN_RESULT and put the scanned text under "ponitcode". Any other result leaves
		// the field as it was.
		if (resultCode==SCAN_RESULT)
		{
			
			// Assumes a matching result always comes with an Intent that carries extras.
			Bundle bundle = data.getExtras();
			String code = bundle.getString("ponitcode");
			ev_casecode.setText(code);
			// A scanned code triggers the same lookup as the search button.
			GetCaseProductinfo();
		}
		
	}
	/**
	 * Shows a cancelable progress dialog, then calls GetProductInfoByProductCode on a worker
	 * thread with the code currently in the edit field.
	 */
	private void GetCaseProductinfo(){
		final ProgressDialog progressDialog = ProgressDialog.show(ExchangeDetailBaseActivity.this, "请稍候片刻...", "数据查询中...",
                true);
        progressDialog.setCancelable(true);
         
            new Thread(new Runnable()
            {
                public void run()
                {

                    Manager.getInstatince().GetProductInfoByProductCode( AuthKey,String.valueOf( ev_casecode.getText()), new UICallback()
                    {
                        public void execute(DONERESULT.ERRORCODE errcode, final Object obj)
                        {
                            // Closed before the result is checked, so both the success and
                            // not-found paths start without it.
                            progressDialog.dismiss();
                            if (errcode == DONERESULT.ERRORCODE.SUCCESS)
                            {
                            	product =(Product)obj;
                            	tv_caseProductName.setText(product.getFullName());
                            	tv_caseSpec.setText(product.getSpec());
                            	tv_StdPrice.setText(String.valueOf(product.getStdPrice())+"元");
                            	tv_PNTPoints.setText(String.valueOf(product.getPNTPoints()));
                            	// The manufacturer label is set to a fixed string, not read from
                            	// product.
                            	tv_ManufacturerName.setText("新西兰");
                            	// This is the only place the exchange button is revealed, which
                            	// ties the exchange flow to a prior successful lookup.
                            	bt_exchange.setVisibility(View.VISIBLE);
                            	
                            	boolean photoExist = false;
                            	for (final Attachment att : product.getAtts())
            					{

            						// Picks the first picture attachment that is either the only
            						// attachment or flagged as first picture; e.g. for [pdf, jpg
            						// unflagged, jpg flagged] the third is used, and a single
            						// unflagged jpg is used too.
            						if (Tools.isPicture(att.getExtName())
            								&& (product.getAtts().size() == 1 || att.getIsFirstPicture()))
            						{
            							photoExist = true;
            							// The attachment's name is set to DownPath plus its GUID
            							// before the cache check or any download.
            							att.setAttName(MCApplication.getInstance().DownPath + att.getGUID());
            							String dir = "";
            				        	// When external storage is not mounted, dir stays empty
            				        	// and the file is looked up by bare file name.
            				        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            				            	dir = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.HDImagePath);

            				        	// The cached file is named GUID plus extension, e.g. GUID
            				        	// "ab12" with extension "jpg" gives "ab12.jpg".
            				        	String FileName = att.getGUID() + "." + att.getExtName();
            				            File saveFile = new File(dir, FileName);

            				            Bitmap bitmap = null;
            				            // Shows the cached copy when it exists; otherwise it
            				            // downloads into dir and shows the file whose path the
            				            // callback returns.
            				            if (saveFile.exists())
            				            {
            				                bitmap = Tools.decodeFile(saveFile, 2);
            				                iv_prouctimage.setImageBitmap(bitmap);
            				            }
            				            else
            				            {
            				                Manager.getInstatince().DownLoadFile(dir, att, new UICallback()
            				                {
            				                    public void execute(DONERESULT.ERRORCODE errcode, Object obj)
            				                    {
            				                        if (errcode == DONERESULT.ERRORCODE.SUCCESS && obj != null)
            				                        {
            				                            // On success obj holds the saved file's path.
            				                            File saveFile = new File(obj.toString());
            				                            iv_prouctimage.setImageBitmap(Tools.decodeFile(saveFile, 2));
            				                        }
            				                    }

												@Override
												public void onDownloadSize(int size) {
													
												}
            				                });
            				            }
            							// Stops at the first matching attachment, so at most one
            							// image is loaded.
            							break;
            						}
            					}
                            	ll_CaseProductinfo.setVisibility(View.VISIBLE);
                            	// The image view is hidden when no attachment matched.
                            	iv_prouctimage.setVisibility(photoExist ? View.VISIBLE : View.GONE);
                            	// The inventory-state request is only sent after a successful
                            	// lookup; its reply sets tv_ProductState.
                            	showProgress(null, getString(R.string.loading_data), null, null, true);
								sendRequest(ExchangeDetailBaseActivity.this, TYPE_GetInventoryStateByProductCode, 0);
                            }
                            else
                            {
                                // Every non-success result shows the same not-found message.
                                Toast.makeText( ExchangeDetailBaseActivity.this, "未找到相应产品信息", Toast.LENGTH_SHORT).show();
                            }
                        }
						@Override
						public void onDownloadSize(int size) {
							
						}
                    });

                }
            }).start();
		}	 
	/**
	 * These values are shared by the sendRequest calls, getRequestContent and parseResponse; they
	 * must not collide with types the base class handles first.
	 */
	private final static int TYPE_SENDVERIFYCODE = 1;
	 private final static int TYPE_VERIFYCODE = 2;
	 private final static int TYPE_GetInventoryStateByProductCode = 3;
		public RemoteProcessCall getRequestContent(int type)
		{
			// The base class gets the first chance to build the call; these types are built only
			// when it returns null, and an unknown type returns null.
			RemoteProcessCall rpc = super.getRequestContent(type);
			if (rpc == null)
			{
				switch (type)
				{
				case TYPE_SENDVERIFYCODE:
					rpc = new RemoteProcessCall();
					// Both verification calls go to REMOTE_VCIFSERVICE, while the inventory call
					// uses REMOTE_URL.
					rpc.REMOTE = new APIWEBSERVICE().REMOTE_VCIFSERVICE;
					rpc.Method = "SendVerifyCodeWithParam";

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("AuthKey", AuthKey);
					params.put("Classify", 2);
					params.put("Mobile", member.getMobile());
					// Sends the product's points as text, so product must already be set.
					params.put("MessageParam",String.valueOf( product.getPNTPoints()));
					rpc.Params = params;
					break;		
				case TYPE_VERIFYCODE:
					rpc = new RemoteProcessCall();
					rpc.REMOTE = new APIWEBSERVICE().REMOTE_VCIFSERVICE;
					rpc.Method = "VerifyCode";

					Map<String, Object> verifyParams = new HashMap<String, Object>();
					verifyParams.put("AuthKey",AuthKey);
					// Pairs the typed code with the ID from the last send; without a prior send
					// this is 0.
					verifyParams.put("VerifyID", VerifyID);
					verifyParams.put("Mobile",member.getMobile());
					verifyParams.put("Code", checkCode);
					rpc.Params = verifyParams;
					break;	
				case TYPE_GetInventoryStateByProductCode:
					rpc = new RemoteProcessCall();
					rpc.REMOTE = new APIWEBSERVICE().REMOTE_URL;
					rpc.Method = "GetInventoryStateByProductCode";

					Map<String, Object> inventoryParams = new HashMap<String, Object>();
					inventoryParams.put("AuthKey", AuthKey);
					// The code is read from the edit field when the request is built, not from the
					// one used for the lookup.
					inventoryParams.put("ProductCode", String.valueOf( ev_casecode.getText()));
					rpc.Params = inventoryParams;
					break;	
				
				}
			}
			return rpc;
		}
		
		 public boolean parseResponse(int callType, Object response)
		    {
		        // The progress dialog is removed for every reply, including ones the base class
		        // handles.
		        removeDialog(DIALOG_PROGRESS);//移除进度提示框
		        // Replies are handled here only when the base returns false; either way the method
		        // reports true.
		        if (!super.parseResponse(callType, response))
		        {
		        	 
		            // Each reply is taken as a SoapObject whose first property carries the result.
		            SoapObject result = (SoapObject)response ;
		            switch (callType)
		            {
		                case TYPE_SENDVERIFYCODE:	
		                	// A positive result is the verification ID, e.g. 5812 is stored as
		                	// VerifyID and a success toast is shown.
		                	int sendresult = Integer.parseInt(result.getProperty(0).toString());
		                    if (sendresult > 0)
		                    {
		                        VerifyID = sendresult;
		                        Timer timer = new Timer();
		                        timer.schedule(new TimerTask()
		                        {// 定时器
		                            public void run()
		                            {

		                            }
		                        }, 1000 * 60);
		                        showShortToast("短信已发送，请查收!");
		                    }
		                    else
		                    {
		                        // Three negative codes map to their error messages; 0 and any
		                        // other value show nothing.
		                        switch (sendresult)
		                        {
		                            case -1102:
		                                showError("错误", "短信模板内容为空 ");
		                                break;
		                            case -1101:
		                                showError("错误", "无验证码模板");
		                                break;
		                            case -1100:
		                                showError("错误", "验证码短信发送失败");
		                                break;
		                        }
		                    }
		                    break;

		                case TYPE_VERIFYCODE:
		                	int verifyResult = Integer.parseInt(result.getProperty(0).toString());
		                    // Only 0 goes on to doexchange; -1115 shows a verification failure and
		                    // any other value is ignored.
		                    switch (verifyResult)
		                    {
		                        case -1115:
		                            showError("错误", "验证码校验失败");
		                            break;
		                        case 0:
		                        	 doexchange();
		                        	 break;
		                    }
		                    break;
		                case TYPE_GetInventoryStateByProductCode:
		                    // The state text is shown unless it contains 产品码无效, in which case the
		                    // label keeps its previous text.
		                    if(result.getPropertyAsString(0).indexOf("产品码无效")<0){
		                    	tv_ProductState.setText(result.getProperty(0).toString());
		                    }
		                    break;
		             }
		        }
		        return true;
		    }
}
