// Part of the stand-in for the phone's MediaStore provider (see MediaLibraryProvider): reads the
// facts a device's media scanner would take from a media file.
package media.library;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads tags and duration from media files:
 * <ul>
 * <li>WAV: duration from the "fmt " and "data" chunks; title, artist, album, genre, year and
 * track from the LIST/INFO chunk (INAM, IART, IPRD, IGNR, ICRD, ITRK).</li>
 * <li>MP3: ID3v2 (2.2, 2.3, 2.4) text frames TIT2, TPE1, TALB, TCON, TYER/TDRC, TRCK, TLEN, else
 * an ID3v1 tag; duration from TLEN, a Xing/Info frame count, or the bitrate of the first frame.</li>
 * <li>MP4 family (mp4, m4a, m4v, 3gp, mov): duration from "mvhd", picture size from the first
 * "tkhd" that has one.</li>
 * </ul>
 * Anything that cannot be read stays null or 0.
 */
final class MediaTagReader {

    /** What was read from one file. */
    static final class Tags {
        String title;
        String artist;
        String album;
        String genre;
        int year;
        int track;
        long durationMs;
        int width;
        int height;
    }

    private MediaTagReader() {
    }

    /**
     * Only WAV, MP3 and the MP4 family are parsed here; files such as ogg, flac, amr, opus, mkv,
     * webm or avi get no tags and a duration of 0. On a device, the media scanner also reads tags
     * and duration from these formats.
     */
    static Tags read(File file) {
        Tags tags = new Tags();
        String name = file.getName().toLowerCase();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (name.endsWith(".wav")) {
                readWav(in, tags);
            } else if (name.endsWith(".mp3")) {
                readMp3(in, tags);
            } else if (name.endsWith(".mp4") || name.endsWith(".m4a") || name.endsWith(".m4v")
                    || name.endsWith(".3gp") || name.endsWith(".mov")) {
                // Only the duration and the picture size are taken from MP4-family files. Their
                // title, artist, album and genre metadata stay unread, so the provider falls back
                // to the file name, "<unknown>" and the folder name. A device's scanner reads
                // these tags from the file.
                readMp4Boxes(in, 0, in.length(), tags);
            }
        } catch (IOException | RuntimeException ignored) {
            // A damaged or unusual file keeps whatever was read before the problem.
        }
        return tags;
    }

    // ---------------------------------------------------------------- WAV

    private static void readWav(RandomAccessFile in, Tags tags) throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        if (!ascii(head, 0, 4).equals("RIFF") || !ascii(head, 8, 4).equals("WAVE")) {
            return;
        }
        long byteRate = 0;
        long dataSize = -1;
        byte[] chunk = new byte[8];
        while (in.getFilePointer() + 8 <= in.length()) {
            in.readFully(chunk);
            String id = ascii(chunk, 0, 4);
            long size = le32(chunk, 4) & 0xFFFFFFFFL;
            long next = in.getFilePointer() + size + (size & 1);
            if (id.equals("fmt ") && size >= 16) {
                byte[] fmt = new byte[16];
                in.readFully(fmt);
                byteRate = le32(fmt, 8) & 0xFFFFFFFFL;
            } else if (id.equals("data")) {
                dataSize = Math.min(size, in.length() - in.getFilePointer());
            } else if (id.equals("LIST") && size >= 4) {
                byte[] list = new byte[(int) Math.min(size, 1 << 20)];
                in.readFully(list);
                if (ascii(list, 0, 4).equals("INFO")) {
                    readInfo(list, tags);
                }
            }
            in.seek(next);
        }
        if (byteRate > 0 && dataSize >= 0) {
            tags.durationMs = dataSize * 1000L / byteRate;
        }
    }

    private static void readInfo(byte[] list, Tags tags) {
        int pos = 4;
        while (pos + 8 <= list.length) {
            String id = ascii(list, pos, 4);
            int size = le32(list, pos + 4);
            int start = pos + 8;
            if (size < 0 || start + size > list.length) {
                return;
            }
            int end = start;
            while (end < start + size && list[end] != 0) end++;
            String value = new String(list, start, end - start, StandardCharsets.UTF_8).trim();
            if (!value.isEmpty()) {
                switch (id) {
                    case "INAM": tags.title = value; break;
                    case "IART": tags.artist = value; break;
                    case "IPRD": tags.album = value; break;
                    case "IGNR": tags.genre = value; break;
                    case "ICRD": tags.year = leadingNumber(value); break;
                    case "ITRK": tags.track = leadingNumber(value); break;
                    default: break;
                }
            }
            pos = start + size + (size & 1);
        }
    }

    // ---------------------------------------------------------------- MP3

    private static final int[][] MP3_BITRATES = {
            // MPEG-1 layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            // MPEG-2/2.5 layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}
    };
    private static final int[][] MP3_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private static void readMp3(RandomAccessFile in, Tags tags) throws IOException {
        long audioStart = 0;
        byte[] header = new byte[10];
        if (in.length() >= 10) {
            in.readFully(header);
            if (ascii(header, 0, 3).equals("ID3")) {
                int version = header[3];
                int size = syncsafe(header, 6);
                audioStart = 10L + size;
                byte[] body = new byte[(int) Math.min(size, in.length() - 10)];
                in.readFully(body);
                readId3v2(body, version, tags);
            }
        }
        if (tags.title == null && in.length() >= 128) {
            byte[] v1 = new byte[128];
            in.seek(in.length() - 128);
            in.readFully(v1);
            if (ascii(v1, 0, 3).equals("TAG")) {
                tags.title = latin(v1, 3, 30);
                tags.artist = latin(v1, 33, 30);
                tags.album = latin(v1, 63, 30);
                tags.year = leadingNumber(latin(v1, 93, 4) == null ? "" : latin(v1, 93, 4));
                // The genre byte at the end of an ID3v1 tag is not read here, so an MP3 with only
                // an ID3v1 tag gets no genre. A device's scanner takes its genre from that byte.
                if (v1[125] == 0 && v1[126] != 0) tags.track = v1[126] & 0xFF;
            }
        }
        if (tags.durationMs <= 0) {
            tags.durationMs = mp3Duration(in, audioStart);
        }
    }

    private static void readId3v2(byte[] body, int version, Tags tags) {
        int pos = 0;
        boolean v22 = version == 2;
        int headerSize = v22 ? 6 : 10;
        while (pos + headerSize <= body.length) {
            String id = ascii(body, pos, v22 ? 3 : 4);
            if (id.charAt(0) == 0) {
                return;
            }
            int size;
            if (v22) {
                size = (body[pos + 3] & 0xFF) << 16 | (body[pos + 4] & 0xFF) << 8 | (body[pos + 5] & 0xFF);
            } else if (version >= 4) {
                size = syncsafe(body, pos + 4);
            } else {
                size = be32(body, pos + 4);
            }
            int start = pos + headerSize;
            if (size <= 0 || start + size > body.length) {
                return;
            }
            if (id.startsWith("T")) {
                String text = decodeText(body, start, size);
                if (text != null && !text.isEmpty()) {
                    switch (id) {
                        case "TIT2": case "TT2": tags.title = text; break;
                        case "TPE1": case "TP1": tags.artist = text; break;
                        case "TALB": case "TAL": tags.album = text; break;
                        case "TCON": case "TCO": tags.genre = genreName(text); break;
                        case "TYER": case "TDRC": case "TYE": tags.year = leadingNumber(text); break;
                        case "TRCK": case "TRK": tags.track = leadingNumber(text); break;
                        case "TLEN": case "TLE": tags.durationMs = leadingNumber(text); break;
                        default: break;
                    }
                }
            }
            pos = start + size;
        }
    }

    /** Text frame body: an encoding byte, then the text (several values are split by 0). */
    private static String decodeText(byte[] b, int start, int size) {
        int enc = b[start];
        Charset charset;
        switch (enc) {
            case 1: charset = StandardCharsets.UTF_16; break;
            case 2: charset = StandardCharsets.UTF_16BE; break;
            case 3: charset = StandardCharsets.UTF_8; break;
            default: charset = StandardCharsets.ISO_8859_1; break;
        }
        String text = new String(b, start + 1, size - 1, charset);
        int zero = text.indexOf('\0');
        return (zero >= 0 ? text.substring(0, zero) : text).trim();
    }

    /** "(13)" or "13" is a numbered ID3v1 genre; only a few common numbers are named. */
    private static String genreName(String text) {
        // Only the first 20 numbered ID3v1 genres are named here; "(80)" or "80" comes back
        // unchanged as the genre text. A device maps the whole numbered ID3 genre list to names.
        String[] names = {"Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop",
                "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae", "Rock", "Techno",
                "Industrial"};
        String digits = text.replaceAll("[()]", "");
        if (digits.matches("\\d+")) {
            int n = Integer.parseInt(digits);
            return n < names.length ? names[n] : text;
        }
        return text;
    }

    private static long mp3Duration(RandomAccessFile in, long audioStart) throws IOException {
        long length = in.length();
        in.seek(audioStart);
        byte[] buf = new byte[(int) Math.min(64 * 1024, Math.max(0, length - audioStart))];
        in.readFully(buf);
        for (int i = 0; i + 4 <= buf.length; i++) {
            if ((buf[i] & 0xFF) != 0xFF || (buf[i + 1] & 0xE0) != 0xE0) continue;
            int versionBits = (buf[i + 1] >> 3) & 3;
            int layerBits = (buf[i + 1] >> 1) & 3;
            int bitrateIndex = (buf[i + 2] >> 4) & 15;
            int rateIndex = (buf[i + 2] >> 2) & 3;
            if (versionBits == 1 || layerBits != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) continue;
            boolean mpeg1 = versionBits == 3;
            int bitrate = MP3_BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
            int sampleRate = MP3_RATES[versionBits][rateIndex];
            int samplesPerFrame = mpeg1 ? 1152 : 576;
            boolean mono = ((buf[i + 3] >> 6) & 3) == 3;
            int sideInfo = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            int xing = i + 4 + sideInfo;
            if (xing + 12 <= buf.length) {
                String tag = ascii(buf, xing, 4);
                if ((tag.equals("Xing") || tag.equals("Info")) && (be32(buf, xing + 4) & 1) != 0) {
                    long frames = be32(buf, xing + 8) & 0xFFFFFFFFL;
                    return frames * samplesPerFrame * 1000L / sampleRate;
                }
            }
            long audioBytes = length - audioStart - i;
            return audioBytes * 8L * 1000L / bitrate;
        }
        return 0;
    }

    // ---------------------------------------------------------------- MP4

    private static void readMp4Boxes(RandomAccessFile in, long start, long end, Tags tags) throws IOException {
        long pos = start;
        byte[] head = new byte[8];
        while (pos + 8 <= end) {
            in.seek(pos);
            in.readFully(head);
            long size = be32(head, 0) & 0xFFFFFFFFL;
            String type = ascii(head, 4, 4);
            int headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                headerSize = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < headerSize) {
                return;
            }
            long body = pos + headerSize;
            switch (type) {
                case "moov":
                case "trak":
                    readMp4Boxes(in, body, pos + size, tags);
                    break;
                case "mvhd": {
                    int version = in.read();
                    if (version == 1) {
                        in.skipBytes(3 + 16);
                        long timescale = in.readInt() & 0xFFFFFFFFL;
                        long duration = in.readLong();
                        if (timescale > 0) tags.durationMs = duration * 1000L / timescale;
                    } else {
                        in.skipBytes(3 + 8);
                        long timescale = in.readInt() & 0xFFFFFFFFL;
                        long duration = in.readInt() & 0xFFFFFFFFL;
                        if (timescale > 0) tags.durationMs = duration * 1000L / timescale;
                    }
                    break;
                }
                case "tkhd":
                    if (tags.width == 0 && size >= headerSize + 84) {
                        // Width and height are the last 8 bytes, as 16.16 fixed-point numbers.
                        in.seek(pos + size - 8);
                        int width = in.readInt() >>> 16;
                        int height = in.readInt() >>> 16;
                        if (width > 0 && height > 0) {
                            tags.width = width;
                            tags.height = height;
                        }
                    }
                    break;
                default:
                    break;
            }
            pos += size;
        }
    }

    // ---------------------------------------------------------------- bytes

    private static String ascii(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.ISO_8859_1);
    }

    /** A fixed-width ID3v1 field, or null when empty. */
    private static String latin(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        String s = new String(b, off, end - off, StandardCharsets.ISO_8859_1).trim();
        return s.isEmpty() ? null : s;
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static int be32(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    private static int syncsafe(byte[] b, int off) {
        return (b[off] & 0x7F) << 21 | (b[off + 1] & 0x7F) << 14 | (b[off + 2] & 0x7F) << 7 | (b[off + 3] & 0x7F);
    }

    private static int leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        if (i == 0 || i > 9) return 0;
        return Integer.parseInt(s.substring(0, i));
    }
}
