/*
 * Downloads an attachment over HTTP on a background looper thread and reports progress and the
 * result to a handler on the thread that created the provider. DownLoadFile wraps the request in a
 * message for rpcHandler, which lives on the transport thread. That thread does a GET, writes the
 * body into the given folder as GUID.extension, and posts progress steps (what 2) and one final
 * result (what 1) to UIHandler. UIHandler turns these into the callback's onDownloadSize and
 * execute calls. The volatile bInitialized flag tells callers whether rpcHandler exists yet.
 */
package emp.meichis.ylpmapp.model.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.MODCallback;
import emp.meichis.ylpmapp.entity.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MCSWebDownLoadProvider {
	/**
	 * The one shared instance, built on the first call to getInstatince.
	 */
	private static MCSWebDownLoadProvider _this = null;
	private DownLoadTransport transport = null;
	/**
	 * Volatile because the transport thread writes it and caller threads read it; since it is set
	 * after rpcHandler is assigned, a caller that sees true also sees rpcHandler.
	 */
	private volatile Boolean bInitialized = false;
	
	//下载相关
	private Handler rpcHandler;
	private Handler UIHandler;

	public MCSWebDownLoadProvider() {
		if (UIHandler == null) {
			// The no-argument Handler binds to the Looper of the thread running this constructor,
			// so that thread must have a Looper, and every callback runs on it.
			UIHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					WebServiceReturn wsr = (WebServiceReturn) msg.obj;
					switch(msg.what)
					{
					 // Final outcome: the code, plus the saved file's path on success or null on
					 // failure.
					 case 1:
						 wsr.callback.execute(wsr.Errcode, wsr.OValue);
						 break;
					 // A progress step; downSize carries a percentage that rises two points at a
					 // time.
					 case 2:
						wsr.callback.onDownloadSize(wsr.downSize);
						break;
					}
				}
			};
		}

		// rpcHandler and then bInitialized are set only once this thread has entered run().
		transport = new DownLoadTransport();
		transport.start();
	}

	/**
	 * Lazy creation: the first call constructs the provider, which starts the transport thread;
	 * later calls return the same object.
	 */
	public static MCSWebDownLoadProvider getInstatince() {
		if (_this == null)
			_this = new MCSWebDownLoadProvider();
		return _this;
	}

	public void Init(MODCallback callback) {
		// Waits the moment the transport thread takes to create rpcHandler.
		while (!bInitialized)
			Thread.yield();
		// The loop above ends only once the flag is true, so the callback receives SUCCESS, called
		// directly on the caller's thread.
		if (bInitialized) {
			callback.execute(DONERESULT.ERRORCODE.SUCCESS, null);
		} else {
			callback.execute(DONERESULT.ERRORCODE.SUCCESS, null);
		}
	}

	public void Deinit()
	{
		
	}
	
	public void DownLoadFile(String dir,Attachment att, MODCallback callback)
	{
		// Before the transport thread is ready, the request is not queued; it fails at once on the
		// caller's thread.
		if (!bInitialized) {
			callback.execute(
					DONERESULT.ERRORCODE.FAILED_WEBSERVICE_INITIALIZED, null);
		} else {
			RemoteProcessCallObject rpcObj = new RemoteProcessCallObject();
			rpcObj.att = att;
			rpcObj.callback = callback;
			rpcObj.Dir = dir;
			Message msg = Message.obtain();
			// Request code; rpcHandler reads msg.obj as a RemoteProcessCallObject without checking
			// what.
			msg.what = 100;
			msg.obj = rpcObj;
			rpcHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Compares canonical paths with a trailing separator, so "..", links and sibling folders are
	 * resolved first; for folder /data/x, the file /data/xy/f gives base "/data/x/" and is
	 * rejected.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/** A download that got no file, for a reply without content or a failure: FAILED_UPDATEAPP with no path. */
	private void DownLoadFailed(RemoteProcessCallObject rpcObj) {
		WebServiceReturn wsr = new WebServiceReturn();
		wsr.callback = rpcObj.callback;
		wsr.Errcode = DONERESULT.ERRORCODE.FAILED_UPDATEAPP;
		wsr.OValue = null;
		Message toUI = UIHandler.obtainMessage();
		toUI.obj = wsr;
		toUI.what = 1;
		UIHandler.sendMessage(toUI);
	}

	private class RemoteProcessCallObject {
		Attachment att;
		String Dir;
		MODCallback callback;
	}
	
	private class WebServiceReturn {
		DONERESULT.ERRORCODE Errcode;
		Object OValue;
		int downSize;
		MODCallback callback;
	}
	

	/**
	 * Owns the Looper that runs every download one after another, in the order the requests were
	 * sent.
	 */
	private class DownLoadTransport extends Thread {
		private Looper _thisLooper = null;

		public DownLoadTransport() {
		}

		public void run() {
			Looper.prepare();
			_thisLooper = Looper.myLooper();
			rpcHandler = new Handler() {
				public void handleMessage(Message msg) {
					RemoteProcessCallObject rpcObj = (RemoteProcessCallObject) msg.obj;
					Attachment att = rpcObj.att;
					HttpClient client = new DefaultHttpClient();
					// The attachment's name is used as the URL to fetch.
					HttpGet get = new HttpGet(att.getAttName());
					HttpResponse response;
					FileOutputStream fileOutputStream = null;
					try {
						response = client.execute(get);
						if (HttpStatus.SC_OK == response.getStatusLine()
								.getStatusCode()) {
							WebServiceReturn wsr = new WebServiceReturn();
							HttpEntity entity = response.getEntity();
							// The name is the GUID plus the extension, the name the readers look
							// for: GUID "abc" with extension "jpg" gives "abc.jpg".
							String filename = att.getGUID() + "." + att.getExtName();
							String dir = rpcObj.Dir;
							File filepath  = new File(dir);
							if(!filepath.exists())
							{
								filepath.mkdirs();
							}
							// getContentLength gives a negative value when the server sends no
							// length; the fallback treats FileSize as kilobytes, and if both are
							// unknown no progress is posted.
							long length = entity.getContentLength();
							if (length <= 0)
								length = att.getFileSize() * 1024;
							InputStream is = entity.getContent();
							if (is != null) {
								File file = new File(dir, filename);
								if (!isInsideDir(filepath, file)) {
									is.close();
									throw new IOException("Invalid file name: " + filename);
								}
								fileOutputStream = new FileOutputStream(file,false);
								byte[] buf = new byte[1024];

								int ch = -1;
								long count = 0;
								int updateCount = 0;

								while ((ch = is.read(buf)) != -1) {
									fileOutputStream.write(buf, 0, ch);
									count += ch;
									if (length > 0) {
										// One step of 2 is sent for the first chunk, and after
										// that only when the true percentage is at least 2 above
										// the last step. For 102400 bytes read 1024 at a time: 1%
										// sends 2, 2% sends nothing, 4% sends 4.
										if (updateCount == 0 || 100 * count
												/ length - 2 >= updateCount) {
											updateCount += 2;
											// Each step gets its own object, as the UI thread may
											// read it after later steps are queued.
											WebServiceReturn progress = new WebServiceReturn();
											progress.callback = rpcObj.callback;
											progress.downSize = updateCount;
											Message toUI = UIHandler
													.obtainMessage();
											toUI.obj = progress;
											toUI.what = 2;
											UIHandler.sendMessage(toUI);
										}
									}
								}

								fileOutputStream.flush();

								if (fileOutputStream != null) {
									fileOutputStream.close();
								}
								wsr.callback = rpcObj.callback;
								wsr.Errcode = DONERESULT.ERRORCODE.SUCCESS;
								// The success value is the saved file's path as a String.
								wsr.OValue = file.getPath();
								Message toUI = UIHandler.obtainMessage();
								toUI.obj = wsr;
								toUI.what = 1;
								UIHandler.sendMessage(toUI);
							}
							else
								DownLoadFailed(rpcObj);
						}
						else
							DownLoadFailed(rpcObj);
					} catch (IOException e) {
						e.printStackTrace();
						DownLoadFailed(rpcObj);
					} finally {
						try {
							if (fileOutputStream != null)
								fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Also closes the connection that the response stream reads from.
						client.getConnectionManager().shutdown();
					}
				}
			};
			// Set only after rpcHandler exists, and before loop() starts taking messages.
			bInitialized = true;
			Looper.loop();
		}

		/**
		 * Null until run() has called Looper.prepare.
		 */
		public Looper getLooper() {
			return _thisLooper;
		}
	};
}
