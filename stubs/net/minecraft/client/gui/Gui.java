// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client.gui;

// The in-game HUD, which the mod's mixin targets. Nothing weaves here: the example host calls the
// mixin's handlers as the woven Gui would.
public class Gui {
}
