/*
 * Builds LocationDataTable and TimedRecordTable buffers with FlatBufferBuilder and reads them back
 * through a small Table subclass. The checks cover that each argument lands in its slot in
 * argument order, that a field equal to its default is left out, and that a nested item's byte
 * vector comes back intact.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import org.junit.Test;

public class FlatBufferTablesTest {
    /** Reads slot n of a finished table the way a FlatBuffers reader does. */
    static class Row extends Table {
        Row(ByteBuffer b, int pos) { bb = b; bb_pos = pos; }
        /**
         * The vtable entry for slot n sits 4 + 2n bytes in, so slot 0 is at 4 and slot 3 at 10;
         * __offset gives 0 when the field was not written.
         */
        int at(int slot) { return __offset(4 + 2 * slot); }
        /**
         * A field that was not written reads as 0, the scalar default.
         */
        int i(int slot) { return at(slot) == 0 ? 0 : bb.getInt(bb_pos + at(slot)); }
        long l(int slot) { return at(slot) == 0 ? 0 : bb.getLong(bb_pos + at(slot)); }
        byte b(int slot) { return at(slot) == 0 ? 0 : bb.get(bb_pos + at(slot)); }
        /**
         * Follows the stored offset to the table it refers to.
         */
        Row ref(int slot) { return new Row(bb, __indirect(bb_pos + at(slot))); }
        byte[] bytes(int slot) {
            byte[] r = new byte[__vector_len(at(slot))];
            for (int k = 0; k < r.length; k++) r[k] = bb.get(__vector(at(slot)) + k);
            return r;
        }
        static Row root(FlatBufferBuilder fbb, int table) {
            fbb.finish(table);
            ByteBuffer bb = fbb.dataBuffer();
            // A finished buffer begins with a 32-bit offset to the root table, counted from the
            // buffer's position.
            return new Row(bb, bb.position() + bb.getInt(bb.position()));
        }
    }

    @Test
    public void locationTableReadsBackSlotBySlot() {
        FlatBufferBuilder fbb = new FlatBufferBuilder(16);
        Row r = Row.root(fbb, LocationDataTable.createTable(fbb, (byte) 1, (byte) -2,
                116397000, 39908000, 0, 5, 460, 1, 7, 123456, 4097));
        int[] ints = {116397000, 39908000, 0, 5, 460, 1, 7, 123456, 4097};
        assertEquals(1, r.b(0));
        assertEquals(-2, r.b(1));
        // Slots 2 to 10 hold the nine int arguments in order.
        for (int s = 2; s <= 10; s++) assertEquals(ints[s - 2], r.i(s));
        // a value equal to its default is not written
        assertEquals(0, r.at(4));
    }

    @Test
    public void timedRecordPointsAtAnItemHoldingAByteVector() {
        FlatBufferBuilder fbb = new FlatBufferBuilder(16);
        // The vector and the item are created before the table that refers to them, because a
        // FlatBufferBuilder cannot start a nested object while another is open.
        int data = TimedRecordTable.createByteVector(fbb, new byte[]{1, 2, 3});
        int item = ObjectWriter.createItem(fbb, (byte) 9, data);
        Row r = Row.root(fbb, TimedRecordTable.createTable(fbb, 1234567890123L, -5L,
                80, -1, 2, 3, 1, 4, item));
        assertEquals(1234567890123L, r.l(0));
        assertEquals(-5L, r.l(1));
        int[] ints = {80, -1, 2, 3, 1, 4};
        for (int s = 2; s <= 7; s++) assertEquals(ints[s - 2], r.i(s));
        // Slot 8 refers to the item, whose slot 0 holds the byte 9 and slot 1 the byte vector.
        Row common = r.ref(8);
        assertEquals(9, common.b(0));
        assertArrayEquals(new byte[]{1, 2, 3}, common.bytes(1));
    }
}
