/*
 * Bootstraps the client: it loads the saved settings, registers the /crosshair command, and defers
 * the first image load to the end of a client tick through the pendingLoad flag that
 * ModConfig.init sets.
 */
package com.telromex.custompngcrosshair;

import com.telromex.custompngcrosshair.command.LoadCrosshairCommand;
import com.telromex.custompngcrosshair.config.ModConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class CustomPngCrosshairMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModConfig.init();
        LoadCrosshairCommand.register();

        // The texture is loaded on the first client tick, once the client is available
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (ModConfig.pendingLoad) {
                // Clearing the flag before loading means the load runs once, even when it fails.
                ModConfig.pendingLoad = false;
                ModConfig.loadTexture();
            }
        });
    }
}
