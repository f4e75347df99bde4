package kr.co.welmevia.iotcam.ffmpeg;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads 16-bit little-endian PCM from another stream and gives it as 8-bit G.711 u-law, one byte a
 * sample. With max above 0 the samples are scaled so that max becomes full scale; 0 keeps them.
 */
public class UlawEncoderInputStream extends InputStream {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private final InputStream in;
    private final int max;
    private final byte[] pcm = new byte[2048];

    public UlawEncoderInputStream(InputStream in, int max) {
        this.in = in;
        this.max = max;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public int read(byte[] buf, int offset, int length) throws IOException {
        int want = Math.min(length, pcm.length / 2) * 2;
        int got = 0;
        while (got < want) {
            int n = in.read(pcm, got, want - got);
            if (n < 0) break;
            got += n;
        }
        int samples = got / 2;
        if (samples == 0) return -1;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            if (max > 0) s = Math.max(-32768, Math.min(32767, s * 32767 / max));
            buf[offset + i] = encode(s);
        }
        return samples;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    static byte encode(int sample) {
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) sample = -sample;
        if (sample > CLIP) sample = CLIP;
        sample += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) exponent--;
        int mantissa = (sample >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}
