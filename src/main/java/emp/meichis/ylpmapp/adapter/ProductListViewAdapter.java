/*
 * Shows each Product as a product_cell row with its full name and a picture chosen from its
 * attachments. The picture is read from a file named GUID.ExtName in the directory given to the
 * constructor. When that file is absent, the adapter asks Manager to download it into the same
 * directory and redraws the list once the download succeeds, so the next bind finds the file.
 */
package emp.meichis.ylpmapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.util.ArrayList;

public class ProductListViewAdapter extends AdapterBase<Product> {
	private Context context;
	/**
	 * This directory is both read for cached pictures and passed to Manager as the download
	 * target.
	 */
	private String dir;

	public ProductListViewAdapter(Context context, ArrayList<Product> _list, String _dir) {
		this.context = context;
		dir = _dir;
		setList(_list);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.product_cell, null);
			holder.iv_pdtview = (ImageView) convertView.findViewById(R.id.iv_pdtview);
			holder.tv_pdtname = (TextView) convertView.findViewById(R.id.tv_pdtname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set first because a recycled row still holds the previous product's
		// picture, and the loop below may set nothing.
		holder.iv_pdtview.setImageResource(R.drawable.load_logo);
		holder.tv_pdtname.setText(this.getList().get(position).getFullName());
		for (Attachment att : this.getList().get(position).getAtts()) {
			if (Tools.isPicture(att.getExtName())) {
				// If the product has exactly one attachment, its picture is used even when
				// unflagged; if it has more, only a picture marked as first qualifies.
				if (this.getList().get(position).getAtts().size() == 1 || att.getIsFirstPicture()) {
					att.setAttName(MCApplication.getInstance().DownPath + att.getGUID());
					String FileName = att.getGUID() + "." + att.getExtName();
					File saveFile = new File(dir, FileName);
					if (saveFile.exists()) {
						Bitmap bitmap = Tools.decodeFile(saveFile, 2);
						holder.iv_pdtview.setImageBitmap(bitmap);
					} else {
						// 当不存在时就到服务器上进行下载。
						Manager.getInstatince().DownLoadFile(dir, att, new UICallback() {
							@Override
							public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
								// The rows are bound again, so the downloaded picture shows.
								if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
									notifyDataSetChanged();
								}
							}

							@Override
							public void onDownloadSize(int size) {
							}
						});
					}
					// Stops after the first qualifying attachment, whether its picture was shown
					// or a download was requested.
					break;
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_pdtview;
		public TextView tv_pdtname;
	}

	@Override
	protected void onReachBottom() {
	}
}
