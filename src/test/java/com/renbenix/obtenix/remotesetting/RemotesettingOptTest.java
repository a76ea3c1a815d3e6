/*
 * Exercises RemotesettingOpt's saving and loading of remote settings, as well as its cleanup of
 * the download cache. The first test compares saved and loaded settings through their JSON. It
 * shows that a later save replaces the timer list but keeps the earlier exception reminder when
 * the new settings carry none. The second test ages files in the download_cache folder and checks
 * which of them survive a save.
 */
package com.renbenix.obtenix.remotesetting;

import static org.junit.Assert.*;

import android.os.Environment;

import com.renbenix.common.c2c.ExceptionRemind;
import com.renbenix.common.c2c.RemoteSettingNotification;
import com.renbenix.common.c2c.RemoteTimer;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemotesettingOptTest {

	/**
	 * The delay follows the type, so type 4 gives 20, which makes timers differ in more than their
	 * names.
	 */
	private static RemoteTimer timer(int type, String mms, String name) {
		RemoteTimer t = new RemoteTimer();
		t.setType(type);
		t.setMms(mms);
		t.setPeriod("08:30");
		t.setDelay(type * 5);
		t.setWeeks("1111100");
		t.setEnable(1);
		t.setName(name);
		return t;
	}

	/**
	 * One argument drives three fields: 0 gives auto-answer off, 4 and ring on, while 1 gives
	 * auto-answer on, 5 and ring off.
	 */
	private static RemoteSettingNotification note(ExceptionRemind ex, int answer, RemoteTimer... timers) {
		RemoteSettingNotification n = new RemoteSettingNotification();
		n.setTimerlst(new ArrayList<RemoteTimer>(Arrays.asList(timers)));
		n.setExceptionObj(ex);
		n.setbAutoAnswer(answer);
		n.setiAutoAnswerNum(answer + 4);
		n.setbCallringring(1 - answer);
		return n;
	}

	private static String json(Object o) {
		return JsonUtils.objectToJson(o);
	}

	@Test
	public void settingsComeBackAndLaterCallsReplaceTimers() {
		ExceptionRemind ex = new ExceptionRemind();
		ex.setStartTime(1000L);
		ex.setEndTime(99000L);
		ex.setTimesNum(5);
		ex.setIsOpen(1);
		RemoteSettingNotification n = note(ex, 0, timer(1, null, "pill"), timer(4, "http://h/a.mp3", "song"));
		RemotesettingOpt.setRemoteSetting(n);
		RemoteSettingNotification got = RemotesettingOpt.getRemoteSetting();
		// Compared as JSON so that every field, nested ones included, must match without relying
		// on equals.
		assertEquals(json(n), json(got));

		RemoteSettingNotification n2 = note(null, 1, timer(2, null, "walk"));
		RemotesettingOpt.setRemoteSetting(n2);
		got = RemotesettingOpt.getRemoteSetting();
		// n2 was saved without an exception object, yet the loaded one is expected to hold ex, so
		// ex is set on n2 before comparing.
		n2.setExceptionObj(ex);
		assertEquals(json(n2), json(got));

		// A note with no timers must leave an empty list rather than the previous timers.
		RemotesettingOpt.setRemoteSetting(note(null, 1));
		assertTrue(RemotesettingOpt.getRemoteSetting().getTimerlst().isEmpty());
	}

	@Test
	public void cacheFilesOlderThanThreeDaysGoUnlessTypeFourTimerNamesThem() throws Exception {
		// Uses the folder the cache code is expected to use: external storage when it is mounted,
		// otherwise the app's files directory.
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? new File(Environment.getExternalStorageDirectory(), "download_cache")
				: new File(MyApplication.application.getFilesDir(), "download_cache");
		dir.mkdirs();
		// 73 hours lies past a three-day cutoff of 72 hours, while fresh.mp3 gets 71 hours, just
		// under it.
		long old = System.currentTimeMillis() - 73L * 3600 * 1000;
		List<File> files = new ArrayList<File>();
		for (String name : new String[] { "keep.mp3", "typeone.mp3", "stale.mp3", "fresh.mp3" }) {
			File f = new File(dir, name);
			assertTrue(f.createNewFile());
			f.setLastModified(name.equals("fresh.mp3") ? System.currentTimeMillis() - 71L * 3600 * 1000 : old);
			files.add(f);
		}
		// keep.mp3 survives because the type-4 URL names KEEP.mp3, so the name match ignores case;
		// the type-1 timer's path does not protect typeone.mp3.
		RemotesettingOpt.setRemoteSetting(note(null, 1, timer(1, "/x/typeone.mp3", "a"),
				timer(4, "http://h/dl/KEEP.mp3", "b")));
		assertTrue(files.get(0).exists());
		assertFalse(files.get(1).exists());
		assertFalse(files.get(2).exists());
		assertTrue(files.get(3).exists());
	}
}
