/*
 * Shows a retailer's account change history between two dates as a list. On creation the date
 * fields are filled with a one-month window, and then a TYPE_GETACCOUNTCHANGEDETAILLIST request is
 * sent. The Search button sends the same request again after checking that neither field is empty.
 * getRequestContent reads the two date fields when it builds the call, and parseResponse decrypts
 * the reply, turns it into rows and replaces the list adapter. Touching either date field opens a
 * date picker that writes a yyyy-MM-dd string back into that field.
 */
package emp.meichis.ylpmapp.UI;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.RMAccountChangeDetail;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MyAccountChangeListActivity extends BaseHttpActivity implements View.OnTouchListener {

	private EditText ev_BeginDate;
	private EditText ev_EndDate;
	private ListView lv_changelist;
	/**
	 * Formats only the two default dates in initView. Picked dates are built by hand in onTouch in
	 * the same yyyy-MM-dd shape, so both sources give one format.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Each parsed reply replaces this list as a whole rather than adding to it.
	 */
	ArrayList<RMAccountChangeDetail> arraylist = new ArrayList<RMAccountChangeDetail>();

	/** 获取账户变账明细列表 */
	private static final int TYPE_GETACCOUNTCHANGEDETAILLIST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccountchangelist);
		initView();
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// The request reads the date fields, so initView must run first to fill them.
		sendRequest(this, TYPE_GETACCOUNTCHANGEDETAILLIST, 0);
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.txtTitle);
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_title.setText("明细");
		findViewById(R.id.navBack).setOnClickListener(this);

		ev_BeginDate = (EditText) findViewById(R.id.ev_BeginDate);
		ev_EndDate = (EditText) findViewById(R.id.ev_EndDate);
		findViewById(R.id.bt_Search).setOnClickListener(this);

		Calendar ca = Calendar.getInstance();

		// Calendar.add clamps the day when the earlier month is shorter, so day 31 becomes that
		// month's last day.
		ca.add(Calendar.MONTH, -1);
		java.util.Date beginDate = ca.getTime();
		String begindataString = sdf.format(beginDate);

		Calendar cd = Calendar.getInstance();
		java.util.Date endDate = cd.getTime();
		String enddataString = sdf.format(endDate);

		lv_changelist = (ListView) findViewById(R.id.lv_changelist);
		ev_BeginDate.setText(begindataString);
		ev_EndDate.setText(enddataString);
		ev_BeginDate.setOnTouchListener(this);
		ev_EndDate.setOnTouchListener(this);
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestType) {
		// A non-null call from the base class wins, and the list request is built here only when
		// the base returns null.
		RemoteProcessCall remoteCall = super.getRequestContent(requestType);
		if (remoteCall != null) {
			return remoteCall;
		}
		remoteCall = new RemoteProcessCall();
		Map<String, Object> rpParams = new HashMap<String, Object>();
		switch (requestType) {
			case TYPE_GETACCOUNTCHANGEDETAILLIST:
				//获取账户变账明细列表
				remoteCall.REMOTE = new APIWEBSERVICE().REMOTE_URL;
				remoteCall.Method = "GetRetailerAccountChangeDetailListJson";
				rpParams.put("AuthKey", AuthKey);
				rpParams.put("ClientID", user.getClientID());
				// The dates are read from the fields when the call is built, so Search sends
				// whatever range is on screen. The text is not parsed or checked for order.
				rpParams.put("BeginDate", ev_BeginDate.getText().toString());
				rpParams.put("EndDate", ev_EndDate.getText().toString());
				break;
		}

		remoteCall.Params = rpParams;
		return remoteCall;
	}

	@Override
	public boolean parseResponse(int what, Object data) {
		// The progress dialog is removed before the base check, so it is dismissed on every reply,
		// including replies the base class handles.
		removeDialog(DIALOG_PROGRESS);
		if (super.parseResponse(what, data)) {
			return true;
		}
		SoapObject soapobj = (SoapObject) data;

		switch (what) {

			case TYPE_GETACCOUNTCHANGEDETAILLIST:

				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<RMAccountChangeDetail>>() {
				}.getType();
				// The first SOAP property holds an AES-encrypted JSON array. It is decrypted and
				// then mapped to a list of RMAccountChangeDetail.
				String Aesvalue = new AESProvider().decrypt(soapobj.getProperty(0).toString());
				arraylist = gson.fromJson(Aesvalue, type);

				List<Map<String, Object>> changelist = new ArrayList<Map<String, Object>>();
				for (RMAccountChangeDetail m : arraylist) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ChangeTypeName", m.getChangeTypeName());
					map.put("InsertTime", m.getInsertTime());
					// Only values above zero get an added plus sign. For 5 the text is + followed
					// by the formatter's text for 5 and then the points suffix, while zero and
					// negative values get nothing added.
					map.put("Points", (m.getPoints() > 0 ? "+" : "") + formatter.format(m.getPoints()) + "分");
					changelist.add(map);
				}

				// Keys are bound to views in order, so ChangeTypeName, InsertTime and Points fill
				// the three text views.
				SimpleAdapter adapter = new SimpleAdapter(this, changelist, R.layout.myaccountchangelistitem, new String[]{
						"ChangeTypeName", "InsertTime", "Points", "Balance"}, new int[]{
						R.id.txt_ChangeTypeName, R.id.txt_InsertTime, R.id.txt_Points});

				lv_changelist.setAdapter(adapter);

				break;

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.bt_Search:
				// Only emptiness is checked, and any non-empty text in either field is sent as it
				// stands.
				if (ev_BeginDate.getText().toString().equals("") || ev_EndDate.getText().toString().equals("")) {
					showShortToast("请选择查询时间");
				} else {
					showProgress(null, getString(R.string.loading_data), null, null, true);
					sendRequest(this, TYPE_GETACCOUNTCHANGEDETAILLIST, 0);
				}
				break;

		}
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {

		Calendar cd = Calendar.getInstance();
		Date date = new Date(System.currentTimeMillis());
		cd.setTime(date);
		// The picker opens only on ACTION_DOWN. It starts on today's date, not on the date already
		// in the field.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so one is added, and single digits get a
						// leading zero: month index 2 and day 5 give -03-05 after the year.
						String date = year
								+ "-"
								+ (String.valueOf(monthOfYear + 1).length() == 1 ? "0" + String.valueOf(monthOfYear + 1) : String
										.valueOf((monthOfYear + 1)))
								+ "-"
								+ (String.valueOf(dayOfMonth).length() == 1 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth));
						switch (v.getId()) {
							case R.id.ev_BeginDate:
								ev_BeginDate.setText(date);
								break;
							case R.id.ev_EndDate:
								ev_EndDate.setText(date);
								break;
						}
					}
				}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH)).show();
		}
		// Returning true consumes every touch on the two fields, so their own touch handling does
		// not run.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back goes through onBackPressed, so the hardware key and the navBack button lead to the
		// same place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		Bundle b = new Bundle();
		// The base onBackPressed is not called. Instead, MainTabActivity is opened with index 21
		// in the bundle.
		b.putInt("index", 21);
		openActivity(MainTabActivity.class, b);
	}

}
