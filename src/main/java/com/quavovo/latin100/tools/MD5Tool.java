/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 uppercase hex characters,
 * two per byte, high nibble first.
 */
package com.quavovo.latin100.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
* md5摘要
*/
public class MD5Tool {

	public static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	
	public static final String getMD5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
	    MessageDigest messagedigest = MessageDigest.getInstance("MD5");
	    messagedigest.update(str.getBytes("utf-8"));
	    byte[] arr = messagedigest.digest();
	    char[] ch = new char[arr.length*2];
	    
	    int k = 0;
	    for(int i=0;i<arr.length;i++){
	    	// The byte is sign-extended to int before the shift, and & 0xf drops the extra bits,
	    	// so the byte 0xAB (-85) gives index 10, which is 'A'.
	    	ch[k++] = hexDigits[(arr[i] >>> 4) &0xf];//获取高四位，并转换成字符
	    	ch[k++] = hexDigits[arr[i]&0xf];//获取低四位，转换成字符
	    }
	    return new String(ch);
	}
}
