/*
 * Shows a day count and clock time as a colored overlay message and can play a sound when the day
 * number rises. onInitializeClient loads DcpConfig, registers a toggle key and hooks onClientTick
 * to the end of every client tick. Each tick handles the key press, stops when no world is loaded
 * or the config excludes it, derives day, hour and minute from the tick total, refreshes a cached
 * color pair, and redraws the message only when its text or colors change. The base color comes
 * from dayColor or from getBiomeOrDimensionColor, which checks the dimension id, casts rays
 * through blocks below height 58, or matches the biome id against a name table. Instance fields
 * carry state between ticks, and reset clears most of it whenever the display should stop.
 */
package com.lanlenix.dcp.client;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1109;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DcpClient implements ClientModInitializer {
	/**
	 * Assigned once in onInitializeClient; every other method reads it, so none of them may run
	 * before initialization.
	 */
	public static DcpConfig CONFIG;

	/**
	 * tickCounter must count up to this before the tick-regression check and the onlyShowOnNewDay
	 * check at the end of onClientTick run.
	 */
	private static final int DEFAULT_TICKS_BETWEEN_UPDATES = 20; // New-day check interval (one second)
	/**
	 * Compared with the difference between two tick totals, not with tickCounter, so it measures
	 * world ticks since lastBiomeCheckTick.
	 */
	private static final int SLOW_UPDATE_TICKS = 100; // Periodic color re-check interval (five seconds)

	private int tickCounter = 0;
	/**
	 * -1 means unset. The display starts only after a later tick total is seen above this value.
	 */
	private long recordedTick = -1L;
	/**
	 * Tick total at the last interval check; a total that is not larger triggers reset.
	 */
	private long lastTotalTicks = -1L;
	/**
	 * Day last announced in onlyShowOnNewDay mode; -1 makes the first check record the current day
	 * without announcing it.
	 */
	private long lastOverlayDayShown = -1L;
	/**
	 * -1 makes the first tick only record the day, so entering a world plays no new-day sound.
	 */
	private long lastSoundDayPlayed = -1L;
	/**
	 * When true at the moment the overlay is switched on, the new-day sound plays once and the
	 * flag is cleared.
	 */
	private boolean pendingNewDaySound = false;
	/**
	 * True once the overlay has started showing; reset sends the empty message only while this is
	 * true.
	 */
	private boolean displaying = false;

	/**
	 * Static and null until onInitializeClient registers it; onClientTick skips key handling while
	 * it is null.
	 */
	private static class_304 toggleKeybind;
	/**
	 * Previous key state, so a held key toggles once, on the press edge, and not on every tick.
	 */
	private boolean togglePressedLastTick = false;

	// Dynamic color cache
	private int cachedDynamicColor = -1;
	/**
	 * Lightened main color and darker separator derived from the current base color; -1 until
	 * first computed.
	 */
	private int cachedDynamicSeparator = -1;
	/**
	 * -1 forces a color recompute in onClientTick and in buildOverlayMessage; a value above the
	 * current total, after the clock goes back, also forces one.
	 */
	private long colorCacheLastUpdatedTick = -1L;
	/**
	 * Together with the next three fields, this records what was last sent; a redraw happens only
	 * when the plain string or either color differs from these.
	 */
	private String lastRenderedPlain = "";
	private class_5250 lastRenderedText = null;
	private int lastRenderedColor = -1;
	private int lastRenderedSeparator = -1;

	// small cache of component colors
	private class_5251 lastMainTextColor = null;
	/**
	 * Style colors built from the cached ints and reused across redraws; null means rebuild.
	 */
	private class_5251 lastSeparatorTextColor = null;

	// Biome cache
	private class_2338 lastBiomeSamplePos = null;
	/**
	 * Position and color of the last full sample, reused while the player stays on the same block;
	 * -1 means no sample yet.
	 */
	private int lastBiomeSampledColor = -1;

	// Time-based throttling for biome checks
	private long lastBiomeCheckTick = 0L;

	// color computation cache per base color
	private final Map<Integer, Integer[]> dynamicColorCache = new HashMap<>();
	/**
	 * Maps a base color to {main, separator}. The pair is recomputed whenever the base differs
	 * from lastBaseColorChecked, so a stored entry is only reused when the same base repeats.
	 */
	private Integer lastBaseColorChecked = null;

	// NumberFormat cache
	private NumberFormat cachedNumberFormat = null;
	/**
	 * This mode and the next field's locale are the keys of cachedNumberFormat; it is rebuilt when
	 * either changes, and the locale is compared by reference.
	 */
	private DcpConfig.ThousandSeparatorMode lastNumberFormatMode = null;
	private Locale lastLocale = null;

	@Override
	public void onInitializeClient() {
		// Loaded first because the key handler and tick handler both read CONFIG.
		CONFIG = DcpConfig.load();

		class_304.class_11900 dcpCategory = new class_304.class_11900(class_2960.method_60655("dcp", "daycounterplus"));

		// Defaults to the B key; the returned binding is polled in onClientTick rather than given
		// a callback.
		toggleKeybind = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.dcp.toggle_daycounter",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_B,
				dcpCategory
		));

		// Fires after every client tick, including ticks with no world loaded, which onClientTick
		// checks for itself.
		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
	}

	/**
	 * Returns timers and render caches to their unset values so the next enabled tick waits again
	 * for a rising tick total and forces a recolor and redraw. It leaves lastOverlayDayShown,
	 * pendingNewDaySound, dynamicColorCache, the biome sample and the number format unchanged.
	 */
	private void reset(class_310 client) {
		// Guarded by displaying, so calling reset on every disabled tick sends the empty message
		// only once.
		if (displaying && client.field_1705 != null) {
			client.field_1705.method_1758(class_2561.method_43473(), false);
		}
		tickCounter = 0;
		recordedTick = -1L;
		lastTotalTicks = -1L;
		lastSoundDayPlayed = -1L;
		displaying = false;
		colorCacheLastUpdatedTick = -1L;
		lastBiomeCheckTick = 0L;
		lastBaseColorChecked = null;
		lastRenderedPlain = "";
		lastRenderedText = null;
		lastRenderedColor = -1;
		lastRenderedSeparator = -1;
		lastMainTextColor = null;
		lastSeparatorTextColor = null;
	}

	/**
	 * If method_1542 throws, falls back to checking field_1687.method_8608, and returns false when
	 * field_1687 is null.
	 */
	private boolean isSingleplayer(class_310 client) {
		try {
			return client.method_1542();
		} catch (Throwable ignored) {
			return client.field_1687 != null && client.field_1687.method_8608();
		}
	}

	/**
	 * Runs in a fixed order: toggle key, gating checks, new-day sound, start-of-display wait,
	 * color refresh, redraw, and finally the once-per-interval regression and new-day checks.
	 */
	private void onClientTick(class_310 client) {
		if (toggleKeybind != null) {
			boolean currentlyPressed = toggleKeybind.method_1434();
			// Acts only on the transition from released to pressed.
			if (currentlyPressed && !togglePressedLastTick) {
				CONFIG.enabled = !CONFIG.enabled;
				// Saved on every toggle so the choice persists.
				CONFIG.save();

				if (!CONFIG.enabled) {
					if (CONFIG.playToggleVisibilitySound) {
						playToggleSound(client, class_3417.field_19344);
					}
					// The off sound is started before reset clears the message and state.
					reset(client);
				} else {
					// INSTANT OVERLAY UPDATE
					if (client.field_1687 != null && client.field_1705 != null) {
						// Seeding these lets the display start on this tick instead of waiting for
						// the tick total to rise over two ticks.
						long total = client.field_1687.method_8532();
						recordedTick = total; // Sync recordedTick
						lastTotalTicks = total;
						tickCounter = 0; // Reset the per-second update timer
						displaying = true; // Set being displayed

						try {
							// Reset color cache to force a fresh biome check
							colorCacheLastUpdatedTick = -1L;
							// Zeroing both also makes the next onClientTick treat the color as
							// stale; the true argument below forces buildOverlayMessage to
							// recompute now.
							lastBiomeCheckTick = 0L;
							class_5250 msg = buildOverlayMessage(client, total, true);
							client.field_1705.method_1758(msg, false);
							lastRenderedText = msg;
							// Stored so the next tick sees matching text and colors and does not
							// redraw the same message.
							lastRenderedPlain = buildPlainString(total);
							lastRenderedColor = cachedDynamicColor;
							lastRenderedSeparator = cachedDynamicSeparator;

							// Check if dawn sound is pending (Day change scenario)
							if (pendingNewDaySound) {
								playConfiguredSound(client);
								pendingNewDaySound = false;
							}
						} catch (Throwable error) {}
					}

					if (CONFIG.playToggleVisibilitySound) {
						playToggleSound(client, class_3417.field_14703);
					}
				}
			}
			// Updated on every tick, pressed or not, so releasing the key re-arms the toggle.
			togglePressedLastTick = currentlyPressed;
		}

		// Without field_1687, field_1705 and field_1724 there is nothing to read or draw, so state
		// is cleared on every such tick.
		if (client.field_1687 == null || client.field_1705 == null || client.field_1724 == null) {
			reset(client);
			return;
		}

		if (!CONFIG.enabled) {
			reset(client);
			return;
		}

		boolean single = isSingleplayer(client);
		// The two flags choose where the overlay runs; an excluded session is reset on every tick.
		if ((!CONFIG.enableOnSingleplayer && single) || (!CONFIG.enableOnMultiplayer && !single)) {
			reset(client);
			return;
		}

		long total = client.field_1687.method_8532();
		// 24000 ticks make one day, e.g. total 50000 gives day 2.
		long currentDay = total / 24000L;

		// Runs whatever displaying or onlyShowOnNewDay are. If the day number falls,
		// lastSoundDayPlayed stays higher and no sound plays until the old day is passed again.
		if (lastSoundDayPlayed == -1L) {
			lastSoundDayPlayed = currentDay;
		} else if (currentDay > lastSoundDayPlayed) {
			lastSoundDayPlayed = currentDay;
			playConfiguredSound(client);
		}

		if (!displaying) {
			// The first sight only records the total; display starts on a later tick whose total
			// is higher, e.g. 1000 then 1001.
			if (recordedTick == -1L) { recordedTick = total; return; }
			if (total <= recordedTick) { recordedTick = total; return; }
			displaying = true;
			lastTotalTicks = total;
		}

		int ticksBetween = DEFAULT_TICKS_BETWEEN_UPDATES;

		// cache player pos
		class_2338 currentPos = client.field_1724.method_24515();

		// True on the first check, after 100 world ticks, or when the total has dropped below the
		// last check.
		boolean isSlowTickTime = lastBiomeCheckTick == 0L || total - lastBiomeCheckTick >= SLOW_UPDATE_TICKS || lastBiomeCheckTick > total;
		// Compares block positions, so movement inside one block does not count.
		boolean playerMoved = lastBiomeSamplePos == null || !currentPos.equals(lastBiomeSamplePos);

		// With dynamicColors off, movement is ignored; the 100-tick refresh still rereads
		// dayColor.
		boolean needsColorUpdate = isSlowTickTime
				|| (CONFIG.dynamicColors && playerMoved)
				|| colorCacheLastUpdatedTick == -1L
				|| colorCacheLastUpdatedTick > total;

		if (needsColorUpdate) {
			// Update throttling timestamp immediately
			lastBiomeCheckTick = total;

			// playerMoved is passed on so the lookup can reuse its last sample when the player
			// stayed on the same block.
			int baseColor = (CONFIG.dynamicColors) ? getBiomeOrDimensionColor(client, currentPos, playerMoved) : CONFIG.dayColor;

			Integer[] cachedDynamic = dynamicColorCache.get(baseColor);
			if (cachedDynamic == null || lastBaseColorChecked == null || !lastBaseColorChecked.equals(baseColor)) {
				// Example: base 0x404040 has luminance 64, below 140, so each channel becomes
				// round(64*1.2)=77, giving 0x4D4D4D; the separator is round(77*0.75)=58, giving
				// 0x3A3A3A.
				int dynamicColor = lightenIfDark(baseColor, 1.2);
				int dynamicSeparator = darkenColor(dynamicColor, 0.75);
				cachedDynamic = new Integer[]{ dynamicColor, dynamicSeparator };
				dynamicColorCache.put(baseColor, cachedDynamic);
			}
			cachedDynamicColor = cachedDynamic[0];
			cachedDynamicSeparator = cachedDynamic[1];
			lastBaseColorChecked = baseColor;

			colorCacheLastUpdatedTick = total;
			// invalidate rendering caches that depend on color
			lastRenderedColor = -1;
			lastRenderedSeparator = -1;
			lastMainTextColor = null;
			lastSeparatorTextColor = null;
		}

		// Check if we need to update the display (every tick or reactive to color changes), unless it shows only on a new day
		String plain = buildPlainString(total);
		
		// The text changes about every 17 ticks, since one minute is 1000/60 ticks. If building or
		// sending throws, the lastRendered fields stay unchanged, so the next tick retries.
		if (!CONFIG.onlyShowOnNewDay && (!plain.equals(lastRenderedPlain) || lastRenderedColor != cachedDynamicColor || lastRenderedSeparator != cachedDynamicSeparator)) {
			try {
				class_5250 msg = buildOverlayMessage(client, total);
				client.field_1705.method_1758(msg, false);
				lastRenderedPlain = plain;
				lastRenderedText = msg;
				lastRenderedColor = cachedDynamicColor;
				lastRenderedSeparator = cachedDynamicSeparator;
			} catch (Throwable error) {}
		}

		// Validate 'onlyShowOnNewDay' logic
		if (++tickCounter < ticksBetween) return;
		// Reached once per ticksBetween (20) ticks; everything below runs at that rate.
		tickCounter = 0;

		// A total that has not advanced over the interval resets the display and seeds
		// recordedTick, so showing resumes only once the total rises again.
		if (total <= lastTotalTicks) { reset(client); recordedTick = total; return; }
		lastTotalTicks = total;

		// Check for new day transition
		if (CONFIG.onlyShowOnNewDay) {
			if (lastOverlayDayShown == -1L) { lastOverlayDayShown = currentDay; return; }
			// Announces each time the day number rises past the last one shown.
			if (currentDay > lastOverlayDayShown) {
				showNewDayMessage(client, currentDay, total);
				lastOverlayDayShown = currentDay;
			}
		}
	}

	/**
	 * Same text as buildOverlayMessage without styling, used only to detect changes. Tick 0 of a
	 * day is 06:00, e.g. total 30500 gives day 1, dayTicks 6500, hour (6+6)%24=12 and minute
	 * 500*60/1000=30, so 12:30.
	 */
	private String buildPlainString(long total) {
		long day = total / 24000L;
		long dayTicks = total % 24000L;
		int hour = (int)(((dayTicks / 1000L) + 6L) % 24L);
		int minute = (int)(((dayTicks % 1000L) * 60L) / 1000L);

		boolean caps = CONFIG.capitalizeText;
		StringBuilder sb = new StringBuilder(32);

		if (CONFIG.showDay) {
			String dayStr = formatDay(day);
			sb.append(caps ? ("DAY " + dayStr) : ("Day " + dayStr));
		}
		
		// Handle separators/spaces between Day and Time
		if (CONFIG.showDay && CONFIG.showTime) {
			String sep = " ";
			if (CONFIG.showSeparator) {
				// A null or empty separatorCharacter falls back to " - ".
				sep = (CONFIG.separatorCharacter == null || CONFIG.separatorCharacter.isEmpty()) ? " - " : CONFIG.separatorCharacter;
			}
			sb.append(sep);
		}

		if (CONFIG.showTime) {
			String timeStr = formatTime(hour, minute);
			// Uppercasing here also turns AM and PM into capitals, matching buildOverlayMessage.
			sb.append(CONFIG.capitalizeText ? timeStr.toUpperCase(Locale.ROOT) : timeStr);
		}

		return sb.toString();
	}

	private class_5250 buildOverlayMessage(class_310 client, long total) {
		return buildOverlayMessage(client, total, false);
	}

	/**
	 * Builds the styled message from up to three parts in the cached colors. It also refreshes
	 * those colors when forced or when the cache is unset.
	 */
	private class_5250 buildOverlayMessage(class_310 client, long total, boolean forceColorRecompute) {
		long day = total / 24000L;
		long dayTicks = total % 24000L;
		int hour = (int)(((dayTicks / 1000L) + 6L) % 24L);
		int minute = (int)(((dayTicks % 1000L) * 60L) / 1000L);

		// Uses the overload that counts the player as moved, so a fresh sample is taken instead of
		// the stored one.
		if (forceColorRecompute || colorCacheLastUpdatedTick == -1L) {
			int baseColor = (CONFIG.dynamicColors) ? getBiomeOrDimensionColor(client) : CONFIG.dayColor;
			Integer[] cachedDynamic = dynamicColorCache.get(baseColor);
			if (cachedDynamic == null || lastBaseColorChecked == null || !lastBaseColorChecked.equals(baseColor)) {
				int dynamicColor = lightenIfDark(baseColor, 1.2);
				int dynamicSeparator = darkenColor(dynamicColor, 0.75);
				cachedDynamic = new Integer[]{ dynamicColor, dynamicSeparator };
				dynamicColorCache.put(baseColor, cachedDynamic);
			}
			cachedDynamicColor = cachedDynamic[0];
			cachedDynamicSeparator = cachedDynamic[1];
			lastBaseColorChecked = baseColor;
			colorCacheLastUpdatedTick = total;
			lastMainTextColor = null;
			lastSeparatorTextColor = null;
		}

		// lastRenderedColor is -1 right after a color refresh, so the style color is rebuilt then.
		if (lastMainTextColor == null || cachedDynamicColor != lastRenderedColor) {
			lastMainTextColor = class_5251.method_27717(cachedDynamicColor);
		}
		if (lastSeparatorTextColor == null || cachedDynamicSeparator != lastRenderedSeparator) {
			lastSeparatorTextColor = class_5251.method_27717(cachedDynamicSeparator);
		}

		String timeStr = formatTime(hour, minute);
		String dayStr = formatDay(day);
		boolean caps = CONFIG.capitalizeText;

		// Parts are appended to an empty root; with showDay and showTime both off the message is
		// empty.
		class_5250 msg = class_2561.method_43470("");
		if (CONFIG.showDay) {
			String dayPart = caps ? ("DAY " + dayStr) : ("Day " + dayStr);
			msg.method_10852(class_2561.method_43470(dayPart).method_27694(s -> s.method_27703(lastMainTextColor)));
		}

		if (CONFIG.showDay && CONFIG.showTime) {
			String sep = " ";
			if (CONFIG.showSeparator) {
				sep = (CONFIG.separatorCharacter == null || CONFIG.separatorCharacter.isEmpty()) ? " - " : CONFIG.separatorCharacter;
			}
			msg.method_10852(class_2561.method_43470(sep).method_27694(s -> s.method_27703(lastSeparatorTextColor)));
		}

		if (CONFIG.showTime) {
			String timePart = caps ? timeStr.toUpperCase(Locale.ROOT) : timeStr;
			msg.method_10852(class_2561.method_43470(timePart).method_27694(s -> s.method_27703(lastMainTextColor)));
		}

		return msg;
	}

	/**
	 * Only colors with luminance below 140 are scaled, and only by factors above 1, e.g. 0x004000
	 * has luminance 0.7152*64≈45.8 and becomes 0x004D00.
	 */
	private static int lightenIfDark(int rgb, double factor) {
		double lum = luminance(rgb);
		if (lum < 140.0 && factor > 1.0) return lightenColor(rgb, factor);
		return rgb;
	}

	/**
	 * Weighted sum of the channels using the Rec. 709 coefficients; the result lies between 0 and
	 * 255.
	 */
	private static double luminance(int rgb) {
		int r = (rgb >> 16) & 0xFF; int g = (rgb >> 8) & 0xFF; int b = rgb & 0xFF;
		return 0.2126 * r + 0.7152 * g + 0.0722 * b;
	}

	/**
	 * Each channel is scaled, rounded and clamped; bits above 24 are dropped. Example:
	 * 0xE45011*1.2 gives 273.6→255, 96 and 20.4→20, so 0xFF6014.
	 */
	private static int lightenColor(int rgb, double factor) {
		int r = (rgb >> 16) & 0xFF; int g = (rgb >> 8) & 0xFF; int b = rgb & 0xFF;
		int nr = clamp((int) Math.round(r * factor));
		int ng = clamp((int) Math.round(g * factor));
		int nb = clamp((int) Math.round(b * factor));
		return (nr << 16) | (ng << 8) | nb;
	}

	/**
	 * Same arithmetic as lightenColor; a factor below 1 scales each channel down.
	 */
	private static int darkenColor(int rgb, double factor) {
		int r = (rgb >> 16) & 0xFF; int g = (rgb >> 8) & 0xFF; int b = rgb & 0xFF;
		int nr = clamp((int) Math.round(r * factor));
		int ng = clamp((int) Math.round(g * factor));
		int nb = clamp((int) Math.round(b * factor));
		return (nr << 16) | (ng << 8) | nb;
	}

	private static int clamp(int v) { if (v < 0) return 0; if (v > 255) return 255; return v; }

	/**
	 * Keys are matched as substrings of the biome id, and the longest match wins, so
	 * "deep_cold_ocean" beats "cold_ocean" and "ocean".
	 */
	private static final Map<String, Integer> BIOME_COLOR_MAP = Map.<String,Integer>ofEntries(

        Map.entry("nether_wastes", 0x833739), Map.entry("crimson_forest", 0xC92626), Map.entry("warped_forest", 0x1A959E),
        Map.entry("soul_sand_valley", 0x6B5142), Map.entry("soul_sand", 0x6B5142), Map.entry("basalt_deltas", 0x555555),

        Map.entry("the_end", 0xEAEFB0), Map.entry("end_midlands", 0xD8B6EA), Map.entry("end_highlands", 0xD8B6EA), Map.entry("end_barrens", 0xD8B6EA),
        Map.entry("small_end_islands", 0xEAEFB0), Map.entry("end_islands", 0xEAEFB0),

        Map.entry("warm_ocean", 0x5BF5FF), Map.entry("lukewarm_ocean", 0x70D8FD), Map.entry("cold_ocean", 0x215DA3),
        Map.entry("frozen_ocean", 0x7ECDFD), Map.entry("deep_warm_ocean", 0x0D48AB), Map.entry("deep_lukewarm_ocean", 0x0D48AB),
        Map.entry("deep_ocean", 0x0D48AB), Map.entry("deep_cold_ocean", 0x0D48AB), Map.entry("deep_frozen_ocean", 0x0D48AB),
        Map.entry("ocean", 0x36A4E3),

        Map.entry("snowy_beach", 0xE9EDEF), Map.entry("stony_shore", 0x9E9E9E), Map.entry("beach", 0xF1D38F),

        Map.entry("river", 0x4CA3D9), Map.entry("mushroom", 0x835A92),

        Map.entry("jagged_peaks", 0xA5A5A5), Map.entry("frozen_peaks", 0xE6F0F8), Map.entry("stony_peaks", 0xB7B7B7),
        Map.entry("snowy_slopes", 0xEDEDED), Map.entry("windswept_hills", 0x8AA7B0), Map.entry("windswept_savanna", 0xEDD092),
        Map.entry("windswept", 0x8AA7B0),

        Map.entry("meadow", 0xA8E6CF), Map.entry("cherry_grove", 0xF3B7D8), Map.entry("grove", 0x7AA37A),
        Map.entry("flower_forest", 0xD3F0D8), Map.entry("dark_forest", 0x004000), Map.entry("birch_forest", 0xA7D39C),
        Map.entry("old_growth_birch", 0x6F9B6F), Map.entry("old_growth_pine", 0x6F9B6F), Map.entry("old_growth", 0x6F9B6F),
        Map.entry("forest", 0x4CAF50), Map.entry("pale_garden", 0x888888),

        Map.entry("snowy_taiga", 0xCFEFF7), Map.entry("taiga", 0x2E8B57), Map.entry("bamboo_jungle", 0x2F9E44),
        Map.entry("sparse_jungle", 0x39B54A), Map.entry("jungle", 0x1FA940), Map.entry("mangrove_swamp", 0x36A490),
        Map.entry("swamp", 0x648857),

        Map.entry("sunflower_plains", 0xF6E27A), Map.entry("plains", 0xCFFFBF), Map.entry("desert", 0xFFF8B6),
        Map.entry("savanna_plateau", 0xEDD092), Map.entry("savanna", 0xEDD092),

        Map.entry("badlands_eroded", 0xFF7D53), Map.entry("eroded_badlands", 0xFF7D53), Map.entry("wooded_badlands", 0xD37D36),
        Map.entry("badlands", 0xE45011),

        Map.entry("snowy_plains", 0xEAF6FF), Map.entry("ice_spikes", 0xEAF6FF)

    );

	/**
	 * Takes the player's block position and always counts it as moved, so the stored sample is
	 * never reused.
	 */
	private int getBiomeOrDimensionColor(class_310 client) {
		if (client.field_1724 == null) return CONFIG.dayColor;
		return getBiomeOrDimensionColor(client, client.field_1724.method_24515(), true);
	}

	/**
	 * Returned directly as the base for any dimension id containing "end", before any biome
	 * lookup.
	 */
	private static final int COLOR_END = 0xC78FC7; 		 // End
	private static final int COLOR_NETHER = 0x833739;	 // Nether

	/**
	 * Returns a base color and caches it with the sample position. Order: End dimension, Nether
	 * fallback, biome id lookup, reuse when the player has not moved, ray sampling below height
	 * 58, then the name table.
	 */
	private int getBiomeOrDimensionColor(class_310 client, class_2338 currentPos, boolean playerMoved) {
		int fallback = CONFIG.dayColor;
		if (client.field_1724 == null || client.field_1687 == null) return fallback;

		try {
			try {
				// The dimension id is lowercased and matched by substring.
				String dimStr = client.field_1687.method_27983().method_29177().toString().toLowerCase(Locale.ROOT);
				if (dimStr.contains("the_end") || dimStr.contains("end")) { return COLOR_END; }
				// Only the fallback changes, so the biome table can still supply a Nether biome
				// color.
				if (dimStr.contains("the_nether") || dimStr.contains("nether")) { fallback = COLOR_NETHER; }
			} catch (Throwable ignored) {}

			// Biome lookup via method_23753
			String biomeId = null;
			try {
				class_6880<class_1959> holder = client.field_1687.method_23753(currentPos);
				biomeId = holder.toString().toLowerCase(Locale.ROOT);
			} catch (Throwable ignored) {}
			// A failed lookup returns the fallback without touching the cached sample.
			if (biomeId == null) return fallback;

			// reuse sampled color if player didn't move; below the surface,
			// known cave biomes get their own fixed colors
			if (!playerMoved && lastBiomeSampledColor != -1) {
				// These fixed cave colors apply only on the reuse path; a fresh sample below 58
				// uses rays instead.
				if (currentPos.method_10264() < 58) {
					if (biomeId.contains("deep_dark")) return 0x21F4F8;
					if (biomeId.contains("dripstone_caves") || biomeId.contains("dripstone")) return 0x9E8B70;
					if (biomeId.contains("lush_caves")) return 0x139C1C;
				}
				return lastBiomeSampledColor;
			}

			int computedColor = -1;
			// underground / cave sampling
			if (currentPos.method_10264() < 58) {
				// 24 yaw steps times 3 pitches give 72 rays, each stepped one block at a time up
				// to 24 blocks, stopping early after 30 hits.
				final int horizRays = 24;
				final double[] pitchLevels = {-0.25, 0.00, 0.25};
				final double maxDistance = 24.0;
				final double step = 1.0;
				final int earlyExitHits = 30;
				double eyeX = client.field_1724.method_23317();
				double eyeY = client.field_1724.method_23320();
				double eyeZ = client.field_1724.method_23321();

				Map<Integer,Integer> colorCount = new HashMap<>();
				int hits = 0;
				for (int i = 0; i < horizRays && hits < earlyExitHits; i++) {
					// Yaw advances 2π/24, i.e. 15 degrees, per ray.
					double yaw = (Math.PI * 2 * i) / horizRays;
					for (double pitch : pitchLevels) {
						// Pitches are in radians; ±0.25 is about ±14 degrees.
						double cosPitch = Math.cos(pitch);
						double dirX = cosPitch * Math.cos(yaw);
						double dirY = Math.sin(pitch);
						double dirZ = cosPitch * Math.sin(yaw);

						double d = 1.0;
						while (d <= maxDistance) {
							double sx = eyeX + dirX * d;
							double sy = eyeY + dirY * d;
							double sz = eyeZ + dirZ * d;
							int bx = (int)Math.floor(sx), by = (int)Math.floor(sy), bz = (int)Math.floor(sz);

							class_2338 samplePos = new class_2338(bx, by, bz);
							class_2680 state = client.field_1687.method_8320(samplePos);
							// Null or air states are skipped; the ray keeps stepping.
							if (state == null || state.method_26215()) { d += step; continue; }
							// The first matching substring decides, so "deepslate" is tested
							// before "stone", and any name containing "stone" never reaches the
							// later checks.
							String blockName = state.method_26204().toString().toLowerCase(Locale.ROOT);
							int color;

							if (blockName.contains("deepslate")) color = 0x777777;
							else if (blockName.contains("cobblestone")) color = 0x777777;
							else if (blockName.contains("dripstone_block")) color = 0x9E8B70;
							else if (blockName.contains("stone")) color = 0x888888;
							else if (blockName.contains("granite")) color = 0xB35C44;
							else if (blockName.contains("diorite")) color = 0xDADADA;
							else if (blockName.contains("andesite")) color = 0xA0A0A0;
							else if (blockName.contains("dirt")) color = 0x8B6B4B;
							else if (blockName.contains("bedrock")) color = 0x4C4C4C;
							else if (blockName.contains("lava")) color = 0xFF4500;
							else if (blockName.contains("water")) color = 0x3F76E4;
							else if (blockName.contains("gravel")) color = 0x999999;
							else if (blockName.contains("gold_ore")) color = 0xFFD700;
							else if (blockName.contains("iron_ore")) color = 0xD8A75A;
							else if (blockName.contains("coal_ore")) color = 0x222222;
							else if (blockName.contains("tuff")) color = 0x7C7A73;
							else if (blockName.contains("sculk")) color = 0x21F4F8;
							else if (blockName.contains("amethyst")) color = 0xA376EC;
							else if (blockName.contains("moss") || blockName.contains("moss_block")) color = 0x67872A;
							else color = 0xAAAAAA;

							// Each ray counts only its first solid block, then stops.
							colorCount.put(color, colorCount.getOrDefault(color,0)+1);
							hits++;
							break;
						}
						// Leaves the pitch loop; the yaw loop condition then ends sampling.
						if (hits >= earlyExitHits) break;
					}
				}

				if (!colorCount.isEmpty()) {
					// The most frequent color wins; ties go to whichever entry comes first in the
					// HashMap's iteration order.
					computedColor = colorCount.entrySet().stream()
						.max(Map.Entry.comparingByValue())
						.get().getKey();
				}
			}

			// fallback mapping by name contains; the map has no fixed order, so the longest matching key wins
			if (computedColor == -1) {
				String bestKey = null;
				for (Map.Entry<String,Integer> en : BIOME_COLOR_MAP.entrySet()) {
					if (biomeId.contains(en.getKey()) && (bestKey == null || en.getKey().length() > bestKey.length())) { bestKey = en.getKey(); computedColor = en.getValue(); }
				}
				// No key matched, so the base is dayColor, or the Nether color when the dimension
				// id matched.
				if (computedColor == -1) computedColor = fallback;
			}

			lastBiomeSamplePos = currentPos;
			lastBiomeSampledColor = (computedColor != -1) ? computedColor : fallback;
			return lastBiomeSampledColor;

		} catch (Throwable t) {
			// Caching the fallback lets the next tick reuse it while the player stays put.
			lastBiomeSamplePos = currentPos;
			lastBiomeSampledColor = fallback;
			return fallback;
		}
	}

	/**
	 * Both formats zero-pad to two digits; in 12-hour mode hour 0 gives "12:00 AM" and hour 13
	 * gives "01:00 PM".
	 */
	private String formatTime(int hour, int minute) {
		if (CONFIG.timeFormat == DcpConfig.TimeFormat.H24) {
			String hourStr = (hour < 10 ? "0" : "") + hour;
			String minuteStr = (minute < 10 ? "0" : "") + minute;
			return hourStr + ":" + minuteStr;
		} else {
			int h12 = hour % 12;
			if (h12 == 0) h12 = 12;
			String ampm = (hour >= 12 ? "PM" : "AM");
			String hourStr = (h12 < 10 ? "0" : "") + h12;
			String minuteStr = (minute < 10 ? "0" : "") + minute;
			return hourStr + ":" + minuteStr + " " + ampm;
		}
	}

	/**
	 * Grouping follows the default locale, then DOTS turns commas into dots and COMMAS turns dots
	 * into commas only when no comma is present, e.g. "12.345" becomes "12,345".
	 */
	private String formatDay(long day) {
		Locale locale = Locale.getDefault();
		if (cachedNumberFormat == null || lastNumberFormatMode != CONFIG.thousandSeparator || lastLocale != locale) {
			NumberFormat nf = NumberFormat.getIntegerInstance(locale);
			nf.setGroupingUsed(CONFIG.thousandSeparator != DcpConfig.ThousandSeparatorMode.NONE);
			cachedNumberFormat = nf;
			lastNumberFormatMode = CONFIG.thousandSeparator;
			lastLocale = locale;
		}
		String dayStr = cachedNumberFormat.format(day);
		if (CONFIG.thousandSeparator == DcpConfig.ThousandSeparatorMode.DOTS) {
			dayStr = dayStr.replace(',', '.');
		} else if (CONFIG.thousandSeparator == DcpConfig.ThousandSeparatorMode.COMMAS) {
			if (!dayStr.contains(",")) dayStr = dayStr.replace('.', ',');
		}
		return dayStr;
	}

	/**
	 * Builds the announcement separately from the per-tick render cache and leaves the
	 * lastRendered fields untouched; the time is taken from totalTicksNow.
	 */
	private void showNewDayMessage(class_310 client, long day, long totalTicksNow) {
		int baseColor = (CONFIG.dynamicColors) ? getBiomeOrDimensionColor(client) : CONFIG.dayColor;
		int dynamicColor, dynamicSeparator;
		Integer[] cachedDynamic = dynamicColorCache.get(baseColor);
		if (cachedDynamic != null) { dynamicColor = cachedDynamic[0]; dynamicSeparator = cachedDynamic[1]; }
		else { dynamicColor = lightenIfDark(baseColor, 1.2); dynamicSeparator = darkenColor(dynamicColor, 0.75); dynamicColorCache.put(baseColor, new Integer[]{ dynamicColor, dynamicSeparator }); }

		// Applied to the whole "Day " string, so capitalization yields "DAY".
		java.util.function.Function<String, String> cap = s -> CONFIG.capitalizeText ? s.toUpperCase(Locale.ROOT) : s;
		String dayStr = formatDay(day);
		long dayTicks = totalTicksNow % 24000L;
		int hour = (int)(((dayTicks / 1000L) + 6L) % 24L);
		int minute = (int)(((dayTicks % 1000L) * 60L) / 1000L);
		String timeStr = formatTime(hour, minute);

		class_5251 mainColor = class_5251.method_27717(dynamicColor);
		class_5251 sepColor = class_5251.method_27717(dynamicSeparator);

		class_5250 msg = class_2561.method_43470("");
		if (CONFIG.showDay) {
			msg.method_10852(class_2561.method_43470(cap.apply("Day " + dayStr)).method_27694(s -> s.method_27703(mainColor)));
		}

		if (CONFIG.showDay && CONFIG.showTime) {
			String sep = " ";
			if (CONFIG.showSeparator) {
				sep = (CONFIG.separatorCharacter == null || CONFIG.separatorCharacter.isEmpty()) ? " - " : CONFIG.separatorCharacter;
			}
			msg.method_10852(class_2561.method_43470(sep).method_27694(s -> s.method_27703(sepColor)));
		}

		if (CONFIG.showTime) {
			msg.method_10852(class_2561.method_43470(cap.apply(timeStr)).method_27694(s -> s.method_27703(mainColor)));
		}

		if (client.field_1705 != null) {
			client.field_1705.method_1758(msg, false);
		}
	}

	/**
	 * Does nothing without a player or when enableNewDaySound is off. A blank id, an unparsable
	 * id, an id missing from the registry or two failed play attempts all fall through to
	 * field_14891.
	 */
	private void playConfiguredSound(class_310 client) {
		if (client.field_1724 == null) return;
		if (!CONFIG.enableNewDaySound) return;
		String raw = CONFIG.newDaySoundId;
		if (raw == null || raw.trim().isEmpty()) {
			client.field_1724.method_5783(class_3417.field_14891, 1.0F, 1.0F);
			return;
		}
		String normalized = raw.trim().toLowerCase(Locale.ROOT);

		try {
			// A null result skips to the default sound at the end.
			class_2960 id = class_2960.method_12829(normalized);
			if (id != null) {
				Optional<class_3414> opt = class_7923.field_41172.method_10223(id)
						.map(class_6880.class_6883::comp_349);
				if (opt.isPresent()) {
					class_3414 soundEvent = opt.get();
					try {
						client.field_1724.method_5783(soundEvent, 1.0F, 1.0F);
						return;
					} catch (Throwable t1) {
						try {
							// Second attempt if playing through the player throws.
							client.method_1483().method_4873(class_1109.method_4757(soundEvent, 1.0F, 1.0F));
							return;
						} catch (Throwable t2) {}
					}
				}
			}
		} catch (Throwable ignored) {}

		client.field_1724.method_5783(class_3417.field_14891, 1.0F, 1.0F);
	}

	/**
	 * The previous toggle sound is passed to method_4870 before the next one is created and
	 * played.
	 */
	private class_1109 lastToggleSound = null;

	private void playToggleSound(class_310 client, class_3414 soundToPlay) {
		if (client.field_1724 == null) return;

		try {
			if (lastToggleSound != null) {
				client.method_1483().method_4870(lastToggleSound);
			}
			lastToggleSound = class_1109.method_4757(soundToPlay, 1.0F, 1.0F);
			client.method_1483().method_4873(lastToggleSound);
		} catch (Throwable t) {
		}
	}
}
