/*
 * Binds PointsChangeDetail records to rows of the pointchargeitem layout through a view holder
 * cached on each row. Each row shows the change date, a flag label, the points, the balance and
 * the product. The background alternates between white and light blue by position.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class PointsChangeListViewAdapter extends AdapterBase<PointsChangeDetail> {
	private Context context;

	public PointsChangeListViewAdapter(Context context, ArrayList<PointsChangeDetail> _list) {
		this.context = context;
		setList(_list);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.pointchargeitem, null);
			holder.tv_ChargeTime = (TextView) convertView.findViewById(R.id.tv_ChargeTime);
			holder.tv_Flag = (TextView) convertView.findViewById(R.id.tv_Flag);
			holder.tv_Points = (TextView) convertView.findViewById(R.id.tv_Points);
			holder.tv_Balance = (TextView) convertView.findViewById(R.id.tv_Balance);
			holder.tv_Product = (TextView) convertView.findViewById(R.id.tv_Product);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Keeps only the first ten characters of the change time, so a string shorter than ten
		// characters makes substring throw StringIndexOutOfBoundsException.
		holder.tv_ChargeTime.setText(this.getList().get(position).getChangeTime().substring(0,10));
		// A flag of exactly 1 gets the first label, and any other value, including 0 or a
		// negative, gets the second.
		holder.tv_Flag.setText(this.getList().get(position).getFlag() == 1 ? "充值" : "兑换");
		holder.tv_Points.setText(String.valueOf(this.getList().get(position).getPoints()));
		holder.tv_Balance.setText(String.valueOf(this.getList().get(position).getBalance()));
		holder.tv_Product.setText(this.getList().get(position).getProduct());
		// The index is position % 2, so rows 0, 2 and 4 are white and rows 1, 3 and 5 are light
		// blue.
		int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
		convertView.setBackgroundColor(colors[position % 2]);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_ChargeTime;
		public TextView tv_Flag;
		public TextView tv_Points;
		public TextView tv_Balance;
		public TextView tv_Product;
	}

	@Override
	protected void onReachBottom() {
	}
}
