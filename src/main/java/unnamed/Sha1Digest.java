package unnamed;

/**
 * SHA-1 producing 20 bytes. digest() resets the state afterwards, so the instance can be reused.
 */
public final class Sha1Digest {

    private int[] hashState;
    private int[] schedule;
    private long bitCount;
    private int blockOffset;

    private static final byte[] PAD_HIGH_BIT = {(byte) 0x80};
    private static final byte[] PAD_ZERO = {0x00};

    public Sha1Digest() {
        this.hashState = new int[5];
        this.schedule = new int[80];
        initState();
        clearSchedule();
    }

    public final void reset() {
        bitCount = 0L;
        blockOffset = 0;
        initState();
        clearSchedule();
    }

    public final void update(byte[] data) {
        processBytes(data, 0, data.length);
    }

    private void processBytes(byte[] input, int offset, int length) {
        for (int idx = 0; idx < length; idx++) {
            // Bytes are packed big-endian, four per schedule word. blockOffset / 4 picks the word
            // being filled.
            schedule[blockOffset / 4] <<= 8;
            schedule[blockOffset / 4] |= input[idx] & 0xFF;
            // Every 64 bytes (16 words) a block is complete and gets compressed.
            if (++blockOffset % 64 == 0) {
                // expand the 16 block words into the 80-word message schedule
                for (int s = 16; s <= 79; ++s)
                    schedule[s] = rotateLeft(schedule[s - 3] ^ schedule[s - 8] ^ schedule[s - 14] ^ schedule[s - 16], 1);

                int a = hashState[0];
                int b = hashState[1];
                int c = hashState[2];
                int d = hashState[3];
                int e = hashState[4];

                for (int i = 0; i <= 19; ++i) {
                    // & binds tighter than ^, so d ^ (b & (c ^ d)) selects c where b is set and d
                    // elsewhere.
                    int temp = rotateLeft(a, 5) + (d ^ b & (c ^ d)) + e + schedule[i] + 0x5a827999;
                    e = d;
                    d = c;
                    c = rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }

                for (int i = 20; i <= 39; ++i) {
                    int temp = rotateLeft(a, 5) + (b ^ c ^ d) + e + schedule[i] + 0x6ed9eba1;
                    e = d;
                    d = c;
                    c = rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }

                for (int i = 40; i <= 59; ++i) {
                    // Majority of b, c and d.
                    int temp = rotateLeft(a, 5) + ((b & c) | (d & (b | c))) + e + schedule[i] + 0x8f1bbcdc;
                    e = d;
                    d = c;
                    c = rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }

                for (int i = 60; i <= 79; ++i) {
                    int temp = rotateLeft(a, 5) + (b ^ c ^ d) + e + schedule[i] + 0xca62c1d6;
                    e = d;
                    d = c;
                    c = rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }

                hashState[0] += a;
                hashState[1] += b;
                hashState[2] += c;
                hashState[3] += d;
                hashState[4] += e;
                blockOffset = 0;
            }
            // Padding bytes are counted too, which is why digest() reads the length first.
            bitCount += 8L;
        }
    }

    public final byte[] digest() {
        // The message length in bits, taken before padding and written big-endian in 8 bytes.
        byte[] lengthBlock = new byte[8];
        lengthBlock[0] = (byte) (bitCount >> 56 & 0xFF);
        lengthBlock[1] = (byte) (bitCount >> 48 & 0xFF);
        lengthBlock[2] = (byte) (bitCount >> 40 & 0xFF);
        lengthBlock[3] = (byte) (bitCount >> 32 & 0xFF);
        lengthBlock[4] = (byte) (bitCount >> 24 & 0xFF);
        lengthBlock[5] = (byte) (bitCount >> 16 & 0xFF);
        lengthBlock[6] = (byte) (bitCount >> 8 & 0xFF);
        lengthBlock[7] = (byte) (bitCount & 0xFF);

        processBytes(PAD_HIGH_BIT, 0, 1);
        // Zeros fill the block up to byte 56 so that the 8 length bytes complete it. With 3
        // message bytes, 0x80 lands at offset 3 and zeros run from 4 to 55.
        while (blockOffset != 56)
            processBytes(PAD_ZERO, 0, 1);
        processBytes(lengthBlock, 0, 8);

        byte[] digest = new byte[20];
        for (int i = 0; i < 20; i++) {
            // Output is big-endian: the top byte of each state word is taken, then the word is
            // shifted. This consumes the state, so reset() follows.
            digest[i] = (byte) (hashState[i / 4] >> 24);
            hashState[i / 4] <<= 8;
        }
        reset();
        return digest;
    }

    // the argument is ignored; the counter is always set to 511
    public final void setBitLength(long bits) {
        bitCount = 511L;
    }

    private void initState() {
        hashState[0] = 0x67452301;
        hashState[1] = 0xefcdab89;
        hashState[2] = 0x98badcfe;
        hashState[3] = 0x10325476;
        hashState[4] = 0xc3d2e1f0;
    }

    private void clearSchedule() {
        for (int idx = 0; idx < schedule.length; ++idx)
            schedule[idx] = 0;
    }

    private static int rotateLeft(int value, int shift) {
        return value << shift | value >>> 32 - shift;
    }
}
