package util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the query of an incoming app link (e.g. "type=profile&userId=N").
 * Link format: AES/CBC/PKCS5Padding, ciphertext in URL-safe Base64 (padding optional),
 * key = UTF-8 bytes of dokidoki.link.key (16, 24 or 32 bytes), IV = the key's first 16 bytes.
 */
public class AesUtil {

	/**
	 * Throws on anything that does not decrypt (bad Base64, wrong key, bad padding).
	 */
	public String aesDecode(String str) throws Exception {
		byte[] key = System.getProperty("dokidoki.link.key", "d0k1d0k1L1nkK3y!").getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
		return new String(cipher.doFinal(Base64.decode(str, Base64.URL_SAFE)), "UTF-8");
	}
}
