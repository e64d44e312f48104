package unnamed;

/** A waypoint marker from JS: l3 is its latitude, l2 its longitude, itemimg its AJX image. */
public class PoiMarkerData {
    public String l2;
    public String l3;
    public long poiid;
    public String itemimg;
}
