package nc.bs.framework.comn;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the NC framework's network stream: plain DataOutput bytes; a String object is written
 * as its UTF-8 byte count (an int) and those bytes, so that a String of any length is carried and a
 * DataInputStream reads it back with readLong, then readInt and readFully.
 */
public class NetObjectOutputStream extends DataOutputStream {

	public NetObjectOutputStream(OutputStream out, boolean compress) {
		super(out);
	}

	public void writeObject(Object obj) throws IOException {
		byte[] bytes = String.valueOf(obj).getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		write(bytes);
	}

	public void finish() throws IOException {
		flush();
	}
}
