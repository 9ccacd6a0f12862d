// Stand-in for a microphone's capture line, not part of the mod: delivers the 16-bit samples of
// the WAV file named by the system property standin.microphone.wav (read again at each open) at
// the pace of real time, and silence after it or when none is named.
package standin;

import java.io.File;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class StandInLine implements TargetDataLine {
    private static final int BUFFER_BYTES = 9_600;
    private final DataLine.Info info;
    private byte[] recording = new byte[0];
    private volatile boolean open;
    private volatile boolean running;
    private long startedAt;
    private long delivered;

    StandInLine(DataLine.Info info) {
        this.info = info;
    }

    @Override
    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        // The requested buffer size is ignored, and getBufferSize always reports 9,600 bytes,
        // whereas a real line sizes its buffer from the request.
        if (!format.matches(StandInMicrophone.FORMAT)) {
            throw new LineUnavailableException("Only " + StandInMicrophone.FORMAT + " is captured");
        }
        String wav = System.getProperty("standin.microphone.wav", "");
        recording = new byte[0];
        if (!wav.isBlank()) {
            try (var input = AudioSystem.getAudioInputStream(StandInMicrophone.FORMAT, AudioSystem.getAudioInputStream(new File(wav)))) {
                recording = input.readAllBytes();
            } catch (Exception exception) {
                throw (LineUnavailableException) new LineUnavailableException("Cannot play " + wav + ": " + exception).initCause(exception);
            }
        }
        delivered = 0;
        open = true;
    }

    @Override
    public void open(AudioFormat format) throws LineUnavailableException {
        open(format, BUFFER_BYTES);
    }

    @Override
    public void open() throws LineUnavailableException {
        open(StandInMicrophone.FORMAT);
    }

    /** Blocks until the bytes asked for have been spoken, as a real line does. */
    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (!open || !running) {
            return 0;
        }
        long dueAt = startedAt + (delivered + length) * 1_000_000_000L / (long) (StandInMicrophone.FORMAT.getFrameRate() * 2);
        try {
            Thread.sleep(Math.max(0L, (dueAt - System.nanoTime()) / 1_000_000L));
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            return 0;
        }
        int fromRecording = (int) Math.max(0, Math.min(length, recording.length - delivered));
        if (fromRecording > 0) {
            System.arraycopy(recording, (int) delivered, buffer, offset, fromRecording);
        }
        Arrays.fill(buffer, offset + fromRecording, offset + length, (byte) 0);
        delivered += length;
        return length;
    }

    @Override
    public void start() {
        startedAt = System.nanoTime() - delivered * 1_000_000_000L / (long) (StandInMicrophone.FORMAT.getFrameRate() * 2);
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void close() {
        running = false;
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public AudioFormat getFormat() {
        return StandInMicrophone.FORMAT;
    }

    @Override
    public int getBufferSize() {
        return BUFFER_BYTES;
    }

    @Override
    public int available() {
        // Always 0 here, where a real capture line reports how many captured bytes are waiting to
        // be read.
        return 0;
    }

    /**
     * Both drain and flush do nothing here, while a real line's flush discards data it has
     * buffered.
     */
    @Override
    public void drain() {
    }

    @Override
    public void flush() {
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public long getLongFramePosition() {
        return delivered / 2;
    }

    @Override
    public long getMicrosecondPosition() {
        return getLongFramePosition() * 1_000_000L / 48_000L;
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public DataLine.Info getLineInfo() {
        return info;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    @Override
    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("No controls");
    }

    /**
     * Listeners are dropped, so no open, start, stop or close events are ever sent, unlike a real
     * line.
     */
    @Override
    public void addLineListener(LineListener listener) {
    }

    @Override
    public void removeLineListener(LineListener listener) {
    }
}
