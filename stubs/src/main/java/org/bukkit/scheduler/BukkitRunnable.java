// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private Server server;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        server = plugin.getServer();
        // Scheduling twice reschedules; Bukkit throws instead.
        server.schedule(this, delay);
    }

    public void cancel() { server.cancel(this); }
}
