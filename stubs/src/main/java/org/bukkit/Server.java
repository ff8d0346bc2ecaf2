// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long currentTick;
    private JavaPlugin plugin;

    /**
     * Each new Server replaces Bukkit's static server; Bukkit's own setServer refuses a second
     * one.
     */
    public Server() { Bukkit.server = this; }

    public PluginManager getPluginManager() { return pluginManager; }
    public Player getPlayer(UUID id) { return players.get(id); }

    public JavaPlugin loadPlugin() throws Exception {
        Properties description = new Properties(); // plugin.yml's flat "key: value" lines
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description.load(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getProperty("main")).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() { plugin.onDisable(); }

    public Player join(String name) {
        Player player = new Player(name, world, new Location(world, 0, 64, 0));
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
    }

    public void schedule(Runnable task, long delay) { tasks.put(task, currentTick + delay); }
    public void cancel(Runnable task) { tasks.remove(task); }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Player player : players.values()) { // potion effects run out
                // Effects only count down here; none of them changes the player as in Minecraft,
                // where HEALTH_BOOST would raise max health.
                for (PotionEffect e : List.copyOf(player.getActivePotionEffects())) player.addPotionEffect(new PotionEffect(e.type(), e.duration() - 1, e.amplifier()));
                player.getActivePotionEffects().removeIf(e -> e.duration() <= 0);
            }
            for (Runnable task : new ArrayList<>(tasks.keySet())) {
                Long due = tasks.get(task);
                if (due != null && due <= currentTick) {
                    tasks.remove(task);
                    task.run();
                }
            }
        }
    }
}
