// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
