// Stand-in for the Baidu mobile statistics SDK (not served by any registry): only what the app calls.
package com.baidu.mobstat;

/**
 * Holds only the value the app uses; the SDK's enum has more.
 */
public enum SendStrategyEnum {
	APP_START
}
