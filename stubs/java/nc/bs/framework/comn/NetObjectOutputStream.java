package nc.bs.framework.comn;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the NC framework's network stream: plain DataOutput bytes, a String object written
 * as UTF, so that a DataInputStream reads it back with readLong and readUTF.
 */
public class NetObjectOutputStream extends DataOutputStream {

	public NetObjectOutputStream(OutputStream out, boolean compress) {
		super(out);
	}

	public void writeObject(Object obj) throws IOException {
		writeUTF(String.valueOf(obj));
	}

	public void finish() throws IOException {
		flush();
	}
}
