/*
 * Computes an MD5 hash. Incoming 4-byte words are packed into a 16-word block, and each full block
 * is mixed into four state words by processBlock. processLength places the message length in the
 * last two words of the final block. doFinal calls the inherited finish(), writes the 16-byte
 * result and resets the object, so it can then hash another message.
 */
package unnamed;

public final class Md5Digest extends BufferedDigest {

	/**
	 * Running hash state, carried from one block to the next.
	 */
	private int stateA, stateB, stateC, stateD;
	private int[] block;
	/**
	 * Next free slot in block, from 0 to 16.
	 */
	private int blockIndex;

	public Md5Digest() {
		// The array must exist before reset(), because reset() clears it.
		block = new int[16];
		reset();
	}

	protected final void processWord(byte[] buffer, int offset) {
		// Packs four bytes little-endian, so bytes 01 02 03 04 become 0x04030201. A full block is
		// processed at once.
		block[blockIndex++] = (buffer[offset++] & 255)
				| (buffer[offset++] & 255) << 8
				| (buffer[offset++] & 255) << 16 | (buffer[offset] & 255) << 24;
		if (blockIndex == 16) {
			processBlock();
		}
	}

	protected final void processLength(long length) {
		// Slots 14 and 15 hold the length. If either is already used, that block is processed
		// first, and the length then goes into a fresh zeroed block.
		if (blockIndex > 14) {
			processBlock();
		}
		// Low 32 bits go in slot 14 and high 32 bits in slot 15.
		block[14] = (int) length;
		block[15] = (int) (length >>> 32);
	}

	/**
	 * Inverse of the packing in processWord: 0x04030201 becomes 01 02 03 04. The byte cast makes
	 * >> and >>> give the same last byte.
	 */
	private static void encodeWord(int word, byte[] buffer, int offset) {
		buffer[offset++] = (byte) word;
		buffer[offset++] = (byte) (word >>> 8);
		buffer[offset++] = (byte) (word >>> 16);
		buffer[offset] = (byte) (word >> 24);
	}

	public final int doFinal(byte[] out, int outOff) {
		// The state words are read only after finish(). out needs 16 bytes starting at outOff.
		finish();
		encodeWord(stateA, out, outOff);
		encodeWord(stateB, out, outOff + 4);
		encodeWord(stateC, out, outOff + 8);
		encodeWord(stateD, out, outOff + 12);
		reset();
		return 16;
	}

	public final void reset() {
		super.reset();
		stateA = 0x67452301;
		stateB = 0xefcdab89;
		stateC = 0x98badcfe;
		stateD = 0x10325476;
		blockIndex = 0;
		for (int i = 0; i != block.length; i++) {
			block[i] = 0;
		}
	}

	private static int rotateLeft(int value, int bits) {
		// Example: rotateLeft(0x80000001, 1) = 0x00000003.
		return value << bits | value >>> (32 - bits);
	}

	private static int ff(int b, int c, int d) {
		// Takes each bit from c where b has a 1, and from d where b has a 0.
		return b & c | ~b & d;
	}

	private static int gg(int b, int c, int d) {
		// Takes each bit from b where d has a 1, and from c where d has a 0.
		return b & d | c & ~d;
	}

