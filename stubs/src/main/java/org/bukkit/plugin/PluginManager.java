/*
 * Stand-in for the Bukkit API: loads plugin jars as a server does (plugin.yml, the main class,
 * the data folder) and hands each event to the @EventHandler methods that take its class.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
    private final List<Object[]> handlers = new ArrayList<Object[]>();

    public JavaPlugin loadPlugin(File jar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            if (yml == null) {
                throw new IllegalArgumentException(jar + " holds no plugin.yml");
            }
            description = new PluginDescriptionFile(yml);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<JavaPlugin>(plugins.values());
    }

    /**
     * The plugin argument is ignored, unlike Bukkit, which throws when that plugin is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a private or package-private handler is never
        // called, unlike Bukkit, which also takes declared non-public methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<Object[]>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0] == event.getClass()) {
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName() + ": " + cause);
                }
            }
        }
    }
}
