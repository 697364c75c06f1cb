package com.weldazo.nelite;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers the device with the server. It blocks until the server answers, so it must run off the
 * UI thread.
 */
public final class ServerUtilities {

    /**
     * Posts the registration with the same fields as the other register.php callers. A "success"
     * reply marks the device registered on the server. Either way the DISPLAY_MESSAGE broadcast
     * reports the end of the registration. The email is not sent.
     */
    public static void register(Context context, String reg_id, String email, String regId, String mobile,
                                String pin, String classid, String mcid, String busid, int admin) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gcm_regid", regId);
        params.put("mobile", mobile);
        params.put("reg_id", reg_id);
        params.put("t_id", "0");
        params.put("deviceid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("busid", busid);
        params.put("classid", classid);
        params.put("mcid", mcid);
        params.put("g_pin", pin);
        params.put("admin", String.valueOf(admin));
        try {
            String response = post(CommonUtilities.SERVER_URL, params);
            Log.d("ServerUtilities", response);
            if (response.trim().equalsIgnoreCase("success")) {
                GCMRegistrar.setRegisteredOnServer(context, true);
                CommonUtilities.displayMessage(context, "Registered successfully");
                return;
            }
        } catch (Exception e) {
            Log.d("ServerUtilities", "> " + e.getMessage());
        }
        CommonUtilities.displayMessage(context, APIS_CLASS.MESSAGE_ERROR);
    }

    // form-encoded POST; a missing value is sent empty
    private static String post(String endpoint, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            Utils.CopyStream(conn.getInputStream(), response);
            return response.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
