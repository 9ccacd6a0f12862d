/*
 * A record implementing class_8710 that carries one player's list of command bindings under the ID
 * built from the mod ID and "bindings". CODEC encodes each element with CommandBinding.CODEC and
 * rebuilds the record through its constructor.
 */
package de.fenraro.voicecommand;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record BindingsPayload(List<CommandBinding> bindings) implements class_8710 {
	public static final class_8710.class_9154<BindingsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655(VoiceCommandMod.MOD_ID, "bindings"));
	public static final class_9139<class_9129, BindingsPayload> CODEC = class_9139.method_56434(
		class_9135.method_57991(ArrayList::new, CommandBinding.CODEC, 128),
		BindingsPayload::bindings,
		BindingsPayload::new
	);

	/**
	 * List.copyOf leaves the record holding an unmodifiable copy, so later changes to the caller's
	 * list do not reach it, and it throws on a null list or null element.
	 */
	public BindingsPayload {
		bindings = List.copyOf(bindings);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
