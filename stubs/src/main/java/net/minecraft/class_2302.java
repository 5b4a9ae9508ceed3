// Stand-in for Minecraft's CropBlock: a block that grows through AGE 0 to 7.
package net.minecraft;

import java.util.Map;

public class class_2302 extends class_2248 {
    public static final class_2758 field_10835 = new class_2758("age", 0, 7);

    public class_2302() {
        super(Map.of(field_10835, 0));
    }
}
