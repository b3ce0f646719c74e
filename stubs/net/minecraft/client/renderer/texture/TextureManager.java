// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    // A texture registered under an id already in use replaces the old one.
    public void register(Identifier id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    public void release(Identifier id) {
        textures.remove(id);
    }

    public DynamicTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
