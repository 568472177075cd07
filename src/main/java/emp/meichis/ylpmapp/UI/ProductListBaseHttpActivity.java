/*
 * Fetches the full product list from the web service when the screen opens and shows it in a grid;
 * tapping a cell opens CaseProductInfoBaseActivity for that product. onCreate shows a progress
 * dialog and calls sendRequest with GETALLPRODUCTLIST. getRequestContent builds the call for that
 * type, and parseResponse decrypts the reply, parses it into productlist and binds the grid
 * adapter. The request type constant ties these three steps together.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.adapter.ProductListViewAdapter;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ProductListBaseHttpActivity extends BaseHttpActivity {

	private LinearLayout rightFunLL;
	private Button funBtn;
	/**
	 * Request-type key that links sendRequest, getRequestContent and parseResponse for the product
	 * list call.
	 */
	private static final int GETALLPRODUCTLIST = 0;
	private GridView gridview;
	/**
	 * Null until the response is parsed; item clicks index into it by grid position, so positions
	 * must match this list's order.
	 */
	ArrayList<Product> productlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productlist);
		initView();

		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest( ProductListBaseHttpActivity.this,GETALLPRODUCTLIST, 0);
	}

	private void initView() {

		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("产品列表");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(itemclick);

	}
	AdapterView.OnItemClickListener itemclick=  new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle= new Bundle();
			// The tapped product is serialised with Tools.Base64Object and passed under "Product"
			// to the detail screen.
			bundle.putString("Product", Tools.Base64Object(productlist.get(position)));
			openActivity(CaseProductInfoBaseActivity.class,bundle);
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.navBack:
				onBackPressed();
				break;

		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		// The base class gets the first chance to supply the call; a new call is built only when
		// it returns null.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (remoteProcessCall == null) {
			switch (type) {
				case GETALLPRODUCTLIST:
					remoteProcessCall = new RemoteProcessCall();
					remoteProcessCall.REMOTE =new APIWEBSERVICE().REMOTE_URL;
					remoteProcessCall.Method="GetAllProductListJson";

					Map<String, Object> params = new HashMap<String, Object>();
					// The product list request carries only the auth key.
					params.put("AuthKey", AuthKey);
					remoteProcessCall.Params = params;
					break;

			}
		}
		return remoteProcessCall;
	}

	@Override
	public boolean parseResponse(int type, Object response) {
		// The progress dialog is removed first, so it closes even when the base class handles the
		// response.
		removeDialog(DIALOG_PROGRESS);

		// A response handled by the base class stops here and never reaches the cast below.
		if (super.parseResponse(type, response)) {
			return true;
		}

		SoapObject soapObject = (SoapObject) response;
		switch (type) {
		case GETALLPRODUCTLIST:
			Gson gson= new Gson();

			// The TypeToken keeps the generic element type that erasure would drop, so Gson builds
			// Product objects rather than maps.
			Type typeToken=new TypeToken<ArrayList<Product>>(){}.getType();

			// Stays empty when external storage is not mounted, and the adapter then receives that
			// empty path.
			String dir = "";

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{

				// 取得sdcard文件路径

				dir = Environment.getExternalStorageDirectory().getAbsolutePath()+getResources().getString(R.string.HDImagePath);
			}

			// The first SOAP property holds the encrypted text, which AESProvider decrypts into
			// the JSON product array.
			String json= new AESProvider().decrypt(soapObject.getProperty(0).toString());
			productlist=gson.fromJson(json, typeToken);
			ProductListViewAdapter adapter= new ProductListViewAdapter(this, productlist,dir);
			gridview.setAdapter(adapter);
		}

		// Returns true for every request type, including types this switch does not handle.
		return true;
	}

}
