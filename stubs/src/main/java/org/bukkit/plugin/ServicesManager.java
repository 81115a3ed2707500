/*
 * Stand-in for the Bukkit API: the services that plugins offer each other. No plugin that the
 * stand-in server runs offers one, so there is never a registration to give.
 */
package org.bukkit.plugin;

public class ServicesManager {

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return null;
    }
}
