// Stand-in for Minecraft's GUI drawing: records each text and fill at the screen position that the pose gives it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Records each text and fill with its pose-transformed position instead of drawing, unlike
 * Minecraft, which renders them.
 */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Record> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Text(text, at.x, at.y, pose.m00(), color, shadow));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        drawn.add(new Fill(from.x, from.y, to.x, to.y, color));
    }

    // Everything drawn so far, in order: Text and Fill records
    public List<Record> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public record Text(Component text, float x, float y, float scale, int color, boolean shadow) {
    }

    public record Fill(float x1, float y1, float x2, float y2, int color) {
    }
}
