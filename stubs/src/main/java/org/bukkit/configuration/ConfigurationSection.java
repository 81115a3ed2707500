/*
 * Stand-in for the Bukkit API: a section of a configuration, values under dotted paths in the
 * order they were set. A value missing here is read from the root's defaults.
 */
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
    protected ConfigurationSection defaults;
    private final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection() {
        root = this;
        path = "";
    }

    private ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    /** The value set at path in this section, defaults left out. */
    private Object find(String at) {
        int dot = at.indexOf('.');
        if (dot < 0) {
            return map.get(at);
        }
        Object child = map.get(at.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).find(at.substring(dot + 1)) : null;
    }

    public Object get(String at) {
        Object value = find(at);
        if (value == null && root.defaults != null) {
            value = root.defaults.get(path.isEmpty() ? at : path + "." + at);
        }
        return value;
    }

    public String getString(String at) {
        Object value = get(at);
        return value != null ? value.toString() : null;
    }

    public int getInt(String at) {
        Object value = get(at);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String at) {
        Object value = get(at);
        return value instanceof Boolean && (Boolean) value;
    }

    /** The section at path; one that only the defaults hold is created here first. */
    public ConfigurationSection getConfigurationSection(String at) {
        Object value = find(at);
        if (value != null) {
            return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        }
        return get(at) instanceof ConfigurationSection ? createSection(at) : null;
    }

    /** Sets the value at path, making the sections on the way; null removes it. */
    public void set(String at, Object value) {
        int dot = at.indexOf('.');
        if (dot >= 0) {
            String key = at.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = createSection(key);
            }
            ((ConfigurationSection) child).set(at.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(at);
        } else {
            map.put(at, value);
        }
    }

    /** Puts a new empty section at path, in place of what was there. */
    public ConfigurationSection createSection(String at) {
        int dot = at.indexOf('.');
        if (dot >= 0) {
            ConfigurationSection child = getOwnSection(at.substring(0, dot));
            return child.createSection(at.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(root, path.isEmpty() ? at : path + "." + at);
        map.put(at, section);
        return section;
    }

    private ConfigurationSection getOwnSection(String key) {
        Object child = map.get(key);
        return child instanceof ConfigurationSection ? (ConfigurationSection) child : createSection(key);
    }

    /** The values as nested maps, for writing. */
    public Map<String, Object> toMap() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return values;
    }

    /** Sets the values of nested maps, as read. */
    protected void fromMap(Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                createSection(key).fromMap((Map<?, ?>) entry.getValue());
            } else {
                set(key, entry.getValue());
            }
        }
    }
}
