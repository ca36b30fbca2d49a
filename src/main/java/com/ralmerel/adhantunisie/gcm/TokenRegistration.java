/*
 * Reads the current Firebase instance-ID token and posts it, form-encoded, to
 * Constants.REGISTRATION_TOKEN_URL. startRegistration looks up the token on the caller's thread
 * and hands the network work to a new thread. On that thread, sendToken builds the body, streams
 * it and reads the response code. Nothing is stored or retried, so a missing token or a failed
 * request ends with a log line.
 */
package com.ralmerel.adhantunisie.gcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralmerel.adhantunisie.util.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends this device's push token to the app's backend, which keeps it to address messages.
 */
public class TokenRegistration {

    private static final String TAG = "TokenRegistration";

    /**
     * Callers pass their context; the token and the backend are the same for every one of them.
     */
    public TokenRegistration(Context context) {
    }

    /**
     * Posts the current token as the form field "token", on a thread of its own. Without a token
     * yet nothing is sent: the token refresh calls this again.
     */
    public void startRegistration() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            Log.d(TAG, "no token yet");
            return;
        }
        // The request runs off the calling thread because Android forbids network access on the
        // main thread. Only IOException is caught, so any other exception ends that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendToken(token);
                } catch (IOException e) {
                    Log.e(TAG, "token registration failed", e);
                }
            }
        }).start();
    }

    private void sendToken(String token) throws IOException {
        // The body is built before connecting so that its byte length is known; e.g. a token "a:b"
        // becomes "token=a%3Ab".
        byte[] body = ("token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.REGISTRATION_TOKEN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Sends exactly body.length bytes without buffering the whole request first.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Reading the response code makes the request complete; the answer is only logged.
            Log.d(TAG, "token sent, answer " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
