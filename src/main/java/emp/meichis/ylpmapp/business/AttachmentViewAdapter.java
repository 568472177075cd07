/*
 * Backs a list of download rows with a list of Attachment objects. getView inflates a row or
 * reuses one, caches its three widgets in a ViewHolder tag, and fills in the attachment name with
 * a zero progress state. The mutators change the list and then call notifyDataSetChanged so the
 * list view binds its rows again.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;

/**  
 * 下载进度数据适配器 
 */
public class AttachmentViewAdapter extends BaseAdapter {
	ArrayList<Attachment> listAtts = new ArrayList<Attachment>();
	private Context context;
	
	/**
	 * The caller's list is stored by reference, not copied, so changes made to it from outside
	 * only show after notifyDataSetChanged.
	 */
	public AttachmentViewAdapter(Context context, ArrayList<Attachment> _listAtts) {
		this.context = context;
		this.listAtts = _listAtts;
		
	}

	public ArrayList<Attachment> getItems(){
		return listAtts;
	}
	
	public Attachment getItem(int position) {
		return listAtts.get(position);
	}
	
	/**
	 * Every bind resets the percent text to 0% and the bar maximum to 100; the bar's current value
	 * is not set here.
	 */
	public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder holder; 
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(view == null)
        {
        	holder = new ViewHolder();
            view = inflater.inflate(R.layout.downnotification, null);
            holder.notificationTitle = (TextView)view.findViewById(R.id.notificationTitle);
        	holder.notificationPercent = (TextView)view.findViewById(R.id.notificationPercent);  
        	holder.notificationProgress = (ProgressBar)view.findViewById(R.id.notificationProgress);
        	// The holder tag lets a recycled view skip the findViewById lookups in the else
        	// branch.
        	view.setTag(holder); 
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        holder.notificationTitle.setText(listAtts.get(position).getAttName()); 
        holder.notificationPercent.setText("0%");        
        holder.notificationProgress.setMax(100);
        return view;
    }
	
	public int getCount() {
		return listAtts.size();
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(Attachment att) {
		listAtts.add(att);
		notifyDataSetChanged();
	}	
	
	public void remove(int index) {
		// A negative index is ignored, while an index at or past the size throws from
		// ArrayList.remove.
		if(index >= 0){
			listAtts.remove(index);
			notifyDataSetChanged();
		}
	}	
	
	public void modify(int index, Attachment att, int type, int downing) {
		if(index >= 0){
			// instanceof is false only for a null slot, so a null entry is left in place and no
			// refresh happens.
			if(listAtts.get(index) instanceof Attachment)
			{
				listAtts.set(index, att);
				notifyDataSetChanged();
			}
		}
	}

	public void ClearItems(){
		listAtts.clear();
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		public TextView notificationTitle;//下载项目名称
		public TextView notificationPercent;//下载进度百分比
		public ProgressBar notificationProgress;//下载进度条
	}
}
