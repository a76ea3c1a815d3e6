/*
 * Keeps the app's settings as typed key/value pairs in a LocalFilePreference, through one shared
 * instance that exists only after initPreference has run. The password, device ID, friend list,
 * selected friend, user profile and the two key entries named in getString/setString are run
 * through Tea.encrypt before storing and Tea.decrypt after reading, while all other entries are
 * stored as given. Friend and user objects are stored as JSON built by JsonUtils. Logging out with
 * setIsLogin(false) also deletes the stored user profile, so the two are cleared together.
 */
package com.renbenix.util;

import android.content.Context;

import com.renbenix.common.bean.FriendInfo;
import com.renbenix.common.bean.UserInfo;

public class PreferenceUtil {

    /**
     * Shared instance, created once by initPreference; later init calls with a different dirs are
     * ignored.
     */
    private static PreferenceUtil preference = null;
    private LocalFilePreference sharedPreference;

    /**
     * Returns null until initPreference has been called, so any caller that runs earlier gets a
     * NullPointerException on its first call.
     */
    public static PreferenceUtil getInstance() {
        return preference;
    }

    // 监护号码个数
    private static final int MONITORING_NUMBER = 2;

    public static void initPreference(Context activity, String dirs) {
        if (preference == null) {
            preference = new PreferenceUtil(activity, dirs);
        }
    }

    // 访问次数
    private static final String SOMNEONE_COUNT = "someoneCount";

    public void setSomneoneCount(int somneoneCount) {
        sharedPreference.putInt(SOMNEONE_COUNT, somneoneCount);
    }

    public int getSomneoneCount() {
        return sharedPreference.getInt(SOMNEONE_COUNT, 0);
    }

    /**
     * Public, so code that calls it directly gets its own store over dirs instead of the shared
     * instance.
     */
    public PreferenceUtil(Context activity, String dirs) {
            sharedPreference = new LocalFilePreference(activity, dirs);
    }

    private static final String EXCEPTION_STARTTIME = "startTime";

    public void setExceptionStartTime(long time) {
        sharedPreference.putLong(EXCEPTION_STARTTIME, time);
    }

    private static final String EXCEPTION_ISOPEN = "exceptionIsOpen";

    public void setExceptionIsOpen(boolean isOpen) {
        sharedPreference.putBoolean(EXCEPTION_ISOPEN, isOpen);
    }

    public boolean getExceptionIsOpen() {
        return sharedPreference.getBoolean(EXCEPTION_ISOPEN, false);
    }

    public long getExceptionStartTime() {
        return sharedPreference.getLong(EXCEPTION_STARTTIME, 0);
    }

    private static final String EXCEPTION_ENDTIME = "endTime";

    public void setExceptionEndTime(long time) {
        sharedPreference.putLong(EXCEPTION_ENDTIME, time);
    }

    public long getExceptionEndTime() {
        return sharedPreference.getLong(EXCEPTION_ENDTIME, 0);
    }

    private static final String EXCEPTION_TIMENUM = "timesNum";

    /**
     * Defaults to 2 when nothing has been stored.
     */
    public int getExceptionTimesNum() {
        return sharedPreference.getInt(EXCEPTION_TIMENUM, 2);
    }

    public void setExceptionTimesNum(int timesNum) {
        sharedPreference.putInt(EXCEPTION_TIMENUM, timesNum);
    }

    // 是否已经提醒构成去测试
    private static final String IS_GOTOTEST = "isgototest";

    public boolean getIsGotoTest() {
        return sharedPreference.getBoolean(IS_GOTOTEST, false);
    }

    public void setIsGotoTest(boolean isgotest) {
        sharedPreference.putBoolean(IS_GOTOTEST, isgotest);
    }

    private static final String IS_LOGIN = "loginstaus";

    public boolean getIsLogin() {
        return sharedPreference.getBoolean(IS_LOGIN, false);
    }

    /**
     * Storing false also calls saveUserMe(null), which removes "userme", so getUserMe returns null
     * after logout.
     */
    public void setIsLogin(boolean status) {
        sharedPreference.putBoolean(IS_LOGIN, status);
        if (status == false) {
            saveUserMe(null);
        }
    }

    private static final String USER_NOTIFY = "usernotify";

    private static final String SWITCHTIME = "switchTime";

    /**
     * The value is stored in milliseconds and returned in seconds: the default 5000 gives 5, and
     * setSwitchTime(3) stores 3000, which reads back as 3.
     */
    public int getSwitchTime() {
        return sharedPreference.getInt(SWITCHTIME, 5000) / 1000;
    }

    public void setSwitchTime(int second) {
        sharedPreference.putInt(SWITCHTIME, second * 1000);
    }

    private static final String PASSWORD = "password";

    public String getPassword() {
        return Tea.decrypt(sharedPreference.getString(PASSWORD, ""));
    }

    /**
     * Writes the same "password" entry, encrypted the same way, as setPassword, so either method
     * pairs with getPassword.
     */
    public void SetPassword(String passwpord) {
        sharedPreference.putString(PASSWORD, Tea.encrypt(passwpord));
    }

    private static final String IS_SAVE_PWD = "isSavePwd";

    public boolean IsSavePwd() {
        return sharedPreference.getBoolean(IS_SAVE_PWD, false);
    }

    public void SetIsSavePwd(Boolean value) {
        sharedPreference.putBoolean(IS_SAVE_PWD, value);
    }

    /**
     * Reads any key as plain text with no decryption, so it does not pair with entries that are
     * stored encrypted.
     */
    public String getTime(String key) {
        return sharedPreference.getString(key, "");
    }

    public String getDevID() {
        return Tea.decrypt(sharedPreference.getString("devid", ""));
    }

    public void setDevID(String value) {
        sharedPreference.putString("devid", Tea.encrypt(value));
    }

