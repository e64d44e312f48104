package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table GatherData, one gathered record: 0 elapsedRealtime, 1 timestamp (longs),
 * 2 source, 3 userId (strings), 4 gatherSource (int), 5 deviceInfo, then each collector's vector of
 * records: 6 accel, 7 orientation, 8 audio, 9 magnetic, 10 gyro, 11 gps, 12 cell, 13 wifi,
 * 14 barometer, 15 proximity, 16 humidity, 17 step, 18 light, 19 temperature.
 */
public final class GatherDataBuilder {
    public static void startGatherData(FlatBufferBuilder builder) { builder.startObject(20); }
    public static void addElapsedRealtime(FlatBufferBuilder builder, long value) { builder.addLong(0, value, 0L); }
    public static void addTimestamp(FlatBufferBuilder builder, long value) { builder.addLong(1, value, 0L); }
    public static void addSource(FlatBufferBuilder builder, int offset) { builder.addOffset(2, offset, 0); }
    public static void addUserId(FlatBufferBuilder builder, int offset) { builder.addOffset(3, offset, 0); }
    public static void addGatherSource(FlatBufferBuilder builder, int value) { builder.addInt(4, value, 0); }
    public static void addDeviceInfo(FlatBufferBuilder builder, int offset) { builder.addOffset(5, offset, 0); }
    public static void addAccel(FlatBufferBuilder builder, int offset) { builder.addOffset(6, offset, 0); }
    public static void addOrientation(FlatBufferBuilder builder, int offset) { builder.addOffset(7, offset, 0); }
    public static void addAudio(FlatBufferBuilder builder, int offset) { builder.addOffset(8, offset, 0); }
    public static void addMagnetic(FlatBufferBuilder builder, int offset) { builder.addOffset(9, offset, 0); }
    public static void addGyro(FlatBufferBuilder builder, int offset) { builder.addOffset(10, offset, 0); }
    public static void addGps(FlatBufferBuilder builder, int offset) { builder.addOffset(11, offset, 0); }
    public static void addCell(FlatBufferBuilder builder, int offset) { builder.addOffset(12, offset, 0); }
    public static void addWifi(FlatBufferBuilder builder, int offset) { builder.addOffset(13, offset, 0); }
    public static void addBarometer(FlatBufferBuilder builder, int offset) { builder.addOffset(14, offset, 0); }
    public static void addProximity(FlatBufferBuilder builder, int offset) { builder.addOffset(15, offset, 0); }
    public static void addHumidity(FlatBufferBuilder builder, int offset) { builder.addOffset(16, offset, 0); }
    public static void addStep(FlatBufferBuilder builder, int offset) { builder.addOffset(17, offset, 0); }
    public static void addLight(FlatBufferBuilder builder, int offset) { builder.addOffset(18, offset, 0); }
    public static void addTemperature(FlatBufferBuilder builder, int offset) { builder.addOffset(19, offset, 0); }
    public static int endGatherData(FlatBufferBuilder builder) { return builder.endObject(); }
}
