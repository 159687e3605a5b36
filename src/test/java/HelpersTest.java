/*
 * Calls the record store, resource, text and image helpers directly on the MIDlet started once
 * before the class. Each test checks normal results and the fallback each helper returns on bad
 * input: -1, 0, an empty string, null, 1 or 1000.
 */
import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store helpers and the resource and text helpers, on the running MIDlet. */
public class HelpersTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void recordStoreHelpers() throws Exception {
		RecordStore store = RecordStoreHelper.openStore("notes");
		// Record ids start at 1 and rise by one, so the second add returns 2.
		assertEquals(1, RecordStoreHelper.addRecord(store, "one"));
		assertEquals(2, RecordStoreHelper.addRecord(store, "two"));
		RecordStoreHelper.setRecord(store, "три", 1);
		assertEquals("три", RecordStoreHelper.getRecordText(store, 1));
		assertEquals(2, RecordStoreHelper.getNumRecords(store));
		// The next id is still 3, so setRecord overwrote record 1 without adding a record.
		assertEquals(3, RecordStoreHelper.getNextRecordId(store));
		RecordStoreHelper.deleteRecord(store, 2);
		assertEquals(1, RecordStoreHelper.getNumRecords(store));
		// A deleted id reads back as an empty string.
		assertEquals("", RecordStoreHelper.getRecordText(store, 2));
		RecordStoreHelper.closeStore(store);
		// a closed store
		assertEquals(-1, RecordStoreHelper.addRecord(store, "four"));
		assertEquals(0, RecordStoreHelper.getNumRecords(store));
		assertEquals(-1, RecordStoreHelper.getNextRecordId(store));
		assertEquals("", RecordStoreHelper.getRecordText(store, 1));
		RecordStoreHelper.deleteStore("notes");
		// Phone.start runs RMS in memory, so once this store is deleted no stores remain and
		// listRecordStores returns null.
		assertNull(RecordStore.listRecordStores());
		// a missing store
		RecordStoreHelper.deleteStore("notes");
		assertNull(RecordStoreHelper.openStore(null));
	}

	@Test
	public void resourceReading() {
		InputStream lines = ResourceUtil.openResource("/res/lines.txt");
		// The file begins with byte 13. readLine then returns the text up to each line end; once
		// the lines run out, it gives an empty string and readByte gives 0.
		assertEquals(13, ResourceUtil.readByte(lines));
		assertEquals("first line", ResourceUtil.readLine(lines));
		assertEquals("second", ResourceUtil.readLine(lines));
		assertEquals("", ResourceUtil.readLine(lines));
		assertEquals(0, ResourceUtil.readByte(lines));
		ResourceUtil.closeStream(lines);
		assertNull(ResourceUtil.openResource("/res/missing.txt"));
		// A null stream gives 1000, which lies outside the 0 to 255 byte range.
		assertEquals(1000, ResourceUtil.readByte(null));
	}

	@Test
	public void textHelpers() {
		// Non-numeric text and null both parse to 0, charCodeAt gives 0 past the end or on null,
		// and replaceChar leaves the text unchanged when the index is past the end.
		assertEquals(42, ResourceUtil.parseIntOrZero("42"));
		assertEquals(0, ResourceUtil.parseIntOrZero("4x"));
		assertEquals(0, ResourceUtil.parseIntOrZero(null));
		assertEquals('Б', ResourceUtil.charCodeAt("AБ", 1));
		assertEquals(0, ResourceUtil.charCodeAt("A", 1));
		assertEquals(0, ResourceUtil.charCodeAt(null, 0));
		assertEquals("aXc", ResourceUtil.replaceChar("abc", 'X', 1));
		assertEquals("abc", ResourceUtil.replaceChar("abc", 'X', 3));
	}

	@Test
	public void imageHelpers() {
		Image source = Image.createImage(10, 10);
		Graphics graphics = source.getGraphics();
		graphics.setColor(0xFF0000);
		graphics.fillRect(4, 5, 2, 2);
		// Cropping at (4,5) puts the 2x2 red square in the crop's top-left corner. Pixel 0 is
		// therefore red, and pixel 8, the bottom-right at (2,2), is not.
		Image crop = ResourceUtil.cropImage(source, 4, 5, 3, 3);
		assertEquals(3, crop.getWidth());
		int[] rgb = new int[9];
		crop.getRGB(rgb, 0, 3, 0, 0, 3, 3);
		assertEquals(0xFF0000, rgb[0] & 0xFFFFFF);
		assertNotEquals(0xFF0000, rgb[8] & 0xFFFFFF);
		// A zero-sized crop and bytes that form no image both come back as a 1-pixel image.
		assertEquals(1, ResourceUtil.cropImage(source, 0, 0, 0, 0).getWidth());
		assertEquals(1, ResourceUtil.createImageFromBytes("no image", 8).getHeight());
	}
}
