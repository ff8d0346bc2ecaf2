/*
 * Turns right-clicks on players into tagged body-part items, and eating those items into timed
 * buffs. makePartItem writes the BuffType name into the item's persistent data under KEY, and
 * onUseItem reads it back to pick the effect. That tag, not the material or the name, marks an
 * item as a part. applyEffects registers the buff with the shared BuffManager before changing
 * anything, which lets onDashAttempt check for LEGS and lets onQuit or the timer undo the Stomach
 * max-health raise. Harvesting and dashing each have a per-player cooldown, kept in memory as an
 * expiry time in milliseconds.
 */
package com.norderix.eatyourfriends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class InteractListener implements Listener {

    private final JavaPlugin plugin;
    private final BuffManager buffManager;
    /**
     * Namespaced under this plugin. The stored value is a BuffType name that onUseItem passes to
     * valueOf, so only exact constant names, as written by makePartItem, parse.
     */
    private final NamespacedKey KEY;
    /**
     * Both maps hold the time at which the player may act again. A missing entry reads as 0, so
     * the first use always passes.
     */
    private final Map<UUID, Long> harvestCooldown = new HashMap<>();
    private final Map<UUID, Long> dashCooldown = new HashMap<>();

    private static final String KEY_NAME = "eyf_part";

    public InteractListener(JavaPlugin plugin, BuffManager buffManager) {
        this.plugin = plugin;
        this.buffManager = buffManager;
        this.KEY = new NamespacedKey(plugin, KEY_NAME);
    }

    // Build custom item for a body part
    private ItemStack makePartItem(BuffType type, String ownerName) {
        Material mat;
        String name;
        switch (type) {
            case HEAD:
                mat = Material.PLAYER_HEAD;
                name = ChatColor.RED + ownerName + "'s Head";
                break;
            case ARMS:
                mat = Material.STICK;
                name = ChatColor.RED + ownerName + "'s Arms";
                break;
            case STOMACH:
                mat = Material.COOKED_PORKCHOP;
                name = ChatColor.RED + ownerName + "'s Stomach";
                break;
            case LEGS:
                mat = Material.LEATHER_BOOTS;
                name = ChatColor.RED + ownerName + "'s Legs";
                break;
            // Gives a plain bone for any type without its own case.
            default:
                mat = Material.BONE;
                name = ChatColor.RED + "Body Part";
        }
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Right click to consume");
        lore.add(ChatColor.GRAY + "Owner: " + ownerName);
        meta.setLore(lore);
        // set PDC KEY to indicate this part
        meta.getPersistentDataContainer().set(KEY, PersistentDataType.STRING, type.name());
        item.setItemMeta(meta);
        return item;
    }

    private BuffType randomPart() {
        BuffType[] types = BuffType.values();
        // Each of the four types has an equal chance.
        return types[new Random().nextInt(types.length)];
    }

    @EventHandler
    public void onRightClickPlayer(PlayerInteractEntityEvent e) {
        // Interaction events fire once for each hand, so skipping the off hand keeps it to one
        // harvest per click.
        if (e.getHand() == EquipmentSlot.OFF_HAND) return; // avoid double-handling
        if (e.getRightClicked().getType() != EntityType.PLAYER) return;
        Player picker = e.getPlayer();
        Player target = (Player) e.getRightClicked();

        // cooldown: 1.5s per player
        long now = System.currentTimeMillis();
        // The expiry is compared strictly. A harvest at 10000 ms sets 11500; a click at 11000 is
        // refused with a sound, and one at 11500 passes.
        if (harvestCooldown.getOrDefault(picker.getUniqueId(), 0L) > now) {
            picker.playSound(picker.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
            return;
        }
        harvestCooldown.put(picker.getUniqueId(), now + 1500);

        BuffType part = randomPart();
        ItemStack item = makePartItem(part, target.getName());
        picker.getInventory().addItem(item);

        picker.sendMessage(ChatColor.RED + "You harvested: " + ChatColor.GOLD + part.name());
        picker.getWorld().playSound(picker.getLocation(), Sound.ENTITY_GENERIC_EAT, 1, 1);
        // Raised one block so the particles show at the target's body rather than its feet.
        target.getWorld().spawnParticle(Particle.VILLAGER_ANGRY, target.getLocation().add(0, 1, 0), 10, 0.3, 0.3, 0.3);
    }

    @EventHandler
    public void onUseItem(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (e.getHand() == EquipmentSlot.OFF_HAND) return; // avoid double-handling
        Player p = e.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        String partName = meta.getPersistentDataContainer().get(KEY, PersistentDataType.STRING);
        if (partName == null) return; // not our part item

        // Cancelling stops the vanilla use of the item, such as placing the player head or
        // starting to eat the porkchop.
        e.setCancelled(true); // prevent block interactions when eating part

        // consume one
        BuffType type = BuffType.valueOf(partName);
        // Uses one item from a stack: 3 becomes 2, and the last one empties the hand.
        if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
        else p.getInventory().setItemInMainHand(null);

        // apply effects
        applyEffects(p, type);

        // play sound and particle
        p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EAT, 1, 1);
        p.spawnParticle(Particle.HEART, p.getLocation().add(0, 1, 0), 8);
    }

    /**
     * Buffs last 69 seconds, or 1380 ticks. Calling applyBuff first matters: it saves the current
     * base max health, and the Stomach case raises that base afterwards, so a revert restores the
     * value from before the buff.
     */
    private void applyEffects(Player p, BuffType type) {
        // Base duration 69s handled by BuffManager
        int durationSeconds = 69;
        // register revert task via BuffManager before max health is changed
        buffManager.applyBuff(p, type, durationSeconds);
        switch (type) {
            case HEAD:
                // mining speed -> Haste (amplifier 10)
                p.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, durationSeconds * 20, 10, false, false, true));
                p.sendMessage(ChatColor.GREEN + "Head eaten! Instant break for 69s.");
                break;
            case ARMS:
                // strength III
                p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, durationSeconds * 20, 2, false, false, true));
                // small heal burst
                for (int i = 0; i < 3; i++) {
                    // Three steps of 8 health, each capped at the current maximum. From 4 of 20,
                    // health goes to 12, then 20, then stays 20.
                    p.setHealth(Math.min(p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue(), p.getHealth() + 8));
                }
                p.sendMessage(ChatColor.GREEN + "Arms eaten! Strength III + instant heals for 69s.");
                break;
            case STOMACH:
                // give +30 hearts (60 health) by increasing max health attribute
                try {
                    double base = p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getBaseValue();
                    // Base 20 becomes 80, and health 15 then becomes min(80, 75) = 75. BuffManager
                    // later sets the base back to 20 and cuts health to 20.
                    p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(base + 60.0);
                    // heal up to 60, capped at the new maximum
                    p.setHealth(Math.min(p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue(), p.getHealth() + 60));
                } catch (Exception ignored) {}
                p.setFoodLevel(20);
                // Food and saturation both end at 20.
                p.setSaturation(20f);
                p.sendMessage(ChatColor.GREEN + "Stomach eaten! +30 hearts & full hunger for 69s.");
                break;
            case LEGS:
                // speed buff + allow Dash ability
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationSeconds * 20, 5, false, false, true));
                p.sendMessage(ChatColor.GREEN + "Legs eaten! Speed + Dash unlocked for 69s. (Sneak + Right-click to dash)");
                break;
        }
    }

    // Dash: player sneaks + right-click while having LEGS buff active
    @EventHandler
    public void onDashAttempt(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Cheap checks run first. Only sneaking main-hand right-clicks by a player whose current
        // buff is LEGS go on.
        if (!p.isSneaking()) return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (e.getHand() == EquipmentSlot.OFF_HAND) return; // avoid double-handling
        if (!buffManager.hasBuff(p, BuffType.LEGS)) return;

        long now = System.currentTimeMillis();
        // Works like the harvest cooldown, with a 2500 ms window; a refused dash growls instead.
        if (dashCooldown.getOrDefault(p.getUniqueId(), 0L) > now) {
            p.playSound(p.getLocation(), Sound.ENTITY_WOLF_GROWL, 0.5f, 1.2f);
            return; // on cooldown
        }
        dashCooldown.put(p.getUniqueId(), now + 2500); // 2.5s dash cooldown

        // perform dash: teleport forward 5 to 7 blocks
        int distance = 5 + new Random().nextInt(3);
        Location from = p.getLocation();
        Vector dir = from.getDirection().normalize();
        // dest is built from a clone before from is shifted up for the ray trace, because
        // Location.add changes the object in place.
        Location dest = from.clone().add(dir.clone().multiply(distance));
        // ensure safe location (avoid teleporting into wall)
        org.bukkit.util.RayTraceResult r = p.getWorld().rayTraceBlocks(from.add(0,0.5,0), dir, distance);
        if (r != null && r.getHitPosition() != null) {
            Vector hit = r.getHitPosition();
            dest = new Location(p.getWorld(), hit.getX(), hit.getY(), hit.getZ());
            // Steps half a block back from the hit point. multiply also scales dir itself, which
            // is not used after this.
            dest.subtract(dir.multiply(0.5)); // back off a bit
        }
        // prevent going below world
        if (dest.getY() < p.getWorld().getMinHeight()) dest.setY(p.getWorld().getMinHeight() + 1);

        // keep player's rotation
        dest.setPitch(p.getLocation().getPitch());
        // A Location built from the hit point has yaw and pitch 0, so the player's rotation is
        // copied back in.
        dest.setYaw(p.getLocation().getYaw());

        // particles and dash sound
        p.getWorld().spawnParticle(Particle.CLOUD, p.getLocation().add(0,0.5,0), 20, 0.4, 0.4, 0.4);
        p.playSound(p.getLocation(), Sound.ENTITY_ENDER_PEARL_THROW, 1, 1);

        p.teleport(dest);

        p.getWorld().spawnParticle(Particle.CLOUD, dest.add(0,0.5,0), 20, 0.4, 0.4, 0.4);
    }

    // Clean up when players disconnect
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Reverting on quit cancels the pending task and restores max health while the player is
        // still loaded.
        buffManager.revert(e.getPlayer());
    }
}
