/*
 * Encodes a sine wave into two IMA ADPCM blocks inside the test, then runs Adpcm.init on those
 * bytes and Adpcm.decode into a temporary file, and compares the 16-bit little-endian output with
 * the encoder's own reconstruction. Each block holds a 2-byte predictor, a 2-byte step index and
 * 64 bytes of 4-bit codes, 128 samples in all.
 */
package com.renvoRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdpcmTest {
    /**
     * The standard IMA step sizes for indexes 0 to 88, which is why the index is clamped to 88.
     */
    private static final int[] STEP = Arrays.stream(("7 8 9 10 11 12 13 14 16 17 19 21 23 25 28 31 34 37 41 45 50 55 60 66 73 80 88 97 "
            + "107 118 130 143 157 173 190 209 230 253 279 307 337 371 408 449 494 544 598 658 724 796 876 963 1060 1166 1282 "
            + "1411 1552 1707 1878 2066 2272 2499 2749 3024 3327 3660 4026 4428 4871 5358 5894 6484 7132 7845 8630 9493 10442 "
            + "11487 12635 13899 15289 16818 18500 20350 22385 24623 27086 29794 32767").split(" ")).mapToInt(Integer::parseInt).toArray();
    /**
     * The index change for the three magnitude bits of a code; the sign bit is masked off before
     * the lookup.
     */
    private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8};

    /** Two 80-byte IMA ADPCM blocks of a sine decode to 512 bytes of PCM that follow it. */
    @Test
    public void decodesSineToPcmFile() throws Exception {
        short[] wave = new short[256];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * i / 64));
        }
        ByteBuffer adpcm = ByteBuffer.allocate(160).order(ByteOrder.LITTLE_ENDIAN);
        short[] expected = new short[256];
        int[] stepUsed = new int[256];
        // Starting at index 40 gives step 337; the first sample, 0, encodes as code 0, decodes to
        // 337>>3 = 42, and the index drops to 39.
        int pred = 0, index = 40;
        for (int block = 0; block < 2; block++) {
            adpcm.position(block * 80);
            // The second block's header carries the predictor and index reached at the end of the
            // first, so decoding continues without a break.
            adpcm.putShort((short) pred).putShort((short) index);
            byte[] codes = new byte[64];
            for (int n = 0; n < 128; n++) {
                int i = block * 128 + n, step = STEP[index], diff = wave[i] - pred, code = diff < 0 ? 8 : 0;
                diff = Math.abs(diff);
                int delta = step >> 3;
                for (int bit = 4; bit > 0; bit >>= 1, step >>= 1) {
                    if (diff >= step) {
                        code |= bit;
                        diff -= step;
                        delta += step;
                    }
                }
                pred = Math.max(-32768, Math.min(32767, pred + ((code & 8) != 0 ? -delta : delta)));
                stepUsed[i] = STEP[index];
                index = Math.max(0, Math.min(88, index + INDEX[code & 7]));
                expected[i] = (short) pred;
                // Even samples take the low nibble of a byte and odd samples the high nibble of
                // the same byte.
                codes[n / 2] |= (byte) (n % 2 == 0 ? code : code << 4);
            }
            adpcm.put(codes);
        }
        File out = File.createTempFile("pcm", ".raw");
        out.deleteOnExit();

        Adpcm.init(new ByteArrayInputStream(adpcm.array()));
        Adpcm.decode(new FileOutputStream(out));

        byte[] bytes = Files.readAllBytes(out.toPath());
        assertEquals(512, bytes.length);
        short[] pcm = new short[256];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        assertArrayEquals(expected, pcm);
        for (int i = 0; i < pcm.length; i++) {
            assertTrue("sample " + i, Math.abs(pcm[i] - wave[i]) <= stepUsed[i]);
        }
    }
}
