package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One row of the contact list. The note starts empty rather than null, and a contact starts
 * unignored.
 */
public final class Buddy {

    private String name;
    private Image image;
    private OwnedName account;
    private String note = "";
    private int index;
    private boolean ignored = false;

    public Buddy(String name, Image image) {
        this.name = name;
        this.image = image;
    }

    public Buddy(String name, Image image, OwnedName account) {
        this.name = name;
        this.image = image;
        this.account = account;
    }

    public final String getName() {
        return name;
    }

    public final Image getImage() {
        return image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void ignore() {
        ignored = true;
    }

    public final void unignore() {
        ignored = false;
    }

    public final boolean isIgnored() {
        return ignored;
    }

    public final OwnedName getAccount() {
        return account;
    }

    // YMSG header fields are big-endian
    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        // 0x1234 gives {0x12, 0x34}; only the low 16 bits are kept.
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) value;
        return bytes;
    }

    public static byte[] intToBytesBig(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Most significant byte first: 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
            bytes[i] = (byte) (value >> (24 - 8 * i));
        }
        return bytes;
    }

    public static byte[] intToBytesLittle(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Least significant byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static short bytesToShort(byte[] bytes, int offset) {
        // The & 0xFF stops a negative byte from sign-extending: {0xFF, 0xFE} gives 0xFFFE, read as
        // -2. Needs two bytes from offset.
        return (short) ((bytes[offset] & 0xFF) << 8 | (bytes[offset + 1] & 0xFF));
    }

    /**
     * Big-endian, four bytes from offset, so offset + 3 must be inside the array.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16
                | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }
}
