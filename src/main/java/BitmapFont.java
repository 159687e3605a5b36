/*
 * Draws text with bitmap fonts, each a horizontal strip image plus a 768-byte table holding every
 * character's strip offset and width. initFonts allocates the per-font arrays. For each font the
 * caller then picks a slot with selectFont and calls loadFont. drawText and measureText use
 * whichever font is current: they map characters to single-byte codes, copy glyph pixels into a
 * shared buffer, recolour them and draw onto the canvas's off-screen graphics.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class BitmapFont {
	private static Image[] fontImages = null;
	// Three entries per character: low byte of x offset, high byte of x offset, width
	private static short[][] glyphData;
	/**
	 * Shared by all fonts and sized height × height for the current font, so it holds glyphs no
	 * wider than the font is tall.
	 */
	private static int[] pixelBuffer;
	private static int[] glyphColors;
	private static int reserved;
	private static int offsetX;
	private static int letterSpacing;
	private static int lineSpacing;
	private static int counter;
	private static int spare;
	private static int screenWidth;
	private static int screenHeight;
	private static int fontIndexHold;
	private static int fontColorHold;
	private static int glyphSize;
	/**
	 * Extra pixels added to every glyph width when measuring and drawing; one value is shared by
	 * all fonts.
	 */
	private static int baseline = 0;
	private static int currentFont = 0;
	public static Vector fonts;
	public static Vector fontCache;
	public static int frameCounter = 0;
	public static Image buffer;

	public static int getLineHeight() {
		return fontImages[currentFont].getHeight();
	}

	public static void selectFont(int fontIndex) {
		currentFont = fontIndex;
		if (fontImages[currentFont] != null) {
			glyphSize = fontImages[currentFont].getHeight();
			pixelBuffer = new int[glyphSize * glyphSize];
		}
	}

	public static void setOffsetX(int value) {
		offsetX = value;
	}

	public static void setCharSpacing(int value) {
		letterSpacing = value;
	}

	public static void setLineSpacing(int value) {
		lineSpacing = value;
	}

	/**
	 * Adds up, per character, table width plus baseline plus letter spacing, then drops the last
	 * spacing; widths 5 and 7 with spacing 1 give 6 + 8 − 1 = 13. A space is measured as '0'.
	 */
	public static int measureText(String text) {
		int width = 0;

		int savedFont = currentFont;

		for(int index = 0; index < text.length(); ++index) {
			int code = mapChar(text.charAt(index));
			if (code == 32) {
				code = 48;
			}

			if (code >= 32) {
				int dataIndex = (code - 32) * 3;
				width += glyphData[dataIndex + 2][currentFont] + baseline + letterSpacing;
			}
		}

		currentFont = savedFont;
		return width - letterSpacing;
	}

	// Packs the components into a single ARGB value
	public static void setColor(int alpha, int red, int green, int blue) {
		// Example: (255, 255, 0, 0) gives 0xFFFF0000, and only the current font's colour changes.
		glyphColors[currentFont] = blue | green << 8 | red << 16 | alpha << 24;
	}

	/**
	 * Returns the horizontal advance: 0 for control characters, the width of '0' for a space,
	 * otherwise table width plus baseline.
	 */
	private static int drawGlyph(char ch, int x, int y) {
		if (ch < ' ') {
			return 0;
		}
		int result = 0;
		if (fontImages != null) {
			int code = mapChar(ch);
			if (code == 32) {
				return measureText("0");
			}

			int dataIndex = (code - 32) * 3;
			// Table bytes are stored sign-extended, so each is masked back to 0–255 before the two
			// are combined; low −16 and high 1 give 240 + 256 = 496.
			int highByte = (glyphData[dataIndex + 1][currentFont] & 255) << 8;
			int sourceX = (glyphData[dataIndex][currentFont] & 255) + highByte;
			int glyphWidth = glyphData[dataIndex + 2][currentFont] + baseline;
			fontImages[currentFont].getRGB(pixelBuffer, 0, glyphWidth, sourceX - 2, 0, glyphWidth, glyphSize);

			// Black pixels take the font colour, all others become transparent
			for(int index = 0; index < pixelBuffer.length; ++index) {
				int pixel = pixelBuffer[index] & 16777215;
				if (pixel == 0) {
					pixel = glyphColors[currentFont];
				}

				pixelBuffer[index] = pixel;
			}

			MemoryTestCanvas.graphics.drawRGB(pixelBuffer, 0, glyphWidth, x, y, glyphWidth, glyphSize, true);
			if (ch == ' ') {
				glyphWidth = glyphSize >> 2;
			}

			result = glyphWidth;
		}

		return result;
	}

	// Maps Unicode Cyrillic characters to their Windows-1251 codes
	private static int mapChar(int code) {
		switch(code) {
			case 1025:
				code = 168;
				break;
			case 1028:
				code = 170;
				break;
			case 1030:
				code = 178;
				break;
			case 1031:
				code = 175;
				break;
			case 1105:
				code = 184;
				break;
			case 1108:
				code = 186;
				break;
			case 1110:
				code = 179;
				break;
			case 1111:
				code = 191;
				break;
			case 1168:
				code = 165;
				break;
			case 1169:
				code = 180;
		}

		// Other Cyrillic letters sit 848 above their single-byte code: 1040 becomes 192 and 1103
		// becomes 255.
		if (code > 255) {
			code -= 848;
		}

		return code;
	}

	public static void drawText(String text, int x, int y) {
		MemoryTestCanvas.graphics.setColor(glyphColors[currentFont]);
		int cursorX = x;

		for(int index = 0; index < text.length(); ++index) {
			char ch = text.charAt(index);
			int glyphWidth = drawGlyph(ch, cursorX, y);
			// Control characters return 0, so they still move the cursor by the letter spacing.
			cursorX += glyphWidth + letterSpacing;
		}

	}

	/**
	 * Must run before any font is loaded, and FW.currentScreen must already be set. The table has
	 * 768 rows, three bytes for each of 256 codes starting at 32.
	 */
	public static void initFonts(int numOfFonts) {
		lineSpacing = 0;
		offsetX = 0;
		letterSpacing = 0;
		fontColorHold = 0;
		fontIndexHold = 0;
		spare = 0;
		counter = 0;
		screenWidth = FW.currentScreen.getWidth();
		screenHeight = FW.currentScreen.getHeight();
		glyphData = new short[768][numOfFonts];
		fontImages = new Image[numOfFonts];
		glyphColors = new int[numOfFonts];
		fonts = new Vector();
		fontCache = new Vector();
	}

	/**
	 * Writes into the slot chosen by selectFont. If the table resource fails to open or read, the
	 * image is still stored and the buffer is still sized.
	 */
	public static void loadFont(Image fontImage, String filename) {
		InputStream resourceStream = null;
		try {
			int bytesLoaded = 0;
			int bytesRead;
			fontImages[currentFont] = fontImage;
			resourceStream = MemoryTestCanvas.canvas.getClass().getResourceAsStream("/" + filename + ".dat");
			byte[] data = new byte[glyphData.length];

			// A stream may hand the bytes over in several reads; each one goes on where the last ended.
			while((bytesRead = resourceStream.read(data, bytesLoaded, glyphData.length - bytesLoaded)) > 0) {
				bytesLoaded += bytesRead;
			}

			for(int index = 0; index < 768; ++index) {
				glyphData[index][currentFont] = (short)data[index];
			}

			glyphSize = fontImages[currentFont].getHeight();
			// When the table's second byte is 1, each glyph gains a quarter of the font height; a
			// 16-pixel font gets 4.
			if (glyphData[1][currentFont] == 1) {
				baseline = glyphSize / 4;
			}
		} catch (Exception e) {
		}
		try {
			resourceStream.close();
		} catch (Exception e) {
		}

		glyphSize = fontImages[currentFont].getHeight();
		pixelBuffer = new int[glyphSize * glyphSize];
	}
}
