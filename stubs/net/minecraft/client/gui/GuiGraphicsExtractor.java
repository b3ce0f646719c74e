// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draws nothing: records each draw as one line, with its on-screen rectangle after the pose.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> draws = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<String> draws() {
        return draws;
    }

    /**
     * Only the rectangle and colour are kept; u, v and the texture size, which the game uses to
     * sample the texture, are ignored.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int color) {
        record("blit " + pipeline + " " + texture + " color=" + String.format("%08X", color), x, y, width, height);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("sprite " + pipeline + " " + sprite, x, y, width, height);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill color=" + String.format("%08X", color), x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Colour and shadow are dropped.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text \"" + text + "\"", x, y, font.width(text), 9);
    }

    public void record(String what, int x, int y, int width, int height) {
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + width, y + height, new Vector2f());
        draws.add(what + " at " + Math.round(from.x) + "," + Math.round(from.y)
            + " " + Math.round(to.x - from.x) + "x" + Math.round(to.y - from.y));
    }
}
