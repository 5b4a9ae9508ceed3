// Stand-in for Minecraft's PacketCodecs.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_9129, Long> field_48551 = new class_9139<>() {
        @Override
        public Long decode(class_9129 buffer) {
            return buffer.readVarLong();
        }

        @Override
        public void encode(class_9129 buffer, Long value) {
            buffer.writeVarLong(value);
        }
    };
    public static final class_9139<class_9129, String> field_48554 = method_56364(32767);

    private class_9135() {
    }

    public static class_9139<class_9129, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(class_9129 buffer) {
                return buffer.readString(maxLength);
            }

            @Override
            public void encode(class_9129 buffer, String value) {
                buffer.writeString(value, maxLength);
            }
        };
    }
}
