/*
 * Small text, resource-stream and image helpers that catch every exception and return a fallback
 * value instead. The stream readers pull one byte at a time from a stream such as one opened with
 * openResource. Cropping copies a region of any image, or of the canvas's off-screen image, into a
 * new mutable image.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResourceUtil {
	public static int parseIntOrZero(String text) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int charCodeAt(String text, int index) {
		try {
			return text.charAt(index);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String replaceChar(String text, int ch, int index) {
		try {
			StringBuffer buffer = new StringBuffer(text);
			buffer.setCharAt(index, (char)ch);
			return buffer.toString();
		} catch (Exception e) {
			return text;
		}
	}

	public static InputStream openResource(String path) {
		try {
			return FW.instance.getClass().getResourceAsStream(path);
		} catch (Exception e) {
			return null;
		}
	}

	public static void closeStream(InputStream stream) {
		try {
			stream.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the byte sign-extended to −128..127, or 1000 on an exception; at end of stream
	 * nothing is read and the result is 0.
	 */
	public static int readByte(InputStream stream) {
		try {
			byte[] bytes = new byte[2];
			stream.read(bytes, 0, 1);
			return bytes[0];
		} catch (Exception e) {
			return 1000;
		}
	}

	// Skips leading line breaks and reads up to the next one
	public static String readLine(InputStream stream) {
		StringBuffer buffer = new StringBuffer();

		try {
			byte[] bytes = new byte[2];
			boolean started = false;

			while(true) {
				if (stream.read(bytes, 0, 1) < 1) {
					break;
				}
				if (bytes[0] != 10 && bytes[0] != 13) {
					started = true;
					buffer.append((char)bytes[0]);
					continue;
				}
				// A line break before any text is skipped and one after text ends the line, so
				// "\r\nab\r\n" gives "ab" and leaves "\n" for the next call.
				if (started) {
					break;
				}
			}
		} catch (Exception e) {
		}

		return buffer.toString();
	}

	public static Image cropImage(Image source, int x, int y, int width, int height) {
		try {
			Image result = Image.createImage(width, height);
			// The source's (x, y) lands at the origin.
			result.getGraphics().drawImage(source, -x, -y, Graphics.TOP | Graphics.LEFT);
			return result;
		} catch (Exception e) {
			// Any failure, such as a zero width or height, yields a 1×1 image.
			return Image.createImage(1, 1);
		}
	}

	public static Image cropGameImage(int x, int y, int width, int height) {
		return cropImage(MemoryTestCanvas.backBuffer, x, y, width, height);
	}

	/**
	 * Decodes only the first length bytes of the string's default-encoding bytes.
	 */
	public static Image createImageFromBytes(String data, int length) {
		try {
			Image image = Image.createImage(data.getBytes(), 0, length);
			return image;
		} catch (Exception e) {
			return Image.createImage(1, 1);
		}
	}
}
