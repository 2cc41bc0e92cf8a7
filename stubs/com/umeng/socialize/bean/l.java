// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.bean;

/** The entity handed to the post listener with the share result. */
public class l {
}
