/*
 * Loads the remote-setting timers from the remind table of the current identity's database into
 * RemoteTimer beans.
 */
package com.renbenix.obtenix.database;

import android.content.Context;
import android.database.Cursor;

import com.renbenix.common.c2c.RemoteTimer;
import com.renbenix.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class DBOperate {

	/**
	 * Reads the timers of the current identity's database (identity + ".db", the one
	 * RemotesettingOpt writes) in the order they were inserted. Empty when there are none.
	 */
	public List<RemoteTimer> getRemoteTimer(Context context) {
		List<RemoteTimer> list = new ArrayList<RemoteTimer>();
		// A new helper is made for each call and closed in the finally block, so no connection
		// stays open between calls.
		DBService dbService = new DBService(context, PreferenceUtil.getInstance().getIdentity() + ".db");
		Cursor cursor = dbService.getReadableDatabase().rawQuery(
				"SELECT type, mms, period, delay, weeks, enable, name FROM remind ORDER BY _id", null);
		try {
			while (cursor.moveToNext()) {
				RemoteTimer timer = new RemoteTimer();
				// A NULL column reads as 0 through getInt and as null through getString.
				timer.setType(cursor.getInt(0));
				timer.setMms(cursor.getString(1));
				timer.setPeriod(cursor.getString(2));
				timer.setDelay(cursor.getInt(3));
				timer.setWeeks(cursor.getString(4));
				timer.setEnable(cursor.getInt(5));
				timer.setName(cursor.getString(6));
				list.add(timer);
			}
		} finally {
			// The cursor is closed before the helper that owns its database.
			cursor.close();
			dbService.close();
		}
		return list;
	}
}
