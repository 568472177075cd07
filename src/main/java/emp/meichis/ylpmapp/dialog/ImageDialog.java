package emp.meichis.ylpmapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylrmapp.R;

import java.io.File;

/**
 * 礼品大图: shows the picture of the Attachment saved under "DialogImage" just before the dialog
 * is shown. An Attachment without GUID (the product has no picture) shows the load_logo
 * placeholder. The view is built in code: the picture and a close button, because touching
 * outside does not close the dialog.
 */
public class ImageDialog extends Dialog {
	private Context context;
	private ImageView iv_image;
	private Button btn_close;

	public ImageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int padding = (int) (10 * metric.density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);

		// The picture keeps its ratio and is kept within most of the screen.
		iv_image = new ImageView(context);
		iv_image.setAdjustViewBounds(true);
		iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv_image.setMaxWidth(metric.widthPixels * 9 / 10);
		iv_image.setMaxHeight(metric.heightPixels * 3 / 4);
		layout.addView(iv_image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		btn_close = new Button(context);
		btn_close.setText("关闭");
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding;
		layout.addView(btn_close, lp);

		setContentView(layout);
		LoadImage();
	}

	/**
	 * Shows the placeholder first, then the picture from dir/GUID.ExtName, downloading it into dir
	 * when it is not there yet.
	 */
	private void LoadImage() {
		iv_image.setImageResource(R.drawable.load_logo);

		SharePreferenceUtil util = new SharePreferenceUtil(context, "MCSPreferences");
		Object obj = util.GetObjectValue("DialogImage");
		if (!(obj instanceof Attachment)) {
			return;
		}
		Attachment att = (Attachment) obj;
		if (att.getGUID() == null || att.getGUID().length() == 0) {
			return;
		}
		if (att.getAttName() == null || att.getAttName().length() == 0) {
			att.setAttName(MCApplication.getInstance().DownPath + att.getGUID());
		}

		// When external storage is not mounted, dir stays empty and the file is looked up by its
		// bare name.
		String dir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ context.getResources().getString(R.string.HDImagePath);
		}

		String FileName = att.getGUID() + "." + att.getExtName();
		File saveFile = new File(dir, FileName);
		if (saveFile.exists()) {
			Bitmap bitmap = Tools.decodeFile(saveFile, 2);
			if (bitmap != null) {
				iv_image.setImageBitmap(bitmap);
			}
		} else {
			// 当不存在时就到服务器上进行下载。The callback runs on the main thread.
			Manager.getInstatince().DownLoadFile(dir, att, new UICallback() {
				@Override
				public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
					if (errcode == DONERESULT.ERRORCODE.SUCCESS && obj != null) {
						Bitmap bitmap = Tools.decodeFile(obj.toString(), 2);
						if (bitmap != null) {
							iv_image.setImageBitmap(bitmap);
						}
					}
				}

				@Override
				public void onDownloadSize(int size) {
				}
			});
		}
	}
}
