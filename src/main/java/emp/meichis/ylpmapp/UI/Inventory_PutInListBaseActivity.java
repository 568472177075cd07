/*
 * Shows stock put-in records: the "State" intent extra picks the unconfirmed query (State 1) or
 * the confirmed query (any other value). onCreate wires the views and shows a cancellable progress
 * dialog. It then asks Manager for the list with AuthKey. The callback closes the dialog, stores
 * the result in _list and binds it through PutInListViewAdapter, which also receives State.
 * Tapping a row reads _list at that position, turns its detail lines into maps for a
 * SimpleAdapter, and passes them to ShowDetail with the record's confirm time as the title.
 */
package emp.meichis.ylpmapp.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.adapter.PutInListViewAdapter;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.PutIn;
import emp.meichis.ylpmapp.entity.PutInDetail;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory_PutInListBaseActivity extends BaseActivity {
	/**
	 * Set only by a load callback; the click handler indexes it by list position, so rows exist
	 * only after a successful load has filled it.
	 */
	private ArrayList<PutIn> _list;
	private LinearLayout rightFunLL;
	private int Position = 0;
	private Button funBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_putinlist);

		TextView tv_title1 = (TextView) findViewById(R.id.tv_title1);
		ListView list_putin = (ListView) findViewById(R.id.list_putin);
		Bundle bundle=getIntent().getExtras();
		// A missing "State" key reads as 0, which falls to the default branch and the
		// confirmed-record query.
		final int State=bundle.getInt("State");
		switch (State) {
		case 1:
			tv_title1.setText("查询未确认入库");
			break;
		default:
			tv_title1.setText("查询确认入库");
			break;
		}
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("入库查询");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		list_putin.setOnItemClickListener(itemclick);

		final ProgressDialog progressDialog =ProgressDialog.show(Inventory_PutInListBaseActivity.this, "请稍候片刻...", "数据提交中...",
				true);
		
        progressDialog.setCancelable(true);
		// Both branches use the same callback body; only the Manager method differs.
		if (State==1) {
			Manager.getInstatince().PutIn_GetNoConfirmPutIn(AuthKey,
					new UICallback() {
						@Override
						public void onDownloadSize(int size) {
						}

						@Override
						public void execute(DONERESULT.ERRORCODE errcode,
								Object obj) {
							// Dismissed before the result check so the dialog closes on both
							// success and failure.
							progressDialog.dismiss();
							if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
								_list = (ArrayList<PutIn>) obj;
								// An empty result still reaches setAdapter below, so the list is
								// shown empty after the toast rather than left unbound.
								if (_list.size()==0) {
									Toast.makeText(
											Inventory_PutInListBaseActivity.this, "未获取到记录", Toast.LENGTH_SHORT)
											.show();
								}
								
								PutInListViewAdapter adapter = new PutInListViewAdapter(
						        		Inventory_PutInListBaseActivity.this, _list,State);

								list_putin.setAdapter(adapter);
							} else {
								Toast.makeText(
										Inventory_PutInListBaseActivity.this, "信息获取失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}else {
			Manager.getInstatince().PutIn_GetHadConfirmPutIn(AuthKey,
					new UICallback() {
						@Override
						public void onDownloadSize(int size) {
						}

						@Override
						public void execute(DONERESULT.ERRORCODE errcode,
								Object obj) {
							progressDialog.dismiss();
							if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
								_list = (ArrayList<PutIn>) obj;
								if (_list.size()==0) {
									Toast.makeText(
											Inventory_PutInListBaseActivity.this, "未获取到记录", Toast.LENGTH_SHORT)
											.show();
								}
								
								PutInListViewAdapter adapter = new PutInListViewAdapter(
						        		Inventory_PutInListBaseActivity.this, _list,State);

								list_putin.setAdapter(adapter);
							} else {
								Toast.makeText(
										Inventory_PutInListBaseActivity.this, "信息获取失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			
		}
		
	}

	/**
	 * Builds the detail popup for the tapped record from its PutInDetail lines.
	 */
	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			// A record with no detail lines leaves items empty, so the popup still opens, just
			// with no rows.
			if (_list.get(position).getItems().size() > 0) {
				for (PutInDetail detail : _list.get(position).getItems()) {
					Map<String, String> map = new HashMap<String, String>();
					// The "ClientID"/"ClientName" keys only map to tv_id and tv_name in
					// R.layout.item; here they carry the product name and the quantity text.
					map.put("ClientID", detail.getProductName());
					// Parts are joined with no separator, e.g. quantities 2 and 5 with packing
					// names "box" and "pc" give "2box5pc".
					map.put("ClientName",
							detail.getQuantity_T() + detail.getPackingName_T()
									+ detail.getQuantity_P()
									+ detail.getPackingName_P());
					items.add(map);
				}
			}

			SimpleAdapter detailAdapter = new SimpleAdapter(
					Inventory_PutInListBaseActivity.this, items, R.layout.item, new String[] {
							"ClientID", "ClientName" }, new int[] { 
							R.id.tv_id,
							R.id.tv_name });
			// Prefixing "" turns the confirm time into the title string, whatever its type.
			ShowDetail(detailAdapter, "" + _list.get(position).getConfirmTime(), R.layout.showdetail);
		}
	};
}
