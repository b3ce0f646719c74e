/*
 * Keeps the mod's settings in mutable static fields shared by the initializer, the command and the
 * draw methods, saves six of them to a properties file, and turns the chosen PNG into a registered
 * dynamic texture. init prepares the image folder, reads the file and sets pendingLoad so a later
 * tick calls loadTexture. loadTexture records the image size and sets textureLoaded; both draw
 * methods return early until that flag is true and then scale by the recorded size.
 */
package com.telromex.custompngcrosshair.config;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public class ModConfig {
    /**
     * Resolved once, when the class loads, inside the Fabric config directory.
     */
    private static final File CONFIG_FILE =
        FabricLoader.getInstance().getConfigDir().resolve("custompngcrosshair.properties").toFile();

    public static boolean customCrosshairEnabled = false;
    public static String crosshairPath = "crosshair.png";
    public static int renderWidth = 15;
    public static int renderHeight = 15;
    public static float opacity = 1.0f;
    public static boolean reverseColor = false;

    /**
     * The fields below are runtime state and are never written by save.
     */
    public static boolean pendingLoad = false;
    public static boolean textureLoaded = false;
    /**
     * Placeholder sizes until an image is read; they are used as divisors in the scale
     * calculation.
     */
    public static int customTextureWidth = 16;
    public static int customTextureHeight = 16;

    /**
     * One fixed id, so each successful load registers its image under the id that both draw
     * methods blit.
     */
    public static Identifier customTextureId =
        Identifier.withDefaultNamespace("custompngcrosshair/custom_crosshair");

    /**
     * Images live under the game directory, apart from the properties file in the config
     * directory.
     */
    public static Path getCrosshairDir() {
        return FabricLoader.getInstance().getGameDir().resolve("custompngcrosshair");
    }

    public static void init() {
        // The folder is created first so that load and the later loadTexture find it.
        ensureDirectoryExists();
        load();
        pendingLoad = true;
    }

    private static void ensureDirectoryExists() {
        Path dir = getCrosshairDir();
        // Earlier images kept under config/custompngcrosshair are copied over so they stay
        // selectable.
        Path oldDir = FabricLoader.getInstance().getConfigDir().resolve("custompngcrosshair");
        try {
            java.nio.file.Files.createDirectories(dir);
            // Copy images from the old folder inside the config dir, keeping existing files
            if (java.nio.file.Files.exists(oldDir) && !oldDir.equals(dir)) {
                try (var stream = java.nio.file.Files.list(oldDir)) {
                    for (Path p : stream.toList()) {
                        Path target = dir.resolve(p.getFileName());
                        // Existing files win; a failing copy aborts the rest of the loop, and the
                        // error is only printed.
                        if (!java.nio.file.Files.exists(target)) {
                            java.nio.file.Files.copy(p, target);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load() {
        // On first run the current field defaults are written out and kept.
        if (!CONFIG_FILE.exists()) {
            save();
            return;
        }
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(CONFIG_FILE)) {
            props.load(in);
            // Assignments run in order, so a bad number such as renderWidth=abc throws at that
            // line: the two fields above it take the file's values while renderWidth and the
            // fields after it keep their in-memory values. parseBoolean never throws; anything but
            // "true" in any case becomes false.
            customCrosshairEnabled = Boolean.parseBoolean(props.getProperty("customCrosshairEnabled", "false"));
            crosshairPath = props.getProperty("crosshairPath", "crosshair.png");
            renderWidth = Integer.parseInt(props.getProperty("renderWidth", "15"));
            renderHeight = Integer.parseInt(props.getProperty("renderHeight", "15"));
            opacity = Float.parseFloat(props.getProperty("opacity", "1.0"));
            reverseColor = Boolean.parseBoolean(props.getProperty("reverseColor", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        Properties props = new Properties();
        // All six persisted settings are written, and the whole file is replaced each time.
        props.setProperty("customCrosshairEnabled", String.valueOf(customCrosshairEnabled));
        props.setProperty("crosshairPath", crosshairPath);
        props.setProperty("renderWidth", String.valueOf(renderWidth));
        props.setProperty("renderHeight", String.valueOf(renderHeight));
        props.setProperty("opacity", String.valueOf(opacity));
        props.setProperty("reverseColor", String.valueOf(reverseColor));
        try (FileOutputStream out = new FileOutputStream(CONFIG_FILE)) {
            props.store(out, "Custom PNG Crosshair Configuration");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadTexture() {
        Minecraft client = Minecraft.getInstance();
        // Reset first, so a missing or unreadable file leaves the draw methods skipping; an
        // earlier texture is not unregistered here.
        textureLoaded = false;
        Path imagePath = getCrosshairDir().resolve(crosshairPath);

        if (!java.nio.file.Files.exists(imagePath)) {
            System.out.println("[Custom PNG Crosshair] Image not found at: " + imagePath);
            return;
        }

        try (var stream = java.nio.file.Files.newInputStream(imagePath)) {
            // A file that is not a decodable image throws here and is caught below.
            NativeImage img = NativeImage.read(stream);
            customTextureWidth = img.getWidth();
            customTextureHeight = img.getHeight();
            if (client != null) {
                // The decoded image is handed to the DynamicTexture and is not closed in this
                // method.
                client.getTextureManager().register(customTextureId,
                    new DynamicTexture(() -> "custompngcrosshair:custom_crosshair", img));
            }
            textureLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            textureLoaded = false;
        }
    }

    public static void renderCustomCrosshair(GuiGraphicsExtractor graphics, int vanillaX, int vanillaY, int vanillaWidth, int vanillaHeight) {
        if (!textureLoaded) return;
        int boxW = renderWidth;
        int boxH = renderHeight;
        // Centres the box on the vanilla crosshair rectangle: a 15x15 rect at x=100 with
        // renderWidth 31 gives boxX = 100 + (-16)/2 = 92.
        int boxX = vanillaX + (vanillaWidth - boxW) / 2;
        int boxY = vanillaY + (vanillaHeight - boxH) / 2;
        // The white tint keeps the texture colours and only carries alpha: opacity 1.0 gives
        // 0xFFFFFFFF, 0.5 gives 127 and 0x7FFFFFFF.
        int alpha = (int) (opacity * 255);
        int color = (alpha << 24) | 0xFFFFFF;

        // CROSSHAIR is the pipeline the game uses for its own crosshair, which inverts against the
        // background; GUI_TEXTURED draws the texture colours as they are.
        RenderPipeline pipeline = reverseColor
            ? RenderPipelines.CROSSHAIR
            : RenderPipelines.GUI_TEXTURED;

        // Fit the texture into the box while keeping its aspect ratio
        float scale = Math.min((float) boxW / customTextureWidth, (float) boxH / customTextureHeight);
        // For a 32x16 texture in a 15x15 box, scale = min(0.46875, 0.9375), so w = 15, h =
        // round(7.5) = 8 and oy = boxY + 3; max(1, …) keeps each dimension at least one pixel for
        // centring.
        int w = Math.max(1, Math.round(customTextureWidth * scale));
        int h = Math.max(1, Math.round(customTextureHeight * scale));
        int ox = boxX + (boxW - w) / 2;
        int oy = boxY + (boxH - h) / 2;

        // The blit uses full texture coordinates, and translate plus scale map them onto the
        // fitted area; push and pop stop the transform from leaking into later GUI draws.
        graphics.pose().pushMatrix();
        graphics.pose().translate(ox, oy);
        graphics.pose().scale(scale, scale);
        graphics.blit(pipeline, customTextureId,
            0, 0, 0.0f, 0.0f, customTextureWidth, customTextureHeight,
            customTextureWidth, customTextureHeight, color);
        graphics.pose().popMatrix();
    }

    /**
     * Fits the texture into a square of side size at (x,y) the same way, e.g. a 16x16 texture in a
     * 64 square gets scale 4 and fills it.
     */
    public static void renderPreview(GuiGraphicsExtractor graphics, int x, int y, int size) {
        if (!textureLoaded) return;
        int alpha = (int) (opacity * 255);
        int color = (alpha << 24) | 0xFFFFFF;

        RenderPipeline pipeline = reverseColor
            ? RenderPipelines.CROSSHAIR
            : RenderPipelines.GUI_TEXTURED;

        float scale = Math.min((float) size / customTextureWidth, (float) size / customTextureHeight);
        int w = Math.max(1, Math.round(customTextureWidth * scale));
        int h = Math.max(1, Math.round(customTextureHeight * scale));
        int ox = x + (size - w) / 2;
        int oy = y + (size - h) / 2;

        graphics.pose().pushMatrix();
        graphics.pose().translate(ox, oy);
        graphics.pose().scale(scale, scale);
        graphics.blit(pipeline, customTextureId,
            0, 0, 0.0f, 0.0f, customTextureWidth, customTextureHeight,
            customTextureWidth, customTextureHeight, color);
        graphics.pose().popMatrix();
    }

    // Moves the attack indicator down when the custom crosshair is taller than the vanilla 15px
    public static int getAttackIndicatorShift() {
        if (!customCrosshairEnabled || !textureLoaded) return 0;
        if (renderHeight <= 15) return 0;
        // For renderHeight 31 the shift is 16/2 + 1 = 9; for 16 it is 0 + 1 = 1, and a disabled or
        // unloaded crosshair never shifts.
        return (renderHeight - 15) / 2 + 1;
    }
}
