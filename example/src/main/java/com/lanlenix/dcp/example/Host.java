/*
 * Runs the mod's entrypoints against in-process game objects and replays text commands on them.
 * `start` reads fabric.mod.json and checks that the game's Hud implements each listed client
 * mixin. It then creates the main, client and modmenu entrypoints in that order and joins a
 * singleplayer plains world. After that, `run` handles one command line at a time, changing the
 * shared Minecraft singleton, the ClientLevel and the LocalPlayer. The mod reacts through
 * END_CLIENT_TICK on `tick` and through the registered HUD elements on `frame`. The `set` and
 * `save` commands need a ConfigScreen opened earlier by `config`, and every result is printed to
 * the PrintStream given at construction.
 */
package com.lanlenix.dcp.example;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlenix.dcp.client.mixin.GameHudAccessor;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import me.shedaniel.clothconfig2.api.ConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/**
 * Plays Day Counter Plus without Minecraft: does the host's part (Fabric Loader's, Mixin's and the game's)
 * and reads commands from standard input, one a line, printing what happens.
 */
public class Host {
    /**
     * Size in GUI units of the fresh canvas that each `frame` step hands to every HUD element.
     */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    /**
     * Matched against `KeyMapping.getName()` to find the mod's toggle key; if no registered
     * mapping has this name, the key command reports the usage text.
     */
    private static final String TOGGLE_KEY = "key.dcp.toggle_daycounter";
    /**
     * Printed after any command that fails to parse or run, so the host keeps reading instead of
     * stopping.
     */
    private static final String USAGE = "commands: time <ticks> | daylight on|off | weather clear|thunder"
            + " | dimension overworld|the_nether|the_end | biome <id> | fill <x1> <y1> <z1> <x2> <y2> <z2> <block id>"
            + " | pos <x> <y> <z> | server single | server multi <players> | leave | join | tick [n] | frame [n] | key"
            + " | actionbar <text> | bossbars <n> | f1 | tab down|up | config | set <Category>/<Entry> <value> | save | quit";

    private final PrintStream out;
    /**
     * The level and player below outlive `leave`, which only clears Minecraft's references, so
     * `join` brings back the same clock, weather, biome, blocks and position.
     */
    private final Minecraft minecraft = Minecraft.getInstance();
    private final ClientLevel level = new ClientLevel();
    private final LocalPlayer player = new LocalPlayer(0, 64, 0);
    /**
     * Filled by `start`; `openConfig` uses only the first entry, and an empty list makes `get(0)`
     * throw IndexOutOfBoundsException, which `run` reports as an unknown command.
     */
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    /**
     * While false, `tick` leaves the overworld clock where it is, but the HUD and the tick event
     * still run.
     */
    private boolean daylight = true;

    // Mixin's part: the game's Hud carries the accessor that dcp.mixins.json lists
    static class MixedHud extends Hud implements GameHudAccessor {
        @Override
        public int getOverlayRemaining() {
            return overlayMessageTime;
        }
    }

    public Host(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(System.out);
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Stops at end of input or when `quit` makes `run` return false; flushing after each line
        // keeps the output in step with the commands.
        while ((line = in.readLine()) != null && host.run(line)) {
            System.out.flush();
        }
    }

