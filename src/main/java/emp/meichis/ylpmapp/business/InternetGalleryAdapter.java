/*
 * Supplies image views for a Gallery from a list of attachments stored under ImagePath. Each call
 * builds a new ImageView and shows a placeholder. It then decodes the cached file, or downloads it
 * and decodes the path handed back to the callback. The view is then sized so that the current
 * drawable fits inside the width-by-height box with its aspect ratio kept.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.util.ArrayList;

public class InternetGalleryAdapter extends BaseAdapter {
	private ArrayList<Attachment> ImageURL;
	private ArrayList<Bitmap> listbitmap = new ArrayList<Bitmap>();
	private int mGalleryItemBackground;
	private String ImagePath;
	private Context context;
	private int width,height;
	/**
	 * Records the position of the last getView call, which getPosition returns.
	 */
	private int Position;
	public InternetGalleryAdapter(Context _context, ArrayList<Attachment> imageURL,String imagepath,int Width,int Height) { 
		context = _context;
		ImageURL = imageURL;
		ImagePath = imagepath;
		width = Width;
		height = Height;
		TypedArray a = _context.obtainStyledAttributes(R.styleable.Gallery);
		// Resource id of the theme's gallery item background, or 0 if the attribute is missing;
		// the TypedArray is recycled right after.
		mGalleryItemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
		a.recycle();
	}
	
	@Override
	public int getCount() {
		return ImageURL.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the attachment.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getPosition(){
		return Position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// convertView is ignored, so each call allocates a new view.
		final ImageView imageView = new ImageView(context);
		Position = position;
		imageView.setImageBitmap(Tools.decodeDrawable(context.getResources(), R.drawable.load_logo, 2));
		
		//取得图片文件对象 
		File filepath = new File(ImagePath); 
		if (!filepath.exists()){ 
			filepath.mkdirs(); 
		} 
		String FileName = ImageURL.get(position).getGUID() + "." + ImageURL.get(position).getExtName();
		File saveFile = new File(ImagePath, FileName);
		if(saveFile.exists()){
			imageView.setImageBitmap(Tools.decodeFile(saveFile, 2));
		}else{
			Manager.getInstatince().DownLoadFile(ImagePath, ImageURL.get(position), new UICallback(){

	  			@Override
	  			public void onDownloadSize(int size) {
	  				
	  			}

	  			@Override
	  			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
	  				if(obj != null)
				    	imageView.setImageBitmap(Tools.decodeFile(obj.toString(),2));
	  			}
	  		});
		}
		
		// The size is read from the drawable shown right now, which is the placeholder while a
		// download is pending.
		final int dwheight = imageView.getDrawable().getIntrinsicHeight();
		final int dwwidth = imageView.getDrawable().getIntrinsicWidth();
		float mscale = (float) (this.width * 1.0 / this.height);
		float dscale = (float) (dwwidth * 1.0 / dwheight);
		float scale;
		// The side that limits the fit is chosen by comparing aspect ratios. With a 400 by 300 box
		// (1.33) and a 200 by 100 drawable (2.0), width limits, the scale is 2 and the view is 400
		// by 200. A 100 by 200 drawable (0.5) gets a scale of 1.5 and becomes 150 by 300.
		if(dscale > mscale)
		{
			scale = (float) (this.width * 1.0 / imageView.getDrawable().getIntrinsicWidth());
		}
		else
		{
			scale = (float) (this.height * 1.0 / imageView.getDrawable().getIntrinsicHeight());
		}
		int swidth = (int) (dwwidth * scale);
		int sheight = (int) (dwheight * scale);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Gallery.LayoutParams params = new Gallery.LayoutParams(swidth, sheight);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}
 
	public float getScale(boolean focused, int offset) {
		// Halves with each step from the centre: offset 0 gives 1, offset 1 gives 0.5, and offset
		// -2 gives 0.25.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

}
