/*
 * Builds the Mod Menu config screen through ModMenuIntegration's factory with no parent screen,
 * lays it out at 320x240 and drives it with clicks, scrolls and typed text. Each frame is drawn
 * into a new GuiGraphicsExtractor whose draws() gives one text line per draw, so tests find
 * buttons and labels, and their positions, by matching those lines. Results are checked both in
 * ModConfig's static fields and in the saved properties file.
 */
package com.telromex.custompngcrosshair.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The screen at 320x240: File at y 92, Size 116, opacity field 140, Enabled 164, Reverse 188, Back 212.
class ModMenuIntegrationTest {
    @TempDir
    static Path game;
    static Screen screen;

    @BeforeAll
    static void start() {
        System.setProperty("gameDir", game.toString());
        // Started once for the class, after the game dir is pointed at the temp folder.
        ModConfig.init();
    }

    @BeforeEach
    void open() {
        // A new screen before each test, so a picker left open by one test does not carry into the
        // next.
        screen = new ModMenuIntegration().getModConfigScreenFactory().create(null);
        screen.init(320, 240);
    }

    static List<String> click(int x, int y) {
        // Returns the frame drawn after the click, so its effect on the labels can be checked at
        // once.
        screen.mouseClicked(x, y);
        return frame();
    }

    static List<String> frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.draws();
    }

    static List<String> buttons() {
        return frame().stream().filter(line -> line.startsWith("Button")).toList();
    }

    static String saved(String key) throws Exception {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(game.resolve("config/custompngcrosshair.properties"))) {
            props.load(in);
        }
        return props.getProperty(key);
    }

    @Test
    void sizeCyclesThroughThePresets() throws Exception {
        // 20 is not a preset, so the first click goes to 15, then 30, 45 and back to 15; the
        // height follows each time.
        ModConfig.renderWidth = 20;
        for (int size : new int[] {15, 30, 45, 15}) {
            click(100, 120);
            assertEquals(size, ModConfig.renderWidth);
            assertEquals(size, ModConfig.renderHeight);
        }
        assertTrue(frame().contains("Button \"Size: Default (15x15)\" at 60,116 200x20"));
        assertEquals("15", saved("renderHeight"));
    }

    @Test
    void togglesFlipAndSave() throws Exception {
        ModConfig.customCrosshairEnabled = false;
        ModConfig.reverseColor = false;
        // y 170 falls in the Enabled button (164 to 184) and y 190 falls in Reverse (188 to 208).
        assertTrue(click(100, 170).contains("Button \"Enabled: ON\" at 60,164 200x20"));
        assertTrue(click(100, 190).contains("Button \"Reverse Color: ON\" at 60,188 200x20"));
        assertEquals("true", saved("customCrosshairEnabled"));
        assertEquals("true", saved("reverseColor"));
    }

    @Test
    void opacityFieldSavesNumbersClampedAndIgnoresText() throws Exception {
        // Clicking at y 145 hits the opacity field at 140 and focuses it, so getFocused returns
        // the field.
        click(190, 145);
        EditBox field = (EditBox) screen.getFocused();
        // Pairs of typed text and expected value: 1.5 is clamped to 1.0, and "abc" leaves the 1.0
        // from before, both in memory and on disk.
        for (String[] typed : new String[][] {{"0.5", "0.5"}, {"1.5", "1.0"}, {"abc", "1.0"}}) {
            field.setValue(typed[0]);
            frame();
            assertEquals(typed[1], String.valueOf(ModConfig.opacity));
            assertEquals(typed[1], saved("opacity"));
        }
    }

    @Test
    void pickerListsThePngsAndSelectsOne() throws Exception {
        Path dir = ModConfig.getCrosshairDir();
        // Written b before a; the picker lists them a then b, and notes.txt is left out.
        for (String name : List.of("b.png", "a.png")) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve(name).toFile());
        }
        Files.writeString(dir.resolve("notes.txt"), "x");
        ModConfig.crosshairPath = "b.png";
        ModConfig.customCrosshairEnabled = false;
        // The File button at y 92 opens the picker, which lists each PNG without ".png", with [X]
        // on the current file, 24 px apart from y 44.
        click(100, 100);
        assertEquals(List.of("Button \"[ ] a\" at 60,44 200x20", "Button \"[X] b\" at 60,68 200x20",
            "Button \"Back to Settings\" at 60,92 200x20"), buttons());

        // y 50 hits the first entry, a; picking it saves the path, turns the crosshair on and
        // loads the texture.
        click(100, 50);
        assertEquals("a.png", saved("crosshairPath"));
        assertEquals("true", saved("customCrosshairEnabled"));
        assertTrue(ModConfig.textureLoaded);
        assertEquals(List.of("Button \"[X] a\" at 60,44 200x20", "Button \"[ ] b\" at 60,68 200x20",
            "Button \"Back to Settings\" at 60,92 200x20"), buttons());

        // In the picker, y 100 hits Back at 92; on the settings screen the File button then shows
        // a.
        assertTrue(click(100, 100).contains("Button \"File: a\" at 60,92 200x20"));
    }

    @Test
    void pickerDropsThePreviewOfAFileThatNoLongerDecodes() throws Exception {
        TextureManager textures = new Minecraft().getTextureManager();
        // preview_0 is the preview of the first listed file, and 0.png sorts before any lettered
        // name left by other tests.
        Identifier id = Identifier.withDefaultNamespace("custompngcrosshair/preview_0");
        Path first = ModConfig.getCrosshairDir().resolve("0.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", first.toFile());
        click(100, 100);
        assertNotNull(textures.getTexture(id));
        Files.writeString(first, "not a png");
        open();
        click(100, 100);
        assertNull(textures.getTexture(id));
        // Removed so that later picker checks do not list it.
        Files.delete(first);
    }

    @Test
    void emptyPickerSaysSo() throws Exception {
        // Empties the folder, since other tests leave PNGs in it.
        try (var files = Files.list(ModConfig.getCrosshairDir())) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
        assertTrue(click(100, 100).contains("text \"No PNG files found in the crosshair folder.\" at 60,44 258x9"));
    }

    @Test
    void scrollingStopsAtTheTopAndTheBottom() {
        // The content ends at 236, 4 px below the 232 px view.
        for (int[] step : new int[][] {{-10, 208}, {-10, 208}, {10, 212}, {10, 212}}) {
            // The content is only 4 px taller than the view, so -10 scrolls just 4 (Back from 212
            // to 208), a second -10 does nothing, and +10 comes back only to 212.
            screen.mouseScrolled(160, 120, 0, step[0]);
            assertTrue(frame().contains("Button \"Back\" at 60," + step[1] + " 200x20"));
        }
    }
}
