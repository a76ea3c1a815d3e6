/*
 * Checks PreferenceUtil instances, each backed by a qm.ini file under a per-name directory.
 * Sensitive values must not appear in the file as plain text, yet a new instance on the same name
 * must read them back. Values in the old "renbenix" SharedPreferences move into the ini when an
 * instance is built. Setting login to false drops the saved user. Each test uses its own directory
 * name, so no test reads another's file.
 */
package com.renbenix.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.renbenix.common.bean.FriendInfo;
import com.renbenix.common.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    private final Context cxt = RuntimeEnvironment.getApplication();

    /**
     * Reads the ini for dir as UTF-8 text, so a test can search it for plain values.
     */
    private String ini(String dir) throws Exception {
        return new String(Files.readAllBytes(new File(LocalFilePreference.getIniFileDir(dir), "qm.ini").toPath()), "UTF8");
    }

    @Test
    public void secretsAreStoredEncryptedAndReadBackByNewInstance() throws Exception {
        PreferenceUtil p = new PreferenceUtil(cxt, "pt-secret");
        p.SetPassword("pwSecret");
        p.setDevID("devSecret");
        p.setFriendlst("[friendSecret]");
        FriendInfo f = new FriendInfo();
        f.setName("selSecret");
        p.saveSelFriend(f);
        UserInfo u = new UserInfo();
        u.setNickname("userSecret");
        p.saveUserMe(u);
        p.setString("server_public_key", "pubSecret");
        p.setString("client_private_key", "privSecret");

        String text = ini("pt-secret");
        // Every stored value contains "Secret", so one substring check covers them all, and the
        // file text is the failure message.
        assertFalse(text, text.contains("Secret"));
        // A second instance makes every value come from the file, not from the first instance's
        // memory.
        PreferenceUtil q = new PreferenceUtil(cxt, "pt-secret");
        assertEquals("pwSecret", q.getPassword());
        assertEquals("devSecret", q.getDevID());
        assertEquals("[friendSecret]", q.getFriendlist());
        assertEquals("selSecret", q.getSelFriend().getName());
        assertEquals("userSecret", q.getUserMe().getNickname());
        assertEquals("pubSecret", q.getString("server_public_key", ""));
        assertEquals("privSecret", q.getString("client_private_key", ""));
    }

    @Test
    public void oldSharedPreferencesMoveIntoIniEncryptedWhereSecret() throws Exception {
        // commit writes at once, so the old values exist before the constructor looks for them.
        cxt.getSharedPreferences("renbenix", Context.MODE_PRIVATE).edit()
                .putString("password", "oldSecret").putString("identity", "13900001111")
                .putBoolean("autoanswer", false).putInt("autoanswernum", 6).commit();
        PreferenceUtil p = new PreferenceUtil(cxt, "pt-old");
        // Only the password is checked for absence. Identity and the auto-answer values are only
        // checked to have carried over.
        assertFalse(ini("pt-old").contains("oldSecret"));
        PreferenceUtil q = new PreferenceUtil(cxt, "pt-old");
        assertEquals("oldSecret", q.getPassword());
        assertEquals("13900001111", q.getIdentity());
        assertFalse(q.getAutoanswer());
        assertEquals(6, q.getAutoanswernum());
        // The first instance, which did the move, and a fresh one must agree.
        assertEquals(p.getPassword(), q.getPassword());
    }

    @Test
    public void logoutClearsSavedUser() {
        PreferenceUtil p = new PreferenceUtil(cxt, "pt-login");
        UserInfo u = new UserInfo();
        u.setIdentity("42");
        p.saveUserMe(u);
        p.setIsLogin(true);
        assertEquals("42", new PreferenceUtil(cxt, "pt-login").getUserMe().getIdentity());
        p.setIsLogin(false);
        // Both the same instance and a fresh one must give null once login is false.
        assertNull(p.getUserMe());
        assertNull(new PreferenceUtil(cxt, "pt-login").getUserMe());
    }
}
