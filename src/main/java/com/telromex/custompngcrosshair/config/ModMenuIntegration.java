package com.telromex.custompngcrosshair.config;

import com.mojang.blaze3d.platform.NativeImage;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The parent screen is not kept. Back closes through onClose.
        return parent -> new CrosshairConfigScreen();
    }

    private static class CrosshairConfigScreen extends Screen {
        // Preset render sizes
        private static final int[] PRESET_SIZES = {15, 30, 45};
        private static final String[] PRESET_NAMES = {"Default (15x15)", "Medium (30x30)", "Large (45x45)"};

        // Secondary "label" text drawn on the static overlay (not a real widget),
        // drawn with whatever scroll position in effect at render time.
        private static final class LabelEntry {
            final String text; final int x; final int y;
            LabelEntry(String text, int x, int y) { this.text = text; this.x = x; this.y = y; }
        }

        // A PNG preview tile in the file selector: its texture identifier + native dimensions
        private static final class PreviewEntry {
            final String name; final Identifier id; final int w; final int h;
            PreviewEntry(String name, Identifier id, int w, int h) {
                this.name = name; this.id = id; this.w = w; this.h = h;
            }
        }

        private final List<AbstractWidget> scrollWidgets = new ArrayList<>();
        /**
         * This list runs parallel to scrollWidgets: index i holds the unscrolled Y of widget i.
         */
        private final List<Integer> scrollBaseY = new ArrayList<>();
        private final List<LabelEntry> labels = new ArrayList<>();
        private final List<PreviewEntry> previews = new ArrayList<>();
        private final List<Button> rowButtons = new ArrayList<>();

        private boolean selectorMode = false; // false = main settings, true = file picker
        private int scroll = 0;               // amount the content is scrolled up (px)
        private int contentBottom = 0;        // bottom-most content Y in current mode

        // Opacity text field: applied live as the user types (0.0 - 1.0)
        private EditBox opacityField;
        private String lastOpacityText = "";

        protected CrosshairConfigScreen() {
            super(Component.literal("Custom PNG Crosshair"));
        }

        // -1 when the current size isn't one of the presets
        private static int currentPresetIndex() {
            for (int i = 0; i < PRESET_SIZES.length; i++) {
                if (ModConfig.renderWidth == PRESET_SIZES[i] && ModConfig.renderHeight == PRESET_SIZES[i]) return i;
            }
            return -1;
        }

        private static Component sizeLabel() {
            int idx = currentPresetIndex();
            if (idx >= 0) return Component.literal("Size: " + PRESET_NAMES[idx]);
            return Component.literal("Size: Custom (" + ModConfig.renderWidth + "x" + ModConfig.renderHeight + ")");
        }

        private static Component toggle(String label, boolean on) {
            return Component.literal(label + ": " + (on ? "ON" : "OFF"));
        }

        private static String displayName(String name) {
            // The extension is matched case-insensitively, so "Dot.PNG" shows as "Dot".
            if (name.toLowerCase().endsWith(".png")) return name.substring(0, name.length() - 4);
            return name;
        }

        private static Component rowMessage(String name) {
            // The mark uses an exact match on the stored file name.
            return Component.literal((name.equals(ModConfig.crosshairPath) ? "[X] " : "[ ] ") + displayName(name));
        }

        // Converts a base (unscrolled) Y coordinate into the current on-screen Y.
        private int screenY(int base) {
            return base - scroll;
        }

        // Registers a scrollable widget: remembers its base Y so the scroll position
        // can be re-applied later without re-running init().
        private void addScrollWidget(AbstractWidget w, int baseY) {
            scrollWidgets.add(w);
            scrollBaseY.add(baseY);
            addRenderableWidget(w);
        }

        // Registers a non-interactive text line (hints, field labels), drawn
        // directly with the current scroll offset.
        private void addLabel(String text, int x, int baseY) {
            labels.add(new LabelEntry(text, x, baseY));
        }

        private void applyScroll() {
            for (int i = 0; i < scrollWidgets.size(); i++) {
                scrollWidgets.get(i).setY(scrollBaseY.get(i) - scroll);
            }
        }

        private void refresh() {
            this.clearWidgets();
            this.init();
        }

        /**
         * The texture is reloaded after saving so rendering picks up a changed path, size or
         * toggle. Opacity changes only save.
         */
        private void commit() {
            ModConfig.save();
            ModConfig.loadTexture();
        }

        // Selecting a PNG from the file list never re-runs init(): it just updates the
        // config and refreshes the row buttons in place.
        private void selectFile(String name) {
            ModConfig.crosshairPath = name;
            ModConfig.customCrosshairEnabled = true;
            commit();
            // Only the row labels change, so the [X] mark moves without rebuilding widgets or
            // losing the scroll position.
            for (int i = 0; i < rowButtons.size(); i++) {
                rowButtons.get(i).setMessage(rowMessage(previews.get(i).name));
            }
        }

        @Override
        protected void init() {
            super.init();
            // The lists are rebuilt on every init. scroll is kept and re-applied at the end.
            this.scrollWidgets.clear();
            this.scrollBaseY.clear();
            this.labels.clear();

            int cx = this.width / 2;
            int left = cx - 100;

            int y;
            // Settings start at 92, below the preview box drawn from 30 to 82 in
            // extractRenderState.
            if (this.selectorMode) y = initSelector(left, 30);
            else y = initSettings(left, 92);

            contentBottom = y;
            applyScroll();
        }

        private int initSettings(int left, int y) {
            // File (opens the crosshair file picker)
            addScrollWidget(Button.builder(Component.literal("File: " + displayName(ModConfig.crosshairPath)), btn -> {
                selectorMode = true;
                // Scroll is reset because the other mode has a different contentBottom.
                scroll = 0;
                refresh();
            }).bounds(left, y, 200, 20).build(), y);
            y += 24;

            // Size (cycles presets)
            addScrollWidget(Button.builder(sizeLabel(), btn -> {
                // The index is -1 for a custom size, so the next preset is index 0. Large (index
                // 2) also wraps to 0, giving 15 → 30 → 45 → 15.
                int next = (currentPresetIndex() + 1) % PRESET_SIZES.length;
                ModConfig.renderWidth = PRESET_SIZES[next];
                ModConfig.renderHeight = PRESET_SIZES[next];
                commit();
                btn.setMessage(sizeLabel());
            }).bounds(left, y, 200, 20).build(), y);
            y += 24;

            // Opacity (0.0 - 1.0): editable text field, applied live as you type
            final String opacityLabel = "Opacity (0.0 - 1.0)";
            int labelW = this.font.width(opacityLabel);
            // The 4 px offset lines the text up with the middle of the 16 px field.
            addLabel(opacityLabel, left, y + 4);
            // The field fills the rest of the 200 px column after the label and an 8 px gap.
            this.opacityField = new EditBox(this.font, left + labelW + 8, y, 200 - labelW - 8, 16, Component.literal("Opacity"));
            this.opacityField.setValue(String.valueOf(ModConfig.opacity));
            addScrollWidget(this.opacityField, y);
            // Seeding with the initial value stops the first frame from saving an unchanged
            // opacity.
            this.lastOpacityText = this.opacityField.getValue();
            y += 24;

            // Enabled toggle
            addScrollWidget(Button.builder(toggle("Enabled", ModConfig.customCrosshairEnabled), btn -> {
                ModConfig.customCrosshairEnabled = !ModConfig.customCrosshairEnabled;
                commit();
                btn.setMessage(toggle("Enabled", ModConfig.customCrosshairEnabled));
            }).bounds(left, y, 200, 20).build(), y);
            y += 24;

            // Reverse color toggle
            addScrollWidget(Button.builder(toggle("Reverse Color", ModConfig.reverseColor), btn -> {
                ModConfig.reverseColor = !ModConfig.reverseColor;
                commit();
                btn.setMessage(toggle("Reverse Color", ModConfig.reverseColor));
            }).bounds(left, y, 200, 20).build(), y);
            y += 24;

            // Back (exits the config screen entirely)
            addScrollWidget(Button.builder(Component.literal("Back"), btn -> {
                this.onClose();
            }).bounds(left, y, 200, 20).build(), y);
            y += 24;

            return y;
        }

        private int initSelector(int left, int y) {
            // Build preview entries from the crosshair folder
            previews.clear();
            rowButtons.clear();
            Path dir = ModConfig.getCrosshairDir();
            List<String> names = new ArrayList<>();
            if (Files.exists(dir)) {
                try (Stream<Path> stream = Files.list(dir)) {
                    stream.map(p -> p.getFileName().toString())
                            .filter(n -> n.toLowerCase().endsWith(".png"))
                            .sorted()
                            .forEach(names::add);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Minecraft client = Minecraft.getInstance();
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                // Ids are keyed by list position. Reopening the selector registers the same names
                // again for whichever files now sit at each index.
                Identifier id = Identifier.withDefaultNamespace("custompngcrosshair/preview_" + i);
                final String debugName = "custompngcrosshair/preview_" + i;
                // The 16x16 fallback keeps the dimensions non-zero for the scale division in
                // drawEntryPreview. In that case no texture is registered for the id, and one left
                // there by an earlier opening is released.
                int w = 16, h = 16;
                try (InputStream stream = Files.newInputStream(dir.resolve(name))) {
                    NativeImage img = NativeImage.read(stream);
                    w = img.getWidth();
                    h = img.getHeight();
                    if (client != null) {
                        client.getTextureManager().register(id, new DynamicTexture(() -> debugName, img));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (client != null) {
                        client.getTextureManager().release(id);
                    }
                }
                // An entry is added even when reading fails. This keeps previews, rowButtons and
                // the preview ids aligned by index, which selectFile and extractRenderState rely
                // on.
                previews.add(new PreviewEntry(name, id, w, h));
            }

            // Hint (non-interactive label)
            addLabel("Click a crosshair to select it:", left, y);
            y += 14;

            // Entry buttons — full text label only, the PNG preview is drawn in extractRenderState
            for (PreviewEntry e : previews) {
                Button b = Button.builder(rowMessage(e.name), btn -> selectFile(e.name))
                        .bounds(left, y, 200, 20)
                        .build();
                rowButtons.add(b);
                addScrollWidget(b, y);
                y += 24;
            }

            if (previews.isEmpty()) {
                addLabel("No PNG files found in the crosshair folder.", left, y);
                y += 14;
            }

            // Back (returns to settings)
            addScrollWidget(Button.builder(Component.literal("Back to Settings"), btn -> {
                selectorMode = false;
                // Scroll is reset so the settings list starts at the top.
                scroll = 0;
                refresh();
            }).bounds(left, y, 200, 20).build(), y);
            y += 24;

            return y;
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // Mouse wheel: content scrolls. Move the view up by the wheel delta and clamp.
            int max = Math.max(0, contentBottom - (this.height - 8));
            // A positive wheel delta moves content down by 12 px per unit. The offset is clamped
            // to [0, max]. Example: contentBottom 300 and height 240 give max 300 - 232 = 68.
            int target = Math.min(Math.max(scroll - (int) (scrollY * 12), 0), max);
            if (target != scroll) {
                scroll = target;
                applyScroll();
            }
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Draws one PNG file preview: fits the native dimensions into a {@code size} px square
        // at ({@code x}, {@code y}) and centers it there.
        private void drawEntryPreview(GuiGraphicsExtractor graphics, PreviewEntry e, int x, int y, int size) {
            // The image is fitted, not stretched. Example: 32x16 into 16 gives scale 0.5, a 16x8
            // image, and oy = y + 4.
            float scale = Math.min((float) size / e.w, (float) size / e.h);
            // The 1 px floor keeps a tiny fitted size from rounding to zero.
            int w = Math.max(1, Math.round(e.w * scale));
            int h = Math.max(1, Math.round(e.h * scale));
            int ox = x + (size - w) / 2;
            int oy = y + (size - h) / 2;

            graphics.pose().pushMatrix();
            graphics.pose().translate(ox, oy);
            graphics.pose().scale(scale, scale);
            // The blit uses the native size. The pose scale above shrinks it to the fitted size.
            graphics.blit(RenderPipelines.GUI_TEXTURED, e.id, 0, 0, 0, 0, e.w, e.h, e.w, e.h, 0xFFFFFFFF);
            graphics.pose().popMatrix();
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            // The parent draws first, so previews and labels appear over the widgets.
            super.extractRenderState(graphics, mouseX, mouseY, delta);
            int cx = this.width / 2;
            int left = cx - 100;

            // Live opacity update: parse as the user types. Invalid input is ignored.
            if (opacityField != null) {
                String text = opacityField.getValue();
                // Parsing and saving happen only when the text changes, not on every frame.
                if (!text.equals(lastOpacityText)) {
                    lastOpacityText = text;
                    try {
                        float f = Float.parseFloat(text.trim());
                        // Out-of-range values are clamped, so "1.5" stores 1.0 and "-2" stores
                        // 0.0.
                        ModConfig.opacity = Math.min(1f, Math.max(0f, f));
                        ModConfig.save();
                    } catch (Exception ignored) {
                        // leave the previous opacity applied while the user is mid-typing an invalid value
                    }
                }
            }

            // Preview
            if (selectorMode) {
                // Draw each PNG's scaled preview at the left of its row button.
                for (int i = 0; i < rowButtons.size(); i++) {
                    Button b = rowButtons.get(i);
                    // The preview follows the button's current scrolled Y. It sits 3 px in and 2
                    // px down inside the 20 px button.
                    drawEntryPreview(graphics, previews.get(i), left + 3, b.getY() + 2, 16);
                }
            } else {
                // The preview box scrolls with the settings content.
                int py = screenY(32);
                graphics.fill(cx - 26, py - 2, cx + 26, py + 50, 0xFF000000);
                graphics.fill(cx - 25, py - 1, cx + 25, py + 49, 0xFF444444);
                ModConfig.renderPreview(graphics, cx - 24, py, 48);
                String t = "Preview";
                // The title is drawn 11 px above the box.
                graphics.text(this.font, t, cx - this.font.width(t) / 2, py - 11, 0xFFFFFFFF, true);
            }

            // Decorative labels on top of (scrolled) widgets
            for (LabelEntry l : labels) {
                graphics.text(this.font, l.text, l.x, screenY(l.y), 0xFFFFFFFF, true);
            }
        }
    }
}
