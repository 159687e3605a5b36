class Memory {
	/**
	 * Cast to int; values above Integer.MAX_VALUE wrap.
	 */
	public static int freeMemory2() {
		return (int)Runtime.getRuntime().freeMemory();
	}

	public static int totalMemory2() {
		return (int)Runtime.getRuntime().totalMemory();
	}
}
