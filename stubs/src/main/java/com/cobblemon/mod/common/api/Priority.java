// Stand-in for Cobblemon's Priority (the mod is not served here).
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
