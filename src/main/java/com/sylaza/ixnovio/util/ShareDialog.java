/*
 * Presents a bottom sheet of share buttons and posts stored text and an image to the platform the
 * tapped button maps to, through the Umeng social service. Callers build it with an Activity
 * context, store the text with setShareContent and open it with showShareDialog. On a tap, onClick
 * wraps the stored fields in a per-platform content object via fillShareContent and calls
 * postShare with postListener, whose ShareListener dismisses the dialog on success. The dialog is
 * built once and reused.
 */
package com.sylaza.ixnovio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.app.ScreenInfo;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.h;
import com.umeng.socialize.sso.j;
import com.umeng.socialize.sso.m;
import com.umeng.socialize.weixin.a.a_2;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public final class ShareDialog implements View.OnClickListener {
	/**
	 * Null until the first showShareDialog call builds it; dismissShareDialog checks for that.
	 */
	private Dialog dialog = null;
	UMSocialService shareService = UMServiceFactory.getUMSocialService(ScreenInfo.shareDescriptor, RequestType.SOCIAL);  
	/**
	 * Keyed by the button view id turned into a String so onClick can find the tapped view's
	 * platform; the cancel button has no entry.
	 */
	Map<String, SHARE_MEDIA> shareMediaMap = new HashMap<String, SHARE_MEDIA>();
	private String shareTitle = "";
	private String shareContent = "";
	private String shareDesc = "";
	private String shareImageUrl = "";
	private Context context;
	
	public ShareDialog(Context context) {
		this.context = context;

		// 平台对应
		shareMediaMap.put(R.id.btn_pyq + "", SHARE_MEDIA.WEIXIN_CIRCLE);
		// A new share button needs an entry here and a case in onClick, or its lookup yields null.
		shareMediaMap.put(R.id.btn_wechat + "", SHARE_MEDIA.WEIXIN);
		shareMediaMap.put(R.id.btn_qq + "", SHARE_MEDIA.QQ);
		shareMediaMap.put(R.id.btn_qzone + "", SHARE_MEDIA.QZONE);
		shareMediaMap.put(R.id.btn_sina + "", SHARE_MEDIA.SINA);
		shareMediaMap.put(R.id.btn_sms + "", SHARE_MEDIA.SMS);
	}
	
	public final UMSocialService getShareService() {
		return shareService;
	}
	public final void showShareDialog() {
		// Only the first call inflates the layout and wires the seven button listeners; later
		// calls reuse the same dialog.
		if (dialog == null) {
			// 加载布局文件
			View view = LayoutInflater.from(context).inflate(R.layout.lly_alert_share, null);
			
			// 获取dialog对象
			dialog = new Dialog(context, R.style.StyleAnimationDialog);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			
			// 获取dialog的Window对象
			Window dlgWindow = dialog.getWindow();
			// Anchors the dialog at the bottom, full width and content height, with the soft
			// keyboard kept hidden.
			dlgWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dlgWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dlgWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			view.findViewById(R.id.btn_pyq).setOnClickListener(this);
			view.findViewById(R.id.btn_wechat).setOnClickListener(this);
			view.findViewById(R.id.btn_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_qzone).setOnClickListener(this);
			view.findViewById(R.id.btn_sina).setOnClickListener(this);
			view.findViewById(R.id.btn_sms).setOnClickListener(this);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		}
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	public final void dismissShareDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public final void setShareContent(String title, String content, String desc, String imgUrl) {
		// The desc argument is stored as shareContent and the content argument as shareDesc; an
		// empty title falls back to the app name.
		shareImageUrl = imgUrl;
		shareContent = !TextUtils.isEmpty(desc) ? desc : "";
		shareTitle = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
		shareDesc = !TextUtils.isEmpty(content) ? content : "";
		// 微信
		String appId = "";
		String appSecret = "";
		// The context is cast to Activity here, so setShareContent throws ClassCastException for
		// any other context.
		a_2 wxHandler = new a_2((Activity) context, appId, appSecret);
		wxHandler.c(shareContent);
		wxHandler.g();
		
		// 微信朋友圈
		a_2 wxCircleHandler = new a_2((Activity) context, appId, appSecret);
		wxCircleHandler.i();
		wxCircleHandler.c(shareContent);
		wxCircleHandler.g();
		
		String qqId = "";
		String qqKey = "";
		m qqSSOHandler = new m((Activity) context, qqId, qqKey);
		qqSSOHandler.c(shareContent);
		qqSSOHandler.g();

		com.umeng.socialize.sso.a_2 qzoneSSOHandler = new com.umeng.socialize.sso.a_2((Activity) context, qqId, qqKey);
		qzoneSSOHandler.c(shareContent);
		qzoneSSOHandler.g();

		h sinaHandler = new h();
		sinaHandler.c(shareContent);
		sinaHandler.g();
				
		shareService.a();

		k.a(new h());

		j wxCircle = new j();
		wxCircle.g();
	}

	@Override
	public final void onClick(View v) {
		// For cancel the lookup finds no entry, which that case does not use.
		int platformId = v.getId();
		SHARE_MEDIA mediaPlatform = shareMediaMap.get(platformId + "");
		
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismissShareDialog();
			break;
			
		case R.id.btn_pyq:
			// Each platform case builds its own content type, fills it from the stored fields,
			// then posts to the mapped platform with postListener reporting the outcome.
			fillShareContent(new CircleShareContent());
			shareService.postShare(context, mediaPlatform, postListener);
			break;
			
		case R.id.btn_wechat:
			fillShareContent(new WeiXinShareContent());
			shareService.postShare(context, mediaPlatform, postListener);
			break;
			
		case R.id.btn_qq:
			fillShareContent(new QQShareContent());
			shareService.postShare(context, mediaPlatform, postListener);
			break;
			
		case R.id.btn_qzone:
			fillShareContent(new QZoneShareContent());
			shareService.postShare(context, mediaPlatform, postListener);
			break;
			
		case R.id.btn_sina:
			fillShareContent(new SinaShareContent());
			// Sina additionally passes shareContent to the service with SHARE_MEDIA.SINA before
			// posting.
			shareService.a(SHARE_MEDIA.SINA, shareContent);
            shareService.postShare(context, mediaPlatform, postListener);
			break;
			
		case R.id.btn_sms:
			// SMS skips fillShareContent and hands the service the desc and content joined by a
			// space, then shareContent, then a null media object.
			shareService.a(shareDesc + " " + shareContent);
			shareService.b(shareContent);
			shareService.a((UMediaObject) null);
			shareService.postShare(context, mediaPlatform, postListener);
			break;
			
		default:
			break;

		}
	}
	
	private void fillShareContent(BaseShareContent baseShare) {
		// Copies title, content and desc in that order; with no image URL the UMImage is built
		// from the context alone, otherwise from the URL.
		baseShare.a(shareTitle); 
		baseShare.b(shareContent);
		baseShare.c(shareDesc);
		if (TextUtils.isEmpty(shareImageUrl)) {
			baseShare.a(new UMImage(context));
		} else {
			baseShare.a(new UMImage(context, shareImageUrl));
		}
		
		shareService.a(baseShare);
	}
	
	
	/**
	 * Initialised with the other fields before the constructor body runs, and holds this dialog so
	 * a successful post can dismiss it.
	 */
	SocializeListeners.SnsPostListener postListener = new ShareListener(this);
}
