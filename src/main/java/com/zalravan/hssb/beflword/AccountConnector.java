package com.zalravan.hssb.beflword;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountConnector {
	private Context mContext;
	
	public AccountConnector(Context context)
	{
		mContext = context;
	}
	
	public String getLoginInfo()
	{
		AccountManager accountManager = AccountManager.get(mContext);
		Account [] accounts = accountManager.getAccountsByType(CommonUtilities.ACCOUNT_TYPE);
	  
		if(accounts.length == 0)
			return "null";
		
		JSONArray cell = new JSONArray();
		JSONObject result = new JSONObject(); 
		for(int i = 0; i < accounts.length; i++) 
		{
    
			Account acct = accounts[i];
			try {
				String mCustomerNo = accountManager.getUserData(acct, "customer_no");
				String mCustomerName = accountManager.getUserData(acct, "customer_name");
				String mUserId = accountManager.getUserData(acct, "user_id");
				String mUdid = accountManager.getUserData(acct, "udid");
 
				try {
					JSONObject obj = new JSONObject();
					obj.put("mCustomerNo", mCustomerNo);
					obj.put("mCustomerName", mCustomerName);
					obj.put("mUserId", mUserId);
					obj.put("mUdid", mUdid);
					cell.put(obj);
				} catch (JSONException je) {} 
			} catch(SecurityException se) { Log.e("ACCOUNT_ERROR", se.toString()); }
		}
		
		if(cell.length() > 0) {
			try{
				result.put("data", cell);
			}catch(JSONException je){}	
			return result.toString();
		}
		
		return "null";
	}
}
