/*
 * Posts a Hashtable describing a remote service call to a local remotecall endpoint and prints the
 * streamed reply. The request names the service, the method, the parameter types and one query
 * string. The reply is read as a record count followed by length-prefixed UTF-8 strings.
 */
package nc.monitor.test;

import java.io.DataInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class TestLog {
    public static final void main(String[] args) {
        TestLog test = new TestLog();
        test.test();
    }

    public void test() {
        Hashtable h = new Hashtable();
        h.put("servicename", "directlogquery");
        h.put("methodname", "query");
        h.put("parametertypes", new Class[] { String.class });
        h.put("parameter", new Object[] {"select ncserver/mwsummary from nclogs where ts>=\"2009-05-27 09:08:15\"  and ts<=\"2009-05-27 15:08:15\" and userid=\"1\" " });

        ObjectOutputStream outPut = null;
        DataInputStream inputStream = null;
        try {
            URL url = new URL("http://127.0.0.1:9999/remotecall");
            URLConnection con = url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            outPut = new ObjectOutputStream(con.getOutputStream());
            outPut.writeObject(h);
            inputStream = new DataInputStream(con.getInputStream());
            // The reply starts with an eight-byte count, which is read before any text.
            long lognum = inputStream.readLong();
            System.out.println("记录数＝"+lognum);
			String s = null;
			// Reading stops after the string equal to the end marker has been printed.
			do {
				s = null;
				if (inputStream != null) {
					// Each string arrives as a four-byte length followed by that many bytes; for a
					// length of 5, readFully blocks until all five bytes have arrived.
					byte[] bytes = new byte[inputStream.readInt()];
					inputStream.readFully(bytes);
					s = new String(bytes, "UTF-8");
                    System.out.println(s);
				}
			} while (!s.equals("0x99"));
        } catch (Exception e) {
            // Any failure, including a stream that ends early, ends the test quietly, and the
            // finally block still runs.
            return;
        } finally {
            try {
                try {
                    outPut.close();
                } catch (Exception ex) {
                }
                try {
                    inputStream.close();
                } catch (Exception e1) {
                }
            } catch (Exception ex) {
            }

        }
    }

}
