// Example host: stands in for Minecraft with Fabric Loader and Mod Menu, so that the mod runs here.
// It starts the mod as the loader does, then acts as a player from lines on standard input.
package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Scanner;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lines: /command, tab PARTIAL, hud, menu, click X Y, type TEXT (replaces the text of the field last
 * clicked), scroll N (N above 0 scrolls up). The game folder is run/ unless gameDir is set.
 */
public class ExampleHost {
    static final int WIDTH = 320;
    static final int HEIGHT = 240;

    public static void main(String[] args) throws Exception {
        if (System.getProperty("gameDir") == null) {
            System.setProperty("gameDir", "run");
        }
        JsonObject mod = json("fabric.mod.json");
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        JsonObject mixins = json(mod.getAsJsonArray("mixins").get(0).getAsString());
        // The game never constructs a mixin class; here the first client mixin in the config is
        // built so that its handlers can be called directly.
        Object gui = create(mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString());
        ModMenuApi modMenu = (ModMenuApi) create(entrypoints.getAsJsonArray("modmenu").get(0).getAsString());

        Minecraft client = new Minecraft();
        ((ClientModInitializer) create(entrypoints.getAsJsonArray("client").get(0).getAsString())).onInitializeClient();
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Fabric passes the command build context here; this host passes null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        // The game fires this every client tick; here it fires once at start and once after each
        // input line.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);

        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            boolean open = client.screen != null;
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                try {
                    dispatcher.execute(line.substring(1), message -> System.out.println(message.getString()));
                } catch (CommandSyntaxException e) {
                    System.out.println("Error: " + e.getMessage());
                }
            } else if (words[0].equals("tab")) {
                System.out.println(dispatcher.getCompletionSuggestions(rest.replaceFirst("^/", ""), null).join().getList());
            } else if (words[0].equals("hud")) {
                // Gui's crosshair, as woven: the 15x15 sprite centred, then the attack indicator below it.
                handler(gui, Redirect.class).invoke(gui, graphics, RenderPipelines.CROSSHAIR,
                    Identifier.withDefaultNamespace("hud/crosshair"), (WIDTH - 15) / 2, (HEIGHT - 15) / 2, 15, 15);
                // The y passed to the handler is 240 / 2 - 7 + 16 = 129, and its result places the
                // indicator background.
                int y = (int) handler(gui, ModifyVariable.class).invoke(gui, HEIGHT / 2 - 7 + 16);
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                    Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_background"), WIDTH / 2 - 8, y, 16, 4);
            } else if (words[0].equals("menu")) {
                client.setScreen(modMenu.getModConfigScreenFactory().create(null));
                client.screen.init(WIDTH, HEIGHT);
            } else if (client.screen != null && words[0].equals("click")) {
                String[] xy = rest.split(" ");
                client.screen.mouseClicked(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
            } else if (client.screen != null && words[0].equals("type") && client.screen.getFocused() instanceof EditBox box) {
                box.setValue(rest);
            } else if (client.screen != null && words[0].equals("scroll")) {
                client.screen.mouseScrolled(WIDTH / 2, HEIGHT / 2, 0, Double.parseDouble(rest));
            } else {
                System.out.println("Not understood: " + line);
            }
            if (client.screen != null && List.of("menu", "click", "type", "scroll").contains(words[0])) {
                client.screen.extractRenderState(graphics, 0, 0, 0);
            } else if (open && client.screen == null) {
                System.out.println("Screen closed");
            }
            graphics.draws().forEach(draw -> System.out.println("  " + draw));
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    static JsonObject json(String resource) throws Exception {
        try (Reader in = new BufferedReader(new InputStreamReader(ExampleHost.class.getResourceAsStream("/" + resource)))) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    static Object create(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }

    /**
     * Returns the first annotated method that getDeclaredMethods yields, an order Java leaves
     * unspecified.
     */
    static Method handler(Object mixin, Class<? extends java.lang.annotation.Annotation> injector) {
        for (Method method : mixin.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(injector)) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new IllegalStateException("No handler for " + injector.getSimpleName());
    }
}
