// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("GUI_TEXTURED");
    // In the game this one inverts the colours behind the crosshair.
    public static final RenderPipeline CROSSHAIR = new RenderPipeline("CROSSHAIR");
}
