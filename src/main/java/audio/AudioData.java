package audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.prisario.music.entity.Music;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import util.FileUtils;

/**
 * A song's loudness over time, for the audio editor's waveform, and the cutting of a piece of it
 * into a new file.
 * <p>
 * The song is cut into frames of {@link #getSamplesPerFrame()} samples per channel. The gain of a
 * frame is the root mean square of its samples (channels mixed to one, on a 16-bit scale).
 * PCM WAV files are read directly; MP3, M4A and AAC files are decoded with MediaExtractor and
 * MediaCodec.
 * <p>
 * A clip of a WAV file is a WAV file with the same sample format. A clip of an MP3 or AAC (ADTS)
 * file is made of the source's own coded frames, copied out; an M4A clip is remuxed with
 * MediaMuxer. Nothing is re-encoded.
 */
public class AudioData {
    private static final String TAG = "AudioData";

    /** Samples per channel in one frame. */
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final long CODEC_TIMEOUT_US = 10000;
    /** WAV sample data is read in pieces of about this many bytes. */
    private static final int READ_BUFFER = 64 * 1024;
    private static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    private final String path;
    private final String fileType;
    private int sampleRate;
    private int channels;
    private int[] frameGains;

    /** WAV only: the "fmt " chunk as read, and where the sample data lies. */
    private byte[] wavFormatChunk;
    private long wavDataOffset;
    private long wavDataLength;
    private int wavBlockAlign;
    private int wavBitsPerSample;
    private boolean wavFloat;

    private AudioData(String path, String fileType) {
        this.path = path;
        this.fileType = fileType;
    }

    /**
     * Whether songs with this extension (lower case, without the dot) can be shown and cut.
     */
    public static boolean isSupported(String extension) {
        return mimeTypeOf(extension) != null;
    }

    private static String mimeTypeOf(String extension) {
        if (extension == null) {
            return null;
        }
        switch (extension) {
            case "wav":
                return "audio/x-wav";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "aac":
                return "audio/aac";
            default:
                return null;
        }
    }

    /**
     * Reads the song's frames. Runs for a while; call it off the main thread. Returns null when
     * the format is not supported or the file cannot be read or decoded.
     */
    public static AudioData create(Music music) {
        if (music == null || music.getPath() == null) {
            return null;
        }
        String extension = FileUtils.getExtension(music.getPath(), false);
        if (!isSupported(extension)) {
            return null;
        }
        AudioData data = new AudioData(music.getPath(), extension);
        try {
            boolean read = "wav".equals(extension) ? data.readWav() : data.decode();
            return read && data.getNumFrames() > 0 && data.sampleRate > 0 ? data : null;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot read " + music.getPath(), e);
            return null;
        }
    }

    public int getNumFrames() {
        return frameGains == null ? 0 : frameGains.length;
    }

    /** The gain of each frame, from 0 to 32767. */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /** Samples per second (per channel). */
    public int getSampleRate() {
        return sampleRate;
    }

    public String getPath() {
        return path;
    }

    /** The file's extension, lower case, for example "mp3". */
    public String getFileType() {
        return fileType;
    }

    /** The MIME type of the file and of the clips cut from it, for example "audio/mpeg". */
    public String getFormat() {
        return mimeTypeOf(fileType);
    }

    /**
     * Writes frames {@code startFrame} to {@code startFrame + frameCount} (cut at the song's
     * end) as a file of the song's own format, through {@code writer}. Returns whether the clip
     * was written completely and kept; on failure the writer removes what it wrote.
     */
    public boolean write(ClipWriter writer, int startFrame, int frameCount) {
        boolean written = false;
        try {
            if (startFrame < 0 || frameCount <= 0 || startFrame >= getNumFrames()) {
                throw new IOException("Empty clip " + startFrame + "+" + frameCount);
            }
            if ("wav".equals(fileType)) {
                writeWav(writer, startFrame, frameCount);
            } else if ("m4a".equals(fileType)) {
                writeMuxed(writer, startFrame, frameCount);
            } else {
                writeFrames(writer, startFrame, frameCount);
            }
            written = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot write a clip of " + path, e);
        }
        return writer.finish(written);
    }

    // ------------------------------------------------------------------ reading

