/*
 * Signs a request with an MD5 hex string and encrypts its body with AES in ECB mode.
 */
package com.garnetix.utils;

import com.garnetix.engine.controller.ApiConfig;
import com.garnetix.engine.controller.UserSessionManager;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与加密: 签名为 MD5 十六进制串, 请求体为 AES/ECB/PKCS5Padding 加密
 */
public final class EncryptUtil implements NotProguard {

	public static String encryptString(String text) {
		return UserSessionManager.md5(text);
	}

	public static byte[] nativeAES(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key is the UTF-8 bytes of ApiConfig.aesKey, and AES needs 16, 24 or 32 of them;
			// any other length fails at init.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ApiConfig.aesKey.getBytes(Charset.forName("UTF-8")), "AES"));
			// Padding rounds up to the next 16 bytes: 20 bytes of text give 32.
			return cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
		} catch (Exception e) {
			// Every failure, a bad key included, comes out as this unchecked exception.
			throw new IllegalStateException("AES encryption failed", e);
		}
	}
}
