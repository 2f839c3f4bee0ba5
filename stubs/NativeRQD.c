/* Stand-in for NativeRQD, the platform's native crash-report library that PlatformYyb loads with
 * System.loadLibrary. No job reads its work, so it holds nothing: the build makes libNativeRQD.so of it. */
