/*
 * Bridges a Cocos2d-x Lua game to the MSDK login, Unipay payment and app-update SDKs on Android,
 * keeping all state in static fields. The hosting activity must call initPlatform first, which
 * stores the activity, creates the handler and registers MsdkCallback and SaveUpdateObserver.
 * onStart must run before pay, because it creates and binds unipayAPI. Lua calls login or pay with
 * a function handle that setLuaFunc stores; SDK results later reach MsdkCallback or
 * unipayStubCallBack and go back to Lua as a pipe-separated string through recallLua, which
 * releases the handle after one use. The activity's lifecycle methods forward here, and onPause
 * and onResume use pauseTime to decide on automatic re-login.
 */
package com.game.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.CommonUtil;
import com.tencent.msdk.tools.Logger;
import com.tencent.qqgamemi.QmiSdkApi;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PlatformYyb{


	static {
		// Runs when the class is initialised, before any static method, so a missing native
		// library makes class initialisation fail with an UnsatisfiedLinkError.
		System.loadLibrary("NativeRQD");
	}
	
	private static class MsdkApi{
		public MsdkApi(String name, String displayedName, String desc) {
			super();
			this.methodName = name;
			this.displayName = displayedName;
			// An empty desc falls back to the displayed name, so desc always holds some text.
			if (CommonUtil.ckIsEmpty(desc))
				this.desc = displayedName;
			else
				this.desc = desc;
		}
		public String methodName;
		public String displayName;
		public String desc;
	};
	
	



	private static final String TAG = "JNI_GameSdk";
	
	
	/**
	 * Set only by initPlatform; login, logout, pay, the dialogs and the toasts all dereference it,
	 * so they need initPlatform to have run first.
	 */
	private static Activity _gameActivity = null;
	/**
	 * Handle of the pending Lua callback; 0 means none is registered, and recallLua drops results
	 * while it is 0.
	 */
	private static int _luaFunc = 0;





	private static String LANG="cpp";




	private static String GAME="demo";

	/**
	 * Holds the platform id from the latest successful login or wakeup result; it starts as
	 * ePlatform_None.
	 */
	private static int platform=EPlatform.ePlatform_None.val();

	//remember the last pause time
	private static long pauseTime = System.currentTimeMillis() / 1000;

	/**
	 * Overwrites any earlier handle without releasing it, so the latest login or pay call is the
	 * one that receives the next result.
	 */
	public static void setLuaFunc(int luaFunc)
	{
		Log.e(TAG, "setLuaFunc calling...luaFunc=" + luaFunc);
		_luaFunc = luaFunc;
	}

	/**
	 * Hands one result string to the registered Lua function, for example "fail|1004|..." after a
	 * login attempt that found no QQ client.
	 */
	public static void recallLua(final String data)
	{		
		Log.e(TAG, "recallLua calling...luaFunc=" + _luaFunc);
		if(_luaFunc>=1)
		{
			// Lua is only called on the GL thread, so the call is queued on the surface view
			// rather than made from the UI or binder thread that delivered the SDK result.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                    	// _luaFunc is read when the runnable runs, not when it is queued, so the
                    	// handle current at that moment is used.
                    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunc, data);
                    	// Releasing and zeroing the handle makes each registration receive at most
                    	// one result; a second recallLua before the next setLuaFunc is dropped.
                    	Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFunc);
                    	_luaFunc = 0;

                    } catch (Exception e) {
                    	e.printStackTrace();
                        Log.e(TAG, e.getMessage(), e);
                    }
                    
                }
            });
		}
	}

	public static Activity getGameActivity()
	{
		return _gameActivity;
	}


	/**
	 * Builds a multi-line toast from the platform label, the callback name, flag and desc;
	 * platforms other than QQ, Weixin and QQHall get an empty label.
	 */
	private static void toastCallbackInfo(int plat, String what, int flag, String desc) {
		String platStr = "";
		if (plat == EPlatform.ePlatform_QQ.val()) {
			platStr = "QQ游戏中心";
		} else if (plat == EPlatform.ePlatform_Weixin.val()) {
			platStr = "微信";
		} else if (plat == EPlatform.ePlatform_QQHall.val()) {
			platStr = "游戏大厅";
		}
		String msg = "收到" + platStr + what + "回调 ";
		msg += "\nflag :" + flag;
		msg += "\ndesc :" + desc;
		Toast.makeText(_gameActivity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Receives MSDK results for login, wakeup, share and the other notifications, and turns login
	 * outcomes into Lua results.
	 */
	private static class MsdkCallback implements WGPlatformObserver {

		@Override
		public void OnLoginNotify(final LoginRet ret) {
			Log.e(TAG, "OnLoginNotify");
			Logger.d("called");
			Logger.d("ret.flag" + ret.flag);
			Logger.d("ret.desc" + ret.desc);
			Logger.d("MSDK test OnLoginNotify");

			// The auto-login progress dialog from onResume is dismissed first, whatever the
			// outcome.
			stopWaiting();
			// Flags 0 and 2005 count as success; each listed failure flag sends
			// "fail|flag|reason", and any other flag sends just "fail|flag".
			switch (ret.flag) {
			case 0:
			case 2005: {// 登录成功
				// The platform is stored before letUserLogin reads the login record and reports
				// tokens to Lua.
				platform = ret.platform;

				letUserLogin();
				break;
			}
			case 1001: {
				recallLua("fail|" + ret.flag + "|用户取消QQ授权");
				break;
			}
			case 1004: {
				recallLua("fail|" + ret.flag + "|未安装QQ客户端");
				break;
			}
			case 1005: {
				recallLua("fail|" + ret.flag + "|当前手Q客户端不支持此接口逻辑");
				break;
			}
			case 2002: {
				recallLua("fail|" + ret.flag + "|用户取消微信授权");
				break;
			}
			case 2003: {
				recallLua("fail|" + ret.flag + "|用户拒绝微信授权");
				break;
			}
			case 2004: {
				recallLua("fail|" + ret.flag + "|登录失败");
				break;
			}
			case 2000: {
				recallLua("fail|" + ret.flag + "|未安装微信客户端");
				break;
			}
			case 2001: {
				recallLua("fail|" + ret.flag + "|当前微信客户端不支持此接口逻辑");
				break;
			}
			case -3:{
				recallLua("fail|" +  ret.flag + "|玩家账号不在白名单中");
				break;
			}
			case -2:{
				recallLua("fail|" +  ret.flag + "|Local Invalid");
				break;
			}
			default: {
				recallLua("fail|" + ret.flag);
				break;
			}
			}
		}

		/**
		 * Share results are only logged; nothing is sent to Lua.
		 */
		@Override
		public void OnShareNotify(ShareRet ret) {
			Logger.d("OnShareNotify called");
			logCallbackRet(ret);
		}

		@Override
		public void OnWakeupNotify(final WakeupRet wakeupRet) {
			Logger.d("MSDK test OnWakeupNotify");
			Logger.d("OnWakeupNotify called");
			logCallbackRet(wakeupRet);
			// The platform is taken from the wakeup result before branching, even when the branch
			// then logs the user out.
			platform=wakeupRet.platform;

			// Flags 0, 3002 and 3004 lead to a login report on the UI thread, 3003 asks the user
			// which account to keep, and every other flag logs out.
			if (wakeupRet.flag == 0 || 3002 == wakeupRet.flag || 3004 == wakeupRet.flag) {
				Logger.d("login success flag:" + wakeupRet.flag);
				_gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						letUserLogin();
					}
				});
			}
			else if (wakeupRet.flag == 3003) {
				Logger.d("diff account");
				showDiffLogin();
			}
			else if (wakeupRet.flag == 3001) {
				Logger.d("login with url");
				letUserLogout();
			}
			else  {
				Logger.d("login with url");
				letUserLogout();
			}
		}

		/**
		 * Prints flag, desc and platform of any callback result, each prefixed by the object's
		 * toString.
		 */
		private void logCallbackRet(CallbackRet cr) {
			Logger.d(cr.toString() + ":flag:" + cr.flag);
			Logger.d(cr.toString() + "desc:" + cr.desc);
			Logger.d(cr.toString() + "platform:" + cr.platform);
		}

		@Override
		public void OnRelationNotify(RelationRet relationRet) {
			Logger.d("OnRelationNotify" + relationRet);

		}

		@Override
		public void OnLocationNotify(RelationRet relationRet) {
			Logger.d(relationRet);

		}

		@Override
		public void OnLocationGotNotify(LocationRet locationRet) {
			Logger.d(locationRet);

		}

		@Override
		public void OnFeedbackNotify(int flag, String desc) {
			Logger.d(String.format(Locale.CHINA, "flag: %d; desc: %s;", flag,
					desc));

		}

		/**
		 * Returns the text the SDK asks for on a crash, stamped with the current local time in
		 * yyyy-MM-dd HH:mm:ss form.
		 */
		@Override
		public String OnCrashExtMessageNotify() {
			Logger.d(String.format(Locale.CHINA,
					"OnCrashExtMessageNotify called"));
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return "new Upload extra crashing message for rqd1.7.8 on "
					+ time.format(new Date());
		}

	}

	/**
	 * The single observer instance that initPlatform registers with WGSetObserver.
	 */
	static WGPlatformObserver MsdkCallback = new MsdkCallback();
	
	/**
	 * These four views come from the update_progress layout that initPlatform inflates over the
	 * content view; the update callbacks need them to be set.
	 */
	private static RelativeLayout mUpdateGame;
	private static ProgressBar mGameUpdateProcess;
	private static RelativeLayout mDldMyApp;
	private static ProgressBar mMyappDldProcess;
	private static Dialog mUpdateDlg;
	/**
	 * Only startWaiting creates this dialog, and stopWaiting dismisses it.
	 */
	private static ProgressDialog mAutoLoginWaitingDlg;
	/**
	 * Bound to the looper of the thread that called initPlatform, so update callbacks touch the
	 * views on that thread instead of the SDK's thread.
	 */
	private static Handler mhandler;
	/**
	 * Reports self-update checks and download progress for the game and the store app by posting
	 * view changes or toasts through mhandler.
	 */
	static private class SaveUpdateObserver implements WGSaveUpdateObserver {

		@Override
		public void OnCheckNeedUpdateInfo(long apkSize, String newFeature,
				long newPkgSize, int updateType, final String updateUrl,
				int updateMethod) {
			Logger.d("called");

			mhandler.post(new Runnable() {
				@Override
				public void run() {
					String statusDesc = "";
					// Types 0, 1 and 2 get a status text; for example type 2 shows the toast "2:
					// NO update package!", while an unknown type shows only its number.
					switch (updateType) {
					case 0:
						statusDesc = "update package ready!";
						break;

					case 1:
						statusDesc = "CheckNeedUpdate FAILURE!";
						break;
					case 2:
						statusDesc = "NO update package!";
						break;

					default:
						break;
					}
					Toast.makeText(_gameActivity,
							updateType + ": " + statusDesc, Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void OnDownloadAppProgressChanged(long alreadyRcvLength,
				long totalLength) {
			Logger.d("called");
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					// The game-update box is made visible on the first progress report; the bar's
					// max is reset on every report to the total length.
					mUpdateGame.setVisibility(View.VISIBLE);
					mGameUpdateProcess.setMax((int) totalLength);
					mGameUpdateProcess.setProgress((int) alreadyRcvLength);
				}
			});
		}

		/**
		 * Game download state changes are only logged.
		 */
		@Override
		public void OnDownloadAppStateChanged(int statuscode, int errorcode,
				String errimfo) {
			Logger.d(String.format("%d, %d, %s", statuscode, errorcode, errimfo));
		}

		@Override
		public void OnDownloadYYBProgressChanged(String appName,
				long alreadyRcvLength, long totalLength) {
			Logger.d("called");
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					mDldMyApp.setVisibility(View.VISIBLE);
					mMyappDldProcess.setMax((int) totalLength);
					mMyappDldProcess.setProgress((int) alreadyRcvLength);
				}
			});
		}

		@Override
		public void OnDownloadYYBStateChanged(String appName, final int statuscode,
				final int errorcode, final String errimfo) {
			Logger.d("called");
			Logger.d("OnDownloadAppStateChanged");
			Logger.d("arg0: " + statuscode);
			Logger.d("arg1: " + errorcode);
			Logger.d("arg1: " + errimfo);
			// The state is only logged, but from the handler's thread rather than the caller's.
			mhandler.post(new Runnable() {
				@Override
				public void run() {
						Logger.d("yyb or app state: state =" + statuscode + "; errorCode=" + errorcode + "; errorMsg=" + errimfo);
				}
			});
		}
	}

	/**
	 * Created in onStart and unbound in onStop; pay uses it, so pay depends on onStart having run.
	 */
	private static UnipayPlugAPI unipayAPI=null;
	/**
	 * Binder callback from the Unipay service, translating payment outcomes into Lua result
	 * strings.
	 */
	static IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {

		// A login request from the payment service ends the pending pay call with a plain "fail".
		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
			recallLua("fail");
		}

		@Override
		public void UnipayCallBack(int resultCode, int payChannel,
				int payState, int providerState, int saveNum, String resultMsg, String extendInfo)
				throws RemoteException {

			// 支付结果展示
			Log.i("UnipayPlugAPI",
					"UnipayCallBack \n\n" + "resultCode = " + resultCode
							+ "\npayChannel = " + payChannel + "\npayState = "
							+ payState + "\nproviderState = " + providerState
							+ "\nsaveNum = " + saveNum+ "\nresultMsg = " + resultMsg
							+ "\nsaveType = " + extendInfo);
			// resultCode 0 means success; saveNum goes back in either case, e.g. "success|60"
			// after saving 60 units.
			if(resultCode==0)
			{
				recallLua("success|"+saveNum);
			}
			else
			{
				recallLua("fail|"+saveNum);
			}
		}
	};
	
	/**
	 * The single update observer that initPlatform registers with WGSetSaveUpdateObserver.
	 */
	static WGSaveUpdateObserver SaveUpdateDemoObserver = new SaveUpdateObserver();

	/**
	 * Shown when a wakeup arrives with flag 3003, letting the user choose between the local and
	 * the incoming account.
	 */
	private static void showDiffLogin() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(_gameActivity);
		mBuilder.setTitle("异账号提示");
		mBuilder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");

		mBuilder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(_gameActivity, "选择使用本地账号", Toast.LENGTH_LONG).show();
				// If switching to the local account fails, the user is logged out.
				if (!WGPlatform.WGSwitchUser(false)) {
					letUserLogout();
				}
			}
		});
		mBuilder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(_gameActivity, "选择使用拉起账号", Toast.LENGTH_LONG).show();
				if(LANG.equals("java")){
					if (!WGPlatform.WGSwitchUser(true)) {
						letUserLogout();
					}
				}
			}
		});

		mBuilder.show();

	}


	/**
	 * Lets the user pick QQ or Weixin; the chosen WGLogin answers later through
	 * MsdkCallback.OnLoginNotify, not through a return value.
	 */
	private static void showLogin() {
		
		Logger.d("MsdkStat", "do not start auto login");
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(_gameActivity);
		mBuilder.setTitle("账号提示(" + WGPlatform.WGGetVersion()+")");
		mBuilder.setMessage("请选择登录方式：");

		mBuilder.setPositiveButton("QQ登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.e(TAG, "选择QQ登录");
				WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
			}
		});
		mBuilder.setNeutralButton("微信登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.e(TAG, "选择微信登录");
				WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
			}
		});
		mBuilder.show();
	}


	/**
	 * Reads the stored login record on the UI thread and reports it to Lua, so it serves both the
	 * login path and the wakeup path.
	 */
	public static void letUserLogin() {
		Logger.d("MSDK test letUserLogin");
		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginRet ret = new LoginRet();
				WGPlatform.WGGetLoginRecord(ret);
				Logger.d("flag: " + ret.flag);
				Logger.d("platform: " + ret.platform);


				String access_token = "";

				String pay_token = "";
				String pf = "";
				String pfKey = "";

				// Only flag 0 in the stored record counts as logged in, even when OnLoginNotify
				// accepted flag 2005.
				if (ret.flag == 0) {

					// For QQ and QQHall the result is
					// "success|openid|access_token|openid|qq|pay_token|pf|pfKey", with token types
					// 1 and 2.
					if (ret.platform == WeGame.QQPLATID || ret.platform == WeGame.QQHALL) {


						access_token = ret.getTokenByType(1);

						pay_token = ret.getTokenByType(2);

						pf = WGPlatform.WGGetPf("");
						pfKey = WGPlatform.WGGetPfKey();
						recallLua("success|" + ret.open_id + "|" + access_token + "|" + ret.open_id + "|qq|" + pay_token + "|" + pf + "|" + pfKey);

					} else if (ret.platform == WeGame.WXPLATID) {

						// Weixin supplies token type 3 as both the access token and the pay token,
						// and the result is tagged "wx" instead of "qq".
						access_token = ret.getTokenByType(3);
						pay_token = ret.getTokenByType(3);
						pf = WGPlatform.WGGetPf("");

						pfKey = WGPlatform.WGGetPfKey();
						recallLua("success|" + ret.open_id + "|" + access_token + "|" + ret.open_id + "|wx|" + pay_token + "|" + pf + "|" + pfKey);
					} else {
						// A record from any other platform is cleared by logging out before the
						// failure is reported.
						letUserLogout();
						recallLua("fail|" + ret.flag);
					}
				} else {
					letUserLogout();//清除有问题的本地登录信息
					recallLua("fail|" + ret.flag);
				}

			}
		});

		};

	/**
	 * Zeroing pauseTime stops onResume from starting an auto-login until the next onPause stores a
	 * new time.
	 */
	private static void letUserLogout() {
		pauseTime = 0;
		WGPlatform.WGLogout();
	}

	private static void startWaiting() {
		Logger.d("startWaiting");
		// An earlier dialog is dismissed before the field is replaced, so no orphaned dialog stays
		// on screen.
		stopWaiting();
		mAutoLoginWaitingDlg = new ProgressDialog(_gameActivity);
		mAutoLoginWaitingDlg.setTitle("自动登录中...");
		mAutoLoginWaitingDlg.show();
	}

	private static void stopWaiting() {
		Logger.d("stopWaiting");
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
			mAutoLoginWaitingDlg.dismiss();
		}
	}

	/**
	 * Must be called from the activity's creation on the UI thread, since it builds the handler on
	 * the current looper and inflates views; any exception is logged and leaves the setup partly
	 * done.
	 */
	public static void initPlatform(Activity gameActivity) {
		// Only the activity that is not a duplicate becomes the game's activity.
		try {

			// A duplicate activity is finished and none of the static state is touched, so the
			// first activity stays in _gameActivity.
			if(WGPlatform.IsDifferentActivity(gameActivity))
			{
				//if this activity is not  the  top activity of the app task,the the activity will finish.don't do any init operation.
				Log.e(TAG, "Warning!Reduplicate game activity was detected.");
				Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
				gameActivity.finish();

			}else
			{
				_gameActivity = gameActivity;
				mhandler = new Handler(Looper.myLooper());

				// The update progress boxes go over the game's view.
				View.inflate(_gameActivity, R.layout.update_progress, _gameActivity.findViewById(android.R.id.content));
				// These lookups need the inflate above to have added the layout to the content
				// view first.
				mUpdateGame = _gameActivity.findViewById(R.id.update_game);
				mGameUpdateProcess = _gameActivity.findViewById(R.id.game_update_process);
				mDldMyApp = _gameActivity.findViewById(R.id.dld_my_app);
				mMyappDldProcess = _gameActivity.findViewById(R.id.myapp_dld_process);

			/*初始化MSDK 主要是设置相关信息*/
			Logger.d("onCreate");

			// App ids, keys and the offer id come from PlatformConfig and must be set before
			// Initialized.
			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			//core info
			baseInfo.qqAppId = PlatformConfig.qqAppId;
			baseInfo.qqAppKey = PlatformConfig.qqAppKey;
			baseInfo.wxAppId = PlatformConfig.wxAppId;
			baseInfo.wxAppKey = PlatformConfig.wxAppKey;
			baseInfo.offerId = PlatformConfig.offerId;

			WGPlatform.Initialized(_gameActivity, baseInfo);

			WGPlatform.WGSetPermission(16777215);

			// Both observers are registered before the launch intent is handed to MSDK, so results
			// it triggers have a listener.
			WGPlatform.WGSetObserver(MsdkCallback);

			//bind SaveUpdateObserver here
			WGPlatform.WGSetSaveUpdateObserver(SaveUpdateDemoObserver);

			// 如果MSDK有跳转到demo，需要处理跳转带入的请求
			if (WGPlatform.wakeUpFromHall(_gameActivity.getIntent())) {
				Logger.d("LoginPlatform is Hall");
			} else {
				Logger.d("LoginPlatform is not Hall");
				// An intent not coming from the hall is passed to handleCallback, the same split
				// that onNewIntent makes.
				WGPlatform.handleCallback(_gameActivity.getIntent());
			}	

      // The floating QMi widget is shown only after a successful setup, and onDestroy hides it
      // again.
      QmiSdkApi.showQMi(_gameActivity,"Android");

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Posts to the UI thread, stores the Lua handle and opens the platform chooser; the result
	 * reaches Lua later through OnLoginNotify and letUserLogin.
	 */
	public static void login(final int luaFunc){
		Log.e(TAG, "login calling...");
		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.e(TAG, "login run calling...");
					setLuaFunc(luaFunc);
					showLogin();
					
				} catch (Exception e) {
                	e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
				
			}
		});
	}
	
	public static void logout(final int luaFunc){
		Log.e(TAG, "logout calling...luaFunc=" + luaFunc);
		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.e(TAG, "logout logout calling...");
					// Logs out of MSDK and clears pauseTime; no result string is sent back to Lua.
					letUserLogout();
				} catch (Exception e) {
                	e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
			}
		});
	}
	
	/**
	 * Starts a Unipay coin purchase for the logged-in user; the outcome reaches Lua through
	 * unipayStubCallBack.
	 */
	public static void pay(final int luaFunc,final String orderId,final int money,final String ServerIndex,final String tokenUrl){
		Log.e(TAG, "pay calling...");		

		Log.e(TAG, "luaFunc=" + luaFunc);

		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.e(TAG, "pay run calling...");
					// The handle is stored before the payment starts so the service callback can
					// answer it.
					setLuaFunc(luaFunc);
					LoginRet lr = new LoginRet();
					// Session fields depend on the stored platform; for any platform other than
					// Weixin or QQ they stay empty strings.
					WGPlatform.WGGetLoginRecord(lr);

					String userId = lr.open_id;
					String userKey = "";
					String sessionId = "";
					String sessionType = "";
					if (lr.platform == WeGame.WXPLATID) {

						userKey = lr.getTokenByType(3);
						sessionId = "hy_gameid";
						sessionType = "wc_actoken";
					}
					else if (lr.platform == WeGame.QQPLATID)
					{
						userKey = lr.getTokenByType(2);
						sessionId = "openid";
						sessionType = "kp_actoken";

					}
					// The zone id is always "1".
					String zoneId = "1";
					String pf = WGPlatform.WGGetPf("");
					String pfKey = WGPlatform.WGGetPfKey();

					String acctType = "common";
					// The amount is multiplied by ten before being sent, so money 6 becomes
					// saveValue "60".
					String saveValue = String.valueOf(money*10);
					boolean isCanChange =false;

					// The game-coin icon resource is decoded and sent as PNG bytes for the payment
					// screen; the quality argument has no effect on PNG.
					int resId = PlatformConfig.getGameCoinResId();

					unipayAPI.setEnv(PlatformConfig.unipayAPIEnv);		
					unipayAPI.setOfferId(WeGame.getInstance().offerId);
					unipayAPI.setLogEnable(true);

					// 压缩icon图标后传过去
					Bitmap bmp = BitmapFactory.decodeResource(
							_gameActivity.getResources(), resId);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] appResData = baos.toByteArray();

					Log.e(TAG, "LaunchPaySample \n\n"
							+ " userId=" + userId
							+ "\n sessionId=" + sessionId
							+ "\n sessionType=" + sessionType
							+ "\n zoneId=" + zoneId
							+ "\n pf=" + pf
							+ "\n acctType=" + acctType
							+ "\n saveValue=" + saveValue
							+ "\n tokenUrl=" + tokenUrl
							+ "\n orderId=" + orderId);

					// Throws a NullPointerException, caught below, if onStart has not yet created
					// unipayAPI.
					unipayAPI.SaveGameCoinsWithNum(userId, userKey,
							sessionId, sessionType,zoneId, pf, pfKey, acctType,
							saveValue, isCanChange,appResData);	
				} catch (Exception e) {
                	e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }		
			}
		});
	}
	
	public static void exitGame(final int luaFunc){
		Log.e(TAG, "exitGame calling...");		

		Log.e(TAG, "luaFunc=" + luaFunc);
		_gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.e(TAG, "login run calling...");
					
				} catch (Exception e) {
                	e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
				
			}
		});
	}
	
	public static void onResume() {

		// MSDK is told about the resume before the auto-login check.
		WGPlatform.onResume();
		//if the time between current and last time pause is more than 30 minutes, login again.
		if(pauseTime != 0 &&System.currentTimeMillis() / 1000 - pauseTime > 1800)
		{
			Logger.d("MsdkStat", "start auto login");
			// Auto-login only runs when pauseTime is non-zero and more than 1800 seconds have
			// passed, e.g. paused at 1000 s and resumed at 2900 s gives 1900 > 1800; the waiting
			// dialog stays up until OnLoginNotify dismisses it.
			startWaiting();

			WGPlatform.WGLoginWithLocalInfo();
		}
		else {
			Logger.d("MsdkStat", "do not start auto login");
		}

	}

	public static void onPause() {
		WGPlatform.onPause();
		// Stored in whole seconds, matching the division in onResume.
		pauseTime = System.currentTimeMillis() / 1000;
	}
	
	/**
	 * Creates a new Unipay API bound to this activity each time, replacing the previous instance.
	 */
	public static void onStart(Activity gameActivity) {
		unipayAPI = new UnipayPlugAPI(gameActivity);
		// The callback is set before binding, so results from the bound service have a receiver.
		unipayAPI.setCallBack(unipayStubCallBack);
		unipayAPI.bindUnipayService();
	}

	/**
	 * Unbinds the instance created by the last onStart, so it must follow onStart.
	 */
	public static void onStop() {
		unipayAPI.unbindUnipayService();
	}
	
	public static void onDestroy() {
		Log.e(TAG, "onDestroy");
		Logger.d("onDestroy");

		// Hands the activity stored by initPlatform to MSDK's destroy hook and hides QMi from it,
		// rather than using any activity passed in.
		WGPlatform.onDestory(_gameActivity);
		if (mUpdateDlg != null) {
			mUpdateDlg.dismiss();
		}
		QmiSdkApi.hideQMi(_gameActivity);
	}


	public static void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged");
		Logger.d("onConfigurationChanged");
	}


	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e(TAG, "onActivityResult");
		Logger.d("onActivityResult");
	}

	public static void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState");
		Logger.d("onSaveInstanceState");
	}

	/**
	 * Gives an intent arriving at the running activity the same hall-or-callback handling that
	 * initPlatform applies to the launch intent.
	 */
	public static void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
		Logger.d("onNewIntent");
		if (WGPlatform.wakeUpFromHall(intent)) {
			Logger.d("LoginPlatform is Hall");
		} else {
			Logger.d("LoginPlatform is not Hall");
			WGPlatform.handleCallback(intent);
		}
	}


}
