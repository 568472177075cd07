/*
 * Builds the customer list once in onCreate from a string array resource, bound to the ListView
 * through a SimpleAdapter.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import emp.meichis.ylrmapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer list screen. It reads R.array.CMlist and shows one row per entry in the item layout,
 * numbered from 1.
 */
public class CMManagementBaseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	private ListView lv_Customers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customermanagement);//this method binding layout file
		lv_Customers = (ListView) findViewById(R.id.lv_Customers);
		String[] listmenu = getResources().getStringArray(R.array.CMlist);
		SimpleAdapter adapter;
		List<Map<String, String>> menuitems = new ArrayList<Map<String, String>>();
		for (String str : listmenu) {
			Map<String, String> map = new HashMap<String, String>();
			// The list size before the add gives a 1-based number: the first entry gets "1", the
			// third gets "3".
			map.put("ClientID", String.valueOf(menuitems.size() + 1));
			map.put("ClientName", str);
			menuitems.add(map);
		}
		// Keys and view IDs pair up by position, so ClientID fills tv_id and ClientName fills
		// tv_name in each row of R.layout.item.
		adapter = new SimpleAdapter(this, menuitems, R.layout.item,
				new String[]{"ClientID", "ClientName"}, new int[]{R.id.tv_id, R.id.tv_name});//字段匹配数据集，定义适配器需要显示的资源文件（保存数据实体对象）
		lv_Customers.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
