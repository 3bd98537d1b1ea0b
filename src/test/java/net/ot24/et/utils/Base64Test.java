package net.ot24.et.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Base64Test {
	static final String ICON = "56jKLMNOPDEFstABCu01789!.dVWXYZhivwefgQRSTUabcxyzGHIJklmnopqr234";
	static final byte[] DATA = "中文 and bytes \u0000\u00ff!".getBytes();

	@Test
	public void defaultAlphabetIsStandard() {
		for (int n = 0; n < 5; n++) {
			byte[] d = java.util.Arrays.copyOf(DATA, n);
			assertEquals(java.util.Base64.getEncoder().encodeToString(d), new String(Base64.encodeToByte(d)));
		}
	}

	@Test
	public void customAlphabetRoundTrip() {
		String enc = new String(Base64.encodeToByte(ICON, DATA));
		assertNotEquals(new String(Base64.encodeToByte(DATA)), enc);
		for (char c : enc.replace("=", "").toCharArray()) {
			assertNotEquals(-1, ICON.indexOf(c));
		}
		assertArrayEquals(DATA, new Base64(ICON).decode(enc.toCharArray()));
		assertArrayEquals(DATA, new Base64(ICON).decode(enc.replace("=", "").toCharArray()));
	}

	@Test
	public void invalidAlphabetFallsBackToStandard() {
		String std = new String(Base64.encodeToByte(DATA));
		assertEquals(std, new String(Base64.encodeToByte("BASE64_KEY_PLACEHOLDER", DATA)));
		assertEquals(std, Base64.encode(new String(DATA), ""));
	}
}
