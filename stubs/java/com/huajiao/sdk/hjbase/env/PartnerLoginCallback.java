// Stand-in for the Huajiao SDK's PartnerLoginCallback: the partner app's side of a Huajiao login.
package com.huajiao.sdk.hjbase.env;

import android.app.Activity;

public interface PartnerLoginCallback {
    String getPartnerId();

    String getPartnerToken();

    void onPartnerLoginRequest(Activity activity, PartnerResultCallback<Boolean> callback);

    void onPartnerLoginSuccess(String partnerId, String partnerToken, String hjId);

    void onPartnerLoginFail(String partnerId, String partnerToken);
}
