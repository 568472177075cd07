/*
 * Shows the retailer's members in a list, loading one of four server-side member queries picked by
 * the "SelectType" extra. onCreate clears the shared "Member" entry, reads "UserInfo" from util,
 * shows a progress dialog and calls sendRequest. The base class then takes the call built by
 * getRequestContent and passes the reply to parseResponse, which decrypts it into Member objects
 * and binds them to the adapter. Tapping a row stores that member under "Member" and opens the
 * member tab screen, and onResume reads the same entry back to refresh that row's points.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.business.MemberViewAdapter;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/*! 会员列表界面
 *
 * 查找会员
 */
 public class MB_MemberListBaseActivity extends BaseHttpActivity{
	/**
	 * Request type codes that travel through sendRequest into getRequestContent and parseResponse;
	 * values 1 to 4 line up with the SelectType cases handled in onCreate.
	 */
	private static final int TYPE_GETREGISTERMEMBERNOBUYBYRETAILERJSON = 1;	//注册未购买客户
	private static final int TYPE_GETACTIVEMEMBERBYRETAILERJSON = 2;			//3个月内活跃客户
	private static final int TYPE_GETFIRSTMEMBERSECONDBUYBYRETAILERJSON = 3;	//新客回头
	private static final int TYPE_FINDMEMBERBYREGISTRETAILERJSON = 4;			//查找所有
	
	private ListView lv;
	
	private LinearLayout rightFunLL;
	private TextView intefralExchangeCount;
	private Button funBtn;

	private UserInfo user;
	/**
	 * Replaced wholesale by each parsed response; GetMember instead clears it and refills it with
	 * one entry.
	 */
	private ArrayList<Member> listMember = new ArrayList<Member>();
	
	/**
	 * Stays null until parseResponse or GetMember builds it from listMember.
	 */
	private MemberViewAdapter adapter = null;


@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberlist);
		//绑定界面控件
		initView();
		
		//清空当前选中的会员
		util.setObjectValue("Member", null);
		//获取该零售商信息
		user = (UserInfo)util.GetObjectValue("UserInfo");
		
		// The dialog is opened before branching, so every path must close it: the request paths
		// close it in parseResponse, and the other paths close it directly.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		
		// Accounts with type below 2 send no request, and the list stays empty.
		if (user.getAccountType() >= 2)
		{
			// The intent must carry extras. A missing SelectType falls back to 4 (all members),
			// and that case leaves the header text unchanged.
			int selecttype = getIntent().getExtras().getInt("SelectType", 4);
			switch (selecttype) 
			{
				case 1:
					sendRequest(this, TYPE_GETREGISTERMEMBERNOBUYBYRETAILERJSON, 0);
					intefralExchangeCount.setText("注册新客");
					break;
				case 2:
					sendRequest(this, TYPE_GETACTIVEMEMBERBYRETAILERJSON, 0);
					intefralExchangeCount.setText("3个月内活跃客户");
					break;
				case 3:
					sendRequest(this, TYPE_GETFIRSTMEMBERSECONDBUYBYRETAILERJSON, 0);
					intefralExchangeCount.setText("新客回头");
					break;
				case 4:
					sendRequest(this, TYPE_FINDMEMBERBYREGISTRETAILERJSON, 0);
					break;
				default:
					removeDialog(DIALOG_PROGRESS);
					break;
			}
		} else
			removeDialog(DIALOG_PROGRESS);
	}	

	/*! 实例化界面控件，并设置监听
	 */
	private void initView()
	{
		lv = (ListView)findViewById(R.id.lv_member);
		lv.setOnItemClickListener(itemclicklistener);
		
		//绑定列表类型文本控件
		intefralExchangeCount = (TextView) findViewById(R.id.intefralExchangeCount);
		
		//绑定右侧功能区
		rightFunLL =(LinearLayout)findViewById(R.id.rightFunLL);
		
		//绑定标题
		((TextView)findViewById(R.id.txtTitle)).setText("查找会员");
		
		//绑定右侧按钮
		funBtn = (Button)findViewById(R.id.funBtn);
		funBtn.setOnClickListener(clicklistener);
		funBtn.setText("查找");
		
		//绑定后退按钮
		findViewById(R.id.navBack).setOnClickListener(clicklistener);
		rightFunLL.setVisibility(View.VISIBLE);
		} 
	//实现数据请求接口
	@Override
	public RemoteProcessCall getRequestContent(int type)
	{
		// The base class gets the first chance to supply the call; one is built here only when it
		// returns null.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (remoteProcessCall == null)
		{
			RemoteProcessCall request = new RemoteProcessCall();
			APIWEBSERVICE service = new APIWEBSERVICE();
			request.REMOTE = service.REMOTE_URL;	//设置url
			Map<String, Object> params = new HashMap<String, Object>();
			switch (type) 
			{
				case TYPE_GETREGISTERMEMBERNOBUYBYRETAILERJSON:
					request.Method = "GetRegisterMemberNoBuyByRetailerJson";
					break;
				case TYPE_GETACTIVEMEMBERBYRETAILERJSON:
					request.Method = "GetActiveMemberByRetailerJson";
					break;
				case TYPE_GETFIRSTMEMBERSECONDBUYBYRETAILERJSON:
					request.Method = "GetFirstMemberSecondBuyByRetailerJson";
					break;
				case TYPE_FINDMEMBERBYREGISTRETAILERJSON:
					request.Method = "FindMemberByRegistRetailerJson";
					break;
				// An unknown type leaves Method unset but still fills in the parameters below.
				default:
					break;
			}
			// All four queries take the same two parameters, the session key and the retailer's
			// client ID.
			params.put("AuthKey", AuthKey);
			params.put("Retailer", user.getClientID());
			request.Params = params;
			remoteProcessCall = request;
		}
		return remoteProcessCall;
	}
		 
	//实现数据回传接口,为会员列表赋值
	@Override
	public boolean parseResponse(int type, Object response) {
		// Removed first so the dialog closes whether or not the base class consumes the reply.
		removeDialog(DIALOG_PROGRESS);	//移除进度条
		// False means the base class did not handle the reply. In that case it is read as a
		// SoapObject whose first property is AES-encrypted JSON for an array of Member.
		boolean result = super.parseResponse(type, response);
		if (result == false) {
			SoapObject soapObject = (SoapObject) response;
			Gson gson = new Gson();
			Type mType = new TypeToken<ArrayList<Member>>() {}.getType();// 在这里做类型转换操作
			AESProvider aes = new AESProvider();
			String json = aes.decrypt(soapObject.getProperty(0).toString());
			listMember = gson.fromJson(json, mType);// 导入数据
			adapter = new MemberViewAdapter(this, listMember);
			lv.setAdapter(adapter);
		} 
		// Returns true on both branches.
		return true;
	}

	/* 按手机号码 获取 会员信息
	 * 调用接口Manager.FindMemberByTeleNum
	 */
	private void GetMember()
	{
		showProgress(null, getString(R.string.loading_data), null, null, true);
		Manager.getInstatince().FindMemberByTeleNum(AuthKey, "", new UICallback() {
			@Override
			public void onDownloadSize(int size)
			{
			}
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) 
			{
				if(errcode == DONERESULT.ERRORCODE.SUCCESS){
					Member member = (Member)obj;
					listMember.clear();
					listMember.add(member);
					adapter = new MemberViewAdapter(MB_MemberListBaseActivity.this, listMember);
					lv.setAdapter(adapter);
				}else{
					Toast.makeText(MB_MemberListBaseActivity.this, "未查询到符合条件的会员", Toast.LENGTH_SHORT).show();
				}
				removeDialog(DIALOG_PROGRESS);
			}
		});
	}
	/* 条目点击事件监听
	 */
	private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			//将选中会员信息传到会员界面
			Member _member = adapter.getItem(position);
			if (_member != null) 
			{
				util.setObjectValue("Member", _member);
				Intent is = new Intent(MB_MemberListBaseActivity.this, MB_MemberTabActivity.class);
				startActivity(is);
			}
		}
	};


	/*! 按钮点击事件监听
	 *	按右侧按钮，进入主界面进行会员的查找
	 *	按“返回”按钮，退到当前界面之前的界面
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast requires every view registered with this listener to be a Button; navBack
			// is registered here as well as funBtn.
			Button btn = (Button) v;
			
			switch (btn.getId()) 
			{
			case R.id.navBack:
				onBackPressed();
				
				break;
			case R.id.funBtn:
				Intent findIntent = new Intent(MB_MemberListBaseActivity.this,MainTabActivity.class);
				// This is the same Mcode value the member-management screen sends for its search
				// button.
				findIntent.putExtra("Mcode",5);
				MB_MemberListBaseActivity.this.startActivity(findIntent);
				break;
			default:
				break;
			}
		}

	};
	
	/*! 从会员界面返回时，若该会员的积分已更改，则更新列表中对应的条目
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Example: a row showing 100 points whose stored member now has 120 is rewritten through
		// adapter.modify. Equal points leave the row untouched.
		Member member = (Member) util.GetObjectValue("Member");
		//根据id匹配listview中的会员条目
		if(member!=null){
			// Contain gives a row index, or a negative value when the ID is absent; the next check
			// confirms the ID at that index.
			int position = adapter.Contain(member.getID());
			if(position>=0){
				if(adapter.getItem(position).getID() == member.getID()){
					//判断积分数据是否改变
					if(adapter.getItem(position).getMemberPoints() != member.getMemberPoints()){
						adapter.modify(position, member);
					}
				}
			}
		}
	}
 
}
