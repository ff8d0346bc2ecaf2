/*
 * Plugin entry point. onEnable creates the BuffManager and registers an InteractListener that
 * shares it, and onDisable reverts every tracked buff. The class also defines its own handlers.
 * Right-clicking a player adds a cooked beef named after a random part and remembers that part per
 * player in heldPart. A later interaction while holding cooked beef empties the main hand and
 * applies that part's potion effects directly, without BuffManager.
 */
package com.norderix.eatyourfriends;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EatYourFriends extends JavaPlugin implements Listener {

    /**
     * Holds only the latest harvested part per player; a second harvest overwrites the first.
     */
    private final HashMap<UUID, String> heldPart = new HashMap<>();
    private BuffManager buffManager;

    @Override
    public void onEnable() {
        buffManager = new BuffManager(this);
        Bukkit.getPluginManager().registerEvents(new InteractListener(this, buffManager), this);
        getLogger().info("Tinker's EatYourFriends plugin is loaded!");
    }

    @Override
    public void onDisable() {
        buffManager.clearAll();
    }

    @EventHandler
    public void onRightClickPlayer(PlayerInteractEntityEvent e) {
        if (!(e.getRightClicked() instanceof Player)) return;

        Player p = e.getPlayer();
        Player target = (Player) e.getRightClicked();

        // Random body part
        String[] parts = {"Head", "Arms", "Stomach", "Legs"};
        // Math.random is in [0, 1), so multiplying by 4 and truncating picks index 0 to 3 with
        // equal chance.
        String part = parts[(int)(Math.random() * parts.length)];

        // Give cosmetic item
        ItemStack bodyPart = new ItemStack(Material.COOKED_BEEF);
        ItemMeta meta = bodyPart.getItemMeta();
        meta.setDisplayName(part);
        bodyPart.setItemMeta(meta);
        p.getInventory().addItem(bodyPart);

        p.sendMessage("§aYou ripped " + target.getName() + "'s " + part + "!");
        heldPart.put(p.getUniqueId(), part);

        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT, 1, 1);
    }

    @EventHandler
    public void onEatPart(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Only the material is checked, so any cooked beef in hand counts once a part is
        // remembered.
        if (p.getInventory().getItemInMainHand().getType() != Material.COOKED_BEEF) return;

        if (!heldPart.containsKey(p.getUniqueId())) return;
        String part = heldPart.get(p.getUniqueId());
        // Removing the entry lets each harvest be eaten once.
        heldPart.remove(p.getUniqueId());

        // Clears the whole main-hand stack, not a single item.
        p.getInventory().setItemInMainHand(null);
        p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EAT, 1, 1);

        // Buff logic
        switch (part) {
            case "Head":
                // Durations are in ticks: 20 * 69 = 1380, or 69 seconds. Amplifiers are
                // zero-based, so 9 is Haste X.
                p.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 20 * 69, 9));
                break;
            case "Arms":
                p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20 * 69, 2));
                // Health Boost adds 4 health per level. Amplifier 6 is level 7, so this gives 28
                // extra health.
                p.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 20 * 69, 6));
                p.setHealth(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
                break;
            case "Stomach":
                // Amplifier 29 is level 30, so this gives 120 extra health.
                p.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 20 * 69, 29));
                p.setHealth(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
                p.setFoodLevel(20);
                break;
            case "Legs":
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 69, 5));
                break;
        }
        p.sendMessage("§aYou ate a " + part + " and gained its power for 69 seconds!");
    }
}
