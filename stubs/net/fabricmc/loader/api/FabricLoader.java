// Stand-in for Fabric Loader's FabricLoader: the game directory comes from the system property
// fabric.gameDir (default: run/ under the working directory), the config directory is config/ in it.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
