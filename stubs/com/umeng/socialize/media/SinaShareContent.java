// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
