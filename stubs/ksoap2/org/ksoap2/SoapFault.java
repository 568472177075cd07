// Stand-in for the ksoap2 library (org.ksoap2), written for this app from its callers.
// Only the members the app uses are here.
package org.ksoap2;

import java.io.IOException;

/** A soap:Fault reply. */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
