/*
 * Calls GuiMixin's two private handlers by reflection, with the arguments the woven Gui would pass
 * them: the vanilla crosshair sprite at 152,112 15x15, and an attack-indicator y of 129. It checks
 * the draw lines recorded by GuiGraphicsExtractor, or the change in y, for each mix of enabled,
 * loaded, reverseColor and renderHeight. The image is a 32x16 PNG fitted into a 31x31 box.
 */
package com.telromex.custompngcrosshair.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.telromex.custompngcrosshair.config.ModConfig;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The handlers are called as the woven Gui calls them, at a GUI of 320x240.
class GuiMixinTest {
    @TempDir
    static Path game;
    /**
     * A plain instance is enough, since the handlers read only ModConfig's static state and their
     * arguments.
     */
    static final GuiMixin mixin = new GuiMixin();
    /**
     * The draw the handler makes when it passes the vanilla call on unchanged.
     */
    static final String VANILLA = "sprite CROSSHAIR minecraft:hud/crosshair at 152,112 15x15";

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("gameDir", game.toString());
        ModConfig.init();
        ImageIO.write(new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB), "png",
            ModConfig.getCrosshairDir().resolve("wide.png").toFile());
        ModConfig.crosshairPath = "wide.png";
        ModConfig.renderWidth = 31;
        ModConfig.renderHeight = 31;
    }

    static List<String> drawCrosshair() throws Exception {
        Method handler = GuiMixin.class.getDeclaredMethod("custompngcrosshair$drawCrosshair", GuiGraphicsExtractor.class,
            RenderPipeline.class, Identifier.class, int.class, int.class, int.class, int.class);
        // Needed because both handlers are private.
        handler.setAccessible(true);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        handler.invoke(mixin, graphics, RenderPipelines.CROSSHAIR, Identifier.withDefaultNamespace("hud/crosshair"),
            152, 112, 15, 15);
        return graphics.draws();
    }

    static int attackIndicatorShift() throws Exception {
        Method handler = GuiMixin.class.getDeclaredMethod("custompngcrosshair$shiftAttackIndicator", int.class);
        handler.setAccessible(true);
        // Returns only the change the handler adds to y.
        return (int) handler.invoke(mixin, 129) - 129;
    }

    @Test
    void loadedAndEnabledDrawsTheFittedTextureInPlaceOfVanilla() throws Exception {
        ModConfig.loadTexture();
        ModConfig.customCrosshairEnabled = true;
        // Opacity 0.5 shows up as alpha 7F, that is 127 of 255, in the expected colour.
        ModConfig.opacity = 0.5f;
        ModConfig.reverseColor = false;
        // 32x16 into a 31x31 box centred on 152,112 15x15: 31x16 at 144,111.
        assertEquals(List.of("blit GUI_TEXTURED minecraft:custompngcrosshair/custom_crosshair color=7FFFFFFF at 144,111 31x16"),
            drawCrosshair());
        // Reverse colour changes only the pipeline, from GUI_TEXTURED to CROSSHAIR; place, size
        // and colour stay the same.
        ModConfig.reverseColor = true;
        assertEquals(List.of("blit CROSSHAIR minecraft:custompngcrosshair/custom_crosshair color=7FFFFFFF at 144,111 31x16"),
            drawCrosshair());
    }

    @Test
    void disabledOrNotLoadedDrawsVanilla() throws Exception {
        // Reloaded in each test so that textureLoaded does not depend on which test ran before.
        ModConfig.loadTexture();
        ModConfig.renderHeight = 31;
        ModConfig.customCrosshairEnabled = false;
        assertEquals(List.of(VANILLA), drawCrosshair());
        assertEquals(0, attackIndicatorShift());
        ModConfig.customCrosshairEnabled = true;
        // Enabled but not loaded must also fall back to vanilla, and must not move the indicator,
        // even with a height of 31.
        ModConfig.textureLoaded = false;
        assertEquals(List.of(VANILLA), drawCrosshair());
        assertEquals(0, attackIndicatorShift());
    }

    @Test
    void attackIndicatorMovesBelowATallCrosshair() throws Exception {
        ModConfig.loadTexture();
        ModConfig.customCrosshairEnabled = true;
        // At 15, the vanilla height, the indicator stays put; at 31 it moves down 9.
        ModConfig.renderHeight = 15;
        assertEquals(0, attackIndicatorShift());
        ModConfig.renderHeight = 31;
        assertEquals(9, attackIndicatorShift());
    }
}
