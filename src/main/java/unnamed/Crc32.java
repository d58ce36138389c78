/*
 * Computes a table-driven CRC-32-style checksum over data[offset, offset+length); the 256-entry
 * table is built on the first update call, the register starts at all ones, and compute inverts
 * the final value.
 */
package unnamed;

public final class Crc32 {
    private static int[] crcTable;

    private static void buildTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int j = 0; j < 8; j++) {
                if ((value & 1) == 1) {
                    value = -306674912 ^ (value >>> 1);
                } else {
                    value >>>= 1;
                }
            }
            crcTable[i] = value;
        }
    }

    private static int update(byte[] data, int offset, int length) {
        int c = -1;

        if (crcTable == null) {
            buildTable();
        }

        for (int i = offset; i < length + offset; i++) {
            // Masking with 255 discards the sign extension of negative bytes.
            c = crcTable[(c ^ data[i]) & 255] ^ (c >>> 8);
        }

        return c;
    }

    public static int compute(byte[] data, int offset, int length) {
        return update(data, offset, length) ^ -1;
    }
}
