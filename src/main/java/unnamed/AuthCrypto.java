/*
 * Turns a password and a challenge string into two answer strings. computeResponse derives magic
 * bytes from the challenge, then twenty comparison bytes whose first four are the key, and
 * searches counters and depths for a digest that matches the other sixteen. The password's digest
 * and its md5Crypt digest, each encoded by Base64Encoder, then go with the key and the depth
 * through encodeResponse. Every method is static, and nothing is kept between calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * The YMSG "0x0b" login answer: the two strings sent under keys 6 and 96
 * of the AUTHRESP packet, computed from the password and the challenge.
 */
public final class AuthCrypto {

    /**
     * A letter's index (0 to 31), shifted left by three, gives the high five bits of the next
     * magic byte, and an operator's index (0 to 7) gives the low three.
     */
    private static final String ALPHABET = "qzec2tb3um1olpar8whx4dfgijknsvy5";
    private static final String OPERATORS = "+|&%/*^-";
    private static final String CRYPT_SYMBOLS = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * E1 and E2 are indexed by 5-bit fields of the second digest, and E3 by its lowest bit.
     */
    private static final String E1 = "FBZDWAGHrJTLMNOPpRSKUVEXYChImkwQ";
    private static final String E2 = "F0E1D2C3B4A59687abcdefghijklmnop";
    private static final String E3 = ",;";

    public static String[] computeResponse(String password, String challenge) {
        // magic bytes from the challenge (two spare places for the reads below)
        int[] magic = new int[66];
        int len = 0;
        int work = 0;
        for (int i = 0; i < challenge.length(); i++) {
            char c = challenge.charAt(i);
            if (ALPHABET.indexOf(c) != -1) {
                work = ALPHABET.indexOf(c) << 3;
            } else if (OPERATORS.indexOf(c) != -1 && len < 64) {
                // For "z+", z has index 1, so work is 8, and '+' (index 0) stores 8; operators
                // after the 64th byte are ignored.
                magic[len++] = (work | OPERATORS.indexOf(c)) & 0xFF;
            }
        }
        // The loop runs backward so each step uses magic[i] before that byte is itself rewritten:
        // [8, 9] gives magic[1] = (1640 ^ 9) & 0xFF = 0x61.
        for (int i = len - 2; i >= 0; i--) {
            magic[i + 1] = ((magic[i] * 0xCD) ^ magic[i + 1]) & 0xFF;
        }

        // twenty comparison bytes; the first four are the key
        byte[] comparison = new byte[20];
        int count = 0;
        int m = 1;
        while (count < 20) {
            int cl = magic[m++];
            // Stops once the byte just read is at index len - 1 or later, and the comparison bytes
            // not yet written stay zero.
            if (m >= len) {
                break;
            }
            int bl = cl;
            // Bytes are decoded like UTF-8 lead bytes, so 0xC3 followed by 0xA9 gives (3 << 6) +
            // 0x29 = 0xE9.
            if (cl > 0x7F) {
                if (cl < 0xE0) {
                    bl = (cl & 0x1F) << 6;
                } else {
                    bl = ((magic[m++] & 0x3F) + ((cl & 0x0F) << 6)) << 6;
                }
                bl += magic[m++] & 0x3F;
            }
            comparison[count++] = (byte) (bl >> 8);
            comparison[count++] = (byte) bl;
        }
        byte[] key = new byte[4];
        System.arraycopy(comparison, 0, key, 0, 4);

        // the transform search: only its depth (j) is used
        int j = 0;
        boolean found = false;
        byte[] test = new byte[7];
        System.arraycopy(key, 0, test, 0, 4);
        // After a match j is still incremented, so it leaves the loop one past the matching depth,
        // or at 5 when nothing matches.
        for (int i = 0; i <= 0xFFFE && !found; i++) {
            for (j = 0; j < 5 && !found; j++) {
                test[4] = (byte) i;
                test[5] = (byte) (i >> 8);
                test[6] = (byte) j;
                byte[] result = Base64Encoder.digest(test);
                found = true;
                for (int k = 0; k < 16; k++) {
                    if (result[k] != comparison[k + 4]) {
                        found = false;
                        break;
                    }
                }
            }
        }

        // String.getBytes() uses the platform default charset, so the bytes digested for a
        // non-ASCII password depend on it.
        String passwordHash = Base64Encoder.encode(Base64Encoder.digest(password.getBytes()));
        String cryptHash = Base64Encoder.encode(Base64Encoder.digest(md5Crypt(password, "_2S43d5f").getBytes()));

        String[] response = new String[2];
        response[0] = encodeResponse(passwordHash, key, j);
        response[1] = encodeResponse(cryptHash, key, j);
        return response;
    }

