/*
 * Hands each Android callback it overrides to a static method of PlatformYyb, always after the
 * superclass call. onCreate puts up the engine view and then calls initPlatform. initPlatform
 * finishes any second GameActivity, so onDestroy frees the platform only for the activity
 * PlatformYyb keeps.
 */
package com.game.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/** The game's activity: the engine's view, with its lifecycle handed to PlatformYyb. */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
		PlatformYyb.initPlatform(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// PlatformYyb reaches the payment service only between this call and onStop; a pay while
		// stopped sends nothing to Lua.
		PlatformYyb.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume after more than half an hour paused starts an auto-login with the local record.
		PlatformYyb.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformYyb.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformYyb.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A duplicate that initPlatform finished never became the game's activity.
		if (PlatformYyb.getGameActivity() == this) {
			PlatformYyb.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Wakeups from QQ, Weixin or the QQ hall arrive here once the activity is running.
		PlatformYyb.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformYyb.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PlatformYyb.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformYyb.onConfigurationChanged(newConfig);
	}
}
