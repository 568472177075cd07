// Stand-in for the ksoap2 library (org.ksoap2), written for this app from its callers.
// Only the members the app uses are here.
package org.ksoap2.serialization;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Write the parameters in the method's namespace, as ASP.NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The reply's value: null without a reply or without properties, the single property when
     * there is one, a Vector of them when there are more. A fault body is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        int n = body.getPropertyCount();
        if (n == 0) {
            return null;
        }
        if (n == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < n; i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }
}
