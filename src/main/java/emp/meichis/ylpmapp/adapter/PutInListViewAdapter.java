/*
 * Lists PutIn records in inventory_putindetail rows that show the warehouse name and a date, with
 * the product-name and quantity views hidden. The flag passed to the constructor decides which
 * date every row shows.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.PutIn;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class PutInListViewAdapter extends AdapterBase<PutIn> {
	private Context context;
	/**
	 * Set once by the constructor and read on every bind to choose the date field.
	 */
	private int state;

	public PutInListViewAdapter(Context context, ArrayList<PutIn> _list, int flag) {
		this.context = context;
		state = flag;
		setList(_list);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.inventory_putindetail, null);
			holder.tv_ProductName = (TextView) convertView.findViewById(R.id.tv_ProductName);
			holder.tv_Quantity = (TextView) convertView.findViewById(R.id.tv_Quantity);
			holder.tv_WareHouseName = (TextView) convertView.findViewById(R.id.tv_WareHouseName);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_WareHouseName.setText(this.getList().get(position).getWareHouseName());
		// With state 1 a row shows getUnPutInTime; with 0, 2 or any other value it shows
		// getConfirmTime.
		holder.tv_date.setText(state == 1 ? this.getList().get(position).getUnPutInTime() : this.getList().get(position).getConfirmTime());
		// GONE also removes the space these views take in the layout, so only the warehouse and
		// the date fill the row.
		holder.tv_Quantity.setVisibility(View.GONE);
		holder.tv_ProductName.setVisibility(View.GONE);
		int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
		// Even positions are white and odd positions light blue, as in the other lists.
		convertView.setBackgroundColor(colors[position % 2]);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_ProductName;
		public TextView tv_Quantity;
		public TextView tv_WareHouseName;
		public TextView tv_date;
	}

	@Override
	protected void onReachBottom() {
	}
}
