package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NetworkInfo2 {
    private String carrierCode;
    private String carrierName;
    private String ip;
    private int connectionType;
    private boolean ipCheckPending;


    NetworkInfo2(Context context) {
        this.carrierCode = AppInfo.getCarrierCode(context);
        this.carrierName = AppInfo.getCarrierName(context);
        this.connectionType = AppInfo.getConnectionType(context);
        this.ip = "0.0.0.0";
        this.ipCheckPending = true;
        // No handler here, so nobody is told when this first lookup finishes.
        fetchIp(context, null);
    }

    private void disableIpCheck() {
        ipCheckPending = false;
    }

    private boolean isIpCheckPending() {
        return ipCheckPending;
    }

    /**
     * The handler, when given, is called exactly once, either right away if the IP is already
     * known or on the network thread after the request ends, whether it succeeded or not.
     */
    private void fetchIp(Context context, final NXReport.ICheckIPAddressHandler handler) {
        if (this.isIpCheckPending()) {
            RequestHelper.requestAsync(context, RequestHelper.HttpMethod.GET, NXPatcher.getConfig().getServerUrl() + "/sdk/ip.nx", null, new RequestHelper.ResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getError() == null) {
                        JSONObject body = response.getBody();
                        JSONObject result = null;
                        if (body != null) {
                            result = body.optJSONObject("result");
                        }
                        // A missing "result" object or "ip" key keeps the previous value rather
                        // than clearing it.
                        if (result != null && result.has("ip")) {
                            ip = result.optString("ip", "0.0.0.0");
                        }

                        // If the IP is still the placeholder, for example after an empty answer,
                        // the check stays pending so the next refresh asks again.
                        if (!TextUtils.equals("0.0.0.0", ip)) {
                            disableIpCheck();
                        }
                    }
                    if (handler != null) {
                        handler.onResult();
                    }
                }
            });
        } else {
            if (handler != null) {
                handler.onResult();
            }
        }
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("carrier_code", this.carrierCode);
            json.put("connection_type", this.connectionType);
            json.put("carrier_name", this.carrierName);
            json.put("ip", this.ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }

    void refresh(Context context, NXReport.ICheckIPAddressHandler handler) {
        this.carrierCode = AppInfo.getCarrierCode(context);
        this.carrierName = AppInfo.getCarrierName(context);
        this.connectionType = AppInfo.getConnectionType(context);
        fetchIp(context, handler);
    }
}
