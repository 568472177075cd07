/*
 * Shows one member record in a mode chosen by the integer "MMcode" extra. Mode 2001 builds an
 * empty form for a new member behind an SMS code check. Mode 2003 loads the member saved in shared
 * preferences, then its points. Any other value shows only the search layout. In mode 2001,
 * getChecksumBtn leads to sendRequest(TYPE_SENDVERIFYCODE), whose reply sets VerifyID; bt_Submit
 * then sends TYPE_VERIFYCODE, and a zero reply calls addMember, which posts the AES-encrypted JSON
 * through Manager. The steps share the DIALOG_PROGRESS dialog id and the "Member" preference key,
 * so each asynchronous step must close the dialog that the previous one opened.
 */
package emp.meichis.ylpmapp.UI;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylpmapp.widget.MC_DetailView;
import emp.meichis.ylrmapp.R;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Through BaseHttpActivity, sendRequest builds the call by calling back getRequestContent and
 * hands the reply to parseResponse, both with the same type.
 */
public class MB_MemberDetailActivity extends BaseHttpActivity implements View.OnTouchListener {
	
	private EditText et_Birthday;
	private Button bt_Submit,bt_Update;
	private EditText ev_Mobile;
	private EditText checksumET;
	private TableLayout tb_memberstate,tb_detail;
	private MC_DetailView mc_detail;
	/**
	 * The launching intent must carry extras, because getExtras() is used without a null check
	 * here and again in onBackPressed.
	 */
	private int MMcode;
	private SharePreferenceUtil util;
	private TextView tv_balancepoint,tv_sumpoint,tv_addpoints,tv_rgdate,tv_rgclient;
	private LinearLayout lay_search;
	private TableLayout tb_verify;
	private TextView config_hidden;
	private LinearLayout rightFunLL;
	private ToggleButton funBtn;
	TextView textView;
	/**
	 * Set from a positive send-code reply and sent back with the code; it stays 0 if no code was
	 * requested during this activity's life.
	 */
	private int VerifyID;
	/**
	 * Captured, trimmed, when bt_Submit is pressed, because getRequestContent reads it later when
	 * the verify call is built.
	 */
	private String checkCode;
	private final static int  TYPE_SENDVERIFYCODE   =   1;
	private final static int  TYPE_VERIFYCODE   =   2;
	
