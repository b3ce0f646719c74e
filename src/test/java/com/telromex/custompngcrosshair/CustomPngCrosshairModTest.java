/*
 * Starts the mod the way Fabric does: it reads the client entrypoint class name from
 * fabric.mod.json, creates that class and calls onInitializeClient. It then checks what start-up
 * leaves on disk: PNGs from config/custompngcrosshair end up in custompngcrosshair under the game
 * dir without replacing a file already there, and a properties file with the default values is
 * written. Last, it fires END_CLIENT_TICK by hand to check that the configured image is loaded on
 * a tick, only once, and that a pending request is cleared even when the file is gone.
 */
package com.telromex.custompngcrosshair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.telromex.custompngcrosshair.config.ModConfig;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomPngCrosshairModTest {
    @TempDir
    static Path game;

    static void png(Path file, int size) throws Exception {
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    static void tick() {
        // The handler gets a null client, so these tests pass only while it reads nothing from the
        // client.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(null);
    }

    @Test
    void startThroughTheClientEntrypoint() throws Exception {
        // Sets the game dir to the temp folder before start-up, since every path checked below is
        // resolved under it.
        System.setProperty("gameDir", game.toString());
        Path old = Files.createDirectories(game.resolve("config/custompngcrosshair"));
        Path dir = Files.createDirectories(game.resolve("custompngcrosshair"));
        png(old.resolve("crosshair.png"), 8);
        png(old.resolve("kept.png"), 8);
        // The new folder already holds a 4 px kept.png, so the 8 px copy in the old folder must
        // not overwrite it, as checked below.
        png(dir.resolve("kept.png"), 4);
        String client;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"))) {
            client = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints")
                .getAsJsonArray("client").get(0).getAsString();
        }
        ((ClientModInitializer) Class.forName(client).getConstructor().newInstance()).onInitializeClient();

        // Widths tell the files apart: 8 can only have come from the old folder.
        assertEquals(8, ImageIO.read(dir.resolve("crosshair.png").toFile()).getWidth());
        assertEquals(4, ImageIO.read(dir.resolve("kept.png").toFile()).getWidth());
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(game.resolve("config/custompngcrosshair.properties"))) {
            props.load(in);
        }
        assertEquals(Map.of("customCrosshairEnabled", "false", "crosshairPath", "crosshair.png", "renderWidth", "15",
            "renderHeight", "15", "opacity", "1.0", "reverseColor", "false"), props);

        // The first tick loads the configured image, and only that tick.
        assertFalse(ModConfig.textureLoaded);
        tick();
        assertTrue(ModConfig.textureLoaded);
        assertFalse(ModConfig.pendingLoad);
        // With the file deleted, a second tick that reloaded would clear textureLoaded, so true
        // here shows no reload.
        Files.delete(dir.resolve("crosshair.png"));
        tick();
        assertTrue(ModConfig.textureLoaded);

        // A request for a missing file is cleared all the same.
        ModConfig.pendingLoad = true;
        tick();
        assertFalse(ModConfig.pendingLoad || ModConfig.textureLoaded);
    }
}
