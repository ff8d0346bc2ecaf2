// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final World world;
    private Location location;

    public Entity(EntityType type, World world, Location location) {
        this.type = type;
        this.world = world;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public World getWorld() { return world; }
    public Location getLocation() { return location.clone(); }
    public void teleport(Location to) { location = to.clone(); }
}
