/*
 * Takes a camera photo, stamps it with the server's time, shrinks and recompresses it, then
 * uploads it as Base64 together with a chosen category and a remark. Pressing take-photo first
 * asks the server for its time; the response stores ServerTime and starts the camera, which writes
 * to a timestamped file in dir. onActivityResult rotates the image by its EXIF tag, scales the
 * longer side down to at most 1024, draws ServerTime near the lower-right corner, overwrites the
 * file, shows a preview and requests the category list that fills spinner1. Pressing send builds
 * the upload from the spinner selection, the remark and the file bytes, and the result code
 * becomes a toast before the screen closes. mCurrentPhotoFile and ServerTime carry state between
 * these steps, so they must run in this order.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.DicDataItem;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class CM_SendPhotoBaseActivity extends BaseHttpActivity {
	private EditText ev_remark;
	private ImageView iv_photo;
	private Spinner spinner1;
	private Button bt_sendphoto;
	private LinearLayout ll_sendphoto;
	/**
	 * Set when the camera is started and then read both by onActivityResult and when the upload
	 * request is built.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Server time text, drawn onto the photo as the watermark.
	 */
	private String ServerTime = "";
	private static final int TYPE_UploadRetailerPicture = 1;
	private static final int TYPE_GetRetailerPictureClassifyList = 2;
	private Bitmap cameraBitmap;
	private Button funBtn;
	private String dir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendphoto);
		ev_remark = (EditText) findViewById(R.id.ev_remark);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		Button bt_takephoto = (Button) findViewById(R.id.bt_takephoto);
		ll_sendphoto = (LinearLayout) findViewById(R.id.ll_sendphoto);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		((TextView) findViewById(R.id.txtTitle)).setText("上传图片");
		funBtn = (Button) findViewById(R.id.funBtn);
		// funBtn goes to the activity's own click handler, while the other buttons use
		// clicklistener.
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(clicklistener);
		bt_sendphoto = (Button) findViewById(R.id.bt_sendphoto);
		bt_takephoto.setOnClickListener(clicklistener);
		bt_sendphoto.setOnClickListener(clicklistener);

		// 创建保存照片的目录. Without a memory card dir stays null and no folder is made.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.HDImagePath);
			File filepath = new File(dir);
			if (!filepath.exists()) {
				filepath.mkdirs();
			}
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		// The base class is asked first; this class handles only its own request types when the
		// base returns null.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (remoteProcessCall == null) {
			switch (type) {
			case TYPE_UploadRetailerPicture:
				remoteProcessCall = new RemoteProcessCall();
				remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_URL;
				remoteProcessCall.Method = "UploadRetailerPicture";
				Map<String, Object> uploadParams = new HashMap<String, Object>();
				String picname = spinner1.getSelectedItem().toString();
				// Spinner items are HashMaps holding only Name, so their toString looks like
				// "{Name=X}"; the text between the first "=" and the last character gives X.
				picname = picname.substring(picname.indexOf("=") + 1, picname.length() - 1);
				uploadParams.put("AuthKey", AuthKey);
				uploadParams.put("ClientID", user.getClientID());
				uploadParams.put("PicName", picname);
				uploadParams.put("Description", String.valueOf(ev_remark.getText()));
				// The photo file is read and encoded while the request is built; if reading fails
				// PicData is null.
				uploadParams.put("PicData", bitmaptoString());
				remoteProcessCall.Params = uploadParams;
				break;
			case TYPE_GetRetailerPictureClassifyList:
				remoteProcessCall = new RemoteProcessCall();
				remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_URL;
				remoteProcessCall.Method = "GetRetailerPictureClassifyListJson";
				Map<String, Object> classifyParams = new HashMap<String, Object>();
				classifyParams.put("AuthKey", AuthKey);
				remoteProcessCall.Params = classifyParams;
				break;
			default:
				break;
			}
		}
		return remoteProcessCall;
	}

	@Override
	public boolean parseResponse(int type, Object response) {
		removeDialog(DIALOG_PROGRESS);// 移除等待框
		// The base class returns true when it has already handled the response.
		if (!super.parseResponse(type, response)) {
			SoapObject soapObject = (SoapObject) response;
			switch (type) {
			case TYPE_GetServerSyncTimeStr:// 服务器时间
				ServerTime = soapObject.getProperty(0).toString();

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mCurrentPhotoFile = new File(dir, getPhotoFileName());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
				// Request code 1 is the case that onActivityResult handles.
				startActivityForResult(intent, 1);
				break;
			case TYPE_UploadRetailerPicture:// 上传图片
				// A positive result is success; -1 and -4 have their own messages, and zero or any
				// other negative number is a general failure.
				int result = Integer.valueOf(soapObject.getProperty(0).toString());
				String message = "上传成功";
				if (result <= 0) {
					switch (result) {
					case -1:
						message = "会员店ID无效";
						break;
					case -4:
						message = "照片格式不正确";
						break;
					default:
						message = "上传失败";
						break;
					}
				}
				showLongToast(message);
				// The screen closes after every upload result, whether it succeeded or failed.
				this.onBackPressed();
				break;
			case TYPE_GetRetailerPictureClassifyList:// 图片分类
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<DicDataItem>>() {
				}.getType();
				// The payload is decrypted before Gson parses it into the category list.
				String json = new AESProvider().decrypt(soapObject.getProperty(0).toString());
				ArrayList<DicDataItem> diclist = gson.fromJson(json, listType);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (DicDataItem m : diclist) {
					// Only Name is stored, which gives the "{Name=X}" text that the upload step
					// parses.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Name", m.getName());
					list.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.tvitem, new String[] { "Name" },
						new int[] { R.id.tv_itemname });
				spinner1.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
		return true;
	}

	protected View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navBack:
				if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
					cameraBitmap.recycle();
				}
				onBackPressed();
				break;
			case R.id.bt_takephoto:
				showProgress(null, getString(R.string.loading_data), null, null, true);
				// The camera is not started here; it starts only once the server time has arrived
				// in parseResponse.
				sendRequest(CM_SendPhotoBaseActivity.this, TYPE_GetServerSyncTimeStr, 0);
				break;
			case R.id.bt_sendphoto:
				showProgress(null, "数据上传中", null, null, true);
				sendRequest(CM_SendPhotoBaseActivity.this, TYPE_UploadRetailerPicture, 0);
				break;
			default:
				break;
			}
		}
	};

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG a literal prefix, giving names like IMG_yyyyMMdd_HHmmss.jpg, unique
		// to the second.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 将图片文件转换成Base64字符串
	 */
	private String bitmaptoString() {
		String uploadBuffer = null;

		try (FileInputStream fis = new FileInputStream(mCurrentPhotoFile.getPath())) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the file, which ends the loop.
			while ((count = fis.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			// Base64.DEFAULT wraps the output with line breaks.
			uploadBuffer = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return uploadBuffer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 可以根据多个请求代码来作相应的操作
		switch (requestCode) {
		case 1:
			BufferedOutputStream bos = null;
			try {
				float scale = 1.0f; // 缩放比
				Matrix matrix = new Matrix(); // 旋转用矩阵

				// decodeFile returns null when the camera wrote nothing readable, which leads to
				// the early return below.
				Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoFile.getPath());
				int orientation = 0;

				ExifInterface exifInterface;
				try {
					exifInterface = new ExifInterface(mCurrentPhotoFile.getPath());
					// Only the 90, 180 and 270 rotation tags are recognised; every other value,
					// flips included, counts as no rotation.
					switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL)) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						orientation = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						orientation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						orientation = 270;
						break;
					default:
						orientation = 0;
						break;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

				matrix.postRotate(orientation);
				if (bitmap != null) {
					int w;
					int h;
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
							true);
					w = rotatedBitmap.getWidth();
					h = rotatedBitmap.getHeight();
					// Scale is 1024 divided by the longer side, e.g. 4000x3000 gives 0.256 and a
					// 1024x768 result.
					if (w > h) {
						scale = 1024.0f / w;
					} else {
						scale = 1024f / h;
					}
					// Images already within 1024 are never enlarged.
					if (scale > 1)
						scale = 1;
					w = (int) (w * scale);
					h = (int) (h * scale);
					Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(newb);
					Paint paint = new Paint();
					paint.setFilterBitmap(true);
					if (scale < 1) {
						rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, w, h, false);
					} else {
						// Scale also sets JPEG quality below, so this case gets quality 85 instead
						// of 100.
						if (h == 1024)
							scale = 0.85f;
					}
					canvas.drawBitmap(rotatedBitmap, 0, 0, paint);
					Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
					textpaint.setTextSize(20);
					textpaint.setTypeface(Typeface.DEFAULT);
					textpaint.setColor(Color.YELLOW);
					String mark = ServerTime;
					float textWidth = textpaint.measureText(mark);
					// The text ends 10 px from the right edge, with its baseline 26 px above the
					// bottom.
					canvas.drawText(mark, w - textWidth - 10, h - 26, textpaint);
					// The stamped image overwrites the original camera file, which is then both
					// previewed and uploaded.
					bos = new BufferedOutputStream(new FileOutputStream(mCurrentPhotoFile));
					// Quality is 100 times scale, e.g. 0.256 gives quality 25.
					newb.compress(Bitmap.CompressFormat.JPEG, (int) (100 * scale), bos);
					if (!newb.isRecycled()) {
						newb.recycle();
					}
					rotatedBitmap.recycle();
				} else {
					// 没有拍到照片时不做处理
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null)
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// The preview is decoded from the rewritten file, so it shows the rotated and stamped
			// image.
			cameraBitmap = Tools.decodeFile(mCurrentPhotoFile.getPath(), 2);
			iv_photo.setImageBitmap(cameraBitmap);
			ll_sendphoto.setVisibility(View.VISIBLE);
			showProgress(null, getString(R.string.loading_data), null, null, true);
			// The categories are loaded only after a photo has been taken, so the spinner is
			// filled before the send button can be used.
			sendRequest(this, TYPE_GetRetailerPictureClassifyList, 0);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key returns true, and the preview bitmap is recycled before leaving.
		super.onKeyDown(keyCode, event);
		boolean isBack = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
				cameraBitmap.recycle();
			}
			isBack = true;
		}
		return isBack;
	}

}
