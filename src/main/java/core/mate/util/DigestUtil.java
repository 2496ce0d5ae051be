/*
 * Hashes a string or a stream with MessageDigest and renders the bytes as lowercase hex, two
 * characters per byte.
 */
package core.mate.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算，结果为小写的十六进制字符串
 */
public final class DigestUtil{
	
	private DigestUtil(){ }
	
	/**
	 * 字符串按UTF-8编码后的MD5
	 */
	public static String digestMD5(String text){
		MessageDigest digest=getDigest("MD5");
		// Encoding as UTF-8 makes the hash independent of the platform's default charset.
		return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
	}
	
	/**
	 * 读完整个流，流不会被关闭
	 *
	 * @param algorithm 如"MD5"
	 */
	public static String digest(String algorithm, InputStream in) throws IOException{
		MessageDigest digest=getDigest(algorithm);
		byte[] buffer=new byte[8192];
		int len;
		while((len=in.read(buffer))!=-1){
			digest.update(buffer, 0, len);
		}
		return toHex(digest.digest());
	}
	
	private static MessageDigest getDigest(String algorithm){
		try{
			return MessageDigest.getInstance(algorithm);
		}catch(NoSuchAlgorithmException e){
			// An unknown algorithm name surfaces as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
	
	private static String toHex(byte[] bytes){
		StringBuilder sb=new StringBuilder(bytes.length*2);
		for(byte b : bytes){
			// Writes the high nibble, then the low one; masking with 0xf drops sign extension, so
			// byte -1 becomes "ff" and 10 becomes "0a".
			sb.append(Character.forDigit((b>>4)&0xf, 16)).append(Character.forDigit(b&0xf, 16));
		}
		return sb.toString();
	}
}
