/**
 * Reports the runtime's free and total heap bytes, cast to int.
 */
class Memory {
	public static int freeMemory() {
		return (int)Runtime.getRuntime().freeMemory();
	}

	public static int totalMemory() {
		return (int)Runtime.getRuntime().totalMemory();
	}
}
