// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
