// Stand-in for Minecraft's PlayerInventory: 36 slots that merge and fill stacks.
package net.minecraft;

public class class_1661 implements class_1263 {
    private final class_1799[] slots = new class_1799[36];
    public int selectedSlot;

    public class_1661() {
        for (int slot = 0; slot < slots.length; slot++) {
            slots[slot] = class_1799.empty();
        }
    }

    @Override
    public int method_5439() {
        // 36, whereas the game's inventory counts 41 with armour and off hand.
        return slots.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void setStack(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    public boolean method_7394(class_1799 stack) {
        for (class_1799 slot : slots) {
            // Every item stacks to 64, unlike the game.
            if (!stack.method_7960() && slot.method_31574(stack.method_7909()) && slot.method_7947() < class_1792.MAX_COUNT) {
                int moved = Math.min(stack.method_7947(), class_1792.MAX_COUNT - slot.method_7947());
                slot.setCount(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int index = 0; index < slots.length && !stack.method_7960(); index++) {
            if (slots[index].method_7960()) {
                int moved = Math.min(stack.method_7947(), class_1792.MAX_COUNT);
                slots[index] = new class_1799(stack.method_7909(), moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }
}
