/*
 * Converts between bytes and uppercase hex text and uses that to wrap AES encryption of strings.
 * encryptToHex derives a 128-bit key from the key string's bytes, encrypts the content's bytes and
 * returns them as hex. decryptFromHex runs the same steps in reverse, so both sides need the same
 * key string and the same platform default charset.
 */
package com.teltario.supernote;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil
{
	public static byte[] hexToBytes(String hexStr)
	{
		// Two hex characters make one byte, so an odd trailing character is ignored: "0aF" gives a
		// single byte, 0x0A. Non-hex text throws NumberFormatException, and "FF" parses to 255,
		// which byteValue narrows to -1.
		int l = hexStr.length() / 2;
		byte[] result = new byte[l];
		for (int i = 0; i < l; i++)
		{
			result[i] = Integer.valueOf(hexStr.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return result;
	}

	public static String bytesToHex(byte[] bytes)
	{
		// A null array yields an empty string rather than an exception.
		if (bytes == null)
			return "";
		StringBuffer hex = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++)
			appendHexByte(hex, bytes[i]);
		return hex.toString();
	}

	private static void appendHexByte(StringBuffer hex, byte b)
	{
		String EnCodeHEX = "0123456789ABCDEF";

		// The high nibble comes first, and masking after the arithmetic shift drops the sign bits:
		// byte -1 gives (-1 >> 4) & 0x0f = 15 and -1 & 0x0f = 15, so "FF".
		hex.append(EnCodeHEX.charAt((b >> 4) & 0x0f)).append(EnCodeHEX.charAt(b & 0x0f));
	}

	public static String encryptToHex(String sKey, String sContent) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// getBytes uses the platform default charset, so a key string with non-ASCII characters
		// can produce different key bytes on platforms with different defaults.
		byte[] aesKey = generateAesKey(sKey.getBytes());
		byte[] dataResult = encryptAes(aesKey, sContent.getBytes());
		String result = bytesToHex(dataResult);
		return result;
	}

	private static byte[] encryptAes(byte[] seed, byte[] dataToEncrypt) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// The seed parameter receives the already derived raw key bytes, and SecretKeySpec uses
		// them directly as the key.
		SecretKeySpec skeySpec = new SecretKeySpec(seed, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(dataToEncrypt);
		return encrypted;
	}

	// Derives a 128-bit AES key deterministically from the seed bytes.
	private static byte[] generateAesKey(byte[] seedBytes) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		// The generator is seeded before kgen draws from it, so the seed bytes feed into the key
		// that is produced.
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seedBytes);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	public static String decryptFromHex(String sKey, String sContent) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		byte[] aesKey = generateAesKey(sKey.getBytes());
		byte[] dataBytes = hexToBytes(sContent);
		byte[] dataResult = decryptAes(aesKey, dataBytes);
		// The bytes are decoded with the platform default charset, matching the getBytes call that
		// encryptToHex applied to the content.
		String result = new String(dataResult);
		return result;
	}

	private static byte[] decryptAes(byte[] seed, byte[] dataWillBeDecrypted) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(seed, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(dataWillBeDecrypted);
		return decrypted;
	}
}
