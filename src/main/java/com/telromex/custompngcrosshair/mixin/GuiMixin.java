package com.telromex.custompngcrosshair.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.telromex.custompngcrosshair.config.ModConfig;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hooks the renderer in ModConfig into Gui's crosshair drawing. The handlers only hand on: the
 * rules stay in ModConfig.
 */
@Mixin(Gui.class)
public class GuiMixin {

    // The vanilla 15x15 crosshair sprite, the first sprite drawn there.
    @Redirect(method = "extractCrosshair", at = @At(value = "INVOKE", ordinal = 0,
        target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
    private void custompngcrosshair$drawCrosshair(GuiGraphicsExtractor graphics, RenderPipeline pipeline,
                                                  Identifier sprite, int x, int y, int width, int height) {
        if (ModConfig.customCrosshairEnabled && ModConfig.textureLoaded) {
            ModConfig.renderCustomCrosshair(graphics, x, y, width, height);
        } else {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
        }
    }

    // The attack indicator's y, stored once and used by its draws.
    @ModifyVariable(method = "extractCrosshair", at = @At("STORE"), ordinal = 0)
    private int custompngcrosshair$shiftAttackIndicator(int y) {
        return y + ModConfig.getAttackIndicatorShift();
    }
}
