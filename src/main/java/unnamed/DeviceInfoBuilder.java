/*
 * Writes one DeviceInfo table with seven slots. The offsets passed in must be built before this
 * call, since FlatBuffers cannot build another object while a table is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** FlatBuffers table DeviceInfo: 0 version, 1 manufacturer, 2 model, 3 sysVersion (int), 4 div, 5 productVersion, 6 osv. */
public final class DeviceInfoBuilder {
    public static int createDeviceInfo(FlatBufferBuilder builder, int version, int manufacturer, int model,
                                       int sysVersion, int div, int productVersion, int osv) {
        builder.startObject(7);
        // A value of 0 equals the default and is left out of the table, so that field reads as
        // absent.
        builder.addOffset(6, osv, 0);
        builder.addOffset(5, productVersion, 0);
        builder.addOffset(4, div, 0);
        builder.addInt(3, sysVersion, 0);
        builder.addOffset(2, model, 0);
        builder.addOffset(1, manufacturer, 0);
        builder.addOffset(0, version, 0);
        return builder.endObject();
    }
}
