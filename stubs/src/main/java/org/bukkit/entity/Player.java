// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final PlayerInventory inventory = new PlayerInventory();
    private double health = 20;
    private int foodLevel = 20;
    private boolean sneaking;

    public Player(String name, World world, Location location) {
        super(EntityType.PLAYER, world, location);
        this.name = name;
    }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    /**
     * Prints to standard output instead of sending chat.
     */
    public void sendMessage(String message) { System.out.println("[to " + name + "] " + message); }
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; } // the only attribute here
    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) throw new IllegalArgumentException("health " + health);
        this.health = health;
    }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    /**
     * Ignored here; Bukkit stores the saturation.
     */
    public void setSaturation(float saturation) {}
    public void addPotionEffect(PotionEffect effect) { effects.put(effect.type(), effect); }
    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
    public PlayerInventory getInventory() { return inventory; }
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    public void spawnParticle(Particle particle, Location location, int count) {}
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
}
