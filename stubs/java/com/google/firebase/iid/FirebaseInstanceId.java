// Stand-in for Firebase's FirebaseInstanceId (a push service these machines lack), written for this
// project: the device token of this installation, made once (random) and stable for the process.
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final char[] TOKEN_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null and made anew in each process, unlike the real one, which may return null and
     * keeps its token across restarts.
     */
    public synchronized String getToken() {
        if (mToken == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 64; i++) {
                token.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
                if (i == 10) {
                    token.append(':');
                }
            }
            mToken = token.toString();
        }
        return mToken;
    }
}
