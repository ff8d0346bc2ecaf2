// Stand-in for the Bukkit API.
package org.bukkit.util;

public record RayTraceResult(Vector hitPosition) {
    public Vector getHitPosition() { return hitPosition; }
}
