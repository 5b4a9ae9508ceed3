// Stand-in for the economy mod's entry point and in-memory balances (the mod is not served here).
package com.cobblemon.economy.fabric;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CobblemonEconomy {
    private static final EconomyManager MANAGER = new EconomyManager();

    private CobblemonEconomy() {
    }

    public static EconomyManager getEconomyManager() {
        return MANAGER;
    }

    public static final class EconomyManager {
        private final Map<UUID, BigDecimal> balances = new HashMap<>();

        public synchronized BigDecimal getBalance(UUID player) {
            return balances.getOrDefault(player, BigDecimal.ZERO);
        }

        public synchronized void addBalance(UUID player, BigDecimal amount) {
            balances.put(player, getBalance(player).add(amount));
        }

        public synchronized boolean subtractBalance(UUID player, BigDecimal amount) {
            BigDecimal balance = getBalance(player);
            if (balance.compareTo(amount) < 0) {
                return false;
            }
            balances.put(player, balance.subtract(amount));
            return true;
        }
    }
}
