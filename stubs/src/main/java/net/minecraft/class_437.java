// Stand-in for Minecraft's Screen: size, text renderer and default input handling.
package net.minecraft;

public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;

    protected final class_2561 title;
    protected class_310 client;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /**
     * Only stores fields; Minecraft's init also runs the screen's own init hook.
     */
    public final void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Closes without consulting method_25421, which Minecraft checks first.
        if (keyCode == KEY_ESCAPE) {
            client.method_1507(null);
            return true;
        }
        return false;
    }
}
