// Stands in for the UTDID device-id SDK's UTDevice (com.ut.device): a device id made once and kept.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class UTDevice {

    /** A 24-character id made from the time and random bytes on the first call, then kept. */
    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            byte[] random = new byte[10];
            new SecureRandom().nextBytes(random);
            byte[] id = ByteBuffer.allocate(18).putLong(System.currentTimeMillis()).put(random).array();
            utdid = Base64.encodeToString(id, Base64.NO_WRAP | Base64.URL_SAFE);
            prefs.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
