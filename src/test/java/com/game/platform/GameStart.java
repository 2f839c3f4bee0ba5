package com.game.platform;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: GameActivity under Robolectric, with the Lua scripts' part and no more. It prints
 * each string that the Lua bridge receives. Not in the test run: Maven runs it only when it is named.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void play() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		System.out.println("login(1), choosing QQ登录");
		PlatformYyb.login(1);
		// This clicks QQ登录 in the dialog that login opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		print();
		System.out.println("pay(2, \"order-1\", 6, \"1\", \"\")");
		PlatformYyb.pay(2, "order-1", 6, "1", "");
		print();
		System.out.println("logout(3)");
		PlatformYyb.logout(3);
		print();
		System.out.println("exitGame(4)");
		PlatformYyb.exitGame(4);
		print();
		// The full teardown lets the next run start with a fresh game activity.
		game.pause().stop().destroy();
	}

	private static void print() throws InterruptedException {
		// lua() first runs what waits on the main and GL threads, then clears the log, so each
		// print shows only the calls since the last one.
		for (String call : PlatformYybTest.lua()) {
			System.out.println("  Lua bridge: " + call);
		}
	}
}
