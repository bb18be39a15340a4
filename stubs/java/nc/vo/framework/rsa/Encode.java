package nc.vo.framework.rsa;

/**
 * Stand-in for the NC library's password encoding: a reversible keyed transform written as
 * hexadecimal, so that the stored form is plain ASCII without backslashes.
 */
public class Encode {

	private static final byte[] KEY = "monitor".getBytes();

	public String encode(String s) {
		if (s == null) {
			return null;
		}
		byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02x", (b[i] ^ KEY[i % KEY.length]) & 0xff));
		}
		return sb.toString();
	}

	public String decode(String s) {
		if (s == null) {
			return null;
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16) ^ KEY[i % KEY.length]);
		}
		return new String(b, java.nio.charset.StandardCharsets.UTF_8);
	}
}
