/*
 * Static helpers that write a two-field FlatBuffers table holding a type byte and a data offset,
 * and return the table's offset. createItem runs the whole start, add and end sequence.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers 表构建方法：字段 0 为类型字节，字段 1 为数据偏移
 */
public final class ObjectWriter extends Table {

    public static void addType(FlatBufferBuilder builder, byte type) { builder.addByte(0, type, 0); }
    public static void addDataOffset(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(1, dataOffset, 0); }
    public static int endItem(FlatBufferBuilder builder) { return builder.endObject(); }

    public static int createItem(FlatBufferBuilder builder, byte type, int dataOffset) {
        // Reserves two field slots, which matches field indices 0 and 1.
        builder.startObject(2);
        // The 4-byte offset goes in before the 1-byte type so the table packs with less padding;
        // because the default is 0, a zero type is left out of the buffer.
        addDataOffset(builder, dataOffset);
        addType(builder, type);
        return endItem(builder);
    }
}
