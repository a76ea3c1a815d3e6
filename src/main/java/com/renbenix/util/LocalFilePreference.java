/*
 * Keeps string settings in memory and persists them to qm.ini, a text file of key=value lines
 * separated by CRLF, under <parent>/cfg on external storage or in app files. The constructor loads
 * the file, or migrates the SharedPreferences store named renbenix when the file is missing, and
 * then rewrites the file in full. Typed puts update the map and append one line, so the file grows
 * as a log in which later lines win on reload. dumpToFile compacts it at construction, on remove,
 * and when friendlst or userme change. Getters read only the map.
 */
package com.renbenix.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFilePreference {
	/**
	 * Getters read this map without taking lock, while every file write goes through lock.
	 */
	private Map<String, String> cacheMap = new ConcurrentHashMap<String, String>();
	/**
	 * Static and set by every constructor. getIniFileDir needs it when storage is not mounted, so
	 * that path requires a constructor to have run first.
	 */
	private static Context cxt;
	private String iniPath;
	
	private PrintWriter printWriter;
	
	/**
	 * Empty array used only as a static monitor, so file access is serialized across all
	 * instances.
	 */
	private static int[] lock=new int[0];
	
	public LocalFilePreference(Context con,String parentFileName){
		synchronized(lock){
			cxt=con;
			File fileDir=LocalFilePreference.getIniFileDir(parentFileName);
			String fileName="qm.ini";	
			iniPath=fileDir.getAbsolutePath()+File.separator+fileName;
			
			Log.i(LocalFilePreference.class.getSimpleName(),"iniPath="+iniPath);
			
			File inifile=new File(iniPath);
	
			//最大2M
			long imaxlen=1024*1024*2;
			// A file over 2 MB is deleted, which drops every stored value and sends the
			// constructor into the migration branch below.
			if(inifile.length() > imaxlen){
				inifile.delete();
			}		
			if(inifile.exists()){
				try {
					InputStream instream = new FileInputStream(inifile);
					if (instream != null) {
						byte[]buffer=new byte[instream.available()];
				        int icount=instream.read(buffer);
				        String[] sLineList=new String[]{};
						if(icount>0){
					        String sContent=new String(buffer,"UTF8");	
							
					        sLineList=sContent.split("\r\n");
						}
						// Each line splits at its first '=' and both sides are trimmed, so a=b=c
						// stores key a with value b=c. Lines with no '=' or with an empty key (pos
						// 0) are skipped, and a repeated key keeps its last value.
						for(String line:sLineList){
						    int pos = line.indexOf('=');
						    if(pos>0){
						    	String key = line.substring(0, pos);
						        String value = line.substring(pos + 1);
						        cacheMap.put(key.trim(), value.trim());
						    }
					    }
						instream.close();
					}
				} catch (Exception e) {
					Log.i(LocalFilePreference.class.getSimpleName(),e.getMessage());
				}
			}else{
				try {
					inifile.createNewFile();	
					
					Map<String, ?> oldMap = con.getSharedPreferences("renbenix",
							Context.MODE_PRIVATE).getAll();
					for (String key : oldMap.keySet()) {
						String value = oldMap.get(key).toString().trim();
						// Only these keys pass through Tea.encrypt during migration; all other
						// values are copied as their trimmed toString text.
						if (key.equals("password")
								|| key.equals("friendlst")
								|| key.equals("selfriend")
								|| key.equals("userme")
								|| key.equals("devid")
								|| key.equals("server_public_key")
								|| key.equals("client_private_key")) {
							value = Tea.encrypt(value);
						}
						cacheMap.put(key.trim(), value);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Cleanup after loading: a plugin_folder containing renbenix and a userme longer than
			// 4096 characters are dropped before the file is rewritten.
			String pluginPath=cacheMap.get("plugin_folder");
			if(pluginPath!=null){
				if(pluginPath.contains("renbenix"))
					cacheMap.remove("plugin_folder");
			}
			String oldme=cacheMap.get("userme");
			if(oldme!=null){
				if(oldme.length()>4*1024)
					cacheMap.remove("userme");
			}
			
			dumpToFile();
		}
	}
	
	private void writeToFile(String content){
		synchronized (lock) {
			try {
				FileWriter writer=new FileWriter(iniPath,true);
				// CRLF inside the content becomes LF so that one entry stays on one line. Append
				// mode keeps earlier entries, and they reload in order.
				writer.write(content.replace("\r\n","\n")+"\r\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static File getIniFileDir(String parentFileName){
		File sdDir = null;
		File fileDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在 
		if (sdCardExist){   
		    sdDir = Environment.getExternalStorageDirectory();//获取根目录 
		    fileDir = new File(sdDir, "/"+parentFileName+"/cfg");
		    if(!fileDir.exists()){
		    	fileDir.mkdirs();
		    }
		}else{   
			fileDir = new File(cxt.getFilesDir().getAbsolutePath(), "/"+parentFileName+"/cfg");   
			if(!fileDir.exists()){
		    	fileDir.mkdirs();
		    }		   
		}   
		return fileDir;
	}
	
	
	public void putInt(String key, int value) {
		cacheMap.put(key, value + "");
		writeToFile(key+"="+value);
	}

	public int getInt(String key, int iDefault){
		String sv = cacheMap.get(key);
		int v = iDefault;
		
		if(sv!=null){
			try{
				v = Integer.parseInt(sv);
			}
			catch(Exception exception){
				Log.e(LocalFilePreference.class.getSimpleName(), exception.getMessage());
			}
		}
		return v;
	}
	
	
	public void putLong(String key, long value) {
		cacheMap.put(key, value + "");	
		writeToFile(key+"="+value);
	}
	
	public void putBoolean(String key, boolean value) {
		cacheMap.put(key, value + "");	
		writeToFile(key+"="+value);
	}
	
	
	public boolean getBoolean(String key, boolean bDefault){
		String sv = cacheMap.get(key);
		boolean v = bDefault;
		
		if(sv!=null){
			try{
				// parseBoolean never throws, so any stored text other than true (in any case)
				// yields false rather than bDefault.
				v = Boolean.parseBoolean(sv);
			}
			catch(Exception exception){
				Log.e(LocalFilePreference.class.getSimpleName(), exception.getMessage());
			}
		}
		return v;
	}	

	/**
	 * The default is an int that is widened to long.
	 */
	public long getLong(String key, int lDefault){
		String sv = cacheMap.get(key);
		long v = lDefault;
		
		if(sv!=null){
			try{
				v = Long.parseLong(sv);
			}
			catch(Exception exception){
				Log.e(LocalFilePreference.class.getSimpleName(), exception.getMessage());
			}
		}
		return v;
	}
	
	public String getString(String key, String sDefault){
		String v = cacheMap.get(key);
		
		if(v==null)
			v = sDefault;
		return v;
	}
	
	
	public void putString(String key, String value) {
		// A null value is stored as the text null. For friendlst and userme the whole file is
		// rewritten instead of a line being appended.
		cacheMap.put(key, value+"");		
		if(key.equals("friendlst") || key.equals("userme"))
			dumpToFile();
		else
			writeToFile(key+"="+value);
	}
	
	public void remove(String key){
		cacheMap.remove(key);
		dumpToFile();
	}
	
	private void dumpToFile(){
		synchronized (lock) {
			
			File inifile=new File(iniPath);
			try {
				FileOutputStream out = new FileOutputStream(inifile);
				
				String sContent="";
				
				// Builds the whole content first, then truncates the file and writes it, leaving
				// exactly one line per key in the map's iteration order.
				for(String key:cacheMap.keySet()){
					String value=cacheMap.get(key);
					sContent=sContent+key+"="+value+"\r\n";					
				}		
				
				byte[] sendbuf=sContent.getBytes("UTF8");
				
				out.write(sendbuf);
				out.flush();			
				out.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
}
