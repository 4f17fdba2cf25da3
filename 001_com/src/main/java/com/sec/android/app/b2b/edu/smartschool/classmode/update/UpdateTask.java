/*
 * Downloads a file over HTTP GET into downloadPath/fileName on a background thread while a
 * DownLoadingProgressDialog is shown, then reports DOWNLOAD_SUCCESS or DOWNLOAD_CANCEL to the
 * caller's handler. The dialog's cancel button posts to a private handler that clears running, and
 * the download loop checks that flag before each chunk and stops early. Progress for each chunk
 * goes to the caller's handler as a message with what 0 and a bundle holding currentSize and
 * totalSize. onPostExecute picks the outcome from the running flag and whether the target file
 * exists.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpdateTask  extends AsyncTask<String, Void, Void>{
	
	static final int DOWNLOAD_SUCCESS = 513;
	static final int DOWNLOAD_CANCEL = 514;
	Context context;
	Activity activity;
	DownLoadingProgressDialog dialog;
	boolean running;
	
	String downloadPath;
	String fileName;
	Handler uiHandler;
	Handler handler;
	boolean isForce;
	public UpdateTask(Context context, Activity activity, Handler handler, String downloadPath, String fileName, boolean isForce) 
	{
		this.context = context;
		this.activity = activity;
		this.uiHandler = handler;
		this.downloadPath = downloadPath;
		this.fileName = fileName;
		this.isForce = isForce;
		// Built in the constructor, so it is bound to the looper of the thread that created the
		// task; it reacts only to the cancel code sent by the dialog's button.
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case DOWNLOAD_CANCEL:
					running = false;
					onCancelled();
					break;
				}
				super.handleMessage(msg);
				
			}
		};
	}
	
	@Override
	protected void onCancelled() {
		System.out.println("Cancelled ");
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		File file = new File(downloadPath, fileName);
		// running becomes true only once the copy starts and is cleared by cancel or an I/O error,
		// so a non-200 reply, a zero length or a failure all end as DOWNLOAD_CANCEL.
		if(file.exists() && running){
			uiHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
		} else {
			uiHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
		}
		dialog.dismiss();
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		dialog = new DownLoadingProgressDialog(activity, handler, isForce);
		dialog.setCancelable(false);
		dialog.show();
		
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		
		super.onProgressUpdate(values);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		
		String strURL = params[0];
		
		try {
			URL url = new URL(strURL);	
			HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();			
			httpConn.setRequestMethod("GET");
			int resCode = httpConn.getResponseCode();
			
			if( resCode == HttpURLConnection.HTTP_OK ){
			
				BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream(), 2048);		
				
				long contentLength =  (long) httpConn.getContentLength();
				// A length of 0 returns before any file is created; -1 means the length is
				// unknown, and the loop below then runs until the stream ends.
				if(contentLength == 0)
					return null;
				File dirFile = new File(downloadPath);
				dirFile.mkdirs();
				
				File APKFile = new File(downloadPath, fileName);				
				if( APKFile.isFile() )
				{
					if(APKFile.exists())
						APKFile.delete();
				}
				
				FileOutputStream fos = new FileOutputStream(APKFile);
				int chunkedSize = 1024 * 1024;
				byte[] temp = new byte[chunkedSize];
				int readcount;
				long length = 0;
				int bufSize = 0;
				running = true;
				
				while( contentLength < 0 || length < contentLength ){
					
					if(running == false){
						fos.close();
						in.close();
						return null;
					}
					
				    bufSize= 0;
				    // Fills the 1 MiB buffer until it is full or the stream ends, so each write
				    // and progress message normally covers a whole chunk; 2.5 MiB arrives as 1
				    // MiB, 1 MiB, then 0.5 MiB ending with readcount -1.
				    while(true)
				    {
				    	readcount = in.read(temp, bufSize, chunkedSize - bufSize);
				    	if( readcount == -1 )
				    	{
				    		break;
				    	}
				    	bufSize += readcount;
				    	if( bufSize >= chunkedSize )
				    	{
				    		break;
				    	}
				    }
		
				    length += bufSize;
					fos.write(temp, 0, bufSize);
					
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putLong("currentSize", length);
					bundle.putLong("totalSize", contentLength);
					message.setData(bundle);
					uiHandler.sendMessage(message);
					
					if(readcount == -1)	break;
				}	
				
				in.close();
				fos.close();
			}			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			running = false;
			e.printStackTrace();			
		} catch (IOException e) {	
			running = false;
			e.printStackTrace();
		}
		
		return null;
	}
	
	public DownLoadingProgressDialog getDialog(){
		return this.dialog;
	}
}
