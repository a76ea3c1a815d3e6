/*
 * Copies one file out of the app's assets to a filesystem path in 1 MB chunks, creating or
 * truncating the target and logging the names and the total byte count.
 */
package com.renbenix.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件处理工具库
 *
 */
public class FileUtils {

	/**
	 * 从assets 复制文件到 除assets 之外的其他位置
	 * @param context
	 * @param filename
	 * @param newfilename
	 * @throws IOException 
	 */
	public static void copyAssetFileToFiles(Context context, String filename,String newfilename) throws IOException {
		Log.e("sub", "filename="+filename+",newfilename="+newfilename);
		InputStream is = context.getAssets().open(filename);
		// newfilename is used as a full path, not relative to any app folder, and its parent
		// directory must already exist or createNewFile throws.
		File of = new File(newfilename);
		of.createNewFile();
		FileOutputStream os = new FileOutputStream(of);

		Log.e("sub", "is="+is);

		int bytesum = 0;
		int byteread = 0;
		byte[] buffer = new byte[1024 * 1024];
		while ((byteread = is.read(buffer)) != -1) {
			bytesum += byteread;
			os.write(buffer, 0, byteread);
		}
		Log.i("main", "" + bytesum);
		is.close();
		os.flush();
		os.close();
	}
}
