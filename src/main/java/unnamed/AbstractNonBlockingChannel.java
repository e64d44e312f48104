/*
 * Wraps a selectable channel, switching it to non-blocking mode on construction and passing close
 * and isOpen through to it. Subclasses supply scattering reads, a readiness check and a wait for
 * readiness. needsRetry returns false unless overridden.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * @see AbstractSelectableChannel
 */
public abstract class AbstractNonBlockingChannel implements ReadableByteChannel, ScatteringByteChannel {

    public AbstractSelectableChannel channel;

    public AbstractNonBlockingChannel(AbstractSelectableChannel channel) throws IOException {
        // Blocking mode is changed before the field is set, so if the switch throws, no instance
        // is created.
        channel.configureBlocking(false);
        this.channel = channel;
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    public abstract int readScattering(ByteBuffer[] dstBufs) throws IOException;

    public abstract boolean isReady();

    public boolean needsRetry() {
        return false;
    }

    public abstract void waitForReady();
}