	/**
	 * Starts empty. In mode 2003 the preference copy replaces it, and each successful GetMember
	 * replaces it again. bt_Update copies edited fields into it, so its ID is the one UpdateMember
	 * receives.
	 */
	private Member member=new Member();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberdetail);
		MMcode = getIntent().getExtras().getInt("MMcode");
		MCApplication.getInstance().addActivity(this);
		util=new SharePreferenceUtil(this,"MCSPreferences");
		
		initView();
		
		switch (MMcode) {
		case 2001:
			mc_detail.setVisibility(View.VISIBLE);
			bt_Update.setVisibility(View.GONE);
			tb_memberstate.setVisibility(View.GONE);
			textView.setText("新增会员");
			tb_verify.setVisibility(View.VISIBLE);
			break;

		case 2003:
			// Both objects are read from preferences without null checks, so mode 2003 requires an
			// earlier screen to have saved "Member" and "UserInfo".
			member=(Member)util.GetObjectValue("Member");
			UserInfo user=(UserInfo)util.GetObjectValue("UserInfo");
			config_hidden.setText(member.getMobile());
			// When the member was registered by a different client than the logged-in user's, the
			// birthday, phone and address rows and the edit toggle are hidden, leaving the record
			// read-only.
			if(member.getRegistRetailer()!=(user.getClientID()))
			{
				findViewById(R.id.tr_birthday).setVisibility(View.GONE);
				findViewById(R.id.tr_TeleNum).setVisibility(View.GONE);
				findViewById(R.id.tr_Address).setVisibility(View.GONE);
				funBtn.setVisibility(View.GONE);
			}
			// GetMember replies asynchronously, so the visibility changes below run before its
			// result arrives.
			GetMember();
			bt_Submit.setVisibility(View.GONE);
			bt_Update.setVisibility(View.VISIBLE);
			tb_memberstate.setVisibility(View.VISIBLE);
			rightFunLL.setVisibility(View.VISIBLE);
			// The form starts disabled and bt_Update ends hidden; checking funBtn enables the
			// table and reveals bt_Update.
			mc_detail.SetEnable(tb_detail, false);
			bt_Update.setVisibility(View.GONE);
		    break;
		// Case 0 falls through to default, so every code other than 2001 and 2003 shows only the
		// search layout.
		case 0:
		default:
			lay_search.setVisibility(View.VISIBLE);
			bt_Submit.setVisibility(View.GONE);
			bt_Update.setVisibility(View.GONE);
			break;
			
		}
		
		bt_Submit.setOnClickListener(clicklistener);
		bt_Update.setOnClickListener(clicklistener);
	}
	private void initView() {
		et_Birthday = (EditText) findViewById(R.id.Member_Birthday);
		et_Birthday.setOnTouchListener(this);
		bt_Submit=(Button)findViewById(R.id.bt_Submit);
		bt_Update=(Button)findViewById(R.id.bt_Update);
		
		tv_balancepoint=(TextView)findViewById(R.id.tv_balancepoint);
		tv_sumpoint=(TextView)findViewById(R.id.tv_sumpoint);
		tv_addpoints=(TextView)findViewById(R.id.tv_addpoints);
		tv_rgdate=(TextView)findViewById(R.id.tv_rgdate);
		tv_rgclient=(TextView)findViewById(R.id.tv_rgclient);
		
		ev_Mobile=(EditText)findViewById(R.id.Member_Mobile);
		mc_detail=(MC_DetailView)findViewById(R.id.mc_detail);
		checksumET=(EditText)findViewById(R.id.checksumET);
		tb_memberstate=(TableLayout)findViewById(R.id.tb_memberstate);
		tb_detail=(TableLayout)findViewById(R.id.tb_detail);
		tb_verify=(TableLayout)findViewById(R.id.tb_verify);
		config_hidden=(TextView)findViewById(R.id.config_hidden);
		rightFunLL=(LinearLayout)findViewById(R.id.rightFunLL);
		textView = (TextView) findViewById(R.id.txtTitle);
		textView.setText("会员资料");
		funBtn = (ToggleButton) findViewById(R.id.funBtn);
		funBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				funBtn.setChecked(isChecked);
				mc_detail.SetEnable(tb_detail, isChecked);
				bt_Update.setVisibility(isChecked?View.VISIBLE:View.GONE);
			}
		});
		findViewById(R.id.navBack).setOnClickListener(clicklistener);
		findViewById(R.id.getChecksumBtn).setOnClickListener(clicklistener);
	}
	
	private View.OnClickListener clicklistener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The cast requires every view registered with this listener, navBack included, to be
			// a Button.
			Button btn=(Button)v;
			switch (btn.getId()) {
			case R.id.getChecksumBtn:
				//发送验证码
				if(TextUtils.isEmpty(ev_Mobile.getText().toString())){
					showShortToast("请先输入手机号码!");
					return;
				}
				showProgress(null, getString(R.string.loading_data),null, null, true);
				// The base class calls getRequestContent with this type to build the
				// SendVerifyCode call.
				sendRequest(MB_MemberDetailActivity.this,TYPE_SENDVERIFYCODE,0);
				break;
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.bt_Submit:
				//验证验证码 
				checkCode = checksumET.getText().toString().trim();
				if(TextUtils.isEmpty(checkCode)){
					showShortToast("请先输入验证码!");
					return;
				}
				showProgress(null, getString(R.string.loading_data),null, null, true);
				sendRequest(MB_MemberDetailActivity.this,TYPE_VERIFYCODE,0);
				break;
			case R.id.bt_Update:
				// 创建对话框
				new AlertDialog.Builder(MB_MemberDetailActivity.this).setIcon(R.drawable.question)
						.setTitle("是否确定提交").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads the form fields whose ids carry the "Member_" prefix into
								// a new Member, which has no ID until the next line copies it.
								final Member newmember = mc_detail.GetData(Member.class, "Member_");				
								
								newmember.setID(member.getID());
								// A blank telephone number is replaced by the mobile number before
								// validation and sending.
								if("".equals(newmember.getTeleNum()))
								{
									newmember.setTeleNum(newmember.getMobile());
								}
								if (VerifyMember(newmember)) {
									
									// Only these five fields are copied, so fields the form does
									// not edit keep the values loaded by GetMember.
									member.setName(newmember.getName());
									member.setMobile(newmember.getMobile());
									member.setBirthday(newmember.getBirthday());
									member.setTeleNum(newmember.getTeleNum());
									member.setAddress(newmember.getAddress());
									Gson gson = new Gson();
									// The member is sent as JSON encrypted by AESProvider, the
									// same way as in addMember.
									String jsonmember = new AESProvider().encrypt(gson.toJson(member));
									final ProgressDialog progressDialog = ProgressDialog.show(MB_MemberDetailActivity.this, "请稍候片刻...", "数据提交中...", true);
									progressDialog.setCancelable(true);
									Manager.getInstatince().UpdateMember(AuthKey,jsonmember, new UICallback() {
										
										@Override
										public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
											progressDialog.dismiss();
											if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
												new AlertDialog.Builder(MB_MemberDetailActivity.this)
										        .setMessage("提交成功")
										        .setNeutralButton("确定",new android.content.DialogInterface.OnClickListener(){

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														return;
													}})
										        .show();
											} else {
												// On failure, a null obj shows the fetch-failed
												// message and "-1" shows the submit-failed message.
												// Any other numeric code shows nothing, and a
												// non-numeric obj makes Integer.valueOf throw.
												if(obj == null)
													Tools.ShowmessageDialog(MB_MemberDetailActivity.this, "数据获取失败!");
												else if (Integer.valueOf(obj.toString()) == -1) 
													Tools.ShowmessageDialog(MB_MemberDetailActivity.this, "提交失败!");												
											}
										}

										@Override
										public void onDownloadSize(int size) {
										}
										
									});							
									
								}
							}
						}).setNegativeButton("取消", null).show();
				
				
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		// The base class handles its own types first; when it returns a call, that call is used
		// and the switch below is never reached.
		RemoteProcessCall content = super.getRequestContent(type);
		if( null != content )
			return content;
		switch(type){
		//发送验证码
		case TYPE_SENDVERIFYCODE:
			RemoteProcessCall sendCodeCall = new RemoteProcessCall();
			sendCodeCall.REMOTE = new APIWEBSERVICE().REMOTE_VCIFSERVICE;
			sendCodeCall.Method = "SendVerifyCode";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("AuthKey", AuthKey);
			// A fixed classify value is sent with every send-code request.
			params.put("Classify", 101);
			params.put("Mobile", ev_Mobile.getText().toString());
			sendCodeCall.Params = params;
			return sendCodeCall;
		case TYPE_VERIFYCODE:
			RemoteProcessCall verifyCall = new RemoteProcessCall();
			verifyCall.REMOTE = new APIWEBSERVICE().REMOTE_VCIFSERVICE;
			verifyCall.Method = "VerifyCode";
			Map<String, Object> verifyParams = new HashMap<String, Object>();
			verifyParams.put("AuthKey", AuthKey);
			// Pairs the typed code with the id returned by the earlier SendVerifyCode reply.
			verifyParams.put("VerifyID", VerifyID);
			verifyParams.put("Mobile", ev_Mobile.getText().toString());
			verifyParams.put("Code", checkCode);
			verifyCall.Params = verifyParams;
			return verifyCall;
		}
		// Types outside these two give null.
		return null;
	}
	@Override
	public boolean parseResponse(int type, Object response) {
		
		// Closes the progress dialog before anything else, so the progress indicator also closes for
		// responses the base class consumes; GetMember closes the same id.
		removeDialog(DIALOG_PROGRESS);
		if(super.parseResponse(type, response))
			return true;
		// The reply is expected to be a SoapObject whose first property is the integer result
		// code.
		SoapObject soapObject = (SoapObject)response;
		int result = -1;
		switch(type){
		case TYPE_SENDVERIFYCODE:
			result =Integer.parseInt(soapObject.getProperty(0).toString());
			// A positive result is the verify id. Zero and negative results are error codes, and
			// only the three listed below show a message; any other code shows nothing.
			if(result>0){
				//成功
				VerifyID = result;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
					}
				}, 60*1000);
				showShortToast("短信已发送，请查收!");
			}else
				switch(result){
				case -1100:
					showError("错误", "验证码短信发送失败");
					break;
				case -1101:
					showError("错误", "无验证码模板");
					break;
				case -1102:
					showError("错误", "短信模板内容为空 ");
					break;
				}
			break;
		case TYPE_VERIFYCODE:
			result =Integer.parseInt(soapObject.getProperty(0).toString());
			switch(result){
			// Zero means the code matched. The progress dialog closed at the top of this method is
			// reopened, and addMember closes it when it finishes or fails validation.
			case 0:
				//成功，添加
				showProgress(null, getString(R.string.loading_data),null, null, true);
				addMember();
				break;
			case -1040:
				showError("错误", "验证码校验失败");
				break;
			default:
				showError("错误", "验证码校验失败");
				break;
			}
			
			break;
		}
		
		// Returns true for every type, unknown ones included, so the reply counts as handled.
		return true;
	}
	

	 
	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		// The picker opens on today's date; java.sql.Date extends java.util.Date, so
		// Calendar.setTime accepts it.
		Calendar cd = Calendar.getInstance();
		Date date = new Date(System.currentTimeMillis());
		cd.setTime(date);
		// Only ACTION_DOWN opens the picker, and returning true consumes every touch, so the
		// birthday field takes input only from the picker.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Builds year-month-day with a zero-padded month and day. monthOfYear is
					// 0-based, so monthOfYear 2 and dayOfMonth 5 produce "-03-05" after the year.
					et_Birthday.setText(new StringBuilder()
							.append(year)
							.append("-")
							.append(String.valueOf(monthOfYear + 1).length() == 1 ? "0"
									+ String.valueOf(monthOfYear + 1)
									: String.valueOf(monthOfYear + 1))
							.append("-")
							.append(String.valueOf(dayOfMonth).length() == 1 ? "0"
									+ String.valueOf(dayOfMonth)
									: String.valueOf(dayOfMonth)));
				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH)).show();
			break;

		}
		return true;
	}

	private void addMember() {
		// This local Member shadows the field, so adding a member leaves the field unchanged.
		Member member = mc_detail.GetData(Member.class, "Member_");
		if (VerifyMember(member)) {
			// The last-active date is set to the birthday before the record is serialized.
			member.setLastActiveDate(member.getBirthday());
			Gson gson = new Gson();
			String jsonmember = new AESProvider().encrypt(gson.toJson(member));
			Manager.getInstatince().AddMember(AuthKey,jsonmember, new UICallback() {
				
				@Override
				public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
					// Closes the progress dialog that parseResponse reopened before calling
					// addMember.
					removeDialog(DIALOG_PROGRESS);
					if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
						// Saved under the same "Member" key that mode 2003 reads back in onCreate.
						// The server registers the member at the user's client, so mode 2003 lets
						// the user edit it.
						member.setRegistRetailer(user.getClientID());
						util.setObjectValue("Member", member);
						// After saving, MB_MemberTabActivity is started without finishing this
						// activity.
						Intent intent = new Intent(MB_MemberDetailActivity.this, MB_MemberTabActivity.class);
						startActivity(intent); 
						Toast.makeText(MB_MemberDetailActivity.this,"提交成功！", Toast.LENGTH_SHORT).show();
					}
					else {
						// Only a failure carrying -1 shows the already-registered message; other
						// failures show nothing.
						if(obj != null && Integer.valueOf(obj.toString())==-1)
						{
							Tools.ShowmessageDialog(MB_MemberDetailActivity.this, "提交失败，该会手机或座机号码已注册。");
						}
					}
					// Runs after both success and failure; toggleSoftInput flips the keyboard's
					// current state rather than only hiding it.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm. toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

				@Override
				public void onDownloadSize(int size) {
				}
			});
		} else
			removeDialog(DIALOG_PROGRESS);
	}
	private Boolean  VerifyMember(Member member) {
		Boolean flag=true;
		// The three getters must return non-null strings; only an exactly empty value fails, so a
		// value of only spaces passes.
		if (member.getBirthday().equals("") || member.getMobile().equals("")|| member.getName().equals("")) {
			flag=false;
			Tools.ShowmessageDialog(MB_MemberDetailActivity.this, "请注意填写必填项！");
		}
		return flag;
	}
	private void GetMember() {
		showProgress(null, getString(R.string.loading_data),null, null, true);

		// Looks up the member by the mobile number held in config_hidden, which onCreate and
		// onRestart fill from the saved member.
		Manager.getInstatince().FindMemberByTeleNum(AuthKey,config_hidden.getText().toString(),
				new UICallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
							// The reply object must be a Member; it replaces the field and is
							// saved back to preferences below.
							member = (Member) obj;
							mc_detail.SetData(obj, "Member_");
							mc_detail.setVisibility(View.VISIBLE);
							bt_Submit.setVisibility(View.GONE);
							tb_memberstate.setVisibility(View.VISIBLE);
							tv_rgclient.setText(member.getRegistRetailerName());
							util.setObjectValue("Member", member);
							//显示积分信息
							Manager.getInstatince().GetPointsInfo(AuthKey, member.getID(), new UICallback() {
								
								@Override
								public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
									if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
										DATASTRUCTURES.MemberPointsInfo pointsinfo=(DATASTRUCTURES.MemberPointsInfo) obj;
										tv_balancepoint.setText(String.valueOf(pointsinfo.BalancePoints));
										tv_sumpoint.setText(String.valueOf(pointsinfo.TotalAddUpPoints));
										tv_addpoints.setText(String.valueOf(pointsinfo.ThisMonthPoints));
										// Takes the first ten characters as the date part, so
										// LastAddUpDate must be at least ten characters long. When
										// it equals the placeholder date in this check, tv_rgdate
										// keeps its previous text.
										if(!(pointsinfo.LastAddUpDate.substring(0, 10).equals("1900-01-01")))
										   tv_rgdate.setText(String.valueOf(pointsinfo.LastAddUpDate.substring(0, 10)));
									}
									try{
										 // Runs on both success and failure of the points call;
										 // any exception from removing the dialog is ignored.
										 removeDialog(DIALOG_PROGRESS);
									}catch(Exception e){}
								}

								@Override
								public void onDownloadSize(int size) {
								}
							});
							
						} else {
							removeDialog(DIALOG_PROGRESS);
							Toast.makeText(MB_MemberDetailActivity.this,"未查询到符合条件的会员", Toast.LENGTH_SHORT).show();
						}
						config_hidden.requestFocus();
					};

					@Override
					public void onDownloadSize(int size) {
					}

				});
	}	
	@Override
	protected void onRestart() {
		super.onRestart();
		// In the member mode, returning to the screen reloads the member by its saved mobile so the
		// shown details and points are current; no other mode has loaded a member.
		if(MMcode==2003)
		{
			config_hidden.setText(member.getMobile());
			GetMember();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)  
        {
            // The back key is routed through onBackPressed so the IsMain handling runs.
            onBackPressed();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
	}

	 @Override
	 public void onBackPressed() {
		// When launched with IsMain true, opens MainTabActivity with Mcode 0 before finishing;
		// otherwise it only finishes.
		if (getIntent().getExtras().getBoolean("IsMain", false)) {
			Bundle bundle = new Bundle();
			bundle.putInt("Mcode", 0);
			openActivity(MainTabActivity.class, bundle);
		}
		finish();
	 }
}
