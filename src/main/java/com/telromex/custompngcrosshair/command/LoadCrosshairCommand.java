/*
 * Builds a client-side /crosshair command tree whose subcommands read and change the static
 * settings in ModConfig and report back in chat. The load and scale subcommands write new values
 * and persist them with save, reload rereads the properties file and then the image, toggle flips
 * the enabled flag, and status only reads. Among these subcommands, only load and reload reread
 * the image, so textureLoaded reflects a new crosshairPath only after loadTexture has run.
 */
package com.telromex.custompngcrosshair.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.telromex.custompngcrosshair.config.ModConfig;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public class LoadCrosshairCommand {

    private static final String PREFIX = "[Custom PNG Crosshair]";

    /**
     * Every chat reply goes through here, e.g. msg("x") yields the literal text "[Custom PNG
     * Crosshair] x".
     */
    private static Component msg(String body) {
        return Component.literal(PREFIX + " " + body);
    }

    public static void register() {
        // The tree is added inside this callback, so it is attached whenever the client builds its
        // command dispatcher; nothing is registered unless register itself has been called.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(LiteralArgumentBuilder.<FabricClientCommandSource>literal("crosshair")
                .executes(context -> {
                    context.getSource().sendFeedback(msg(
                        "Usage: /crosshair load < file>, /crosshair scale <h> <w>,"
                            + " /crosshair reload, /crosshair toggle, /crosshair status"
                    ));
                    // A bare /crosshair only prints usage and reports success with 1.
                    return 1;
                })
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("load")
                    .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument(
                            "filename", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Suggestions list every entry in the image folder, not just PNG
                            // files; a missing folder or a listing error yields no suggestions.
                            // Because word() accepts one unquoted token of letters, digits and _ -
                            // . +, only names made of those characters can be typed.
                            var dir = ModConfig.getCrosshairDir();
                            if (java.nio.file.Files.exists(dir)) {
                                try (var stream = java.nio.file.Files.list(dir)) {
                                    List<String> names = stream
                                        .map(p -> p.getFileName().toString())
                                        .toList();
                                    return SharedSuggestionProvider.suggest(names, builder);
                                } catch (Exception e) {
                                    return builder.buildFuture();
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> {
                            String filename = StringArgumentType.getString(context, "filename");
                            // The path is saved before the image is tried, so a name that fails to
                            // load still becomes the configured path, while the enabled flag stays
                            // as it was and the command returns 0.
                            ModConfig.crosshairPath = filename;
                            ModConfig.save();
                            ModConfig.loadTexture();
                            if (ModConfig.textureLoaded) {
                                ModConfig.customCrosshairEnabled = true;
                                // The second save persists the enabled flag, which is set only
                                // after the image has loaded.
                                ModConfig.save();
                                context.getSource().sendFeedback(msg("Loaded crosshair: " + filename));
                                return 1;
                            }
                            context.getSource().sendFeedback(msg("File not found: " + filename));
                            return 0;
                        })
                    )
                )
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("scale")
                    .then(RequiredArgumentBuilder.<FabricClientCommandSource, Integer>argument(
                            "height", IntegerArgumentType.integer(1, 512))
                        .then(RequiredArgumentBuilder.<FabricClientCommandSource, Integer>argument(
                                "width", IntegerArgumentType.integer(1, 512))
                            .executes(context -> {
                                // Brigadier rejects values outside 1..512 before this runs. Height
                                // comes first in the command but width first in the reply:
                                // /crosshair scale 20 30 sets height 20 and width 30 and prints
                                // "30x20". No reload is needed, because the draw code reads these
                                // fields on each call.
                                int h = IntegerArgumentType.getInteger(context, "height");
                                int w = IntegerArgumentType.getInteger(context, "width");
                                ModConfig.renderHeight = h;
                                ModConfig.renderWidth = w;
                                ModConfig.save();
                                context.getSource().sendFeedback(msg("Custom scale set: " + w + "x" + h));
                                return 1;
                            })
                        )
                    )
                )
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("reload")
                    .executes(context -> {
                        // load replaces the in-memory settings from disk, or writes the current
                        // values if the file is missing; then the image for the possibly changed
                        // crosshairPath is reread. The reply claims success either way, and status
                        // shows whether the image actually loaded.
                        ModConfig.load();
                        ModConfig.loadTexture();
                        context.getSource().sendFeedback(msg("Reloaded config and crosshair"));
                        return 1;
                    })
                )
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("toggle")
                    .executes(context -> {
                        // Only the flag changes; no image is loaded, and renderCustomCrosshair
                        // still draws nothing while textureLoaded is false.
                        ModConfig.customCrosshairEnabled = !ModConfig.customCrosshairEnabled;
                        ModConfig.save();
                        context.getSource().sendFeedback(msg(
                            "Custom crosshair " + (ModConfig.customCrosshairEnabled ? "enabled" : "disabled")
                        ));
                        return 1;
                    })
                )
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("status")
                    .executes(context -> {
                        // The path is resolved afresh, so exists reflects the disk now while
                        // loaded reflects the last loadTexture call; the two can differ, e.g. when
                        // the file was deleted after loading.
                        var p = ModConfig.getCrosshairDir().resolve(ModConfig.crosshairPath);
                        context.getSource().sendFeedback(msg(
                            "enabled=" + ModConfig.customCrosshairEnabled
                                + ", loaded=" + ModConfig.textureLoaded
                                + ", file=" + ModConfig.crosshairPath
                                + ", exists=" + java.nio.file.Files.exists(p)
                                + ", scale=" + ModConfig.renderWidth + "x" + ModConfig.renderHeight
                        ));
                        return 1;
                    })
                )
            );
        });
    }
}
