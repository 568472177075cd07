// Stand-in for the ksoap2 library (org.ksoap2), written for this app from its callers.
// Only the members the app uses are here.
package org.ksoap2;

/** A SOAP envelope: the request body to send and the reply body read back. */
public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    /** The reply body's first element (a SoapObject), or null when there is no reply. */
    public Object bodyIn;
    /** The request body (a SoapObject). */
    public Object bodyOut;
    /** Kept for the callers; the request is always sent as UTF-8. */
    public String encodingStyle;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
