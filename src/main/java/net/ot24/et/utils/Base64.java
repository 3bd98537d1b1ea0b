package net.ot24.et.utils;

/**
 * Base64 over a caller-given alphabet of 64 characters, padded with '='.
 * Rule: an alphabet that is not 64 characters long (e.g. "" or a placeholder) means the standard one.
 */
public class Base64 {
	static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static final char PAD = '=';

	final char[] alphabet;
	final int[] index = new int[128];

	public Base64(String alphabet64) {
		alphabet = (isAlphabet(alphabet64) ? alphabet64 : STANDARD).toCharArray();
		java.util.Arrays.fill(index, -1);
		for (int i = 0; i < 64; i++) {
			index[alphabet[i]] = i;
		}
	}

	static boolean isAlphabet(String a) {
		return a.length() == 64;
	}

	public byte[] encode(byte[] data) {
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < data.length; i += 3) {
			int n = Math.min(3, data.length - i);
			int v = (data[i] & 0xff) << 16;
			if (n > 1) v |= (data[i + 1] & 0xff) << 8;
			if (n > 2) v |= data[i + 2] & 0xff;
			out[o++] = (byte) alphabet[(v >> 18) & 63];
			out[o++] = (byte) alphabet[(v >> 12) & 63];
			out[o++] = (byte) (n > 1 ? alphabet[(v >> 6) & 63] : PAD);
			out[o++] = (byte) (n > 2 ? alphabet[v & 63] : PAD);
		}
		return out;
	}

	/** Characters outside the alphabet (padding, line breaks) are skipped. */
	public byte[] decode(char[] encoded) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(encoded.length * 3 / 4);
		int v = 0, bits = 0;
		for (char c : encoded) {
			int d = c < 128 ? index[c] : -1;
			if (d < 0) {
				continue;
			}
			v = (v << 6) | d;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((v >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}

	public static byte[] encodeToByte(byte[] data) {
		return encodeToByte(STANDARD, data);
	}

	public static byte[] encodeToByte(String alphabet64, byte[] data) {
		return new Base64(alphabet64).encode(data);
	}

	public static String encode(String data, String alphabet64) {
		return new String(encodeToByte(alphabet64, data.getBytes()));
	}
}
