/*
 * Tracks one timed buff per player, keyed by UUID, and undoes its max-health change when it ends.
 * applyBuff saves the player's base max health, stores the buff and schedules revert after the
 * given seconds. Applying again cancels the pending revert and starts a new timer. Callers must
 * call applyBuff before raising max health, so that the saved value is the one from before the
 * buff.
 */
package com.norderix.eatyourfriends;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BuffManager {
    private final JavaPlugin plugin;
    private final Map<UUID, ActiveBuff> active = new ConcurrentHashMap<>();

    public BuffManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void applyBuff(Player player, BuffType type, int seconds) {
        UUID id = player.getUniqueId();
        ActiveBuff existing = active.get(id);
        if (existing != null) {
            // Cancelling the old task stops it from reverting the new buff early.
            existing.cancelTask(); // refresh
        }

        ActiveBuff buff = new ActiveBuff(player.getUniqueId(), type);
        buff.storeOriginal(player);
        // Keeps the first saved value across refreshes. With base 20, a Stomach raises it to 80. A
        // second applyBuff reads 80 but keeps 20, so revert returns to 20, not 80.
        if (existing != null && existing.originalMaxHealth != null) {
            // keep the max health from before the earlier buff
            buff.originalMaxHealth = existing.originalMaxHealth;
        }
        active.put(id, buff);

        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                revert(player);
            }
        };
        // Bukkit runs 20 ticks per second, so 69 seconds become 1380 ticks. The long literal keeps
        // the product from overflowing int.
        task.runTaskLater(plugin, seconds * 20L);
        buff.setTask(task);
    }

    public boolean hasBuff(Player player, BuffType type) {
        ActiveBuff b = active.get(player.getUniqueId());
        // Only one buff is kept per player, so applying another type replaces it and hasBuff for
        // the old type turns false.
        return b != null && b.type == type;
    }

    public void revert(Player player) {
        ActiveBuff b = active.remove(player.getUniqueId());
        if (b == null) return;

        b.cancelTask();

        // revert max health if changed
        try {
            if (b.originalMaxHealth != null) {
                AttributeInstance attr = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
                if (attr != null) {
                    attr.setBaseValue(b.originalMaxHealth);
                    // Health above the restored maximum is cut down: health 70 with original 20
                    // becomes 20. The floor of 1 keeps the player alive.
                    if (player.getHealth() > b.originalMaxHealth)
                        player.setHealth(Math.max(1, b.originalMaxHealth));
                }
            }
        } catch (Exception ignored) {}

        // potion effects are left to expire on their own
    }

    public void clearAll() {
        // The ConcurrentHashMap iterator tolerates revert removing entries during the loop.
        // Offline players are skipped here and dropped by clear.
        for (UUID id : active.keySet()) {
            Player p = plugin.getServer().getPlayer(id);
            if (p != null) revert(p);
        }
        active.clear();
    }

    static class ActiveBuff {
        final UUID uuid;
        final BuffType type;
        /**
         * Null when the attribute is missing or could not be read; revert then leaves max health
         * alone.
         */
        Double originalMaxHealth = null;
        BukkitRunnable task;

        ActiveBuff(UUID u, BuffType t) {
            this.uuid = u;
            this.type = t;
        }

        void storeOriginal(Player p) {
            try {
                AttributeInstance attr = p.getAttribute(Attribute.GENERIC_MAX_HEALTH);
                if (attr != null) originalMaxHealth = attr.getBaseValue();
            } catch (Exception ignored) {}
        }

        void setTask(BukkitRunnable t) {
            this.task = t;
        }

        void cancelTask() {
            if (task != null) task.cancel();
        }
    }
}
