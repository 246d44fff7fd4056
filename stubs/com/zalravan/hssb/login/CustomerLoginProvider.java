/*
 * Stand-in for the login app, com.zalravan.hssb.login: another program, installed beside this one
 * on a device, that is not here. It serves the content provider under the authority
 * com.zalravan.hssb.login that ShareDBConnector calls; a run registers this class under that
 * authority. call("getCustomer()") answers with the customer of login.db's sbm_customer table who
 * logged in last (mCustomerNo, mId, mCustomerName), or an empty Bundle when there is none.
 */
package com.zalravan.hssb.login;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalravan.hssb.beflword.CommonUtilities;
import com.zalravan.hswb.wbplugin.sbdb.SBOpenHelper;

import java.io.File;

public class CustomerLoginProvider extends ContentProvider {
	public static final String AUTHORITY = "com.zalravan.hssb.login";
	public static final String GET_CUSTOMER = "getCustomer()";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!GET_CUSTOMER.equals(method)) {
			return super.call(method, arg, extras);
		}
		// the login app keeps login.db in its own folder
		new File(CommonUtilities.SB_DB_PATH).getParentFile().mkdirs();
		SBOpenHelper helper = new SBOpenHelper(getContext());
		Bundle customer = new Bundle();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT customer_no, user_id, customer_name FROM sbm_customer"
				+ " ORDER BY last_login_dt DESC LIMIT 1", null);
		try {
			if (cursor.moveToFirst()) {
				customer.putInt("mCustomerNo", cursor.getInt(0));
				customer.putString("mId", cursor.getString(1));
				customer.putString("mCustomerName", cursor.getString(2));
			}
		} finally {
			cursor.close();
			helper.close();
		}
		return customer;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
