package com.zalravan.hssb.beflword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

public class NoticeWebViewActivity extends Activity {

	private WebView mWebMain;
	private CheckBox checkbox = null;
	
	private String number = null;
	private String url = null;
	private String isShowCheck = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notice_web_view);
		
		// Each value is cast to String, matching what MainActivity.OpenNoticeWebView puts in.
		number = (String) getIntent().getExtras().get("number");
		url = (String) getIntent().getExtras().get("url");
		isShowCheck = (String) getIntent().getExtras().get("isShowCheck");
		
		checkbox = findViewById(R.id.noticNotShow);
		
		Log.d("NoticeWebView", "DataSetEnd :  number : " + number + " url : " + url + " isShowCheck : " + isShowCheck);
		
		// parseBoolean is true only for "true" in any letter case, so any other value hides the
		// checkbox.
		if (!Boolean.parseBoolean(isShowCheck)){
			checkbox.setVisibility(View.GONE);
		}
		
		Button buttonClick = findViewById(R.id.noticeWebViewClose);
	    
	    buttonClick.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	   		   //button click event
	    		WebViewClose();
	    	}
	    });
		
		// Must run before loadUrl, since it assigns mWebMain.
		setLayout();
		mWebMain.loadUrl(url);
	}
	
	@Override
	public void onBackPressed() {
		
		WebViewClose();
	}
	
	private void WebViewClose()
	{
		Log.d("NoticeWebView", "Close" );
		
		if (Boolean.parseBoolean(isShowCheck)){
		
			Log.d("NoticeWebView", "isShowCheck : " + checkbox.isChecked() );
			
			if (checkbox.isChecked()){
				// The launching intent is reused as the result, with NoticeData added.
				Intent intent = getIntent();
				intent.putExtra("NoticeData", number);
				setResult(RESULT_OK, intent);
			}
		}
		
		finish();
	}
		
	private void setLayout() {
		mWebMain = findViewById(R.id.noticeWebView);
		mWebMain.setWebViewClient(new WebClient());
		mWebMain.clearHistory();
		mWebMain.setScrollbarFadingEnabled(true);
		mWebMain.setVisibility(View.VISIBLE);
	}
	
	private class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			Log.d("NoticeWebView", "Web Load : " + url );
			
			// Returning true keeps every navigation inside this view: the close link finishes the
			// activity, anything else loads here.
			if ( url.startsWith("http://close") ){
				WebViewClose();
			}
			else{
				view.loadUrl(url);
			}
				
			
			return true;
		}
	}
}
