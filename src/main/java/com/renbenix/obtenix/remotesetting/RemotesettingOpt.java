package com.renbenix.obtenix.remotesetting;

import android.os.Environment;

import com.renbenix.common.c2c.ExceptionRemind;
import com.renbenix.common.c2c.RemoteSettingNotification;
import com.renbenix.common.c2c.RemoteTimer;
import com.renbenix.util.NumberUtil;
import com.renbenix.util.PreferenceUtil;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.database.DBOperate;
import com.renbenix.obtenix.database.DBService;

import java.io.File;
import java.util.Date;
import java.util.List;

public class RemotesettingOpt {

	DBService dbService;
	RemoteSettingNotification notification;
	/**
	 *  远程设置操作
	 * @param remoteSetting
	 */
	public static void setRemoteSetting(RemoteSettingNotification remoteSetting) {
		
		RemotesettingOpt opt = new RemotesettingOpt();
		// Each identity gets its own database file, named after it.
		opt.dbService = new DBService(MyApplication.application,PreferenceUtil.getInstance().getIdentity()+".db");
		opt.notification = remoteSetting;
		
		// Clearing must come before the inserts: it empties the remind table, so inserting first
		// would wipe the new timers. File cleanup also reads the incoming timer list to keep files
		// still in use.
		opt.cleanOldRemind();
		opt.remoteRemind();
		opt.exceptionActivityRemind();//异常活动提醒设置
		opt.resRemoteSetting();//远程其他设置 自动应答 来电震铃
	

	}

	/** 异常活动提醒设置
	 */
	private void exceptionActivityRemind() {
		 
		// Exception settings are only overwritten when the notification carries them; otherwise
		// the stored values stay.
		if(notification.getExceptionObj()!=null){
			PreferenceUtil.getInstance().setExceptionStartTime(notification.getExceptionObj().getStartTime());
			PreferenceUtil.getInstance().setExceptionEndTime(notification.getExceptionObj().getEndTime());
			PreferenceUtil.getInstance().setExceptionTimesNum(notification.getExceptionObj().getTimesNum());
			PreferenceUtil.getInstance().setExceptionIsOpen(NumberUtil.numberToBoolean(notification.getExceptionObj().getIsOpen()));
			
		}
	}

	/**
	 *  远程设置其他设置，自动接听，来电震铃
	 */
	private void resRemoteSetting() {
		 
		// Unlike the exception settings, these three are always overwritten, even when the sender
		// left them at default values.
		PreferenceUtil.getInstance().setAutoanswer(NumberUtil.numberToBoolean(notification.isbAutoAnswer()));
		
		PreferenceUtil.getInstance().setAutoanswernum(notification.getiAutoAnswerNum());
		
		PreferenceUtil.getInstance().setCallringring(NumberUtil.numberToBoolean(notification.isbCallringring()));
		
	}

	/**
	 * 更新远程设置的定时任务
	 */
	private void remoteRemind() {
		if (notification != null) {
			List<RemoteTimer> timerlst = notification.getTimerlst();

			// A null or empty list leaves the remind table empty, because cleanOldRemind already
			// deleted every row.
			if (timerlst != null && !timerlst.isEmpty()) {
				// 写入提醒表
				for (RemoteTimer remoteTimer : timerlst) {
					// Values are positional, so their order must match the remind table's column
					// order; the eighth column is always written as null.
					dbService.execSQL(
							"INSERT INTO remind VALUES(?,?,?,?,?,?,?,?)",
							new Object[] { remoteTimer.getType(),
									remoteTimer.getMms(),
									remoteTimer.getPeriod(),
									remoteTimer.getDelay(),
									remoteTimer.getWeeks(),
									remoteTimer.getEnable(),
									remoteTimer.getName(), null });
				}
			}
		}
	}

