/*
 * Runs one SOAP web-service call on a worker thread. The IJson passed to sendHttpRequest builds
 * the call for a request type; the thread wraps the method and parameters in a SOAP 1.1 envelope,
 * posts it, and hands the reply body back to the same IJson with the same type. Any failure, a
 * SOAP fault included, becomes a short message passed to onHttpError. All callbacks run on this
 * worker thread, and sendHttpRequest itself starts the thread, so each instance can send only
 * once.
 */
package emp.meichis.ylpmapp.http;

import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.model.provider.MyAndroidHttpTransport;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpThread extends Thread {
    private static final String TAG = "HttpThread";
    IJson mJson = null;

    /**
     * Echoed to both getRequestContent and onParseResponse, letting one IJson tell several request
     * kinds apart.
     */
    private int mType = 0;
    private long sleepTime = 0;

    public int getType() {
        return mType;
    }


    /**
     * A sleepTime above 0 delays the call by that many milliseconds; 0 or less sends at once.
     */
    public void sendHttpRequest(IJson json, int type, long sleepTime) {
        this.sleepTime = sleepTime;
        mJson = json;
        mType = type;
        start();
    }

    @Override
    public void run() {
        if (mJson != null) {
            postJson();
        }
    }

    private void postJson() {
        if (mJson != null) {
            try {
                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                    sleepTime = 0;
                }

                RemoteProcessCall remoteCall = mJson.getRequestContent(mType);
                if (remoteCall == null) {
                    // NullPointerException matches none of the specific cases in handleException,
                    // so the listener gets the generic unknown-error text.
                    throw new NullPointerException("request remoteProcessCall null");
                }

                SoapObject soapObj = new SoapObject("http://mmp.meichis.com/DataInterface/", remoteCall.Method);

                String strMessage = "request addr:" + remoteCall.REMOTE + ":" + remoteCall.Method;
                MCLog.v(TAG, strMessage);

                if (remoteCall.Params != null && !remoteCall.Params.isEmpty()) {
                    Iterator<Map.Entry<String, Object>> it = remoteCall.Params.entrySet().iterator();
                    while(it.hasNext()){
                        Map.Entry<String, Object> e = it.next();
                        MCLog.v(TAG, "request param:" + e.getKey() + ":" + e.getValue());
                        soapObj.addProperty(e.getKey(), e.getValue());
                    }
                }

                MyAndroidHttpTransport rpc = new MyAndroidHttpTransport(remoteCall.REMOTE, 15000);
                rpc.debug=true;

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = soapObj;
                // Makes ksoap2 write the parameters in the form .NET services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObj);
                envelope.encodingStyle = "UTF-8";

                // The SOAPAction header is the service namespace followed by the method name,
                // matching the namespace the request object uses.
                rpc.call("http://mmp.meichis.com/DataInterface/" + remoteCall.Method , envelope);
                // A fault reply is kept in bodyIn, not thrown; thrown here it reaches handleException.
                if (envelope.bodyIn instanceof SoapFault)
                    throw (SoapFault) envelope.bodyIn;
                SoapObject response = (SoapObject) envelope.bodyIn;

                if (response != null) {
                    strMessage = "response:" + response.toString();
                    MCLog.v(TAG, strMessage);

                } else {
                    MCLog.v(TAG, "envelope.getResponse() is null ");
                }

                // Called even when the body is null, so implementations must accept a null
                // response.
                mJson.onParseResponse(mType, response);
            } catch (Exception e) {
                e.printStackTrace();
                handleException(e);
            }
        }
    }

    private void handleException(Exception ex) {
        if (mJson != null) {
            // In ksoap2 SoapFault extends IOException, so this test must come before the
            // IOException one or faults would be reported as IOException.
            if (ex instanceof SoapFault) {
                mJson.onHttpError("soap fault!");
            } else if (ex instanceof InterruptedException) {
                mJson.onHttpError("InterruptedException");
            } else if (ex instanceof IOException) {
                mJson.onHttpError("IOException");
            } else if (ex instanceof XmlPullParserException) {
                mJson.onHttpError("XmlPullParserException");
            } else {
                mJson.onHttpError("未知错误");
            }
        }
    }
}
