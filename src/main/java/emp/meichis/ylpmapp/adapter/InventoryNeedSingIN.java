/*
 * Binds a list of Delivery records to rows of the inventory_item layout. Each row shows the
 * delivery's client name and loading time on a background that alternates by position. A view
 * holder is kept as the row's tag, so the two text views are looked up only when a row is first
 * inflated.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.Delivery;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class InventoryNeedSingIN extends AdapterBase<Delivery> {
	/**
	 * Kept so every bind can reach the layout inflater service.
	 */
	private Context context;

	public InventoryNeedSingIN(Context context,
			ArrayList<Delivery> listdelivery) {
		this.context = context;
		setList(listdelivery);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.inventory_item, null);
			holder.tv_ProductName = (TextView) convertView
					.findViewById(R.id.tv_ProductName);
			holder.tv_Quantity = (TextView) convertView
					.findViewById(R.id.tv_Quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The product-name view holds the client name and the quantity view holds the loading
		// time, because this adapter reuses the layout of the inventory list.
		holder.tv_ProductName
				.setText(this.getList().get(position).getClientName());
		holder.tv_Quantity.setText(this.getList().get(position).getLoadingTime());
		// Even positions get white and odd ones light blue, so position 3 gives 3 % 2 = 1 and the
		// blue background.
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
