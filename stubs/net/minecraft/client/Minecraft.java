// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * The client. As in the game there is none until the host creates it.
 */
public class Minecraft {
    private static Minecraft instance;

    private final TextureManager textureManager = new TextureManager();
    public Screen screen;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
