/*
 * Binds a list of gift products to rows that show a picture and a text block of name, spec and
 * required points. Each row's picture comes from the product's first picture attachment. A file
 * already in Dir is decoded once and cached in listbitmap at the row's position, and a missing
 * file is downloaded through Manager, after which the whole list is rebound. getCount follows the
 * product list, while getItem and getBitmaps read the bitmap cache, which a caller may pass back
 * in through the constructor.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.util.ArrayList;

public class PNTGiftViewAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		public TextView tv_giftremark;
		public ImageView iv_giftpic;
	}

	private Context context;

	private  ArrayList<Product> listgifts = new ArrayList<Product>();
	/**
	 * Bitmap cache indexed by row position; entries stay null for rows not decoded yet, and the
	 * list may be shorter than the product list.
	 */
	private  ArrayList<Bitmap> listbitmap = new ArrayList<Bitmap>();
	private String Dir;
	
	public PNTGiftViewAdapter(Context context, String dir, ArrayList<Product> _listgifts, ArrayList<Bitmap> _listbitmap)
	{
		this.context = context;
		listgifts = _listgifts;
		Dir = dir;
		// A null cache argument keeps the empty list created at the field.
		if (_listbitmap != null)
			listbitmap=_listbitmap;
	}

	/**
	 * BaseAdapter的接口函数，一般不用修改
	 */
	public int getCount()
	{
		return this.listgifts.size();
	}

	/**
	 * Returns the cached bitmap for the row, not the product, so a position beyond the cache's
	 * current size throws from ArrayList.
	 */
	public Bitmap getItem(int position)
	{
		return listbitmap.get(position);
	}
	public long getItemId(int position)
	{
		return position;
	}

	public ArrayList<Bitmap> getBitmaps()
	{
		return listbitmap;
	}
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.giftitem, null);
			holder.iv_giftpic = (ImageView) convertView.findViewById(R.id.iv_giftpic);
			holder.tv_giftremark=(TextView) convertView
					.findViewById(R.id.tv_giftremark);
			holder.iv_giftpic.setDrawingCacheEnabled(true);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		emp.meichis.ylpmapp.entity.Attachment picture = new emp.meichis.ylpmapp.entity.Attachment();

		// Only the first attachment whose extension counts as a picture is used, and its AttName
		// is rewritten in place on the product's own attachment object.
		for (emp.meichis.ylpmapp.entity.Attachment att : listgifts.get(position).getAtts())
		{
			if (Tools.isPicture(att.getExtName()))
			{
				att.setAttName(MCApplication.getInstance().PreImageDownPath + att.getGUID());
				picture=att;
				break;
			}
		}

		// The placeholder is set first so a recycled row does not keep the previous row's picture
		// while this one is looked up.
		holder.iv_giftpic.setImageBitmap(Tools.decodeDrawable(context.getResources(), R.drawable.load_logo, 2));

		holder.tv_giftremark.setText(listgifts.get(position).getFullName()+"\n"+listgifts.get(position).getSpec()+"\n"+"所需积分："
				+String.valueOf(listgifts.get(position).getPNTPoints())+"分");

		// Only an attachment with a GUID gets a picture; otherwise the placeholder stays.
		if (picture.getGUID() != null) {

			String FileName = picture.getGUID() + "." + picture.getExtName();
			File saveFile = new File(Dir, FileName);
						
			if (saveFile.exists())
			{
				Bitmap bitmap = null;
				if (listbitmap.size() > position)
					bitmap = listbitmap.get(position);
				if (bitmap == null)
				{
					// Decoding happens only on a cache miss, so a row scrolled back into view
					// reuses the bitmap already stored for its position.
					bitmap= Tools.decodeFile(saveFile, 4);
					// Stored at this position; the list is padded with nulls up to it.
					while (listbitmap.size() <= position)
						listbitmap.add(null);
					listbitmap.set(position, bitmap);
				}
				holder.iv_giftpic.setImageBitmap(bitmap);
			}
						
			else
			{
				// On success the rows are bound again, so the row shows the downloaded picture.
				// Each bind while the file is missing issues another download call.
				Manager.getInstatince().DownLoadFile(Dir, picture, new UICallback()
				{
					public void execute(DONERESULT.ERRORCODE errcode, Object obj)
					{
						if (errcode == DONERESULT.ERRORCODE.SUCCESS)
						{
							notifyDataSetChanged();
						}
					}

					public void onDownloadSize(int size) {
					}
				});
			}
		}

		return convertView;
	}

}
