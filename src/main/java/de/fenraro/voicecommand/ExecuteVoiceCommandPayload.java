/*
 * A record implementing class_8710 that carries one transcript string under the ID built from the
 * mod ID and "execute_voice_command". CODEC reads the string and passes it to the constructor, and
 * the server matches the transcript against the sender's stored bindings.
 */
package de.fenraro.voicecommand;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ExecuteVoiceCommandPayload(String transcript) implements class_8710 {
	public static final class_8710.class_9154<ExecuteVoiceCommandPayload> ID = new class_8710.class_9154<>(class_2960.method_60655(VoiceCommandMod.MOD_ID, "execute_voice_command"));
	public static final class_9139<class_9129, ExecuteVoiceCommandPayload> CODEC = class_9139.method_56434(
		class_9135.method_56364(256).method_56430(),
		ExecuteVoiceCommandPayload::transcript,
		ExecuteVoiceCommandPayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
