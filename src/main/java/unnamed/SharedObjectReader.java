/*
 * Parses an ELF shared object with positional reads on a FileChannel, without loading the whole
 * file. readHeader checks the magic, picks the word size and byte order, and records where the
 * program and section header tables are. readDependencies uses that header to walk the program
 * headers and find the dynamic section. There it collects the DT_NEEDED string offsets and the
 * DT_STRTAB address, then maps that address to a file offset through the PT_LOAD segment that
 * covers it. One 8-byte buffer is refilled for each read. The caller must close the reader.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/** Reads a shared object (ELF) file: its header and the libraries it needs (DT_NEEDED). */
public class SharedObjectReader implements Closeable {
    private static final int PT_LOAD = 1;
    private static final int PT_DYNAMIC = 2;
    private static final int DT_NEEDED = 1;
    private static final int DT_STRTAB = 5;
    private static final int PN_XNUM = 0xFFFF;

    private final FileInputStream input;
    private final FileChannel channel;

    public SharedObjectReader(File file) throws IOException {
        input = new FileInputStream(file);
        channel = input.getChannel();
    }

    public BinaryHeader readHeader() throws IOException {
        // The magic is checked in little-endian order because the file's order is not yet known;
        // the buffer's order is switched after byte 5 is read.
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        if (readWord(buffer, 0) != 0x464C457FL) {
            throw new IOException("not an ELF file");
        }
        BinaryHeader header = new BinaryHeader();
        // Byte 4 is the class, where 2 means 64-bit, and byte 5 is the data encoding, where 2
        // means big-endian. Any other value is treated as 32-bit or little-endian.
        header.is64 = readByte(buffer, 4) == 2;
        header.bigEndian = readByte(buffer, 5) == 2;
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        if (header.is64) {
            // In the 64-bit header the program table offset is at 32 and the section table offset
            // at 40; program entry size and count are at 54 and 56, and the section entry size is
            // at 58.
            header.programOffset = readLong(buffer, 32);
            header.tableOffset = readLong(buffer, 40);
            header.programEntrySize = readHalf(buffer, 54);
            header.programCount = readHalf(buffer, 56);
            header.entrySize = readHalf(buffer, 58);
        } else {
            // The same fields sit lower in a 32-bit header because the address fields there are 4
            // bytes, not 8.
            header.programOffset = readWord(buffer, 28);
            header.tableOffset = readWord(buffer, 32);
            header.programEntrySize = readHalf(buffer, 42);
            header.programCount = readHalf(buffer, 44);
            header.entrySize = readHalf(buffer, 46);
        }
        return header;
    }

    public List<String> readDependencies() throws IOException {
        BinaryHeader header = readHeader();
        ByteBuffer buffer = ByteBuffer.allocate(8)
                .order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Kept as long so the loop below and the multiplications never overflow int.
        long count = header.programCount;
        if (count == PN_XNUM) {
            // The real count is in the sh_info of section header 0.
            count = header.is64 ? new ChunkOffsetReader(this, header, 0).value : readWord(buffer, header.tableOffset + 28);
        }
        List<long[]> loads = new ArrayList<>();
        long dynamic = -1;
        for (long i = 0; i < count; i++) {
            // Entry i starts at programOffset + i * programEntrySize; with offset 64 and size 56,
            // entry 2 is at 176.
            long at = header.programOffset + i * header.programEntrySize;
            long type = readWord(buffer, at);
            // p_offset, p_vaddr and p_filesz sit at 8, 16 and 32 in a 64-bit entry and at 4, 8 and
            // 16 in a 32-bit one.
            long offset = header.is64 ? readLong(buffer, at + 8) : readWord(buffer, at + 4);
            long vaddr = header.is64 ? readLong(buffer, at + 16) : readWord(buffer, at + 8);
            long size = header.is64 ? readLong(buffer, at + 32) : readWord(buffer, at + 16);
            if (type == PT_LOAD) {
                // Each loadable segment is kept as {vaddr, offset, size} so that an address can be
                // turned into a file offset later.
                loads.add(new long[]{vaddr, offset, size});
            } else if (type == PT_DYNAMIC) {
                // If several PT_DYNAMIC entries appear, the last one wins.
                dynamic = offset;
            }
        }
        List<String> needed = new ArrayList<>();
        if (dynamic < 0) {
            // No dynamic segment means no DT_NEEDED entries, so the result is an empty list, not
            // an error.
            return needed;
        }
        int word = header.is64 ? 8 : 4;
        List<Long> names = new ArrayList<>();
        long strings = 0;
        // Dynamic entries are tag/value pairs of two words each, ended by tag 0. Running past the
        // end of the file without one throws IOException from read.
        for (long at = dynamic; ; at += 2L * word) {
            long tag = header.is64 ? readLong(buffer, at) : readWord(buffer, at);
            long value = header.is64 ? readLong(buffer, at + word) : readWord(buffer, at + word);
            if (tag == 0) {
                break;
            } else if (tag == DT_NEEDED) {
                // The values are offsets into the string table. They are kept until the loop ends
                // because DT_STRTAB can come after them.
                names.add(value);
            } else if (tag == DT_STRTAB) {
                strings = value;
            }
        }
        for (long[] load : loads) {
            if (strings >= load[0] && strings < load[0] + load[2]) {
                // The table address is a virtual address, converted through the segment that
                // contains it. With a segment at vaddr 0x1000, file offset 0x0 and size 0x3000,
                // strtab 0x1200 maps to file offset 0x200, and name offset 0x10 is read at 0x210.
                long table = strings - load[0] + load[1];
                for (long name : names) {
                    needed.add(readString(buffer, table + name));
                }
                // Only the first segment that covers the table is used.
                return needed;
            }
        }
        // Thrown whenever no segment covers the table address, including when DT_STRTAB was
        // missing and the address stayed 0.
        throw new IOException("string table not in a loaded segment");
    }

    /**
     * Fills exactly length bytes from the buffer's start. Positional reads leave the channel
     * position unchanged, and the loop covers short reads. End of file before the buffer is full
     * throws, and flip readies the bytes for get.
     */
    private void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.clear();
        buffer.limit(length);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("end of file");
            }
        }
        buffer.flip();
    }

    private int readByte(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 1);
        return buffer.get() & 0xFF;
    }

    private int readHalf(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        // Masked to give the unsigned 16-bit value, 0 to 65535.
        return buffer.getShort() & 0xFFFF;
    }

    /** The unsigned 32-bit value at offset, in the buffer's byte order. */
    public long readWord(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // Masked into a long so values at or above 2^31 stay positive.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    private long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        // Not masked: a value at or above 2^63 comes back negative.
        return buffer.getLong();
    }

    private String readString(ByteBuffer buffer, long offset) throws IOException {
        StringBuilder text = new StringBuilder();
        // Reads one byte at a time until the terminating zero. Each byte becomes one char, so
        // bytes above 127 map to chars 128 to 255, not to decoded UTF-8.
        for (int c; (c = readByte(buffer, offset++)) != 0; ) {
            text.append((char) c);
        }
        return text.toString();
    }

    @Override
    public void close() throws IOException {
        // Closing the stream also closes the channel taken from it.
        input.close();
    }
}
