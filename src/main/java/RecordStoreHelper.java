/*
 * Wraps the record store API so callers never see an exception, since each failure becomes a
 * fallback value. Open returns null, record ids return -1, text returns an empty string and counts
 * return 0; void calls simply do nothing. Strings are stored as bytes in the platform default
 * encoding and read back the same way.
 */
import javax.microedition.rms.RecordStore;

public class RecordStoreHelper {

	/**
	 * The true argument creates the store when it does not exist.
	 */
	public static RecordStore openStore(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			return store;
		} catch (Exception e) {
			return null;
		}
	}

	public static void closeStore(RecordStore store) {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}

	}

	public static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}

	}

	public static void deleteRecord(RecordStore store, int recordId) {
		try {
			store.deleteRecord(recordId);
		} catch (Exception e) {
		}

	}

	public static int addRecord(RecordStore store, String text) {
		try {
			byte[] data = text.getBytes();
			int recordId = store.addRecord(data, 0, data.length);
			return recordId;
		} catch (Exception e) {
			return -1;
		}
	}

	public static void setRecord(RecordStore store, String text, int recordId) {
		try {
			store.setRecord(recordId, text.getBytes(), 0, text.getBytes().length);
		} catch (Exception e) {
		}

	}

	public static int getNextRecordId(RecordStore store) {
		try {
			int recordId = store.getNextRecordID();
			return recordId;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getRecordText(RecordStore store, int recordId) {
		try {
			byte[] data = store.getRecord(recordId);
			return data == null ? "" : new String(data);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getNumRecords(RecordStore store) {
		try {
			return store.getNumRecords();
		} catch (Exception e) {
			return 0;
		}
	}
}
