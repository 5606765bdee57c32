/*
 * Signs content with SHA1withRSA using a Base64 PKCS#8 RSA private key and returns the signature
 * as single-line Base64 text.
 */
package com.dalritix.lichengbao.core.purchase.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA（SHA1withRSA），私钥为 Base64 的 pkcs8
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 返回 Base64 签名；私钥不可用时返回空串（不返回 null，调用方直接 URL 编码）
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			// Content is signed as UTF-8 bytes, so the verifying side must use the same encoding.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line so it can go into a URL parameter.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any failure, such as a key that cannot be decoded, so callers get "" instead
		// of an exception.
		return "";
	}
}
