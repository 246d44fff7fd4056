/*
 * Asks the login app's content provider, through call with method getCustomer(), for the signed-in
 * customer and wraps it as JSON text for MainActivity.
 */
package com.zalravan.hssb.beflword;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDBConnector {
	private Context mContext;
	
		
	public ShareDBConnector(Context i_context){
		mContext = i_context;
	}
	
	/*** beta 계정에서 사용하는 로그인 데이터 요청 ***/
	public String getBetaLoginInfo(String i_customerNo){
		String jsonText = "null";					
		Bundle bundle = mContext.getContentResolver().call(CommonUtilities.LOGIN_CONTENT_URI, "getCustomer()",null, null);
		int customerNo = bundle.getInt("mCustomerNo");
		String userId = bundle.getString("mId");
		String customerName = bundle.getString("mCustomerName");
		
		// The result stays the text "null" unless all three fields are present, and getInt gives 0
		// for a missing number. Example: 5, "a", "b" becomes
		// {"data":[{"mCustomerNo":5,"mUserId":"a","mCustomerName":"b"}]}.
		if(0 != customerNo && !"".equals(userId) && !"".equals(customerName)){
			JSONArray arr = new JSONArray();
			JSONObject obj = null;
			JSONObject json = new JSONObject();

			try{
				obj = new JSONObject();
				obj.put("mCustomerNo", customerNo);
				obj.put("mUserId", userId);
				obj.put("mCustomerName", customerName);
				
				arr.put(obj);
			} catch (JSONException e){

			}
			if(arr.length() > 0){
				try{
					json.put("data", arr);
				} catch(JSONException e){
					
				}
				jsonText = json.toString();	
			}
		}
				
		return jsonText;
	}

}