	protected final void processBlock() {
		// The state is copied into locals, so all 64 steps work on copies, and the results are
		// added back at the end.
		int aa, bb, cc, dd;
		aa = stateA;
		bb = stateB;
		cc = stateC;
		dd = stateD;

		// round 1
		aa = rotateLeft(aa + ff(bb, cc, dd) + block[0] - 680876936, 7) + bb;
		// Each step updates one variable from the three others, and the updated value feeds the
		// next step, so the order of lines cannot change. Round 1 reads the words in order 0 to
		// 15.
		dd = rotateLeft(dd + ff(aa, bb, cc) + block[1] - 389564586, 12) + aa;
		cc = rotateLeft(cc + ff(dd, aa, bb) + block[2] + 606105819, 17) + dd;
		bb = rotateLeft(bb + ff(cc, dd, aa) + block[3] - 1044525330, 22) + cc;
		aa = rotateLeft(aa + ff(bb, cc, dd) + block[4] - 176418897, 7) + bb;
		dd = rotateLeft(dd + ff(aa, bb, cc) + block[5] + 1200080426, 12) + aa;
		cc = rotateLeft(cc + ff(dd, aa, bb) + block[6] - 1473231341, 17) + dd;
		bb = rotateLeft(bb + ff(cc, dd, aa) + block[7] - 45705983, 22) + cc;
		aa = rotateLeft(aa + ff(bb, cc, dd) + block[8] + 1770035416, 7) + bb;
		dd = rotateLeft(dd + ff(aa, bb, cc) + block[9] - 1958414417, 12) + aa;
		cc = rotateLeft(cc + ff(dd, aa, bb) + block[10] - 42063, 17) + dd;
		bb = rotateLeft(bb + ff(cc, dd, aa) + block[11] - 1990404162, 22) + cc;
		aa = rotateLeft(aa + ff(bb, cc, dd) + block[12] + 1804603682, 7) + bb;
		dd = rotateLeft(dd + ff(aa, bb, cc) + block[13] - 40341101, 12) + aa;
		cc = rotateLeft(cc + ff(dd, aa, bb) + block[14] - 1502002290, 17) + dd;
		bb = rotateLeft(bb + ff(cc, dd, aa) + block[15] + 1236535329, 22) + cc;

		// round 2
		aa = rotateLeft(aa + gg(bb, cc, dd) + block[1] - 165796510, 5) + bb;
		// Round 2 takes words from index 1 in steps of 5, modulo 16: 1, 6, 11, 0, 5.
		dd = rotateLeft(dd + gg(aa, bb, cc) + block[6] - 1069501632, 9) + aa;
		cc = rotateLeft(cc + gg(dd, aa, bb) + block[11] + 643717713, 14) + dd;
		bb = rotateLeft(bb + gg(cc, dd, aa) + block[0] - 373897302, 20) + cc;
		aa = rotateLeft(aa + gg(bb, cc, dd) + block[5] - 701558691, 5) + bb;
		dd = rotateLeft(dd + gg(aa, bb, cc) + block[10] + 38016083, 9) + aa;
		cc = rotateLeft(cc + gg(dd, aa, bb) + block[15] - 660478335, 14) + dd;
		bb = rotateLeft(bb + gg(cc, dd, aa) + block[4] - 405537848, 20) + cc;
		aa = rotateLeft(aa + gg(bb, cc, dd) + block[9] + 568446438, 5) + bb;
		dd = rotateLeft(dd + gg(aa, bb, cc) + block[14] - 1019803690, 9) + aa;
		cc = rotateLeft(cc + gg(dd, aa, bb) + block[3] - 187363961, 14) + dd;
		bb = rotateLeft(bb + gg(cc, dd, aa) + block[8] + 1163531501, 20) + cc;
		aa = rotateLeft(aa + gg(bb, cc, dd) + block[13] - 1444681467, 5) + bb;
		dd = rotateLeft(dd + gg(aa, bb, cc) + block[2] - 51403784, 9) + aa;
		cc = rotateLeft(cc + gg(dd, aa, bb) + block[7] + 1735328473, 14) + dd;
		bb = rotateLeft(bb + gg(cc, dd, aa) + block[12] - 1926607734, 20) + cc;

		// round 3: h(b, c, d) = b ^ c ^ d, written inline
		aa = rotateLeft(aa + (bb ^ cc ^ dd) + block[5] - 378558, 4) + bb;
		// Round 3 takes words from index 5 in steps of 3, modulo 16: 5, 8, 11, 14, 1.
		dd = rotateLeft(dd + (aa ^ bb ^ cc) + block[8] - 2022574463, 11) + aa;
		cc = rotateLeft(cc + (dd ^ aa ^ bb) + block[11] + 1839030562, 16) + dd;
		bb = rotateLeft(bb + (cc ^ dd ^ aa) + block[14] - 35309556, 23) + cc;
		aa = rotateLeft(aa + (bb ^ cc ^ dd) + block[1] - 1530992060, 4) + bb;
		dd = rotateLeft(dd + (aa ^ bb ^ cc) + block[4] + 1272893353, 11) + aa;
		cc = rotateLeft(cc + (dd ^ aa ^ bb) + block[7] - 155497632, 16) + dd;
		bb = rotateLeft(bb + (cc ^ dd ^ aa) + block[10] - 1094730640, 23) + cc;
		aa = rotateLeft(aa + (bb ^ cc ^ dd) + block[13] + 681279174, 4) + bb;
		dd = rotateLeft(dd + (aa ^ bb ^ cc) + block[0] - 358537222, 11) + aa;
		cc = rotateLeft(cc + (dd ^ aa ^ bb) + block[3] - 722521979, 16) + dd;
		bb = rotateLeft(bb + (cc ^ dd ^ aa) + block[6] + 76029189, 23) + cc;
		aa = rotateLeft(aa + (bb ^ cc ^ dd) + block[9] - 640364487, 4) + bb;
		dd = rotateLeft(dd + (aa ^ bb ^ cc) + block[12] - 421815835, 11) + aa;
		cc = rotateLeft(cc + (dd ^ aa ^ bb) + block[15] + 530742520, 16) + dd;
		bb = rotateLeft(bb + (cc ^ dd ^ aa) + block[2] - 995338651, 23) + cc;

		// round 4: i(b, c, d) = c ^ (b | ~d), written inline
		aa = rotateLeft(aa + (cc ^ (bb | ~dd)) + block[0] - 198630844, 6) + bb;
		// Round 4 takes words from index 0 in steps of 7, modulo 16: 0, 7, 14, 5, 12.
		dd = rotateLeft(dd + (bb ^ (aa | ~cc)) + block[7] + 1126891415, 10) + aa;
		cc = rotateLeft(cc + (aa ^ (dd | ~bb)) + block[14] - 1416354905, 15) + dd;
		bb = rotateLeft(bb + (dd ^ (cc | ~aa)) + block[5] - 57434055, 21) + cc;
		aa = rotateLeft(aa + (cc ^ (bb | ~dd)) + block[12] + 1700485571, 6) + bb;
		dd = rotateLeft(dd + (bb ^ (aa | ~cc)) + block[3] - 1894986606, 10) + aa;
		cc = rotateLeft(cc + (aa ^ (dd | ~bb)) + block[10] - 1051523, 15) + dd;
		bb = rotateLeft(bb + (dd ^ (cc | ~aa)) + block[1] - 2054922799, 21) + cc;
		aa = rotateLeft(aa + (cc ^ (bb | ~dd)) + block[8] + 1873313359, 6) + bb;
		dd = rotateLeft(dd + (bb ^ (aa | ~cc)) + block[15] - 30611744, 10) + aa;
		cc = rotateLeft(cc + (aa ^ (dd | ~bb)) + block[6] - 1560198380, 15) + dd;
		bb = rotateLeft(bb + (dd ^ (cc | ~aa)) + block[13] + 1309151649, 21) + cc;
		aa = rotateLeft(aa + (cc ^ (bb | ~dd)) + block[4] - 145523070, 6) + bb;
		dd = rotateLeft(dd + (bb ^ (aa | ~cc)) + block[11] - 1120210379, 10) + aa;
		cc = rotateLeft(cc + (aa ^ (dd | ~bb)) + block[2] + 718787259, 15) + dd;
		bb = rotateLeft(bb + (dd ^ (cc | ~aa)) + block[9] - 343485551, 21) + cc;

		// Int overflow gives the modulo 2^32 addition.
		stateA += aa;
		stateB += bb;
		stateC += cc;
		stateD += dd;
		// Clearing the block leaves zeros in any slot that later padding or processLength does not
		// write.
		blockIndex = 0;
		for (int i = 0; i != block.length; i++) {
			block[i] = 0;
		}
	}
}
