/* Stand-in for Vault's Economy type: the plugin only looks it up, and calls none of it. */
package net.milkbowl.vault.economy;

public interface Economy {
}
