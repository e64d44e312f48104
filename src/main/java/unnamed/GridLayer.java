package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An icon sheet: the JSON lists its cells {"cells": [{"x", "y", "width", "height"}]}, in sheet
 * pixels at scale 1 (halved when the page scale is not 1); the sheet image is a file
 * (indexLayerPath) or a page snapshot. Points take their icon from a cell.
 */
public class GridLayer {
    public final int id;
    private final String layerJson;
    private final boolean scaleIsOne;
    private int[][] cells = new int[0][];
    private Bitmap sheet;

    public GridLayer(String layerJson, boolean scaleIsOne, int id) {
        this.layerJson = layerJson;
        this.scaleIsOne = scaleIsOne;
        this.id = id;
    }

    /** True when the layer has cells; the sheet is read from indexLayerPath when that is a file. */
    public boolean parse(String indexLayerPath) {
        try {
            JSONArray array = new JSONObject(layerJson).getJSONArray("cells");
            int div = scaleIsOne ? 1 : 2;
            cells = new int[array.length()][];
            for (int i = 0; i < cells.length; i++) {
                JSONObject c = array.getJSONObject(i);
                cells[i] = new int[]{c.getInt("x") / div, c.getInt("y") / div,
                        Math.max(1, c.getInt("width") / div), Math.max(1, c.getInt("height") / div)};
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
            cells = new int[0][];
        }
        if (indexLayerPath != null && !indexLayerPath.isEmpty()) {
            sheet = BitmapFactory.decodeFile(indexLayerPath.replace("file://", "/"));
        }
        return cells.length > 0;
    }

    public void setSnapshot(IAjxContext context, String base64) {
        if (base64 == null || base64.isEmpty()) {
            return;
        }
        byte[] data = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        sheet = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The icon of a cell; null without a sheet or for a cell outside it. */
    public Bitmap getIcon(int index) {
        if (sheet == null || index < 0 || index >= cells.length) {
            return null;
        }
        int[] c = cells[index];
        if (c[0] + c[2] > sheet.getWidth() || c[1] + c[3] > sheet.getHeight()) {
            return null;
        }
        return Bitmap.createBitmap(sheet, c[0], c[1], c[2], c[3]);
    }

    public void destroy() {
        sheet = null;
        cells = new int[0][];
    }
}
