/*
 * Plays client sounds when the day changes, night begins, a thunderstorm starts or the visibility
 * toggle is used, driven by repeated tick calls. Static fields keep the previous observations so
 * sounds fire only on transitions. reset clears them whenever there is no world or player, so the
 * first observations in a new world are recorded rather than played. Ids from the config are
 * resolved by playSoundById, which falls back to the beacon sound.
 */
package com.lanlenix.dcp.client;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;

public class DcpSoundManager {
    /**
     * -1 marks that no day has been recorded since the last reset.
     */
    private static long lastSoundDayPlayed = -1;
    private static boolean wasNight = false;
    private static boolean wasThundering = false;
    private static boolean firstTickInWorld = true;

    private static SoundInstance lastToggleSound = null;

    public static void tick(Minecraft client) {
        if (client.level == null || client.player == null) {
            reset();
            return;
        }

        long totalTicks = client.level.getOverworldClockTime();
        // Integer division: 47999 ticks is day 1, and 48000 is day 2, which plays the new-day
        // sound once. Any change counts, including time set backwards.
        long currentDay = totalTicks / 24000L;

        // The first tick after a reset only records the day, so joining a world never plays the
        // new-day sound. It also returns before the night and thunder checks.
        if (lastSoundDayPlayed == -1) {
            lastSoundDayPlayed = currentDay;
            return;
        }

        if (currentDay != lastSoundDayPlayed) {
            lastSoundDayPlayed = currentDay;
            if (DcpClient.CONFIG.enableNewDaySound) {
                playSoundById(client, DcpClient.CONFIG.newDaySoundId);
            }
        }

        if (client.level.dimension() == Level.OVERWORLD) {
            long timeOfDay = totalTicks % 24000L;
            // Inclusive range in ticks of the day: 12541 is still day, while 12542 starts night
            // and plays the sleep sound on that transition.
            boolean isNight = timeOfDay >= 12542 && timeOfDay <= 23458;
            boolean isThundering = client.level.isThundering();

            if (isNight && !wasNight && !firstTickInWorld && DcpClient.CONFIG.enableSleepSound) {
                playSoundById(client, DcpClient.CONFIG.sleepSoundId);
            }
            wasNight = isNight;

            if (isThundering && !wasThundering && !firstTickInWorld && DcpClient.CONFIG.enableThunderSound) {
                playSoundById(client, DcpClient.CONFIG.thunderSoundId);
            }
            wasThundering = isThundering;

            // Cleared only inside the overworld branch, so joining in another dimension delays it
            // until the first overworld tick. While away, wasNight and wasThundering keep their
            // last overworld values.
            if (firstTickInWorld) {
                firstTickInWorld = false;
            }
        }
    }

    public static void playToggleSound(Minecraft client, SoundEvent soundToPlay) {
            if (client.player == null || !DcpClient.CONFIG.playToggleVisibilitySound) {
                return;
            }

            // Any failure while stopping or playing is swallowed, so the caller never sees it.
            try {
                // Stop the previous toggle sound if it's still playing
                if (lastToggleSound != null) {
                    client.getSoundManager().stop(lastToggleSound);
                }

                // Create and store the new sound instance
                lastToggleSound = SimpleSoundInstance.forUI(soundToPlay, 1.0f, 1.0f);
                client.getSoundManager().play(lastToggleSound);
            } catch (Throwable ignored) {
            }
        }

    public static void playSoundById(Minecraft client, String soundId) {
        if (client.player == null) return;
        if (soundId == null || soundId.trim().isEmpty()) {
            client.player.playSound(SoundEvents.BEACON_POWER_SELECT, 1.0f, 1.0f);
            return;
        }
        
        // " Block.Note_Block.Chime " becomes block.note_block.chime, and because it has no colon
        // the namespace is minecraft.
        String normalized = soundId.trim().toLowerCase(Locale.ROOT);
        try {
            int colon = normalized.indexOf(':');
            String namespace = (colon >= 0) ? normalized.substring(0, colon) : "minecraft";
            String path = (colon >= 0) ? normalized.substring(colon + 1) : normalized;
            Identifier id = Identifier.fromNamespaceAndPath(namespace, path);
            
            Optional<SoundEvent> opt = BuiltInRegistries.SOUND_EVENT.getOptional(id);
            
            if (opt.isPresent()) {
                SoundEvent soundEvent = opt.get();
                client.getSoundManager().play(SimpleSoundInstance.forUI(soundEvent, 1.0f, 1.0f));
                return;
            }
        } catch (Throwable ignored) {
        }
        // Reached for ids not in the registry and for ids whose characters make identifier
        // creation throw. Both play the beacon sound at the player.
        client.player.playSound(SoundEvents.BEACON_POWER_SELECT, 1.0f, 1.0f);
    }

    public static void reset() {
        lastSoundDayPlayed = -1;
        wasNight = false;
        wasThundering = false;
        firstTickInWorld = true;
    }
}
