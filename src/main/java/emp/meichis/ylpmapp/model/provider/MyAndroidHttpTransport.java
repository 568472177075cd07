package emp.meichis.ylpmapp.model.provider;

import org.ksoap2.transport.HttpTransportSE;

/**
 * The SOAP transport used by MCWebServiceProvider and HttpThread: HttpTransportSE with a
 * connect/read time-out in milliseconds (callers pass 15000).
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
