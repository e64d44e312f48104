/*
 * getHeaderDiu sends the system id and falls back to the app's own adiu only when the system gives
 * none, so the header always has a non-empty value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's identifiers: diu is the system's Android id, adiu an id the app makes once and
 * keeps in the "device_id" preferences.
 */
public class DeviceIdServiceImpl implements DeviceIdService {
    private final Context context;

    public DeviceIdServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getDiu() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @Override
    public synchronized String getAdiu() {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String adiu = prefs.getString("adiu", "");
        if (adiu.isEmpty()) {
            // A random UUID without hyphens, which is 32 hex characters. The method is
            // synchronized so two first calls cannot store different ids, and apply updates the
            // in-memory value at once, so the next call reads it.
            adiu = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adiu", adiu).apply();
        }
        return adiu;
    }

    @Override
    public String getHeaderDiu() {
        String diu = getDiu();
        return TextUtils.isEmpty(diu) ? getAdiu() : diu;
    }
}
