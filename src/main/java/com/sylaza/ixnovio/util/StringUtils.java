/*
 * String helpers: masking the middle of an identifier, RSA-encrypting text into a URL-encoded
 * string, converting the stored app field, reading manifest meta-data, coloring text after a colon
 * and shortening amounts above ten thousand. The methods are static and independent; encryptRsa
 * and decryptAppField both pass text through TextCodec.convert and both return an empty string
 * instead of throwing when that fails.
 */
package com.sylaza.ixnovio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.codec.EncodeUtil;
import com.ixnovio.library.codec.TextCodec;
import com.ixnovio.library.util.ResourceUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;

import javax.crypto.Cipher;

/**
 * 字符串工具函数
 */
public final class StringUtils {
	/**
	 * 变换字符串，中间用*代替，保留前三位，后四位
	 * @param originStr
	 * @return
	 */
	public static String maskString(String originStr) {
		// Only strings longer than seven characters change: the first three and last four stay and
		// each middle character becomes *, e.g. "ABCDEFGHIJ" gives "ABC***GHIJ"; null, empty or
		// shorter input is returned unchanged.
		if (!TextUtils.isEmpty(originStr)&&originStr.length()>7) {
			String replaceStr = "";
			for (int i = 0; i < originStr.length() - 7; i++) {
				replaceStr += "*";
			}
			originStr = originStr.substring(0, 3) + replaceStr + originStr.substring(originStr.length() - 4);
		}
		return originStr;
	}
	
	/**===========================================================================
	 * 公钥加密
	 * @param rawText 要加密的原文
	 * @return
	 * ==========================================================================*/
	public static String encryptRsa(String rawText) {
		// Empty input gives an empty string; otherwise the converted text's default-charset bytes
		// are encrypted with an X.509 RSA public key and PKCS#1 padding, encoded by EncodeUtil,
		// then URL-encoded as UTF-8. Any failure, including input too long for the key, is printed
		// and becomes an empty string.
		String encryptStr = null;
		if (TextUtils.isEmpty(rawText)) {
			encryptStr = "";
		} else {
			try {
				//加密前先进行一次转换
				byte[] rawBytes = TextCodec.convert(rawText).getBytes();
				byte[] keyBytes = EncodeUtil.decode("");
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
				PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
				// 加密
				Cipher ecipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				ecipher.init(Cipher.ENCRYPT_MODE, publicKey);
				byte[] cipherBytes = ecipher.doFinal(rawBytes);
				encryptStr = EncodeUtil.encode(cipherBytes);
				encryptStr = URLEncoder.encode(encryptStr, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				encryptStr = null;
			}
			if (encryptStr == null) {
				encryptStr = "";
			}
		}
		return encryptStr;
	}
	
	/**===========================================================================
	 * 获取转换后的应用字段
	 * @return
	 * ==========================================================================*/
	public static String decryptAppField() {
		String decryptStr = "";
		// Reads the static ScreenInfo.appField at call time; an empty field or a failed conversion
		// both yield an empty string.
		if (TextUtils.isEmpty(ScreenInfo.appField)) {
			decryptStr = "";
		} else {
			try {
				decryptStr = TextCodec.convert(ScreenInfo.appField);
			} catch (Exception e) {
				e.printStackTrace();
				decryptStr = "";
			}
		}
		return decryptStr;
	}
	
	/**
	 * 获取metadata meta-data等号右边的值
	 * @param context	上下文，用于获取packagemanager，bundle等对象
	 * @param key		metadata的android:name的值，用于区分不同的meta
	 * @return	返回metadata的value值
	 */
	public static String getMetaData(Context context, String key) {
		// Returns null for null arguments, an unknown package, absent meta-data, or a key whose
		// value is not stored as a string.
		if (context == null || key == null) {
			return null;
		}
		String metaValue = null;
		
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
													context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (applicationInfo != null) {
				metaData = applicationInfo.metaData;
			}
			if (metaData != null) {
				metaValue = metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return metaValue;
	}
	
	/**
	 * 将字符串中":"之后的字符串变成橙色（不含最后一个字符）
	 */
	public static SpannableStringBuilder colorAfterColon(Context context, String text) {
		SpannableStringBuilder ss = new SpannableStringBuilder(text);
		// With no colon indexOf gives -1, so coloring starts at 0; e.g. "Rate:12%" colors indices
		// 5 to 7, "12", and leaves the final % plain. text must be non-null.
		int first = text.indexOf(":") + 1;
		int last = Math.max(first, text.length() - 1);
		ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getColor(context, R.color.app_color_org));
		ss.setSpan(span, first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	/**
	 * 处理金额，去掉逗号，超过一万时换算为以万为单位
	 * @param originAmount
	 * @return		
	 */
	public static String formatAmount(String originAmount) {
		
		// Null or empty gives "0.00"; commas are removed and values up to 10000 come back
		// unformatted, e.g. "1,000" gives "1000". Larger values are divided by 10000 and rounded
		// to two places, e.g. "12,345.6" gives "1.23"; non-numeric text throws
		// NumberFormatException.
		if (TextUtils.isEmpty(originAmount)) {
			originAmount = "0.00";
		} else {
			originAmount = originAmount.replaceAll(",", "");
			double money = Double.parseDouble(originAmount);
			if (money > 10000) {
				DecimalFormat format = new DecimalFormat("#.00");
				originAmount = format.format(money / 10000);
			}
		}
		
		return originAmount;
	}
}
