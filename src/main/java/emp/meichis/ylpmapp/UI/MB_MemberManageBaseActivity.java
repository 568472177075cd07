/*
 * Member-management home screen. It shows the retailer's member counts and routes each button to
 * the member list, passing SelectType 1 to 4, or to MainTabActivity, passing an Mcode value.
 * onCreate builds the views and requests the counts once. onStart shows the login area whenever
 * AuthKey is empty. The back key and the back arrow both reopen MainTabActivity with Mcode 0 and
 * finish this screen.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.DicDataItem;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class MB_MemberManageBaseActivity extends BaseActivity{
	
	private LinearLayout rightFunLL;
	private Button funBtn;
	
	private TextView tv_mbCount;
	private TextView tv_AddCount;
	private TextView tv_TotalCounts;					//会员总数
	private TextView tv_ActiveMemberCounts;				//活跃会员
	private TextView tv_ActiveMemberThisMonth;			//本月活跃会员数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_membermanage);
		//初始化界面
		initView();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the login area follows the current AuthKey after returning from
		// the login screen.
		if(TextUtils.isEmpty(AuthKey))
		{
			rightFunLL.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		}
		else
		{
			rightFunLL.setVisibility(View.GONE);
		}
	}
	
	
	private void initView()
	{
		rightFunLL = (LinearLayout)findViewById(R.id.rightFunLL);
		((TextView)findViewById(R.id.txtTitle)).setText("会员管理");
		funBtn = (Button)findViewById(R.id.funBtn);
		// The activity itself receives the clicks, and onClick dispatches them by view ID.
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		
		Button bt_mymb = (Button)findViewById(R.id.bt_mymb);
		Button bt_search = (Button)findViewById(R.id.bt_search);
		Button bt_add = (Button)findViewById(R.id.bt_add);
		
		findViewById(R.id.bt_addpoint).setOnClickListener(this);
		findViewById(R.id.bt_Exchangedetail).setOnClickListener(this);
		findViewById(R.id.bt_sellout).setOnClickListener(this);
		
		bt_mymb.setOnClickListener(this);
		bt_search.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		
		tv_mbCount = (TextView) findViewById(R.id.tv_mbCount);
		tv_AddCount = (TextView) findViewById(R.id.tv_AddCount);
		tv_ActiveMemberThisMonth = (TextView) findViewById(R.id.tv_ActiveMemberThisMonth);
		tv_ActiveMemberCounts = (TextView) findViewById(R.id.tv_ActiveMemberCounts);
		tv_TotalCounts = (TextView) findViewById(R.id.tv_TotalCounts);
		
		// The counts are requested from initView, so they load once per creation and are not
		// refreshed in onStart.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		UserInfo user = (UserInfo)util.GetObjectValue("UserInfo");
		Manager.getInstatince().GetMemberCountsByRetailer(AuthKey,user.getClientID(), new UICallback() {
			public void onDownloadSize(int size) {
			}
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) 
			{
				// Closed before the result is checked, so the dialog goes away on failure too.
				removeDialog(DIALOG_PROGRESS);
				if(errcode == DONERESULT.ERRORCODE.SUCCESS && obj != null){
					ArrayList<DicDataItem> _list = (ArrayList<DicDataItem>) obj;
					// Each item is matched by name to one TextView. Unknown names are ignored, and
					// if a name repeats, the last value wins.
					for(DicDataItem dicDataItem : _list)
					{
						if(dicDataItem.getName().equals("RegistMemberCounts")){
							tv_mbCount.setText(dicDataItem.getValue());
						}
						if(dicDataItem.getName().equals("TotalCounts")){
							tv_TotalCounts.setText(dicDataItem.getValue());
						}
						if(dicDataItem.getName().equals("ActiveMemberCounts")){
							tv_ActiveMemberCounts.setText(dicDataItem.getValue());
						}
						if(dicDataItem.getName().equals("ActiveMemberThisMonth")){
							tv_ActiveMemberThisMonth.setText(dicDataItem.getValue());
						}
						if(dicDataItem.getName().equals("NewMemberCountsThisMonth")){
							tv_AddCount.setText(dicDataItem.getValue());
						}
					} 
				}
				
			}
		});
		
	}
		
	@Override
	public void onClick(View v) {
		// A fresh bundle is built per click, so only the key set for that button is sent.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.navBack:
			bundle.putInt("Mcode",0);
			openActivity(MainTabActivity.class,bundle);
			finish();
			break;
		// SelectType values map to the list screen's queries: 4 is all members, 1 is registered
		// with no purchase, 2 is active within three months, and 3 is returning new customers.
		case R.id.bt_mymb:
			bundle.putInt("SelectType",4);
			//查看会员列表
			openActivity(MB_MemberListBaseActivity.class,bundle);
			break;
		case R.id.bt_search:
			//查找会员
			bundle.putInt("Mcode",5);
			openActivity(MainTabActivity.class, bundle);
			break;
		case R.id.bt_add:
			bundle.putInt("SelectType",1);
			//查看注册新客
			openActivity(MB_MemberListBaseActivity.class,bundle);
			break;
		case R.id.bt_addpoint:
			bundle.putInt("SelectType",2);
			openActivity(MB_MemberListBaseActivity.class,bundle);
			break;
		case R.id.bt_Exchangedetail:
			bundle.putInt("SelectType",3);
			openActivity(MB_MemberListBaseActivity.class,bundle);
			break;
		case R.id.bt_sellout:
			bundle.putInt("Mcode",8);
			openActivity(MainTabActivity.class,bundle);
			break;
		case R.id.funBtn:
			// Opened without a bundle.
			openActivity(LoginBaseActivity.class);
			break;
		default:
			break;
		}
	}

	/*
	 * 返回键事件响应,回到主界面并关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back are not forwarded to super and are reported as unhandled.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putInt("Mcode",0);
			openActivity(MainTabActivity.class,bundle);
			finish();
			flag = true;
		}
		return flag;
	}


}
