// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.commands;

public interface CommandBuildContext {
}
