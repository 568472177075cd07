/*
 * Serves as the "more" screen, with links to login, notices, password change, about, update check
 * and logout. onStart shows the login row only when no AuthKey is held, and the account actions do
 * nothing without one. Logout and the update check each run on a new worker thread and call
 * Manager with a UICallback. The update path is a chain of callbacks: compare the installed
 * versionCode with the server version, ask the user, fetch the APK URL, download while a progress
 * notification is refreshed, then launch the installer. The version fields and the notification
 * fields are written inside those callbacks, and later callbacks in the same chain read them.
 */
package emp.meichis.ylpmapp.UI;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylrmapp.R;

import java.io.File;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity {

	private static final String TAG = "MoreActivity";
	private Button funBtn;
	private LinearLayout rightFunLL;
	/**
	 * Versions are held as floats; localVersion stays 0 if the package lookup fails, so any
	 * positive server version then counts as newer.
	 */
	private float localVersion = 0, serverVersion = 0;
	/**
	 * Created once the update URL arrives; the download progress callback reuses this object and
	 * its manager to re-post the same notification.
	 */
	private Notification notification;
	private NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		iniView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the login row reappears after a logout clears
		// AuthKey.
		if (TextUtils.isEmpty(AuthKey)) {
			rightFunLL.setVisibility(View.VISIBLE);
			Toast.makeText(MoreActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			rightFunLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Every button routes to this activity's onClick, which dispatches on the view id.
	 */
	private void iniView() {
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		TextView textView = (TextView) findViewById(R.id.txtTitle);
		textView.setText("更多");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.contactBtn).setOnClickListener(this);
		findViewById(R.id.modifypwBtn).setOnClickListener(this);
		findViewById(R.id.aboutBtn).setOnClickListener(this);
		findViewById(R.id.checkUpdateBtn).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.getnoticeBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes to MainTabActivity with Mcode 0 and finishes this screen; the hardware back key
		// does the same in onKeyDown.
		case R.id.navBack:
			Intent intent = new Intent();
			intent.setClass(this, MainTabActivity.class);
			intent.putExtra("Mcode", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.funBtn:
			Intent loginIntent = new Intent(this, LoginBaseActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.getnoticeBtn:
			openActivity(NT_NoticeListBaseHttpActivity.class);
			break;
		case R.id.modifypwBtn:
			// Without an AuthKey this click, the update check and exit are silently ignored.
			if (!TextUtils.isEmpty(AuthKey)) {
				Intent passwordIntent = new Intent();
				passwordIntent.setClass(this, PassWordModifyActivity.class);
				startActivity(passwordIntent);
			}
			break;
		case R.id.aboutBtn:
			Intent aboutIntent = new Intent(this, aboutactivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.checkUpdateBtn:
			if (!TextUtils.isEmpty(AuthKey)) {
				checkversion();// 检测版本更新
			}
			break;
		case R.id.btnExit:
			if (!TextUtils.isEmpty(AuthKey)) {
				logout();
				// Runs as soon as the logout thread is started, before the server has answered.
				MCApplication.getInstance().rsakeys = null;
			}
			break;
		}
	}

	/**
	 * Only the back key is consumed; other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MainTabActivity.class);
			intent.putExtra("Mcode", 0);
			startActivity(intent);
			finish();
			return true;
		}

		return false;
	}

	/***
	 * 注销
	 */
	private void logout() {

		// 进度
		showProgress(null, "正在注销中...", null, null, true);

		// The logout request runs off the main thread; its result comes back through the
		// UICallback.
		new Thread(new Runnable() {
			public void run() {
				Manager.getInstatince().Logout(AuthKey, new UICallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						// The progress dialog is removed for every result, before the result code
						// is checked.
						removeDialog(DIALOG_PROGRESS);
						if (obj != null) { // failures arrive as non-SUCCESS with the code in obj
							// The code is carried as text, so its string form is parsed; for
							// example "1" selects the success branch.
							int resultCode = Integer.parseInt(obj.toString());
							switch (resultCode) {
							case 1: // 注销成功
								// Both stored values are emptied before the login screen is opened
								// and this one is finished.
								util.setStringValue("Password", "");
								util.setStringValue("AuthKey", "");
								Intent loginintent = new Intent(
										MoreActivity.this,
										LoginBaseActivity.class);
								startActivity(loginintent);
								finish();
								break;
							// Any other code only shows a bare "!" toast and keeps the user logged
							// in.
							default:
								Toast.makeText(MoreActivity.this, "!",
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}

					@Override
					public void onDownloadSize(int currentSize) {
					}
				});
			}
		}).start();
	}

	/***
	 * 检测APK更新
	 */
	private void checkversion() {
		// 进度
		showProgress(null, getString(R.string.loading_data), null, null, true);

		new Thread(new Runnable() {
			public void run() {
				// versionCode of the installed package is read on the worker thread, before the
				// server is asked.
				try {
					PackageInfo packageInfo = getApplicationContext()
							.getPackageManager().getPackageInfo(
									getPackageName(), 0);
					localVersion = packageInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Manager.getInstatince().GetRMAPKVersion(new UICallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
							// Example: a server value "12" against local 11 gives 12 > 11 and
							// shows the upgrade dialog; an equal value shows the "no new version"
							// toast.
							serverVersion = Float
									.valueOf(obj.toString());
							if (serverVersion > localVersion) {
								removeDialog(DIALOG_PROGRESS);
								new AlertDialog.Builder(MoreActivity.this)
										.setTitle("软件升级")
										.setMessage("发现新版本,请更新后使用.")
										.setPositiveButton("更新",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Tapping "更新" fetches the download URL; the URL
														// string is passed on as the attachment name.
														Manager.getInstatince()
																.GetRMAPKUpdateURL(
																		new UICallback() {
																			@Override
																			public void execute(
																					DONERESULT.ERRORCODE urlErrcode,
																					Object apkUrl) {
																				if (urlErrcode == DONERESULT.ERRORCODE.SUCCESS) {
																					// The notification uses a custom layout holding a
																					// title, a percent text and a 0 to 100 progress bar
																					// starting at 0.
																					notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
																					notification = new Notification();
																					notification.icon = R.drawable.title_logo;
																					notification.tickerText = "APK下载中";
																					final RemoteViews contentView = new RemoteViews(
																							getPackageName(),
																							R.layout.downnotification);
																					contentView
																							.setTextViewText(
																									R.id.notificationTitle,
																									"正在下载");
																					contentView
																							.setTextViewText(
																									R.id.notificationPercent,
																									"0%");
																					contentView
																							.setProgressBar(
																									R.id.notificationProgress,
																									100,
																									0,
																									false);
																					notification.contentView = contentView;
																					Intent updateIntent = new Intent(
																							MoreActivity.this,
																							MoreActivity.class);
																					// Tapping the notification reopens this activity;
																					// SINGLE_TOP reuses the instance if it is already on
																					// top.
																					updateIntent
																							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																					PendingIntent pendingIntent = PendingIntent
																							.getActivity(
																									MoreActivity.this,
																									0,
																									updateIntent,
																									0);
																					notification.contentIntent = pendingIntent;
																					// R.id.notificationProgress serves as the
																					// notification id, so every later notify and cancel
																					// with it replaces or removes this same entry.
																					notificationManager
																							.notify(R.id.notificationProgress,
																									notification);
																					// The attachment describes the download: the name is
																					// the URL, the extension is apk and the GUID is
																					// fixed.
																					Attachment att = new Attachment();
																					att.setAttName(apkUrl
																							.toString());
																					att.setExtName("apk");
																					att.setGUID("YSLPMAPP");
																					// The APK is saved under a Meichis folder at the
																					// root of external storage.
																					final String dir = Environment
																							.getExternalStorageDirectory()
																							.getAbsolutePath()
																							+ "/Meichis";
																					Manager.getInstatince()
																							.DownLoadFile(
																									dir,
																									att,
																									new UICallback() {
																										@Override
																										public void onDownloadSize(
																												int currentSize) {
																											// currentSize is used as a percent; for example 45
																											// shows "45%" and a bar at 45 of 100, and the
																											// notification must be re-posted for the change to
																											// appear.
																											contentView
																													.setTextViewText(
																															R.id.notificationPercent,
																															currentSize + "%");
																											contentView
																													.setProgressBar(
																															R.id.notificationProgress,
																															100,
																															currentSize,
																															false);
																											notificationManager
																													.notify(R.id.notificationProgress,
																															notification);
																										}

																										@Override
																										public void execute(
																												DONERESULT.ERRORCODE downloadErrcode,
																												Object apkPath) {
																											// On success the notification is cleared, the
																											// installer is started with a file Uri and the
																											// package-archive MIME type, then the application is
																											// exited.
																											if (downloadErrcode == DONERESULT.ERRORCODE.SUCCESS) {
																												notificationManager
																														.cancel(R.id.notificationProgress); // 清除通知
																												Intent intent = new Intent(
																														Intent.ACTION_VIEW);
																												File f = new File(
																														apkPath.toString());
																												intent.setDataAndType(
																														Uri.fromFile(f),
																														"application/vnd.android.package-archive");
																												startActivity(intent);
																												MCApplication
																														.getInstance()
																														.exit();
																											} else {
																												// A failed download only clears the notification; no
																												// message is shown.
																												notificationManager
																														.cancel(R.id.notificationProgress);
																											}
																										}
																									});
																				}
																			}

																			@Override
																			public void onDownloadSize(
																					int currentSize) {
																			}
																		});
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Cancelling closes the dialog and progress, then
														// ends the whole process.
														dialog.dismiss();
														removeDialog(DIALOG_PROGRESS);
														System.exit(0);
													}
												}).create().show();
							} else {
								removeDialog(DIALOG_PROGRESS);
								Toast.makeText(MoreActivity.this, "无新版本发布!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// A failed version query only removes the progress dialog.
							removeDialog(DIALOG_PROGRESS);
						}
					}

					@Override
					public void onDownloadSize(int currentSize) {
					}
				});
			}
		}).start();
	}
}
