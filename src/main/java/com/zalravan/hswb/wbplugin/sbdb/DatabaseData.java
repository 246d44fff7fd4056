/*
 * Plain record of a customer's number, login credentials, name, last-login text and study-guide
 * flag, held as public mutable fields.
 */
package com.zalravan.hswb.wbplugin.sbdb;

public class DatabaseData {
	public static class LoginCustomer
	{
		public int mCustomerNo = 0;
		public String mUserId = ""; 
		public String mUserPassword = "";
		public String mCustomerName = ""; 
		public String mLastLogin = ""; 
		public boolean mIsStudyGuide = true; 
	}
}
