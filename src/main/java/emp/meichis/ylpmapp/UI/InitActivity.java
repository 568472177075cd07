/*
 * Runs the startup sequence. It compares the installed version code with the server's, then either
 * downloads and installs a newer APK or continues through a chain of remote calls that ends at the
 * main tab screen or the login screen. After the version check, each response handled in
 * parseResponse sends the next request: the attachment download URL, then TYPE_APPLYAESENCRYPTKEY,
 * then LoginEx when stored credentials exist. getRequestContent builds each local call, and the
 * login call reads logininf, which is filled only in the TYPE_APPLYAESENCRYPTKEY branch, so that
 * step must come first.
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
import android.widget.RemoteViews;
import android.widget.Toast;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class InitActivity extends BaseHttpActivity {

	private SharePreferenceUtil util;
	private static final String TAG = "initActivity";
	private static final int LoginEx = 1;
	private static final int TYPE_GETAttachmentDownloadURL = 2;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Holds the installed versionCode as a float so it can be compared with the server value
	 * parsed by Float.valueOf. It stays 0 if the package lookup fails, which makes any positive
	 * server version look newer.
	 */
	private float localVersion = 0;// 本地版本
	private float serverVersion = 0;
	/**
	 * Filled from stored preferences just before LoginEx is sent; getRequestContent dereferences
	 * it, so LoginEx must not be requested before that step.
	 */
	DATASTRUCTURES.LOGININF logininf;
	private String AuthKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		util = new SharePreferenceUtil(this, "MCSPreferences");
		// Clears any saved AuthKey and resets LastActiveTime before anything else, so a key is
		// present again only after LoginEx succeeds in this run.
		util.setStringValue("AuthKey", "");
		util.setLongValue("LastActiveTime", 0L); // 重置时间
		checkversion();
	}

	@Override
	public RemoteProcessCall getRequestContent(int nType) {
		// The base class gets the first chance to build the request; the switch below runs only
		// when it returns null, so a type the base builds is never rebuilt here.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(nType);
		if (remoteProcessCall == null) {
			remoteProcessCall = new RemoteProcessCall();
			Map<String, Object> params = new HashMap<String, Object>();
			switch (nType) {
			case LoginEx:
				remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_LOGINURL;
				remoteProcessCall.Method = "LoginEx";
				params.put("DeviceCode", tm.getDeviceId());
				params.put("UserName", logininf.username);
				// The stored password is sent only in AES-encrypted form, together with the device
				// id and the user name.
				params.put("EncryptPassword",
						new AESProvider().encrypt(logininf.password));
				remoteProcessCall.Params = params;
				break;
			case TYPE_GETAttachmentDownloadURL:
				remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_LOGINURL;
				remoteProcessCall.Method = "GetAttachmentDownloadURL";
				params.put("Guid", "");
				remoteProcessCall.Params = params;
				break;
			default:
				break;
			}
		}
		return remoteProcessCall;
	}

	@Override
	public boolean parseResponse(int nType, Object rpc) {
		// The progress dialog is removed before any branching, so it disappears whether or not the
		// base class consumes the response.
		removeDialog(DIALOG_PROGRESS);
		if (!super.parseResponse(nType, rpc)) {
			SoapObject result = (SoapObject) rpc;
			switch (nType) {
			case LoginEx:
				// A first property of "0" means the login succeeded and the second property is the
				// session key; any other code is treated as a rejected login.
				if (result.getProperty(0).toString().equals("0")) {
					AuthKey = result.getProperty(1).toString();
					util.setStringValue("AuthKey", AuthKey);
					Intent intent = new Intent(InitActivity.this,
							MainTabActivity.class);
					intent.putExtra("Mcode", 0);
					startActivity(intent);
					finish();
				} else {
					// With the password cleared, the next start takes the empty-credentials path
					// and shows the login screen instead of retrying the same login.
					util.setStringValue("Password", ""); // 清空密码重新登陆
					openActivity(LoginBaseActivity.class);
					finish();
				}
				break;
			case TYPE_GETAttachmentDownloadURL:
				// The download URL is stored only when non-empty, but the chain continues to
				// TYPE_APPLYAESENCRYPTKEY either way.
				if (!TextUtils.isEmpty(result.getProperty(0).toString())) {
					String fullurl = result.getProperty(0).toString();
					MCApplication.getInstance().DownPath = fullurl;
					MCApplication.getInstance().PreImageDownPath = fullurl
							.substring(0, fullurl.indexOf("?"))
							+ "?PreViewImage=Y&GUID=";
				}
				sendRequest(InitActivity.this, TYPE_APPLYAESENCRYPTKEY, 0);
				break;
			case TYPE_APPLYAESENCRYPTKEY:
				logininf = new DATASTRUCTURES.LOGININF();
				logininf.username = util.getStringValue("UserName");
				logininf.password = util.getStringValue("Password");
				// If either the user name or the password is missing, no login is attempted and
				// the user goes straight to the login screen.
				if ((TextUtils.isEmpty(logininf.username) || TextUtils
						.isEmpty(logininf.password))) {
					openActivity(LoginBaseActivity.class);
					finish();
				} else {
					sendRequest(InitActivity.this, LoginEx, 0);
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	private void checkversion() {

		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Manager.getInstatince().GetRMAPKVersion(new UICallback() {

			@Override
			public void onDownloadSize(int size) {
				
			}

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object message) {
				if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
					// The server reply is a number compared against the local version code. For
					// example, server "12" against an installed 11 shows the update prompt, while
					// "11" continues to the download URL request.
					serverVersion = Float.valueOf(message.toString());
					if (serverVersion > localVersion) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								InitActivity.this);
						builder.setTitle("软件升级")
								.setMessage("发现新版本,请更新后使用.")
								.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												AlertDialog.Builder updatingBuilder = new AlertDialog.Builder(
														InitActivity.this);
												// The user cannot dismiss this dialog; it stays up
												// until one of the failure branches closes it or the
												// app exits after starting the installer.
												updatingBuilder.setCancelable(false);
												updatingBuilder.setTitle("软件升级中")
														.setMessage(
																"新版本正在下载请稍等进行安装");
												// Dismissed when the address request or the download fails.
												final AlertDialog updatingDialog = updatingBuilder
														.create();
												updatingDialog.show();
												Manager.getInstatince()
														.GetRMAPKUpdateURL(
																new UICallback() {

																	@Override
																	public void onDownloadSize(
																			int size) {

																	}

																	@Override
																	public void execute(
																			DONERESULT.ERRORCODE errcode,
																			Object message) {
																		if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
																			// On success the reply becomes the attachment name
																			// of the APK. A progress notification is posted
																			// first so the download can be followed outside the
																			// app.
																			notificationManager = (NotificationManager) InitActivity.this.getSystemService(NOTIFICATION_SERVICE);
																			notification = new Notification();
																			notification.icon = R.drawable.applogo;
																			notification.tickerText = "APK下载中";
																			final RemoteViews contentView = new RemoteViews(
																					getPackageName(),
																					R.layout.downnotification);
																			contentView
																					.setTextViewText(
																							R.id.notificationTitle,
																							"APK正在下载");
																			contentView
																					.setTextViewText(
																							R.id.notificationPercent,
																							"0%");
																			// The bar has a fixed maximum of 100, because
																			// onDownloadSize shows its size argument as a
																			// percentage.
																			contentView
																					.setProgressBar(
																							R.id.notificationProgress,
																							100,
																							0,
																							false);
																			notification.contentView = contentView;
																			Intent notificationIntent = new Intent(
																					InitActivity.this,
																					InitActivity.class);
																			// SINGLE_TOP makes a tap on the notification reuse
																			// this activity when it is already on top, instead
																			// of stacking another copy.
																			notificationIntent
																					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																			PendingIntent contentIntent = PendingIntent
																					.getActivity(
																							InitActivity.this,
																							0,
																							notificationIntent,
																							0);
																			notification.contentIntent = contentIntent;
																			// R.id.notificationProgress doubles as the
																			// notification id; every notify and cancel below
																			// uses the same id, so they all act on this one
																			// notification.
																			notificationManager
																					.notify(R.id.notificationProgress,
																							notification);

																			Attachment att = new Attachment();
																			att.setAttName(message
																					.toString());
																			att.setExtName("apk");
																			att.setGUID("YSLPMAPP");
																			String downloadDir = Environment
																					.getExternalStorageDirectory()
																					.getAbsolutePath()
																					+ "/Meichis";
																			Manager.getInstatince()
																					.DownLoadFile(
																							downloadDir,
																							att,
																							new UICallback() {

																								@Override
																								public void onDownloadSize(
																										int size) {
																									// The same RemoteViews and Notification objects are
																									// changed in place and re-posted on every progress
																									// callback; for example, size 42 shows "42%" and
																									// fills the bar to 42 of 100.
																									contentView
																											.setTextViewText(
																													R.id.notificationPercent,
																													size
																															+ "%");
																									contentView
																											.setProgressBar(
																													R.id.notificationProgress,
																													100,
																													size,
																													false);
																									notificationManager
																											.notify(R.id.notificationProgress,
																													notification);
																								}

																								@Override
																								public void execute(
																										DONERESULT.ERRORCODE errcode,
																										Object message) {
																									if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
																										notificationManager
																												.cancel(R.id.notificationProgress);
																										// The success message is the local file path. It
																										// goes to the system package installer through an
																										// ACTION_VIEW intent with the APK MIME type, and the
																										// app exits right after starting it.
																										Intent intent = new Intent(
																												Intent.ACTION_VIEW);
																										File file = new File(
																												message.toString());
																										intent.setDataAndType(
																												Uri.fromFile(file),
																												"application/vnd.android.package-archive");
																										startActivity(intent);
																										MCApplication
																												.getInstance()
																												.exit();
																									} else {
																										notificationManager
																												.cancel(R.id.notificationProgress);
																										updatingDialog.dismiss();
																									}

																								}

																							});
																		} else {
																			// When the update URL request fails, only the
																			// progress dialog is dismissed; no login request is
																			// sent from this path.
																			updatingDialog.dismiss();
																		}
																	}
																});
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Declining the update ends the whole process
												// instead of continuing to login.
												System.exit(0);
											}
										}).create().show();
					} else {
						// 直接登录
						sendRequest(InitActivity.this,
								TYPE_GETAttachmentDownloadURL, 0);
					}
				} else {
					// A failed version check only shows a toast; no further request is sent from
					// here.
					Toast.makeText(InitActivity.this, "网络不通，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
