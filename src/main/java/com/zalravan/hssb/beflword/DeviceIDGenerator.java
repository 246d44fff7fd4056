/*
 * Derives a device identifier by hashing the Android ID with MD5. The 16-byte digest becomes 32
 * upper-case hexadecimal characters, so the raw ID is never returned.
 */
package com.zalravan.hssb.beflword;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIDGenerator {
	public static synchronized String getUniqueID(Context context) {
		return GetMD5Hash(getAndroidID(context));
	}
	
	private static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	private static String GetMD5Hash(String i_value) {
		MessageDigest md = null;
		
		try { md = MessageDigest.getInstance("MD5"); }catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }  
		
		md.update(i_value.getBytes(), 0, i_value.length());
		
		byte[] p_md5Data = md.digest();
		String md5ID = "";
		
		// Upper-case hex string, two digits per byte
		for(int i = 0; i < p_md5Data.length; i++)
		{
			int b =  (0xFF & p_md5Data[i]);
	              
	        // Integer.toHexString drops leading zeros, so the byte 0x0A alone would give "a".
	        // Prefixing "0" turns it into "0a" and keeps the string at a fixed length.
	        if (b <= 0xF)
	        	md5ID  += "0";
	      
	        md5ID  += Integer.toHexString(b); 
	    }
      
	    return md5ID.toUpperCase();
	}
}
