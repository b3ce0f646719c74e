// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client.gui;

// Every character is drawn 6 px wide.
public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