	/**
	 * 清除旧的提醒和对应的文件
	 */
	private void cleanOldRemind() {
		
		String mSavePath;
		// External storage is used only while it is mounted; otherwise the app's internal files
		// directory holds the cache.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mSavePath = Environment.getExternalStorageDirectory()
					+ "/download_cache";
		} else {
			mSavePath = MyApplication.application.getFilesDir()
					.getAbsolutePath()  + "/download_cache";
		}
		//清除旧的提醒和对应的文件
		delAllFile(mSavePath);
		// This runs even if the file cleanup failed, because delAllFile catches its own
		// exceptions.
		dbService.execSQL("DELETE FROM remind");
	}
	 

	/**
	 * 清理目录下3天前下载且不被类型4提醒引用的文件，子目录保留
	 * @param path  要清理的目录
	 * @return 目录中含有子目录时返回 true，否则返回 false。
	 */
	public  boolean delAllFile(String path) {  
	    boolean flag = false;  
	    try {
		    File file = new File(path);  
		    if (!file.exists()) {  
		      return flag;  
		    }  
		    if (!file.isDirectory()) {  
		      return flag;  
		    }  
		    String[] tempList = file.list();  
		    File temp = null;  
		    for (int i = 0; i < tempList.length; i++) {  
		      if (path.endsWith(File.separator)) {  
		        temp = new File(path + tempList[i]);  
		      } else {  
		        temp = new File(path + File.separator + tempList[i]);  
		      }  
		      if (temp.isFile()) {  
		    	  boolean bFind = false;
		    	  List<RemoteTimer> timerlst = notification.getTimerlst();
		    	  if (timerlst != null) {
		    		  for (RemoteTimer timer : timerlst) {
		    			  if(timer.getType()!=4)continue;
		    			  // With no "/" in the path, lastIndexOf gives -1 and substring(0) keeps
		    			  // the whole string as the name.
		    			  int start =timer.getMms().lastIndexOf("/");
		    			  String fileName =timer.getMms().substring(start + 1);
		    			  if(temp.getName().equalsIgnoreCase(fileName)){
		    				  bFind = true;
		    				  break;
		    			  }
		    		  }
		    	  }
		    	  if(bFind)continue;

		    	 long lastModified = temp.lastModified();
		    	 long current = new Date().getTime();
		    	 // 1000*60*60*72 = 259,200,000 ms (3 days), which fits in an int.
		    	 if(current-lastModified>1000*60*60*72){//清理3天前下载的文件
		    	    temp.delete();  
		    	 }
		      }  
		      // Subdirectories are never entered or deleted; they only make the result true.
		      if (temp.isDirectory()) {  
		        flag = true;   
		      }  
		      
		    }  
	    } catch (Exception e) {
	    	// Any failure, including a null listing or a null getMms(), stops the scan for the
	    	// rest of the directory.
	    	MyApplication.application.addLog("delAllFile:"+(e==null?"null":e.getMessage()));
		}
	    return flag;  
	 }  
	 
	/**
	 * Reverses setRemoteSetting: timers come from the database, and the other settings come from
	 * preferences as numbers.
	 */
	public static RemoteSettingNotification getRemoteSetting(){
		DBOperate dbOperate = new DBOperate();
		List<RemoteTimer> remoteTimer = dbOperate.getRemoteTimer(MyApplication.application);
		RemoteSettingNotification remoteSettingNotification = new RemoteSettingNotification();
		remoteSettingNotification.setbAutoAnswer(NumberUtil.booleanToNumber(PreferenceUtil.getInstance().getAutoanswer()));
		remoteSettingNotification.setiAutoAnswerNum(PreferenceUtil.getInstance().getAutoanswernum());
		remoteSettingNotification.setbCallringring(NumberUtil.booleanToNumber(PreferenceUtil.getInstance().getCallringring()));
		remoteSettingNotification.setTimerlst(remoteTimer);
		ExceptionRemind exceptionRemind = new ExceptionRemind();
		exceptionRemind.setStartTime(PreferenceUtil.getInstance().getExceptionStartTime());
		exceptionRemind.setEndTime(PreferenceUtil.getInstance().getExceptionEndTime());
		exceptionRemind.setTimesNum(PreferenceUtil.getInstance().getExceptionTimesNum());
		exceptionRemind.setIsOpen(NumberUtil.booleanToNumber(PreferenceUtil.getInstance().getExceptionIsOpen()));
		remoteSettingNotification.setExceptionObj(exceptionRemind);

		return remoteSettingNotification;

	}

}
