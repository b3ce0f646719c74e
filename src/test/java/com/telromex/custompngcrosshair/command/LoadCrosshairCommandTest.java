/*
 * Fires ClientCommandRegistrationCallback once the mod is started, so the /crosshair tree lands in
 * a local Brigadier dispatcher. The tests then run typed lines through it. Each test checks the
 * return code, the feedback text, ModConfig's static fields and the properties file on disk.
 * ModConfig is static and shared by every test in the class, and so is the crosshair folder, so
 * each test sets the fields it relies on before running a command.
 */
package com.telromex.custompngcrosshair.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.telromex.custompngcrosshair.CustomPngCrosshairMod;
import com.telromex.custompngcrosshair.config.ModConfig;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadCrosshairCommandTest {
    @TempDir
    static Path game;
    /**
     * Shared by all tests; commands are registered into it only once, in start().
     */
    static final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    static final List<String> feedback = new ArrayList<>();

    @BeforeAll
    static void start() {
        System.setProperty("gameDir", game.toString());
        new CustomPngCrosshairMod().onInitializeClient();
        // The registry access is null, so the registered commands must not use it at registration.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    static int run(String line) throws CommandSyntaxException {
        // Cleared before every line, so each check sees only the messages of the line just run.
        feedback.clear();
        // The source is a lambda that receives each feedback message, so whatever a command sends
        // to its source is collected as plain text.
        return dispatcher.execute(line, message -> feedback.add(message.getString()));
    }

    static Path png(String name, int width, int height) throws IOException {
        // Written into ModConfig's crosshair folder, the folder the load command looks up file
        // names in.
        Path file = ModConfig.getCrosshairDir().resolve(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        return file;
    }

    /**
     * Read back from disk on each call, so a check proves the value was saved and not only set in
     * memory.
     */
    static Properties saved() throws IOException {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(game.resolve("config/custompngcrosshair.properties"))) {
            props.load(in);
        }
        return props;
    }

    @Test
    void bareCommandPrintsUsage() throws Exception {
        assertEquals(1, run("crosshair"));
        assertEquals(List.of("[Custom PNG Crosshair] Usage: /crosshair load < file>, /crosshair scale <h> <w>,"
            + " /crosshair reload, /crosshair toggle, /crosshair status"), feedback);
    }

    @Test
    void loadEnablesAGoodPngAndSavesIt() throws Exception {
        ModConfig.customCrosshairEnabled = false;
        // 8x4 so that the width checked below can only come from the image.
        png("dot.png", 8, 4);
        assertEquals(1, run("crosshair load dot.png"));
        assertEquals(List.of("[Custom PNG Crosshair] Loaded crosshair: dot.png"), feedback);
        assertTrue(ModConfig.textureLoaded && ModConfig.customCrosshairEnabled);
        assertEquals(8, ModConfig.customTextureWidth);
        assertEquals("dot.png", saved().getProperty("crosshairPath"));
        assertEquals("true", saved().getProperty("customCrosshairEnabled"));
    }

    @Test
    void loadOfAMissingFileOrANonImageKeepsThePathAndStaysDisabled() throws Exception {
        // A .png name holding text: ImageIO cannot decode it, and the command treats it the same
        // as a missing file.
        Files.writeString(ModConfig.getCrosshairDir().resolve("text.png"), "not an image");
        // Both a missing file and a file that does not decode give the same message and return 0,
        // yet the name is still saved with enabled false.
        for (String name : List.of("gone.png", "text.png")) {
            ModConfig.customCrosshairEnabled = false;
            assertEquals(0, run("crosshair load " + name));
            assertEquals(List.of("[Custom PNG Crosshair] File not found: " + name), feedback);
            assertFalse(ModConfig.textureLoaded || ModConfig.customCrosshairEnabled);
            assertEquals(name, saved().getProperty("crosshairPath"));
            assertEquals("false", saved().getProperty("customCrosshairEnabled"));
        }
    }

    @Test
    void tabAfterLoadListsTheFolder() throws Exception {
        png("ring.png", 4, 4);
        // A non-PNG file is also offered, so the suggestions list every name in the folder, not
        // only PNGs.
        Files.writeString(ModConfig.getCrosshairDir().resolve("readme.txt"), "x");
        List<String> all;
        // The expected list is built from the folder itself because earlier tests leave their
        // files in it.
        try (var files = Files.list(ModConfig.getCrosshairDir())) {
            all = files.map(p -> p.getFileName().toString()).sorted().toList();
        }
        // The line ends with a space, so the word being completed is empty and every suggestion
        // matches it.
        assertEquals(all, dispatcher.getCompletionSuggestions("crosshair load ", null).join().getList());
    }

    @Test
    void scaleSetsHeightThenWidthAndRefusesOutOfRange() throws Exception {
        // Height comes first, then width, while the message prints width x height: "20 40" reads
        // back as 40x20.
        assertEquals(1, run("crosshair scale 20 40"));
        assertEquals(List.of("[Custom PNG Crosshair] Custom scale set: 40x20"), feedback);
        assertEquals("20", saved().getProperty("renderHeight"));
        assertEquals("40", saved().getProperty("renderWidth"));
        // 0 and 513 fall outside the accepted range and "x" is no integer; each throws before the
        // command runs, so the 40x20 set above stays.
        for (String line : List.of("crosshair scale 0 10", "crosshair scale 10 513", "crosshair scale x 10")) {
            assertThrows(CommandSyntaxException.class, () -> run(line));
            assertEquals(20, ModConfig.renderHeight);
            assertEquals(40, ModConfig.renderWidth);
        }
    }

    @Test
    void reloadPicksUpAHandEdit() throws Exception {
        png("wide.png", 32, 16);
        // A hand-edited file with only two keys; reload must read it from disk, not keep the
        // values in memory.
        Files.writeString(game.resolve("config/custompngcrosshair.properties"),
            "crosshairPath=wide.png\nrenderWidth=31\n");
        assertEquals(1, run("crosshair reload"));
        assertEquals(List.of("[Custom PNG Crosshair] Reloaded config and crosshair"), feedback);
        assertEquals(31, ModConfig.renderWidth);
        assertTrue(ModConfig.textureLoaded);
        // The texture width, 32, differs from the render width, 31, so the two values cannot be
        // mixed up.
        assertEquals(32, ModConfig.customTextureWidth);
    }

    @Test
    void toggleFlipsAndSaves() throws Exception {
        ModConfig.customCrosshairEnabled = false;
        // Starts from false, so the first toggle must report enabled and save true.
        run("crosshair toggle");
        assertEquals(List.of("[Custom PNG Crosshair] Custom crosshair enabled"), feedback);
        assertEquals("true", saved().getProperty("customCrosshairEnabled"));
        run("crosshair toggle");
        assertEquals("false", saved().getProperty("customCrosshairEnabled"));
    }

    @Test
    void statusPrintsTheWholeState() throws Exception {
        png("status.png", 4, 4);
        // The file exists but textureLoaded is false, so status reports the stored fields as they
        // are and does not load the file.
        ModConfig.crosshairPath = "status.png";
        ModConfig.customCrosshairEnabled = true;
        ModConfig.textureLoaded = false;
        ModConfig.renderWidth = 30;
        ModConfig.renderHeight = 15;
        run("crosshair status");
        assertEquals(List.of("[Custom PNG Crosshair] enabled=true, loaded=false, file=status.png, exists=true,"
            + " scale=30x15"), feedback);
    }
}
