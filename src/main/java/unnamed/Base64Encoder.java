/*
 * Turns bytes into Base64-style text with its own 64-symbol alphabet and '-' padding, and hashes
 * bytes through Md5Digest into 16 bytes.
 */
package unnamed;

public class Base64Encoder {

    static String encode(byte[] value) {
        String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
        String output = ""; // create out buffer
        // E.g. 5 input bytes give len 3, leaving a remainder of 2 for the switch below.
        int len = value.length - value.length % 3; // length of the complete 3-byte groups

        int[] tmpValue = new int[value.length]; // create temp buffer
        for (int i = 0; i < value.length; i++) //convert to int
        {
            // Masking to 0..255 stops sign extension from pushing negative values into the symbol
            // indices.
            tmpValue[i] = value[i] & 0xFF;
        }

        // Each 3-byte group becomes four 6-bit indices into symbols.
        for (int i = 0; i < len; i += 3) {
            output += symbols.charAt(tmpValue[i] >> 2);
            output += symbols.charAt((tmpValue[i] << 4) & 0x30 | tmpValue[i + 1] >> 4);
            output += symbols.charAt((tmpValue[i + 1] << 2) & 0x3C | tmpValue[i + 2] >> 6);
            output += symbols.charAt(tmpValue[i + 2] & 0x3F);
        }
        // A remainder of 1 emits two symbols and "--", a remainder of 2 emits three symbols and
        // "-", so the output length is always a multiple of 4.
        switch (tmpValue.length - len) {
            case 1:
                output += symbols.charAt(tmpValue[len] >> 2);
                output += symbols.charAt((tmpValue[len] << 4) & 0x30);
                output += "--";
                break;
            case 2:
                output += symbols.charAt(tmpValue[len] >> 2);
                output += symbols.charAt((tmpValue[len] << 4) & 0x30 | tmpValue[len + 1] >> 4);
                output += symbols.charAt((tmpValue[len + 1] << 2) & 0x3C);
                output += "-";
                break;
        }
        return output;
    }

    /**
     * Hashes the whole array in one update; doFinal writes the 16-byte result at offset 0.
     */
    static byte[] digest(byte[] value) {
        Md5Digest ds = new Md5Digest();
        ds.update(value, 0, value.length);
        byte[] digest = new byte[16];
        ds.doFinal(digest, 0);
        return digest;
    }
}
