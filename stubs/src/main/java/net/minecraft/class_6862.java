// Stand-in for Minecraft's TagKey: a tag id with the ids of the entries it holds.
package net.minecraft;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public record class_6862<T>(class_2960 id, Set<class_2960> members) {
    public static <T> class_6862<T> of(String id, String... memberIds) {
        return new class_6862<>(class_2960.method_60654(id),
                Arrays.stream(memberIds).map(class_2960::method_60654).collect(Collectors.toUnmodifiableSet()));
    }
}
