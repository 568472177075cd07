/*
 * Lets the user pick a date range and lists the sell-out records that the server returns for the
 * logged-in user's client in that range, one row per record with member, mobile, date and summed
 * points. Touching either date field opens a date picker set to today, and the chosen date is
 * written back as yyyy-MM-dd. The search button sends both field texts to
 * Manager.GetRetailerSellOutList, and its callback builds the list adapter. Only records whose
 * detail points add up to more than zero are shown, and they are kept in newlist in row order, so
 * a tapped position indexes newlist to open that record's detail list.
 */
package emp.meichis.ylpmapp.UI;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.RMSellOut;
import emp.meichis.ylpmapp.entity.RMSellOutDetail;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylrmapp.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CM_SellOutListActivity extends BaseActivity implements View.OnTouchListener{

	private UserInfo user;
	private ListView lv_selllist;
	private ArrayList<RMSellOut> listsell=new ArrayList<RMSellOut>();
	/**
	 * Holds exactly the records that have a row on screen, in the same order, so a list position
	 * can index it directly.
	 */
	ArrayList<RMSellOut> newlist =new ArrayList<RMSellOut>();
	private TextView ev_BeginDate,ev_EndDate;
	private SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_selloutlist);
		initView();
		user = (UserInfo) util.GetObjectValue("UserInfo");

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The picker opens on today's date, whichever field was touched.
		Calendar cd = Calendar.getInstance();
		final Date date = new Date(System.currentTimeMillis());
		cd.setTime(date);

		switch (event.getAction()) {
		// Only the down event opens a dialog, so one press gives one picker.
		case MotionEvent.ACTION_DOWN:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Month is zero-based, so 1 is added, and both parts are padded to two digits,
					// e.g. month index 2 becomes "03" and day 9 becomes "09".
					String date = new StringBuilder()
							.append(year).append("-")
							.append((String.valueOf(monthOfYear + 1)).length() == 1 ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1))
							.append("-")
							.append((String.valueOf(dayOfMonth)).length() == 1 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth)).toString();
					// v is the touched field, which decides whether the begin or the end text is
					// replaced.
					switch (v.getId()) {
					case R.id.ev_BeginDate:
						ev_BeginDate.setText(date);
						break;
					case R.id.ev_EndDate:
						ev_EndDate.setText(date);
						break;
					default:
						break;
					}
				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
		// Returning true for every action consumes the whole touch sequence.
		return true;
	}

	private void initView() {
		lv_selllist=(ListView)findViewById(R.id.lv_selllist);
		lv_selllist.setOnItemClickListener(itemclicklistener);

		((TextView) findViewById(R.id.txtTitle)).setText("销售查询");
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.bt_Search).setOnClickListener(this);

		// The default range runs from seven days before today up to today.
		String today=sdf.format(Calendar.getInstance().getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(Calendar.getInstance().getTime());
		calendar.add(Calendar.DATE, -7);
		ev_BeginDate = (TextView) findViewById(R.id.ev_BeginDate);
		ev_EndDate = (TextView) findViewById(R.id.ev_EndDate);
		ev_BeginDate.setText(sdf.format(calendar.getTime()));
		ev_EndDate.setText(today);
		ev_BeginDate.setOnTouchListener(this);
		ev_EndDate.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_Search:
			getSellList();
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getSellList() {
		showProgress(null, getString(R.string.loading_data),
				null, null, true);

		// The dates are sent exactly as the fields show them, in yyyy-MM-dd form.
		Manager.getInstatince().GetRetailerSellOutList(AuthKey,user.getClientID(), ev_BeginDate.getText().toString(), ev_EndDate.getText().toString(),new UICallback() {

			@Override
			public void onDownloadSize(int size) {
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				if(errcode==DONERESULT.ERRORCODE.SUCCESS){
					listsell =(ArrayList<RMSellOut>) obj;
					// newlist is rebuilt on every success so it lines up with the adapter built
					// below.
					newlist=new ArrayList<RMSellOut>();
					List<Map<String,String>> items= new ArrayList<Map<String,String>>();
					// An empty result takes the previous adapter, and so the old rows, off screen.
					if(listsell.size()>0){
						for(RMSellOut m:listsell){
							Map<String,String> item=new HashMap<String, String>();
							item.put("MemberName", m.getMemberName());
							item.put("Moblie",m.getMemberMobile());
							// Keeps only the first ten characters of the sell date, the yyyy-MM-dd
							// part, so SellDate needs at least ten characters.
							item.put("SellDate", m.getSellDate().substring(0,10));
							// Points are the sum over all detail lines, e.g. details of 5 and 3
							// give "8".
							int points=0;
							if(m.getItems().size()>0){
								for(RMSellOutDetail dm:m.getItems()){
									points+=dm.getPoints();
								}
							}
							item.put("Points",String.valueOf(points) );
							// A record with zero or negative total is left out of both items and
							// newlist, which keeps the two in step.
							if(points>0){
								items.add(item);
								newlist.add(m);
							}
						}
						// The key "Moblie" must be spelled the same here and in the put above, or
						// the mobile column stays empty.
						SimpleAdapter adapter=new SimpleAdapter(CM_SellOutListActivity.this, items, R.layout.cm_selloutitem, 
								new String[]{"SellDate","MemberName","Points","Moblie"}, new int[]{R.id.txt_LastActiveDate,R.id.txt_membername,R.id.txt_points,R.id.txt_Mobile});
						lv_selllist.setAdapter(adapter);
					} else
						lv_selllist.setAdapter(null);
				}
				else{
					// Any non-success code shows a "no data found" toast and leaves the current
					// list as it is.
					Toast.makeText(CM_SellOutListActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
				}
				// The progress dialog is removed on both the success and the failure path.
				removeDialog(DIALOG_PROGRESS);
			}
		});
	}

	private AdapterView.OnItemClickListener itemclicklistener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			List<Map<String,String>> items= new ArrayList<Map<String,String>>();
			if(newlist.get(position).getItems().size()>0){
				for(RMSellOutDetail m:newlist.get(position).getItems()){
					Map<String,String> item=new HashMap<String, String>();
					// A blank product name is shown as a placeholder saying the product code is
					// invalid.
					item.put("Product",  TextUtils.isEmpty(m.getProductName()) ? "产品码无效" :m.getProductName());
					// Points are cast to int, so any fractional part is dropped.
					item.put("Points", String.valueOf((int)m.getPoints()));
					item.put("PointStateName", m.getPointStateName());
					items.add(item);
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(CM_SellOutListActivity.this, items, R.layout.cm_selloutdetailitem,
					new String[] { "Product", "Points", "PointStateName" }, new int[] {
					R.id.txt_ProductName, R.id.txt_Points,R.id.txt_PointStateName});
			// String.valueOf turns a null member name into the text "null" for the dialog title.
			ShowDetail(adapter, String.valueOf(newlist.get(position).getMemberName()), R.layout.cm_selloutdetaillist);
		}
	};

}
