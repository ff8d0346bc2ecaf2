// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material { COOKED_BEEF, PLAYER_HEAD, STICK, COOKED_PORKCHOP, LEATHER_BOOTS, BONE }
