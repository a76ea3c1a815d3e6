/*
 * Downloads a URL into a download_cache folder on a background thread and reports the outcome
 * through two abstract callbacks that subclasses implement. downLoad picks external storage when
 * it is mounted, otherwise the app's files directory. If a file of the same name is already
 * cached, it returns true at once and no callback fires. Otherwise it starts the thread and
 * returns false, and the thread later calls downLoadFinish with the full saved path or
 * downLoadError with a code, never on the caller's thread.
 */
package com.renbenix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class DownLoad {	
	private Context mContext;
	private String mSavePath;
	/**
	 * Static, so transfers are serialized across every DownLoad instance: only one thread runs the
	 * request and copy at a time, and the others wait in lock().
	 */
	static Lock downloadLock = new ReentrantLock();
	
	public DownLoad(Context context){
		super();
		mContext = context;
	}	 	 
	
	public boolean downLoad(final String path){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			mSavePath = Environment.getExternalStorageDirectory() + "/download_cache";
		}
		else
			mSavePath = mContext.getFilesDir().getAbsolutePath() + "/download_cache";
		final int start = path.lastIndexOf("/");
		final String fileName = path.substring(start);
		File file = new File(mSavePath + fileName);
		if (file.exists())
			return true;		
		
		Thread downloadThread = new Thread(){
			
			@Override
			public void run() {			
				
				HttpGet get = new HttpGet(path);
				
				InputStream inputStream = null;
				FileOutputStream fos = null;
				downloadLock.lock();
				try {
					final DefaultHttpClient httpClient =
						    new DefaultHttpClient();
							final HttpParams httpParams =
						    httpClient.getParams();
							HttpConnectionParams.setConnectionTimeout(httpParams,
						    10000);
							HttpConnectionParams.setSoTimeout(httpParams,
						    10000);
					HttpResponse response = httpClient.execute(get);
					// Any status other than 200 is passed to downLoadError as is, for example 404,
					// and no file is created.
					if (response.getStatusLine().getStatusCode() != 200){
						//download failed
						downLoadError(response.getStatusLine().getStatusCode());
						return;
					}
					inputStream = response.getEntity().getContent();
					File d = new File(mSavePath);
					if (!d.exists())
						d.mkdir();
					File f = new File(mSavePath, fileName);
					fos = new FileOutputStream(f);
					// Copies in 1 KB chunks, and downLoadFinish is called only after the whole
					// stream has been written.
					final byte[] b = new byte[1024];
					int len = 0;
					while((len = inputStream.read(b)) != -1){
						fos.write(b,0,len);
					}
					downLoadFinish(mSavePath + fileName);
				} catch (Exception e) {
					if (fos != null)
						new File(mSavePath, fileName).delete();
					downLoadError(1000);
					return;
				} finally{
					downloadLock.unlock();
					if (fos != null){						
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}			
		};
		downloadThread.start();
		return false;		
	}
	
	protected abstract void downLoadFinish(String fileName);	
	
	protected abstract void downLoadError(int code);	
	
}
