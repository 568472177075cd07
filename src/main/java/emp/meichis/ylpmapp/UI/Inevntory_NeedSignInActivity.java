/*
 * Lists delivery notes waiting to be signed in and shows their lines on tap. onCreate shows a
 * progress dialog and calls sendRequest with TYPE_GETNEEDSIGNINJSON. BaseHttpActivity then asks
 * getRequestContent for the call to Delivery_GetNeedSignInJson and hands the reply to
 * parseResponse. That method decrypts the first SOAP property with AESProvider, parses it with
 * Gson into _list and binds it to the list view. The item click builds one row per DeliveryDetail
 * and passes them to ShowDeliveryDetail.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.adapter.InventoryNeedSingIN;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Delivery;
import emp.meichis.ylpmapp.entity.DeliveryDetail;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 待签收发货单
 */
public class Inevntory_NeedSignInActivity extends BaseHttpActivity {
    /**
     * Request type shared by sendRequest, getRequestContent and parseResponse to pick this
     * screen's call.
     */
    private static final int TYPE_GETNEEDSIGNINJSON = 1;
    //额外的功能按钮
    private LinearLayout rightFunLL;
    private Button funBtn;
   private ListView list_needsingin;

    /**
     * Deliveries from the last response, in the list view's order, so a click position indexes
     * into it directly.
     */
    private ArrayList<Delivery> _list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_needsignin);
        initview();
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(Inevntory_NeedSignInActivity.this, TYPE_GETNEEDSIGNINJSON, 0);
    }

    private void  initview(){
        //导航栏
        rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
        ((TextView)findViewById(R.id.txtTitle)).setText("待签收发货单");
        funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);

        list_needsingin=(ListView)findViewById(R.id.list_needsingin);
        list_needsingin.setOnItemClickListener(itemclick);
    }
   private int Position=0;
    /**
     * The row maps use keys Product, deliveiry and signin, which the SimpleAdapter below binds to
     * three text views in the deliverydetail layout.
     */
    private AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            if(_list.get(position).getItems().size()>0) {
                for (DeliveryDetail m : _list.get(position).getItems()) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("Product", m.getProductName());
                    // Quantity text is the T count with its packing name, or 箱 when that name is
                    // empty. The P count with its name, or 个, is appended only when the P count is
                    // not zero. So a line with 3 T units, an empty T name and no P units reads as
                    // 3 followed by 箱.
                    item.put("deliveiry", m.getDeliveryQuantity_T()
                            + (m.getPackingName_T().equals("") ? "箱" :
                            m.getPackingName_T())
                            + (m.getDeliveryQuantity_P() == 0 ? "" : m.getDeliveryQuantity_P()
                                    + (m.getPackingName_P().equals("") ? "个" : m.getPackingName_P())));
                    // Signed-in quantities use the same format and the same T and P packing names.
                    item.put("signin", m.getSignInQuantity_T()
                            + (m.getPackingName_T().equals("") ? "箱" :
                            m.getPackingName_T())
                            + (m.getSignInQuantity_P() == 0 ? "" : m.getSignInQuantity_P()
                            + (m.getPackingName_P().equals("") ? "个" : m.getPackingName_P())));
                    items.add(item);
                }
            }

            SimpleAdapter detailAdapter = new SimpleAdapter(Inevntory_NeedSignInActivity.this, items,
                    R.layout.deliverydetail,
                    new String[]{"Product","deliveiry","signin"} ,
                    new int[]{R.id.tv_id, R.id.tv_delivery,R.id.tv_signin});
            // The client name, the showdetail layout and the delivery ID are passed along with the
            // row adapter.
            ShowDeliveryDetail(detailAdapter, _list.get(position).getClientName() + "",R.layout.showdetail,_list.get(position).getID());
        }
    };

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        // The base class gets the first chance to build the call; only when it returns null is
        // this screen's request made.
        if (remoteProcessCall == null) {
            switch (type) {
                case TYPE_GETNEEDSIGNINJSON:
                    remoteProcessCall = new RemoteProcessCall();
                    // The request carries only the AuthKey and targets the REMOTE_EBMIFSERVICE
                    // endpoint.
                    remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_EBMIFSERVICE;
                    remoteProcessCall.Method = "Delivery_GetNeedSignInJson";
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("AuthKey", AuthKey);
                    remoteProcessCall.Params = params;
                    break;
            }
        }
        return remoteProcessCall;
    }

    @Override
    public boolean parseResponse(int type, Object response) {
        // The progress dialog opened in onCreate is removed on every response, before any parsing.
        removeDialog(DIALOG_PROGRESS);
        // A true result from the base class means it handled the response, and this screen's
        // parsing is skipped.
        if (!super.parseResponse(type, response)) {
            SoapObject soapObject = (SoapObject) response;
            switch (type) {
                case TYPE_GETNEEDSIGNINJSON:
                    Gson gson = new Gson();
                    Type typeToken = new TypeToken<ArrayList<Delivery>>() {
                    }.getType();
                   // The payload is encrypted JSON in the first property of the SOAP reply; it is
                   // decrypted before Gson reads it as a Delivery list.
                   String json=new AESProvider().decrypt(soapObject.getProperty(0).toString());
                    _list= gson.fromJson(json, typeToken);
                    InventoryNeedSingIN adapter = new InventoryNeedSingIN(this, _list);
                    list_needsingin.setAdapter(adapter);
                    break;
            }
        }
        // Returns true in every case, whether or not this screen parsed anything.
        return true;
    }
    @Override
    public void onBackPressed() {
        try {
            // When launched with IsMain set, back opens MainTabActivity with Mcode 0 first. With
            // no extras, getExtras returns null, the exception is swallowed and the screen just
            // finishes.
            if (getIntent().getExtras().getBoolean("IsMain", false)) {
                Bundle bundle = new Bundle();
                bundle.putInt("Mcode", 0);
                openActivity(MainTabActivity.class, bundle);
            }
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so it follows the same IsMain rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
