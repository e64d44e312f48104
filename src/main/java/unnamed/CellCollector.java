/*
 * Turns a snapshot of the visible cells into a FlatBuffers vector at report time. Nothing is
 * gathered between reports, so onStop and clear have nothing to do. Starting only checks that the
 * telephony service exists.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cells the phone sees at each report; each GSM or LTE cell is written as a
 * LocationDataTable (network type, SIM state, mcc, mnc, cell id, area code).
 */
public class CellCollector extends CollectorBase {
    public CellCollector(AmapLooper looper, CollectConfig config) {
        super(looper);
    }

    @Override
    protected boolean onStart() {
        return context().getSystemService(Context.TELEPHONY_SERVICE) != null;
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void clear() {
    }

    @SuppressLint("MissingPermission")
    public int serialize(FlatBufferBuilder builder) {
        List<Integer> tables = new ArrayList<>();
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // started is true only after onStart found the service, so telephony is non-null whenever
        // it is used. Before start, no cells are read.
        List<CellInfo> cells = started ? telephony.getAllCellInfo() : null;
        // A null from getAllCellInfo is treated as no cells, and serialize then returns 0.
        for (CellInfo cell : cells == null ? new ArrayList<CellInfo>() : cells) {
            int mcc, mnc, ci, lac;
            if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                mcc = id.getMcc();
                mnc = id.getMnc();
                ci = id.getCi();
                // The LTE tracking area code fills the same area-code field that GSM fills with
                // its LAC.
                lac = id.getTac();
            } else if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                mcc = id.getMcc();
                mnc = id.getMnc();
                ci = id.getCid();
                lac = id.getLac();
            } else {
                // Cells other than LTE and GSM are skipped.
                continue;
            }
            // Network type and SIM state belong to the phone and are repeated in every cell's
            // table.
            tables.add(LocationDataTable.createTable(builder, (byte) 0, (byte) telephony.getNetworkType(), 0, 0, 0,
                    telephony.getSimState(), mcc, mnc, 0, ci, lac));
        }
        return vector(builder, tables);
    }
}
