// Plain stand-in for the Minecraft client, which no registry here serves; not the game.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private int y;
    private final int width;
    private final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    // What the widget shows: its label, or a text field's value.
    protected String shown() {
        return message.getString();
    }

    protected void onClick() {
    }

    /**
     * Unlike the game, there is no mouse button, active or visible check, so any point inside the
     * rectangle clicks.
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onClick();
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        graphics.record(getClass().getSimpleName() + " \"" + shown() + "\"", x, y, width, height);
    }
}
