/*
 * Store details screen for the logged-in user's client. onCreate shows a progress dialog, then
 * fetches the client record through Manager on a background thread. On success it fills
 * MC_DetailView and the warehouse fields; on failure it shows a toast.
 */
package emp.meichis.ylpmapp.UI;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.CMClient;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.widget.MC_DetailView;
import emp.meichis.ylrmapp.R;

/**
 * 门店资料
 */
public class CM_ClientDetailBaseActivity extends BaseActivity {
	private LinearLayout rightFunLL;
	private Button funBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_clientdetail);
		final MC_DetailView mc_detail = (MC_DetailView) findViewById(R.id.mc_detail);
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) this.findViewById(R.id.txtTitle)).setText("门店资料");
		funBtn = (Button) this.findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		this.findViewById(R.id.navBack).setOnClickListener(this);
		// The stored UserInfo must be present, since its client ID selects the record; a null user
		// would throw on getClientID inside the worker thread.
		final UserInfo user = (UserInfo) util.GetObjectValue("UserInfo");
		// The progress dialog opened here is closed as DIALOG_PROGRESS in the callback, on both
		// success and failure.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// The network fetch runs off the main thread, and mc_detail and user are final so the
		// anonymous callback can read them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Manager.getInstatince().GetClientInfo(AuthKey,
						user.getClientID(), new UICallback() {
							@Override
							public void onDownloadSize(int downloadSize) {
							}

							@Override
							public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
								removeDialog(DIALOG_PROGRESS);
								if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
									CMClient cm = (CMClient) obj;
									mc_detail.SetData(cm, "ClientInfo_");
									// Only the first warehouse is shown; with an empty list the
									// three warehouse fields keep their layout text.
									if (cm.getWareHouses().size() > 0) {
										((TextView) findViewById(R.id.wh_address))
												.setText(cm.getWareHouses()
														.get(0).getAddress());
										((TextView) findViewById(R.id.wh_mobile))
												.setText(cm.getWareHouses()
														.get(0).getMobile());
										((TextView) findViewById(R.id.wh_Keeper))
												.setText(cm.getWareHouses()
														.get(0).getKeeper());
									}
								} else {
									Toast.makeText(
											CM_ClientDetailBaseActivity.this,
											"信息获取失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
			}
		}).start();
	}

}
