/*
 * Shows one notice, chosen by its position in the application-wide notice list, with its topic as
 * a heading and its HTML content in a WebView. If the notice is unread, a SetHasRead request is
 * sent for its ID and the shared list entry is marked read at once. The list screen sees that
 * change through the same list. The reply is not inspected.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.util.HashMap;
import java.util.Map;

public class NT_NoticeDetailBaseHttpActivity extends BaseHttpActivity {

	private static final int TYPE_SETHASREAD = 0;
	private int positon;
	private WebView mWebView;
	private Button funBtn;
	private TextView detailTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nt_noticedetail);
		// The intent must carry extras with the key positon, spelled as the list screen writes it.
		// The value indexes MCApplication's noticelist, which is looked up again on each use
		// below.
		positon = getIntent().getExtras().getInt("positon");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.txtTitle)).setText("公告");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		detailTitle = (TextView) findViewById(R.id.txt_topic);
		mWebView = (WebView) findViewById(R.id.detail_webView);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		detailTitle.setText(MCApplication.getInstance().noticelist.get(positon).getTopic());
		MCApplication.getInstance().noticelist.get(positon).getContent();
		// The local flag is set right after sendRequest, without waiting for parseResponse, so
		// later openings skip the request while the flag stays true.
		if (!(MCApplication.getInstance().noticelist.get(positon).getHasRead())) {
			sendRequest(this, TYPE_SETHASREAD, 0);

			MCApplication.getInstance().noticelist.get(positon).setHasRead(true);
		}
		// A null base URL together with the utf-8 encoding loads the content as an inline HTML
		// string rather than from a page address.
		mWebView.loadDataWithBaseURL(null, MCApplication.getInstance().noticelist.get(positon).getContent(), "text/html", "utf-8", null);

	}

	@Override
	public RemoteProcessCall getRequestContent(int requestType) {
		RemoteProcessCall remoteCall = super.getRequestContent(requestType);
		if (remoteCall != null) {
			return remoteCall;
		}
		// For types other than TYPE_SETHASREAD, remoteCall stays null, because the base already
		// returned null.
		switch (requestType) {
			case TYPE_SETHASREAD:
				remoteCall = new RemoteProcessCall();
				remoteCall.REMOTE = new APIWEBSERVICE().REMOTE_NOTICESERVICE;

				remoteCall.Method = "SetHasRead";

				Map<String, Object> rpParams = new HashMap<String, Object>();
				rpParams.put("AuthKey", AuthKey);
				rpParams.put("NoticeID", MCApplication.getInstance().noticelist.get(positon).getID());
				remoteCall.Params = rpParams;
				break;

		}

		return remoteCall;
	}

	@Override
	public boolean parseResponse(int what, Object data) {

		// Both branches return true, so every reply counts as handled and no result of SetHasRead
		// is read.
		if (super.parseResponse(what, data)) {

			return true;
		}

		return true;
	}
}
