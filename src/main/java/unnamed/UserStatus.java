/*
 * Reads the int "type" from the private "user_status" preferences, giving 0 when it was never
 * written.
 */
package unnamed;

import android.content.Context;

/** The user's type, kept in the "user_status" preferences; 1 is a user without show limits. */
public class UserStatus {
    public static int getType(Context context) {
        return context.getSharedPreferences("user_status", Context.MODE_PRIVATE).getInt("type", 0);
    }
}
