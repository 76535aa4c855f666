/*
 * Pins the rules the account screens and sync rest on, each through a real app class under
 * Robolectric. It checks the request signature against a SHA-1 computed here, the toast each reply
 * code raises, that a destroyed screen leaves the application's list, insert-or-update in the
 * account and binding tables, and how the sync zip is read.
 */
package gz.lifesense.pedometer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.ui.FeedbackAcitvity;
import gz.lifesense.pedometer.ui.FindPasswordActivity;
import gz.lifesense.pedometer.ui.LoginActivity;
import gz.lifesense.pedometer.ui.RegisterActivity;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.Sha1Hasher;
import gz.lifesense.pedometer.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules the account jobs rest on: request signature, reply codes, the sync zip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountRulesTest {

    /**
     * Reference SHA-1 over the ISO-8859-1 bytes, two lowercase hex digits per byte; masking with
     * 0xff turns a byte of -1 into "ff" instead of a sign-extended value, so the result is always
     * 40 characters.
     */
    static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.ISO_8859_1))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void signatureIsTheSha1OfTheSortedParts() throws Exception {
        StringBuilder s = new StringBuilder();
        // The update step increments length before appending, so the string checked at step n has
        // n characters: empty first, then "1", "12" and so on, cycling through '0' to 'z' ('0'
        // plus 0 to 74). Lengths 0 to 139 cross SHA-1's padding edges: 55 bytes fit one 64-byte
        // block, 56 need two, and 119 and 120 do the same for the second block.
        for (int length = 0; length < 140; length++, s.append((char) ('0' + length % 75))) {
            assertEquals(sha1(s.toString()), Sha1Hasher.hash(s.toString()));
        }
        // The parts are joined in string order, "10" then "9" then "abc", because '1' sorts before
        // '9'; a numeric order would put "9" first and give another hash.
        assertEquals(sha1("10" + "9" + "abc"), ApiUtils.generateSignature("abc", "9", "10"));
    }

    @Test
    public void eachReplyCodeHasItsMessage() throws Exception {
        DataReceiver receiver = DataReceiver.getInstance();
        // A null reply yields an empty code, and a numeric code comes back as its decimal text.
        assertEquals("", receiver.getResponseCode(null));
        assertEquals("200", receiver.getResponseCode(new JSONObject("{\"responseCode\":200}")));

        // Replies are fed straight to onResponse, so nothing is sent; the latest toast shows the
        // message the code picked, with 400 and 500 on login giving different texts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onResponse(ApiConstants.loginPath, new JSONObject("{\"responseCode\":\"400\"}"));
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
        login.onResponse(ApiConstants.loginPath, new JSONObject("{\"responseCode\":\"500\"}"));
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((RegisterActivity) register).onResponse(ApiConstants.createAccountPath, new JSONObject("{\"responseCode\":\"400\"}"));
        assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        find.onResponse(ApiConstants.forgetPasswordPath, new JSONObject("{\"responseCode\":\"400\"}"));
        assertEquals("邮箱不存在！", ShadowToast.getTextOfLatestToast());
    }

    /** A closed screen leaves the list that exit finishes from, also one that added itself twice. */
    @Test
    public void aClosedScreenLeavesTheApplicationsList() {
        // The list is read by reflection only after destroy has run, so it reflects the screen's
        // teardown.
        Activity feedback = Robolectric.buildActivity(FeedbackAcitvity.class).setup().destroy().get();
        assertFalse(((List<?>) ReflectionHelpers.getField(LifesenseApplication.getInstance(), "activities")).contains(feedback));
    }

    @Test
    public void storedRowsAreAddedOnceThenUpdated() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.setId("a1");
        // check stores the account when no row a1 exists; add on the same id afterwards still
        // reports true instead of refusing a duplicate.
        db.TAccount().check(account);
        assertNotNull(db.TAccount().get("a1"));
        assertTrue(db.TAccount().add(account));

        DeviceBinding binding = new DeviceBinding("b1", "d1", "sn1", 1, "a1", "m1", "", "", "", "", 0);
        db.TDeviceBinding().add(binding);
        // Adding the same binding id again with a changed MAC must update the row, as the
        // read-back shows.
        binding.setMac("AA");
        assertTrue(db.TDeviceBinding().add(binding));
        assertEquals("AA", db.TDeviceBinding().get("b1").getMac());
    }

    @Test
    public void theSyncZipGivesItsLastEntryWhole() throws Exception {
        StringBuilder big = new StringBuilder("{\"member\":[");
        // Each pass adds an entry whose id is the builder's current length until it passes 5000
        // characters; the trailing comma this leaves is closed by the final "{}]}".
        while (big.length() < 5000) {
            big.append("{\"id\":\"m").append(big.length()).append("\"},");
        }
        String json = big.append("{}]}").toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String content : new String[] {"first", json}) {
                // The names differ (e5 and e plus the JSON length) because ZipOutputStream rejects
                // a duplicate name; try-with-resources finishes the archive before its bytes are
                // read.
                zip.putNextEntry(new ZipEntry("e" + content.length()));
                zip.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The result must be the last entry, whole and unchanged, not the first.
        assertEquals(json, new String(ZipUtils.unzip(out.toByteArray()), StandardCharsets.UTF_8));
        // Bytes that are not a zip give null rather than an exception.
        assertNull(ZipUtils.unzip("not a zip".getBytes(StandardCharsets.UTF_8)));
    }
}
