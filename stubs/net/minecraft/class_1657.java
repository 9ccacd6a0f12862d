// Stand-in for Minecraft's class_1657 (PlayerEntity): keeps the messages it receives.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    public final List<class_2561> messages = new ArrayList<>();
    public final class_1661 inventory = new class_1661();
    public final class_1702 hungerManager = new class_1702();

    /**
     * Records every message and ignores overlay, which in Minecraft sends it to the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }
}
