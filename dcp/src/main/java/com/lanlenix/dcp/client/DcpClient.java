/*
 * Draws a HUD label with the in-game day number and clock time, optionally colored from the
 * blocks, biome and dimension around the player. Each client tick, onClientTick reads the
 * overworld clock, tracks day changes and stalled time, and eases the text color toward a sampled
 * target. It rebuilds the styled text components only when the blended color or the unstyled text
 * changes. onHudRender only lays out and draws those cached components, so nothing shows until a
 * tick has built them. Both paths share instance fields for caches, alphas and timers, and reset
 * clears them whenever the world, player or settings rule the label out.
 */
package com.lanlenix.dcp.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.lanlenix.dcp.client.mixin.GameHudAccessor;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3x2fStack;

public class DcpClient implements ClientModInitializer {
	/**
	 * Loaded once in onInitializeClient and read from both the tick and render paths; the toggle
	 * key flips and saves its enabled flag.
	 */
	public static DcpConfig CONFIG;

	private int tickCounter = 0;
	private long recordedTick = -1;
	/**
	 * Clock value seen on the previous processed tick, or -1 after reset; onClientTick compares it
	 * with the current clock to count stalled ticks.
	 */
	private long lastTotalTicks = -1;
	/**
	 * Day number last seen since reset; -1 means none yet, so the first tick after joining counts
	 * as a new day for the new-day display.
	 */
	private long lastSeenDay = -1L;
	/**
	 * Ticks left at full opacity for the new-day display; set to 80 on a day change, after which
	 * newDayAlpha fades out.
	 */
	private int newDayDisplayTimer = 0;
	/**
	 * Opacity multiplier from 0 to 1 applied to text and background; held at 1 unless
	 * onlyShowOnNewDay is set.
	 */
	private float newDayAlpha = 1.0f;
	private boolean displaying = false;
	private static KeyMapping toggleKeybind;
	private boolean togglePressedLastTick = false;

	/**
	 * Blended RGB without alpha; starting at -1 (all bits set) guarantees the first blended value,
	 * which has no alpha bits, compares unequal and triggers a text build.
	 */
	private int cachedDynamicColor = -1;
	private int cachedDynamicSeparator = -1;
	/**
	 * -1 means no color has been computed since reset, which forces both a new surroundings sample
	 * and a color recompute in updateRenderText.
	 */
	private long colorCacheLastUpdatedTick = -1L;
	/**
	 * The three cached components are built together by updateRenderText and only drawn by
	 * onHudRender; null until the first build.
	 */
	private MutableComponent lastRenderedDayText = null;
	private MutableComponent lastRenderedTimeText = null;
	private MutableComponent lastRenderedCombinedText = null;
	/**
	 * Unstyled form of the label from buildPlainString; a change in it is what triggers a rebuild
	 * when colors stay put.
	 */
	private String lastRenderedPlain = "";
	private int lastRenderedColor = -1;
	private int lastRenderedSeparator = -1;

	/**
	 * TextColor objects kept between rebuilds and replaced only when the RGB they were made from
	 * changes.
	 */
	private TextColor lastDayTextColor = null;
	private TextColor lastTimeTextColor = null;
	private TextColor lastSeparatorTextColor = null;
	private TextColor lastLineTerminatorTextColor = null;

	/**
	 * Block position of the last full surroundings sample; a different position triggers a new
	 * sample when dynamic colors are on.
	 */
	private BlockPos lastBiomeSamplePos = null;
	/**
	 * Result of the last full sample, reused while the player stays on the same block; -1 means
	 * none.
	 */
	private int lastBiomeSampledColor = -1;

	/**
	 * Maps a base color to its text and separator colors; an entry is used only when the same base
	 * color was also the last one checked.
	 */
	private final Map<Integer, Integer[]> dynamicColorCache = new HashMap<>();
	private Integer lastBaseColorChecked = null;

	/**
	 * NumberFormat for the day number, rebuilt in formatDay when the grouping mode or the default
	 * locale changes.
	 */
	private NumberFormat cachedNumberFormat = null;
	private DcpConfig.ThousandSeparatorMode lastNumberFormatMode = null;
	private Locale lastLocale = null;

	/**
	 * While positive, keeps the label hidden in action bar mode; refilled to HIDE_DELAY_TICKS (60
	 * ticks, three seconds at 20 ticks per second) while a vanilla action bar message is showing.
	 */
	private int hideActionbarTimer = 0;
	private static final int HIDE_DELAY_TICKS = 60;
	/**
	 * Action bar fade-in multiplier; it starts at 0 and rises by 0.05 per tick once
	 * hideActionbarTimer is spent, so full opacity takes 20 ticks.
	 */
	private float fadeAlpha = 0.0f;

	// Number of consecutive ticks in which the world time has not advanced
	private int timeNotChangingTicks = 0;

	// Current color channels, blended toward the target color over `dynamicColorTransitionTime` ticks
	private float currentR = -1.0f;
	private float currentG = -1.0f;
	private float currentB = -1.0f;
	/**
	 * Unblended target color from the latest tick, read by updateRenderText when a forced
	 * recompute needs a base color.
	 */
	private int baseDynamicColor = -1;

	/**
	 * Static, so the reflective lookup of the boss overlay's map field happens once per game
	 * session once it succeeds.
	 */
	private static Field cachedBossBarMapField;

	/**
	 * 72 unit vectors used for ray sampling: 24 yaw steps of 15 degrees, each with pitches of
	 * -0.25, 0 and 0.25 radians, stored as index = yawStep * 3 + pitchIndex.
	 */
	private static final double[][] RAY_DIRECTIONS;
	static {
		int horizRays = 24;
		double[] pitchLevels = { -0.25, 0.0, 0.25 };
		RAY_DIRECTIONS = new double[horizRays * pitchLevels.length][3];
		int idx = 0;
		for (int i = 0; i < horizRays; i++) {
			// Full turn split into 24 equal yaws; for example i = 6 gives pi/2.
			double yaw = Math.PI * 2 * i / horizRays;
			for (double pitch : pitchLevels) {
				double cosPitch = Math.cos(pitch);
				// cos(pitch) scales the horizontal part so each vector has length 1, since
				// cos^2(p)(cos^2(y) + sin^2(y)) + sin^2(p) = 1.
				RAY_DIRECTIONS[idx][0] = cosPitch * Math.cos(yaw);
				RAY_DIRECTIONS[idx][1] = Math.sin(pitch);
				RAY_DIRECTIONS[idx][2] = cosPitch * Math.sin(yaw);
				idx++;
			}
		}
	}

	/**
	 * Reused for every ray step in the color sampler so no BlockPos is allocated per probe.
	 */
	private final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

