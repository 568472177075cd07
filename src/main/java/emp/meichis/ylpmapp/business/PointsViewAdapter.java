/*
 * Lists scanned point codes as numbered, striped rows with code, add date and add type, each with
 * a delete button that removes the row on a long press. The constructor keeps the caller's list by
 * reference. addItem, remove, modify and ClearItems edit that list and call notifyDataSetChanged
 * to rebind. Contain checks whether a code is already listed.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.Points;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class PointsViewAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		public TextView txt_pointcode, txt_adddate,txt_addtype;
		public ImageButton imgb_del;
		public TextView tv_sortid;
	}
	
	ArrayList<Points>  listPoints = new ArrayList<Points>();
	private Context context;

	
	public PointsViewAdapter(Context context, ArrayList<Points> _listPoints)
	{
		this.context = context;
		listPoints=_listPoints;
	}

	public ArrayList<Points> getItems()
	{
		return this.listPoints;
	}

	public Points getItem(int position)
	{
		return listPoints.get(position);
	}
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pointitem, null);
			holder.txt_pointcode = (TextView) convertView
					.findViewById(R.id.tv_pointcode);
			holder.txt_adddate = (TextView) convertView
					.findViewById(R.id.tv_adddate);
			holder.txt_addtype = (TextView) convertView
					.findViewById(R.id.tv_addtype);
			holder.imgb_del = (ImageButton) convertView.findViewById(R.id.imgb_del);
			holder.tv_sortid = (TextView)convertView.findViewById(R.id.tv_sortid);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row numbers are 1-based.
		holder.tv_sortid.setText(String.valueOf(position+1));
		holder.txt_pointcode.setText(listPoints.get(position).getPintCode());
		holder.txt_adddate.setText(listPoints.get(position).getAddDate());
		holder.txt_addtype.setText(listPoints.get(position).getAddType());
		// The listener is set again on every bind, so a recycled view deletes the row it currently
		// shows rather than the one it was first created for.
		holder.imgb_del.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				remove(position);
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
		
		int colors[] = { Color.WHITE,Color.rgb(219, 238, 244) }; 
		// Even positions are white and odd ones light blue; position 4 gives colors[0].
		convertView.setBackgroundColor(colors[position%2]);
		return convertView;
	}


	public int getCount()
	{
		return this.listPoints.size();
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public void addItem(Points m)
	{
		listPoints.add(m);
		notifyDataSetChanged();
	}
	
	public void remove(int index)
	{
		// A negative index is ignored; one at or past the size throws from ArrayList.
		if (index >= 0)
		{
			listPoints.remove(index);
			notifyDataSetChanged();	
		}
	}
	
	public void modify(int index, Points m)
	{
		// The get call also throws for an index past the end, before anything is replaced.
		if (index >= 0 && listPoints.get(index) instanceof Points)
		{
			listPoints.set(index, m);
			notifyDataSetChanged();		
		}
	}
	
	public void ClearItems()
	{
		listPoints.clear();
		notifyDataSetChanged();
	}
	
	public boolean Contain(String code)
	{
		boolean flag = false;
		for (Points m: listPoints)
		{
			// Stops at the first match; a null code never matches because equals(null) is false.
			if(m.getPintCode().equals(code))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}	
}
