// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public abstract class JavaPlugin {
    private final Server server = Bukkit.getServer();
    private final Logger logger = Logger.getLogger(getName());

    public void onEnable() {}
    public void onDisable() {}
    public Logger getLogger() { return logger; }
    public Server getServer() { return server; }
    /**
     * Class name here; Bukkit uses the name in plugin.yml.
     */
    public String getName() { return getClass().getSimpleName(); }
}
