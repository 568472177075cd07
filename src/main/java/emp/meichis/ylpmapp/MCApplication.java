/*
 * Keeps app-wide state for the screens: the list of open activities, one shared RSA key pair,
 * version codes and the "MCSPreferences" store. onCreate registers the crash handler, zeroes
 * LastActiveTime, reads the installed versionCode, initialises Manager and starts a heartbeat
 * thread. Every 120 seconds that thread posts message 100000 to the main-thread handler, which
 * polls the server with the stored AuthKey if one exists. A successful poll stamps LastActiveTime;
 * a failed one, once too many minutes have passed since the last success, clears the AuthKey and
 * sends the top screen to login.
 */
package emp.meichis.ylpmapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import emp.meichis.ylpmapp.UI.LoginBaseActivity;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.RSAProvider;
import emp.meichis.ylpmapp.entity.Notice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MCApplication extends Application {
	/**
	 * Screens in the order they registered; BaseActivity adds and removes entries, and the last
	 * element is taken as the current screen when forcing login.
	 */
	public List<Activity> mList = new LinkedList<Activity>();
	private static MCApplication instance;
	private static final String TAG = "MCApplication";
	public RSAProvider.RSAKeys rsakeys;
	private String AuthKey="";
	/**
	 * Minutes allowed since the last successful poll before the stored AuthKey is cleared.
	 */
	private int MAXUNLINKEDTIME=10;//最大延迟时间
	private boolean IsUnlock=true;
	private SharePreferenceUtil util;
	public int serverVersion = 0;
	public int localVersion = 0;
	public String CryptAESKey="";
	public String CryptAESIV="";
	public List<Notice> noticelist=new ArrayList<Notice>();
	public String DownPath="http://files.example/RMS/DownloadAttachment.aspx?GUID=";
	public String PreImageDownPath="http://files.example/RMS/DownloadAttachment.aspx?PreViewImage=Y&GUID=";
	private Thread Listenthread;

	public void setIsUnlock(boolean v)
	{
		IsUnlock=v;
	}
	public int GetMaxUnlinkedTime()
	{
		return this.MAXUNLINKEDTIME;
	}
	/**
	 * A null reply or one whose number is below zero counts as a failure; anything else refreshes
	 * LastActiveTime, which later failures measure against.
	 */
	private void GetNewMSG(String Key) {
		Manager.getInstatince().LOGIN_GETNEWMSG(Key, new UICallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode,
								Object message) {
				if (message == null || Integer.valueOf(message.toString()) < 0) {
					Toast.makeText(getApplicationContext(), "网络通讯失败，请检查网络！", Toast.LENGTH_LONG).show();
					long lapsetime = util.getLongValue("LastActiveTime");
					// LastActiveTime is zeroed at start-up, so failures cause no logout until at
					// least one poll has succeeded.
					if (lapsetime > 0) {
						// Integer minutes: a success 10 min 59 s ago gives 10, not above 10, so a
						// logout needs at least 11 whole minutes since the last success.
						if ((System.currentTimeMillis() - lapsetime) / 1000 / 60 > MAXUNLINKEDTIME) {
							util.setStringValue("AuthKey", "");
							if(mList.size()>0){
								Intent loginIntent=new Intent(MCApplication.this,LoginBaseActivity.class);
								Activity ui=mList.get( mList.size()-1 );
								ui.startActivity(loginIntent);
							}
						}
					}
				} else {
					util.setLongValue("LastActiveTime", System.currentTimeMillis());
				}
			}

			@Override
			public void onDownloadSize(int size) {
			}
		});
	}
	/**
	 * Only posts a message and does no network work itself, leaving the poll to run through the
	 * handler on the main thread.
	 */
	public class HeardThread implements Runnable {
		@Override
		public void run()
		{
			while(true)
			{
				try {
					Thread.sleep(120 * 1000);
					Message message = new Message();
					message.what=100000;
					handler.sendMessage(message);
				}catch (Exception ex){

				}
			}
		}
	}
	/**
	 * Built during Application construction on the main thread, so it runs its messages on the
	 * main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100000:
					AuthKey=util.getStringValue("AuthKey");
					if(!AuthKey.equals("")){
						GetNewMSG(AuthKey);
					}
					break;
				case 100001:
					Listenthread.interrupt();
					IsUnlock=true;
					break;
			}
			super.handleMessage(msg);
		}
	};

	public static synchronized MCApplication getInstance() {
		if (null == instance) {
			instance = new MCApplication();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Points the static instance at the framework-created Application, so getInstance returns
		// this object.
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
// 注册crashHandler
		crashHandler.init(getApplicationContext());
		util = new SharePreferenceUtil(getApplicationContext(), "MCSPreferences");
		// Resets the idle clock on every process start, so the timeout checks here and in
		// BaseActivity stay off until a poll succeeds.
		util.setLongValue("LastActiveTime", 0);
		try {
			PackageInfo packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Manager.getInstatince().Init(this.getApplicationContext(), new UICallback() {

			@Override
			public void execute(DONERESULT.ERRORCODE errorCode, Object message) {}

			@Override
			public void onDownloadSize(int size) {}
		});
		new Thread( new HeardThread()).start();

	}

}
