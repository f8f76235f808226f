package decoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the native FFmpeg decoder behind MyPlayer, which cannot be had here: decodes an
 * MP3 (through JLayer) or a 16-bit PCM WAV file into mono samples.
 */
public final class PcmDecoder {
    /** Mono 16-bit samples and their rate. */
    public static final class Pcm {
        public short[] samples;
        public int sampleRate;
    }

    /** The format is told by the file's first bytes: WAV starts with "RIFF", anything else is read as MP3. */
    public static Pcm decode(String path) throws IOException {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) == 4 && new String(head, "US-ASCII").equals("RIFF")) {
                return decodeWav(path);
            }
        }
        return decodeMp3(path);
    }

    private static Pcm decodeWav(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!new String(id, "US-ASCII").equals("RIFF")) {
                throw new IOException("not a WAV file: " + path);
            }
            in.skipBytes(8);
            int channels = 1, rate = 8000, bits = 16;
            while (true) {
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(2);
                    channels = Short.reverseBytes(in.readShort());
                    rate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    in.skipBytes(size - 16);
                } else if (chunk.equals("data")) {
                    if (bits != 16) {
                        throw new IOException("only 16-bit WAV files are read: " + path);
                    }
                    byte[] data = new byte[size];
                    int read = 0;
                    for (int n; read < size && (n = in.read(data, read, size - read)) > 0; ) {
                        read += n;
                    }
                    Pcm pcm = new Pcm();
                    pcm.sampleRate = rate;
                    pcm.samples = new short[read / 2 / channels];
                    for (int i = 0; i < pcm.samples.length; i++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            int at = (i * channels + c) * 2;
                            sum += (short) ((data[at] & 0xff) | (data[at + 1] << 8));
                        }
                        pcm.samples[i] = (short) (sum / channels);
                    }
                    return pcm;
                } else {
                    in.skipBytes(size + (size & 1));
                }
            }
        }
    }

    private static Pcm decodeMp3(String path) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            ByteArrayOutputStream mono = new ByteArrayOutputStream();
            Pcm pcm = new Pcm();
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                int channels = buffer.getChannelCount();
                pcm.sampleRate = buffer.getSampleFrequency();
                short[] frame = buffer.getBuffer();
                for (int i = 0; i + channels <= buffer.getBufferLength(); i += channels) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += frame[i + c];
                    }
                    short sample = (short) (sum / channels);
                    mono.write(sample & 0xff);
                    mono.write((sample >> 8) & 0xff);
                }
                bitstream.closeFrame();
            }
            byte[] bytes = mono.toByteArray();
            pcm.samples = new short[bytes.length / 2];
            for (int i = 0; i < pcm.samples.length; i++) {
                pcm.samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
            }
            return pcm;
        } catch (javazoom.jl.decoder.JavaLayerException e) {
            throw new IOException(e);
        }
    }
}
