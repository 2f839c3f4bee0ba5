package com.game.platform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the platform layer does, through GameActivity and PlatformYyb as the game joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformYybTest {
	/**
	 * Some tests replace this with a new activity; end destroys whichever one is current.
	 */
	private ActivityController<GameActivity> game;

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameActivity.class).setup();
		// The resume right after start runs no auto-login.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@After
	public void end() {
		// The activity is destroyed first, so PlatformYyb releases it before the SDK statics are
		// reset.
		game.pause().stop().destroy();
		// These statics outlive a test in the same JVM; without the resets, a login, an observer
		// or a paid flag from one test would carry into the next.
		WGPlatform.WGLogout();
		WGPlatform.observer = null;
		WGPlatform.saveUpdateObserver = null;
		WeGame.getInstance().offerId = null;
		UnipayPlugAPI.setPaidForTest(false);
	}

	/** Runs what waits on the main thread and the GL thread; returns what the Lua bridge got since the last call. */
	static List<String> lua() throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		// The GL thread is a single queue, so once this event runs, every Lua call queued before
		// it has been logged.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
		// Fails after 5 seconds instead of hanging if the GL thread is blocked.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		List<String> calls = logs(Cocos2dxLuaJavaBridge.TAG);
		// Clears every tag, including UnipayPlugAPI, so the next call returns only new entries.
		ShadowLog.clear();
		return calls;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> lua(int luaFunc, String result) {
		// Each result is one call and then a release of the same id: lua(7, "fail") gives ["call 7
		// fail", "release 7"].
		return List.of("call " + luaFunc + " " + result, "release " + luaFunc);
	}

	private static LoginRet record() {
		LoginRet record = new LoginRet();
		WGPlatform.WGGetLoginRecord(record);
		return record;
	}

	/** The success string for the local login record, with its access and pay token types. */
	private static String success(String platform, int accessToken, int payToken) {
		LoginRet r = record();
		// Fields in order: open id, access token, open id again, platform name, pay token, pf,
		// pfKey. The record is read when this runs, so call it after the login it describes. QQ
		// uses token types 1 and 2; Weixin uses 3 for both.
		return "success|" + r.open_id + "|" + r.getTokenByType(accessToken) + "|" + r.open_id + "|" + platform + "|"
				+ r.getTokenByType(payToken) + "|" + WGPlatform.WGGetPf("") + "|" + WGPlatform.WGGetPfKey();
	}

	private static Intent wakeup(int platform, String openId) {
		return new Intent().putExtra(WGPlatform.EXTRA_PLATFORM, platform).putExtra(WGPlatform.EXTRA_OPEN_ID, openId);
	}

	/**
	 * The positive button picks QQ and the neutral one Weixin; lua() flushes the result and
	 * discards it.
	 */
	private static void login(int button) throws InterruptedException {
		PlatformYyb.login(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		lua();
	}

	/**
	 * Plays the SDK by calling the observer directly with only a flag, so open_id stays empty.
	 */
	private static void notifyLogin(int flag) {
		LoginRet ret = new LoginRet();
		ret.flag = flag;
		WGPlatform.observer.OnLoginNotify(ret);
	}

	private static void pauseFor(int seconds) throws Exception {
		// Moves the static pauseTime back by the given number of seconds, as if the activity had
		// been paused that long. pauseFor(1801) puts the pause just past half an hour.
		Field pauseTime = PlatformYyb.class.getDeclaredField("pauseTime");
		pauseTime.setAccessible(true);
		pauseTime.setLong(null, pauseTime.getLong(null) - seconds);
	}

	@Test
	public void startHandsTheIdsToTheSdkAndShowsTheWidget() {
		assertEquals(PlatformConfig.offerId, WeGame.getInstance().offerId);
		assertSame(game.get(), PlatformYyb.getGameActivity());
		assertTrue(WGPlatform.observer != null && WGPlatform.saveUpdateObserver != null);
		assertEquals(List.of("showQMi " + game.get() + " Android"), logs("QmiSdkApi"));
	}

	@Test
	public void aSecondActivityIsFinishedWithNoSetup() {
		ShadowLog.clear();
		ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).create();
		assertTrue(second.get().isFinishing());
		assertSame(game.get(), PlatformYyb.getGameActivity());
		second.destroy();
		assertTrue(logs("QmiSdkApi").isEmpty());
		assertTrue(WGPlatform.IsDifferentActivity(second.get()));
	}

	@Test
	public void loginByQqAndWeixinFromTheDialog() throws Exception {
		PlatformYyb.login(7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("账号提示(" + WGPlatform.WGGetVersion() + ")", shadowOf(dialog).getTitle());
		assertEquals("QQ登录", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("微信登录", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<String> qq = lua();
		assertEquals(lua(7, success("qq", 1, 2)), qq);

		PlatformYyb.login(8);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		List<String> wx = lua();
		assertEquals(lua(8, success("wx", 3, 3)), wx);
	}

	@Test
	public void aRecordOnAnotherPlatformOrWithAFlagFailsAndLogsOut() throws Exception {
		// The result goes to the last function set, so the function is set before each trigger.
		PlatformYyb.setLuaFunc(3);
		game.newIntent(wakeup(9, "someone"));
		assertEquals(lua(3, "fail|0"), lua());
		assertEquals(-2, record().flag);
		PlatformYyb.setLuaFunc(3);
		// With no local record, flag 2005 reports the record's own flag, -2.
		notifyLogin(2005);
		assertEquals(lua(3, "fail|-2"), lua());
	}

	@Test
	public void eachLoginFailureFlagGivesItsText() throws Exception {
		// An unknown flag, here 1234, gets no text: "fail|1234".
		Object[][] flags = {{1001, "|用户取消QQ授权"}, {1004, "|未安装QQ客户端"}, {1005, "|当前手Q客户端不支持此接口逻辑"},
				{2000, "|未安装微信客户端"}, {2001, "|当前微信客户端不支持此接口逻辑"}, {2002, "|用户取消微信授权"},
				{2003, "|用户拒绝微信授权"}, {2004, "|登录失败"}, {-2, "|Local Invalid"}, {-3, "|玩家账号不在白名单中"}, {1234, ""}};
		for (Object[] flag : flags) {
			PlatformYyb.setLuaFunc(4);
			notifyLogin((Integer) flag[0]);
			assertEquals(lua(4, "fail|" + flag[0] + flag[1]), lua());
		}
		// After a real login, flag 2005 answers with the local record's success string.
		login(AlertDialog.BUTTON_POSITIVE);
		PlatformYyb.setLuaFunc(4);
		notifyLogin(2005);
		assertEquals(lua(4, success("qq", 1, 2)), lua());
	}

	@Test
	public void logoutDropsTheLogin() throws Exception {
		login(AlertDialog.BUTTON_POSITIVE);
		// Logging out while paused means the half-hour resume finds no record and shows no
		// auto-login dialog. A pay with no login then gives a bare "fail".
		game.pause();
		pauseFor(1801);
		PlatformYyb.logout(5);
		game.resume();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		PlatformYyb.pay(5, "order", 6, "1", "");
		assertEquals(lua(5, "fail"), lua());
	}

	@Test
	public void payHandsTheLoginToThePaymentService() throws Exception {
		login(AlertDialog.BUTTON_POSITIVE);
		LoginRet qq = record();
		PlatformYyb.pay(6, "order", 6, "1", "");
		// The amount 6 goes out as save value 60. The QQ pay token is type 2, with session names
		// openid and kp_actoken, zone "1" and the configured env and offer id. The icon decodes to
		// 32x32.
		assertEquals("SaveGameCoinsWithNum " + String.join(" ", qq.open_id, qq.getTokenByType(2), "openid", "kp_actoken",
				"1", WGPlatform.WGGetPf(""), WGPlatform.WGGetPfKey(), "common", "60", PlatformConfig.unipayAPIEnv,
				PlatformConfig.offerId) + " icon 32x32", logs("UnipayPlugAPI").get(0));
		assertEquals(lua(6, "fail|0"), lua());

		login(AlertDialog.BUTTON_NEUTRAL);
		LoginRet wx = record();
		// With the paid flag set, Lua gets the saved number: success|60.
		UnipayPlugAPI.setPaidForTest(true);
		PlatformYyb.pay(6, "order", 6, "1", "");
		// Weixin sends token type 3, with session names hy_gameid and wc_actoken.
		assertTrue(logs("UnipayPlugAPI").get(0).startsWith("SaveGameCoinsWithNum "
				+ String.join(" ", wx.open_id, wx.getTokenByType(3), "hy_gameid", "wc_actoken")));
		assertEquals(lua(6, "success|60"), lua());
	}

	@Test
	public void payReachesTheServiceOnlyBetweenStartAndStop() throws Exception {
		login(AlertDialog.BUTTON_POSITIVE);
		// While stopped, nothing reaches Lua, not even a failure.
		game.pause().stop();
		PlatformYyb.pay(10, "order", 6, "1", "");
		assertTrue(lua().isEmpty());
		game.start().resume();
		PlatformYyb.pay(10, "order", 6, "1", "");
		assertEquals(lua(10, "fail|0"), lua());
	}

	@Test
	public void resumeAfterHalfAnHourLogsInWithTheLocalRecord() throws Exception {
		login(AlertDialog.BUTTON_POSITIVE);
		PlatformYyb.setLuaFunc(7);
		// A short pause runs no auto-login.
		game.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		game.pause();
		pauseFor(1801);
		game.resume();
		// The waiting dialog stays up until the login result reaches Lua, and closes once it has.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertEquals("自动登录中...", shadowOf(waiting).getTitle());
		assertTrue(waiting.isShowing());
		assertEquals(lua(7, success("qq", 1, 2)), lua());
		assertFalse(waiting.isShowing());
	}

	@Test
	public void wakeupFromQqWeixinOrTheHallSignsIn() throws Exception {
		// The activity is rebuilt so that the wakeup intent is the one the activity is launched
		// with.
		game.pause().stop().destroy();
		PlatformYyb.setLuaFunc(8);
		game = Robolectric.buildActivity(GameActivity.class, wakeup(WeGame.QQPLATID, "qq-user")).setup();
		assertEquals(lua(8, success("qq", 1, 2)), lua());
		assertEquals("qq-user", record().open_id);

		// Logs out so that the next wakeup finds no local record and is taken, instead of asking
		// which account to keep.
		WGPlatform.WGLogout();
		PlatformYyb.setLuaFunc(8);
		game.newIntent(wakeup(WeGame.WXPLATID, "wx-user"));
		assertEquals(lua(8, success("wx", 3, 3)), lua());
		WGPlatform.WGLogout();
		PlatformYyb.setLuaFunc(8);
		// A wakeup from the hall reports the platform as qq.
		game.newIntent(wakeup(WeGame.QQHALL, "hall-user"));
		assertEquals(lua(8, success("qq", 1, 2)), lua());
	}

	@Test
	public void wakeupByAnotherAccountAsksWhichToKeep() throws Exception {
		login(AlertDialog.BUTTON_POSITIVE);
		String local = success("qq", 1, 2);
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
			game.newIntent(wakeup(WeGame.QQPLATID, "another"));
			shadowOf(getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("异账号提示", shadowOf(dialog).getTitle());
			dialog.getButton(button).performClick();
			assertTrue(lua().isEmpty());
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "选择使用本地账号" : "选择使用拉起账号",
					ShadowToast.getTextOfLatestToast());
			assertEquals(local, success("qq", 1, 2));
		}
	}

	@Test
	public void wakeupFlagsSignInOrLogOut() throws Exception {
		login(AlertDialog.BUTTON_POSITIVE);
		// 3002 and 3004 (flag > 3001) sign in with the local record. 3001 and 1 send nothing to
		// Lua, and by the end the local record is gone.
		for (int flag : new int[] {3002, 3004, 3001, 1}) {
			PlatformYyb.setLuaFunc(9);
			WakeupRet ret = new WakeupRet();
			ret.flag = flag;
			ret.platform = WeGame.QQPLATID;
			WGPlatform.observer.OnWakeupNotify(ret);
			assertEquals(flag > 3001 ? lua(9, success("qq", 1, 2)) : List.of(), lua());
		}
		assertEquals(-2, record().flag);
	}

	@Test
	public void updateNoticesToastAndShowProgress() {
		WGSaveUpdateObserver update = WGPlatform.saveUpdateObserver;
		String[] texts = {"0: update package ready!", "1: CheckNeedUpdate FAILURE!", "2: NO update package!"};
		for (int type = 0; type < texts.length; type++) {
			// Only updateType selects the toast: 0, 1 and 2 each give their own text.
			update.OnCheckNeedUpdateInfo(0, "", 0, type, "", 0);
			shadowOf(getMainLooper()).idle();
			assertEquals(texts[type], ShadowToast.getTextOfLatestToast());
		}
		GameActivity activity = game.get();
		// Game download progress shows the update_game panel and leaves dld_my_app hidden; the
		// bar's max is the total and its progress the received length.
		update.OnDownloadAppProgressChanged(30, 100);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.update_game).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.dld_my_app).getVisibility());
		// App store download progress shows dld_my_app and fills myapp_dld_process: 5 of 50.
		update.OnDownloadYYBProgressChanged("app store", 5, 50);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dld_my_app).getVisibility());
		ProgressBar gameUpdate = activity.findViewById(R.id.game_update_process);
		ProgressBar appStore = activity.findViewById(R.id.myapp_dld_process);
		assertEquals(List.of(100, 30, 50, 5), List.of(gameUpdate.getMax(), gameUpdate.getProgress(), appStore.getMax(), appStore.getProgress()));
	}

	@Test
	public void destroyHidesTheWidgetAndFreesTheSdk() {
		ShadowLog.clear();
		// Destroying the kept activity hides the widget and frees the slot, so a new activity is
		// not finished.
		game.pause().stop().destroy();
		assertEquals(List.of("hideQMi " + game.get()), logs("QmiSdkApi"));
		game = Robolectric.buildActivity(GameActivity.class).setup();
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void crashMessageHasTheCurrentTime() throws Exception {
		String text = WGPlatform.observer.OnCrashExtMessageNotify();
		// The message ends with the current time as yyyy-MM-dd HH:mm:ss; a minute's skew is
		// allowed.
		String prefix = "new Upload extra crashing message for rqd1.7.8 on ";
		assertTrue(text.startsWith(prefix));
		long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.substring(prefix.length())).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - time) < 60_000);
	}

	@Test
	public void luaGetsEachResultOnceOnTheGlThreadFromTheFunctionSetLast() throws Exception {
		// Blocks the GL thread so that recallLua's work waits in its queue.
		CountDownLatch glBusy = new CountDownLatch(1);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> {
			try {
				glBusy.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		PlatformYyb.setLuaFunc(12);
		PlatformYyb.recallLua("first");
		// The function is read when the GL event runs, not when recallLua is called, so the result
		// goes to 13 and not 12.
		PlatformYyb.setLuaFunc(13);
		assertTrue(logs(Cocos2dxLuaJavaBridge.TAG).isEmpty());
		glBusy.countDown();
		assertEquals(lua(13, "first"), lua());

		// Function 0 means none: the result is dropped and nothing is released.
		PlatformYyb.setLuaFunc(0);
		PlatformYyb.recallLua("dropped");
		assertTrue(lua().isEmpty());
	}
}
