// Stand-in for Minecraft's class_457 (AdvancementsScreen): an empty screen.
package net.minecraft;

public class class_457 extends class_437 {
    public class_457(class_632 advancementHandler) {
        super(class_2561.method_43470("AdvancementsScreen"));
    }
}
