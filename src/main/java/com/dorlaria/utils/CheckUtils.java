/*
 * Null-safe checks for maps, lists, list indexes and numeric strings, plus helpers that judge a
 * server response map and tell the user why it failed. A response counts as successful only when
 * its errCode is exactly "S". On failure, errMsg is toasted when present; otherwise the caller's
 * alert text is toasted or logged.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckUtils {
    public static final String TAG = "CheckUtils";

    public static boolean checkIfHashMapValid(HashMap hashMap) {
        return  checkIfMapValid(hashMap);
    }

    public static boolean checkIfMapValid(Map map) {
        if (null == map || map.size() <= 0) {
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean checkIfListValid(List<?> list) {
        if (null == list || list.size() <= 0) {
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean checkIfPositionValidForList(int position, List<?> list) {
        // list must be non-null; valid positions run from 0 to size − 1, so 3 is rejected for a
        // list of size 3.
        if (position < 0 || position >= list.size()) {
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean checkRspIsSuccessAndHandleFail(Context context, HashMap<String, Object> params, int alertId, boolean toast) {
        String alertStr = context.getString(alertId);
        return checkRspIsSuccessAndHandleFail(context, params, alertStr, toast);
    }

    public static boolean checkRspIsSuccessAndHandleFail(Context context, HashMap<String, Object> params, int alertId) {
        return checkRspIsSuccessAndHandleFail(context, params, alertId, true);
    }

    public static boolean checkRspIsSuccessAndHandleFail(Context context, HashMap<String, Object> params, String errorAlert, boolean toast) {
        boolean result = false;

        // On failure there are three outcomes: a non-empty map with errMsg has only that message
        // toasted, a non-empty map without one shows errorAlert, and a null or empty map shows
        // errorAlert plus ' - empty params'. With toast false, the two fallbacks are logged, but
        // handleFailMsg still toasts.
        if (!checkResponseIsSuccess(params)) {
            if (checkIfHashMapValid(params) && !handleFailMsg(context, params)) {
                if (!toast) {
                    Log.i(TAG, "error -> " + errorAlert);
                }
                else {
                    Toast.makeText(context, errorAlert, Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if (!checkIfHashMapValid(params)) {
                    if (!toast) {
                        Log.i(TAG, "error -> " + errorAlert + " - empty params");
                    } else {
                        Toast.makeText(context, errorAlert + " - empty params", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else {
            result = true;
        }

        return result;
    }

    public static boolean checkRspIsSuccessAndHandleFail(Context context, HashMap<String, Object> params, String errorAlert) {
        return checkRspIsSuccessAndHandleFail(context, params, errorAlert, true);
    }

    public static boolean isLong(String str) {
        boolean result = false;

        try {
            // Any parse failure, including null, a decimal or a value outside the long range,
            // gives false; e.g. '12' is true and '1.5' is false.
            Long.parseLong(str);
            result = true;
        }
        catch (Exception e) {
        }

        return result;
    }

    public static boolean checkResponseIsSuccess(HashMap<String, Object> map) {
        if (checkIfHashMapValid(map)) {
            Object errCode = map.get("errCode");
            if (null != errCode) {
                String errCodeStr = errCode.toString();

                // The comparison is case-sensitive, so 's' counts as failure here.
                return "S".equals(errCodeStr) ? true : false;
            }
        }

        return false;
    }

    public static boolean handleFailMsg(Context context, HashMap<String, Object> map) {
        boolean result = false;
        // map must be non-null here; an errMsg whose toString is empty counts as no message and
        // returns false.
        Object errMsg = map.get("errMsg");
        if (errMsg != null && !TextUtils.isEmpty(errMsg.toString())) {
            Toast.makeText(context, errMsg.toString(), Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }
}
