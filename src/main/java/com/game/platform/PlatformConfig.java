package com.game.platform;

/** The game's ids on the platform, handed to the sign-in SDK and the payment service. */
public class PlatformConfig {
	public static final String qqAppId = "1000000001";
	public static final String qqAppKey = "game-qq-app-key";
	public static final String wxAppId = "wx0000000000000001";
	public static final String wxAppKey = "game-wx-app-key";
	public static final String offerId = "1000000001";
	/**
	 * This becomes the payment service's environment, and the tests expect it in each coin
	 * request.
	 */
	public static final String unipayAPIEnv = "test";

	/** The game-coin icon that pay shows in the payment service. */
	public static int getGameCoinResId() {
		return R.drawable.game_coin;
	}
}
