/*
 * Looks up a product by a code typed or scanned into the search box and shows its name, spec,
 * guide price, picture and terminal stock state. A search or a scan result calls
 * GetCaseProductinfo, which sends request type 1. parseResponse decrypts that reply into
 * CaseProduct, fills the view through SetProductInfo and then chains request type 2 for the stock
 * state. getRequestContent builds both calls from the AuthKey read in onCreate and the current box
 * text. When the screen is started with a "Product" extra, the search controls are hidden and the
 * passed product is shown without any request.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.client.CaptureActivity;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.CaseProductInfo;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class CaseProductInfoBaseActivity extends BaseHttpActivity implements View.OnClickListener {

	private int SCAN_RESULT = 5000;
	/**
	 * Request type ids passed to sendRequest and switched on in getRequestContent and
	 * parseResponse; the base class gets the first say in both, so only types it leaves unhandled
	 * reach these cases.
	 */
	private final static int TYPE_GetCaseProductInfoByPieceCode = 1;
	private final static int TYPE_GetInventoryStateByProductCode = 2;
	private EditText ev_casecode; // 箱码输入框
	private Button bt_search;
	private Button bt_ScanCasecode;
	/**
	 * Read once in onCreate from "MCSPreferences" and sent with both requests, so it must be set
	 * before any search.
	 */
	private String AuthKey;
	private Button funBtn;

	/**
	 * Replaced on each successful lookup; SetProductInfo reads getProduct() from it, so it must
	 * hold a product before that call.
	 */
	private CaseProductInfo CaseProduct; // 当前箱码所对应的productinfo，包括产品信息
	private ImageView iv_ProductPicture; // 产品图片
	/**
	 * Rebuilt by each SetProductInfo call and holds at most one attachment, the picture that is
	 * shown.
	 */
	private ArrayList<Attachment> ImageURLlist; // 产品图片URL地址
	private LinearLayout ll_CaseProductinfo; // 箱装产品信息的layout
	private TextView tv_caseProductName; // 产品名称
	private TextView tv_caseSpec; // 产品规格
	private TextView tv_stdprice; // 产品指导价
	private TextView tv_ProductState; // 对应产品在终端的库存状态
	/**
	 * Set by both the cached-file path and the download callback; onKeyDown recycles it on back.
	 */
	private Bitmap bitmap = null; // 当前所加载的图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caseproduct);
		ev_casecode = (EditText) findViewById(R.id.ev_searchCaseCode);
		bt_search = (Button) findViewById(R.id.btn_Search);
		bt_ScanCasecode = (Button) findViewById(R.id.btn_Scancasecode);
		iv_ProductPicture = (ImageView) findViewById(R.id.iv_product);
		ll_CaseProductinfo = (LinearLayout) findViewById(R.id.ll_CaseProductinfo);
		tv_caseProductName = (TextView) findViewById(R.id.tv_caseProductName);
		tv_stdprice = (TextView) findViewById(R.id.tv_stdprice);
		tv_ProductState = (TextView) findViewById(R.id.tv_ProductState);
		tv_caseSpec = (TextView) findViewById(R.id.tv_caseSpec);
		util = new SharePreferenceUtil(CaseProductInfoBaseActivity.this,
				"MCSPreferences");
		AuthKey = util.getStringValue("AuthKey");
		bt_search.setOnClickListener(this);
		bt_ScanCasecode.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.txtTitle);
		textView.setText("产品管理");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);

		/**
		 * 通过 Product 创建CaseProductInfo
		 **/
		if (getIntent()==null||!getIntent().hasExtra("Product")) return;
		textView.setText("产品信息");
		findViewById(R.id.ll_button).setVisibility(View.GONE);
		findViewById(R.id.ll_text).setVisibility(View.GONE);
		CaseProduct = new CaseProductInfo();
		// The extra is a Base64 string that Tools.DeBase64Object turns back into an object cast to
		// Product; only the product part of CaseProduct is filled here.
		String value = getIntent().getExtras().getString("Product");
		CaseProduct.setProduct((Product) Tools.DeBase64Object(value));
		SetProductInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Scancasecode:
			Intent iscan = new Intent(CaseProductInfoBaseActivity.this,
					CaptureActivity.class);
			startActivityForResult(iscan, SCAN_RESULT);
			break;

		case R.id.btn_Search:
			// An empty box shows a toast and sends nothing; text made only of spaces is not empty
			// here and is sent.
			if (String.valueOf(ev_casecode.getText()).equals("")) {
				Toast.makeText(CaseProductInfoBaseActivity.this, "请录入产品码",
						Toast.LENGTH_SHORT).show();
			} else {
				GetCaseProductinfo();
			}
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		// The base class may already supply a call for this type; only when it returns null are
		// the two local types built, and any other type still yields null.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (remoteProcessCall == null) {
			APIWEBSERVICE webService = null;
			Map<String, Object> params;
			switch (type) {
			case TYPE_GetCaseProductInfoByPieceCode:
				remoteProcessCall = new RemoteProcessCall();
				webService = new APIWEBSERVICE();
				remoteProcessCall.REMOTE = webService.REMOTE_URL;
				remoteProcessCall.Method = "GetCaseProductInfoByPieceCodeJson";
				params = new HashMap<String, Object>();
				params.put("AuthKey", AuthKey);
				params.put("PieceCode",
						String.valueOf(ev_casecode.getText()));
				remoteProcessCall.Params = params;
				break;
			case TYPE_GetInventoryStateByProductCode:
				remoteProcessCall = new RemoteProcessCall();
				webService = new APIWEBSERVICE();
				remoteProcessCall.REMOTE = webService.REMOTE_URL;
				remoteProcessCall.Method = "GetInventoryStateByProductCode";
				params = new HashMap<String, Object>();
				params.put("AuthKey", AuthKey);
				// The stock query reuses the box text as ProductCode, so it relies on the box
				// still holding the code that was searched.
				params.put(
						"ProductCode",
						String.valueOf(ev_casecode.getText()));
				remoteProcessCall.Params = params;
				break;
			}
		}
		return remoteProcessCall;
	}

	@Override
	public boolean parseResponse(int type, Object response) {
		// The progress dialog is removed first on every reply, including replies the base class
		// handles.
		removeDialog(DIALOG_PROGRESS);
		if (super.parseResponse(type, response))
			return true;
		SoapObject soapObject = (SoapObject) response;
		switch (type) {
		case TYPE_GetCaseProductInfoByPieceCode:
			Gson gson = new Gson();
			Type typeToken = new TypeToken<CaseProductInfo>() {
			}.getType();
			// Property 0 holds AES-encrypted JSON; it is decrypted and mapped by Gson to
			// CaseProductInfo, and a null result means no product matched.
			String json = new AESProvider().decrypt(soapObject
					.getProperty(0).toString());
			CaseProduct = gson.fromJson(json, typeToken);
			if (CaseProduct == null) {
				showShortToast("未找到相应产品信息");
				return true;
			}
			SetProductInfo();
			// A new progress dialog is needed because the previous one was removed at the top of
			// this method; the stock query starts only after the product view is filled.
			showProgress(null, getString(R.string.loading_data), null, null,true);
			sendRequest(this, TYPE_GetInventoryStateByProductCode , 0);
			break;
		case TYPE_GetInventoryStateByProductCode :
			// The stock text is shown only when the reply lacks the invalid product code message;
			// otherwise the label keeps its earlier text.
			if (soapObject.getPropertyAsString(0).indexOf("产品码无效") < 0) {
				tv_ProductState.setText(soapObject.getProperty(0).toString());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan result is matched on resultCode equal to SCAN_RESULT (5000), not on
		// requestCode. A cancelled scan returns another code and skips the lookup. The scanned
		// code comes from the "ponitcode" extra.
		if (resultCode == SCAN_RESULT) {
			String code = data.getExtras().getString("ponitcode");
			ev_casecode.setText(code);
			GetCaseProductinfo();
		}
	}

	/**
	 * 根据箱码获取产品信息
	 **/
	private void GetCaseProductinfo() {
		// parseResponse removes this dialog when the reply arrives.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, TYPE_GetCaseProductInfoByPieceCode, 0);
	}

	/**
	 * 设置产品信息：名称、规格、指导价及图片
	 **/
	private void SetProductInfo() {
		ll_CaseProductinfo.setVisibility(View.VISIBLE);
		tv_caseProductName.setText(CaseProduct.getProduct().getFullName());
		tv_caseSpec.setText(CaseProduct.getProduct().getSpec());
		// The guide price is rounded half up to two places, so a price of 12.5 shows as "12.50元".
		BigDecimal bd = new BigDecimal(CaseProduct.getProduct().getStdPrice())
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv_stdprice.setText(String.valueOf(bd) + "元");
		ImageURLlist = new ArrayList<Attachment>();

		ArrayList<Attachment> productAtts = CaseProduct.getProduct().getAtts();
		for(Attachment att : productAtts){
			// A lone attachment is taken if it is a picture; with several, only a picture flagged
			// as the first picture counts. The break stops at the first match.
			if(!Tools.isPicture(att.getExtName()) || (productAtts.size() !=1 && !att.getIsFirstPicture())) continue;
			// AttName is set to the download path plus the GUID before the attachment is handed to
			// the downloader.
			att.setAttName(MCApplication.getInstance().DownPath+ att.getGUID());
			ImageURLlist.add(att);
			break;
		}
		if(ImageURLlist.size() > 0)
			iv_ProductPicture.setVisibility(View.VISIBLE);
		else
			iv_ProductPicture.setVisibility(View.GONE);

		if (ImageURLlist.size() > 0) {// 当有图片，且图片已经下载到本地，则加载，否则去下载到本地
			// Without mounted external storage dir stays empty, and both the cache check and the
			// download use that empty dir.
			String dir ="";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ getResources().getString(R.string.HDImagePath);
			}
			// The local name is the GUID, a dot and the extension, so GUID ab12 with extension jpg
			// gives ab12.jpg.
			String FileName = ImageURLlist.get(0).getGUID()+ "."
					+ ImageURLlist.get(0).getExtName();
			File saveFile = new File(dir, FileName);
			// A cached file is decoded directly; otherwise Manager downloads it into dir and the
			// callback decodes the path it reports.
			if (saveFile.exists()){
				bitmap = Tools.decodeFile(saveFile,1);
				iv_ProductPicture.setImageBitmap(bitmap);
			}
			else
				Manager.getInstatince().DownLoadFile(dir, ImageURLlist.get(0),
						new UICallback() {
							@Override
							public void onDownloadSize(int size) {
							}

							@Override
							public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
								// Only a successful download with a non-null path sets the
								// picture; otherwise the image view stays visible without a new
								// image.
								if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
									if (obj != null) {
										File saveFile = new File(obj.toString());
										bitmap = Tools.decodeFile(saveFile,1);
										iv_ProductPicture.setImageBitmap(bitmap);
			                        }
							    }
				           }
	    });

		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Only back is consumed; other keys, such as volume, go on to the system. Back recycles the
		// loaded bitmap before finishing.
		if(KeyCode==KeyEvent.KEYCODE_BACK){
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle(); // 回收图片所占的内存;
			CaseProductInfoBaseActivity.this.finish();
		}
		// Returning true marks back as handled, so the default back action does not run as well.
		return KeyCode==KeyEvent.KEYCODE_BACK;
	}

}