    /**
     * Shares the "identity" key with setIdentify.
     */
    public String getIdentity() {
        return sharedPreference.getString("identity", "");
    }

    public int getType() {
        return sharedPreference.getInt("type", 0);
    }

    public void setType(int usertype) {
        sharedPreference.putInt("type", usertype);
    }

    public boolean getAutoanswer() {
        return sharedPreference.getBoolean("autoanswer", true);
    }

    public int getAutoanswernum() {
        return sharedPreference.getInt("autoanswernum", 3);
    }

    public boolean getCallringring() {
        return sharedPreference.getBoolean("callringing", true);
    }

    public void setIdentify(String phoneNo) {
        sharedPreference.putString("identity", phoneNo);
    }

    public void setPassword(String passwprod) {
        sharedPreference.putString("password", Tea.encrypt(passwprod));
    }

    public String getManagerCode() {
        return sharedPreference.getString("managercode", "");
    }

    public void setManagerCode(String code) {
        sharedPreference.putString("managercode", code);
    }

    public void setAutoanswernum(int num) {
        sharedPreference.putInt("autoanswernum", num);
    }

    public void setCallringring(boolean is) {
        sharedPreference.putBoolean("callringing", is);
    }

    public void setAutoanswer(boolean is) {
        sharedPreference.putBoolean("autoanswer", is);
    }

    public String getFriendlist() {
        return Tea.decrypt(sharedPreference.getString("friendlst", ""));
    }

    /**
     * Compares against the decrypted current list and writes only when it differs, which skips
     * needless writes; a null argument throws at equals.
     */
    public void setFriendlst(String friendlst) {
        String oldValue = getFriendlist();
        if (!friendlst.equals(oldValue))
            sharedPreference.putString("friendlst", Tea.encrypt(friendlst));
    }

    /**
     * A null friend removes the entry, so getSelFriend then returns null.
     */
    public void saveSelFriend(FriendInfo friendinfo) {
        if (friendinfo == null) {
            sharedPreference.remove("selfriend");
        } else {
            sharedPreference.putString("selfriend",
                    Tea.encrypt(JsonUtils.objectToJson(friendinfo)));
        }
    }

    public FriendInfo getSelFriend() {
        String data = Tea.decrypt(sharedPreference.getString("selfriend", ""));
        // Empty decrypted text is treated as nothing stored, and JSON parsing is skipped.
        if (data.isEmpty())
            return null;
        return JsonUtils.jsonToBean(data, FriendInfo.class);
    }

    /**
     * A null user deletes the profile; otherwise the JSON is compared with the decrypted stored
     * copy and written only when it differs.
     */
    public void saveUserMe(UserInfo user) {
        if (user == null) {
            sharedPreference.remove("userme");
        } else {
        String userstr = JsonUtils.objectToJson(user);
        String oldValue = Tea.decrypt(sharedPreference.getString("userme", ""));
        if(oldValue==null || !userstr.equals(oldValue))
            sharedPreference.putString("userme", Tea.encrypt(userstr));
        }
    }

    public UserInfo getUserMe() {
        String data = Tea.decrypt(sharedPreference.getString("userme", ""));
        if (data.isEmpty())
            return null;
        return JsonUtils.jsonToBean(data, UserInfo.class);
    }

    public boolean getIsFirstStart() {
        // Defaults to true, so a fresh store reports a first start until setFirstStart(false) is
        // stored.
        return sharedPreference.getBoolean("firststart", true);
    }

    public void setFirstStart(boolean isFirstStart) {
        sharedPreference.putBoolean("firststart", isFirstStart);
    }

    public void removeBluetoothMac() {
        sharedPreference.remove("bluetoothMac");
    }

    public int getVersionNum1() {
        return sharedPreference.getInt("VersionNum1", 0);
    }

    public int getVersionNum2() {
        return sharedPreference.getInt("VersionNum2", 0);
    }

    // 退出前为正常退出
    public void setExitNomal(boolean exitNomal) {
        sharedPreference.putBoolean("exitNormal", exitNomal);
    }

    /**
     * Defaults to true, so a missing entry counts as a normal exit.
     */
    public boolean getExitNormal() {
        return sharedPreference.getBoolean("exitNormal", true);
    }

    public String getBluetoothMac() {
        return sharedPreference.getString("bluetoothMac", "");
    }

    public void setBluetoothMac(String mac) {
            sharedPreference.putString("bluetoothMac", mac);
    }

    public void setDevSN(String sn) {
        sharedPreference.putString("sn", sn);
    }

    public String getDevSN() {
        return sharedPreference.getString("sn", "");
    }

    /**
     * Only "server_public_key" and "client_private_key" are decrypted; every other key is returned
     * as stored. Values for these two keys must be written through setString so the encryption
     * matches.
     */
    public String getString(String key, String defaultvalue) {
        if(key.equals("server_public_key") || key.equals("client_private_key")){
            return Tea.decrypt(sharedPreference.getString(key, defaultvalue));
        }
        else {
            return sharedPreference.getString(key, defaultvalue);
        }
    }
    public void remove(String key){
        sharedPreference.remove(key);
    }

    /**
     * Mirrors getString: only the two key entries are encrypted before storing, and other keys are
     * stored unchanged.
     */
    public void setString(String key, String value) {
        if(key.equals("server_public_key") || key.equals("client_private_key")) {
            sharedPreference.putString(key, Tea.encrypt(value));
        }
        else
            sharedPreference.putString(key, value);
    }
    /**
     * Plain pass-through to the store with no encryption, for any key.
     */
    public boolean getBoolean(String key, boolean defaultvalue) {
        return sharedPreference.getBoolean(key, defaultvalue);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreference.putBoolean(key, value);
    }

}