	@Override
	public void onInitializeClient() {
		// Load config on client init
		CONFIG = DcpConfig.load();

		// The same identifier names the key category and the HUD element.
		Identifier id = Identifier.tryParse("dcp:daycounterplus");
		KeyMapping.Category dcpCategory = KeyMapping.Category.register(id);
		// Default key B; onClientTick polls isDown and detects the press edge itself via
		// togglePressedLastTick.
		toggleKeybind = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.dcp.toggle_daycounter", // translation key
				InputConstants.Type.KEYBOARD,
				InputConstants.KEY_B,
				dcpCategory));

		// State and text are built on tick end; the HUD callback below only draws what the tick
		// has cached.
		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
		HudElementRegistry.addLast(id, this::onHudRender);
	}

	/**
	 * Returns early in order for a disabled mod, no level, a hidden HUD, stalled time, a pending
	 * action bar message and a finished new-day fade. Then it picks one of three layouts: two
	 * separate lines (CUSTOM mode), one line positioned by alignment and offsets, or one line
	 * centered above the hotbar in action bar mode.
	 */
	private void onHudRender(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		if (!CONFIG.enabled)
			return;

		Minecraft client = Minecraft.getInstance();
		if (client.level == null)
			return;

		// Skip while the vanilla HUD is hidden
		if (client.gui.hud.isHidden()) {
			return;
		}

		// Hide when time isnt changing
		if (CONFIG.hideWhenTimeNotChanging && timeNotChangingTicks > 2) {
			return;
		}

		if (CONFIG.placementMode == DcpConfig.PlacementMode.ACTIONBAR) {
			if (shouldHideForActionbar(client)) {
				return;
			}
		}

		// With onlyShowOnNewDay, alpha reaches 0 after 80 full ticks plus 40 fade ticks (1 /
		// 0.025), and the label stays hidden until the next day.
		if (CONFIG.onlyShowOnNewDay && newDayAlpha <= 0.0f) {
			return;
		}

		// updateRenderText sets all three components together, so this only happens before the
		// first build after joining or after reset.
		if (lastRenderedCombinedText == null && (lastRenderedDayText == null || lastRenderedTimeText == null))
			return;

		int screenWidth = graphics.guiWidth();
		int screenHeight = graphics.guiHeight();
		int fontHeight = client.font.lineHeight;

		// Action bar mode always draws at scale 1 and ignores textSize.
		float scale = (CONFIG.placementMode == DcpConfig.PlacementMode.ACTIONBAR) ? 1.0f : CONFIG.textSize;
		int scaledFontHeight = (int) (fontHeight * scale);

		// Width of the wider line in two-line mode, otherwise of the combined line; used for
		// alignment and the overlap tests below.
		int maxScaledWidth = 0;
		if (CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM && CONFIG.timeOnSeparateLine && CONFIG.showDay && CONFIG.showTime
				&& lastRenderedDayText != null && lastRenderedTimeText != null) {
			maxScaledWidth = Math.max((int) (client.font.width(lastRenderedDayText) * scale),
					(int) (client.font.width(lastRenderedTimeText) * scale));
		} else if (lastRenderedCombinedText != null) {
			maxScaledWidth = (int) (client.font.width(lastRenderedCombinedText) * scale);
		}

		int textStartX = CONFIG.xOffset;
		if (CONFIG.horizontalAlignment == DcpConfig.HorizontalAlignment.CENTER) {
			// For example screen width 320, text width 80 and offset 0 give 160 - 40 = 120.
			textStartX = (screenWidth / 2) - (maxScaledWidth / 2) + CONFIG.xOffset;
		} else if (CONFIG.horizontalAlignment == DcpConfig.HorizontalAlignment.RIGHT) {
			// For RIGHT alignment xOffset is measured inward from the right edge.
			textStartX = screenWidth - maxScaledWidth - CONFIG.xOffset;
		}
		int textEndX = textStartX + maxScaledWidth;

		int paddingOffset = CONFIG.showBackground ? (int) (CONFIG.padding * scale) : 0;

		// Tests whether the padded text overlaps a band 91 px either side of the screen center,
		// where boss bars are drawn.
		boolean overlapsBossbarArea = (textEndX + paddingOffset) > (screenWidth / 2 - 91)
				&& (textStartX - paddingOffset) < (screenWidth / 2 + 91);

		// Same test against a wider band, 130 px either side of center, for the player list.
		boolean overlapsTabListArea = (textEndX + paddingOffset) > (screenWidth / 2 - 130)
				&& (textStartX - paddingOffset) < (screenWidth / 2 + 130);

		// While the player list key is held, a top-aligned custom label that would overlap the
		// list is skipped instead of being drawn over it.
		if (CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM
				&& CONFIG.verticalAlignment == DcpConfig.VerticalAlignment.TOP
				&& client.options.keyPlayerList.isDown()) {

			// The list counts as visible only with no screen open and either a non-local server or
			// more than one listed player.
			boolean isTabListVisible = (client.gui.screen() == null
					&& (!client.hasSingleplayerServer() || (client.getConnection() != null
							&& client.getConnection().getListedOnlinePlayers().size() > 1)));

			if (isTabListVisible && overlapsTabListArea) {
				return;
			}
		}

		// When boss bars are present and overlap, their stacked height replaces yOffset for TOP
		// alignment.
		int bossBarOffset = 0;
		if (CONFIG.verticalAlignment == DcpConfig.VerticalAlignment.TOP && overlapsBossbarArea) {
			bossBarOffset = getBossBarHeight(client);
		}

		// ARGB with alpha from newDayAlpha (for example 0.5 gives 127) and white RGB; the visible
		// colors come from the component styles.
		int currentAlphaInt = (int) (newDayAlpha * 255.0f);
		int baseColorWithAlpha = (currentAlphaInt << 24) | 0x00FFFFFF;

		// Two-line layout: day and time are positioned and aligned separately, with one shared
		// background behind both.
		if (CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM && CONFIG.timeOnSeparateLine && CONFIG.showDay && CONFIG.showTime
				&& lastRenderedDayText != null && lastRenderedTimeText != null) {

			int dayWidth = client.font.width(lastRenderedDayText);
			int timeWidth = client.font.width(lastRenderedTimeText);
			int scaledDayWidth = (int) (dayWidth * scale);
			int scaledTimeWidth = (int) (timeWidth * scale);

			// Two scaled lines plus the configured gap; for example lineHeight 9, scale 2 and gap
			// 4 give 18 + 4 + 18 = 40.
			int totalBlockHeight = scaledFontHeight + CONFIG.separateLineHeight + scaledFontHeight;
			int anchorY;
			switch (CONFIG.verticalAlignment) {
				case CENTER: anchorY = (screenHeight / 2) - (totalBlockHeight / 2) + CONFIG.yOffset; break;
				case BOTTOM: anchorY = screenHeight - totalBlockHeight - CONFIG.yOffset; break;
				case TOP: default: anchorY = (bossBarOffset > 0 ? bossBarOffset : CONFIG.yOffset); break;
			}

			int timeY, dayY;
			// With BOTTOM alignment the time line sits above the day line, so the day ends up
			// nearest the bottom edge; otherwise the day line is on top.
			if (CONFIG.verticalAlignment == DcpConfig.VerticalAlignment.BOTTOM) {
				timeY = anchorY;
				dayY = anchorY + scaledFontHeight + CONFIG.separateLineHeight;
			} else {
				dayY = anchorY;
				timeY = anchorY + scaledFontHeight + CONFIG.separateLineHeight;
			}

			int dayX, timeX;
			switch (CONFIG.horizontalAlignment) {
				case CENTER:
					dayX = (screenWidth / 2) - (scaledDayWidth / 2) + CONFIG.xOffset;
					timeX = (screenWidth / 2) - (scaledTimeWidth / 2) + CONFIG.xOffset;
					break;
				case RIGHT:
					dayX = screenWidth - scaledDayWidth - CONFIG.xOffset;
					timeX = screenWidth - scaledTimeWidth - CONFIG.xOffset;
					break;
				default:
					dayX = CONFIG.xOffset;
					timeX = CONFIG.xOffset;
					break;
			}

			// Drawn before the text so the text lies on top; sized from the wider line so it
			// covers both lines, with scaled padding on every side.
			if (CONFIG.showBackground) {
				int p = (int) (CONFIG.padding * scale);
				int maxBgWidth = Math.max(scaledDayWidth, scaledTimeWidth);
				int bgX;

				switch (CONFIG.horizontalAlignment) {
					case CENTER: bgX = (screenWidth / 2) - (maxBgWidth / 2) + CONFIG.xOffset - p; break;
					case RIGHT: bgX = screenWidth - maxBgWidth - CONFIG.xOffset - p; break;
					default: bgX = CONFIG.xOffset - p; break;
				}

				// Background alpha is scaled by the fade; for example alpha 0x80 (128) times 0.5
				// gives 64.
				int bgAlphaInt = (int) (((CONFIG.backgroundColor >> 24) & 0xFF) * newDayAlpha);
				int bgColorWithAlpha = (bgAlphaInt << 24) | (CONFIG.backgroundColor & 0x00FFFFFF);

				drawBackground(graphics, bgX, anchorY - p, maxBgWidth + (p * 2), totalBlockHeight + (p * 2), bgColorWithAlpha, CONFIG.roundedBackground);
			}

			// renderBg is false because the shared background was already drawn around both lines.
			renderScaledText(graphics, client, lastRenderedDayText, dayX, dayY, dayWidth, scaledFontHeight, scale, baseColorWithAlpha, false, newDayAlpha);
			renderScaledText(graphics, client, lastRenderedTimeText, timeX, timeY, timeWidth, scaledFontHeight, scale, baseColorWithAlpha, false, newDayAlpha);

		} else {
			MutableComponent textToDraw = lastRenderedCombinedText;
			if (textToDraw == null)
				return;

			int rawTextWidth = client.font.width(textToDraw);
			int scaledTextWidth = (int) (rawTextWidth * scale);

			int x, y;
			int colorToDraw = baseColorWithAlpha;

			// Action bar layout: centered horizontally and placed 72 px above the bottom edge,
			// ignoring the offset and alignment settings.
			if (CONFIG.placementMode == DcpConfig.PlacementMode.ACTIONBAR) {
				int actionCenterX = screenWidth / 2;
				int actionBarY = screenHeight - 68;

				x = actionCenterX - (scaledTextWidth / 2);
				y = actionBarY - 4;

				// Combines the action bar fade with the new-day fade; for example 0.5 * 1.0 * 255
				// gives 127, and zero skips drawing entirely.
				int combinedAlphaInt = (int) (fadeAlpha * newDayAlpha * 255.0f);
				if (combinedAlphaInt <= 0)
					return;
				colorToDraw = (combinedAlphaInt << 24) | 0x00FFFFFF;
			} else {
				switch (CONFIG.horizontalAlignment) {
					case CENTER: x = (screenWidth / 2) - (scaledTextWidth / 2) + CONFIG.xOffset; break;
					case RIGHT: x = screenWidth - scaledTextWidth - CONFIG.xOffset; break;
					case LEFT: default: x = CONFIG.xOffset; break;
				}
				switch (CONFIG.verticalAlignment) {
					case CENTER: y = (screenHeight / 2) - (scaledFontHeight / 2) + CONFIG.yOffset; break;
					case BOTTOM: y = screenHeight - scaledFontHeight - CONFIG.yOffset; break;
					case TOP: default: y = (bossBarOffset > 0 ? bossBarOffset : CONFIG.yOffset); break;
				}
			}
			// In the single-line custom layout the background is drawn inside renderScaledText
			// when showBackground is on.
			renderScaledText(graphics, client, textToDraw, x, y, rawTextWidth, scaledFontHeight, scale, colorToDraw,
					CONFIG.showBackground, newDayAlpha);
		}
	}

	/**
	 * Pushes the pose, translates to (x, y) and scales, then draws at the origin, so rawWidth and
	 * padding are unscaled and grow with the text. Popping the pose restores it for the HUD
	 * elements drawn after this one.
	 */
	private void renderScaledText(GuiGraphicsExtractor graphics, Minecraft client, Component text, int x, int y,
	                              int rawWidth, int scaledHeight, float scale, int color, boolean renderBg, float alphaMultiplier) {
		int fontHeight = client.font.lineHeight;
		int p = CONFIG.padding;

		Matrix3x2fStack matrices = graphics.pose();
		matrices.pushMatrix();

		matrices.translate(x, y);
		matrices.scale(scale, scale);

		if (renderBg && CONFIG.showBackground) {

			// Unscaled background size; for example lineHeight 9 and padding 2 give a height of 13
			// before scaling, placed from -p so the text sits inside the padding.
			int dynamicHeight = fontHeight + (p * 2);
			int bgW = rawWidth + (p * 2);

			int bgAlphaInt = (int) (((CONFIG.backgroundColor >> 24) & 0xFF) * alphaMultiplier);
			int bgColorWithAlpha = (bgAlphaInt << 24) | (CONFIG.backgroundColor & 0x00FFFFFF);

			drawBackground(graphics, -p, -p, bgW, dynamicHeight, bgColorWithAlpha, CONFIG.roundedBackground);
		}

		if (CONFIG.showShadow) {
			graphics.text(client.font, text, 0, 0, color, true);
		} else {
			graphics.text(client.font, text, 0, 0, color, false);
		}

		matrices.popMatrix();
	}

	/**
	 * Fills a w by h rectangle at (x, y). The rounded form fills an inset center plus four
	 * one-pixel edge strips and leaves the four corner pixels empty. No pixel is filled twice, so
	 * translucent colors stay even.
	 */
	private void drawBackground(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int color, boolean rounded) {
		int x2 = x + w;
		int y2 = y + h;

		if (rounded) {
			graphics.fill(x + 1, y + 1, x2 - 1, y2 - 1, color);
			graphics.fill(x + 1, y, x2 - 1, y + 1, color);
			graphics.fill(x + 1, y2 - 1, x2 - 1, y2, color);
			graphics.fill(x, y + 1, x + 1, y2 - 1, color);
			graphics.fill(x2 - 1, y + 1, x2, y2 - 1, color);
		} else {
			graphics.fill(x, y, x2, y2, color);
		}
	}

	/**
	 * Estimates the height of the stacked boss bars by reading the first Map-typed field declared
	 * on the boss overlay through reflection. The estimate is 3 px plus 19 per bar, so two bars
	 * give 41. Any exception, or no such field, gives 0, and the caller then falls back to
	 * yOffset.
	 */
	private int getBossBarHeight(Minecraft client) {
		if (client.gui == null)
			return 0;

		BossHealthOverlay bossOverlay = client.gui.hud.getBossOverlay();
		if (bossOverlay == null)
			return 0;

		try {
			// cached reflection field discovery for efficiency
			if (cachedBossBarMapField == null) {
				for (Field field : bossOverlay.getClass().getDeclaredFields()) {
					if (Map.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						cachedBossBarMapField = field;
						break;
					}
				}
			}

			if (cachedBossBarMapField == null)
				return 0;

			Map<?, ?> events = (Map<?, ?>) cachedBossBarMapField.get(bossOverlay);

			if (events == null || events.isEmpty())
				return 0;
			return 3 + (events.size() * 19);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads the remaining action bar message ticks through the mixin accessor. While a message
	 * shows, it restarts the 60-tick delay and zeroes fadeAlpha. onClientTick then counts the
	 * delay down and raises fadeAlpha, so the label is back at full opacity 60 + 20 ticks after
	 * the message ends.
	 */
	private boolean shouldHideForActionbar(Minecraft client) {
		// Prevent accessing GUI methods during early loading when GUI might be null
		if (client.gui == null || client.gui.hud == null) {
			// Returning false here shows the label rather than hiding it when the HUD is not yet
			// available.
			return false;
		}

		GameHudAccessor accessor = (GameHudAccessor) client.gui.hud;
		int remainingTicks = accessor.getOverlayRemaining();

		if (remainingTicks > 0) {
			hideActionbarTimer = HIDE_DELAY_TICKS;
			fadeAlpha = 0.0f;
			return true;
		} else {
			if (hideActionbarTimer > 0) {
				fadeAlpha = 0.0f;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Clears per-session state back to its -1 and null sentinels so the next tick resamples colors
	 * and rebuilds the text from scratch. It runs every tick while the label is off, so it does
	 * only plain assignments. dynamicColorCache, the number format, lastBiomeSampledColor,
	 * fadeAlpha and cachedDynamicColor are left as they are.
	 */
	private void reset(Minecraft client) {
		DcpSoundManager.reset();
		tickCounter = 0;
		recordedTick = -1;
		lastTotalTicks = -1;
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

		lastDayTextColor = null;
		lastTimeTextColor = null;
		lastSeparatorTextColor = null;
		lastLineTerminatorTextColor = null;

		hideActionbarTimer = 0;
		timeNotChangingTicks = 0;

		// Reset color transition state
		currentR = -1.0f;
		currentG = -1.0f;
		currentB = -1.0f;
		baseDynamicColor = -1;

		// Reset new day display state
		lastSeenDay = -1L;
		newDayDisplayTimer = 0;
		newDayAlpha = 1.0f;
	}

	/**
	 * Any Throwable from the query counts as multiplayer.
	 */
	private boolean isSingleplayer(Minecraft client) {
		try {
			return client.hasSingleplayerServer();
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Order matters here. The sound manager is ticked first, then the toggle key, then the reset
	 * bail-outs, stall counting, day tracking and fades. Last come the color blending and text
	 * rebuilds, and lastTotalTicks is stored at the very end so the next tick's stall check
	 * compares against this tick.
	 */
	private void onClientTick(Minecraft client) {
		DcpSoundManager.tick(client);

		if (toggleKeybind != null) {
			boolean currentlyPressed = toggleKeybind.isDown();

			// Only the press edge toggles, so holding the key flips the setting once.
			if (currentlyPressed && !togglePressedLastTick) {
				CONFIG.enabled = !CONFIG.enabled;
				CONFIG.save();

				if (!CONFIG.enabled) {
					if (CONFIG.playToggleVisibilitySound) {
						DcpSoundManager.playToggleSound(client, SoundEvents.BEACON_DEACTIVATE);
					}
					reset(client);
				} else {
					// On enabling, the text is built at once with a forced color recompute, using
					// the current clock as the baseline.
					if (client.level != null && client.gui != null) {
						long total = client.level.getOverworldClockTime();
						recordedTick = total;
						lastTotalTicks = total;
						tickCounter = 0;
						displaying = true;

						colorCacheLastUpdatedTick = -1;
						lastBiomeSamplePos = null;

						updateRenderText(client, total, true);
					}

					if (CONFIG.playToggleVisibilitySound) {
						DcpSoundManager.playToggleSound(client, SoundEvents.BEACON_ACTIVATE);
					}
				}
			}
			togglePressedLastTick = currentlyPressed;
		}

		// Leaving a world, or having no player, clears state every tick until both exist again.
		if (client.level == null || client.player == null) {
			reset(client);
			return;
		}

		if (!CONFIG.enabled) {
			reset(client);
			return;
		}

		boolean single = isSingleplayer(client);
		// Hides the label by server type: singleplayer is gated by enableOnSingleplayer and any
		// other connection by enableOnMultiplayer.
		if ((!CONFIG.enableOnSingleplayer && single) || (!CONFIG.enableOnMultiplayer && !single)) {
			reset(client);
			return;
		}

		long total = client.level.getOverworldClockTime();

		// After reset lastTotalTicks is -1, so the first tick always counts as a change.
		if (total == lastTotalTicks) {
			timeNotChangingTicks++;
		} else {
			timeNotChangingTicks = 0;
		}

		// Track day changes for the new day display
		long currentDay = (total / 24000L) + CONFIG.startingDay;
		// First tick after reset; with onlyShowOnNewDay the label is shown for 80 ticks on
		// joining.
		if (lastSeenDay == -1) {
			// On joining first time
			lastSeenDay = currentDay;
			if (CONFIG.onlyShowOnNewDay) {
				newDayDisplayTimer = 80;
				newDayAlpha = 1.0f;
			}
		} else if (currentDay > lastSeenDay) {
			// On transitioning to new day
			lastSeenDay = currentDay;
			if (CONFIG.onlyShowOnNewDay) {
				newDayDisplayTimer = 80;
				newDayAlpha = 1.0f;
			}
		} else if (currentDay < lastSeenDay) {
			// Day counter went backwards
			lastSeenDay = currentDay;
		}

		// Count down the new day display, then fade out
		if (CONFIG.onlyShowOnNewDay) {
			// 80 ticks at full opacity, then 0.025 less per tick until 0, which is 40 more ticks.
			if (newDayDisplayTimer > 0) {
				newDayDisplayTimer--;
				newDayAlpha = 1.0f;
			} else if (newDayAlpha > 0.0f) {
				newDayAlpha -= 0.025f;
				if (newDayAlpha < 0.0f)
					newDayAlpha = 0.0f;
			}
		} else {
			newDayAlpha = 1.0f;
		}

		if (!displaying) {
			displaying = true;
			lastTotalTicks = total;
		}

		// Count the actionbar hide delay down, then fade back in, once a tick
		if (hideActionbarTimer > 0) {
			hideActionbarTimer--;
		} else if (fadeAlpha < 1.0f) {
			float FADE_SPEED = 0.05f;
			fadeAlpha += FADE_SPEED;
			if (fadeAlpha > 1.0f)
				fadeAlpha = 1.0f;
		}

		BlockPos currentPos = client.player.blockPosition();

		// A new sample is needed when dynamic colors are on and the player changed block, when no
		// color is cached since reset, or when the config is marked dirty.
		boolean needsColorUpdate = (CONFIG.dynamicColors && (lastBiomeSamplePos == null || !currentPos.equals(lastBiomeSamplePos)))
				|| colorCacheLastUpdatedTick == -1L || DcpConfig.dirty;

		int targetColorInt = CONFIG.dynamicColors ? getBiomeOrDimensionColor(client, currentPos, needsColorUpdate) : CONFIG.dayColor;

		// store the target color before transition blending
		baseDynamicColor = targetColorInt;

		// A dirty config drops the blend start so the new target color shows at once instead of
		// easing in.
		if (DcpConfig.dirty) {
			currentR = -1.0f;
			currentG = -1.0f;
			currentB = -1.0f;
		}

		// Initialize current colors if -1 (first tick or config reset)
		if (currentR == -1.0f) {
			currentR = (targetColorInt >> 16) & 0xFF;
			currentG = (targetColorInt >> 8) & 0xFF;
			currentB = targetColorInt & 0xFF;
		}

		int transitionTicks = CONFIG.dynamicColorTransitionTime;

		if (transitionTicks <= 0) {
			// No transition, instant change
			currentR = (targetColorInt >> 16) & 0xFF;
			currentG = (targetColorInt >> 8) & 0xFF;
			currentB = targetColorInt & 0xFF;
		} else {
			float tr = (targetColorInt >> 16) & 0xFF;
			float tg = (targetColorInt >> 8) & 0xFF;
			float tb = targetColorInt & 0xFF;

			// Each tick moves the channel by 1/transitionTicks of the remaining gap. For example,
			// with 10 ticks, current 0 and target 200, the channel goes 20, then 38, and so on,
			// approaching the target without overshoot.
			currentR += (tr - currentR) / transitionTicks;
			currentG += (tg - currentG) / transitionTicks;
			currentB += (tb - currentB) / transitionTicks;
		}

		// Channels are truncated to ints, so text is rebuilt only when the truncated RGB actually
		// changes.
		int newRgb = ((int) currentR << 16) | ((int) currentG << 8) | (int) currentB;

		// The static dirty flag is cleared here after the blend has seen it, so one config change
		// triggers exactly one forced rebuild.
		if (newRgb != cachedDynamicColor || DcpConfig.dirty) {
			DcpConfig.dirty = false; // consume flag
			cachedDynamicColor = newRgb;
			// Re-calc separator based on blended main color
			cachedDynamicSeparator = CONFIG.darkenSeparator ? darkenColor(cachedDynamicColor, 0.75) : cachedDynamicColor;
			colorCacheLastUpdatedTick = total;

			updateRenderText(client, total, false);
		}

		// One in-game minute is 1000 / 60, about 16.7 ticks, so this rebuild fires roughly every
		// 17 ticks even when colors are steady.
		String plain = buildPlainString(total);
		if (!plain.equals(this.lastRenderedPlain)) {
			updateRenderText(client, total, false);
			this.lastRenderedPlain = plain;
		}

		lastTotalTicks = total;
	}

	/**
	 * Builds the unstyled label from the same settings as updateRenderText, only as a change
	 * detector. In two-line mode it joins with " | " instead of the separator character, which is
	 * fine because only changes in the string matter.
	 */
	private String buildPlainString(long total) {
		long day = (total / 24000L) + CONFIG.startingDay;
		long dayTicks = total % 24000L;
		// Tick 0 is 06:00; for example dayTicks 18000 gives (18 + 6) % 24 = 0, which is midnight.
		int hour = (int) (((dayTicks / 1000L) + 6) % 24L);
		// For example dayTicks 12500 gives 500 * 60 / 1000 = 30 minutes and hour 18, so 18:30.
		int minute = (int) ((dayTicks % 1000L) * 60 / 1000L);

		boolean caps = CONFIG.capitalizeText;
		String left = "", right = "";

		if (CONFIG.showLineTerminators && CONFIG.lineTerminatorCharacters != null) {
			// The terminator setting is split at its first space into left and right parts; for
			// example "[ ]" gives "[" and "]", and with no space only a left part exists.
			String[] parts = CONFIG.lineTerminatorCharacters.split(" ", 2);
			String lRaw = parts[0].trim();
			String rRaw = parts.length > 1 ? parts[1].trim() : "";

			StringBuilder sp = new StringBuilder();
			for (int i = 0; i < CONFIG.terminatorSpacing; i++)
				sp.append(" ");
			String spacing = sp.toString();

			// Spacing is added only next to a non-empty part; with spacing 1, "[" and "]" become
			// "[ " and " ]".
			left = lRaw + (lRaw.isEmpty() ? "" : spacing);
			right = (rRaw.isEmpty() ? "" : spacing) + rRaw;
		}

		// Two-line mode needs CUSTOM placement and both day and time shown; otherwise everything
		// goes on one line.
		boolean separate = CONFIG.timeOnSeparateLine && CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM
				&& CONFIG.showDay && CONFIG.showTime;

		StringBuilder sb = new StringBuilder(32);
		if (!separate && CONFIG.showLineTerminators)
			sb.append(left);

		if (CONFIG.showDay) {
			String dayStr = formatDay(day);
			if (separate && CONFIG.showLineTerminators)
				sb.append(left);
			sb.append(caps ? "DAY " + dayStr : "Day " + dayStr);
			if (separate && CONFIG.showLineTerminators)
				sb.append(right);
		}

		if (CONFIG.showDay && CONFIG.showTime) {
			if (separate) {
				sb.append(" | ");
			} else {
				String sep = " ";
				if (CONFIG.showSeparator) {
					String candidate = CONFIG.separatorCharacter;
					// A null or empty separator character falls back to " - ".
					if (candidate == null || candidate.isEmpty())
						candidate = " - ";
					sep = candidate;
				}
				sb.append(sep);
			}
		}

		if (CONFIG.showTime) {
			String time = formatTime(hour, minute);
			if (separate && CONFIG.showLineTerminators)
				sb.append(left);
			sb.append(CONFIG.capitalizeText ? time.toUpperCase(Locale.ROOT) : time);
			if (separate && CONFIG.showLineTerminators)
				sb.append(right);
		}

		if (!separate && CONFIG.showLineTerminators)
			sb.append(right);
		return sb.toString();
	}

	/**
	 * Builds three components: a day line, a time line and a combined line, each part styled with
	 * its own color. In two-line mode each line carries its own terminators; in one-line mode the
	 * terminators wrap the combined line. The colors rendered are recorded so the next call can
	 * reuse TextColor objects that have not changed.
	 */
	private void updateRenderText(Minecraft client, long total, boolean forceColorRecompute) {
		long day = (total / 24000L) + CONFIG.startingDay;
		long dayTicks = total % 24000L;
		int hour = (int) (((dayTicks / 1000L) + 6) % 24L);
		int minute = (int) ((dayTicks % 1000L) * 60 / 1000L);

		// Forced on toggle-enable, or when nothing is cached since reset; otherwise the colors
		// come from the blended values set by onClientTick.
		if (forceColorRecompute || colorCacheLastUpdatedTick == -1L) {
			int baseColor = CONFIG.dynamicColors
					? (baseDynamicColor != -1 ? baseDynamicColor : getBiomeOrDimensionColor(client))
					: CONFIG.dayColor;
			Integer[] cachedDynamic = dynamicColorCache.get(baseColor);

			if (cachedDynamic != null && lastBaseColorChecked != null && lastBaseColorChecked.equals(baseColor)) {
				cachedDynamicColor = cachedDynamic[0];
				cachedDynamicSeparator = cachedDynamic[1];
			} else {
				cachedDynamicColor = baseColor;
				cachedDynamicSeparator = CONFIG.darkenSeparator ? darkenColor(cachedDynamicColor, 0.75) : cachedDynamicColor;
				// Stores the pair for this base color, with the separator darkened to 75% when
				// darkenSeparator is on.
				dynamicColorCache.put(baseColor, new Integer[] { cachedDynamicColor, cachedDynamicSeparator });
			}

			lastBaseColorChecked = baseColor;
			colorCacheLastUpdatedTick = total;
		}

		// With dynamic colors, every part except the separator shares the blended color, and the
		// separator uses its darkened variant.
		if (CONFIG.dynamicColors) {
			if (lastDayTextColor == null || cachedDynamicColor != lastRenderedColor)
				lastDayTextColor = TextColor.fromRgb(cachedDynamicColor);
			if (lastTimeTextColor == null || cachedDynamicColor != lastRenderedColor)
				lastTimeTextColor = TextColor.fromRgb(cachedDynamicColor);
			if (lastSeparatorTextColor == null || cachedDynamicSeparator != lastRenderedSeparator)
				lastSeparatorTextColor = TextColor.fromRgb(cachedDynamicSeparator);
			if (lastLineTerminatorTextColor == null || cachedDynamicColor != lastRenderedColor)
				lastLineTerminatorTextColor = TextColor.fromRgb(cachedDynamicColor);
		} else {
			lastDayTextColor = TextColor.fromRgb(CONFIG.dayColor);
			lastTimeTextColor = TextColor.fromRgb(CONFIG.timeColor);
			lastSeparatorTextColor = TextColor.fromRgb(CONFIG.separatorColor);
			lastLineTerminatorTextColor = TextColor.fromRgb(CONFIG.lineTerminatorColor);
		}

		String timeStr = formatTime(hour, minute);
		String dayStr = formatDay(day);

		boolean caps = CONFIG.capitalizeText;
		String left = "", right = "";

		if (CONFIG.showLineTerminators && CONFIG.lineTerminatorCharacters != null) {
			String[] parts = CONFIG.lineTerminatorCharacters.split(" ", 2);
			String lRaw = parts[0].trim();
			String rRaw = parts.length > 1 ? parts[1].trim() : "";

			StringBuilder sp = new StringBuilder();
			for (int i = 0; i < CONFIG.terminatorSpacing; i++)
				sp.append(" ");
			String spacing = sp.toString();

			left = lRaw + (lRaw.isEmpty() ? "" : spacing);
			right = (rRaw.isEmpty() ? "" : spacing) + rRaw;
		}

		boolean separate = CONFIG.timeOnSeparateLine && CONFIG.placementMode == DcpConfig.PlacementMode.CUSTOM
				&& CONFIG.showDay && CONFIG.showTime;

		// An empty root with styled literal children, so each child keeps its own color.
		MutableComponent dayComponent = Component.empty();
		if (CONFIG.showDay) {
			String dayContent = caps ? "DAY " + dayStr : "Day " + dayStr;
			if (separate && CONFIG.showLineTerminators) {
				dayComponent.append(Component.literal(left).withStyle(s -> s.withColor(lastLineTerminatorTextColor)));
				dayComponent.append(Component.literal(dayContent).withStyle(s -> s.withColor(lastDayTextColor)));
				dayComponent.append(Component.literal(right).withStyle(s -> s.withColor(lastLineTerminatorTextColor)));
			} else {
				dayComponent.append(Component.literal(dayContent).withStyle(s -> s.withColor(lastDayTextColor)));
			}
		}

		MutableComponent timeComponent = Component.empty();
		if (CONFIG.showTime) {
			String timeContent = caps ? timeStr.toUpperCase(Locale.ROOT) : timeStr;
			if (separate && CONFIG.showLineTerminators) {
				timeComponent.append(Component.literal(left).withStyle(s -> s.withColor(lastLineTerminatorTextColor)));
				timeComponent.append(Component.literal(timeContent).withStyle(s -> s.withColor(lastTimeTextColor)));
				timeComponent.append(Component.literal(right).withStyle(s -> s.withColor(lastLineTerminatorTextColor)));
			} else {
				timeComponent.append(Component.literal(timeContent).withStyle(s -> s.withColor(lastTimeTextColor)));
			}
		}

		this.lastRenderedDayText = dayComponent;
		this.lastRenderedTimeText = timeComponent;

		// The combined line is day, separator, time; it is drawn in the single-line and action bar
		// layouts and measured for width in those layouts.
		MutableComponent combined = Component.empty();
		if (CONFIG.showDay)
			combined.append(dayComponent);
		if (CONFIG.showDay && CONFIG.showTime) {
			String sep = " ";
			if (CONFIG.showSeparator) {
				String candidate = CONFIG.separatorCharacter;
				if (candidate == null || candidate.isEmpty())
					candidate = " - ";
				sep = candidate;
			}
			combined.append(Component.literal(sep).withStyle(s -> s.withColor(lastSeparatorTextColor)));
		}
		if (CONFIG.showTime)
			combined.append(timeComponent);

		// In one-line mode the terminators wrap the whole line, since the day and time components
		// then carry none of their own.
		if (!separate && CONFIG.showLineTerminators) {
			MutableComponent wrappedCombined = Component.literal(left).withStyle(s -> s.withColor(this.lastLineTerminatorTextColor));
			wrappedCombined.append(combined);
			wrappedCombined.append(Component.literal(right).withStyle(s -> s.withColor(this.lastLineTerminatorTextColor)));
			this.lastRenderedCombinedText = wrappedCombined;
		} else {
			this.lastRenderedCombinedText = combined;
		}

		// Remembered so the next call rebuilds a TextColor only when its source RGB changed.
		this.lastRenderedColor = cachedDynamicColor;
		this.lastRenderedSeparator = cachedDynamicSeparator;
	}

	/**
	 * Scales each channel and drops alpha; for example 0xC8 (200) times 0.75 gives 150, which is
	 * 0x96.
	 */
	private static int darkenColor(int rgb, double factor) {
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		int nr = clamp((int) Math.round(r * factor));
		int ng = clamp((int) Math.round(g * factor));
		int nb = clamp((int) Math.round(b * factor));
		return (nr << 16) | (ng << 8) | nb;
	}

	private static int clamp(int v) {
		if (v < 0)
			return 0;
		if (v > 255)
			return 255;
		return v;
	}

	/**
	 * Samples at the player's block with movement forced to true, so no cached sample is reused;
	 * without a player it returns dayColor.
	 */
	private int getBiomeOrDimensionColor(Minecraft client) {
		if (client.player == null)
			return CONFIG.dayColor;
		return getBiomeOrDimensionColor(client, client.player.blockPosition(), true);
	}

	/**
	 * Picks a color in priority order. In the overworld, above 319 it gives white blended to the
	 * sky and below -64 a fixed light gray. Next come lava on the nether floor, then named cave
	 * biomes below y 58 in the overworld. A cached sample is reused when the player has not moved.
	 * Otherwise it samples blocks by ray, then looks up the biome table, then uses the dimension
	 * fallback. In the overworld the result is blended toward the sky from y 200 up.
	 */
	private int getBiomeOrDimensionColor(Minecraft client, BlockPos currentPos, boolean playerMoved) {
		int fallback = CONFIG.dayColor;
		if (client.player == null || client.level == null)
			return fallback;

		try {
			// The dimension is detected by substring matches on its key string, so the checks
			// below depend on "nether", "overworld" or "end" appearing in it.
			String dimStr = client.level.dimension().toString().toLowerCase(Locale.ROOT);
			boolean isNether = dimStr.contains("nether");
			boolean isOverworld = dimStr.contains("overworld");

			// --- ABOVE BUILD LIMIT / BELOW THE WORLD ---
			if (isOverworld && currentPos.getY() > 319) {
				// Passing y 319 gives a blend factor of (319 - 200) / 119 = 1, so the result is
				// the sky color alone.
				return blendToSkyColor(client, 0xFFFFFF, 319);
			}
			if (isOverworld && currentPos.getY() < -64) {
				return 0xE0E0E0;
			}

			// The default stays the configured dayColor unless the dimension matched nether or
			// end.
			if (isNether)
				fallback = 0x803333;
			else if (dimStr.contains("end"))
				fallback = 0xEEF59A;

			// --- NETHER FLOOR SHORT-CIRCUIT ---
			if (isNether && currentPos.getY() < 32) {
				BlockState state = client.level.getBlockState(currentPos);
				String blockName = state.getBlock().toString().toLowerCase(Locale.ROOT);
				if (blockName.contains("lava")) {
					return DcpColors.BLOCK_COLOR_MAP.getOrDefault("lava", 0xFF4500);
				}
			}

			Holder<Biome> holder = client.level.getBiome(currentPos);
			String biomeFull = holder.unwrapKey().map(key -> key.identifier().toString()).orElse("").toLowerCase(Locale.ROOT);
			String biomePath = holder.unwrapKey().map(key -> key.identifier().getPath()).orElse("").toLowerCase(Locale.ROOT);

			int y = currentPos.getY();
			// These cave checks run before the movement cache, so they are re-evaluated on every
			// call.
			if (isOverworld && y < 58) {
				if (biomeFull.contains("deep_dark"))
					return 0x1A8D8F;
				if (biomeFull.contains("dripstone_caves") || biomeFull.contains("dripstone"))
					return 0x9E8B70;
				if (biomeFull.contains("lush_caves"))
					return 0x139C1C;
			}

			// Without movement the last sample is reused, but the sky blend is applied again
			// because the time of day keeps changing.
			if (!playerMoved && lastBiomeSampledColor != -1) {
				// Check sky blending for caching too
				if (isOverworld && currentPos.getY() >= 200) {
					return blendToSkyColor(client, lastBiomeSampledColor, currentPos.getY());
				}
				return lastBiomeSampledColor;
			}

			int computedColor = -1;

			// --- BLOCK RAY CASTING ---
			if ((isOverworld && y < 58) || isNether) {

				final double MAX_DIST = 24.0;
				final double MIN_DIST = 2.0;
				final int EARLY_EXIT_HITS = 15;

				double eyeX = client.player.getX();
				double eyeY = client.player.getEyeY();
				double eyeZ = client.player.getZ();

				Map<Integer, Integer> colorCount = new HashMap<>();
				int hits = 0;

				for (int i = 0; i < RAY_DIRECTIONS.length && hits < EARLY_EXIT_HITS; i += 2) {
					double[] dir = RAY_DIRECTIONS[i];

					// Step along the ray from the minimum distance
					for (double d = MIN_DIST; d <= MAX_DIST; d += 2.0) {
						// The set call with doubles floors each coordinate to a block position
						// along the ray from the player's eyes.
						mutablePos.set(eyeX + dir[0] * d, eyeY + dir[1] * d, eyeZ + dir[2] * d);
						BlockState state = client.level.getBlockState(mutablePos);

						// Skip air
						if (state == null || state.isAir()) {
							continue;
						}

						// First non-air block along this ray
						String blockName = state.getBlock().toString().toLowerCase(Locale.ROOT);
						// Block names not matched by the color table get the 0xAAAAAA default
						// passed here.
						int color = DcpColors.getColorFromMap(blockName, DcpColors.BLOCK_COLOR_MAP, 0xAAAAAA);

						colorCount.put(color, colorCount.getOrDefault(color, 0) + 1);
						hits++;

						// Only the first hit per ray counts
						break;
					}
				}

				if (!colorCount.isEmpty()) {
					// The most frequent color among the first hits wins; a tie goes to whichever
					// entry the stream's max keeps.
					computedColor = colorCount.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
				}

				// In the nether the ray result is kept only when netherrack's color wins;
				// otherwise the biome table decides.
				if (isNether) {
					int netherrackColor = DcpColors.BLOCK_COLOR_MAP.getOrDefault("netherrack", 0x803333);
					if (computedColor != netherrackColor)
						computedColor = -1;
				}
			}

			// Biome fallback search
			if (computedColor == -1 && !biomePath.isEmpty()) {
				if (DcpColors.BIOME_COLOR_MAP.containsKey(biomePath)) {
					computedColor = DcpColors.BIOME_COLOR_MAP.get(biomePath);
				} else {
					computedColor = DcpColors.getColorFromMap(biomePath, DcpColors.BIOME_COLOR_MAP, -1);
				}
			}

			lastBiomeSamplePos = currentPos;
			// Stored as the movement cache; with no match the dimension or dayColor fallback is
			// cached.
			lastBiomeSampledColor = (computedColor != -1 ? computedColor : fallback);

			// Return the blended color or the base color
			if (isOverworld && currentPos.getY() >= 200) {
				return blendToSkyColor(client, lastBiomeSampledColor, currentPos.getY());
			}

			return lastBiomeSampledColor;

		} catch (Throwable e) {
			return fallback;
		}
	}

	// Blends the color toward an approximate sky color for the time of day, interpolating at sunset/sunrise
	private int blendToSkyColor(Minecraft client, int baseColor, int y) {
		long dayTicks = client.level.getOverworldClockTime() % 24000L;
		// Day
		int skyColor = 0xE6E9FF;

		if (dayTicks >= 12000L && dayTicks < 13000L) {
			// Sunset
			float p = (dayTicks - 12000L) / 1000.0f;
			int r = (int) (255.0f - p * 23.0f);
			int g = (int) (255.0f - p * 121.0f);
			int b = (int) (255.0f - p * 161.0f);
			skyColor = (r << 16) | (g << 8) | b;
		} else if (dayTicks >= 13000L && dayTicks < 14000L) {
			// Night starts
			float p = (dayTicks - 13000L) / 1000.0f;
			int r = (int) (232.0f - p * 208.0f);
			int g = (int) (134.0f - p * 105.0f);
			int b = (int) (94.0f - p * 35.0f);
			skyColor = (r << 16) | (g << 8) | b;
		} else if (dayTicks >= 14000L && dayTicks < 22000L) {
			// Night
			skyColor = 0x99A3E0;
		} else if (dayTicks >= 22000L && dayTicks < 23000L) {
			// Sunrise starts
			float p = (dayTicks - 22000L) / 1000.0f;
			int r = (int) (24.0f + p * 208.0f);
			int g = (int) (29.0f + p * 105.0f);
			int b = (int) (59.0f + p * 35.0f);
			skyColor = (r << 16) | (g << 8) | b;
		} else if (dayTicks >= 23000L && dayTicks < 24000L) {
			// Sunrise ends (Morning)
			float p = (dayTicks - 23000L) / 1000.0f;
			int r = (int) (232.0f + p * 23.0f);
			int g = (int) (134.0f + p * 121.0f);
			int b = (int) (94.0f + p * 161.0f);
			skyColor = (r << 16) | (g << 8) | b;
		}

		// Calculate Blend Strength (0.0 to 1.0)
		float blendFactor = (y - 200) / 119.0f;
		if (blendFactor < 0)
			blendFactor = 0;
		if (blendFactor > 1.0f)
			blendFactor = 1.0f;

		int br = (baseColor >> 16) & 0xFF;
		int bg = (baseColor >> 8) & 0xFF;
		int bb = baseColor & 0xFF;

		int sr = (skyColor >> 16) & 0xFF;
		int sg = (skyColor >> 8) & 0xFF;
		int sb = skyColor & 0xFF;

		// Linear interpolation per channel; for example base red 100, sky red 200 and factor 0.5
		// give 150.
		int finalR = (int) (br + (sr - br) * blendFactor);
		int finalG = (int) (bg + (sg - bg) * blendFactor);
		int finalB = (int) (bb + (sb - bb) * blendFactor);

		return (finalR << 16) | (finalG << 8) | finalB;
	}

	/**
	 * Zero-pads both fields. The 12-hour form maps hour 0 to 12 AM and 12 to 12 PM; for example
	 * hour 13, minute 5 gives "01:05 PM".
	 */
	private String formatTime(int hour, int minute) {
		if (CONFIG.timeFormat == DcpConfig.TimeFormat.H24) {
			String hourStr = (hour < 10 ? "0" : "") + hour;
			String minuteStr = (minute < 10 ? "0" : "") + minute;
			return hourStr + ":" + minuteStr;
		}
		int h12 = hour % 12 == 0 ? 12 : hour % 12;
		String ampm = hour >= 12 ? "PM" : "AM";
		String hourStr = (h12 < 10 ? "0" : "") + h12;
		String minuteStr = (minute < 10 ? "0" : "") + minute;
		return hourStr + ":" + minuteStr + " " + ampm;
	}

	/**
	 * Formats the day with the default locale's integer format, grouping unless the mode is NONE,
	 * then swaps the grouping mark for the chosen one. For example 12345 under a comma-grouping
	 * locale with DOTS gives "12.345". SPACES uses a no-break space (U+00A0), and COMMAS converts
	 * dots only when the string holds no comma.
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
		switch (CONFIG.thousandSeparator) {
			case DOTS:
				dayStr = dayStr.replace(',', '.');
				break;
			case COMMAS:
				if (!dayStr.contains(","))
					dayStr = dayStr.replace('.', ',');
				break;
			case SPACES:
				dayStr = dayStr.replace(',', '\u00A0').replace('.', '\u00A0');
				break;
			default:
				break;
		}
		return dayStr;
	}
}
