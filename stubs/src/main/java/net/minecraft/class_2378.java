// Stand-in for Minecraft's Registry: ids to entries and back.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public <V extends T> V register(String id, V entry) {
        class_2960 key = class_2960.method_60654(id);
        // A repeated id overwrites here; Minecraft rejects duplicate registry keys.
        byId.put(key, entry);
        ids.put(entry, key);
        return entry;
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }
}
