/*
 * Downloads one URL to CommonUtilities.SAVE_PATH on a background thread and reports each stage to
 * the shared Unity3DHandler. It sends UPDATE_DOWNLOAD_START first and UPDATE_DOWNLOAD_PROGRESS
 * with a percentage string per chunk. It ends with UPDATE_DOWNLOAD_FINISH "100" on success, or
 * NOT_UPDATE "0" on any exception. The first argument is the URL; an optional second one is the
 * expected byte length as a decimal string.
 */
package com.zalravan.hssb.beflword;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsync extends AsyncTask<String, String, String> {
	/**
	 * Read when the task is constructed, so CommonUtilities.unityHandler must already be set at
	 * that point.
	 */
	private Unity3DHandler _unityHandler = CommonUtilities.unityHandler;
	private MainActivity _mainActivity;
	
	public DownloadFileAsync(MainActivity activity) {
		_mainActivity = activity;
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Message msg = _unityHandler.obtainMessage(Unity3DHandler.UPDATE_DOWNLOAD_START, "0");
        _unityHandler.sendMessage(msg);
    }
    
    @Override
    protected String doInBackground(String... aurl) {
        int count;
        InputStream input = null;
        OutputStream output = null;
         
        File file = new File(CommonUtilities.SAVE_PATH);
     		
   		if(file.exists()) {
   			file.delete();
   		}

        try {
            URL url = new URL(aurl[0]);
            // This connection is only used to read the content length; the bytes themselves come
            // through the separate url.openStream() below.
            URLConnection connection = url.openConnection();
            connection.connect();
             
            // Fall back to the caller-supplied length when the server does not report one
            int lengthOfFile = connection.getContentLength();
            if( lengthOfFile < 0 && 2 <= aurl.length) {
            	lengthOfFile = Integer.parseInt(aurl[1]);
            }

            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(CommonUtilities.SAVE_PATH);

            byte data[] = new byte[1024];

            long total = 0;
             
            while ((count = input.read(data)) != -1) {
                total += count;
                 
                // The multiplication happens in long before dividing. For example, 512000 bytes
                // read of a 1024000-byte file gives 51200000 / 1024000 = 50.
                publishProgress(""+(int)((total*100)/lengthOfFile));

                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            
        } catch (Exception e) { 
        	Log.e("BeflWord.DownloadFileAsync", e.toString()); 
        	Message msg = _unityHandler.obtainMessage(Unity3DHandler.NOT_UPDATE, "0");
        	_unityHandler.sendMessage(msg); 
        	// Returning the exception text makes onPostExecute skip the finish message, since
        	// NOT_UPDATE has already been sent here.
        	return e.toString();
        } finally {
        	try {
        		if (output != null) output.close();
        		if (input != null) input.close();
        	} catch (IOException e) {;}
        }
        return null;
         
    }
    @Override
    protected void onProgressUpdate(String... progress) {
    	Message msg = _unityHandler.obtainMessage(Unity3DHandler.UPDATE_DOWNLOAD_PROGRESS, progress[0]);
        _unityHandler.sendMessage(msg);
    }

    @Override
    protected void onPostExecute(String error) {
    	if (error != null) {
    		return;
    	}
    	Message msg = _unityHandler.obtainMessage(Unity3DHandler.UPDATE_DOWNLOAD_FINISH, "100");
        _unityHandler.sendMessage(msg);
    }
}
