/*
 * Runs a TickTask on a new timer after delay milliseconds, then every period milliseconds, until
 * stopTimer cancels it.
 */
import java.util.Timer;

public class TaskScheduler {
	
	public static Timer timer;
	public static TickTask tickTask;

	public static void startTimer(int delay, int period){
		timer = new Timer();
		tickTask = new TickTask();
		timer.schedule(tickTask, delay, period);
	}
	
	public static void stopTimer(){
		timer.cancel();
	}
}
