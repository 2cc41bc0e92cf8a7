/*
 * Parses the server's JSON reply, shaped as a "header" object with "status" and "msg" plus a
 * "body", into three fields, and offers typed reads of the body. The callbacks use isOk to choose
 * between passing the raw reply on and reporting getMessage. Parse failures leave the fields null,
 * so isOk is false and the generic error text is used.
 */
package com.sylaza.ixnovio.net;

import android.text.TextUtils;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.beans.BankCardBean;
import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.sylaza.ixnovio.beans.PushBean;
import com.sylaza.ixnovio.beans.pagebean.NoticePageBean;
import com.sylaza.ixnovio.beans.pagebean.ProductPageBean;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponse {
    private String status;
    private String message;
    private Object body;

    public ApiResponse(Object result) {
        // Only String replies are parsed; any other object leaves status, message and body null.
        if (result != null && result instanceof String) {
            final String res = String.valueOf(result);
            try {
                final JSONObject json = new JSONObject(res);
                // getJSONObject throws when "header" is missing, so that case, and a missing
                // status or msg, ends in the catch with body still unset, because body is read
                // last.
                final JSONObject header = json.getJSONObject("header");
                if (header != null) {
                    status = header.getString("status");
                    message = header.getString("msg");
                }
                body = json.get("body");
            } catch (final JSONException e) {
                Logger.error(getClass().getName() + ":parserResult", e.toString());
            }
        }
    }


    public final boolean isOk() {
        // The status match ignores case, so "OK" and "ok" both pass; a missing status fails.
        return !(TextUtils.isEmpty(status)) && status.equalsIgnoreCase("ok");
    }

    public final String getMessage() {
        if (TextUtils.isEmpty(message)) {
            // Falls back to the app's http_error text when the server sent no message or parsing
            // failed.
            return com.ixnovio.library.util.ResourceUtil.getString(HApplication.instance, R.string.http_error);
        } else {
            return message;
        }
    }


    public final Object getBody() {
        return body;
    }


    public final String getString(final String field) {
        if (body != null && body instanceof JSONObject) {
            try {
                // Returns null when the body is not an object or lacks the field; getInt returns 0
                // in the same cases.
                return ((JSONObject) body).getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final int getInt(final String field) {

        if (body != null && body instanceof JSONObject) {
            try {
                return ((JSONObject) body).getInt(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    public final BankCardBean getBankCard() {
        // These bean getters turn the body back into text with String.valueOf and parse it with
        // JsonUtil; a null body becomes the text "null".
        return JsonUtil.fromJson(String.valueOf(body), BankCardBean.class);
    }

    public final NoticePageBean getNoticePage() {
        return JsonUtil.fromJson(String.valueOf(body), NoticePageBean.class);
    }

    public final ProductPageBean getProductPage() {
        return JsonUtil.fromJson(String.valueOf(body), ProductPageBean.class);
    }

    public final CPOrderItemBean getCpOrderItem() {
        return JsonUtil.fromJson(String.valueOf(body), CPOrderItemBean.class);
    }

    public final PushBean getPushBean() {
        String pushjson = null;

        if (TextUtils.isEmpty(pushjson)) {
            return JsonUtil.fromJson(String.valueOf(body), PushBean.class);
        } else {
            return JsonUtil.fromJson(pushjson, PushBean.class);
        }
    }

}
