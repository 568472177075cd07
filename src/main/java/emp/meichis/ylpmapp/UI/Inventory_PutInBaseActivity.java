/*
 * Collects product codes for one delivery, typed or scanned, submits the ones not yet sent in a
 * single batch sign-in call, and shows a result for each code. The click listener builds Codes
 * from unsubmitted entries and sends the request. getRequestContent serializes Codes to JSON, and
 * parseResponse reads the same Codes to mark entries as submitted, so Codes must stay unchanged
 * between sending and the response. listproduct backs both the code view and the result view, and
 * each entry carries its own submitted flag and result text.
 */
package emp.meichis.ylpmapp.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.adapter.PutInCodesViewAdapter;
import emp.meichis.ylpmapp.adapter.PutInResultViewAdapter;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.client.CaptureActivity;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.PutINCode;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylpmapp.widget.ListViewUtility;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Inventory_PutInBaseActivity extends BaseHttpActivity {

	private Button bt_addproduct;
	private Button bt_submitproduct;
	private Button bt_submitinventory;
	private Button bt_canceputin;
	private EditText ev_productcode;
	private ListView listproducts;
	/**
	 * Entries keep their IsSubmit flag and Result across submissions, so a later submit sends only
	 * the codes added since the last reply.
	 */
	private ArrayList<PutINCode> listproduct = new ArrayList<PutINCode>();
	private PutInCodesViewAdapter codeadapter;
	private PutInResultViewAdapter resultadapter;
	private ListView listpointresults;
	private Button bt_scancode;
	private LinearLayout ll_PointProducts;
	private LinearLayout ll_PointResult;
	private LinearLayout ll_action;
	private int PutInID;
	private Button funBtn;
	/**
	 * Used both as the request code for the scanner and as the result code expected back in
	 * onActivityResult.
	 */
	private int SCAN_RESULT = 5000;
	Gson gson = new Gson();
	/**
	 * Gson needs this type token to read the reply's JSON array into an ArrayList of strings.
	 */
	Type typeToken = new TypeToken<ArrayList<String>>() {
	}.getType();
	private int DeliveryID;
	private ArrayList<String> Codes;
	private static final int TYPE_PutIn_BatPutInByCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_signin);
		// DeliveryID defaults to 0 when the launching intent does not supply it; the same value is
		// sent in every batch call.
		DeliveryID = getIntent().getIntExtra("DeliveryID", 0);
		bt_addproduct = (Button) findViewById(R.id.bt_AddCode);
		bt_submitproduct = (Button) findViewById(R.id.bt_submitproduct);
		bt_submitinventory = (Button) findViewById(R.id.bt_submitinventory);
		bt_canceputin = (Button) findViewById(R.id.bt_canceputin);
		ev_productcode = (EditText) findViewById(R.id.ev_productcode);
		listproducts = (ListView) findViewById(R.id.listproducts);
		listpointresults = (ListView) findViewById(R.id.listpointresults);
		bt_scancode = (Button) findViewById(R.id.bt_scancode);
		ll_PointProducts = (LinearLayout) findViewById(R.id.ll_PointProducts);
		ll_PointResult = (LinearLayout) findViewById(R.id.ll_PointResult);
		ll_action = (LinearLayout) findViewById(R.id.ll_action);
		bt_addproduct.setOnClickListener(clicklistener);
		bt_scancode.setOnClickListener(clicklistener);
		bt_submitproduct.setOnClickListener(clicklistener);
		bt_submitinventory.setOnClickListener(clicklistener);
		bt_canceputin.setOnClickListener(clicklistener);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("产品入库");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(clicklistener);
		findViewById(R.id.navBack).setOnClickListener(clicklistener);
	}

	@Override
	public RemoteProcessCall getRequestContent(int nType) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(nType);
		if (remoteProcessCall == null) {
			switch (nType) {
			case TYPE_PutIn_BatPutInByCode:
				remoteProcessCall = new RemoteProcessCall();
				remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_EBMIFSERVICE;
				remoteProcessCall.Method = "Delivery_BatSignInByCodeJson";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("AuthKey", AuthKey);
				params.put("DeliveryID", DeliveryID);
				// The codes travel as one JSON array string, e.g. ["A1","B2"], rather than as
				// separate SOAP parameters.
				params.put("Codes", gson.toJson(Codes));
				remoteProcessCall.Params = params;
				break;
			default:
				break;
			}
		}
		return remoteProcessCall;
	}

	@Override
	public boolean parseResponse(int nType, Object response) {
		removeDialog(DIALOG_PROGRESS);
		if (!super.parseResponse(nType, response)) {
			SoapObject result = (SoapObject) response;
			switch (nType) {
			case TYPE_PutIn_BatPutInByCode:
				// The first property is the count of codes signed in; the toast appears only when
				// that count is positive.
				if (Integer.valueOf(result.getProperty(0).toString()) > 0) {
					showShortToast("成功签收数量:"
							+ result.getProperty(0).toString());
				}
				// 遍历返回列表
				@SuppressWarnings("unchecked")
				ArrayList<String> codes = gson.fromJson(result.getProperty(1)
						.toString(), typeToken);
				Boolean flag = false;
				for (int i = 0; i < listproduct.size(); i++) {
					flag = false;
					// The flag is set from Codes, so every code sent in this batch is marked,
					// whether or not the server reported a result for it.
					if (Codes.contains(listproduct.get(i).ProductCode))
						listproduct.get(i).IsSubmit = true; // 已有回复才标记为已提交，禁止重复提交
					for (int j = 0; j < codes.size(); j++) {
						// Each reply item is a code and a result separated by a space; for
						// example, "B2 E1" sets Result to "E1" on the entry with code "B2". Only
						// the first two space-separated tokens are used.
						String code = codes.get(j).split(" ")[0];
						if (listproduct.get(i).ProductCode.equals(code)) {
							flag = true;
							// 获取ResultCode
							listproduct.get(i).Result = codes.get(j).split(
									" ")[1];
						}
					}
					// An entry not named in the reply and still without a result is taken as
					// signed in; entries that already hold a result from an earlier reply keep it.
					if (!flag && listproduct.get(i).Result.equals(""))
						listproduct.get(i).Result = "成功签收";
				}
				// 数据填充
				resultadapter = new PutInResultViewAdapter(this, listproduct);
				listpointresults.setAdapter(resultadapter);
				new ListViewUtility()
						.setListViewHeightBasedOnChildren(listpointresults);
				// After a reply, the entry panel is hidden and the result panel is shown.
				ll_PointProducts.setVisibility(View.GONE);
				codeadapter.clear();
				ll_PointResult.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode; the scanned value arrives in the
		// "ponitcode" extra.
		if (resultCode == SCAN_RESULT) {
			Bundle bd = data.getExtras();
			String ponitcode = bd.getString("ponitcode");
			AddCode(ponitcode);
		}
	}

	private void AddCode(String Code) {
		ll_PointProducts.setVisibility(View.VISIBLE);
		ll_PointResult.setVisibility(View.GONE);
		ll_action.setVisibility(View.VISIBLE);
		// A code already in the list is never added twice. If results are on screen, the view
		// switches back to them with a toast; otherwise the duplicate is dropped silently.
		for (PutINCode p : listproduct) {
			if (p.ProductCode.equals(Code)) {
				if (resultadapter != null && resultadapter.getCount() > 0) {
					new ListViewUtility()
							.setListViewHeightBasedOnChildren(listpointresults);
					ll_PointProducts.setVisibility(View.GONE);
					codeadapter.clear();
					ll_PointResult.setVisibility(View.VISIBLE);
					Toast.makeText(this, "该产品码已经提交列表中", Toast.LENGTH_SHORT)
							.show();
				}
				return;
			}
		}
		PutINCode pc = new PutINCode();
		pc.ProductCode = Code;
		listproduct.add(pc);
		// The adapter is rebuilt over the whole list on every add rather than notified of the
		// change.
		codeadapter = new PutInCodesViewAdapter(this, listproduct);
		listproducts.setAdapter(codeadapter);
		new ListViewUtility().setListViewHeightBasedOnChildren(listproducts);
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.bt_scancode:// 扫描产品码
				Intent intent = new Intent(Inventory_PutInBaseActivity.this,
						CaptureActivity.class);
				startActivityForResult(intent, SCAN_RESULT);
				break;
			case R.id.bt_AddCode:// 添加输入的产品码
				if (!ev_productcode.getText().toString().equals("")) {
					AddCode(ev_productcode.getText().toString());
				}
				break;
			case R.id.bt_submitproduct:// 提交产品码
				// Only entries whose IsSubmit is false go into Codes; when none remain, no
				// progress dialog is shown and no request is sent.
				Codes = new ArrayList<String>();
				for (int i = 0; i < listproduct.size(); i++) {
					// 遍历列表的数量
					if (!listproduct.get(i).IsSubmit) {
						Codes.add(listproduct.get(i).ProductCode);
					}
				}
				if (Codes.size() != 0) {
					showProgress(null, getString(R.string.loading_data), null,
							null, true);
					sendRequest(Inventory_PutInBaseActivity.this,
							TYPE_PutIn_BatPutInByCode, 0);
				}
				break;
			case R.id.bt_canceputin:// 取消入库提交
				// Cancel acts only while PutInID is nonzero; on success PutInID is reset to 0 and
				// all lists are cleared, so a second tap does nothing.
				if (PutInID != 0) {
					final ProgressDialog dialog = ProgressDialog
							.show(Inventory_PutInBaseActivity.this,
									"请稍候片刻...", "数据提交中...", true);
					dialog.setCancelable(true);
					Manager.getInstatince().PutIn_CancelPutIn(AuthKey, PutInID,
							new UICallback() {

								@Override
								public void onDownloadSize(int size) {

								}

								@Override
								public void execute(DONERESULT.ERRORCODE errcode,
										Object message) {
									dialog.dismiss();// 取消等待框
									if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
										PutInID = 0;
										ClearData();
										Toast.makeText(
												Inventory_PutInBaseActivity.this,
												"取消成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												Inventory_PutInBaseActivity.this,
												"取消失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 清除所有的数据
	 */
	private void ClearData() {
		listproduct.clear();// 清除产品码
		codeadapter.clear();// 清空产品码列表
		resultadapter.clear();// 清空反馈结果
		// Replacing Codes with an empty list keeps the later contains checks in parseResponse
		// working on a non-null list.
		Codes = new ArrayList<String>(); // 清除需要提交的产品码
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through onBackPressed, so both back paths share the
		// return-to-main logic.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		try {
			// When launched with IsMain true, the main tab screen is reopened with Mcode 0 before
			// finishing. If the intent has no extras, the exception is swallowed and the activity
			// just finishes.
			if (getIntent().getExtras().getBoolean("IsMain", false)) {
				Bundle b = new Bundle();
				b.putInt("Mcode", 0);
				openActivity(MainTabActivity.class, b);
			}

		} catch (Exception e) {
		}
		finish();
	}
}
