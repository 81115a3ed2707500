/* Stand-in for the Bukkit API: a configuration kept in a file, with defaults. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /**
     * Null is stored here without any check, unlike Bukkit, which rejects null defaults.
     */
    public void setDefaults(ConfigurationSection values) {
        defaults = values;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}
