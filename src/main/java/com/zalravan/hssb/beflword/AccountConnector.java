/*
 * Collects the user data stored on every device account of the login account type and turns it
 * into JSON of the form {"data":[{...},...]}, with one object per account. The literal string
 * "null" stands for no accounts or no readable account, so callers compare text rather than check
 * for a Java null.
 */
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
		// A SecurityException on one account is logged and skips only that account, so the
		// remaining accounts still add their entries.
		for(int i = 0; i < accounts.length; i++) 
		{
    
			Account acct = accounts[i];
			try {
				String customerNo = accountManager.getUserData(acct, "customer_no");
				String customerName = accountManager.getUserData(acct, "customer_name");
				String userId = accountManager.getUserData(acct, "user_id");
				String udid = accountManager.getUserData(acct, "udid");
 
				try {
					JSONObject obj = new JSONObject();
					obj.put("mCustomerNo", customerNo);
					obj.put("mCustomerName", customerName);
					obj.put("mUserId", userId);
					obj.put("mUdid", udid);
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
