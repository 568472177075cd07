/*
 * Binds Inventory records to inventory_item rows, caching the two text views in a holder stored as
 * the row's tag so recycled rows skip the lookups. Each row shows the product name and a quantity
 * string built from two quantity-and-packing pairs, on alternating row colours.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.Inventory;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

/**
 * 库存适配器
 * 
 */
public class InventoryViewAdapter extends AdapterBase<Inventory> {
	private Context context;

	public InventoryViewAdapter(Context context, ArrayList<Inventory> listProduct) {
		this.context = context;
		setList(listProduct);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached; otherwise the holder from an earlier bind is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.inventory_item, null);
			holder.tv_ProductName = (TextView) convertView.findViewById(R.id.tv_ProductName);
			holder.tv_Quantity = (TextView) convertView.findViewById(R.id.tv_Quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_ProductName.setText(this.getList().get(position).getProductName());
		// The four parts are joined with no separators in the order Quantity_T, PackingName_T,
		// Quantity_P, PackingName_P, so quantities 2 and 5 with their packing names come out as
		// one run of text.
		holder.tv_Quantity
				.setText(new StringBuilder(String.valueOf(this.getList().get(position).getQuantity_T())).append(this.getList().get(position).getPackingName_T())
						.append(this.getList().get(position).getQuantity_P()).append(this.getList().get(position).getPackingName_P()).toString());
		int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
		convertView.setBackgroundColor(colors[position % 2]);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_ProductName;
		public TextView tv_Quantity;
	}

	@Override
	protected void onReachBottom() {
	}
}
