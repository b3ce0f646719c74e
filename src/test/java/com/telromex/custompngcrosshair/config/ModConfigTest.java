/*
 * Checks ModConfig.load against a properties file under a temp game dir: a missing file is created
 * from the values in memory, and parsing stops at the first number that does not parse.
 */
package com.telromex.custompngcrosshair.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {
    @TempDir
    static Path game;
    static Path file;

    @BeforeAll
    static void start() {
        System.setProperty("gameDir", game.toString());
        file = game.resolve("config/custompngcrosshair.properties");
    }

    @Test
    void loadRules() throws Exception {
        // A missing file is written with the current values.
        ModConfig.renderWidth = 45;
        // The temp folder is new, so no properties file exists yet.
        ModConfig.load();
        assertTrue(Files.readString(file).contains("renderWidth=45"));

        // A bad number stops the parse: earlier keys apply, it and later ones keep their values.
        ModConfig.renderHeight = 15;
        // Set to 0.5 first so that still reading 0.5 after the parse proves that the key after the
        // bad one was skipped.
        ModConfig.opacity = 0.5f;
        Files.writeString(file, "customCrosshairEnabled=true\ncrosshairPath=x.png\nrenderWidth=20\n"
            + "renderHeight=abc\nopacity=0.1\n");
        ModConfig.load();
        assertTrue(ModConfig.customCrosshairEnabled);
        assertEquals("x.png", ModConfig.crosshairPath);
        assertEquals(20, ModConfig.renderWidth);
        // Still 15, the value set before load; "abc" did not change it.
        assertEquals(15, ModConfig.renderHeight);
        assertEquals(0.5f, ModConfig.opacity);
    }
}
