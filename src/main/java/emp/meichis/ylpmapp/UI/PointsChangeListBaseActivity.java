/*
 * Shows a member's points changes between two chosen dates. onCreate fills the header from the
 * Member stored under "Member" and puts today's date into both date fields. Touching a date field
 * opens a date picker that writes the chosen day back into that field. The search button sends
 * AuthKey, the member ID and both date strings to Manager.GetPointsChangeListJson, then binds the
 * returned list to the ListView. The two date TextViews are the state shared between the picker
 * and the search.
 */
package emp.meichis.ylpmapp.UI;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.adapter.PointsChangeListViewAdapter;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylrmapp.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PointsChangeListBaseActivity extends BaseActivity 
implements View.OnTouchListener {
	private TextView ev_BeginDate;
	private TextView ev_EndDate;
	private Button bt_Search;
	private ListView lv_changelist;
	private Member member;
	private LinearLayout rightFunLL;
	private Button funBtn;
	/**
	 * Same yyyy-MM-dd shape that onDateSet builds by hand, so a date set at start-up and a picked
	 * date look alike to the search request.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointschargedetail);
		TextView tv_membername = (TextView) findViewById(R.id.tv_membername);
		TextView tv_memberphone = (TextView) findViewById(R.id.tv_memberphone);
		TextView tv_memberpoints = (TextView) findViewById(R.id.tv_memberpoints);

		 // Today's date in that format becomes the start value of both fields, so a search with no
		 // picking covers a single day.
		 String today = sdf.format(Calendar.getInstance()
		 .getTime());
		 
		ev_BeginDate = (TextView) findViewById(R.id.ev_BeginDate);
		ev_EndDate = (TextView) findViewById(R.id.ev_EndDate);		
		ev_BeginDate.setText(today);
		ev_EndDate.setText(today);		
		bt_Search = (Button) findViewById(R.id.bt_Search);
		lv_changelist = (ListView) findViewById(R.id.lv_changelist);

		ev_BeginDate.setOnTouchListener(this);
		ev_EndDate.setOnTouchListener(this);

		bt_Search.setOnClickListener(clicklistener);
		
		// A Member must already be stored under "Member"; the header lines below dereference it
		// without a null check.
		member= (Member) util.GetObjectValue("Member");
		// The key read here is later sent with every search request.
		AuthKey=util.getStringValue("AuthKey");
		tv_membername.setText(member.getName());
		tv_memberphone.setText(member.getMobile());
		tv_memberpoints.setText(String.valueOf(member.getMemberPoints())+"分");

		((TextView) findViewById(R.id.txtTitle)).setText("积分变动明细");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
	}
	/**
	 * In this file this listener is attached only to bt_Search.
	 */
	protected View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_Search:
				// Only blank fields are rejected; the field strings are otherwise passed to the
				// request exactly as displayed.
				if ( ev_BeginDate.getText().toString().equals("")
						|| ev_EndDate.getText().toString().equals("")) {
					Toast.makeText(PointsChangeListBaseActivity.this, "请选择查询时间", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog can be cancelled by the user, but the request is not tied to it,
					// so the callback still runs and updates the list.
					final ProgressDialog progressDialog = ProgressDialog.show(
							PointsChangeListBaseActivity.this, "请稍候片刻...", "数据提交中...",true);
					progressDialog.setCancelable(true);
					Manager.getInstatince().GetPointsChangeListJson(
							AuthKey, member.getID(), ev_BeginDate.getText()
									.toString(),ev_EndDate.getText().toString() ,
									new UICallback() {

										@Override
										public void onDownloadSize(int value) {

										}

										@Override
										public void execute(DONERESULT.ERRORCODE errcode,
												Object obj) {
											// Dismissed before branching, so the dialog closes on
											// success and on failure alike.
											progressDialog.dismiss();
											if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
													// On success obj is cast without a check, and each
													// search replaces the previous adapter instead of
													// appending to it.
													ArrayList<PointsChangeDetail> _list = (ArrayList<PointsChangeDetail>) obj;
													PointsChangeListViewAdapter  adapter = new PointsChangeListViewAdapter(
															PointsChangeListBaseActivity.this, _list);
													lv_changelist.setAdapter(adapter);
										  		}
											    else {
												Toast.makeText(PointsChangeListBaseActivity.this,
														"信息获取失败", Toast.LENGTH_SHORT).show();
										    }
										}
									});
				}
				break;
			case R.id.funBtn:

				onBackPressed();
				break;

			}

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The picker is seeded with the current time, so it opens on today rather than on the date
		// already shown in the field.
		Calendar cd = Calendar.getInstance();
		Date date = new Date(System.currentTimeMillis());
		cd.setTime(date);

		switch (event.getAction()) {
		// Only ACTION_DOWN opens a dialog, so one tap opens one picker instead of another for each
		// move or up event.
		case MotionEvent.ACTION_DOWN:

			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so it is incremented and then zero-padded: month
					// index 2 becomes "3" and then "03", day 5 becomes "05", and day 12 stays
					// "12".
					String date = String.valueOf(year)
							+ "-"
							+ (String.valueOf(monthOfYear + 1).length() == 1 ? "0"
									+ String.valueOf(monthOfYear + 1)
									: String.valueOf(monthOfYear + 1))
							+ "-"
							+ (String.valueOf(dayOfMonth).length() == 1 ? "0"
									+ String.valueOf(dayOfMonth) : String
									.valueOf(dayOfMonth));

					// v is the touched field captured from onTouch, which decides whether the
					// begin or the end date is replaced.
					switch (v.getId()) {

					case R.id.ev_BeginDate:
						ev_BeginDate.setText(date);
						break;
					case R.id.ev_EndDate:
						ev_EndDate.setText(date);
						break;

					}

				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH)).show();

			break;
		}

		// Returning true consumes every event, so the field's own touch handling never runs and
		// its text changes only through the picker.
		return true;
	}
	
	

}
