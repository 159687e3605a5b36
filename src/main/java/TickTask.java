/*
 * Each timer tick calls MemoryTestCanvas.cleanHeap on the timer's thread.
 */
import java.util.TimerTask;

public class TickTask extends TimerTask {

	public void run() {
		MemoryTestCanvas.cleanHeap();
	}

}
