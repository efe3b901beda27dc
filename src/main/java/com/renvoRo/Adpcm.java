/*
 * Decodes ADPCM data from a shared static input stream in 80-byte blocks, writing the PCM result
 * either to a file as bytes or straight into an AudioTrack. init must run first to set the stream,
 * because both decode methods call it without a null check. Each decode closes the stream when it
 * ends, so init is needed again before decoding again. Every block goes through Util.toShortArray
 * and AudioPlayer.adpcm_to_pcm and is logged in hex before and after.
 */
package com.renvoRo;

import android.media.AudioTrack;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Adpcm编解码格式的播放器
 */
public class Adpcm
{
    /**
     * Shared by both decode overloads and set only by init.
     */
    private static InputStream stream;

    public static void init(InputStream s)
    {
        stream = s;
    }

    public static void decode(FileOutputStream fos) throws Exception
    {
        final int len = 80;
        final byte[] data = new byte[len];
        int readLen = 0;
        int loop = 0;

        // Blocks are read only while available() reports waiting bytes, so a stream that reports
        // zero ends decoding even before end of stream.
        blocks:
        while (stream.available() > 0) {
            readLen = 0;
            // read may return fewer bytes than asked, so keep reading until the 80-byte block is
            // full; end of stream mid-block drops that block and ends decoding.
            while (readLen < len) {
                int read = stream.read(data, readLen, len - readLen);
                if (read == -1) {
                    break blocks;
                }
                readLen += read;
            }
            short[] pcm = new short[readLen * 2];

            TLog.d("Adpcm Decode", "adpcm(" + data.length + ") = " + Util.byteArrayToHexString(data));

            // The same 80-byte buffer is reused on every pass, but a block is decoded only after
            // it was filled completely, so no bytes from the previous block reach the decoder.
            short[] samples = AudioPlayer.adpcm_to_pcm(Util.toShortArray(data), 128);

            byte[] bs = Util.toByteArray(samples);

            TLog.d("Adpcm Decode", "pcm(" + bs.length + ") = " + Util.byteArrayToHexString(bs));

            // Writes the PCM bytes to the file one at a time.
            for (int i = 0; i < bs.length; i++) {
                fos.write(bs[i]);
            }
            ++loop;
            TLog.d("Adpcm Decode", "loop : " + loop);
        }
        // Both streams are closed once decoding ends.
        fos.close();
        stream.close();
    }

    /**
     * Unlike the file overload, samples go to the AudioTrack as shorts, the byte array serves only
     * the log line, and the track is left open.
     */
    public static void decode(AudioTrack audio) throws Exception
    {
        final int len = 80;
        final byte[] data = new byte[len];
        int readLen = 0;
        int loop = 0;

        blocks:
        while (stream.available() > 0) {
            readLen = 0;
            while (readLen < len) {
                int read = stream.read(data, readLen, len - readLen);
                if (read == -1) {
                    break blocks;
                }
                readLen += read;
            }
            short[] pcm = new short[readLen * 2];

            TLog.d("Adpcm Decode", "adpcm(" + data.length + ") = " + Util.byteArrayToHexString(data));

            short[] samples = AudioPlayer.adpcm_to_pcm(Util.toShortArray(data), 128);

            pcm = samples;
            byte[] bs = Util.toByteArray(samples);

            TLog.d("Adpcm Decode", "pcm(" + bs.length + ") = " + Util.byteArrayToHexString(bs));

            audio.write(pcm, 0, pcm.length);
            ++loop;
            TLog.d("Adpcm Decode", "loop : " + loop);
        }
        stream.close();
    }
}