    private static String encodeResponse(String hash, byte[] key, int depth) {
        byte[] h = hash.getBytes();
        byte[] x1 = new byte[64];
        byte[] x2 = new byte[64];
        for (int i = 0; i < 64; i++) {
            // Hash bytes past the 64th are cut off, and shorter hashes are padded with zeros
            // before the 0x36 and 0x5C pads are applied.
            x1[i] = (byte) (i < h.length ? h[i] ^ 0x36 : 0x36);
            x2[i] = (byte) (i < h.length ? h[i] ^ 0x5C : 0x5C);
        }

        Sha1Digest sha = new Sha1Digest();
        sha.update(x1);
        if (depth >= 3) {
            sha.setBitLength(0x1FF);
        }
        sha.update(key);
        byte[] first = sha.digest();
        sha.update(x2);
        sha.update(first);
        byte[] second = sha.digest();

        StringBuffer out = new StringBuffer();
        // Each 16-bit pair gives five characters, so the answer has 50.
        for (int k = 0; k < 20; k += 2) {
            int v = (second[k] & 0xFF) << 8 | (second[k + 1] & 0xFF);
            out.append(E1.charAt((v >> 11) & 31));
            out.append('=');
            out.append(E2.charAt((v >> 6) & 31));
            out.append(E2.charAt((v >> 1) & 31));
            out.append(E3.charAt(v & 1));
        }
        return out.toString();
    }

    // the classic "$1$" MD5-crypt
    static String md5Crypt(String password, String salt) {
        byte[] pw = password.getBytes();
        byte[] s = salt.getBytes();
        byte[] alt = Base64Encoder.digest(concat(concat(pw, s), pw));

        ByteArrayOutputStream ctx = new ByteArrayOutputStream();
        ctx.write(pw, 0, pw.length);
        ctx.write('$');
        ctx.write('1');
        ctx.write('$');
        ctx.write(s, 0, s.length);
        for (int left = pw.length; left > 0; left -= 16) {
            ctx.write(alt, 0, left > 16 ? 16 : left);
        }
        // Writes one byte per bit of the length, low bit first: length 5 writes 0, pw[0], 0, and
        // an empty password writes nothing.
        for (int i = pw.length; i != 0; i >>>= 1) {
            ctx.write((i & 1) != 0 ? 0 : pw[0]);
        }
        byte[] last = Base64Encoder.digest(ctx.toByteArray());

        // Round 0 hashes last plus the password, and round 1 hashes password, salt, password,
        // last.
        for (int r = 0; r < 1000; r++) {
            byte[] round = (r & 1) != 0 ? pw : last;
            if (r % 3 != 0) {
                round = concat(round, s);
            }
            if (r % 7 != 0) {
                round = concat(round, pw);
            }
            round = concat(round, (r & 1) != 0 ? last : pw);
            last = Base64Encoder.digest(round);
        }

        StringBuffer out = new StringBuffer("$1$" + salt + "$");
        // Five groups of four symbols plus two symbols from last[11] make 22 symbols after the
        // salt.
        int[][] triples = {{0, 6, 12}, {1, 7, 13}, {2, 8, 14}, {3, 9, 15}, {4, 10, 5}};
        for (int t = 0; t < triples.length; t++) {
            int v = (last[triples[t][0]] & 0xFF) << 16 | (last[triples[t][1]] & 0xFF) << 8
                    | (last[triples[t][2]] & 0xFF);
            appendCrypt(out, v, 4);
        }
        appendCrypt(out, last[11] & 0xFF, 2);
        return out.toString();
    }

    private static void appendCrypt(StringBuffer out, int value, int count) {
        // Takes the low six bits first: 65 with count 2 gives symbol index 1 twice.
        for (int i = 0; i < count; i++) {
            out.append(CRYPT_SYMBOLS.charAt(value & 0x3F));
            value >>= 6;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
