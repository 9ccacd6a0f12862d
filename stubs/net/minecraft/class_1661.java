// Stand-in for Minecraft's class_1661 (PlayerInventory): the selected hotbar slot.
package net.minecraft;

public class class_1661 {
    public int selectedSlot;

    public void method_61496(int slot) {
        this.selectedSlot = slot;
    }
}
