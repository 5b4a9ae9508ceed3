// Stand-in for Minecraft's MatrixStack, reduced to 2D translation and scale.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0.0F, 0.0F, 1.0F, 1.0F});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    /**
     * Drops z, which Minecraft's translate also applies.
     */
    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    /**
     * Drops z, which Minecraft's scale also applies.
     */
    public void method_22905(float x, float y, float z) {
        float[] top = stack.peek();
        top[2] *= x;
        top[3] *= y;
    }

    public int transformX(int x) {
        return Math.round(stack.peek()[0] + x * stack.peek()[2]);
    }

    public int transformY(int y) {
        return Math.round(stack.peek()[1] + y * stack.peek()[3]);
    }
}
