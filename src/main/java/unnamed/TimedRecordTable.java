/*
 * Writes a FlatBuffers table of nine fields for one timed sample: app-running and real time, power
 * percent, x, y, z, motion, camera type, and an offset to a commonInfo object. createByteVector
 * builds a byte vector in the same builder, which must be finished before the table starts.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TimedRecordTable extends Table {
  public static void addIntSlot2(FlatBufferBuilder builder, int powerPercent) { builder.addInt(2, powerPercent, 0); }
  public static void addIntSlot3(FlatBufferBuilder builder, int x) { builder.addInt(3, x, 0); }
  public static void addIntSlot4(FlatBufferBuilder builder, int y) { builder.addInt(4, y, 0); }
  public static void addIntSlot5(FlatBufferBuilder builder, int z) { builder.addInt(5, z, 0); }
  public static void addIntSlot6(FlatBufferBuilder builder, int motion) { builder.addInt(6, motion, 0); }
  public static void addIntSlot7(FlatBufferBuilder builder, int cameraType) { builder.addInt(7, cameraType, 0); }
  public static void addLongSlot0(FlatBufferBuilder builder, long timeOfAppRunning) { builder.addLong(0, timeOfAppRunning, 0L); }
  public static void addLongSlot1(FlatBufferBuilder builder, long timeReal) { builder.addLong(1, timeReal, 0L); }
  public static void addOffsetSlot8(FlatBufferBuilder builder, int commonInfo) { builder.addOffset(8, commonInfo, 0); }
  /**
   * Bytes are added last to first because the builder fills its buffer backwards, so for [1, 2, 3]
   * it adds 3, 2, 1 and readers see 1, 2, 3.
   */
  public static int createByteVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static int createTable(FlatBufferBuilder builder,
      long timeOfAppRunning,
      long timeReal,
      int powerPercent,
      int x,
      int y,
      int z,
      int motion,
      int cameraType,
      int commonInfo) {
    // commonInfo must already be written, since only its offset is stored here and no nested
    // object may be built while this one is open.
    builder.startObject(9);
    // The two longs go in first, then the offset and the ints, largest first to reduce padding.
    TimedRecordTable.addLongSlot1(builder, timeReal);
    TimedRecordTable.addLongSlot0(builder, timeOfAppRunning);
    TimedRecordTable.addOffsetSlot8(builder, commonInfo);
    TimedRecordTable.addIntSlot7(builder, cameraType);
    TimedRecordTable.addIntSlot6(builder, motion);
    TimedRecordTable.addIntSlot5(builder, z);
    TimedRecordTable.addIntSlot4(builder, y);
    TimedRecordTable.addIntSlot3(builder, x);
    TimedRecordTable.addIntSlot2(builder, powerPercent);
    return TimedRecordTable.endTable(builder);
  }
  public static int endTable(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
