/*
 * Loads the current client's product stock with AuthKey through Manager and lists it. A
 * cancellable progress dialog covers the call. The callback closes it, then either binds the
 * returned ArrayList<Inventory> through InventoryViewAdapter or shows a failure toast.
 */
package emp.meichis.ylpmapp.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.adapter.InventoryViewAdapter;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Inventory;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class Inventory_SearchBaseActivity extends BaseActivity {
	private LinearLayout rightFunLL;
	private Button funBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_search);
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("产品库存");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);

		final ListView list_inventory = (ListView) findViewById(R.id.list_inventory);
		final ProgressDialog myDialog = ProgressDialog.show(Inventory_SearchBaseActivity.this,
				"请稍候片刻...", "数据获取中...", true);
		myDialog.setCancelable(true);
		Manager.getInstatince().Inventory_GetCurrentClientInventoryJson(AuthKey
			,
			new UICallback() {
				@Override
				public void onDownloadSize(int size) {
				}

				@Override
				public void execute(DONERESULT.ERRORCODE errcode,
				Object obj) {
					// Closed first so the dialog goes away on both outcomes.
					myDialog.dismiss();
					if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
						// Unchecked cast: on SUCCESS the callback object is expected to be an
						// ArrayList<Inventory>.
						final ArrayList<Inventory> _list = (ArrayList<Inventory>) obj;
						final InventoryViewAdapter adapter = new InventoryViewAdapter(
								Inventory_SearchBaseActivity.this, _list);
						list_inventory.setAdapter(adapter);
					} else {
						Toast.makeText(Inventory_SearchBaseActivity.this, "库存信息获取失败。", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
	}

}
