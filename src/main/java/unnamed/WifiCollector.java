/*
 * Collects Wi-Fi access points into a list and writes them out as one FlatBuffers vector. onStart
 * registers for scan-result broadcasts on the collector's handler, reads the results already there
 * and asks for a new scan. Each broadcast appends the latest results again. readScan, clear and
 * serialize are synchronized on the collector, so the list is never appended to while it is being
 * written or emptied.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers Wi-Fi scans: the results at start and after each finished scan. Each access point is
 * written as a TimedRecordTable (x signal level in dBm, y frequency in MHz, commonInfo the BSSID's
 * six bytes).
 */
public class WifiCollector extends CollectorBase {
    private final List<TimedTriple<String, Integer, Integer>> aps = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readScan();
        }
    };

    public WifiCollector(AmapLooper looper, CollectConfig config) {
        super(looper);
    }

    private WifiManager wifiManager() {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected boolean onStart() {
        // Without a Wi-Fi service, start reports failure and no receiver is registered.
        if (wifiManager() == null) {
            return false;
        }
        context().registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler);
        readScan();
        wifiManager().startScan();
        return true;
    }

    @Override
    protected void onStop() {
        context().unregisterReceiver(receiver);
    }

    @Override
    protected synchronized void clear() {
        aps.clear();
    }

    public void destroy() {
        forceStop();
    }

    private synchronized void readScan() {
        List<ScanResult> results = wifiManager().getScanResults();
        // Null results count as none. Each read appends every result, so an access point seen in
        // two scans is listed twice.
        for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
            TimedTriple<String, Integer, Integer> ap = new TimedTriple<>();
            ap.first = result.BSSID;
            ap.second = result.level;
            ap.third = result.frequency;
            aps.add(ap);
        }
    }

    public synchronized int serialize(FlatBufferBuilder builder) {
        // The battery level is read once and shared by every record; with no records it is left at
        // 0.
        int power = aps.isEmpty() ? 0 : batteryPercent();
        List<Integer> tables = new ArrayList<>();
        for (TimedTriple<String, Integer, Integer> ap : aps) {
            int bssid = TimedRecordTable.createByteVector(builder, macBytes(ap.first));
            tables.add(TimedRecordTable.createTable(builder, ap.elapsedRealtimeMillis, ap.createdAtMillis, power,
                    ap.second, ap.third, 0, 0, 0, bssid));
        }
        // Written records are dropped, so each one is serialized once.
        aps.clear();
        return vector(builder, tables);
    }

    /**
     * "aa:bb:cc:dd:ee:ff" loses its colons, giving 12 hex digits and 6 bytes; 0xff becomes the
     * signed byte -1. Null gives an empty array, a trailing odd digit is ignored, and a non-hex
     * pair throws NumberFormatException.
     */
    static byte[] macBytes(String mac) {
        String hex = mac == null ? "" : mac.replace(":", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
