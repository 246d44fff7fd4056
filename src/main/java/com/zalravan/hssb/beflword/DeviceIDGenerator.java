package com.zalravan.hssb.beflword;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIDGenerator {
	public static synchronized String getUniqueID(Context context) {
		String combineID = getAndroidID(context);
		return GetMD5Hash(combineID);
	}
	
	private static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	private static String GetMD5Hash(String i_vlaue) {
		String id = i_vlaue;
		MessageDigest md = null;
		
		try { md = MessageDigest.getInstance("MD5"); }catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }  
		
		md.update(id.getBytes(), 0, id.length());
		
		byte[] p_md5Data = md.digest();
		String md5ID = new String();
		
		// Upper-case hex string, two digits per byte
		for(int i = 0; i < p_md5Data.length; i++)
		{
			int b =  (0xFF & p_md5Data[i]);
	              
	        if (b <= 0xF)
	        	md5ID  += "0";
	      
	        md5ID  += Integer.toHexString(b); 
	    }
      
	    return md5ID.toUpperCase();
	}
}