    public void start() throws Exception {
        JsonObject mod = readJson("/fabric.mod.json");

        // Must be set before the loop below, because each mixin is checked against this Hud
        // instance.
        minecraft.gui.hud = new MixedHud();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = readJson("/" + config.getAsString());
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                // The class name is the config's `package` plus the listed name; an unknown class
                // throws ClassNotFoundException out of `start`.
                Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
                if (!mixin.isInstance(minecraft.gui.hud)) {
                    throw new IllegalStateException("The game does not carry the mixin " + mixin.getName());
                }
                out.println("mixin " + mixin.getName());
            }
        }

        // Registered before any entrypoint runs, so sounds played during initialisation are
        // printed too; the suffix shows whether the sound instance is relative.
        minecraft.getSoundManager().setListener((what, sound) -> out.println("sound " + what + " " + sound.getIdentifier()
                + (sound.isRelative() ? " (UI)" : " (at the player)")));

        // Fabric Loader's part: each entrypoint that fabric.mod.json names, main ones first
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object main : createEntrypoints(entrypoints, "main")) {
            ((ModInitializer) main).onInitialize();
        }
        for (Object client : createEntrypoints(entrypoints, "client")) {
            ((ClientModInitializer) client).onInitializeClient();
        }
        // Modmenu entrypoints are only created here, not called; `openConfig` asks the first one
        // for its screen factory later.
        for (Object modMenu : createEntrypoints(entrypoints, "modmenu")) {
            modMenuEntrypoints.add((ModMenuApi) modMenu);
        }
        // Printed after the initialisers have run, so the list shows what they registered.
        for (KeyMapping keyMapping : KeyMappingHelper.getKeyMappings()) {
            out.println("key mapping " + keyMapping);
        }
        for (Identifier id : HudElementRegistry.getElements().keySet()) {
            out.println("HUD element " + id);
        }

        // The game's part: a singleplayer world in plains (a new Level is the overworld at clock 0, in clear weather)
        level.setBiome(Identifier.fromNamespaceAndPath("minecraft", "plains"));
        // Singleplayer with one player; `server multi <n>` changes this later.
        minecraft.setServer(true, 1);
        join();
    }

    /**
     * A resource absent from the classpath gives an IOException naming it; JSON whose root is not
     * an object makes Gson's `getAsJsonObject` throw.
     */
    private JsonObject readJson(String resource) throws IOException {
        try (InputStream in = Host.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Missing " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * A kind missing from the JSON yields an empty list. Each named class is loaded and built
     * through its no-argument constructor, and each is printed once it exists.
     */
    private List<Object> createEntrypoints(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        JsonArray classes = entrypoints.has(kind) ? entrypoints.getAsJsonArray(kind) : new JsonArray();
        for (JsonElement name : classes) {
            created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            out.println("entrypoint " + kind + " " + name.getAsString());
        }
        return created;
    }

    private void join() {
        minecraft.level = level;
        minecraft.player = player;
    }

    // Runs one command line; false once the host should stop
    public boolean run(String line) {
        // Blank lines and lines starting with # are skipped and keep the host running.
        String command = line.strip();
        if (command.isEmpty() || command.startsWith("#")) {
            return true;
        }
        String[] words = command.split("\\s+");
        // A missing word throws ArrayIndexOutOfBoundsException, and a bad number throws
        // NumberFormatException, a subclass of IllegalArgumentException. Both end up in the usage
        // message below, while other exceptions leave `run`.
        try {
            switch (words[0]) {
                // Sets the clock directly, even while no world is joined.
                case "time" -> level.setOverworldClockTime(Long.parseLong(words[1]));
                case "daylight" -> daylight = onOff(words[1], "on", "off");
                case "weather" -> level.setThundering(onOff(words[1], "thunder", "clear"));
                case "dimension" -> level.setDimension(switch (words[1]) {
                    case "overworld" -> Level.OVERWORLD;
                    case "the_nether" -> Level.NETHER;
                    case "the_end" -> Level.END;
                    default -> throw new IllegalArgumentException(words[1]);
                });
                case "biome" -> level.setBiome(identifier(words[1]));
                case "fill" -> fill(words);
                case "pos" -> player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "server" -> {
                    // "server single" gives 1 player; "server multi 4" gives 4, and a missing
                    // count is caught as an index error.
                    boolean single = onOff(words[1], "single", "multi");
                    minecraft.setServer(single, single ? 1 : Integer.parseInt(words[2]));
                }
                case "leave" -> {
                    minecraft.level = null;
                    minecraft.player = null;
                }
                case "join" -> join();
                case "tick" -> tick(count(words));
                case "frame" -> frame(count(words));
                case "key" -> pressToggleKey();
                // Takes the text after the keyword from the stripped command, so inner spacing
                // survives: "actionbar  Day  5" shows "Day  5".
                case "actionbar" -> minecraft.gui.hud.setOverlayMessage(Component.literal(command.substring("actionbar".length()).strip()));
                case "bossbars" -> minecraft.gui.hud.getBossOverlay().setBossBars(Integer.parseInt(words[1]));
                case "f1" -> minecraft.gui.hud.setHidden(!minecraft.gui.hud.isHidden());
                case "tab" -> minecraft.options.keyPlayerList.setDown(onOff(words[1], "down", "up"));
                case "config" -> openConfig();
                // Works on the raw line, not the split words, so spaces inside and after the value
                // reach `set` unchanged.
                case "set" -> set(line.stripLeading().substring("set".length()).stripLeading());
                case "save" -> save();
                case "quit" -> {
                    return false;
                }
                default -> throw new IllegalArgumentException(words[0]);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("unknown command: " + command + "; " + USAGE);
        }
        return true;
    }

    /**
     * Only the two given words are accepted: `onOff("off", "on", "off")` is false, and "yes"
     * throws and is reported as unknown.
     */
    private static boolean onOff(String word, String on, String off) {
        if (!word.equals(on) && !word.equals(off)) {
            throw new IllegalArgumentException(word);
        }
        return word.equals(on);
    }

    /**
     * Defaults to 1; a count of 0 or less runs no loop, and `frame` then prints "nothing drawn".
     */
    private static int count(String[] words) {
        return words.length > 1 ? Integer.parseInt(words[1]) : 1;
    }

    /**
     * A malformed id becomes an IllegalArgumentException, so it is reported like any other bad
     * command.
     */
    private static Identifier identifier(String id) {
        Identifier parsed = Identifier.tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException(id);
        }
        return parsed;
    }

    /**
     * Corners may come in any order, and the box includes both of them: "fill 0 0 0 1 1 1 stone"
     * sets 8 blocks. A block id of minecraft:air clears instead of filling.
     */
    private void fill(String[] words) {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) {
            c[i] = Integer.parseInt(words[i + 1]);
        }
        Identifier block = identifier(words[7]);
        int filled = 0;
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    level.setBlock(new BlockPos(x, y, z), block);
                    filled++;
                }
            }
        }
        out.println("filled " + filled + " blocks with " + block);
    }

    // Each game tick: the clock moves on (while daylight is on), the action bar counts down, then the tick event fires
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (minecraft.level != null && daylight) {
                level.setOverworldClockTime(level.getOverworldClockTime() + 1);
            }
            minecraft.gui.hud.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        }
    }

    /**
     * Every frame renders on a fresh canvas, so earlier frames still advance the elements' own
     * state, but only the last frame's drawing is printed.
     */
    private void frame(int frames) {
        GuiGraphicsExtractor graphics = null;
        for (int i = 0; i < frames; i++) {
            graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
            for (HudElement element : HudElementRegistry.getElements().values()) {
                element.render(graphics, deltaTracker);
            }
        }
        if (graphics == null || graphics.drawn().isEmpty()) {
            out.println("nothing drawn");
            return;
        }
        // Only text and fill records are printed; any other drawn record is skipped.
        for (Record drawn : graphics.drawn()) {
            if (drawn instanceof GuiGraphicsExtractor.Text text) {
                out.printf("text \"%s\" at %s,%s scale %s colour %08X %s%n", text.text().getString(), number(text.x()),
                        number(text.y()), text.scale(), text.color(), text.shadow() ? "shadow" : "no shadow");
                // Each styled piece prints its own colour, or the low 24 bits of the text colour
                // when it has none: 0xFFFFAA00 prints FFAA00.
                text.text().visit((piece, color) -> out.printf("  \"%s\" %06X%n", piece,
                        color != null ? color.getValue() : text.color() & 0xFFFFFF), null);
            } else if (drawn instanceof GuiGraphicsExtractor.Fill fill) {
                out.printf("fill %s,%s to %s,%s colour %08X%n", number(fill.x1()), number(fill.y1()), number(fill.x2()),
                        number(fill.y2()), fill.color());
            }
        }
    }

    /**
     * Whole values print without a fraction: 12.0 gives "12", while 12.5 stays "12.5".
     */
    private static String number(float value) {
        return value == Math.rint(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    // The key down for one tick, then up for one tick
    private void pressToggleKey() {
        // Only the first mapping with the toggle name is used; if none exists, the command is
        // reported as unknown.
        KeyMapping key = KeyMappingHelper.getKeyMappings().stream().filter(k -> k.getName().equals(TOGGLE_KEY))
                .findFirst().orElseThrow(() -> new IllegalArgumentException(TOGGLE_KEY));
        key.setDown(true);
        // The tick handler sees the key down on the first tick and up on the second; with daylight
        // on, the clock ends 2 ticks later.
        tick(1);
        key.setDown(false);
        tick(1);
    }

    // Mod Menu's part: the config screen that the modmenu entrypoint makes
    private void openConfig() {
        // The factory gets a null parent, and its result is cast to ConfigScreen and made the
        // current screen, which `set` and `save` later fetch through `openScreen`.
        ConfigScreen screen = (ConfigScreen) modMenuEntrypoints.get(0).getModConfigScreenFactory().create(null);
        minecraft.gui.setScreen(screen);
        out.println(screen.getTitle().getString());
        for (ConfigCategory category : screen.getCategories()) {
            out.println("[" + category.getName().getString() + "]");
            for (ConfigEntry<?> entry : category.getEntries()) {
                out.println("  " + entry);
            }
        }
    }

    /**
     * Throws IllegalArgumentException, so `set` or `save` before `config` prints the usage text.
     */
    private ConfigScreen openScreen() {
        if (minecraft.gui.screen() instanceof ConfigScreen screen) {
            return screen;
        }
        throw new IllegalArgumentException("no config screen open");
    }

    private void set(String rest) {
        // Without a slash, `indexOf` gives -1 and `substring` throws an index error, which `run`
        // reports. The category name must match exactly.
        int slash = rest.indexOf('/');
        String categoryName = rest.substring(0, slash);
        String entryText = rest.substring(slash + 1);
        // The longest entry name that the text starts with: "Dynamic Colors Transition Time 20" is not "Dynamic Colors"
        ConfigEntry<?> target = null;
        for (ConfigCategory category : openScreen().getCategories()) {
            for (ConfigEntry<?> entry : category.getEntries()) {
                if (category.getName().getString().equals(categoryName) && entryText.startsWith(entry.getName() + " ")
                        && (target == null || entry.getName().length() > target.getName().length())) {
                    target = entry;
                }
            }
        }
        if (target == null) {
            throw new IllegalArgumentException(rest);
        }
        // The value is the text after the entry name and one space: for "Dynamic Colors Transition
        // Time 20" it is "20". A null result means the entry accepted it; otherwise the result is
        // the reason it was refused.
        String refused = target.type(entryText.substring(target.getName().length() + 1));
        out.println(refused == null ? categoryName + "/" + target : "refused: " + refused);
    }

    private void save() {
        // A null result means the screen saved; otherwise it is the reason it refused.
        String refused = openScreen().save();
        out.println(refused == null ? "saved" : "save refused: " + refused);
    }
}
