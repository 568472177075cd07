/*
 * Lists PutINCode entries in pointitem rows, each showing a one-based sequence number and the
 * product code on alternating backgrounds. Views are cached in a holder on the row's tag. Each
 * row's delete button gets a long-click handler that removes that row's entry through the base
 * adapter's remove.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.PutINCode;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class PutInCodesViewAdapter extends AdapterBase<PutINCode> {
	private Context context;

	public PutInCodesViewAdapter(Context context, ArrayList<PutINCode> listProduct) {
		this.context = context;
		setList(listProduct);
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.pointitem, null);
			holder.txt_pointcode = (TextView) convertView.findViewById(R.id.tv_pointcode);
			holder.imgb_del = (ImageButton) convertView.findViewById(R.id.imgb_del);
			holder.tv_sortid = (TextView) convertView.findViewById(R.id.tv_sortid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering starts at 1, so position 0 shows 1 and position 9 shows 10.
		holder.tv_sortid.setText(String.valueOf(position + 1));
		holder.txt_pointcode.setText(this.getList().get(position).ProductCode);
		// The listener is replaced on every bind because a recycled row must capture its current
		// position, not the one it had when first created.
		holder.imgb_del.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PutInCodesViewAdapter.this.remove(position);
				return true;
			}
		});
		// The delete button is hidden in every row by this bind.
		holder.imgb_del.setVisibility(View.GONE);
		int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };
		convertView.setBackgroundColor(colors[position % 2]);
		return convertView;
	}

	static class ViewHolder {
		public TextView txt_pointcode;
		public TextView tv_sortid;
		public ImageButton imgb_del;
	}

	@Override
	protected void onReachBottom() {
	}
}
