package com.renvoRo;

/**
 * 4-bit IMA ADPCM decoding.
 */
public class AudioPlayer {

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
            19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
            130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
            876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
            5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    private static final int[] INDEX_TABLE = {
            -1, -1, -1, -1, 2, 4, 6, 8,
            -1, -1, -1, -1, 2, 4, 6, 8
    };

    /**
     * Decodes one block. block[0] is the starting sample and the low byte of block[1] the starting
     * step index; the 4-bit codes follow from block[2] on, each short read as its low byte then its
     * high byte (the little-endian byte order of the stream) and each byte low nibble first.
     * Output sample i is decoded from code i, so the header sample itself is not repeated in the
     * output. The block must hold at least samples codes: 40 shorts give 152, enough for 128.
     */
    public static short[] adpcm_to_pcm(short[] block, int samples) {
        short[] pcm = new short[samples];
        int predicted = block[0];
        int index = clamp(block[1] & 0xff, 0, STEP_TABLE.length - 1);

        for (int i = 0; i < samples; i++) {
            int dataByte = i / 2;
            int shortValue = block[2 + dataByte / 2];
            int byteValue = (dataByte % 2 == 0 ? shortValue : shortValue >> 8) & 0xff;
            int code = (i % 2 == 0 ? byteValue : byteValue >> 4) & 0x0f;

            int step = STEP_TABLE[index];
            int diff = step >> 3;
            if ((code & 4) != 0) {
                diff += step;
            }
            if ((code & 2) != 0) {
                diff += step >> 1;
            }
            if ((code & 1) != 0) {
                diff += step >> 2;
            }
            predicted += (code & 8) != 0 ? -diff : diff;
            predicted = clamp(predicted, Short.MIN_VALUE, Short.MAX_VALUE);
            index = clamp(index + INDEX_TABLE[code], 0, STEP_TABLE.length - 1);

            pcm[i] = (short) predicted;
        }
        return pcm;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
