// Stand-in for the Bukkit API.
package org.bukkit.potion;

public enum PotionEffectType { FAST_DIGGING, INCREASE_DAMAGE, HEALTH_BOOST, SPEED }
