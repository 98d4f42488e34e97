/*
 * Builds a short WAV file in memory and writes it to the folder: a WAVE header, a fmt chunk, a
 * LIST/INFO chunk with title, artist and album, and a data chunk of 440 Hz sine samples, all
 * wrapped in a RIFF chunk.
 */
package com.prisario.music.activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Makes short WAV songs (8 kHz, 16-bit mono tone) with title, artist and album in a LIST/INFO chunk.
 */
public final class Songs {
    private Songs() {
    }

    public static File make(File dir, String name, String title, String artist, String album, int seconds) throws IOException {
        // Makes the folder when it is missing.
        dir.mkdirs();
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.US_ASCII));
        tag(info, "INAM", title);
        tag(info, "IART", artist);
        tag(info, "IPRD", album);
        // For 5 seconds: 8000 × 5 = 40000 samples, or 80000 bytes at two bytes each.
        int rate = 8000, samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("WAVE".getBytes(StandardCharsets.US_ASCII));
        chunk(out, "fmt ", new byte[]{1, 0, 1, 0, (byte) 0x40, (byte) 0x1f, 0, 0, (byte) 0x80, (byte) 0x3e, 0, 0, 2, 0, 16, 0});
        chunk(out, "LIST", info.toByteArray());
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays inside the short range, and each sample is stored low
            // byte first.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        chunk(out, "data", pcm);
        ByteArrayOutputStream riff = new ByteArrayOutputStream();
        // The RIFF size counts everything written after it, so it is computed only once the inner
        // chunks are done.
        chunk(riff, "RIFF", out.toByteArray());
        File file = new File(dir, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            riff.writeTo(fos);
        }
        return file;
    }

    private static void tag(ByteArrayOutputStream out, String id, String value) throws IOException {
        // The text ends with a NUL and is padded to an even length, since chunk adds no padding:
        // "Aa" plus NUL is 3 bytes and becomes 4, while "Ann" plus NUL stays at 4.
        byte[] text = (value + "\0").getBytes(StandardCharsets.UTF_8);
        chunk(out, id, text.length % 2 == 0 ? text : java.util.Arrays.copyOf(text, text.length + 1));
    }

    /**
     * Writes the id, the data length as four little-endian bytes, and then the data.
     */
    private static void chunk(ByteArrayOutputStream out, String id, byte[] data) throws IOException {
        out.write(id.getBytes(StandardCharsets.US_ASCII));
        int n = data.length;
        out.write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        out.write(data);
    }
}
