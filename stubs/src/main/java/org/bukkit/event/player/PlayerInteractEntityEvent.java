// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

/**
 * No setCancelled here, though Bukkit's event is cancellable.
 */
public record PlayerInteractEntityEvent(Player player, Entity rightClicked, EquipmentSlot hand) {
    public Player getPlayer() { return player; }
    public Entity getRightClicked() { return rightClicked; }
    public EquipmentSlot getHand() { return hand; }
}
