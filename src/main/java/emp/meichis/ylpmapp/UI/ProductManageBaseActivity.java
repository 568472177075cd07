/*
 * Store-management menu screen that turns each button tap into a launch of another activity. Most
 * launches use a bare Intent, and a few add extras. Both the hardware back key and the nav-back
 * button go to MainTabActivity with Mcode 0 and finish this screen rather than return to whatever
 * opened it. Each time the screen becomes visible, onStart checks AuthKey: when it is empty the
 * login bar is shown along with a toast, and otherwise the bar is hidden. initView must have run
 * in onCreate before that check, because onStart reads rightFunLL.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylrmapp.R;

public class ProductManageBaseActivity extends BaseActivity {
	/**
	 * Container of the login button; it is shown only while AuthKey is empty, as decided in
	 * onStart.
	 */
	private LinearLayout rightFunLL;
	private Button funBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productmanage);

		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; every other key makes this method return false.
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按返回键跳转到首页
			Intent intent = new Intent();
			intent.setClass(ProductManageBaseActivity.this,
					MainTabActivity.class);
			intent.putExtra("Mcode", 0);
			startActivity(intent);
			finish();
			return true;
		}
		return isReturn;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// This runs on every onStart, not only the first, so coming back from the login screen
		// checks AuthKey again.
		if (TextUtils.isEmpty(AuthKey)) {
			rightFunLL.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			rightFunLL.setVisibility(View.GONE);
		}
	}

	private void initView() {
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);

		((TextView) findViewById(R.id.txtTitle)).setText("门店管理");
		funBtn = (Button) findViewById(R.id.funBtn);
		// The activity itself is the listener for every button here, and onClick tells them apart
		// by view id.
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		// 入库
		findViewById(R.id.bt_inventscanin).setOnClickListener(this);
		// 入库查询
		findViewById(R.id.bt_searchinventin).setOnClickListener(this);
		findViewById(R.id.bt_sellout).setOnClickListener(this);
		findViewById(R.id.bt_invent).setOnClickListener(this);

		// 查询产品
		findViewById(R.id.btn_searchpdt).setOnClickListener(this);
		// 产品列表
		findViewById(R.id.btn_pdtlist).setOnClickListener(this);
		findViewById(R.id.btn_scanin).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This mirrors the back-key handling in onKeyDown, so both ways out land on
		// MainTabActivity with the same extra.
		case R.id.navBack:
			// 返回
			Intent intent = new Intent();
			intent.setClass(ProductManageBaseActivity.this,
					MainTabActivity.class);
			intent.putExtra("Mcode", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_sellout:
			Intent i_searchsellout = new Intent(this,
					CM_SellOutListActivity.class);
			startActivity(i_searchsellout);
			break;
		case R.id.funBtn:
			// The login screen opens without finishing this one, so onStart runs again when the
			// user returns.
			Intent loginIntent = new Intent(this, LoginBaseActivity.class);
			startActivity(loginIntent);
			break;

		case R.id.bt_inventscanin:

			Intent i_putin = new Intent(ProductManageBaseActivity.this,
					Inevntory_NeedSignInActivity.class);
			startActivity(i_putin);

			break;
		case R.id.bt_searchinventin:

			Intent i_searchputin = new Intent(ProductManageBaseActivity.this,
					Inventory_PutInListBaseActivity.class);
			i_searchputin.putExtra("State", 2);
			startActivity(i_searchputin);

			break;
		case R.id.bt_invent:

			Intent i_searchInventory = new Intent(
					ProductManageBaseActivity.this,
					Inventory_SearchBaseActivity.class);
			startActivity(i_searchInventory);

			break;
		case R.id.btn_searchpdt:
			Intent it_CaseProduct = new Intent(ProductManageBaseActivity.this,
					CaseProductInfoBaseActivity.class);
			startActivity(it_CaseProduct);

			break;

		case R.id.btn_pdtlist:
			Intent i_cmdetail = new Intent(ProductManageBaseActivity.this,
					CM_ClientDetailBaseActivity.class);
			startActivity(i_cmdetail);
			break;

		// Unlike the other cases, this one goes through the inherited openActivity helper with a
		// Bundle instead of building an Intent here.
		case R.id.btn_scanin:
			Bundle bundle = new Bundle();
			bundle.putInt("index", 21);
			openActivity(MainTabActivity.class, bundle);
			break;
		}

	}
}
