package com.lanlenix.dcp.client;

import com.lanlenix.dcp.mixin.InGameHudAccessor;

import java.lang.reflect.Field;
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
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1109;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DcpClient implements ClientModInitializer {
    public static DcpConfig CONFIG;

    private int tickCounter = 0;
    private long recordedTick = -1;
    private long lastTotalTicks = -1;
    private long lastSoundDayPlayed = -1;
    private boolean wasNight = false;
    private boolean wasThundering = false;
    private boolean firstTickInWorld = true;
    private boolean displaying = false;
    private static class_304 toggleKeybind;
    private boolean togglePressedLastTick = false;
    
    // Dynamic color caching system
    private int cachedDynamicColor = -1;
    private int cachedDynamicSeparator = -1;
    private long colorCacheLastUpdatedTick = -1;

    // Render/text caching (memoization)
    private class_5250 lastRenderedDayText = null;
    private class_5250 lastRenderedTimeText = null;
    private class_5250 lastRenderedCombinedText = null; // prebuilt combined text for fast HUD render
    private String lastRenderedPlain = "";
    private int lastRenderedColor = -1;
    private int lastRenderedSeparator = -1;
    private class_5251 lastMainTextColor = null;
    private class_5251 lastSeparatorTextColor = null;
    private class_2338 lastBiomeSamplePos = null;
    private int lastBiomeSampledColor = -1;
    /**
     * Keyed by base color. Entries are never removed, and reset() leaves them in place.
     */
    private final Map<Integer, Integer[]> dynamicColorCache = new HashMap<>();
    private Integer lastBaseColorChecked = null;
    // Tiny caches for expensive small operations
    private NumberFormat cachedNumberFormat = null;
    private DcpConfig.ThousandSeparatorMode lastNumberFormatMode = null;
    private Locale lastLocale = null;
    
    // Actionbar hiding system
    private int hideActionbarTimer = 0;
    private static final int HIDE_DELAY_TICKS = 60; // 3 seconds delay
    private float fadeAlpha = 0.0f; // For smooth fade-in re-appearance

    // Boss bar map field of the boss bar HUD, looked up once via reflection
    private static Field cachedBossBarMapField;
    
    @Override
    public void onInitializeClient() {
        // Loaded before either callback is registered, so the tick and HUD handlers always see a
        // non-null CONFIG.
        CONFIG = DcpConfig.load();

        class_304.class_11900 category = new class_304.class_11900(class_2960.method_60655("dcp", "daycounterplus"));
        toggleKeybind = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.dcp.toggle_daycounter",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                category));

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        HudRenderCallback.EVENT.register(this::onHudRender);
    }


    private void onHudRender(class_332 drawContext, class_9779 tickCounter) {
        if (!CONFIG.enabled) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        if (client.field_1690.field_1842) return; // Respect F1 toggle
        
        // Smart actionbar hiding (only in ACTIONBAR mode)
        if (CONFIG.placementMode == DcpConfig.PlacementMode.ACTIONBAR) {
            if (shouldHideForActionbar(client)) {
                return;
            }
        }
        
        // Nothing is drawn until the first text build. reset() clears these fields, so the HUD
        // stays blank until the next active tick rebuilds them.
        if (lastRenderedCombinedText == null && (lastRenderedDayText == null || lastRenderedTimeText == null)) return;
        int screenWidth = drawContext.method_51421();
        int screenHeight = drawContext.method_51443();
        int textHeight = client.field_1772.field_2000;

        int bossBarOffset = 0;
        if (CONFIG.verticalAlignment == DcpConfig.VerticalAlignment.TOP) {
            bossBarOffset = getBossBarHeight(client);
        }

        // Handle separate line logic for CUSTOM mode
        if (CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM && CONFIG.timeOnSeparateLine && CONFIG.showDay && CONFIG.showTime && lastRenderedDayText != null && lastRenderedTimeText != null) {
            int dayWidth = client.field_1772.method_27525(lastRenderedDayText);
            int timeWidth = client.field_1772.method_27525(lastRenderedTimeText);
            int lineSpacing = 2; // Small gap between lines
            int totalTextHeight = textHeight * 2 + lineSpacing;

            int yTop;
            switch (CONFIG.verticalAlignment) {
                case TOP -> {
                    // A visible boss bar replaces yOffset rather than adding to it.
                    if (bossBarOffset > 0) {
                        yTop = bossBarOffset;
                    } else {
                        yTop = CONFIG.yOffset;
                    }
                }
                case BOTTOM -> {
                    yTop = screenHeight - totalTextHeight - CONFIG.yOffset;
                }
                case CENTER -> {
                    yTop = (screenHeight / 2) - (totalTextHeight / 2) + CONFIG.yOffset;
                }
                default -> {
                    yTop = CONFIG.yOffset;
                }
            }

            // Determine order: If BOTTOM alignment, Time goes first (on the higher line which is top). If TOP, Day goes first.
            // If Time is "higher", it needs smaller Y.
            // So Time Y = yTop.
            // Day Y = yTop + textHeight + lineSpacing (if Time is top) OR
            //       = yTop (if Time is bottom)
            
            int yDay, yTime;
            // Under BOTTOM the time line goes above, so the day line sits against the bottom edge.
            // Example: screenHeight 240, textHeight 9 and yOffset 5 give totalTextHeight 20 and
            // yTop 215, with time at 215 and day at 226.
            if (CONFIG.verticalAlignment == DcpConfig.VerticalAlignment.BOTTOM) {
                // Time on TOP (calculated start Y), Day on BOTTOM
                yTime = yTop;
                yDay = yTop + textHeight + lineSpacing;
            } else {
                // Day on TOP (calculated start Y), Time on BOTTOM
                yDay = yTop;
                yTime = yTop + textHeight + lineSpacing;
            }

            int xDay, xTime;
            switch (CONFIG.horizontalAlignment) {
                case RIGHT -> {
                    xDay = screenWidth - dayWidth - CONFIG.xOffset;
                    xTime = screenWidth - timeWidth - CONFIG.xOffset;
                }
                case CENTER -> {
                    xDay = (screenWidth / 2) - (dayWidth / 2) + CONFIG.xOffset;
                    xTime = (screenWidth / 2) - (timeWidth / 2) + CONFIG.xOffset;
                }
                default -> {
                    xDay = CONFIG.xOffset;
                    xTime = CONFIG.xOffset;
                }
            }

            drawContext.method_27535(client.field_1772, lastRenderedDayText, xDay, yDay, 0xFFFFFFFF);
            drawContext.method_27535(client.field_1772, lastRenderedTimeText, xTime, yTime, 0xFFFFFFFF);

            return;
        }

        class_5250 textToDraw = lastRenderedCombinedText;
        if (textToDraw == null) return;
        int textWidth = client.field_1772.method_27525(textToDraw);

        int x, y;
        // In CUSTOM mode this stays opaque white and fadeAlpha is ignored. The visible colors come
        // from the styles set on the text itself.
        int colorToDraw = 0xFFFFFFFF;

        if (CONFIG.placementMode == DcpConfig.PlacementMode.ACTIONBAR) {
            // Centered horizontally above hotbar; bossbar ignored
            int centerX = screenWidth / 2;
            // Default offset above hotbar (vanilla actionbar height) + adjustment
            y = screenHeight - 59 - textHeight; // Base lift above vanilla offset
            y -= 4; // Extra 4px higher
            x = centerX - (textWidth / 2);
            // Apply fade-in effect
            int alpha = (int)(fadeAlpha * 255);
            if (alpha <= 0) return; // Completely hidden
            colorToDraw = (alpha << 24) | 0xFFFFFF; // White with fade alpha
        } else {
            // CUSTOM mode
            switch (CONFIG.horizontalAlignment) {
                case RIGHT -> x = screenWidth - textWidth - CONFIG.xOffset;
                case CENTER -> x = (screenWidth / 2) - (textWidth / 2) + CONFIG.xOffset;
                default -> x = CONFIG.xOffset;
            }

            switch (CONFIG.verticalAlignment) {
                case TOP -> {
                    if (bossBarOffset > 0) {
                        y = bossBarOffset;
                    } else {
                        y = CONFIG.yOffset;
                    }
                }
                case BOTTOM -> {
                    y = screenHeight - textHeight - CONFIG.yOffset;
                }
                case CENTER -> {
                    y = (screenHeight / 2) - (textHeight / 2) + CONFIG.yOffset;
                }
                default -> {
                    y = CONFIG.yOffset;
                }
            }
        }

        drawContext.method_27535(client.field_1772, textToDraw, x, y, colorToDraw);
    }

    private int getBossBarHeight(class_310 client) {
        if (client.field_1705 == null) return 0;
        class_329 inGameHud = client.field_1705;
        
        // Get the boss bar HUD instance
        class_337 bossBarHud = inGameHud.method_1740();
        if (bossBarHud == null) return 0;

        try {
            // The first Map-typed declared field of the boss bar HUD's class is kept in a static
            // for all later calls. If no such field exists, the search repeats every frame and the
            // offset stays 0.
            if (cachedBossBarMapField == null) {
                for (Field f : bossBarHud.getClass().getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        cachedBossBarMapField = f;
                        break;
                    }
                }
            }
            if (cachedBossBarMapField == null) return 0;
            Map<?, ?> events = (Map<?, ?>) cachedBossBarMapField.get(bossBarHud);
            if (events == null || events.isEmpty()) return 0;
            // Example: two boss bars give 3 + 2 * 19 = 41 pixels. Any reflection failure yields 0,
            // so the text falls back to yOffset.
            int height = 3; // top padding
            height += events.size() * 19; // approx original spacing
            return height;
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Called every frame. While the overlay is showing, the timer is pinned at HIDE_DELAY_TICKS.
     * It counts down only in onClientTick, so the text returns 60 ticks after the overlay ends and
     * then fades in.
     */
    private boolean shouldHideForActionbar(class_310 client) {
        // Check if there's an actionbar message (overlay message)
        if (client.field_1705 != null) {
            InGameHudAccessor accessor = (InGameHudAccessor) client.field_1705;
            int overlayRemaining = accessor.getOverlayRemaining();
            
            // If actionbar is visible, reset timer and fade
            if (overlayRemaining > 0) {
                hideActionbarTimer = HIDE_DELAY_TICKS;
                fadeAlpha = 0.0f; // Reset to be ready for fade-in
                return true;
            }
            
            // If timer is still running, keep hiding (onClientTick counts it down)
            if (hideActionbarTimer > 0) {
                fadeAlpha = 0.0f; // Keep invisible during delay
                return true;
            }
            
            return false; // Show text with fade
        }
        
        return false;
    }

    /**
     * Clearing colorCacheLastUpdatedTick forces a full color recompute on the next active tick,
     * and the empty lastRenderedPlain forces a text rebuild. fadeAlpha, dynamicColorCache and
     * togglePressedLastTick are left untouched.
     */
    private void reset(class_310 client) {
    tickCounter = 0;
    recordedTick = -1;
    lastTotalTicks = -1;
    lastSoundDayPlayed = -1;
    displaying = false;
    colorCacheLastUpdatedTick = -1;
    lastBiomeSamplePos = null;
    lastBaseColorChecked = null;
    lastRenderedPlain = "";
    lastRenderedCombinedText = null;
        lastRenderedDayText = null;
        lastRenderedTimeText = null;
        lastRenderedColor = -1;
        lastRenderedSeparator = -1;
    lastMainTextColor = null;
    lastSeparatorTextColor = null;
    hideActionbarTimer = 0; // Reset actionbar timer
    wasNight = false;
    wasThundering = false;
    firstTickInWorld = true; // Reset flag on world change
    }
    
    private boolean isSingleplayer(class_310 client) {
        try {
            // Prefer the client's singleplayer check if available
            return client.method_1542();
        } catch (Throwable ignored) {
            // Fallbacks in case API surface changes
            return client.field_1687 != null && client.field_1687.method_8608();
        }
    }

    private void onClientTick(class_310 client) {
        // Handle toggle keybind
        if (toggleKeybind != null) {
            // Only the transition from released to pressed toggles, so holding the key toggles
            // once.
            boolean currentlyPressed = toggleKeybind.method_1434();
            if (currentlyPressed && !togglePressedLastTick) {
                CONFIG.enabled = !CONFIG.enabled;
                CONFIG.save();
                // When enabling/disabling, refresh state
                if (!CONFIG.enabled) {
                    if (CONFIG.playToggleVisibilitySound) {
                        playToggleSound(client, class_3417.field_19344);
                    }
                    reset(client);
                } else {
                    // Force re-initialization on re-enable
                    if (client.field_1687 != null && client.field_1705 != null) {
                        // Initialize immediately
                        long currentTick = client.field_1687.method_8532();
                        recordedTick = currentTick;
                        lastTotalTicks = currentTick;
                        tickCounter = 0;
                        displaying = true;
                        
                        // Invalidate color cache to force immediate update
                        colorCacheLastUpdatedTick = -1; 
                        lastBiomeSamplePos = null;
                        
                        updateRenderText(client, currentTick, true);
                    }
                    if (CONFIG.playToggleVisibilitySound) {
                        playToggleSound(client, class_3417.field_14703);
                    }
                }
            }
            togglePressedLastTick = currentlyPressed;
        }
        
        // Monitoramento de sons do jogo
        if (client.field_1687 != null && client.field_1724 != null) {
            // Monitor game day/night cycle
            if (client.field_1687.method_27983() == class_1937.field_25179) {
                // Night is the inclusive range 12542 to 23458 of this remainder. The sound plays
                // only on the tick the state turns true, never while it stays true.
                long timeOfDay = client.field_1687.method_8532() % 24000;
                boolean isCurrentlyNight = timeOfDay >= 12542 && timeOfDay <= 23458;
                
                // Detect night begins (ONLY if was already in-game, not on first join/world load)
                if (isCurrentlyNight && !wasNight && !firstTickInWorld) {
                    if (CONFIG.enableSleepSound) {
                        playSoundById(client, CONFIG.sleepSoundId);
                    }
                }
                wasNight = isCurrentlyNight;
                
                // Monitor thunderstorm
                boolean isCurrentlyThundering = client.field_1687.method_8546();
                
                // Detect thunderstorm begins (ONLY if was already in-game, not on first join/world load)
                if (isCurrentlyThundering && !wasThundering && !firstTickInWorld) {
                    if (CONFIG.enableThunderSound) {
                        playSoundById(client, CONFIG.thunderSoundId);
                    }
                }
                wasThundering = isCurrentlyThundering;
                
                // After first tick, mark that we're no longer in first-join state
                if (firstTickInWorld) {
                    firstTickInWorld = false;
                }
            }
            
            // If disabled via toggle, ensure reset and exit
            if (!CONFIG.enabled) {
                reset(client);
                return;
            }
            // Respect singleplayer/multiplayer visibility config
            boolean singleplayer = isSingleplayer(client);
            if ((!CONFIG.enableOnSingleplayer && singleplayer) || (!CONFIG.enableOnMultiplayer && !singleplayer)) {
                reset(client);
                return;
            }
            long currentTick = client.field_1687.method_8532();
            // Days start at 0. Tick 47999 is day 1 and tick 48000 is day 2.
            long currentDay = currentTick / 24000L;

            if (!displaying) {
                displaying = true;
                lastTotalTicks = currentTick;
            }

            // Count down the actionbar delay (once per tick), then handle fade-in
            if (hideActionbarTimer > 0) {
                // The delay counts down first. Fading starts only on the tick after the timer
                // reaches 0.
                hideActionbarTimer--;
            } else if (fadeAlpha < 1.0f) {
                float FADE_SPEED = 0.05f;
                fadeAlpha += FADE_SPEED;
                
                if (fadeAlpha > 1.0f) {
                    fadeAlpha = 1.0f;
                }
            }

            // Check for new day and play sound
            if (currentDay > lastSoundDayPlayed && lastSoundDayPlayed != -1) {
                if (CONFIG.enableNewDaySound) {
                    playSoundById(client, CONFIG.newDaySoundId);
                }
                lastSoundDayPlayed = currentDay;
            } else if (lastSoundDayPlayed == -1) {
                lastSoundDayPlayed = currentDay;
            }

            // Recompute dynamic colors only when the player's block position changes, the cache is empty or the config changed
            class_2338 currentPos = client.field_1724.method_24515();
            boolean playerMoved = (lastBiomeSamplePos == null) || !currentPos.equals(lastBiomeSamplePos);
            // With dynamic colors off, moving never triggers a recompute. Only an empty cache
            // after reset() or a dirty config does.
            boolean needsColorUpdate = (CONFIG.dynamicColors && playerMoved) || colorCacheLastUpdatedTick == -1 || DcpConfig.dirty;
            if (needsColorUpdate) {
                // Clear dirty flag first
                DcpConfig.dirty = false;
                
                int baseColor = CONFIG.dynamicColors ? getBiomeOrDimensionColor(client, currentPos, true) : CONFIG.dayColor;
                cachedDynamicColor = baseColor;
                cachedDynamicSeparator = CONFIG.darkenSeparator ? darkenColor(cachedDynamicColor, 0.75) : cachedDynamicColor;
                // Set before updateRenderText, which recomputes colors itself whenever this is -1.
                // Setting it first keeps the colors just chosen and avoids a second sampling pass.
                colorCacheLastUpdatedTick = currentTick;
                // Rebuild the text in the new colors
                updateRenderText(client, currentTick, false);
            }

            // Update text only when displayed string changes
            String newPlain = buildPlainString(currentTick);
            if (!newPlain.equals(lastRenderedPlain)) {
                updateRenderText(client, currentTick, false);
                lastRenderedPlain = newPlain;
            }

            lastTotalTicks = currentTick;
        } else {
            // Not in world anymore
            reset(client);
        }
    }

    // Build a cheap plain string that reflects the same content as updateRenderText
    private String buildPlainString(long currentTick) {
        long totalDays = currentTick / 24000L;
        long timeOfDay = currentTick % 24000L;
        // Tick 0 of a day reads as 06:00. Example: timeOfDay 13500 gives hours (13 + 6) % 24 = 19
        // and minutes 500 * 60 / 1000 = 30, so 19:30. A timeOfDay of 18000 gives 00:00.
        int hours = (int) ((timeOfDay / 1000L + 6L) % 24L);
        int minutes = (int) ((timeOfDay % 1000L) * 60L / 1000L);
        boolean caps = CONFIG.capitalizeText;
        StringBuilder sb = new StringBuilder(32);
        if (CONFIG.showDay) {
            String dayStr = formatDay(totalDays);
            sb.append(caps ? "DAY " + dayStr : "Day " + dayStr);
        }
        if (CONFIG.showDay && CONFIG.showTime) {
            // Handle separator/space logic
            // If Custom + Separate Line -> placeholder. Else -> Separator or Space
            if (CONFIG.timeOnSeparateLine && CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM) {
                sb.append(" | "); // Dummy for plain string length check/placeholder
            } else {
                String sep = CONFIG.showSeparator ? (CONFIG.separatorCharacter == null || CONFIG.separatorCharacter.isEmpty() ? " - " : CONFIG.separatorCharacter) : " ";
                sb.append(sep);
            }
        }
        if (CONFIG.showTime) {
            String t = formatTime(hours, minutes);
            sb.append(CONFIG.capitalizeText ? t.toUpperCase(Locale.ROOT) : t);
        }
        return sb.toString();
    }

    /**
     * Rebuild the colored Text objects when the visible string changes or color changes.
     */
    private void updateRenderText(class_310 client, long currentTick, boolean colorChanged) {
        long totalDays = currentTick / 24000L;
        long timeOfDay = currentTick % 24000L;
        int hours = (int) ((timeOfDay / 1000L + 6L) % 24L);
        int minutes = (int) ((timeOfDay % 1000L) * 60L / 1000L);

        // Cache/refresh dynamic colors when requested (colorChanged) or when color cache missing
        if (colorChanged || colorCacheLastUpdatedTick == -1) {
            int baseColor = CONFIG.dynamicColors ? getBiomeOrDimensionColor(client) : CONFIG.dayColor;
            Integer[] pair = dynamicColorCache.get(baseColor);
            // A stored pair is reused only when the base color equals the one checked last time.
            // Any other base color is recomputed and overwrites its entry.
            if (pair == null || lastBaseColorChecked == null || !lastBaseColorChecked.equals(baseColor)) {
                cachedDynamicColor = baseColor;
                cachedDynamicSeparator = CONFIG.darkenSeparator ? darkenColor(cachedDynamicColor, 0.75) : cachedDynamicColor;
                dynamicColorCache.put(baseColor, new Integer[]{cachedDynamicColor, cachedDynamicSeparator});
            } else {
                cachedDynamicColor = pair[0];
                cachedDynamicSeparator = pair[1];
            }
            lastBaseColorChecked = baseColor;
            colorCacheLastUpdatedTick = currentTick;
            // Invalidate cached text colors to create fresh ones
            lastMainTextColor = null;
            lastSeparatorTextColor = null;
        }

        // Create or reuse text color instances
        if (lastMainTextColor == null || (cachedDynamicColor != lastRenderedColor)) {
            lastMainTextColor = class_5251.method_27717(cachedDynamicColor);
        }
        if (lastSeparatorTextColor == null || (cachedDynamicSeparator != lastRenderedSeparator)) {
            lastSeparatorTextColor = class_5251.method_27717(cachedDynamicSeparator);
        }

    // Format hour/minute
    String formattedTime = formatTime(hours, minutes);

        String formattedDay = formatDay(totalDays);

        // Build text objects
        boolean caps = CONFIG.capitalizeText;
        class_5250 dayText = class_2561.method_43473();
        if (CONFIG.showDay) {
            String dayTextStr = caps ? "DAY " + formattedDay : "Day " + formattedDay;
            dayText.method_10852(class_2561.method_43470(dayTextStr).method_27694(s -> s.method_27703(lastMainTextColor)));
        }

        class_5250 timeText = class_2561.method_43473();
        if (CONFIG.showTime) {
            String timeTextStr = caps ? formattedTime.toUpperCase(Locale.ROOT) : formattedTime;
            timeText.method_10852(class_2561.method_43470(timeTextStr).method_27694(s -> s.method_27703(lastMainTextColor)));
        }

    // store the split components; we'll compose timeText as-is (no extra cloning)
    lastRenderedDayText = dayText;
    lastRenderedTimeText = timeText;

        // Build combined line for fallback/Actionbar or contiguous rendering
        class_5250 combined = class_2561.method_43473();
        if (CONFIG.showDay) {
            combined.method_10852(dayText);
        }
        if (CONFIG.showDay && CONFIG.showTime) {
            // A null or empty separatorCharacter falls back to " - ". With showSeparator off, a
            // single space joins the parts, the same rule buildPlainString uses.
            String sepStr = CONFIG.showSeparator ? (CONFIG.separatorCharacter == null || CONFIG.separatorCharacter.isEmpty() ? " - " : CONFIG.separatorCharacter) : " ";
            combined.method_10852(class_2561.method_43470(sepStr).method_27694(s -> s.method_27703(lastSeparatorTextColor)));
        }
        if (CONFIG.showTime) {
            combined.method_10852(timeText);
        }

        lastRenderedCombinedText = combined;

        lastRenderedColor = cachedDynamicColor;
        lastRenderedSeparator = cachedDynamicSeparator;
    }

    /**
     * Darkens the RGB color by a given factor (0-1).
     * E.g. factor=0.75 shifts each channel *0.75, keeping hue but lowering brightness.
     */
    private static int darkenColor(int rgb, double factor) {
        // Alpha bits of the input are dropped. Example: 0xFF8040 at 0.75 gives 191, 96 and 48 per
        // channel, so 0xBF6030.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        r = clamp((int) Math.round(r * factor));
        g = clamp((int) Math.round(g * factor));
        b = clamp((int) Math.round(b * factor));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Only has an effect when the factor lies outside 0 to 1.
     */
    private static int clamp(int v) {
        if (v < 0) return 0;
        if (v > 255) return 255;
        return v;
    }

    private int getBiomeOrDimensionColor(class_310 client) {
        if (client.field_1724 == null) return CONFIG.dayColor;
        // Uses the player's current position
        return getBiomeOrDimensionColor(client, client.field_1724.method_24515(), true);
    }

    /**
     * Variant that accepts coordinates and a playerMoved flag.
     * If playerMoved is false, it skips expensive world interactions (raycasts)
     * and returns lastBiomeSampledColor as fallback.
     */
    private int getBiomeOrDimensionColor(class_310 client, class_2338 currentPos, boolean playerMoved) {
        int defaultColor = CONFIG.dayColor;
        if (client.field_1724 == null || client.field_1687 == null) return defaultColor;
        try {
            // Matching is by substring of the dimension id. An id containing "nether" counts as
            // Nether even if it also contains "end", since Nether is tested first.
            String dimId = client.field_1687.method_27983().method_29177().toString().toLowerCase(Locale.ROOT);
            boolean isOverworld = dimId.contains("overworld");
            boolean isNether = dimId.contains("nether");
            if (isNether) defaultColor = 0x803333;
            else if (dimId.contains("end")) defaultColor = 0xEEF59A;

            // In the lower Nether, lava at the player's position takes precedence
            if (isNether) {
                // Only below y 32, and only the block at the player's own position is tested.
                if (currentPos.method_10264() < 32) {
                    class_2680 belowState = client.field_1687.method_8320(currentPos);
                    String blockKey = belowState.method_26204().toString().toLowerCase(Locale.ROOT);
                    if (blockKey.contains("lava")) {
                        return DcpColors.BLOCK_COLOR_MAP.getOrDefault("lava", 0xFF4500);
                    }
                }
            } 
            
            class_6880<class_1959> biome = client.field_1687.method_23753(currentPos);
            class_2960 biomeId = biome.method_40230().map(class_5321::method_29177).orElse(null);
            String biomePath = biomeId != null ? biomeId.method_12832().toLowerCase(Locale.ROOT) : "";
            String biomeFull = biomeId != null ? biomeId.toString().toLowerCase(Locale.ROOT) : "";

            // Check for underground biomes (only in Overworld when below the surface)
            if (isOverworld && currentPos.method_10264() < 58) {
                if (biomeFull.contains("deep_dark")) {
                    // Deep Dark - teal
                    return 0x1A8D8F;
                } else if (biomeFull.contains("dripstone_caves") || biomeFull.contains("dripstone")) {
                    // Dripstone Caves - brownish
                    return 0x9E8B70;
                } else if (biomeFull.contains("lush_caves")) {
                    // Lush Caves - green
                    return 0x139C1C;
                }
            }

            // If the player hasn't moved and a color was sampled before, skip the 3D raycast work
            if (!playerMoved && lastBiomeSampledColor != -1) {
                return lastBiomeSampledColor;
            }
            
            int detectedColor = -1;

            // Below this point is checking blocks. We only do this if we really want to update the color visually.
            // Sample 3D environment around the player to find dominant block types
            // Each block hit counts once towards its color
            if ((isOverworld && currentPos.method_10264() < 58) || isNether) {
                double maxDistance = 24.0; // Maximum sampling distance in blocks
                double stepSize = 1.0; // Sample every 1 block
                int maxHits = 30; // Stop after finding this many blocks
                
                double playerX = client.field_1724.method_23317();
                double playerY = client.field_1724.method_23320();
                double playerZ = client.field_1724.method_23321();
                
                Map<Integer, Integer> colorFrequency = new HashMap<>();
                int totalHits = 0;
                
                // Sample blocks in multiple directions
                for (double[] rayDir : RAY_DIRECTIONS) {
                    if (totalHits >= maxHits) break;
                    
                    for (double dist = 1.0; dist <= maxDistance; dist += stepSize) {
                        mutablePos.method_10102(playerX + rayDir[0] * dist, playerY + rayDir[1] * dist, playerZ + rayDir[2] * dist);
                        class_2680 state = client.field_1687.method_8320(mutablePos);
                        if (state == null || state.method_26215()) continue;
                        
                        String blockKey = state.method_26204().toString().toLowerCase(Locale.ROOT);
                        // Blocks missing from the map count as 0xAAAAAA.
                        int blockColor = DcpColors.getColorFromMap(blockKey, DcpColors.BLOCK_COLOR_MAP, 0xAAAAAA);
                        
                        // Update color frequency
                        colorFrequency.put(blockColor, colorFrequency.getOrDefault(blockColor, 0) + 1);
                        totalHits++;
                        break; // Found a block in this direction
                    }
                }
                
                // Find most frequent color from sampled blocks
                if (!colorFrequency.isEmpty()) {
                    // On equal counts the entry the HashMap iterates first wins, so the choice
                    // among ties is not fixed.
                    detectedColor = colorFrequency.entrySet().stream()
                        .max(Map.Entry.comparingByValue())
                        .get().getKey();
                }
                
                // Special handling for Nether: only keep netherrack
                if (isNether) {
                    int netherrackColor = DcpColors.BLOCK_COLOR_MAP.getOrDefault("netherrack", 0x803333);
                    if (detectedColor != netherrackColor) {
                        detectedColor = -1; // Force fallback to biome detection in nether
                    }
                }
            }

            // Fallback to biome map if 3D sampling didn't find anything meaningful
            if (detectedColor == -1 && !biomePath.isEmpty()) {
                // First try exact biome match
                if (DcpColors.BIOME_COLOR_MAP.containsKey(biomePath)) {
                    detectedColor = DcpColors.BIOME_COLOR_MAP.get(biomePath);
                } else {
                    // Then try partial match (the longest matching key wins)
                    detectedColor = DcpColors.getColorFromMap(biomePath, DcpColors.BIOME_COLOR_MAP, -1);
                }
            }

            // remember sample position/color
            lastBiomeSamplePos = currentPos;
            lastBiomeSampledColor = detectedColor != -1 ? detectedColor : defaultColor;
            return lastBiomeSampledColor;
        } catch (Throwable t) {
            // Any failure returns the default chosen so far: the dimension color if it was already
            // set, otherwise dayColor.
            return defaultColor;
        }
    }
    // Helper: format a 24h clock time into 24h or 12h style
    private String formatTime(int hours, int minutes) {
        if (CONFIG.timeFormat == DcpConfig.TimeFormat.H24) {
            String hh = (hours < 10 ? "0" : "") + hours;
            String mm = (minutes < 10 ? "0" : "") + minutes;
            return hh + ":" + mm;
        }
        // H12
        int hour12 = (hours % 12 == 0) ? 12 : (hours % 12);
        String ampm = hours >= 12 ? "PM" : "AM";
        String hh = (hour12 < 10 ? "0" : "") + hour12; // still zero-pad single-digit hours (08 PM)
        String mm = (minutes < 10 ? "0" : "") + minutes;
        return hh + ":" + mm + " " + ampm;
    }

    private String formatDay(long day) {
        Locale loc = Locale.getDefault();
        // cache NumberFormat to avoid re-creating each tick
        if (cachedNumberFormat == null || lastNumberFormatMode != CONFIG.thousandSeparator || lastLocale != loc) {
            NumberFormat nf = NumberFormat.getIntegerInstance(loc);
            // NONE turns grouping off, so 1234567 prints as "1234567".
            nf.setGroupingUsed(CONFIG.thousandSeparator != DcpConfig.ThousandSeparatorMode.NONE);
            cachedNumberFormat = nf;
            lastNumberFormatMode = CONFIG.thousandSeparator;
            lastLocale = loc;
        }
        String formatted = cachedNumberFormat.format(day);
        // If dots are requested, replace commas with dots
        if (CONFIG.thousandSeparator == DcpConfig.ThousandSeparatorMode.DOTS) {
            formatted = formatted.replace(',', '.');
        } else if (CONFIG.thousandSeparator == DcpConfig.ThousandSeparatorMode.COMMAS) {
            // Ensure commas for languages like pt-BR that default to dots
            if (!formatted.contains(",")) {
                formatted = formatted.replace('.', ',');
            }
        }
        return formatted;
    }

    /**
     * Blank ids, unparsable or unregistered ids, and failure of both play attempts all end in the
     * fallback sound. Only a successful play returns early.
     */
    private void playSoundById(class_310 client, String soundId) {
        if (client.field_1724 == null) return;
        if (soundId == null || soundId.trim().isEmpty()) {
            // fallback to event
            client.field_1724.method_5783(class_3417.field_14891, 1.0f, 1.0f);
            return;
        }
        String id = soundId.trim().toLowerCase(Locale.ROOT);
        // Try primary path: use the registry entry directly
        try {
            class_2960 identifier = class_2960.method_12829(id);
            if (identifier != null) {
                Optional<class_6880.class_6883<class_3414>> maybe =
                        class_7923.field_41172.method_10223(identifier);
                if (maybe.isPresent()) {
                    class_3414 sound = maybe.get().comp_349();
                    // Try to play at player's position first
                    try {
                        client.field_1724.method_5783(sound, 1.0f, 1.0f);
                        return;
                    } catch (Throwable ignored) {
                        // If that fails, try with client's sound manager
                        try {
                            client.method_1483().method_4873(class_1109.method_4757(sound, 1.0f, 1.0f));
                            return;
                        } catch (Throwable ignored2) {
                            // If all else fails, continue to fallback
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // continue to fallback
        }
        // Fallback: ensure the user still hears something reasonable
        client.field_1724.method_5783(class_3417.field_14891, 1.0f, 1.0f);
    }
    
    // cache ray directions once instead of allocating arrays per tick
    private static final double[][] RAY_DIRECTIONS;
    static {
        // 24 yaw steps of 15 degrees times pitches of -0.25, 0 and 0.25 radians give 72 unit
        // direction vectors, with the vertical part in index 1.
        final int horizontalSamples = 24;
        double[] pitches = new double[] { -0.25, 0.0, 0.25 };
        RAY_DIRECTIONS = new double[horizontalSamples * pitches.length][3];
        int idx = 0;
        for (int i = 0; i < horizontalSamples; i++) {
            double yaw = (2.0 * Math.PI * i) / horizontalSamples;
            for (double pitch : pitches) {
                double cosP = Math.cos(pitch);
                RAY_DIRECTIONS[idx][0] = cosP * Math.cos(yaw);
                RAY_DIRECTIONS[idx][1] = Math.sin(pitch);
                RAY_DIRECTIONS[idx][2] = cosP * Math.sin(yaw);
                idx++;
            }
        }
    }
    // Reusable mutable position to avoid allocations in tight loops
    private final class_2338.class_2339 mutablePos = new class_2338.class_2339();
    
    // Last toggle sound, stopped before the next one is played
    private class_1109 lastToggleSound = null;

    private void playToggleSound(class_310 client, class_3414 soundEvent) {
        if (client.field_1724 == null) return;
        try {
            // Stop previous sound if playing
            if (lastToggleSound != null) {
                client.method_1483().method_4870(lastToggleSound);
            }
            lastToggleSound = class_1109.method_4757(soundEvent, 1.0f, 1.0f);
            client.method_1483().method_4873(lastToggleSound);
        } catch (Throwable ignored) {}
    }
}
