/*
 * Shows the app's about text fetched from the remote web service. onCreate shows a loading dialog
 * and sends a request of type TYPE_GETAPPABOUTINFO. getRequestContent describes that request as a
 * GetAppAboutInfo call carrying AuthKey. parseResponse closes the dialog and writes the first
 * property of the SOAP reply into txt_about.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 关于我们
 * 
 */
public class aboutactivity extends BaseHttpActivity {

	private TextView txt_about;
	private static final int TYPE_GETAPPABOUTINFO = 0x00;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		((TextView) findViewById(R.id.txtTitle)).setText("关于我们");
		Button funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);

		txt_about = (TextView) findViewById(R.id.txt_about);
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, TYPE_GETAPPABOUTINFO, 0);
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestType) {
		RemoteProcessCall remoteProcessCall = super
				.getRequestContent(requestType);
		// The base class gets the first chance to build the call for its own request types, and
		// this switch runs only when it returns null.
		if (remoteProcessCall != null)
			return remoteProcessCall;

		switch (requestType) {
		case TYPE_GETAPPABOUTINFO:
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_URL;
			remoteProcessCall.Method = "GetAppAboutInfo";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("AuthKey", AuthKey);
			remoteProcessCall.Params = params;
			break;
		}
		return remoteProcessCall;
	}

	@Override
	public boolean parseResponse(int requestType, Object response) {
		// The dialog is removed before any other handling, so it closes whether or not the base
		// class takes the response.
		removeDialog(DIALOG_PROGRESS);
		if (super.parseResponse(requestType, response))
			return true;
		// This is reached only when the base class did not handle the response, which is expected
		// to be a SoapObject whose property 0 is the about text.
		SoapObject result = (SoapObject) response;
		switch (requestType) {

		case TYPE_GETAPPABOUTINFO:
			txt_about.setText(result.getProperty(0).toString());
			break;
		}
		return true;
	}
}
