/*
 * Shows the per-product results of a points charge as numbered, striped rows with the product code
 * and a state label followed by the remark. The constructor keeps the caller's result list by
 * reference. addItem, remove, modify and ClearItems change that list and then call
 * notifyDataSetChanged so the list view rebinds. getSumPoint totals the points over all rows.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.RetailerSellOutDetailResut;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class PointsChargeResultViewAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		public TextView tv_pointProductName;
		public TextView tv_PointState;
		public TextView tv_sortid;
	}
	
	ArrayList<RetailerSellOutDetailResut>  listResults = new ArrayList<RetailerSellOutDetailResut>();
	private Context context;

	
	public PointsChargeResultViewAdapter(Context context, ArrayList<RetailerSellOutDetailResut> _listresult)
	{
		this.context = context;
		listResults=_listresult;
	}

	public ArrayList<RetailerSellOutDetailResut> getItems()
	{
		return this.listResults;
	}

	public RetailerSellOutDetailResut getItem(int position)
	{
		return listResults.get(position);
	}
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.saleresutitem, null);
			holder.tv_pointProductName = (TextView) convertView
					.findViewById(R.id.tv_pointProductName);
			holder.tv_PointState = (TextView) convertView
					.findViewById(R.id.tv_PointState);
			holder.tv_sortid = (TextView)convertView.findViewById(R.id.tv_sortid);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row numbers start at 1, so position 0 shows "1".
		holder.tv_sortid.setText(String.valueOf(position+1));
		holder.tv_pointProductName.setText(listResults.get(position).getProductCode());
		String PointState="积分失败";
		// States 1, 2 and 3 each set their own label; any other value keeps the initial label,
		// which is the same text as state 3.
		switch (listResults.get(position).getPointState())
		{
			case 1:
				PointState="未积分";
				break;
			case 2:
				PointState="成功积分";
				break;
			case 3:
				PointState="积分失败";
				break;
			default:
				break;
		}
		// The remark is appended directly after the label with no separator.
		holder.tv_PointState.setText(PointState+listResults.get(position).getRemark());
		
		int colors[] = { Color.WHITE,Color.rgb(219, 238, 244) }; 
		// Even positions are white and odd ones light blue; position 3 gives colors[1].
		convertView.setBackgroundColor(colors[position%2]);
		return convertView;
	}


	public int getCount()
	{
		return this.listResults.size();
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public void addItem(RetailerSellOutDetailResut m)
	{
		listResults.add(m);
		notifyDataSetChanged();
	}
	
	public void remove(int index)
	{
		// A negative index is ignored; an index at or past the size throws from ArrayList.
		if (index >= 0)
		{
			listResults.remove(index);
			notifyDataSetChanged();	
		}
	}
	
	public void modify(int index, RetailerSellOutDetailResut m)
	{
		// The get call throws for an index past the end, so nothing is replaced in that case.
		if (index >= 0 && listResults.get(index) instanceof RetailerSellOutDetailResut)
		{
			listResults.set(index, m);
			notifyDataSetChanged();		
		}
	}
	
	public void ClearItems()
	{
		listResults.clear();
		notifyDataSetChanged();
	}
	
	public float getSumPoint()
	{
		// An empty list gives 0; points are accumulated as a float.
		float SumPoint=0;
		for(RetailerSellOutDetailResut it:this.listResults)
		{
			SumPoint+=it.getPoints();
		}
		return SumPoint;
	}
}
