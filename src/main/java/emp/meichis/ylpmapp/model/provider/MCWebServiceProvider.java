/*
 * Sends SOAP 1.1 calls to remote web services on one background thread and hands each outcome to a
 * caller's MODCallback on the thread that built the provider. Each public request method packs its
 * arguments into a parameter map and calls domethod with an endpoint URL, a SOAP method name, a
 * message kind that chooses how the reply is read, and the error code to report when the reply is
 * empty or not a success. domethod queues the call on rpcHandler, whose handleMessage builds the
 * envelope, sends it, and routes the reply through ReceiveResult, ReceiveNumeral or ReceiveComplex
 * by message kind. Those three set the final code and post a WebServiceReturn to UIHandler, which
 * runs the callback. Requests run one at a time in queue order, and none is sent before the
 * transport thread sets bInitialized.
 */
package emp.meichis.ylpmapp.model.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.common.MODCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class MCWebServiceProvider {
    private final String TAG = "model.provider.MCWebServiceProvider";
    /**
     * Namespace of every request body and, with the method name appended, the SOAPAction of every
     * call, so the same namespace is used whichever endpoint URL a request goes to.
     */
    private static final String REMOTE_NAMESPACE = "http://mmp.meichis.com/DataInterface/";

    /**
     * Held by getInstatince. The constructor is public, so code that calls new directly gets a
     * separate provider with its own transport thread and its own UIHandler.
     */
    private static MCWebServiceProvider instance = null;


    /**
     * Set by the transport thread in run() once rpcHandler exists. Until then domethod answers
     * FAILED_WEBSERVICE_INITIALIZED without sending anything.
     */
    private volatile Boolean bInitialized = false;


    /**
     * Started in the constructor. Its run blocks in Looper.loop, and nothing in this class quits
     * that Looper, so the thread keeps running after Deinit.
     */
    private WebServiceTransport transport;
    /**
     * Null until the transport thread assigns it in run. Every request is queued on it, so network
     * calls happen on the transport thread one after another, never on the caller's thread.
     */
    private Handler rpcHandler;
    /**
     * ReceiveResult, ReceiveNumeral and ReceiveComplex post to this handler from the transport
     * thread, which moves each callback off the transport thread.
     */
    private Handler UIHandler;

    /**
     * One queued request, carried in Message.obj from domethod to handleMessage. errcode is the
     * failure code chosen by the public method; it is reported when the reply is empty, not above
     * zero or unreadable, and replaced by SUCCESS otherwise.
     */
    private class RemoteProcessCallObject
    {
        public String REMOTE;
        public String Method;
        public Map<String,Object> Params;
        public MODCallback callback;
        public DONERESULT.ERRORCODE errcode;

    }

    /**
     * One finished request, carried in Message.obj from the transport thread to UIHandler, holding
     * the callback together with the final code and value to pass it.
     */
    private class WebServiceReturn
    {
        public MODCallback callback;
        public DONERESULT.ERRORCODE Errcode;
        public Object OValue;
    }

    /**
     * Thread with its own Looper whose handler runs each network call inside handleMessage, so a
     * slow server delays every request queued behind the current one.
     */
    private class WebServiceTransport extends Thread {
        public WebServiceTransport() {

        }
        /**
         * Set at the start of run, so getLooper returns null until the thread has started and
         * prepared its Looper.
         */
        private Looper looper = null;
        @Override
        public void run() {
            // Looper.prepare must come before the Handler below is built, because a no-argument
            // Handler takes the current thread's Looper and throws when there is none.
            Looper.prepare();
            looper = Looper.myLooper();
            rpcHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Object rpcResponse = null;
                    RemoteProcessCallObject rpcObj = (RemoteProcessCallObject)msg.obj;
                    // The body element is named after the method, and each map entry becomes a
                    // child property. Properties follow the map's iteration order, which for the
                    // HashMaps built below is not the order of the put calls. A null or empty map,
                    // as GetProducts and GetRMAPKVersion pass, sends the method with no
                    // properties.
                    SoapObject soapObj = new SoapObject(REMOTE_NAMESPACE, rpcObj.Method);
                    if (rpcObj.Params != null && !rpcObj.Params.isEmpty()) {

                        java.util.Iterator<Map.Entry<String, Object>> it = rpcObj.Params.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, Object> e = it.next();
                            soapObj.addProperty(e.getKey(), e.getValue());
                        }
                    }

                    // A new transport is built for each call from the endpoint URL carried in
                    // rpcObj.REMOTE, so requests to different endpoints share this one thread and
                    // queue.
                    MyAndroidHttpTransport rpc = new MyAndroidHttpTransport(rpcObj.REMOTE,15000);
                    rpc.debug = true;
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.bodyOut = soapObj;
                    // dotNet switches ksoap2 to the serialization style it uses for .NET services.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(soapObj);
                    envelope.encodingStyle = "UTF-8";
                    try {
                        // I/O and XML parse errors are only printed here; no exception leaves
                        // handleMessage. A call whose reply never got parsed goes on with bodyIn
                        // still null and reaches the callback through the check below.
                        rpc.call(REMOTE_NAMESPACE + rpcObj.Method, envelope);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }

                    SoapObject result = null;
                    // With no parsed reply, the callback gets null with rpcObj.errcode, through
                    // UIHandler as every other result.
                    if (envelope.bodyIn == null) {
                        ReceiveResult(rpcObj, null, rpcObj.errcode);
                    }
                    else {
                        try {
                            // getResponse throws SoapFault when the body is a fault. The cast to
                            // SoapObject comes after it, so on a fault both rpcResponse and result
                            // stay null and the cases below treat the reply as empty. result is
                            // the whole body, whose properties the structured cases read by index.
                            rpcResponse = envelope.getResponse();
                            result = (SoapObject) envelope.bodyIn;
                        } catch (SoapFault e) {
                            e.printStackTrace();
                        }

                        if(rpcResponse!=null)
                            MCLog.v(TAG,rpcResponse.toString());
                        else
                            MCLog.v(TAG,"envelope.getResponse() is null ");

                        // msg.what is the message kind the public method chose. Every case ends in
                        // one Receive call, either directly or through the call after the switch,
                        // so each request gets one callback.
                        switch (msg.what)
                        {
                            // A balance of 0 or more is an answer. A negative or empty reply goes
                            // on to the numeric reading below.
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETBALANCE: {
                                // The pattern only admits non-negative decimal text. "250" and
                                // "12.50" are reported as SUCCESS with the reply as value, and so
                                // is "0", since ReceiveResult only tests for emptiness. "-1" does
                                // not match, falls through, and ReceiveNumeral reports it with
                                // rpcObj.errcode.
                                if (rpcResponse != null && rpcResponse.toString().matches("\\d+(\\.\\d+)?")) {
                                    ReceiveResult(rpcObj, rpcResponse, rpcObj.errcode);
                                    return;
                                }
                            }
                            // numeric results; an empty answer is reported as -5
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL: {
                                if (rpcResponse == null || rpcResponse.toString().equals("null") || rpcResponse.toString().equals("anyType{}"))
                                    rpcResponse = -5;
                                // -5 fails ReceiveNumeral's greater-than-zero test, so an empty
                                // reply reaches the callback as -5 with rpcObj.errcode, while a
                                // reply of "3" gives SUCCESS with the reply as value.
                                ReceiveNumeral(rpcObj, rpcResponse, rpcObj.errcode);
                                return;
                            }
                            // A server value of 0 becomes 1 so that ReceiveNumeral reports
                            // SUCCESS. Other values pass through, so -2 stays -2 and is reported
                            // with rpcObj.errcode.
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_LOGIN_GETNEWMSG:
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVEZERO:
                            {
                                if (rpcResponse != null && !rpcResponse.toString().equals("null") && !rpcResponse.toString().equals("anyType{}")) {
                                    if (rpcResponse.toString().equals("0"))
                                        rpcResponse = 1;
                                }
                                else
                                    rpcResponse=-5;
                                ReceiveNumeral(rpcObj, rpcResponse, rpcObj.errcode);
                                return;
                            }
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETPOINTSINFO: {
                                try {
                                    if (rpcResponse != null && !rpcResponse.toString().equals("null") && !rpcResponse.toString().equals("anyType{}")) {
                                        // Only the exact status text "0" counts as success here.
                                        // Properties 1 to 4 are parsed as floats and property 5 is
                                        // kept as text; a property that cannot be read or parsed
                                        // throws, and the catch below reports -5.
                                        if (result.getProperty(0).toString().equals("0")) {
                                            DATASTRUCTURES.MemberPointsInfo pointsinfo=new DATASTRUCTURES.MemberPointsInfo();
                                            pointsinfo.BalancePoints = Float.valueOf(result.getProperty(1).toString());
                                            pointsinfo.TotalAddUpPoints = Float.valueOf(result.getProperty(2).toString());
                                            pointsinfo.TotalExchangePoints = Float.valueOf(result.getProperty(3).toString());
                                            pointsinfo.ThisMonthPoints = Float.valueOf(result.getProperty(4).toString());
                                            pointsinfo.LastAddUpDate =result.getProperty(5).toString();
                                            rpcResponse=pointsinfo;
                                            ReceiveComplex(rpcObj, rpcResponse, rpcObj.errcode);
                                            return;
                                        }
                                        else
                                            rpcResponse=-5;
                                    }
                                    else
                                        rpcResponse=-5;
                                    // Reached only with rpcResponse set to -5, which
                                    // ReceiveNumeral always reports with rpcObj.errcode.
                                    ReceiveNumeral(rpcObj, rpcResponse, rpcObj.errcode);
                                }
                                catch (Exception e)
                                {
                                    // unparsable points info
                                    ReceiveNumeral(rpcObj, -5, rpcObj.errcode);
                                }
                                return;
                            }
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETMEMBERCOUNTS: {
                                try {
                                    if (rpcResponse != null && !rpcResponse.toString().equals("null") && !rpcResponse.toString().equals("anyType{}")) {
                                        // Any status of 0 or more counts here, unlike
                                        // GETPOINTSINFO, which needs exactly "0". Properties 1 to
                                        // 3 must parse as integers, or the catch below reports -5.
                                        int status = Integer.valueOf(result.getProperty(0).toString()).intValue();
                                        if (status >= 0) {
                                            DATASTRUCTURES.RTMemberInfo rtmbinfo=new DATASTRUCTURES.RTMemberInfo();
                                            rtmbinfo.RegistMemberCounts = Integer.valueOf(result.getProperty(1).toString());
                                            rtmbinfo.NewMemberCountsThisMonth = Integer.valueOf(result.getProperty(2).toString());
                                            rtmbinfo.ActiveMemberThisMonth = Integer.valueOf(result.getProperty(3).toString());
                                            rpcResponse=rtmbinfo;
                                            ReceiveComplex(rpcObj, rpcResponse, rpcObj.errcode);
                                            return;
                                        }
                                        else
                                            rpcResponse=-5;
                                    }
                                    else
                                        rpcResponse=-5;
                                    ReceiveNumeral(rpcObj, rpcResponse, rpcObj.errcode);
                                }
                                catch (Exception e)
                                {
                                    // unparsable member counts
                                    ReceiveNumeral(rpcObj, -5, rpcObj.errcode);
                                }
                                return;
                            }
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_LOGIN: {
                                try {
                                    // If property 1 cannot be read, which includes a null result
                                    // after a fault, the request ends here with an empty result.
                                    // Otherwise control falls into the shared code below, which
                                    // checks property 0 and sets rpcResponse again from property
                                    // 1.
                                    rpcResponse = result.getProperty(1);
                                }
                                catch (Exception e)
                                {
                                    // an unreadable reply, reported as an empty one
                                    ReceiveComplex(rpcObj, null, rpcObj.errcode);
                                    return;
                                }
                                // falls through to the status check below
                            }
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_PUTIN_BATPUTINBYCODE:
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_PUTIN_CONFIRMPUTIN:
                            {
                                // property 0 is the status, property 1 the payload
                                try {
                                    // With a non-negative status, an empty payload becomes "".
                                    // ReceiveComplex passes "" as SUCCESS, because only null,
                                    // "null" and "anyType{}" count as empty there. A negative
                                    // status is reported with rpcObj.errcode.
                                    if (Integer.valueOf(result.getProperty(0).toString()).intValue() >= 0) {
                                        rpcResponse = result.getProperty(1);
                                        if (result.getProperty(1).toString().equals("anyType{}") || result.getProperty(1).toString().equals("null"))
                                            rpcResponse = "";
                                    }
                                    else
                                        rpcResponse = null;
                                }
                                catch (Exception e)
                                {
                                    // an unreadable reply, reported as an empty one
                                    ReceiveComplex(rpcObj, null, rpcObj.errcode);
                                    return;
                                }
                                break;
                            }
                            // Both kinds leave rpcResponse as getResponse gave it and go on to the
                            // ReceiveComplex call after the switch, with the same outcome as the
                            // default case.
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETRMAPKUPDATEURL:
                            case MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX:
                                break;
                            default:
                            {
                                ReceiveComplex(rpcObj, rpcResponse, rpcObj.errcode);
                                return;
                            }
                        }
                        // Reached by break from the cases above. ReceiveComplex reports an empty
                        // value as "" with rpcObj.errcode and anything else as SUCCESS.
                        ReceiveComplex(rpcObj, rpcResponse, rpcObj.errcode);
                    }
                }
            };
            // Set only after rpcHandler is assigned. Because the field is volatile, a thread that
            // reads true here also sees the handler, so domethod can send to it.
            bInitialized = true;
            // Dispatches queued requests to handleMessage from here on; the call does not return
            // while the Looper runs.
            Looper.loop();
        }
        /**
         * Returns the Looper prepared in run, or null if run has not reached that point yet.
         */
        public Looper getLooper() {
            return looper;
        }

    }

    /**
     * The first call constructs the provider, so that caller's thread becomes the one most
     * callbacks run on and must have a Looper; later calls return the same object.
     */
    public static MCWebServiceProvider getInstatince()
    {
        if (instance == null)
            instance = new MCWebServiceProvider();
        return instance;
    }
    /**
     * Building UIHandler throws if the constructing thread has no Looper. The transport starts
     * only after UIHandler exists, so any reply it posts has a handler to receive it.
     */
    public MCWebServiceProvider()
    {
        if(UIHandler == null)
        {
            // The no-argument Handler binds to the constructing thread's Looper. All callbacks run
            // there except the not-initialized case.
            UIHandler = new Handler() {
                public void handleMessage(android.os.Message msg)
                {
                    WebServiceReturn wsr= (WebServiceReturn)msg.obj;
                    // Errcode and OValue are as the Receive method set them, so an empty complex
                    // reply arrives as "", an empty numeric one as -5, and an unparsed one through
                    // ReceiveResult as null.
                    wsr.callback.execute(wsr.Errcode,wsr.OValue);
                }
            };
        }
        transport = new WebServiceTransport();
        transport.start();

        Log.v("ThreadID",String.valueOf(Thread.currentThread().getId()));
    }

    /**
     * Reports SUCCESS once the transport thread is ready, waiting the moment it takes to start.
     */
    public void Init(final MODCallback callback) {
        MCLog.v(TAG,"Init");
        // Spins, yielding the processor, until the transport thread sets bInitialized; called on
        // the UI thread, this holds that thread until the transport is up. The loop exits only
        // with the flag true, so the callback below always gets SUCCESS, on the calling thread.
        while (!bInitialized)
            Thread.yield();
        if(bInitialized)
            callback.execute(DONERESULT.ERRORCODE.SUCCESS,null);
        else
        {
            callback.execute(DONERESULT.ERRORCODE.SUCCESS,null);
        }
    }

    /**
     * Called only for an unparsed reply and for GETBALANCE's non-negative numbers. Unlike
     * ReceiveComplex it passes the value as given, so an empty reply reaches the callback as null
     * rather than "". An empty value keeps the caller's errcode; any other becomes SUCCESS.
     */
    private void ReceiveResult(RemoteProcessCallObject rpcObj, Object value,DONERESULT.ERRORCODE errcode)
    {
        if (value == null || value.toString().equals("null") || value.toString().equals("anyType{}"))
            errcode=errcode;
        else
        {
            errcode=DONERESULT.ERRORCODE.SUCCESS;
        }
        WebServiceReturn wsr=new WebServiceReturn();
        wsr.callback=rpcObj.callback;
        wsr.Errcode=errcode;
        wsr.OValue=value;
        // obtainMessage takes a pooled Message already aimed at UIHandler; sending it queues the
        // callback on UIHandler's thread. what is set to 0, and UIHandler's handleMessage does not
        // read it.
        Message toUI = UIHandler.obtainMessage();
        toUI.obj = wsr;
        toUI.what = 0;
        UIHandler.sendMessage(toUI);

    }

    /**
     * Success only when the value parses as a float greater than 0. For example "12" gives
     * SUCCESS, while "0", -5 or "-1.5" keep errcode. A non-numeric value, such as an error text,
     * becomes -5 and keeps errcode.
     */
    private void ReceiveNumeral(RemoteProcessCallObject rpcObj, Object value,DONERESULT.ERRORCODE errcode)
    {
        // The pattern admits only plain decimal text with an optional minus sign, so Float.valueOf
        // below cannot throw: "1e3", "abc" and "" all become -5 first.
        if (value != null && !value.toString().matches("-?\\d+(\\.\\d+)?"))
            value = -5;
        if (value == null || value.toString().equals("null") || value.toString().equals("anyType{}") || !(Float.valueOf(value.toString()).floatValue()>0)){
            errcode=errcode;
        }
        else
        {
            errcode=DONERESULT.ERRORCODE.SUCCESS;
        }
        // A numeric value keeps its original object, so the callback receives the server's reply
        // itself rather than the parsed float.
        WebServiceReturn wsr=new WebServiceReturn();
        wsr.callback=rpcObj.callback;
        wsr.Errcode=errcode;
        wsr.OValue=value;
        Message toUI = UIHandler.obtainMessage();
        toUI.obj = wsr;
        toUI.what = 0;
        UIHandler.sendMessage(toUI);

    }
    /**
     * Used for structured and text replies. An empty value is replaced by "", so the callback
     * never receives null from here, and it comes with the caller's errcode; any other value
     * becomes SUCCESS.
     */
    private void ReceiveComplex(RemoteProcessCallObject rpcObj, Object value,DONERESULT.ERRORCODE errcode)
    {
        if (value == null || value.toString().equals("null") || value.toString().equals("anyType{}")) {
            errcode = errcode;
            value="";
        }
        else
        {
            errcode=DONERESULT.ERRORCODE.SUCCESS;
        }
        WebServiceReturn wsr=new WebServiceReturn();
        wsr.callback=rpcObj.callback;
        wsr.Errcode=errcode;
        wsr.OValue=value;
        Message toUI = UIHandler.obtainMessage();
        toUI.obj = wsr;
        toUI.what = 0;
        UIHandler.sendMessage(toUI);

    }
    public void Deinit() {
    }

    private void domethod(String Remote,String method, int msgwhat,DONERESULT.ERRORCODE errcode, Map<String, Object> Params, MODCallback callback){

        // Before the transport is ready, the callback runs at once on the calling thread and
        // nothing is queued.
        if(!bInitialized)
            callback.execute(DONERESULT.ERRORCODE.FAILED_WEBSERVICE_INITIALIZED,null);
        else {
            RemoteProcessCallObject rpcObj=new RemoteProcessCallObject();
            rpcObj.Method=method;
            // The map is stored by reference, not copied, so changes to it before the transport
            // thread reads it would change the request; each public method below builds a fresh
            // map for this reason of ownership.
            rpcObj.Params=Params;
            rpcObj.callback=callback;
            rpcObj.REMOTE=Remote;
            rpcObj.errcode=errcode;

            // Message.obtain takes a pooled message; msgwhat selects the reply handling in
            // handleMessage's switch, and any kind without its own case is read by ReceiveComplex.
            Message msg = Message.obtain();
            msg.what = msgwhat;
            msg.obj = rpcObj;
            rpcHandler.sendMessage(msg);
        }
    }

    public void AddMember(String AuthKey,String JsonMember, MODCallback callback){
        MCLog.v(TAG,"AddMember begin...");
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("JsonMember",JsonMember);
        // RECEIVENUMERAL reads a numeric reply: a value above zero is SUCCESS, and an empty reply
        // becomes -5.
        domethod(new APIWEBSERVICE().REMOTE_URL,"AddMemberJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_ADDMEMBER,Params,callback);
    }
    /**
     * A non-empty reply is passed on as SUCCESS as it came; an empty one reaches the callback as
     * "" with FAILED_GETADVIDEOS.
     */
    public void GetADVideos(String AuthKey,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetADVideosJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETADVIDEOS,Params,callback);
    }
    /**
     * Same reply handling as AddMember: only a numeric reply above zero is SUCCESS, and 0, a
     * negative value or non-numeric text comes with FAILED_UPDATEMEMBER.
     */
    public void UpdateMember(String AuthKey,String JsonMember, MODCallback callback){
        MCLog.v(TAG,"AddMember begin...");
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("JsonMember",JsonMember);
        domethod(new APIWEBSERVICE().REMOTE_URL,"UpdateMemberJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_UPDATEMEMBER,Params,callback);
    }

    public void Login(String accountno, String password,String deviceid, MODCallback callback){

        MCLog.v(TAG,"Login begin...");
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("UserName",accountno);
        // The password goes out under EncryptPassword exactly as passed in; no transform is
        // applied here.
        Params.put("EncryptPassword",password);
        Params.put("DeviceCode",deviceid);
        // Login goes to REMOTE_LOGINURL, and LOGIN takes property 1 of the reply as the
        // payload once property 0 is checked.
        domethod(new APIWEBSERVICE().REMOTE_LOGINURL,"LoginEx",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_LOGIN,DONERESULT.ERRORCODE.FAILED_LOGIN,Params,callback);
    }


    public void Logout(String AuthKey,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        // RECEIVEZERO reports a server 0 as 1, that is as SUCCESS.
        domethod(new APIWEBSERVICE().REMOTE_LOGINURL,"Logout",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVEZERO,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }

    /**
     * Read like Logout: a server 0 is reported as 1 with SUCCESS, a negative reply keeps FAILED,
     * and an empty one arrives as -5 with FAILED.
     */
    public void ChangePassword(String AuthKey,String oldPassword,String newPassword,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("OldPassword",oldPassword);
        Params.put("NewPassword",newPassword);
        domethod(new APIWEBSERVICE().REMOTE_LOGINURL,"ChangePassword",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVEZERO,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }

    public void GetCurrentUser(String AuthKey,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        domethod(new APIWEBSERVICE().REMOTE_LOGINURL,"Login_GetCurrentUserJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETCURRENTUSER,Params,callback);
    }

    /**
     * Passes null parameters, so handleMessage sends the method with no properties.
     */
    public void GetProducts(MODCallback callback){
        MCLog.v(TAG,"GetProducts begin...");
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetPopularProductsJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETPRODUCT,null,callback);
    }

    public void SubmitSalesin(int Promotor,int ClientID,String SalesDate,int Flag,String Detailslist,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("Promotor",Promotor);
        Params.put("ClientID",ClientID);
        Params.put("SalesDate",SalesDate);
        Params.put("Flag",Flag);
        Params.put("Detailslist",Detailslist);
        // Only a numeric reply above zero is SUCCESS; for example "0" or "-2" comes back unchanged
        // with FAILED_SUBMITSALESIN, and an error text becomes -5.
        domethod(new APIWEBSERVICE().REMOTE_URL,"UploadSaleInJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_SUBMITSALESIN,Params,callback);

    }
    public void GetPromotorInRetailer(int Promotor,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("Promotor",Promotor);
        // Each RECEIVECOMPLEX request here reports any non-empty reply as SUCCESS with the reply
        // as value and reports an empty one as "" with its own error code.
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetPromotorInRetailerJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETPROMOTORINRETAILER,Params,callback);
    }

    public void FindMemberByTeleNum(String AuthKey,String TeleNum,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("TeleNum",TeleNum);
        domethod(new APIWEBSERVICE().REMOTE_URL,"FindMemberByTeleNumJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_FINDMEMBERBYTEL,Params,callback);
    }
    public void FindMemberByRegistRetailer(String AuthKey,String Retailer,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("Retailer",Retailer);
        domethod(new APIWEBSERVICE().REMOTE_URL,"FindMemberByRegistRetailerJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_FINDMEMBERBYRETAILER,Params,callback);
    }
    public void GetClientInfo(String AuthKey,int ClientID,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ClientID",ClientID);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetClientInfoJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETCMCLIENTINFO,Params,callback);
    }
    public void GetCaseProductInfoByPieceCode(String AuthKey,String PieceCode,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("PieceCode",PieceCode);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetCaseProductInfoByPieceCodeJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETCASEPRODUCTINFOBYPIECECODEJSON,Params,callback);

    }
    public void LOGIN_GETNEWMSG(String AuthKey,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        // LOGIN_GETNEWMSG is read like RECEIVEZERO, so callers see 1 where the server replied 0,
        // both with SUCCESS.
        domethod(new APIWEBSERVICE().REMOTE_LOGINURL,"Login_GetNewMsg",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_LOGIN_GETNEWMSG,DONERESULT.ERRORCODE.FAILED_LOGIN_GETNEWMSG,Params,callback);

    }
    public void GetRetailerSellOutDetailResultJson(String AuthKey,int SellID,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("SellID",SellID);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetRetailerSellOutDetailResultJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETRETAILERSELLOUTDETAILRESULTJSON,Params,callback);
    }
    public void GetRMAPKVersion(MODCallback callback){

        Map<String,Object> Params=new HashMap<String, Object>();
        // The reply must be numeric and above zero: "12" gives SUCCESS with the reply, while
        // "1.2.3" fails the decimal pattern, becomes -5 and comes with FAILED_GETRMAPKVERSION.
        domethod(new APIWEBSERVICE().REMOTE_UpdateURL,"GetRMAPKVersion",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_GETRMAPKVERSION,Params,callback);
    }
    public void GetRMAPKUpdateURL(MODCallback callback){

        Map<String,Object> Params=new HashMap<String, Object>();
        // GETRMAPKUPDATEURL passes the reply through ReceiveComplex without further checks.
        domethod(new APIWEBSERVICE().REMOTE_UpdateURL,"GetRMAPKUpdateURL",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETRMAPKUPDATEURL,DONERESULT.ERRORCODE.FAILED_GETRMAPKUPDATEURL,Params,callback);
    }
    public void GetExchangeGiftsJson(String AuthKey,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetExchangeGiftsJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETEXCHANGEGIFTSJSON,Params,callback);
    }
    public void GetProductInfoByProductCode(String AuthKey,String ProductCode,MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ProductCode",ProductCode);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetProductInfoByProductCodeJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED_GETPRODUCTINFOBYPRODUCTCODE,Params,callback);
    }
    public void RetailerExchangePoints(String AuthKey,float Points,int clientid,int memberid, MODCallback callback){
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        // Points is sent as its string form, so 12.5f goes out as "12.5".
        Params.put("Points",String.valueOf(Points));
        Params.put("ClientID",clientid);
        Params.put("MemberID",memberid);
        domethod(new APIWEBSERVICE().REMOTE_URL,"RetailerExchangePoints",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_RETAILEREXCHANGEGIFT,Params,callback);
    }
    public void ExchangeCoupon(String AuthKey,String Mobile,String CouponCode,String GiftCode,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("Mobile",Mobile);
        Params.put("CouponCode",CouponCode);
        Params.put("GiftCode",GiftCode);
        domethod(new APIWEBSERVICE().REMOTE_URL,"ExchangeCoupon",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_EXCHANGECOUPON,Params,callback);
    }
    public void PutIn_NewPutIn(String AuthKey,int WareHouse,int WareHouseCell,int Source,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("WareHouse",WareHouse);
        Params.put("WareHouseCell",WareHouseCell);
        Params.put("Source",Source);
        // Only a numeric reply above zero is SUCCESS; the value passed on is the server's reply,
        // and an empty one becomes -5 with FAILED.
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"PutIn_NewPutIn",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void PutIn_BatPutInByCode(String AuthKey,int PutInID,String Codes,int Product,String LotNumber,MODCallback callback) {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("PutInID",PutInID);
        Params.put("Codes",Codes);
        Params.put("Product",Product);
        Params.put("LotNumber",LotNumber);
        // PUTIN_BATPUTINBYCODE reads a status from property 0 and the payload from property 1.
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"PutIn_BatPutInByCodeJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_PUTIN_BATPUTINBYCODE,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void PutIn_ConfirmPutIn(String AuthKey,int PutInID,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("PutInID",PutInID);
        // Read like PutIn_BatPutInByCode: a status of 0 or more gives SUCCESS with property 1, or
        // with "" when that property is empty, and a negative status gives FAILED with "".
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"PutIn_ConfirmPutIn",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_PUTIN_CONFIRMPUTIN,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void PutIn_CancelPutIn(String AuthKey,int PutInID,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("PutInID",PutInID);
        // Read like Logout: a server 0 is reported as 1 with SUCCESS, and an empty reply as -5
        // with FAILED.
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"PutIn_CancelPutIn",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVEZERO,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void PutIn_GetNoConfirmPutIn(String AuthKey,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        // An empty reply arrives as "" with FAILED; any other reply is passed on as SUCCESS.
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"PutIn_GetNoConfirmPutInJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void PutIn_GetHadConfirmPutIn(String AuthKey,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"PutIn_GetHadConfirmPutInJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void Inventory_GetCurrentClientInventoryJson(String AuthKey,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        domethod(new APIWEBSERVICE().REMOTE_EBMIFSERVICE,"Inventory_GetCurrentClientInventoryJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void GetRetailerSellOutList(String AuthKey,int ClientID,String BeginDate,String EndDate,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ClientID",ClientID);
        Params.put("BeginDate",BeginDate);
        Params.put("EndDate",EndDate);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetRetailerSellOutListJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void RetailerExchangeGift(String AuthKey,String PieceCode,int clientid,int memberid,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("PieceCode",PieceCode);
        Params.put("ClientID",clientid);
        Params.put("MemberID",memberid);
        domethod(new APIWEBSERVICE().REMOTE_URL,"RetailerExchangeGift",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_RETAILEREXCHANGEGIFT,Params,callback);
    }
    public void PointsCharge(String AuthKey,String products,int clientid, int memberid, MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("PieceCodes",products);
        Params.put("ClientID",clientid);
        Params.put("MemberID",memberid);
        domethod(new APIWEBSERVICE().REMOTE_URL,"RetailerSellOut",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED_POINTSCHARGE,Params,callback);
    }
    public void GetPointsInfo(String AuthKey,int MemberID,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("MemberID",MemberID);
        // GETPOINTSINFO parses the reply into a MemberPointsInfo, or reports -5 with FAILED when the
        // status is not "0".
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetPointsInfo",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETPOINTSINFO,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void GetPointsChangeListJson(String AuthKey,int MemberID,String BeginDate,String EndDate,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("MemberID",MemberID);
        Params.put("BeginDate",BeginDate);
        Params.put("EndDate",EndDate);
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetPointsChangeListJson",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void UploadRetailerPicture(String AuthKey,int ClientID,String PicName,String Description,String PicData,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ClientID",ClientID);
        Params.put("PicName",PicName);
        Params.put("Description",Description);
        Params.put("PicData",PicData);
        // PicData goes out as a single string parameter in the request body, so its whole length
        // travels in one call on the transport thread.
        domethod(new APIWEBSERVICE().REMOTE_URL,"UploadRetailerPicture",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void SetClientGPS(String AuthKey,int ClientID,Double Latitude,Double Longitude,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ClientID",ClientID);
        // Latitude and Longitude are boxed Doubles sent as text; a null one goes out as "null",
        // because String.valueOf(Object) is the overload chosen.
        Params.put("Latitude",String.valueOf(Latitude));
        Params.put("Longitude",String.valueOf(Longitude));
        domethod(new APIWEBSERVICE().REMOTE_URL,"SetClientGPS",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVENUMERAL,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void GetMemberCountsByRetailer(String AuthKey,int ClientID,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ClientID",ClientID);
        // RECEIVECOMPLEX passes the reply on as getResponse gave it, with FAILED only when it is
        // empty.
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetMemberCountsByRetailerEx",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_RECEIVECOMPLEX,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
    public void GetBalance(String AuthKey,int ClientID,MODCallback callback)
    {
        Map<String,Object> Params=new HashMap<String, Object>();
        Params.put("AuthKey",AuthKey);
        Params.put("ClientID",ClientID);
        // GETBALANCE reports a balance of 0 or more as SUCCESS, and a negative code as FAILED.
        domethod(new APIWEBSERVICE().REMOTE_URL,"GetRetailerBalance",MCWebMCMSG.MCMSG_SENDTOREMOTESERVER_GETBALANCE,DONERESULT.ERRORCODE.FAILED,Params,callback);
    }
}
