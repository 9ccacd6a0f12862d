// Stand-in for a sound card, not part of the mod: offers the one capture mixer of StandInMicrophone.
package standin;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
    private static final StandInMicrophone MICROPHONE = new StandInMicrophone();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {StandInMicrophone.INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(StandInMicrophone.INFO)) {
            return MICROPHONE;
        }
        throw new IllegalArgumentException("Not a stand-in mixer: " + info);
    }
}
