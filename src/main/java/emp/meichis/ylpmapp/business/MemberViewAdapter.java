/*
 * Shows a list of Member objects in a list view, one row per member, built from the memberitem
 * layout. Rows are recycled, and their child views are cached in a ViewHolder stored as the row's
 * tag. The add, remove, modify and clear methods change the backing list and then call
 * notifyDataSetChanged so the view redraws. Contain finds a member's row by ID.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

public class MemberViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list created here is replaced in the constructor, so the adapter works on the
	 * caller's list object; changes made through either side show up in both.
	 */
	ArrayList<Member> listmember = new ArrayList<Member>();
	public MemberViewAdapter(Context context,ArrayList<Member> _listmember){
		this.context = context;
		this.listmember = _listmember;
	}
	
	public ArrayList<Member> getItems(){
		return listmember;
	}
	@Override
	public int getCount() {
		return listmember.size();
	}

	@Override
	public Member getItem(int position) {
		return listmember.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the ID, so IDs move when rows are removed.
		return position;
	}

	public void addItem(Member member) { 
		listmember.add(member); 
		notifyDataSetChanged(); 
	}
	
    public void remove(int index){
        // Only negative indexes are ignored; an index at or past the size makes ArrayList throw
        // IndexOutOfBoundsException.
        if (index>=0){
            listmember.remove(index); 
            notifyDataSetChanged();
        }
    }
    
    public void modify(int index,Member member){
        // The instanceof test passes whenever the stored element is not null, so a null slot is
        // never replaced.
        if(index>=0 && (listmember.get(index) instanceof Member)){
            listmember.set(index,member);
            notifyDataSetChanged();
        }
    }
    
	public void ClearItems() { 
		listmember.clear(); 
		notifyDataSetChanged(); 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is given; its four TextViews are looked
		// up once and kept in the holder for reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.memberitem, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_membername);
			holder.txt_mobile = (TextView) convertView.findViewById(R.id.txt_Mobile);
			holder.txt_points = (TextView)convertView.findViewById(R.id.txt_MemberPoints);
			holder.txt_lastdate = (TextView)convertView.findViewById(R.id.txt_LastActiveDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_name.setText(listmember.get(position).getName());
		holder.txt_mobile.setText(listmember.get(position).getMobile());
		holder.txt_points.setText(String.valueOf(listmember.get(position).getMemberPoints()));
		// Uses the first ten characters of the date string and shows an empty field for the
		// sentinel "1900-01-01". A string shorter than ten characters makes substring throw.
		if(!listmember.get(position).getLastActiveDate().substring(0, 10).equals("1900-01-01"))
			holder.txt_lastdate.setText(listmember.get(position).getLastActiveDate().substring(0, 10));
		else
			holder.txt_lastdate.setText("");
		 int[] colors = {Color.WHITE, Color.rgb(219, 238, 244)};//RGB颜色  
		 // Rows alternate colors: even positions (0, 2, 4 and so on) are white and odd positions
		 // are light blue.
		 convertView.setBackgroundColor(colors[position % 2]);  
		return convertView;
	}
	
	// 找到时返回所在行，否则返回 -1
	public int Contain(int memberid){
		// Stays -1 when the list is empty or no member has that ID.
		int flag = -1;
		// The loop stops at the first matching ID, so duplicate members give the first row.
		for(int i=0;i<listmember.size();i++){
			if(listmember.get(i).getID() == memberid){
				flag = i;
				break;
			}
		}
		return flag;
	}
	
	static class ViewHolder {
		public TextView txt_name;
		public TextView txt_mobile;
		public TextView txt_points;
		public TextView txt_lastdate;
	}
}
