/*
 * Writes a FlatBuffers table of 11 fields describing location and cell network data: two bytes for
 * carrier and network type, then ints for coordinates, accuracy, SIM type, cell identifiers and
 * cache status. createTable opens the object, adds every field and closes it, returning the
 * table's offset in the builder.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class LocationDataTable extends Table {
  /**
   * Each helper writes one slot with default 0, so FlatBuffers omits a field whose value is 0
   * unless the builder forces defaults.
   */
  public static void addByteSlot0(FlatBufferBuilder builder, byte carrierType) { builder.addByte(0, carrierType, 0); }
  public static void addByteSlot1(FlatBufferBuilder builder, byte netWorkType) { builder.addByte(1, netWorkType, 0); }
  public static void addIntSlot10(FlatBufferBuilder builder, int lac) { builder.addInt(10, lac, 0); }
  public static void addIntSlot2(FlatBufferBuilder builder, int lng) { builder.addInt(2, lng, 0); }
  public static void addIntSlot3(FlatBufferBuilder builder, int lat) { builder.addInt(3, lat, 0); }
  public static void addIntSlot4(FlatBufferBuilder builder, int accuracy) { builder.addInt(4, accuracy, 0); }
  public static void addIntSlot5(FlatBufferBuilder builder, int simType) { builder.addInt(5, simType, 0); }
  public static void addIntSlot6(FlatBufferBuilder builder, int mcc) { builder.addInt(6, mcc, 0); }
  public static void addIntSlot7(FlatBufferBuilder builder, int mnc) { builder.addInt(7, mnc, 0); }
  public static void addIntSlot8(FlatBufferBuilder builder, int lbsCacheStatus) { builder.addInt(8, lbsCacheStatus, 0); }
  public static void addIntSlot9(FlatBufferBuilder builder, int ci) { builder.addInt(9, ci, 0); }
  public static int createTable(FlatBufferBuilder builder,
      byte carrierType,
      byte netWorkType,
      int lng,
      int lat,
      int accuracy,
      int simType,
      int mcc,
      int mnc,
      int lbsCacheStatus,
      int ci,
      int lac) {
    // The builder must not be inside another object or vector at this point; 11 reserves slots 0
    // through 10.
    builder.startObject(11);
    // Fields go in from largest to smallest, ints before bytes, which keeps padding down; the slot
    // numbers, not this order, decide where readers find each field.
    LocationDataTable.addIntSlot10(builder, lac);
    LocationDataTable.addIntSlot9(builder, ci);
    LocationDataTable.addIntSlot8(builder, lbsCacheStatus);
    LocationDataTable.addIntSlot7(builder, mnc);
    LocationDataTable.addIntSlot6(builder, mcc);
    LocationDataTable.addIntSlot5(builder, simType);
    LocationDataTable.addIntSlot4(builder, accuracy);
    LocationDataTable.addIntSlot3(builder, lat);
    LocationDataTable.addIntSlot2(builder, lng);
    LocationDataTable.addByteSlot1(builder, netWorkType);
    LocationDataTable.addByteSlot0(builder, carrierType);
    return LocationDataTable.endTable(builder);
  }
  /**
   * The returned offset is what a parent table or a finish call refers to.
   */
  public static int endTable(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
