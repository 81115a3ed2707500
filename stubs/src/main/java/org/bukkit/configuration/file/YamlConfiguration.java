/* Stand-in for the Bukkit API: a file configuration written as YAML, by snakeyaml. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                config.load(reader);
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        YamlConfiguration config = new YamlConfiguration();
        config.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        return config;
    }

    private void load(Reader reader) {
        Object values = new Yaml().load(reader);
        // A document whose top level is some other value, such as a list, leaves the configuration
        // empty without any message, unlike Bukkit, which rejects it as invalid.
        if (values instanceof Map) {
            fromMap((Map<?, ?>) values);
        }
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = toMap();
        if (options().copyDefaults() && defaults != null) {
            for (Map.Entry<String, Object> entry : defaults.toMap().entrySet()) {
                if (!values.containsKey(entry.getKey())) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }
}
