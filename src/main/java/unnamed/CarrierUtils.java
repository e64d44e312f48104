/*
 * Maps the SIM operator code from TelephonyManager to one of three short carrier names by exact
 * string match.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's carrier as a short name, from its operator code (MCC+MNC). */
public class CarrierUtils {
    /** "CM", "CU" or "CT" for China Mobile, Unicom and Telecom; null for no SIM or another carrier. */
    public static String getCarrierName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        // No telephony service or no operator code gives null.
        if (operator == null) {
            return null;
        }
        // An unknown code, including one of another length, falls to the default case and gives
        // null.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CM";
            case "46001": case "46006": case "46009":
                return "CU";
            case "46003": case "46005": case "46011":
                return "CT";
            default:
                return null;
        }
    }
}
