package de.fenraro.voicecommand;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CommandBinding(String phrase, String command) {
	public static final class_9139<ByteBuf, CommandBinding> CODEC = class_9139.method_56435(
		class_9135.field_48554,
		CommandBinding::phrase,
		class_9135.field_48554,
		CommandBinding::command,
		CommandBinding::new
	);

	/**
	 * Gson leaves a missing field null; it is read as "".
	 */
	public CommandBinding {
		phrase = phrase == null ? "" : phrase;
		command = command == null ? "" : command;
	}

	/**
	 * Lower case, every run of characters that are neither letters nor digits as one space,
	 * trimmed: "Mango Saft!" gives "mango saft".
	 */
	public static String normalize(String text) {
		if (text == null) {
			return "";
		}
		return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	public String normalizedPhrase() {
		return normalize(phrase);
	}
}
