/*
 * Wraps the library HttpRequester for GET and POST calls that return the reply directly. Each call
 * checks connectivity when a context was given and adds the shared device, session and user fields
 * to the parameters. It then runs the request and turns a null or empty-text reply into "".
 * NetRequest also uses addCommonParams and the client field for its asynchronous requests.
 */
package com.sylaza.ixnovio.net;

import android.content.Context;
import android.text.TextUtils;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.StringUtils;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.exception.ApiException;
import com.ixnovio.library.util.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public final class ApiClient {
    private Context context;
    /**
     * Package-visible, so NetRequest can send requests through a configured instance.
     */
    com.ixnovio.library.http.HttpRequester client = new com.ixnovio.library.http.HttpRequester();

    /**
     * configure and then prepare run on construction, so every instance is set up before its first
     * request.
     */
    public ApiClient(final Context context) {
        client.configure();
        client.prepare();
        this.context = context;
    }

    /**
     * Without a context, the connectivity check in get and post is skipped.
     */
    public ApiClient() {
        client.configure();
        client.prepare();
    }

    /**
     * 普通GET请求
     * @param url 请求URL
     * @param paramMap 请求参数
     * @return 请求结果，结果为空时返回空字符串
     * @throws ClientProtocolException
     * @throws IOException
     * @throws ApiException 无网络时抛出
     */
    public final Object get(final String url, final HashMap<String, String> paramMap)
    throws ClientProtocolException, IOException, ApiException, Exception {
        // Only a client built with a context fails with an ApiException when offline; otherwise
        // the request is attempted regardless.
        if (context != null) {
            //判断是否有网络
            boolean isConnect = NetworkUtil.isConnected(context);
            if (!isConnect) {
                throw new ApiException("");
            }
        }
        // The caller's map is used directly, so the common fields are added to it as a side
        // effect; a null map is replaced by a new one.
        HashMap<String, String> params = paramMap;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        addCommonParams(params);

        final com.ixnovio.library.http.RequestParams requestparam = new com.ixnovio.library.http.RequestParams(params);
        Logger.debug("--get--url--", url);
        Logger.debug("--get--param--", requestparam.toString());
        // A null result or an empty string becomes "", while any other object is returned
        // unchanged.
        Object result =  client.getSync(url, requestparam);
        if (result == null) {
            result = "";
        } else if(result instanceof String && TextUtils.isEmpty(String.valueOf(result))) {
            result = "";
        }
        Logger.debug("--get--return--", result == null? "返回空": String.valueOf(result));
        return result;
    }

    /**
     * 普通POST请求
     * @param url 请求URL
     * @param paramMap 请求参数
     * @return 请求结果，结果为空时返回空字符串
     * @throws ClientProtocolException
     * @throws IOException
     * @throws ApiException 无网络时抛出
     */
    public final Object post(final String url, final HashMap<String, String> paramMap)
    throws ClientProtocolException, IOException, ApiException, Exception {
        // Same flow as get, sent with postSync.
        if (context != null) {
            //判断是否有网络
            boolean isConnect = NetworkUtil.isConnected(context);
            if (!isConnect) {
                throw new ApiException("");
            }
        }
        HashMap<String, String> params = paramMap;
        if (params == null) {
            params = new HashMap<String, String>();
        }
        addCommonParams(params);

        com.ixnovio.library.http.RequestParams requestparam = new com.ixnovio.library.http.RequestParams(params);
        Logger.debug("--post--url--", url);
        Logger.debug("--post--param--", requestparam.toString());
        Object result =  client.postSync(url, requestparam);
        if (result == null) {
            result = "";
        } else if(result instanceof String && TextUtils.isEmpty(String.valueOf(result))) {
            result = "";
        }
        Logger.debug("--post--return--", result == null? "返回空": String.valueOf(result));
        return result;
    }



    /**
     * 给请求参数中添加公共字段
     * @param params 请求参数
     */
    public static void addCommonParams(HashMap<String, String> params) {
        //版本号
        params.put("version", ScreenInfo.appVersion);
        //和设备相关
        params.put("platform", "2");
        // Version, platform, system version, device type and sessionId are always overwritten,
        // whatever the caller put in the map.
        params.put("sysVersion", ScreenInfo.sysVersion);
        params.put("deviceType", ScreenInfo.deviceType);
        //session
        params.put("sessionId", StringUtils.decryptAppField());
        //用户ID
        if(!params.containsKey("userId")) {
            // userId and accId are added only when absent, so a caller can send other ids; with no
            // current user or account they are sent as "".
            String userid = UserSession.getUserId();
            params.put("userId", userid);
        }
        //账户
        if(!params.containsKey("accId")) {
            String accid = UserSession.getAccId();
            params.put("accId", accid);
        }
    }
}
