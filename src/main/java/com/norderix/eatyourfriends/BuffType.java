package com.norderix.eatyourfriends;

/**
 * name() is stored on items and read back with valueOf, so renaming a constant breaks existing
 * items.
 */
public enum BuffType {
    HEAD,   // fast block breaking (Haste for 69s)
    ARMS,   // strength + heal burst (Strength III for 69s + 3 heals)
    STOMACH, // +30 hearts (for 69s) and full hunger
    LEGS    // speed + Dash ability (sneak + right-click to dash)
}
