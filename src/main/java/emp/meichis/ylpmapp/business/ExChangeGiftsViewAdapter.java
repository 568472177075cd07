/*
 * Binds redeemed gift products to rows that show a picture, the product's points and a delete
 * button. For each row it picks the first picture attachment, then decodes a cached copy from Dir
 * or starts a download that refreshes the list on success. A parallel list of gift codes is kept
 * in step with the product list by addItem, remove and ClearItems, and getgiftcodes joins it into
 * one string. getGiftPoints sums the points, and a long press on delete writes that sum into the
 * total label.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.util.ArrayList;

/**  
 * 已兑换礼品数据适配器 
 */
public class ExChangeGiftsViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Product> listgifts = new ArrayList<Product>();
    /**
     * Holds one code per product added through addItem, at the same index, so remove can drop both
     * entries together.
     */
    private ArrayList<String> list_giftcode;
	private String Dir;
	/**
	 * Label owned by the screen; it is rewritten with the new points total after each long-press
	 * delete.
	 */
	private TextView tv_sumpoints;
	
	public ExChangeGiftsViewAdapter(Context context,String dir, ArrayList<Product> _listgifts, TextView _tv_sumpoints) {
		this.context = context;
		this.listgifts = _listgifts;
		this.Dir = dir;
		this.list_giftcode = new ArrayList<String>();
		this.tv_sumpoints = _tv_sumpoints;
		
	}
	
	public int getCount() {
		return listgifts.size();
	}	
	
	public Object getItem(int position) {
		return listgifts.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	} 

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
    	ViewHolder holder; 
	    	
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if(view == null)
	        {
	        	holder = new ViewHolder();
	            view = inflater.inflate(R.layout.exchangegiftitem, null);
	            holder.iv_giftpic = (ImageView)view.findViewById(R.id.iv_giftpic);
	            holder.tv_chargepoint = (TextView)view.findViewById(R.id.tv_chargepoint);
	            holder.imgb_del = (ImageButton)view.findViewById(R.id.imgb_del);
		        view.setTag(holder); 
	        }
	        else
	        {
	            holder = (ViewHolder) view.getTag();
	        }
	        // The placeholder is set first because a recycled row still shows the previous
	        // product's picture until the real one is decoded.
	        holder.iv_giftpic.setImageBitmap(Tools.decodeDrawable(context.getResources(), R.drawable.load_logo, 2));
	        
	    	//产品对应显示的图片
	    	Attachment picture = new Attachment();                                      
	    	// The first picture attachment wins, and its name is rewritten with the preview path
	    	// prefix. If no attachment is a picture, picture keeps a null GUID and the placeholder
	    	// stays.
	    	for(Attachment att : listgifts.get(position).getAtts()){
	    		if(Tools.isPicture(att.getExtName())){
	    			// The attachment object inside the product is renamed in place. The new name
	    			// is built from the GUID alone, so repeated binds give the same result.
	    			att.setAttName(MCApplication.getInstance().PreImageDownPath + att.getGUID());
	    			picture = att;
	    			break;
	    		}
	        }
	    	if(picture.getGUID() != null){
	    		String FileName =picture.getGUID()+ "." + picture.getExtName();
				File saveFile = new File(Dir, FileName);
				// A cached file is decoded directly. Otherwise it is downloaded into Dir, and the
				// rows are bound again once it has arrived.
				if(saveFile.exists()){
					holder.iv_giftpic.setImageBitmap(Tools.decodeFile(saveFile, 4));
				}else{
					// On success, notifyDataSetChanged binds every row again, and this row then
					// finds the file in Dir and takes the cached branch. On failure the
					// placeholder stays.
					Manager.getInstatince().DownLoadFile(Dir, picture, new UICallback(){

			  			@Override
			  			public void onDownloadSize(int size) {
			  				
			  			}

			  			@Override
			  			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
			  				if(errcode == DONERESULT.ERRORCODE.SUCCESS){
			  					notifyDataSetChanged();
			  				}
			  			}
			  		});
				}
	    	}
	    	holder.tv_chargepoint.setText(String.valueOf(listgifts.get(position).getPNTPoints()));
	    	// A fresh listener is attached on every bind so that the captured position matches the
	    	// row currently shown.
	    	holder.imgb_del.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v) {
					remove(position);
					tv_sumpoints.setText("积分总计:" + String.valueOf(getGiftPoints()));
					return true;
				}
	    		
			});
	        // Rows alternate white and light blue by position parity: position 3 gives 3 % 2 = 1,
	        // the blue entry.
	        int colors[] = { 0xFFFFFFFF, 0xFFDBEEF4 };
			view.setBackgroundColor(colors[position % colors.length]);
	        return view;
	    }
	
	public void addItem(Product value, String giftcode) {
		listgifts.add(value);
		list_giftcode.add(giftcode);
		notifyDataSetChanged();
	}
	
	public void remove(int index) {
		if(index >= 0){
			list_giftcode.remove(index);
			listgifts.remove(index);
			notifyDataSetChanged();
		}
	}
	
	public void modify(int index, Product value) {
		if(index >= 0){
			if(listgifts.get(index) instanceof Product)
			{
				listgifts.set(index, value);
				notifyDataSetChanged();
			}
		}
	}
	
	public void ClearItems(){
		listgifts.clear();
		list_giftcode.clear();
		notifyDataSetChanged();
	}
	
	public boolean Contain(int key){
		boolean flag = false;
		for(Product m : listgifts){
			// A linear scan by product ID that stops at the first match; an empty list returns
			// false.
			if(m.getID() == key){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public String getgiftcodes()
	{
		String codes = "";
		for(String key : list_giftcode)
			codes = codes + key + ";";
		// Each code is followed by ";", so the trailing separator is cut: codes A and B give
		// "A;B;" and then "A;B". With no codes the result stays empty.
		if(!codes.equals(""))
			codes = codes.substring(0, codes.length() - 1);
		return codes;
	}
	
	public float getGiftPoints()
	{
		float Points = 0;
		for(Product m : listgifts)
			Points += m.getPNTPoints();
		return Points;
	}
	
	static class ViewHolder {
		public ImageView iv_giftpic;//图片
		public TextView tv_chargepoint;//兑换分值
		public ImageButton imgb_del;
	}



}
