package unnamed;

/**
 * Feeds the subclass one 4-byte word at a time through processWord and counts every byte taken in,
 * including padding added by finish().
 */
public abstract class BufferedDigest {

    private byte[] buffer;
    private int bufferPos;
    private long byteCount;

    protected BufferedDigest() {
        buffer = new byte[4];
        bufferPos = 0;
    }

    private void updateByte(byte b) {
        buffer[bufferPos++] = b;
        if (bufferPos == buffer.length) {
            processWord(buffer, 0);
            bufferPos = 0;
        }
        ++byteCount;
    }

    public final void update(byte[] data, int offset, int length) {
        // Top up a partly filled word first, so the words handed straight from data below start on
        // a word boundary.
        while (bufferPos != 0 && length > 0) {
            updateByte(data[offset]);
            ++offset;
            --length;
        }

        // Strictly greater: a tail of exactly one word goes through updateByte, which still
        // flushes it once the buffer fills.
        while (length > buffer.length) {
            processWord(data, offset);
            offset += buffer.length;
            length -= buffer.length;
            byteCount += buffer.length;
        }

        for (; length > 0; --length) {
            updateByte(data[offset]);
            ++offset;
        }
    }

    public final void finish() {
        // The length is captured before padding, because the padding bytes below also raise
        // byteCount.
        long bitLength = byteCount << 3;
        updateByte((byte) 0x80);
        while (bufferPos != 0)
            updateByte((byte) 0);
        processLength(bitLength);
        processBlock();
    }

    public void reset() {
        byteCount = 0L;
        bufferPos = 0;
        for (int idx = 0; idx < buffer.length; ++idx)
            buffer[idx] = 0;
    }

    protected abstract void processWord(byte[] input, int offset);

    protected abstract void processLength(long bits);

    protected abstract void processBlock();
}
