/*
 * Base activity for screens that call the SOAP web service. A subclass passes itself to
 * sendRequest, getRequestContent builds the call for each request type, and onParseResponse posts
 * the reply to responseHandler, so parseResponse runs on the activity's own thread. parseResponse
 * drives the app update check, the update address fetch and the AES key exchange, and it forces a
 * new login when the server answers -1002 or -100. The update flow runs in order: version check, a
 * confirm dialog, the address request, the download, and a signing check before the installer
 * opens. onRestart sends the user back to login when the session key is missing or stale.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.RSAProvider;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.http.HttpThread;
import emp.meichis.ylpmapp.http.IJson;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.io.File;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class BaseHttpActivity extends BaseActivity implements IJson {

	/**
	 * The built-in request types are negative, and each is matched in both getRequestContent and
	 * parseResponse.
	 */
	public static final int TYPE_GETRMAPKVERSION = -1;
	public static final int TYPE_GETRMAPKUPDATEURL = -2;
	public static final int TYPE_GetServerSyncTimeStr = -3;
	public static final int TYPE_APPLYAESENCRYPTKEY = -4;
	
	
	public void sendRequest(IJson json, int RequestType, int ID) {
		HttpThread httpThread = new HttpThread();
		httpThread.sendHttpRequest(json, RequestType, ID);
	}

	/**
	 * Returns true except in two cases: a request type not listed here (the default branch), or an
	 * AES key reply that decrypts without error. The version and update address branches also
	 * return true after they act. errcode becomes -100 when the reply is null or its first
	 * property reads "null" or "anyType{}", the empty SOAP value.
	 */
	public boolean parseResponse(int RequestType, Object object) {
		int errcode = 0;

		if (object == null)
			errcode = -100;
		else {
			SoapObject result = (SoapObject) object;
			if (result.getProperty(0).toString().equals("null")
					|| result.getProperty(0).toString()
							.equals("anyType{}"))
				errcode = -100;
		}

		// 服务器返回-1002或-100时清除密钥并重新登录
		// A null reply makes getProperty throw here, and the empty catch drops it, so a null reply
		// never forces re-login. Only a first property of -1002 or -100 does.
		try {
			String errcodestr = ((SoapObject) object).getProperty(0).toString();
			if (errcodestr.equals("-1002")
					|| errcodestr.equals("-100")) {
				MCApplication.getInstance().rsakeys = null;
				showShortToast("与服务器通信失败,请重新登录");
				openActivity(LoginBaseActivity.class);
			}
		} catch (Exception e) {
		}

		String error = "";
		boolean isError = true;
		switch (errcode) {
		// Closes the download dialog as well, so an empty update address reply does not leave it
		// on screen.
		case -100:
			if (updateDialog != null)
				updateDialog.dismiss();
			error = "信息获取失败";
			showError("错误", error);
			break;
		case 0:
			switch (RequestType) {
			case TYPE_GETRMAPKVERSION:
				// The same progress dialog that onHttpError closes.
				removeDialog(DIALOG_PROGRESS);
				// parseInt throws if the result is not integer text. Example: server 12 against
				// local 11 opens the update prompt, while 11 against 11 only shows the
				// no-new-version toast.
				int serverVersion = Integer
						.parseInt(((SoapObject) object)
								.getProperty("GetCRMAPKVersionResult")
								.toString());
				
				if (serverVersion > MCApplication.getInstance().localVersion)
					getUpdateLink();
				else
					showShortToast("无新版本发布!");
				break;
			case TYPE_GETRMAPKUPDATEURL:
				removeDialog(DIALOG_PROGRESS);
				String APKFileURL = ((SoapObject) object).getProperty(
								"GetCRMAPKUpdateURLResult").toString();
				updateApk(APKFileURL);
				break;
			case TYPE_APPLYAESENCRYPTKEY:
				// The first property is a status. At 0, properties 1 and 2 hold the AES key and
				// IV, encrypted to the public key sent from getRequestContent. Any other status,
				// -1003 and -100 included, leaves isError true.
				int flag=Integer.valueOf(((SoapObject) object).getProperty(0).toString());
				switch (flag) {
				case -1003:
					showShortToast("您的手机未被授权使用！");
					break;
				case -100:
					showShortToast("与服务器通信失败！");
					break;
				case 0:
					try
					{
						// Uses the activity's own rsakeys, whose modulus and exponent went out
						// with the request. The key is stored before the IV is decrypted, so if
						// only the IV step throws, CryptAESKey is already replaced while isError
						// stays true.
						PrivateKey privateKey = RSAProvider.getPrivateKey(rsakeys.RSAPrivateKey);
						MCApplication.getInstance().CryptAESKey = RSAProvider.decryptByPrivateKey(privateKey,((SoapObject) object).getProperty(1).toString());
						MCApplication.getInstance().CryptAESIV = RSAProvider.decryptByPrivateKey(privateKey,((SoapObject) object).getProperty(2).toString());	
						isError = false;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						showShortToast("与服务器通信失败！");
					}
					break;
				}
				break;   
			default:
				isError = false;
				break;
			} 
			break;	
		default:
			error = "未知错误";
			showError("错误",error);
			
		}
		return isError;
	}

	@Override
	public RemoteProcessCall getRequestContent(int RequestType) {
		RemoteProcessCall remoteProcessCall = null;
		switch (RequestType) {
		case TYPE_GETRMAPKVERSION:
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_UpdateURL;
			remoteProcessCall.Method = "GetRMAPKVersion";
			remoteProcessCall.Params = new HashMap<String, Object>();
			break;
		case TYPE_GETRMAPKUPDATEURL:
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_UpdateURL;
			remoteProcessCall.Method = "GetRMAPKUpdateURL";
			remoteProcessCall.Params = new HashMap<String, Object>();
			break;
		case TYPE_GetServerSyncTimeStr:
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_LOGINURL;
			remoteProcessCall.Method = "GetServerSyncTimeStr";
			remoteProcessCall.Params = new HashMap<String, Object>();
			break;
		case TYPE_APPLYAESENCRYPTKEY:
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_LOGINURL;
			remoteProcessCall.Method = "ApplyAESEncryptKey";
			Map<String, Object> params = new HashMap<String, Object>();
			// Sends the device ID and the public half of rsakeys, so rsakeys must be set before
			// this request type is sent, or reading Modulus throws.
			params.put("DeviceCode",tm.getDeviceId());
			params.put("Modulus", rsakeys.Modulus);
			params.put("Exponent", rsakeys.Exponent);
			remoteProcessCall.Params = params;
			break;
		default:
			break;
		}
		return remoteProcessCall;
	}

	/**
	 * Created on the thread that builds the activity, normally the main thread, so parseResponse
	 * can show toasts and dialogs even when the reply arrives on another thread.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case RESPONSE_NEW_INTERFACE:
				parseResponse(message.arg1, message.obj);
				break;
			}
			super.handleMessage(message);
		}
	};

	@Override
	public void onParseResponse(int RequestType, SoapObject result) {
		// arg1 carries the request type; arg2 is unused.
		Message m = Message.obtain(responseHandler, RESPONSE_NEW_INTERFACE, RequestType, 0, result);
		responseHandler.sendMessage(m);
	}

	@Override
	public void onHttpError(String error) {
		removeDialog(DIALOG_PROGRESS);
		if (updateDialog != null)
			updateDialog.dismiss();
		showError("错误", error);
	}
	
	/**
	 * The prompt cannot be cancelled. Update fetches the APK address and shows a blocking dialog,
	 * while Cancel ends the whole process, so the app cannot go on at the older version.
	 */
	public void getUpdateLink() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setCancelable(false); // This blocks the back key from cancelling
		ad.setTitle("软件升级")
				.setMessage("发现新版本,请更新后使用.")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendRequest(BaseHttpActivity.this,
								TYPE_GETRMAPKUPDATEURL, 0);
						dialog.dismiss();
						AlertDialog.Builder updatingBuilder = new AlertDialog.Builder(BaseHttpActivity.this);
						updatingBuilder.setCancelable(false);
						updatingBuilder.setTitle("软件升级中")
								.setMessage("新版本正在下载请稍等进行安装");
						// Dismissed when the address request or the download fails.
						updateDialog = updatingBuilder.create();
						updateDialog.show();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(0);
					}
				}).create().show();
	}

	/**
	 * Shared with the download callback, which cancels the notification by the same ID it was
	 * posted under.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Set only when the user accepts the update and null before that, which is why parseResponse
	 * and onHttpError check it.
	 */
	private AlertDialog updateDialog;
	
	private void updateApk(String urlAddr) {	
		//通知栏下载
					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notification = new Notification();

					notification.icon = R.drawable.applogo;
					notification.tickerText = "APK下载中";

					// 设定下载中的通知视图
					RemoteViews contentView = new RemoteViews(getPackageName(),
							R.layout.downnotification);
					contentView.setTextViewText(R.id.notificationTitle, "正在下载");
					contentView.setTextViewText(R.id.notificationPercent, "0%");
					contentView.setProgressBar(R.id.notificationProgress, 100, 0,
							false);
					notification.contentView = contentView;

					// With FLAG_ACTIVITY_SINGLE_TOP, tapping the notification reuses this activity
					// if it is already on top instead of stacking a new copy.
					Intent updateIntent = new Intent(this, BaseHttpActivity.class);

					updateIntent
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
							updateIntent, 0);
					notification.contentIntent = pendingIntent;

					notificationManager.notify(R.id.notificationProgress,
							notification);
		//写入手机SD卡Meichis目录
		Attachment att=new Attachment();
		att.setAttName(urlAddr);
		att.setExtName("apk");
		att.setGUID("RM");
		String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Meichis";
		Manager.getInstatince().DownLoadFile(dir, att, new UICallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				if(errcode==DONERESULT.ERRORCODE.SUCCESS)
				{
					notificationManager.cancel(R.id.notificationProgress);
					// obj is taken as the saved file's path.
					File f=new File(obj.toString());
					// A package that is not this app, or is signed differently, is deleted and
					// never reaches the installer.
					if (!hasSameSignatureAsApp(f.getAbsolutePath())) {
						f.delete();
						updateDialog.dismiss();
						return;
					}
					//安装apk
					Intent intent = new Intent(Intent.ACTION_VIEW);	
					intent.setDataAndType(Uri.fromFile(f),
								"application/vnd.android.package-archive");
					BaseHttpActivity.this.startActivity(intent);
					MCApplication.getInstance().exit();//结束主程序
				}
				else
				{
					notificationManager.cancel(R.id.notificationProgress);
					updateDialog.dismiss();
				}
			}
			
			@Override
			public void onDownloadSize(int downloadSize) {
							
			}
		});
	}

	/**
	 * True only when all of these hold: the archive parses, it carries signatures, it names this
	 * app's package, and its signatures equal the installed ones in the same order. An unreadable
	 * file or a missing installed package gives false.
	 */
	private boolean hasSameSignatureAsApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0)
				return false;
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		//判断加密token以及最后活跃时间,超过15分钟则须重新登录
		long lastactivetime=util.getLongValue("LastActiveTime");
		// Elapsed milliseconds are cut to whole minutes, so only 16 or more forces login: 15 min
		// 59 s gives 15 and passes, 16 min gives 16. A stored time of 0 or less skips the age
		// check, but an empty AES key still forces login.
		if(TextUtils.isEmpty(MCApplication.getInstance().CryptAESKey)||(lastactivetime>0&&((System.currentTimeMillis() - lastactivetime) / 1000 / 60)>15))
		{
			MCApplication.getInstance().rsakeys=null;
			openActivity(LoginBaseActivity.class);
		}
	}
}
