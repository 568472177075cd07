/*
 * Shows the result for each PutINCode in saleresutitem rows: a one-based sequence number, the
 * product code and the Result text, on backgrounds alternating white and light blue. A holder
 * stored as the row's tag keeps the three text views, so recycled rows skip findViewById.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.PutINCode;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class PutInResultViewAdapter extends AdapterBase<PutINCode> {
	private Context context;

	public PutInResultViewAdapter(Context context, ArrayList<PutINCode> listProduct) {
		this.context = context;
		setList(listProduct);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// Only a freshly inflated row needs its views looked up; a recycled one already carries
		// its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.saleresutitem, null);
			holder.tv_pointProductName = (TextView) convertView.findViewById(R.id.tv_pointProductName);
			holder.tv_PointState = (TextView) convertView.findViewById(R.id.tv_PointState);
			holder.tv_sortid = (TextView) convertView.findViewById(R.id.tv_sortid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position 0 is shown as 1, so the numbers match what a user counts down the list.
		holder.tv_sortid.setText(String.valueOf(position + 1));
		holder.tv_pointProductName.setText(this.getList().get(position).ProductCode);
		holder.tv_PointState.setText(this.getList().get(position).Result);
		int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
		convertView.setBackgroundColor(colors[position % 2]);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_pointProductName;
		public TextView tv_PointState;
		public TextView tv_sortid;
	}

	@Override
	protected void onReachBottom() {
	}
}
