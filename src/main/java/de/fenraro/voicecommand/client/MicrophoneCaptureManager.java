/*
 * Runs one daemon thread that reads audio from the configured microphone and hands it to
 * VoiceCommandRecognizerClient as 16-bit samples. The loop polls the client config. While
 * listening is off it idles. Otherwise it opens a line on the chosen mixer, or on the default
 * device, and reads until listening stops, the selection changes or stop is called, then reopens.
 * cycleMicrophone only rewrites the selection, and the loop notices the change and switches lines.
 * Volatile status fields let other threads query the state.
 */
package de.fenraro.voicecommand.client;

import de.fenraro.voicecommand.VoiceCommandMod;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public final class MicrophoneCaptureManager {
	/**
	 * 48 kHz, 16-bit, mono, signed little-endian PCM, which is the byte order convertToShorts
	 * expects.
	 */
	private static final AudioFormat CAPTURE_FORMAT = new AudioFormat(48_000.0f, 16, 1, true, false);
	private static final int BUFFER_SAMPLES = 2048;
	/**
	 * 2048 samples × 1 channel × 16 bits / 8 = 4096 bytes per read.
	 */
	private static final int BUFFER_BYTES = BUFFER_SAMPLES * CAPTURE_FORMAT.getChannels() * CAPTURE_FORMAT.getSampleSizeInBits() / 8;
	/**
	 * Serializes start and stop around captureThread and running.
	 */
	private static final Object LOCK = new Object();

	private static Thread captureThread;
	private static volatile boolean running;
	private static volatile boolean microphoneAvailable;
	private static volatile String microphoneStatus = "Kein Mikrofon";
	private static volatile String activeMicrophoneName = "Standard";
	private static volatile long lastCaptureAt;

	private MicrophoneCaptureManager() {
	}

	public static void start() {
		synchronized (LOCK) {
			if (running) {
				return;
			}
			running = true;
			captureThread = new Thread(MicrophoneCaptureManager::runCaptureLoop, "VoiceCommand-Microphone");
			captureThread.setDaemon(true);
			captureThread.start();
		}
	}

	public static void stop() {
		Thread threadToJoin;
		synchronized (LOCK) {
			running = false;
			threadToJoin = captureThread;
			if (threadToJoin != null) {
				// The interrupt wakes the thread from sleepQuietly. With running cleared, it
				// leaves its loops at the next check.
				threadToJoin.interrupt();
			}
			captureThread = null;
		}

		if (threadToJoin != null) {
			try {
				// The join happens outside the lock and waits at most 1.5 seconds, so stop returns
				// even if the thread has not finished.
				threadToJoin.join(1500L);
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void restart() {
		stop();
		start();
	}

	public static List<String> getAvailableMicrophones() {
		List<String> devices = new ArrayList<>();
		// Always listed first, and stands for an empty selection, which opens the default line.
		devices.add("Standard");
		for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
			if (supportsCapture(mixerInfo)) {
				devices.add(mixerInfo.getName());
			}
		}
		return devices;
	}

	public static void cycleMicrophone() {
		List<String> devices = getAvailableMicrophones();
		if (devices.isEmpty()) {
			VoiceCommandClient.getConfig().selectedMicrophone = "";
			VoiceCommandClient.saveConfig();
			return;
		}

		String current = normalizedSelection();
		int currentIndex = devices.indexOf(current);
		// An unknown selection goes to index 0. With [Standard, A, B] and B selected, (2 + 1) % 3
		// = 0 wraps back to Standard.
		int nextIndex = currentIndex >= 0 ? (currentIndex + 1) % devices.size() : 0;
		String next = devices.get(nextIndex);

		// Standard is stored as an empty string, which resolveSelectedMixer maps to the default
		// device.
		VoiceCommandClient.getConfig().selectedMicrophone = "Standard".equals(next) ? "" : next;
		VoiceCommandClient.saveConfig();
		VoiceCommandRecognizerClient.clearTranscriptHistory();
		VoiceCommandRecognizerClient.clearPartialExternally();
		microphoneStatus = "Mikrofon wird gewechselt";
		activeMicrophoneName = next;
		// Zeroing the timestamp keeps isCapturing false until the next successful read.
		lastCaptureAt = 0L;
	}

	public static String getSelectedMicrophoneLabel() {
		return normalizedSelection();
	}

	public static String getMicrophoneStatus() {
		return microphoneStatus;
	}

	public static boolean isCapturing() {
		// True only while listening is on, a line is open and a read succeeded within the last
		// second.
		return VoiceCommandClient.getConfig().listeningEnabled
			&& microphoneAvailable
			&& (System.currentTimeMillis() - lastCaptureAt) < 1_000L;
	}

	private static void runCaptureLoop() {
		while (running) {
			// While paused, marks the microphone unavailable, clears the partial result and
			// rechecks the config every 200 ms.
			if (!VoiceCommandClient.getConfig().listeningEnabled) {
				microphoneAvailable = false;
				microphoneStatus = "Pausiert";
				activeMicrophoneName = normalizedSelection();
				VoiceCommandRecognizerClient.clearPartialExternally();
				sleepQuietly(200L);
				continue;
			}

			Mixer.Info selected = resolveSelectedMixer();
			// A null mixer, from a blank or unmatched selection, opens the system default line.
			activeMicrophoneName = selected == null ? "Standard" : selected.getName();

			// Try-with-resources closes the line when the read loop ends or throws, before the
			// outer loop opens another.
			try (TargetDataLine line = openLine(selected)) {
				microphoneAvailable = true;
				microphoneStatus = activeMicrophoneName;
				lastCaptureAt = System.currentTimeMillis();
				VoiceCommandMod.LOGGER.info("Capturing microphone audio from {}", activeMicrophoneName);

				byte[] buffer = new byte[BUFFER_BYTES];
				while (running
					&& VoiceCommandClient.getConfig().listeningEnabled
					&& isSameSelection(selected)) {
					int bytesRead = line.read(buffer, 0, buffer.length);
					// Empty reads are skipped without refreshing lastCaptureAt.
					if (bytesRead <= 0) {
						continue;
					}

					lastCaptureAt = System.currentTimeMillis();
					VoiceCommandRecognizerClient.onCapturedAudio(convertToShorts(buffer, bytesRead));
				}
			} catch (LineUnavailableException exception) {
				microphoneAvailable = false;
				microphoneStatus = "Mikrofon nicht verfuegbar";
				VoiceCommandRecognizerClient.clearPartialExternally();
				VoiceCommandMod.LOGGER.error("Failed to open selected microphone", exception);
				sleepQuietly(1_000L);
			} catch (Exception exception) {
				microphoneAvailable = false;
				microphoneStatus = "Mikrofonfehler";
				VoiceCommandRecognizerClient.clearPartialExternally();
				VoiceCommandMod.LOGGER.error("Unexpected microphone capture error", exception);
				sleepQuietly(1_000L);
			}
		}

		// Reached only after stop has cleared running.
		microphoneAvailable = false;
		activeMicrophoneName = normalizedSelection();
	}

	private static TargetDataLine openLine(Mixer.Info mixerInfo) throws LineUnavailableException {
		DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, CAPTURE_FORMAT);
		TargetDataLine line;
		if (mixerInfo == null) {
			line = (TargetDataLine) AudioSystem.getLine(lineInfo);
		} else {
			line = (TargetDataLine) AudioSystem.getMixer(mixerInfo).getLine(lineInfo);
		}
		line.open(CAPTURE_FORMAT);
		line.start();
		return line;
	}

	private static Mixer.Info resolveSelectedMixer() {
		String selected = VoiceCommandClient.getConfig().selectedMicrophone == null ? "" : VoiceCommandClient.getConfig().selectedMicrophone.trim();
		if (selected.isBlank()) {
			return null;
		}

		for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
			// Matches only mixers that support CAPTURE_FORMAT, by exact name against the trimmed
			// config value.
			if (supportsCapture(mixerInfo) && mixerInfo.getName().equals(selected)) {
				return mixerInfo;
			}
		}
		return null;
	}

	private static boolean isSameSelection(Mixer.Info currentMixer) {
		String selected = VoiceCommandClient.getConfig().selectedMicrophone == null ? "" : VoiceCommandClient.getConfig().selectedMicrophone.trim();
		if (currentMixer == null) {
			// A default line stays valid while the selection is blank or names no capture mixer.
			// Once the named device appears, this returns false and the loop switches to it.
			return selected.isBlank() || resolveSelectedMixer() == null;
		}
		return currentMixer.getName().equals(selected);
	}

	private static boolean supportsCapture(Mixer.Info mixerInfo) {
		try {
			Mixer mixer = AudioSystem.getMixer(mixerInfo);
			return mixer.isLineSupported(new DataLine.Info(TargetDataLine.class, CAPTURE_FORMAT));
		} catch (Exception ignored) {
			return false;
		}
	}

	private static String normalizedSelection() {
		String selected = VoiceCommandClient.getConfig().selectedMicrophone == null ? "" : VoiceCommandClient.getConfig().selectedMicrophone.trim();
		return selected.isBlank() ? "Standard" : selected;
	}

	private static short[] convertToShorts(byte[] bytes, int bytesRead) {
		int samples = bytesRead / 2;
		short[] audio = new short[samples];
		for (int index = 0; index < samples; index++) {
			int low = bytes[index * 2] & 0xff;
			// Little-endian: the low byte is masked to unsigned, and the high byte keeps its sign.
			// Bytes 0x34, 0x12 give 0x1234 = 4660, and bytes 0x00, 0xFF give -256. An odd trailing
			// byte is dropped.
			int high = bytes[index * 2 + 1] << 8;
			audio[index] = (short) (high | low);
		}
		return audio;
	}

	private static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
			// Restores the interrupt flag so an interrupt from stop is not lost.
			Thread.currentThread().interrupt();
		}
	}
}
