// Plain stand-in for Fabric Loader, which no registry here serves.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    // The game folder is the gameDir system property, or else the working directory.
    public Path getGameDir() {
        return Path.of(System.getProperty("gameDir", "")).toAbsolutePath();
    }

    // The config folder exists once asked for, as the loader makes it.
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
