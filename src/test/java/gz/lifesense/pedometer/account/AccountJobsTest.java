/*
 * Robolectric tests that walk the account features through the app's real screens while a
 * HealthServer answers. They cover registering, e-mail and QQ login, password reset, logout,
 * server pushes, editing personal information and the settings screen. Each test reaches the
 * server and screens through AppHost and Screens, and TestApplication gives every test a fresh
 * static state. Helpers create an account through the app's own HealthApi (registeredEarlier), log
 * in with the password secret12 (loggedIn), check the logged-out state (loggedOut) and turn wheel
 * popups (pick). OtherPhone acts as a second device reaching the same server directly.
 */
package gz.lifesense.pedometer.account;

import static gz.lifesense.pedometer.Screens.clickInPopup;
import static gz.lifesense.pedometer.Screens.db;
import static gz.lifesense.pedometer.Screens.logIn;
import static gz.lifesense.pedometer.Screens.loginScreen;
import static gz.lifesense.pedometer.Screens.nextScreen;
import static gz.lifesense.pedometer.Screens.prefs;
import static gz.lifesense.pedometer.Screens.shown;
import static gz.lifesense.pedometer.Screens.text;
import static gz.lifesense.pedometer.Screens.type;
import static gz.lifesense.pedometer.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.OtherPhone;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.ui.LoginActivity;
import gz.lifesense.pedometer.ui.MainPageActivity;
import gz.lifesense.pedometer.ui.QuestionsActivity;
import gz.lifesense.pedometer.ui.RegisterActivity;
import gz.lifesense.pedometer.ui.SettingActivity;
import gz.lifesense.pedometer.ui.UserInformationActivity;
import gz.lifesense.pedometer.ui.view.wheel.WheelView;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.PasswordHasher;
import gz.lifesense.standin.HealthServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs through the app's own screens against the health server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountJobsTest {

    /** An account this phone registered earlier (through the app's HealthApi), not logged in. */
    static String registeredEarlier(String password) {
        // nanoTime keeps each e-mail distinct, so an account left on the server by another test is
        // not hit.
        String email = "acc" + System.nanoTime() + "@example.com";
        ShareManager prefs = prefs();
        // The request completes later; waiting for a non-empty session id is what shows the server
        // accepted the account and the app stored the login.
        HealthApi.getInstance(RuntimeEnvironment.getApplication()).addAccount(1, email, password, email);
        AppHost.waitFor(() -> !prefs.getSessionId().isEmpty());
        return email;
    }

    /** Issue 7 job 1: register by e-mail; a refused input; a taken e-mail (421). */
    @Test
    public void registerByEmail() throws Exception {
        String email = "reg" + System.nanoTime() + "@example.com";
        Activity login = loginScreen();
        login.findViewById(R.id.btn_user_register).performClick();
        Activity reg = AppHost.next();
        assertEquals(RegisterActivity.class, reg.getClass());
        type(reg, R.id.et_Common_Email, email);
        type(reg, R.id.et_six_password, "secret12");
        type(reg, R.id.et_confirm_password, "secret13");
        reg.findViewById(R.id.btn_user_commit).performClick();
        // A mismatched confirmation is refused on the screen itself, so the toast can be read
        // right after the click without waiting.
        assertEquals("两次输入的密码不同！", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_confirm_password, "secret12");
        reg.findViewById(R.id.btn_user_commit).performClick();
        // The server call returns later, so nextScreen waits until the main page is started.
        assertEquals(MainPageActivity.class, nextScreen().getClass());

        // A fresh register screen sends the same e-mail again, and the server's refusal arrives as
        // a toast that must be waited for.
        Activity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_Common_Email, email);
        type(again, R.id.et_six_password, "other123");
        type(again, R.id.et_confirm_password, "other123");
        again.findViewById(R.id.btn_user_commit).performClick();
        waitForToast("用户名已存在，请直接登陆！");
    }

    /** Issue 7 job 2: wrong password (402), unknown account (424), right password, then the stored login on the next start. */
    @Test
    public void loginByEmail() throws Exception {
        AppHost.server();
        String email = registeredEarlier("secret12");
        // Registered: the phone keeps the password's digest in the account, the access token in its binding.
        String accountId = prefs().getCurrentAccountId();
        // Only PasswordHasher's digest is stored in the account; the binding's access token here
        // is the e-mail itself.
        assertEquals(PasswordHasher.hash("secret12"), db().TAccount().getAccountByAccountId(accountId).getPassword());
        assertEquals(email, db().TAccountBinding().get(accountId).getAccessToken());
        Activity login = loginScreen();
        logIn(login, email, "wrong123");
        waitForToast("用户不存在或密码错误！");
        logIn(login, "nobody" + System.nanoTime() + "@example.com", "secret12");
        waitForToast(" 找不到账号信息！");
        logIn(login, email, "secret12");
        assertEquals(MainPageActivity.class, nextScreen().getClass());
        // After a successful login, no stored preference holds the plain password.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("shareName", 0).getAll().toString()
                .contains("secret12"));

        // A new launch shows the login screen first; the stored login starts only when the window
        // gains focus, so the test calls onWindowFocusChanged itself.
        Activity again = AppHost.follow(AppHost.launch(), Duration.ofSeconds(2));
        assertEquals(LoginActivity.class, again.getClass());
        again.onWindowFocusChanged(true);
        assertEquals(MainPageActivity.class, nextScreen().getClass());

        // Offline when the stored login starts: the login screen stays usable.
        again = AppHost.follow(AppHost.launch(), Duration.ofSeconds(2));
        // This static flag is put back by TestApplication for the next test. With it off, the
        // stored login shows the no-network toast, and the register button still opening its
        // screen shows the login screen is not blocked.
        LifesenseApplication.isNetworkConnect = false;
        again.onWindowFocusChanged(true);
        waitForToast("网络未连接，请检查网络设置");
        again.findViewById(R.id.btn_user_register).performClick();
        assertTrue(AppHost.next() instanceof RegisterActivity);
    }

    /**
     * Issue 7 job 3: an unknown QQ user (424) registers on the information screen; then logs in as a known one.
     * A QQ user whose info QQ does not give leaves the login screen usable.
     */
    @Test
    public void loginWithQq() throws Exception {
        // This first user has an open id and token but no name.
        Tencent.setTestUser("qq-noinfo", "token-noinfo", null);
        Activity first = loginScreen();
        first.findViewById(R.id.btn_qq_login).performClick();
        first.findViewById(R.id.btn_user_register).performClick();
        assertTrue(AppHost.next() instanceof RegisterActivity);

        // A fresh open id is unknown to the server, so the login leads to the information screen
        // with the name from QQ filled in.
        String openId = "qq" + System.nanoTime();
        Tencent.setTestUser(openId, "token-" + openId, "Xiao Ming");
        Activity login = loginScreen();
        login.findViewById(R.id.btn_qq_login).performClick();
        Activity info = nextScreen();
        assertEquals(UserInformationActivity.class, info.getClass());
        assertEquals("Xiao Ming", text(info, R.id.et_userinformation_username));
        // Choosing woman, then the header's right button, saves the new account; the member's sex
        // later reads 2.
        info.findViewById(R.id.tv_woman).performClick();
        info.findViewById(R.id.header_layout_right).performClick();
        assertEquals(MainPageActivity.class, nextScreen().getClass());

        // The account and its member, wiped here, come back from the server.
        DBManager db = DBManager.getInstance(info);
        // With the local account and member rows deleted, logging in again must rebuild them from
        // the server. The wait is needed because the member arrives after the main page opens.
        db.TAccount().deleteAll();
        db.TMember().deleteAll();
        login = loginScreen();
        login.findViewById(R.id.btn_qq_login).performClick();
        assertEquals(MainPageActivity.class, nextScreen().getClass());
        String memberId = new ShareManager(login).getCurrentMemberId();
        AppHost.waitFor(() -> db.TMember().get(memberId) != null);
        Member member = db.TMember().get(memberId);
        assertEquals("Xiao Ming 2", member.getName() + " " + member.getSex());
    }

    /** Issue 7 job 4: an unknown e-mail (424), then a known one. */
    @Test
    public void findPassword() throws Exception {
        AppHost.server();
        String email = registeredEarlier("secret12");
        Activity login = loginScreen();
        login.findViewById(R.id.tv_find_password).performClick();
        Activity find = AppHost.next();
        type(find, R.id.et_Email, "nobody" + System.nanoTime() + "@example.com");
        find.findViewById(R.id.btn_find_commit).performClick();
        waitForToast("邮箱输入错误，请重新输入！");
        type(find, R.id.et_Email, email);
        find.findViewById(R.id.btn_find_commit).performClick();
        // The dialog shows only after the server replies, so the wait is on DialogHelper's popup.
        AppHost.waitFor(() -> DialogHelper.getInstance().isPopupShowing());
        TextView msg = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_msg);
        assertEquals("重置密码的邮件已发送到您的邮箱：\n" + email + "，请登录邮箱查收并按提示重置密码。", msg.getText().toString());
    }

    /**
     * Uses the fixed password secret12, so it fits only accounts made with that password.
     */
    static Activity loggedIn(String email) throws Exception {
        logIn(loginScreen(), email, "secret12");
        Activity main = nextScreen();
        assertEquals(MainPageActivity.class, main.getClass());
        return main;
    }

    /** Checks the app logged out: the stored login is wiped, the login screen shows. */
    static void loggedOut() throws Exception {
        ShareManager prefs = prefs();
        assertEquals(LoginActivity.class, nextScreen().getClass());
        // Joining the three values and comparing with the empty string checks all of them at once.
        // The first-login flag stays false, so the next launch skips the guide.
        assertEquals("", prefs.getLoginName() + prefs.getLoginPassword() + prefs.getSessionId());
        assertFalse(prefs.getFirstLogin());
    }

    /** Issue 7 job 5: log out from the main page menu, then from Settings. */
    @Test
    public void logOutFromTheMenuAndFromSettings() throws Exception {
        HealthServer server = AppHost.server();
        String email = registeredEarlier("secret12");
        ShareManager prefs = prefs();
        Activity main = loggedIn(email);
        // Each session id is kept so the wait can confirm the server dropped that very session.
        String first = prefs.getSessionId();
        main.findViewById(R.id.btn_logout).performClick();
        clickInPopup("注销");
        AppHost.waitFor(() -> !server.hasSession(first));
        loggedOut();

        main = loggedIn(email);
        String second = prefs.getSessionId();
        // Second route: the more menu opens settings, whose exit button asks for confirmation
        // before logging out.
        main.findViewById(R.id.layout_more).performClick();
        Activity settings = AppHost.next();
        settings.findViewById(R.id.bt_exit).performClick();
        clickInPopup("确定退出");
        AppHost.waitFor(() -> !server.hasSession(second));
        loggedOut();
    }

    /** Issue 7 job 6: heartbeat, "newdata", and "loginevent" for the app's own session. */
    @Test
    public void serverPushes() throws Exception {
        HealthServer server = AppHost.server();
        String email = registeredEarlier("secret12");
        ShareManager prefs = prefs();
        loggedIn(email);
        String session = prefs.getSessionId();
        // login must be the session's last action first, so the later nop can only come from the
        // heartbeat.
        AppHost.waitFor(() -> "login".equals(server.lastAction(session)));
        // The heartbeat the app's timer sends every minute.
        ReflectionHelpers.<TimerTask>getField(HealthApi.getInstance(RuntimeEnvironment.getApplication()), "heartbeatTask")
                .run();
        // The task is run directly instead of waiting a minute for the timer, and the server then
        // records nop as the session's last action.
        AppHost.waitFor(() -> "nop".equals(server.lastAction(session)));

        DBManager db = db();
        // A ts other than 0 shows the first sync has finished before the server adds the advice
        // that must reach the local table.
        AppHost.waitFor(() -> !"0".equals(db.TAccount().getAccountByAccountId(prefs.getCurrentAccountId()).getTs()));
        String advice = server.addHealthAdvice(prefs.getCurrentMemberId(), "2024-05-01 08:00:00", "Walk more");
        AppHost.waitFor(() -> db.THealthAdvice().get(advice) != null);
        // A sync the app cannot save (a step count left empty) is not handed on as saved.
        List<String> told = new ArrayList<>();
        // The listener records every path DataReceiver hands on; the test checks that the download
        // path is not among them.
        DataReceiver.getInstance().setListener((path, json) -> told.add(path));
        String bad = "bad" + System.nanoTime();
        // The record goes straight to the server under the app's own session and token, so the
        // app's next download contains it; an empty string for steps is the value the app cannot
        // save.
        OtherPhone.send(OtherPhone.signed("sync_record_service/upload", session, prefs.getAccessToken()), new JSONObject()
                .put("pedometerRecords", new JSONArray().put(new JSONObject().put("id", bad).put("steps", ""))));
        HealthApi.getInstance(RuntimeEnvironment.getApplication()).downloadSyncRecords();
        // The record id in the unZip log proves the download was read, so the absent path is not
        // merely a download that has not happened yet.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("unZip").stream().anyMatch(l -> l.msg.contains(bad)));
        assertFalse(told.contains(ApiConstants.downloadSyncRecordPath));

        // A login from elsewhere to the same account makes the server push a login event to this
        // session, and the app logs out.
        otherPhoneLogsIn(email, "secret12");
        loggedOut();
    }

    /** Another phone logs in to the same account, as the app does. */
    static void otherPhoneLogsIn(String email, String password) throws Exception {
        // Signed with the password hash as key and no session, as the app signs its login; only a
        // "200" in the reply is checked.
        assertTrue(OtherPhone.send(OtherPhone.signed("account_service/login", null, PasswordHasher.hash(password)),
                new JSONObject().put("loginname", email).put("loginType", 1)).toString().contains("\"200\""));
    }

    /** Turns the wheel of the popup showing now to the item and presses the popup's button. */
    static void pick(int wheel, int item, int button) {
        // setCurrentItem turns the wheel directly; a button of 0 leaves the popup open, so the
        // next wheel of the same popup can be turned.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(wheel)).setCurrentItem(item);
        if (button != 0) {
            popup.findViewById(button).performClick();
        }
    }

    /** Issue 10.2: my information edited through its pickers, saved, and shown again. */
    @Test
    public void myInformation() throws Exception {
        AppHost.server();
        String email = registeredEarlier("secret12");
        loggedIn(email).findViewById(R.id.llfather).performClick();
        Activity info = AppHost.next();
        type(info, R.id.et_userinformation_username, "Lily");
        info.findViewById(R.id.tv_woman).performClick();
        info.findViewById(R.id.ll_height).performClick();
        // Wheel items are offsets from their first value: height 172 is item 72 from 100, weight
        // 65 is item 35 from 30, and waist 81 is item 41 from 40.
        pick(R.id.d_id_sport_calendar_heights, 172 - 100, R.id.bt_height_confirm);
        info.findViewById(R.id.ll_weight).performClick();
        pick(R.id.d_id_sport_calendar_weights, 65 - 30, R.id.bt_weight_confirm);
        info.findViewById(R.id.ll_waist).performClick();
        pick(R.id.d_id_sport_calendar_waists, 81 - 40, R.id.bt_waist_confirm);
        info.findViewById(R.id.ll_birthday).performClick();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel starts 120 years back, so item 120 is this year; month item 11 and day
        // item 30 make 31 December, a future date the screen must bring back to today or earlier.
        pick(R.id.year, 120, 0);
        pick(R.id.month, 11, 0);
        pick(R.id.day, 30, 0);
        String[] chosen = text(info, R.id.tv_userinformation_birthday_data).split("-");
        Calendar birthday = Calendar.getInstance();
        birthday.set(Integer.parseInt(chosen[0]), Integer.parseInt(chosen[1]) - 1, Integer.parseInt(chosen[2]));
        assertFalse(birthday.after(Calendar.getInstance()));
        // Year item 1990 - (thisYear - 120) is 1990; month item 4 and day item 19 give 20 May,
        // which the screen shows as 1990-5-20.
        pick(R.id.year, 1990 - (thisYear - 120), 0);
        pick(R.id.month, 4, 0);
        pick(R.id.day, 19, R.id.bt_birthday_confirm);

        info.findViewById(R.id.roundImageAvatar).performClick();
        // The first avatar route returns a content URI and must start a crop action. The second
        // returns no data, and its crop result carries a 150 by 150 bitmap under data.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_take_photo).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("com.android.camera.action.CROP", shadowOf(info).getNextStartedActivity().getAction());
        info.findViewById(R.id.roundImageAvatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_choose_photo).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        info.findViewById(R.id.header_layout_right).performClick();
        waitForToast("保存成功");

        // A newly built screen reads from storage, so it shows what was saved; the expected string
        // joins name, birthday, height, weight and waist.
        Activity again = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        assertEquals("Lily 1990-5-20 172 65 81", text(again, R.id.et_userinformation_username) + " "
                + text(again, R.id.tv_userinformation_birthday_data) + " " + text(again, R.id.tv_userinformation_height_data)
                + " " + text(again, R.id.tv_userinformation_weight_data) + " " + text(again, R.id.tv_userinformation_waist_data));
        String memberId = new ShareManager(again).getCurrentMemberId();
        // Choosing woman stores sex 2, and the avatar is stored as image data under the member id.
        assertEquals(2, DBManager.getInstance(again).TMember().get(memberId).getSex());
        assertNotNull(DBManager.getInstance(again).TImageData().getImageDataByObjId(memberId));

        // No member stored yet for the current member id: the screen still opens.
        DBManager.getInstance(again).TMember().deleteAll();
        // With the member table empty, the screen still opens and shows an empty name.
        assertEquals("", text(Robolectric.buildActivity(UserInformationActivity.class).setup().get(),
                R.id.et_userinformation_username));
    }

    /** Issue 10.3: nickname and avatar, FAQ, rate us, empty feedback, the exit question. */
    @Test
    public void settings() {
        Context app = RuntimeEnvironment.getApplication();
        ShareManager prefs = new ShareManager(app);
        prefs.setQQ_OpenId("qq-settings");
        prefs.setQQ_Nickname("Xiao Ming");
        byte[] avatar = ImageUtils.toBytes(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // No login here: the settings header shows the QQ nickname from the preferences and the
        // image stored under that open id, and a width of 20 proves it is this image.
        DBManager.getInstance(app).TImageData().add(new ImageData("qq-settings", "", avatar));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Xiao Ming", text(settings, R.id.txt_name));
        assertEquals(20, shown(settings, R.id.roundImage_two_border).getWidth());

        settings.findViewById(R.id.frequently_asked_questions).performClick();
        assertEquals(QuestionsActivity.class, AppHost.next().getClass());
        settings.findViewById(R.id.go_score).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        // Rating opens a view intent, whose action and data are checked together in one string.
        assertEquals(Intent.ACTION_VIEW + " http://www.baidu.com", rate.getAction() + " " + rate.getData());
        settings.findViewById(R.id.ll_feekback).performClick();
        Activity feedback = AppHost.next();
        // Posting with the field untouched gives the empty-feedback toast straight away, without
        // waiting.
        feedback.findViewById(R.id.btn_post_feedback).performClick();
        assertEquals("反馈不能为空！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.bt_exit).performClick();
        View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("确定要退出登录吗？ 确定退出 取消", text(ask, R.id.dialog_title) + " " + text(ask, R.id.bt_ok) + " "
                + text(ask, R.id.bt_cancel));
        // Cancel closes the popup without logging out.
        ask.findViewById(R.id.bt_cancel).performClick();
        assertFalse(DialogHelper.getInstance().isPopupShowing());
    }

}
