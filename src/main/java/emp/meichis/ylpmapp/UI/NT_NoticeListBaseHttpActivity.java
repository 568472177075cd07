/*
 * Lists the topics of the notices held in the application-wide notice list, colouring each row by
 * its read flag. Tapping a row opens the detail screen and passes it the row position. No request
 * is sent here, and the list is used as it already stands in MCApplication. The back key and the
 * navBack button both return to MainTabActivity with Mcode 0 and finish this screen.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.entity.Notice;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NT_NoticeListBaseHttpActivity extends BaseHttpActivity {

	private ListView listnotice;
	private LinearLayout rightFunLL;
	/**
	 * This is the same list object as MCApplication's, so read flags set by the detail screen are
	 * visible here.
	 */
	List<Notice> noticelist;
	private Button funBtn;
	private static final int TYPE_GETMYNOTICELIST = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nt_noticelist);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			intent.setClass(this, MainTabActivity.class);
			intent.putExtra("Mcode", 0);
			startActivity(intent);
			finish();
			result = true;
		}
		// Keys other than back return false without reaching the base handler.
		return result;
	}

	private void initView() {
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("公告列表");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);

		listnotice = (ListView) findViewById(R.id.lv_notice);

		noticelist = MCApplication.getInstance().noticelist;

		// Rows are built once, in the same order as noticelist, so a row position is also the
		// notice index used by getView and the click handler.
		List<Map<String, Object>> topicRows = new ArrayList<Map<String, Object>>();
		for (Notice m : noticelist) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Topic", m.getTopic());
			topicRows.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, topicRows, R.layout.noticeitem, new String[] {"Topic", "HasRead"},
				new int[] { R.id.txt_Topic }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Colours come from the live list when each row is bound, while the topic text
				// comes from the rows built above.
				View view = super.getView(position, convertView, parent);
				// unread notices in red, read ones in black
				if (!noticelist.get(position).getHasRead()) {
					((TextView) view.findViewById(R.id.txt_Topic)).setTextColor(0xffff0000);
				}

				// Both branches set a colour because a recycled row view keeps the colour of the
				// notice it showed before.
				if (noticelist.get(position).getHasRead()) {
					((TextView) view.findViewById(R.id.txt_Topic)).setTextColor(0xff000000);
				}
				return view;

			}

		};
		listnotice.setAdapter(adapter);

		listnotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The key is spelled positon to match what the detail screen reads.
				bundle.putInt("positon", position);
				openActivity(NT_NoticeDetailBaseHttpActivity.class, bundle);

			}

		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.navBack:
				Intent intent = new Intent();
				intent.setClass(this, MainTabActivity.class);
				intent.putExtra("Mcode", 0);
				startActivity(intent);
				finish();

				break;
		}
	}

}
