/*
 * Holds one route drawing request as plain public fields and has no behaviour of its own. The
 * fields are the start and end points with their marker bitmaps, POI and shop lists to draw, the
 * map padding on four sides, the search listener and overlay, and status flags and a timestamp
 * that whoever fills the object sets and reads.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.valdevia.activity.NewMapActivity;

import java.util.List;

/** One route drawing request of the main screen. */
public class RouteTask {
    public long timestamp;
    public boolean needSearch;
    public boolean removed;
    public boolean cancelled;
    public NewMapActivity.RouteSearchListener routeListener;
    public DriveRouteOverlay overlay;
    public LatLng start;
    public LatLng end;
    public Bitmap startMarker;
    public Bitmap endMarker;
    public List<PoiMarkerData> poiList;
    public List<LocationIcon> shopList;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
}
