package com.zalrelor.uac.android.common.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Keeps a stored password unreadable: DES under a key made from the user name, then Base64.
 */
public class DESEncoder {

	public static String encB64(String text, String key) throws Exception {
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return new String(Base64.encodeBase64(enc), "UTF-8");
	}

	public static String decB64(String b64, String key) throws Exception {
		byte[] dec = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decodeBase64(b64.getBytes("UTF-8")));
		return new String(dec, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] seed = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(seed)));
		return cipher;
	}
}
