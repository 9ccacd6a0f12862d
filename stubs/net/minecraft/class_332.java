// Stand-in for Minecraft's class_332 (DrawContext): paints rectangles and text in a plain AWT font
// on an image, scale pixels to a GUI unit.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
    private final Graphics2D graphics;
    private final int scale;

    public class_332(BufferedImage image, int scale) {
        this.graphics = image.createGraphics();
        this.scale = scale;
        // Text uses an AWT sans-serif font scaled by the pixel factor, not Minecraft's font, so
        // sizes differ from the game's.
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 8 * scale));
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2) * scale, Math.min(y1, y2) * scale, Math.abs(x2 - x1) * scale, Math.abs(y2 - y1) * scale);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - width(text) / 2, y, color);
    }

    /**
     * The text renderer argument is ignored here, while Minecraft measures and draws with it.
     */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        graphics.setColor(new Color(color, true));
        graphics.drawString(text.getString(), x * scale, y * scale + graphics.getFontMetrics().getAscent());
        return x + width(text);
    }

    private int width(class_2561 text) {
        return graphics.getFontMetrics().stringWidth(text.getString()) / scale;
    }
}
