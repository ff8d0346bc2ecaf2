// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final Set<List<Integer>> solidBlocks = new HashSet<>();

    public void setSolid(int x, int y, int z) { solidBlocks.add(List.of(x, y, z)); }
    public int getMinHeight() { return -64; }
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz) {}

    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        Vector d = direction.clone().normalize();
        // Samples every 0.01 blocks, so the hit can sit up to 0.01 inside the block rather than on
        // its face.
        for (double t = 0; t <= maxDistance; t += 0.01) {
            double x = start.getX() + d.getX() * t, y = start.getY() + d.getY() * t, z = start.getZ() + d.getZ() * t;
            if (solidBlocks.contains(List.of((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)))) {
                return new RayTraceResult(new Vector(x, y, z));
            }
        }
        return null;
    }
}
