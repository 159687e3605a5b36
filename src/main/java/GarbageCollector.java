/**
 * Asks the runtime to collect garbage; System.gc is only a request.
 */
public class GarbageCollector {

	public static void collectGarbage(){
		System.gc();  
	}
}
