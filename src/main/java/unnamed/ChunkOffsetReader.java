/*
 * Reads one word from an entry of a binary header table, using the header's byte order.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChunkOffsetReader extends HeaderEntry {

    public ChunkOffsetReader(SharedObjectReader source, BinaryHeader header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order((header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN));
        // The entry starts at tableOffset plus index times entrySize, and the word sits 44 bytes
        // into it; with table 64, size 64 and index 2 that gives 64 + 128 + 44 = 236.
        long chunkOffset = header.tableOffset + index * header.entrySize + 44L;
        value = source.readWord(buffer, chunkOffset);
    }
}