    /** Reads a PCM WAV file: its format and the gain of every frame. */
    private boolean readWav() throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[12];
            file.readFully(header);
            if (!"RIFF".equals(ascii(header, 0)) || !"WAVE".equals(ascii(header, 8))) {
                return false;
            }
            byte[] chunk = new byte[8];
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(chunk);
                String id = ascii(chunk, 0);
                long size = littleEndian(chunk, 4, 4) & 0xFFFFFFFFL;
                if ("fmt ".equals(id) && size >= 16 && size <= 1024) {
                    wavFormatChunk = new byte[(int) size];
                    file.readFully(wavFormatChunk);
                    file.seek(file.getFilePointer() + (size & 1));
                } else if ("data".equals(id)) {
                    wavDataOffset = file.getFilePointer();
                    // A length past the file's end (as written by a recorder that was cut off)
                    // is taken as far as the file goes.
                    wavDataLength = Math.min(size, file.length() - wavDataOffset);
                    break;
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
            if (wavFormatChunk == null || wavDataOffset == 0) {
                return false;
            }
            int format = littleEndian(wavFormatChunk, 0, 2);
            channels = littleEndian(wavFormatChunk, 2, 2);
            sampleRate = littleEndian(wavFormatChunk, 4, 4);
            wavBlockAlign = littleEndian(wavFormatChunk, 12, 2);
            wavBitsPerSample = littleEndian(wavFormatChunk, 14, 2);
            if (format == 0xFFFE && wavFormatChunk.length >= 26) {
                // WAVE_FORMAT_EXTENSIBLE: the real format starts the sub-format GUID.
                format = littleEndian(wavFormatChunk, 24, 2);
            }
            wavFloat = format == 3;
            boolean pcm = format == 1 && (wavBitsPerSample == 8 || wavBitsPerSample == 16
                    || wavBitsPerSample == 24 || wavBitsPerSample == 32);
            if (!pcm && !(wavFloat && wavBitsPerSample == 32)) {
                return false;
            }
            if (channels <= 0 || sampleRate <= 0 || wavBlockAlign != channels * wavBitsPerSample / 8) {
                return false;
            }

            GainCollector gains = new GainCollector();
            int bytesPerSample = wavBitsPerSample / 8;
            byte[] buffer = new byte[READ_BUFFER / wavBlockAlign * wavBlockAlign];
            file.seek(wavDataOffset);
            long left = wavDataLength - wavDataLength % wavBlockAlign;
            while (left > 0) {
                int length = (int) Math.min(buffer.length, left);
                file.readFully(buffer, 0, length);
                left -= length;
                for (int block = 0; block < length; block += wavBlockAlign) {
                    double sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += wavSample(buffer, block + c * bytesPerSample);
                    }
                    gains.add(sum / channels);
                }
            }
            frameGains = gains.finish();
            return true;
        }
    }

    /** One WAV sample on a 16-bit scale. */
    private double wavSample(byte[] buffer, int offset) {
        switch (wavBitsPerSample) {
            case 8:
                return ((buffer[offset] & 0xFF) - 128) << 8;
            case 16:
                return (short) littleEndian(buffer, offset, 2);
            case 24:
                return (littleEndian(buffer, offset, 3) << 8) >> 16;
            default:
                int bits = littleEndian(buffer, offset, 4);
                return wavFloat ? Float.intBitsToFloat(bits) * 32767.0 : (bits >> 16);
        }
    }

    /** Decodes a compressed file to 16-bit PCM and collects the frame gains. */
    private boolean decode() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            int track = selectAudioTrack(extractor);
            if (track < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            GainCollector gains = new GainCollector();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int input = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (input >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(input);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(input, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int output = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's output may differ from the track (HE-AAC doubles the rate).
                    MediaFormat outputFormat = codec.getOutputFormat();
                    sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (output >= 0) {
                    if (info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(output);
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        ShortBuffer samples = buffer.slice().order(ByteOrder.nativeOrder()).asShortBuffer();
                        while (samples.remaining() >= channels) {
                            double sum = 0;
                            for (int c = 0; c < channels; c++) {
                                sum += samples.get();
                            }
                            gains.add(sum / channels);
                        }
                    }
                    codec.releaseOutputBuffer(output, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            frameGains = gains.finish();
            return true;
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    // ------------------------------------------------------------------ writing

    /** Writes the clip as a WAV file with the source's "fmt " chunk. */
    private void writeWav(ClipWriter writer, int startFrame, int frameCount) throws IOException {
        long bytesPerFrame = (long) SAMPLES_PER_FRAME * wavBlockAlign;
        long start = startFrame * bytesPerFrame;
        long length = Math.min(frameCount * bytesPerFrame, wavDataLength - wavDataLength % wavBlockAlign - start);
        if (length <= 0) {
            throw new IOException("Clip past the end of " + path);
        }
        int formatLength = wavFormatChunk.length;
        long riffLength = 4 + (8 + formatLength + (formatLength & 1)) + (8 + length + (length & 1));
        try (RandomAccessFile file = new RandomAccessFile(path, "r");
             OutputStream out = new BufferedOutputStream(writer.openStream())) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeLittleEndian(out, riffLength);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeLittleEndian(out, formatLength);
            out.write(wavFormatChunk);
            if ((formatLength & 1) != 0) {
                out.write(0);
            }
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeLittleEndian(out, length);
            file.seek(wavDataOffset + start);
            byte[] buffer = new byte[READ_BUFFER];
            long left = length;
            while (left > 0) {
                int read = (int) Math.min(buffer.length, left);
                file.readFully(buffer, 0, read);
                out.write(buffer, 0, read);
                left -= read;
            }
            if ((length & 1) != 0) {
                out.write(0);
            }
        }
    }

    /**
     * Copies the coded frames of the clip's time range out of an MP3 or ADTS AAC file. MP3
     * frames carry their own headers; AAC frames get their ADTS header back.
     */
    private void writeFrames(ClipWriter writer, int startFrame, int frameCount) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try (OutputStream out = new BufferedOutputStream(writer.openStream())) {
            extractor.setDataSource(path);
            int track = selectAudioTrack(extractor);
            if (track < 0) {
                throw new IOException("No audio track in " + path);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            byte[] adtsHeader = "aac".equals(fileType) ? createAdtsHeader(format) : null;
            long endUs = frameToUs(startFrame + frameCount);
            extractor.seekTo(frameToUs(startFrame), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize(format));
            int count = 0;
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() < endUs) {
                if (adtsHeader != null) {
                    int frameLength = size + adtsHeader.length;
                    adtsHeader[3] = (byte) ((adtsHeader[3] & 0xFC) | (frameLength >> 11));
                    adtsHeader[4] = (byte) (frameLength >> 3);
                    adtsHeader[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
                    out.write(adtsHeader);
                }
                out.write(buffer.array(), buffer.arrayOffset(), size);
                buffer.clear();
                extractor.advance();
                count++;
            }
            if (count == 0) {
                throw new IOException("No frames in the clip of " + path);
            }
        } finally {
            extractor.release();
        }
    }

    /** Remuxes the clip's time range of an M4A file into a new MPEG-4 file. */
    private void writeMuxed(ClipWriter writer, int startFrame, int frameCount) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            int track = selectAudioTrack(extractor);
            if (track < 0) {
                throw new IOException("No audio track in " + path);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            muxer = writer.openMuxer(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outputTrack = muxer.addTrack(format);
            muxer.start();
            long endUs = frameToUs(startFrame + frameCount);
            extractor.seekTo(frameToUs(startFrame), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize(format));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() < endUs) {
                long timeUs = extractor.getSampleTime();
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.set(0, size, timeUs - firstUs,
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(outputTrack, buffer, info);
                buffer.clear();
                extractor.advance();
            }
            if (firstUs < 0) {
                throw new IOException("No frames in the clip of " + path);
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    /**
     * A 7-byte ADTS header (no CRC) for the track's AAC frames; the frame length is filled in
     * per frame.
     */
    private static byte[] createAdtsHeader(MediaFormat format) {
        int objectType = 2;
        int rateIndex = 4;
        for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
            if (AAC_SAMPLE_RATES[i] == format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
                rateIndex = i;
            }
        }
        int channelConfig = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        ByteBuffer config = format.containsKey("csd-0") ? format.getByteBuffer("csd-0") : null;
        if (config != null && config.remaining() >= 2) {
            // AudioSpecificConfig: 5 bits object type, 4 bits rate index, 4 bits channels.
            int b0 = config.get(config.position()) & 0xFF;
            int b1 = config.get(config.position() + 1) & 0xFF;
            objectType = b0 >> 3;
            rateIndex = ((b0 & 7) << 1) | (b1 >> 7);
            channelConfig = (b1 >> 3) & 0xF;
        }
        // ADTS can name only the first four object types; SBR streams carry an LC core.
        int profile = (objectType >= 1 && objectType <= 4 ? objectType : 2) - 1;
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) ((profile << 6) | ((rateIndex & 0xF) << 2) | ((channelConfig >> 2) & 1)),
                (byte) ((channelConfig & 3) << 6),
                0,
                0x1F,
                (byte) 0xFC};
    }

    // ------------------------------------------------------------------ helpers

    private long frameToUs(int frame) {
        return (long) frame * SAMPLES_PER_FRAME * 1000000L / sampleRate;
    }

    /** Selects the first audio track; returns its index, or -1 when there is none. */
    private static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static int maxSampleSize(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? Math.max(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), 8192) : 256 * 1024;
    }

    private static String ascii(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static int littleEndian(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    private static void writeLittleEndian(OutputStream out, long value) throws IOException {
        for (int i = 0; i < 4; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /** Adds up mono samples and turns every SAMPLES_PER_FRAME of them into one frame gain. */
    private static class GainCollector {
        private int[] gains = new int[4096];
        private int count;
        private double sumOfSquares;
        private int samples;

        void add(double sample) {
            sumOfSquares += sample * sample;
            if (++samples == SAMPLES_PER_FRAME) {
                endFrame();
            }
        }

        private void endFrame() {
            if (count == gains.length) {
                gains = Arrays.copyOf(gains, count * 2);
            }
            gains[count++] = (int) Math.min(32767, Math.sqrt(sumOfSquares / samples));
            sumOfSquares = 0;
            samples = 0;
        }

        /** The gains, with a last, shorter frame for the samples left over. */
        int[] finish() {
            if (samples > 0) {
                endFrame();
            }
            return Arrays.copyOf(gains, count);
        }
    }
}
