/*
 * Collects points codes, typed or scanned, for the current member and submits them to be credited.
 * Codes build up in productcodes, duplicates skipped by code string, and PointsViewAdapter shows
 * them in lv_products. Submitting first adds the code still in the field, then after confirmation
 * sends the comma-joined codes with ClientID and MemberID to Manager.PointsCharge. The ID returned
 * on success is used to fetch per-code results, which fill listpointresults and raise the member's
 * balance; the updated Member is written back to storage. ll_PointProducts and ll_PointResult
 * switch between the entry view and the result view.
 */
package emp.meichis.ylpmapp.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.business.PointsChargeResultViewAdapter;
import emp.meichis.ylpmapp.business.PointsViewAdapter;
import emp.meichis.ylpmapp.client.CaptureActivity;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.Points;
import emp.meichis.ylpmapp.entity.RetailerSellOutDetailResut;
import emp.meichis.ylpmapp.widget.ListViewUtility;
import emp.meichis.ylrmapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PointsChargeBaseActivity extends BaseActivity {
	private Button bt_addproduct;
	private Button bt_scancode;
	private EditText ev_productcode;
	private ListView lv_products;
	private ListView listpointresults;
	private LinearLayout ll_PointProducts;
	private LinearLayout ll_PointResult;
	private TextView tv_membername;
	private TextView tv_memberphone;
	private TextView tv_memberpoints;
	private Member member;
	private LinearLayout rightFunLL;
	private Button funBtn;
	/**
	 * Shared by addCode, onActivityResult and the submit dialog; each entry's code is unique by
	 * exact string match.
	 */
	ArrayList<Points> productcodes = new ArrayList<Points>();
	/**
	 * Filled in initView from the stored member and from user; both are sent with the charge
	 * request.
	 */
	int MemberID = 0;
	int ClientID = 0;
	/**
	 * Used as the request code when starting the scanner and matched against the result code in
	 * onActivityResult.
	 */
	int SCAN_RESULT = 5000;
	/**
	 * Stays null until the first code is added, and is replaced by a new adapter over the same
	 * list on every add.
	 */
	PointsViewAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointscharge);
		initView();
	}

	private void initView() {
		bt_addproduct = (Button) findViewById(R.id.bt_AddCode);
		ev_productcode = (EditText) findViewById(R.id.ev_productcode);
		lv_products = (ListView) findViewById(R.id.listproducts);
		listpointresults = (ListView) findViewById(R.id.listpointresults);
		bt_scancode = (Button) findViewById(R.id.bt_scancode);
		ll_PointProducts = (LinearLayout) findViewById(R.id.ll_PointProducts);
		ll_PointResult = (LinearLayout) findViewById(R.id.ll_PointResult);
		tv_membername = (TextView) findViewById(R.id.tv_membername);
		tv_memberphone = (TextView) findViewById(R.id.tv_memberphone);
		tv_memberpoints = (TextView) findViewById(R.id.tv_memberpoints);

		bt_addproduct.setOnClickListener(clicklistener);
		bt_scancode.setOnClickListener(clicklistener);

		// A Member must already be stored under "Member"; its fields are read without a null
		// check.
		member = (Member) util.GetObjectValue("Member");
		ClientID = user.getClientID();
		MemberID = member.getID();
		tv_membername.setText(member.getName());
		tv_memberphone.setText(member.getMobile());
		tv_memberpoints.setText(String.valueOf(member.getMemberPoints()) + "分");
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("会员积分");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(clicklistener);
		findViewById(R.id.bt_sumibt).setOnClickListener(clicklistener);
		findViewById(R.id.navBack).setOnClickListener(this);
	}
	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navBack:
				PointsChargeBaseActivity.this.onBackPressed();
				break;

			case R.id.bt_sumibt:
				// 提交最后一个产品
				addCode();
				// The entry panel is shown and the results hidden before the confirmation dialog
				// appears.
				ll_PointProducts.setVisibility(View.VISIBLE);
				ll_PointResult.setVisibility(View.GONE);
				new AlertDialog.Builder(PointsChargeBaseActivity.this)
						.setIcon(R.drawable.question)
						.setTitle("是否确定提交")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Joining codes "A" and "B" gives "A,B," and the substring
										// drops the trailing comma to give "A,B"; the size check
										// means substring never runs on an empty string.
										String products = "";
										if (productcodes.size() != 0) {
											for (Points point : productcodes) {
												products += point.getPintCode()
														+ ",";
												// Logs the partial string on each pass, so n codes
												// give n log lines.
												MCLog.v("products", products);
											}
											products = products.substring(0,
													products.length() - 1);
											// The dialog stays open across both chained requests
											// and is closed in whichever callback ends the chain.
											final ProgressDialog progressDialog = ProgressDialog
													.show(PointsChargeBaseActivity.this,
															"请稍候片刻...",
															"数据提交中...", true);
											progressDialog.setCancelable(true);
											// Sends the joined codes with the client and member
											// IDs; on success obj carries the ID of the operation
											// that was executed.
											Manager.getInstatince()
													.PointsCharge(
															AuthKey,
															products,
															ClientID,
															MemberID,
															new UICallback() {

																@Override
																public void onDownloadSize(
																		int value) {

																}

																@Override
																public void execute(
																		DONERESULT.ERRORCODE errcode,
																		Object obj) {
																	// The ID is read by parsing obj's text as an
																	// integer, so a non-numeric value would throw inside
																	// this callback.
																	if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
																		// The codes are charged: the field is emptied so a second
																		// submit cannot add its code again.
																		ev_productcode.setText("");
																		// 返回执行ID
																		// 查询结果 后进入结果明细展示页面
																		Manager.getInstatince()
																				.GetRetailerSellOutDetailResultJson(
																						AuthKey,
																						Integer.valueOf(obj
																								.toString()),
																						new UICallback() {

																							@Override
																							public void onDownloadSize(
																									int value) {

																							}

																							@Override
																							public void execute(
																									DONERESULT.ERRORCODE errcode,
																									Object obj) {
																								// The progress dialog is dismissed on both branches.
																								// A failed detail query clears the charged codes and says so;
																								// the balance is left as it was.
																								if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
																									progressDialog
																											.dismiss();
																									ArrayList<RetailerSellOutDetailResut> _listresults = (ArrayList<RetailerSellOutDetailResut>) obj;
																									PointsChargeResultViewAdapter  _resultAdapter = Manager.getInstatince()
																											.GetPointsChargeResultViewAdapter(
																													PointsChargeBaseActivity.this,
																													_listresults);
																									// The result adapter is bound before ListViewUtility
																									// resizes the list, so the rows it works from
																									// already exist.
																									listpointresults
																											.setAdapter(_resultAdapter);
																									new ListViewUtility()
																											.setListViewHeightBasedOnChildren(listpointresults);

																									// 本次积分+会员原有积分=最新积分
																									
																									member.setMemberPoints(_resultAdapter.getSumPoint()+member.getMemberPoints());
																									// The new balance is the sum from this result plus
																									// the stored balance, so 120 stored plus 30 earned
																									// is saved as 150; writing it back under "Member"
																									// lets later screens read the new figure.
																									util.setObjectValue("Member", member);
																									tv_memberpoints
																											.setText(String.valueOf(member.getMemberPoints())+ "分");

																									// 弹出AlertDialog
																									new AlertDialog.Builder(
																											PointsChargeBaseActivity.this)
																											.setMessage(
																													" 本次积分:"
																															+ _resultAdapter.getSumPoint()
																															+ "分，积分余额为"
																															+ tv_memberpoints
																																	.getText()
																																	.toString())
																											.setNeutralButton(
																													"确定",
																													new DialogInterface.OnClickListener() {

																														@Override
																														public void onClick(
																																DialogInterface dialog,
																																int which) {
																															// Only when the user acknowledges does the code list
																															// clear and the view switch to the results panel.
																															adapter.ClearItems();
																															ll_PointProducts
																																	.setVisibility(View.GONE);
																															ll_PointResult
																																	.setVisibility(View.VISIBLE);
																														}
																													})
																									.show();
																								} else {
																									progressDialog
																											.dismiss();
																									adapter.ClearItems();
																									Toast.makeText(
																											PointsChargeBaseActivity.this,
																											"积分已提交，结果获取失败",
																											Toast.LENGTH_LONG)
																											.show();
																								}
																							}
																						});

																	} else {

																		// Charge failure path: no detail query is made, and
																		// the entered codes are cleared as on the other
																		// failure path.
																		progressDialog
																				.dismiss();
																		adapter.ClearItems();
																		Toast.makeText(
																				PointsChargeBaseActivity.this,
																				"对不起，积分失败",
																				Toast.LENGTH_LONG)
																				.show();

																	}
																}
															});
										} else {
											// With no codes at all, nothing is sent and only a
											// prompt to enter a code is shown.
											Toast.makeText(
													PointsChargeBaseActivity.this,
													"请录入积分码",
													Toast.LENGTH_LONG).show();
										}
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.bt_AddCode:
				// Adds the field's code without submitting; blank and duplicate codes are ignored
				// inside addCode.
				addCode();
				break;
			case R.id.bt_scancode:
				// The entry panel is shown again before scanning, so a new scan is visible once
				// the result comes back.
				ll_PointProducts.setVisibility(View.VISIBLE);
				ll_PointResult.setVisibility(View.GONE);

				Intent i = new Intent(PointsChargeBaseActivity.this,
						CaptureActivity.class);
				// CaptureActivity's reply arrives in onActivityResult.
				startActivityForResult(i, SCAN_RESULT);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds a Points entry dated today in yyyy-MM-dd and marked with the manual-entry type label,
	 * using the field text as its code. Blank text adds nothing; a code already in productcodes
	 * makes it return without any message. Otherwise the entry is appended and a new adapter over
	 * the whole list is bound and sized.
	 */
	private void addCode() {
		Points point = new Points();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String strdate = formatter.format(curDate);
		point.setAddDate(strdate);

		if (!ev_productcode.getText().toString().equals("")) {
			point.setAddType("录入");
			point.setPintCode(ev_productcode.getText().toString());

			for (Points p : productcodes) {
				// Exact, case-sensitive comparison with the current field text.
				if (p.getPintCode().equals(ev_productcode.getText().toString())) {
					return;
				}
			}

			productcodes.add(point);
			adapter = new PointsViewAdapter(
					PointsChargeBaseActivity.this, productcodes);
			lv_products.setAdapter(adapter);
			new ListViewUtility().setListViewHeightBasedOnChildren(lv_products);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The scanner's reply is recognised by its result code, not by the request code.
		if (resultCode == SCAN_RESULT) {
			// The scanner must return extras holding "ponitcode"; missing data or extras would
			// throw here.
			String ponitcode = data.getExtras().getString("ponitcode");
			// The scanned code stays in the field, so a later add or submit of the same text finds
			// it already listed and adds nothing.
			ev_productcode.setText(ponitcode);

			Points point = new Points();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			String strdate = formatter.format(curDate);
			point.setAddDate(strdate);
			// Same as addCode except for the scan type label.
			point.setAddType("扫描");
			point.setPintCode(ev_productcode.getText().toString());

			for (Points p : productcodes) {
				if (p.getPintCode().equals(ev_productcode.getText().toString())) {
					return;
				}
			}

			// The keyboard is hidden only when a new code is added; duplicates return before this
			// point.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(PointsChargeBaseActivity.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			productcodes.add(point);
			adapter = new PointsViewAdapter(
					PointsChargeBaseActivity.this, productcodes);
			lv_products.setAdapter(adapter);
			new ListViewUtility().setListViewHeightBasedOnChildren(lv_products);

		}
	}
}
