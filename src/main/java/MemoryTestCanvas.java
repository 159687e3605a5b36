/*
 * Runs a phone self-test program on one worker thread: runTests fills every static field, times
 * loop, line-drawing and record-store throughput for one second each, captures the gradient bars
 * and plays the intro, then hands over to runMainMenu, whose loop has no exit of its own. The menu
 * dispatches on FIRE to screens for device info, heap graph, display colors, media formats, help
 * and about. Each screen is a blocking loop that redraws into the back buffer, repaints, and polls
 * the volatile key fields that keyPressed and keyReleased set on the event thread. Layout reads
 * screenWidth, screenHeight, lineHeight and topOffset, so no screen works before runTests has set
 * them. Throwables inside the static methods are passed on unchecked through rethrow and reach
 * run.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs the whole program from static state on one thread. All drawing goes
 * through the static graphics into backBuffer, and each repaint/serviceRepaints pair copies that
 * buffer to the screen before returning. runTests reads canvas, graphics and backBuffer from its
 * first steps, so they must be set before run starts. Key groups used throughout: -4, -7, 22 and
 * 35 (KEY_POUND) form the right-soft group that leaves a screen, and -6, 21 and 42 (KEY_STAR) form
 * the left-soft group. 57 (KEY_NUM9) calls minimize. This matches the help text built in
 * runMainMenu.
 */
public class MemoryTestCanvas  extends GameCanvas
  implements Runnable {
  public static Random random;
  /**
   * Its width and height become screenWidth and screenHeight in runTests, and the resolution line
   * on the info screen is built from them.
   */
  public static Image backBuffer;
    /**
     * Instance the static methods use for repaint, serviceRepaints and getGameAction, so it must
     * be non-null before any of them runs.
     */
    public static MemoryTestCanvas canvas;
	public static  Graphics graphics;
	/**
	 * Latest pressed key code, kept after release; the menu and the manual display test read it
	 * and reset it to 0, so each press is handled only once there.
	 */
	public static volatile int lastKeyCode;
    /**
     * Key held right now, or 0 after a release; polling loops compare it with the soft-key groups,
     * so a held key matches again on every frame.
     */
    public static volatile int currentKey;
	/**
	 * Slot 0 is the counter of the array-filling do-while loops in runTests and showMessage; being
	 * static, it must not be used by two of those loops at once.
	 */
	public static int[] scratchCounters;
	/**
	 * Holds the vendor reported by DeviceInfo; it is shown in the menu header and compared with
	 * vendorName by minimize.
	 */
	public static String menuTitle;
	public static String backLabel;
	public static String platformName;
	public static String colorCount;
	public static int screenHeight;
	/**
	 * Font line height from BitmapFont, valid only after the font is loaded; most vertical
	 * positions are multiples of it.
	 */
	public static int lineHeight;
	/**
	 * 1 while the heap cleaning timer runs, 0 otherwise; runHeapClean flips it on every call.
	 */
	public static int heapCleanRunning;
	public static int gradientValue;
	public static Image fontImage;
	/**
	 * 24 channel values that the display test reads as sliding triples of neighbouring entries.
	 */
	public static int[] palette;
	public static int rmsResult;
	/**
	 * Height of the captured top bar; content on most screens starts at this y.
	 */
	public static int topOffset;
	public static int textPosition;
	public static String configName;
	public static String commPorts;
	public static String localeName;
	public static String encodingName;
	public static String m3gVersion;
	public static String screenSize;
	public static String profilesName;
	public static String mathTestResult;
	public static String graphicsTestResult;
	public static String spareText;
	public static Image topBar;
	public static Image spareImage;
	public static Image bottomBar;
	/**
	 * Shared by askNumber, which stores raw key codes in it, and runMainMenu, which stores game
	 * actions; each overwrites it every frame.
	 */
	public static int keyCode;
	public static int gradientTop;
	public static int gradientBottom;
	public static int lineCount;
	public static int drawCount;
	public static int drawStartTime;
  public static Image logoImage;
  /**
   * Seven labels with fixed roles: screens use entries 0 to 5 as their titles and entry 6 labels
   * the exit soft key, so reordering changes every heading.
   */
  public static String[] menuItems;
  /**
   * One-character string holding '\r'; line wrapping and the help text both use it as the explicit
   * line separator.
   */
  public static String lineBreak;
  public static int idleCounter;
  public static int idleStartTime;
  /**
   * Heap figures in kilobytes, refreshed each frame by showInfo and showHeapGraph; heapUsed is
   * total minus free.
   */
  public static int heapTotal;
  public static int heapFree;
  public static int heapUsed;
  /**
   * 1x1 image that runTests finally assigns to logoImage and fontImage, replacing this class's
   * references to the loaded bitmaps.
   */
  public static Image screenshot;
  public static int introStep;
  public static int introOffset;
  public static String rmsTestResult;
  public static int lineX;
  /**
   * Integer percentages: free is truncated by integer division and used is 100 minus free, so the
   * pair always sums to 100.
   */
  public static int freePercent;
  public static int usedPercent;
  public static int lineY1;
  public static int lineX2;
  public static int lineY2;
  public static String vendorName;
    public static int rmsCount;
    /**
     * Store opened for the one-second write timing in runTests, then closed and deleted straight
     * after.
     */
    public static RecordStore rmsStore;
	public static int rmsStartTime;
	public static int screenWidth;
  /**
   * 33 slots filled by drawWrappedText; its multi-line path writes at most the first 16.
   */
  public static String[] textLines;
  public static String versionText;
  public static  String authorText;


    /**
     * Passing false keeps key events flowing to keyPressed and keyReleased, the only places
     * currentKey and lastKeyCode change; full-screen mode gives the canvas the whole display.
     */
    public MemoryTestCanvas()
	{
		super( false );
		setFullScreenMode( true );
	}


     /**
      * The parameter shadows the static graphics field: this one is the screen context supplied by
      * the system, and it only receives the finished back buffer.
      */
     public void paint( Graphics graphics )
	{
	    graphics.drawImage( backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT );
	}

       /**
        * Exceptions that reach here, including checked ones passed through rethrow, end the
        * program as the menu's exit does, so the screen is not left frozen. Errors still propagate
        * out of run.
        */
       public void run() {
		try
		{
			runTests();
		}
		catch ( Exception localException )
		{
			FW.instance.destroyApp( true );
		}
	}

	/**
	 * Both fields get the code: lastKeyCode for readers that consume one press, currentKey for
	 * loops that poll what is held.
	 */
	public void keyPressed( int keyCode )
	{
		lastKeyCode = keyCode;
		currentKey = keyCode;
	}
    /**
     * Clears on any release, whatever key may still be down, so polling loops see 0 until the next
     * press.
     */
    public void keyReleased( int keyCode )
	{
		currentKey = 0;
	}
	


  /**
   * Leaves the current color black, which is why callers set a color again before drawing text or
   * shapes.
   */
  public static void clearScreen() {
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
  }

  /**
   * Both bars are the 20-pixel strips captured in runTests; the bottom one is drawn at
   * screenHeight - 20, the same rows it was taken from.
   */
  public static void drawBars() {
    graphics.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(bottomBar, 0, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Draws the current time as hours and minutes centred on the bottom bar, building the text by
   * appending to a fresh StringBuffer step by step.
   */
  public static void drawClock()
  {
    int fullTime = 0;

    int hours = 0;

    int minutes = 0;

    String time = new String();
    

    graphics.setColor(0xFF, 0xFF, 0xFF);


    // Milliseconds are truncated to whole seconds and multiplied back, so each Calendar sees the
    // start of the current second in the default time zone.
    fullTime = (int)(System.currentTimeMillis() / 1000);
    Calendar calHours = Calendar.getInstance();
    calHours.setTime(new Date((long)fullTime * 1000));
    hours = calHours.get(Calendar.HOUR_OF_DAY);
    
    Calendar calMinutes = Calendar.getInstance();
    calMinutes.setTime(new Date((long)fullTime * 1000));
    minutes = calMinutes.get(Calendar.MINUTE);
    
    Calendar calSeconds = Calendar.getInstance();
    calSeconds.setTime(new Date((long)fullTime * 1000));
    calSeconds.get(Calendar.SECOND);

    // hours below 10 are padded with a leading space
    if( hours < 10 )
    {
        time = (new StringBuffer(time)).append(' ').toString();
        time = (new StringBuffer(time)).append(hours).toString();
        time =((new StringBuffer(time)).append(':')).toString();
    } else
    {
        time = (new StringBuffer(time)).append(hours).toString();
        time =((new StringBuffer(time)).append(':')).toString();
    }

    // Minutes always take two digits, so together with the hour padding the text keeps the same
    // length: 9:05 becomes " 9:05" and 14:30 stays "14:30".
    if( minutes < 10 )
    {
        time = (new StringBuffer(time)).append('0').toString();
        time = (new StringBuffer(time)).append(minutes).toString();
        
    } else
    {
        time = (new StringBuffer(time)).append(minutes).toString();
    }
    graphics.setColor(0xFF, 0xFF, 0xFF);
    // Centred on the screen, shifted 3 pixels right, one pixel above the lowest text row.
    BitmapFont.drawText( time,(screenWidth / 2 -  BitmapFont.measureText( time ) / 2) + 3, screenHeight - lineHeight - 1);

  }

    /**
     * When the reported vendor equals vendorName, waits 150 ms and resets the display through
     * DisplayHelper; every call then ends with another 150 ms pause, and any throwable is passed
     * on through rethrow.
     */
    public static void minimize() {
    try
    {
        if( menuTitle.compareTo(vendorName) == 0 )
        {
            Thread.sleep( 150L );
            DisplayHelper.resetDisplay();
        }
        Thread.sleep( 150L );
    }    
    catch( Throwable t )
    {
        throw rethrow( t );
    }
  }

    /**
     * Returns the index where the next line of text starts, scanning from start until the measured
     * width, the text end or a '\r' stops it, then preferring to cut at the last space.
     */
    public static int findLineBreak(int start, String text) {
    int end = start;
    int length = text.length();
    int lastSpace = end;

    while( true ) {
      // Both operands of & are evaluated; the scan goes on while text start..end measures under
      // screenWidth - lineHeight and end is inside the text.
      boolean fits = BitmapFont.measureText(text.substring(start, end)) < screenWidth - lineHeight & end < length;
      
      int code = ResourceUtil.charCodeAt(text, end);
      
      // A '\r' also stops the scan, so explicit breaks end a line even when width remains.
      if( !(fits & String.valueOf((char)code).compareTo(lineBreak) != 0) )
      {
        break;
      }

      if(ResourceUtil.charCodeAt(text, end) == 32) {
        lastSpace = end;
      }
      end++;
    }

    int charAtEnd = ResourceUtil.charCodeAt(text, end);
    
    // Only when the scan moved past the remembered space and did not stop on a '\r' does it try to
    // cut at that space instead.
    if(lastSpace != end & String.valueOf((char)charAtEnd).compareTo(lineBreak) != 0) {
      int next = lastSpace;
      int nextChar;

      // look for the end of the word that starts after the last space
      do {
        ++next;
        nextChar = ResourceUtil.charCodeAt(text, next);
      } while(!(String.valueOf((char)nextChar).compareTo(lineBreak) == 0 |
              ResourceUtil.charCodeAt(text, next) == 32 |
              next > length));

      // Backs up to the space only if the word starting there ends inside the text and itself
      // fits; e.g. scan stops at 12, lastSpace is 9, word ends at 14: if 9..14 fits, end becomes 9
      // and the space skip below returns 10.
      if(next < length && BitmapFont.measureText(text.substring(lastSpace, next)) < screenWidth - lineHeight) {
        end = lastSpace;
      }
    }

    // One space and then one '\r' at the cut are skipped, so the next line starts with neither.
    if(ResourceUtil.charCodeAt(text, end) == 32) {
      ++end;
    }

    if(String.valueOf((char)ResourceUtil.charCodeAt(text, end)).compareTo(lineBreak) == 0) {
      ++end;
    }

    return end;
  }

    /**
     * Splits text into textLines with findLineBreak and draws them from (x, y) down, one
     * lineHeight apart; left and right only set the width for the one-line test, and bottom stops
     * drawing.
     */
    public static void drawWrappedText(String text, int left, int x, int y, int right, int bottom) {
    lineCount = 0;
    
    if(BitmapFont.measureText(text) < right - left) {
      for( int idx = 0; idx <= 32; idx++ ) 
      {
        textLines[ idx - 0] = "";
      }
      textLines[lineCount - 0] = text;
      lineCount = 1;
    } else {
      int start = 0;

      // Otherwise up to 16 calls of findLineBreak, each result becoming the next start.
      for(int line = 0; line <= 15; line++) {
        textLines[line - 0] = "";
        int next = findLineBreak(start, text);
        
        int charAtLine = ResourceUtil.charCodeAt(text, next - 1);
        
        // A line ending in '\r' is stored without that character.
        if(String.valueOf((char)charAtLine).compareTo(lineBreak) != 0) {
          textLines[lineCount - 0] = text.substring(start, next);
        } else {
          textLines[lineCount - 0] = text.substring(start, next - 1);
        }

        if(textLines[lineCount - 0].compareTo(lineBreak) == 0) {
          textLines[lineCount - 0] = "";
        }

        // lineCount advances only when findLineBreak moved forward, so once the text is used up
        // the remaining passes store empty lines at the same index.
        if(start != next) {
          ++lineCount;
        }

        start = next;
      }
    }

    // Draws slots 0 through lineCount inclusive and stops once y reaches bottom; from y 21 with
    // lineHeight 12 and bottom 278 the limit allows 22 rows, after the row at y 273.
    for(int currentLine = 0; lineCount >= currentLine; ++currentLine) {
      BitmapFont.drawText( textLines[currentLine - 0] , x, y);
      y += lineHeight;
      
      if(y >= bottom) {
        break;
      }
    }

  }



    /**
     * Shows a titled screen and waits for the right-soft group; flag 1 draws the fixed about text,
     * any other flag wraps text below the title.
     */
    public static void showMessage(String text, String title, int flag) {
    try {
    String appName = new String();
    String subtitle = new String();
    String author = new String();
    String site = new String();
    String blog = new String();
    String[] titles =new String[5];
    
    // scratchCounters[0] drives this fill loop, counting 0 to 4 over the five title slots.
    scratchCounters[0] = 0;
    do{
    titles[scratchCounters[0]] = new String();
    scratchCounters[0]++;
    }while( scratchCounters[0] <= 4 );
        
    clearScreen();
    drawBars();
    drawClock();
    graphics.setColor(0xFF, 0xFF, 0xFF);
    BitmapFont.drawText(title, screenWidth / 2 - BitmapFont.measureText(title) / 2, 0);
    BitmapFont.drawText(backLabel, screenWidth - BitmapFont.measureText(backLabel) - 5, screenHeight - lineHeight - 1 );
    
    if( flag == 1 )
    {
        appName = "Memory Tester";
        subtitle = "Тест вашего телефона";
        author = "Автор: Sample_Author";
        site    = "http://memtest.example";
        blog      = "http://author-blog.example";
        
        titles[0 - 0] = appName;
        titles[1 - 0] = subtitle;
        titles[2 - 0] = author;
        titles[3 - 0] = site;
        titles[4 - 0] = blog;
        
        // Lines start one row below the top bar and step lineHeight + 2; with topOffset 20 and
        // lineHeight 12 they sit at 32, 46, 60, 74 and 88.
        int msgPos = topOffset + lineHeight;

        for( int idx = 0; idx <= 4; idx++ ) {
            BitmapFont.drawText( titles[idx - 0], screenWidth / 2 -  BitmapFont.measureText( titles[idx - 0] ) / 2, msgPos );
            msgPos += lineHeight + 2;
        }

        GarbageCollector.collectGarbage();
        canvas.repaint();
        canvas.serviceRepaints();

        // Redraws bars, clock and labels every frame so the clock keeps running while waiting; 9
        // minimizes without leaving the screen.
        do {
            drawBars();
            drawClock();
            graphics.setColor(0xFF, 0xFF, 0xFF);
            BitmapFont.drawText(title, screenWidth / 2 - BitmapFont.measureText(title) / 2, 0);
            BitmapFont.drawText(backLabel, screenWidth - BitmapFont.measureText(backLabel) - 5, screenHeight - lineHeight - 1);
            canvas.repaint();
            canvas.serviceRepaints();
            if(currentKey == KEY_NUM9) {
                minimize();
            }
        } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));
        
        
        Thread.sleep( 150L );
    } else {
        // Wrapped text starts at y 21 and drawing stops at screenHeight - 42.
        drawWrappedText(text, 0, 0, 0x15, screenWidth, screenHeight - 42);
        canvas.repaint();
        canvas.serviceRepaints();

        // This wait loop repaints nothing, so the clock stays as drawn until exit.
        do {
            if(currentKey == KEY_NUM9) {
                minimize();
            }
        } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));
        
    }
    // The menu treats the same right-soft keys as exit, so these pauses give the key time to be
    // released before runMainMenu polls currentKey again.
    Thread.sleep( 150L );
    } catch( Throwable t ) {
        throw rethrow( t );
    }

  }

    /**
     * Reads a number from digit keys on a boxed input screen until the right-soft group is held;
     * format gives only the box width and the maximum digit count.
     */
    public static int askNumber(String title, String prompt, String format) {
    try {
    String input = new String("");

    do {
    clearScreen();
    drawBars();
    drawClock();
    graphics.setColor(100, 100, 100);
    // 2 / 2 binds first and gives 1, so the box top is screenHeight / 2 - lineHeight - 1, e.g. 147
    // for a 320-pixel screen and lineHeight 12.
    graphics.drawRect(screenWidth / 2 -
                      BitmapFont.measureText(format) / 2,
                      screenHeight / 2 -
                      (lineHeight + 2 / 2),
                      BitmapFont.measureText(format) + 2, lineHeight + 1);
    graphics.setColor(0xFF, 0xFF, 0xFF);
    BitmapFont.drawText(title, screenWidth / 2 -
                        BitmapFont.measureText(title) / 2, 0);
    BitmapFont.drawText(prompt, screenWidth / 2 -
                        BitmapFont.measureText(prompt) / 2,
                        screenHeight / 2 -
                        (lineHeight + 2 / 2) - lineHeight * 2);
    BitmapFont.drawText("Далее", screenWidth - BitmapFont.measureText("Далее") - 5,
                        screenHeight - lineHeight - 1);
    BitmapFont.drawText("Стереть", 5, screenHeight - lineHeight - 1);
    // Here 1 / 2 is 0, so the text row is screenHeight / 2 - lineHeight, 148 in the same example,
    // one pixel under the box top.
    BitmapFont.drawText(input, screenWidth / 2 -
                        BitmapFont.measureText(format) / 2 + 1,
                        (screenHeight / 2 - (lineHeight + 1 / 2)));
    canvas.repaint();
    canvas.serviceRepaints();
    // Read once per frame so every check below sees the same key.
    keyCode = currentKey;

    // digit keys append while the input is shorter than the format
    if(input.length() < format.length() & input.length() >= 0) {
    
      // Each digit key appends one digit and pauses 100 ms; a key held longer keeps currentKey set
      // and appends again on the next pass, and 9 types a digit here instead of minimizing.
      if(keyCode == KEY_NUM0) {
        input = (new StringBuffer(input)).append('0').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM1) {
        input = (new StringBuffer(input)).append('1').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM2) {
        input = (new StringBuffer(input)).append('2').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM3) {
        input = (new StringBuffer(input)).append('3').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM4) {
        input = (new StringBuffer(input)).append('4').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM5) {
        input = (new StringBuffer(input)).append('5').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM6) {
        input = (new StringBuffer(input)).append('6').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM7) {
        input = (new StringBuffer(input)).append('7').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM8) {
        input = (new StringBuffer(input)).append('8').toString();
        Thread.sleep(100L);
      }

      if(keyCode == KEY_NUM9) {
        input = (new StringBuffer(input)).append('9').toString();
        Thread.sleep(100L);
      }
    }

    // The left-soft group deletes the last digit; on empty input it only pauses.
    if(keyCode == -6 | keyCode == 21 | keyCode == 42) {
      if(input.compareTo("") != 0) {
        input = input.substring(0, input.length() - 1);
      }

      Thread.sleep(100L);
    }
  } while(!(keyCode== -4| keyCode== -7| keyCode== 22| keyCode== 35));

    // Digits become the result through ResourceUtil.parseIntOrZero; format limits only the count,
    // so "1000" permits up to 9999 and "9" one digit.
    int result = ResourceUtil.parseIntOrZero(input);
    Thread.sleep(150L);
    return result;
    } catch( Throwable t ) {
        throw rethrow( t );
    }
  }

    /**
     * Draws a yes/no sound question once, then on yes asks for a melody number and starts that
     * MIDI file through SoundPlayer at volume 100.
     */
    public static void askSound() {
    try {
    int choice = 0;
    String question = new String("Включить звук?");
    String title = new String("Звук");
    clearScreen();
    drawBars();
    graphics.setColor(0xFF, 0xFF, 0xFF);
    BitmapFont.drawText(title, screenWidth / 2 -
                        BitmapFont.measureText(title) / 2, 0);
    BitmapFont.drawText(question, screenWidth / 2 -
                        BitmapFont.measureText(question) / 2,
                        screenHeight / 2 - lineHeight / 2);
    BitmapFont.drawText("Да", 5, screenHeight - lineHeight - 1);
    BitmapFont.drawText("Нет", screenWidth -
                        BitmapFont.measureText("Нет") - 5,
                        screenHeight - lineHeight - 1);
    canvas.repaint();
    canvas.serviceRepaints();

    // Busy-waits without redrawing: the left-soft group answers yes (1), the right-soft group no
    // (2).
    do {
    if(currentKey ==-6 | currentKey ==21 | currentKey ==42) {
      choice = 1;
    }

    if(currentKey ==-4 | currentKey ==-7 | currentKey ==22 | currentKey ==35) {
      choice = 2;
    }
  } while(!(choice== 1| choice== 2));

    GarbageCollector.collectGarbage();
    Thread.sleep(200L);

    if(choice == 2) {
      Thread.sleep(100L);
    }

    if(choice == 1) {
    // The melody number has one digit; e.g. 3 builds /res/music/3.mid, loaded as audio/midi.
    int melody = askNumber(title, "Номер мелодии(1-9)", "9");
            String stringNumber = new StringBuffer( ).append(  melody).toString();
   String musicPath = ((new StringBuffer()).append("/res/music/").append(stringNumber)).toString();
    int soundResult = SoundPlayer.loadPlayer(((new StringBuffer()).append(musicPath).append(".mid")).toString(), "audio/midi");

      // Any result but -1 only adds a 100 ms pause; the next step runs either way.
      if(soundResult != -1) {
        Thread.sleep(100L);
      }

        int sound2Result = SoundPlayer.setLoopCount( -1 );

      if(sound2Result != -1) {
        Thread.sleep(100L);
      }

        int sound3Result = SoundPlayer.startPlayer();

      if(sound3Result != -1) {
        Thread.sleep(100L);
      }

        SoundVolume.setVolume( 100 );
    } else {
      // Declining adds 200, 100 and 100 ms of pauses before returning.
      Thread.sleep(100L);
    }
    } catch( Throwable t ) {
        throw rethrow( t );
    }

  }


    /**
     * Lists every content type from MediaTypes one per row, paging when the screen fills, and
     * returns after a final right-soft press.
     */
    public static void showMediaFormats()
        {
    try {
    int index = 0;
    
    MediaTypes.loadContentTypes();
    String exitLabel = backLabel;
    clearScreen();
    graphics.setColor(0xFF, 0xFF, 0xFF);

    
    int contentTypeCount = MediaTypes.getContentTypeCount();
    
    String countToString = new StringBuffer( ).append(  contentTypeCount ).toString();


    // The total takes the first row at topOffset, so the first page lists formats from topOffset +
    // lineHeight and later pages from topOffset.
    BitmapFont.drawText(((new StringBuffer()).append("Всего форматов: ").append(countToString)).toString(), 0, topOffset);
    int yPosition = topOffset + lineHeight;

    do {
            drawBars();
            drawClock();
            graphics.setColor(255, 255, 255);
            BitmapFont.drawText(menuItems[3 - 0], screenWidth / 2 -  BitmapFont.measureText( menuItems[3 - 0]) / 2, 0);
            BitmapFont.drawText(exitLabel, screenWidth - BitmapFont.measureText(exitLabel) - 5, screenHeight - lineHeight - 1);
            // Rows accumulate in the back buffer and reach the screen only when one of the wait
            // loops below repaints.
            BitmapFont.drawText(MediaTypes.getContentType(index), 0, yPosition);
            index++;
            yPosition += lineHeight;

      // screen full and more formats left: wait for a page turn
      if(yPosition >= screenHeight - topOffset - lineHeight & index < MediaTypes.getContentTypeCount()) {
        // With screenHeight 320, topOffset 20 and lineHeight 12 the page limit is 288, so the
        // first page holds rows at y 32 through 284, 22 formats.
        exitLabel = "Далее";

        do {
            drawBars();
            drawClock();
            graphics.setColor(255, 255, 255);
            BitmapFont.drawText(menuItems[3 - 0], screenWidth / 2 - BitmapFont.measureText( menuItems[3 - 0]) / 2, 0);
            BitmapFont.drawText(exitLabel, screenWidth - BitmapFont.measureText( exitLabel) - 5, screenHeight - lineHeight - 1);
            canvas.repaint();
            canvas.serviceRepaints();
          if(currentKey == KEY_NUM9) {
            minimize();
          }
        } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));
        
        // After a page turn the screen is cleared and the label returns to backLabel, which is
        // what the final wait loop shows.
        Thread.sleep(100L);
        clearScreen();
        exitLabel = backLabel;
        yPosition = topOffset;
      }
    } while(index < MediaTypes.getContentTypeCount());

    do {
      drawBars();
      drawClock();
      graphics.setColor(0xFF, 0xFF, 0xFF);
      BitmapFont.drawText(menuItems[3 - 0],
                          screenWidth / 2 -
                          BitmapFont.measureText(menuItems[3 - 0]) / 2, 0);
      BitmapFont.drawText(exitLabel,
                          screenWidth - BitmapFont.measureText(exitLabel) - 5,
                          screenHeight - lineHeight - 1);
      canvas.repaint();
      canvas.serviceRepaints();
      if(currentKey == KEY_NUM9) {
        minimize();
      }
    } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));
    Thread.sleep(150L);
    } catch( Throwable t ) {
        throw rethrow( t );
    }

  }

    /**
     * Fills the screen with colors from palette, either on a timer (left-soft group) or one per
     * FIRE press (right-soft group), until the right-soft group is held.
     */
    public static void showDisplayTest() {
    try {
    int mode = 0;
    String titleText = new String("Изменение цвета");
    String delayPrompt = new String("Задержка изменения цвета:");
    int redIndex = 1;
    int greenIndex = 2;
    int blueIndex = 3;
    clearScreen();
    graphics.setColor(0xFF, 0xFF, 0xFF);
    BitmapFont.drawText(titleText, screenWidth / 2 -  BitmapFont.measureText(titleText) / 2, screenHeight / 2 - lineHeight / 2);

    // The choice loop repaints each frame so the labels and clock stay visible.
    do {
    drawBars();
    drawClock();
    graphics.setColor(0xFF, 0xFF, 0xFF);
    BitmapFont.drawText("Авто", 5, screenHeight - lineHeight - 1);
    BitmapFont.drawText("Вручную", screenWidth -  BitmapFont.measureText("Вручную") - 5, screenHeight - lineHeight - 1);
    BitmapFont.drawText(menuItems[2 - 0], screenWidth / 2 - BitmapFont.measureText(menuItems[2 - 0]) / 2, 0);
    canvas.repaint();
    canvas.serviceRepaints();
    if(currentKey ==-6 | currentKey ==21 | currentKey ==42) {
      mode = 1;
    }

    if(currentKey ==-4 | currentKey ==-7 | currentKey ==22 | currentKey ==35) {
     mode = 2;
    }
  } while(!(mode== 1| mode== 2));

    GarbageCollector.collectGarbage();


    Thread.sleep(200L);
    if(mode == 1) {
      // Delay in ms with up to four digits; a non-positive entry is asked for once more.
      int delay = askNumber(menuItems[2 - 0], delayPrompt,"1000");
      if(delay <= 0) {
        delay = askNumber(menuItems[2 - 0], delayPrompt, "1000");
      }

      // Time is kept as a truncated int; the check below also advances when the truncated value
      // falls under lastTime.
      int lastTime = (int)System.currentTimeMillis();
      clearScreen();
      canvas.repaint();
      canvas.serviceRepaints();
        do {
      // next color once the delay has passed or the clock wrapped
      if((int)System.currentTimeMillis() - lastTime > delay | (int)System.currentTimeMillis() < lastTime) {
        // Fills with the three palette entries at the indices, then all three move up by one; the
        // first frames use entries 0, 1, 2, then 1, 2, 3.
        graphics.setColor(palette[redIndex - 1], palette[greenIndex - 1], palette[blueIndex - 1]);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        canvas.repaint();
        canvas.serviceRepaints();
        GarbageCollector.collectGarbage();
        ++redIndex;
        ++greenIndex;

        // When blueIndex passes 24 the triple returns to 1, 2, 3, so 22 triples cycle, the last
        // using entries 21, 22, 23.
        if(++blueIndex > 24) {
          redIndex = 1;
          greenIndex = 2;
          blueIndex = 3;
        }

        lastTime = (int)System.currentTimeMillis();
      }
    } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                    currentKey== 35));
      Thread.sleep(150L);
    }

    if(mode == 2) {
      clearScreen();
      graphics.setColor(255, 255, 255);
      BitmapFont.drawText( "Огонь/5 - следующий цвет", 0, screenHeight - lineHeight * 2);
      BitmapFont.drawText( "Правая софт/# - в меню", 0, screenHeight - lineHeight);
      canvas.repaint();
      canvas.serviceRepaints();

      do {
      // lastKeyCode is consumed here, so a held fire key changes the color once per press, while
      // exit still polls currentKey.
      int pressedKey = lastKeyCode;
      int gameAction;
      if( pressedKey != 0 )
      {
        lastKeyCode = 0;
        gameAction = canvas.getGameAction( pressedKey );
      } else
      {
        gameAction = 0;
      }
      if( gameAction == FIRE )
      {
       graphics.setColor(palette[redIndex - 1], palette[greenIndex - 1], palette[blueIndex - 1]);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        canvas.repaint();
        canvas.serviceRepaints();
        GarbageCollector.collectGarbage();
        ++redIndex;
        ++greenIndex;

        if(++blueIndex > 24) {
          redIndex = 1;
          greenIndex = 2;
          blueIndex = 3;
        }
      }
    } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                    currentKey== 35));
    }

    // Reached after both modes; auto mode has paused 150 ms already, so it waits 300 ms in all.
    Thread.sleep(150L);
    } catch( Throwable t ) {
        throw rethrow( t );
    }
  }

    /**
     * Plots used heap percent over time in a 100-pixel-high grid under the top bar, with figures
     * and, on tall screens, bars below it, until the right-soft group is held.
     */
    public static void showHeapGraph() {
    try {
    Image background = Image.createImage(1, 1);
    String maxValue = new String("100000");
    // Both values may have up to six digits.
    int lineStep = askNumber(menuItems[1 - 0],
                         "Длина линии в пикселях:", maxValue);

   
    int redrawDelay = askNumber(menuItems[1 - 0],
                         "Задержка перерисовки:", maxValue);
    clearScreen();

    // A non-positive value restarts the whole method, asking for both numbers again.
    if(lineStep <= 0 | redrawDelay <= 0) {
      showHeapGraph();
      return;
    }

    int prevX = 2;
    // y 102 + topOffset is the plot's zero line; 100 percent maps to topOffset + 2.
    int prevY = 102 + topOffset;
    int nextY = 102 + topOffset;
    int nextX = 2;
    int gridX = 2;
    int gridY = topOffset + 2;
    drawBars();
    drawClock();
    graphics.setColor(0,100, 0);

    // Vertical grid lines go every 10 pixels from x 2 while within screenWidth - 2, spanning the
    // plot height.
    do 
    {
      graphics.drawLine(gridX, topOffset + 2, gridX, topOffset+ 102);
      
      if(gridY < topOffset + 103) 
      {
        graphics.drawLine(2, gridY, screenWidth - 2, gridY);
      }

      gridX += 10;
      gridY = gridX + 10;
    } while(gridX <= screenWidth - 2);

    graphics.setColor(100, 100, 100);
    graphics.drawRect(0, topOffset, screenWidth - 1, 102);
    graphics.drawRect(1, topOffset + 1, screenWidth - 3, 102);
    canvas.repaint();
    canvas.serviceRepaints();
    // The empty grid and frame, 104 rows from topOffset, are kept so the plot can be wiped by
    // drawing this image again.
    background = ResourceUtil.cropGameImage(0, topOffset, screenWidth, 104);
    int lastTime = (int)System.currentTimeMillis();

    do 
    {
      heapTotal = Memory.totalMemory() / 1024;
      heapFree = Memory.freeMemory() / 1024;
      heapUsed = heapTotal - heapFree;
      // e.g. 2048 kB total and 700 kB free give 34% free and 66% used.
      freePercent = heapFree * 100 / heapTotal;
      usedPercent = 100 - freePercent;

      // graph reached the right edge: restore the empty grid
      if(prevX >= screenWidth - 4) 
      {
        clearScreen();
        graphics.drawImage(background, 0, topOffset, Graphics.TOP | Graphics.LEFT);
        prevX = 2;
        nextX = 2;
      } else 
      {
        // Otherwise only rows below the plot are cleared through a clip, so the drawn curve
        // survives while the figures are rewritten; the clip is reset to the full screen at once.
        graphics.setClip(0, 104 + topOffset, screenWidth, 104 + topOffset);
        clearScreen();
        graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      drawBars();
      drawClock();
      BitmapFont.drawText( menuItems[1 - 0], screenWidth / 2 - BitmapFont.measureText( menuItems[1 - 0]) / 2, 0);
      BitmapFont.drawText(backLabel, screenWidth - BitmapFont.measureText(backLabel) - 5, screenHeight - lineHeight - 1);

      BitmapFont.drawText(((new StringBuffer()).append("Всего Heap: ").append(heapTotal).append(" кб").append("(100%)")).toString(), 1, 102 + topOffset + 3);
      BitmapFont.drawText(((new StringBuffer()).append("Свободно Heap: ").append(heapFree).append(" кб").append('(').append(freePercent).append("%)")).toString(), 1, 102 + topOffset + 3 + lineHeight);
      BitmapFont.drawText(((new StringBuffer()).append("Занято Heap: ").append(heapUsed).append(" кб").append('(').append(usedPercent).append("%)")).toString(), 1, 102 + topOffset + 3 + lineHeight * 2);
      
      
      // Bars appear only above 220 pixels of height; their length is screenWidth rounded down to
      // hundreds, so width 240 gives x 20 and 2 pixels per percent, and 66% used draws 132 pixels.
      if(screenHeight > 220) 
      {
        graphics.setColor(210, 0, 0);
        graphics.fillRect(screenWidth / 2 - (screenWidth / 100 * 100 / 2), 
                102 + topOffset + 3 + lineHeight * 2 + 20, 
                (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * usedPercent, 10);
        
        graphics.setColor(0, 210, 0);
        graphics.fillRect(screenWidth / 2 - screenWidth / 100 * 100 / 2, 
                102 + topOffset + 3 + lineHeight * 2 + 40, 
                (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * freePercent, 10);
        
        graphics.setColor(100, 100, 100);
        graphics.drawRect(screenWidth / 2 - screenWidth / 100 * 100 / 2 - 1, 102 + topOffset + 3 + lineHeight * 2 + 19, (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * 100 + 2, 10);

        graphics.drawRect(screenWidth / 2 - screenWidth / 100 * 100 / 2 - 1, 102 + topOffset + 3 + lineHeight * 2 + 39, (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * 100 + 2, 10);
      }

      graphics.setColor(0,0xFF, 0);

      
      // A new segment is added only after redrawDelay ms, or when the truncated clock reads below
      // lastTime.
      if((int)System.currentTimeMillis() - lastTime > redrawDelay | (int)System.currentTimeMillis() < lastTime) 
      {
        // The search over 0 to 100 sets nextY = 102 + topOffset - usedPercent, e.g. y 85 for
        // topOffset 20 and 37% used, and joins the previous point to (nextX, nextY).
        for(int percent = 0; percent <= 100; ++percent) 
        {
          if(usedPercent == percent) 
          {
            nextY = 102 + topOffset - percent;
            graphics.drawLine(prevX, prevY, nextX, nextY);
          }
        }

        prevX = nextX;
        prevY = nextY;
        // The next point lies lineStep pixels further right; once prevX reaches screenWidth - 4
        // the grid is restored and drawing restarts at x 2.
        nextX = prevX + lineStep;
        lastTime = (int)System.currentTimeMillis();
      }

      canvas.repaint();
      canvas.serviceRepaints();
      if(currentKey == KEY_NUM9) {
        minimize();
      }
    } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));

    GarbageCollector.collectGarbage();
    Thread.sleep(150L);
    } catch( Throwable t ) {
        throw rethrow( t );
    }

  }

    /**
     * Runs one garbage collection through GarbageCollector.
     */
    public static void cleanHeap() {
        GarbageCollector.collectGarbage();
    }


    /**
     * Toggles periodic heap cleaning through TaskScheduler, keeping the state in heapCleanRunning
     * between calls. Starting asks for a delay of up to 5 digits and retries once on <= 0;
     * stopping asks nothing.
     */
    public static void runHeapClean() {
    try {
    int delay = 0;
    Thread.sleep(150L);
    // The flag is set before the prompt, so the next call stops the timer whatever delay was
    // entered.
    if(heapCleanRunning == 0) {
      heapCleanRunning = 1;
      delay = askNumber("Очистка Heap", "Задержка:", "10000");
      if(delay <= 0) {
        delay = askNumber("Очистка Heap", "Задержка:", "10000");
      }

      // The first argument is fixed at 500, the second is the entered delay.
      TaskScheduler.startTimer(  500, delay);
    } else {
      heapCleanRunning = 0;
      TaskScheduler.stopTimer();
    }
    } catch( Throwable t ) {
        throw rethrow( t );
    }

  }


    /**
     * Shows the code of the held key in a box while the test is running; the left-soft group
     * starts and stops it, and the right-soft group leaves only while it is stopped.
     */
    public static void runKeyTest() {
    try {
    int pressedKey = 0;
    String leftLabel = new String("Начать");
    String boxSample = new String("00000");
    String titleText = new String("Тест клавиатуры");
    String hint = new String("Нажмите \"Начать\"");
    int state = 0;
    clearScreen();

    do
    {
      if(pressedKey != 0) {
        clearScreen();
      }

      drawBars();
      drawClock();
      graphics.drawRect(screenWidth / 2 - BitmapFont.measureText(boxSample) / 2,
                        screenHeight / 2 - (lineHeight + 2 / 2),
                        BitmapFont.measureText(boxSample),
                        lineHeight + 1);
      // The back label shows only while idle, matching the exit rule at the loop end.
      if( state == 0 )
      {
        BitmapFont.drawText( backLabel, screenWidth - BitmapFont.measureText(backLabel) - 5, screenHeight - lineHeight - 1);
      }

      BitmapFont.drawText(leftLabel, 5, screenHeight - lineHeight - 1);
      BitmapFont.drawText(titleText, screenWidth / 2 - BitmapFont.measureText(titleText) / 2, 0);
      // The hint row is blanked before each draw because the hint text changes length between
      // states.
      graphics.setColor(0, 0, 0);
      graphics.fillRect(screenWidth / 2 -
                        BitmapFont.measureText(hint) / 2,
                        screenHeight / 2 -
                        (lineHeight + 2 / 2) - lineHeight * 2,
                        BitmapFont.measureText(hint), lineHeight);
      BitmapFont.drawText(hint, screenWidth / 2 -
                          BitmapFont.measureText(hint) / 2,
                          screenHeight / 2 -
                          (lineHeight + 2 / 2) - lineHeight * 2);

      // The code is drawn only when set; after release pressedKey becomes 0 and the screen is not
      // cleared either, so the last code stays visible.
      if(pressedKey != 0) {
        BitmapFont.drawText(((new StringBuffer()).append(pressedKey )).toString(), screenWidth / 2 -
                            BitmapFont.measureText(boxSample) / 2 + 1,
                            (screenHeight / 2 - (lineHeight + 1 / 2)));
      }

      canvas.repaint();
      canvas.serviceRepaints();

      // The left-soft group toggles state 0 (idle) and -1 (running) and swaps the labels; the 150
      // ms pause spaces out repeated toggles while the key is held.
      if(currentKey ==-6 | currentKey ==21 | currentKey ==42) {
        pressedKey = currentKey;
        Thread.sleep(150L);

        if(state == -1) {
          state = 0;
          leftLabel = new String("Начать");
          hint = new String("Нажмите \"Начать\"");
        } else {
          state =-1;
          leftLabel = new String("Стоп");
          hint = new String("Нажмите клавишу для теста");
        }
      }

      // While running, the held key is captured every frame, soft keys included, so right-soft
      // presses are shown rather than ending the test.
      if(state != 0) {
        pressedKey = currentKey;
      }
    } while(state != 0 || !(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));
    Thread.sleep(150L);
    } catch( Throwable t ) {
        throw rethrow( t );
    }
  }

    /**
     * Shows the timing results and device properties once, then refreshes the heap figures every
     * frame; the left-soft group toggles heap cleaning, 1 opens the key test, and the right-soft
     * group returns.
     */
    public static void showInfo() {
    try {
    int redraw = -1;

    do {
      // static device info is only redrawn after a sub-screen was shown
      if(redraw == -1) {
        redraw = 0;
        clearScreen();
        BitmapFont.drawText(((new StringBuffer()).append("Математический тест: ").append(mathTestResult)).toString(), 1, topOffset + lineHeight * 3);
        BitmapFont.drawText(((new StringBuffer()).append("Графический тест: ").append(graphicsTestResult)).toString(), 1, topOffset + lineHeight * 4);
        BitmapFont.drawText(((new StringBuffer()).append("Тест rms: ").append(rmsTestResult)).toString(), 1, topOffset + lineHeight * 5);
        BitmapFont.drawText(((new StringBuffer()).append("Платформа: ").append(platformName)).toString(), 1, topOffset + lineHeight * 6);
        BitmapFont.drawText(((new StringBuffer()).append("Разрешение экрана: ").append(screenSize)).toString(), 1, topOffset + lineHeight * 7);
        // Rows shown depend on height: 5 up to 128 pixels, 8 up to 176, 11 up to 220, 12 above.
        if(screenHeight > 128) {
          BitmapFont.drawText(((new StringBuffer()).append("Кол-во цветов: ").append(colorCount)).toString(), 1, topOffset + lineHeight * 8);
          BitmapFont.drawText(((new StringBuffer()).append("Профиль: ").append(profilesName)).toString(), 1, topOffset + lineHeight * 9);
          BitmapFont.drawText(((new StringBuffer()).append("Конфигурация: ").append(configName)).toString(), 1, topOffset + lineHeight * 10);
          if(screenHeight > 176) {
            BitmapFont.drawText(((new StringBuffer()).append("Текущий язык: ").append(localeName)).toString(), 1, topOffset + lineHeight * 11);
            BitmapFont.drawText(((new StringBuffer()).append("Кодировка: ").append(encodingName)).toString(), 1, topOffset + lineHeight * 12);
            BitmapFont.drawText(((new StringBuffer()).append("Версия 3D графики(m3g): ").append(m3gVersion)).toString(), 1, topOffset + lineHeight * 13);
            if(screenHeight > 220) {
              BitmapFont.drawText(((new StringBuffer()).append("Порты телефона: ").append(commPorts)).toString(), 1, topOffset + lineHeight * 14);
            }
          }
        }
      }
      drawBars();
      drawClock();
      // Each frame blanks the three heap rows at topOffset and the bar area below row 14, so only
      // those are rewritten.
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, topOffset, screenWidth, lineHeight * 3);
      graphics.fillRect(3, topOffset + lineHeight * 14 + 20, screenWidth, 40);
      heapTotal = Memory.totalMemory() / 1024;
      heapFree = Memory.freeMemory() / 1024;
      heapUsed = heapTotal - heapFree;
      freePercent = heapFree * 100 / heapTotal;
      usedPercent = 100 - freePercent;

      BitmapFont.drawText( backLabel, screenWidth - BitmapFont.measureText(backLabel) - 5, screenHeight - lineHeight - 1);
      BitmapFont.drawText("CleanHeap", 5, screenHeight - lineHeight - 1);
      BitmapFont.drawText(menuItems[0 - 0],
                          screenWidth / 2 -
                          BitmapFont.measureText(menuItems[0 - 0]) / 2,
                          0);

      BitmapFont.drawText(((new StringBuffer()).append("Всего Heap: ").append(heapTotal).append(" кб").append("(100%)")).toString(), 1, topOffset);
      BitmapFont.drawText(((new StringBuffer()).append("Свободно Heap: ").append(heapFree).append(" кб").append('(').append(freePercent).append("%)")).toString(), 1, topOffset + lineHeight);
      BitmapFont.drawText(((new StringBuffer()).append("Занято Heap: ").append(heapUsed).append(" кб").append('(').append(usedPercent).append("%)")).toString(), 1, topOffset + lineHeight * 2);
      // Same bar layout as showHeapGraph, placed under row 14.
      if(screenHeight > 220) {
        graphics.setColor(210, 0, 0);
        graphics.fillRect(screenWidth / 2 - screenWidth / 100 * 100 / 2, topOffset + lineHeight * 14 + 20, (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * usedPercent, 10);
        graphics.setColor(0, 210, 0);
        graphics.fillRect(screenWidth / 2 - screenWidth / 100 * 100 / 2, topOffset + lineHeight * 14 + 40, (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * freePercent, 10);
        graphics.setColor(100, 100, 100);
        graphics.drawRect(screenWidth / 2 - screenWidth / 100 * 100 / 2 - 1, topOffset + lineHeight * 14 + 19, (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * 100 + 1, 10);

        graphics.drawRect(screenWidth / 2 - screenWidth / 100 * 100 / 2 - 1, topOffset + lineHeight * 14 + 39, (screenWidth - (screenWidth / 2 - screenWidth / 100 * 100 / 2) * 2) / 100 * 100 + 1, 10);
      }

      canvas.repaint();
      canvas.serviceRepaints();
      // Left-soft group toggles heap cleaning, 1 (KEY_NUM1) opens the key test and 9 calls
      // minimize. Each of these changes the screen, so the static part is drawn again.
      if(currentKey ==-6 | currentKey ==21 | currentKey ==42) {
        runHeapClean();
        redraw =-1;
      }

      if(currentKey == KEY_NUM1) {
        runKeyTest();
        redraw =-1;
      }

      if(currentKey == KEY_NUM9) {
       minimize();
        redraw =-1;
      }
    } while(!(currentKey== -4| currentKey== -7| currentKey== 22| 
                currentKey== 35));

    Thread.sleep(150L);
    } catch( Throwable t ) {
        throw rethrow( t );
    }
  }

    /**
     * Draws the seven menu items, moves a pulsing highlight with UP and DOWN, opens the selected
     * screen on FIRE, and redraws the menu after each screen returns.
     */
    public static void runMainMenu()
  {
    try {
    int selected = 0;
    int shade = 0;
    int shadeStep = 5;
    int pulse = 0;
    int pulseStep = 1;
    int frame = 0;
    // The list is centred vertically around its fourth item; screenHeight 320 and lineHeight 12
    // put rows at 112 through 184.
    int menuTop = screenHeight / 2 - lineHeight * 4;

    while( true ) {

      clearScreen();

      int currentMenuItem = 0;

      // All seven labels are drawn once per outer pass; the inner loop touches only the selected
      // row.
      do {
       BitmapFont.drawText(menuItems[currentMenuItem - 0], screenWidth / 2 - BitmapFont.measureText(menuItems[currentMenuItem - 0]) / 2, menuTop + lineHeight * currentMenuItem);
        currentMenuItem += 1;
      } while(currentMenuItem <= 6);


      do {
        drawBars();
        drawClock();
        graphics.setColor(shade, shade, shade);
        // The highlight is a gray box in the current shade, one pixel wider than the label on each
        // side.
        graphics.fillRect(screenWidth / 2 - BitmapFont.measureText(menuItems[selected - 0]) / 2 - 1, menuTop + lineHeight * selected, BitmapFont.measureText(menuItems[selected - 0]) + 2, lineHeight + 1);
        graphics.setColor(0xFF, 0xFF, 0xFF);
        BitmapFont.drawText( menuItems[6 - 0], screenWidth - BitmapFont.measureText(menuItems[6 - 0]) - 5, screenHeight - lineHeight - 1);
        String title = ((new StringBuffer()).append("Меню - ").append(menuTitle)).toString();

       BitmapFont.drawText( title, screenWidth / 2 - BitmapFont.measureText(title) / 2, 0);
          BitmapFont.drawText( menuItems[selected - 0] , screenWidth / 2 - BitmapFont.measureText(menuItems[selected - 0]) / 2, menuTop + lineHeight * selected);

        // Menu input uses lastKeyCode, consumed to 0 and mapped to a game action, so UP, DOWN and
        // FIRE act once per press.
        int pressedKey = lastKeyCode;

        lastKeyCode = 0;

        if( pressedKey != 0)
        {
           keyCode = canvas.getGameAction( pressedKey );
        } else
        {
            keyCode = 0;
        }
        // highlight brightness pulses between 0 and 100
        shade += shadeStep;

        // shade moves by 5, turning at 100 and again at 0, so one full pulse takes 40 frames.
        if( shade == 0 | shade >= 100 )
        {
            shadeStep = -shadeStep;
        }
        frame = (frame + 1) % 3;
        if( frame == 0 )
        {
          pulse += pulseStep;
          if( pulse == 0 | pulse == 5 )
          {
              pulseStep = -pulseStep;
          }
        }

        canvas.repaint();
        canvas.serviceRepaints();
        // Moving erases the old highlight with a black box 2 pixels wider on each side and redraws
        // that label; (selected + 6) % 7 steps back with wrap, so 0 becomes 6.
        if( keyCode == UP )
        {
          graphics.setColor(0, 0, 0);
          graphics.fillRect(screenWidth / 2 -  BitmapFont.measureText(menuItems[selected - 0]) / 2 - 2, menuTop + lineHeight * selected,  BitmapFont.measureText(menuItems[selected - 0]) + 4, lineHeight + 2);
        BitmapFont.drawText( menuItems[selected - 0] , screenWidth / 2 -  BitmapFont.measureText(menuItems[selected - 0]) / 2, menuTop + lineHeight * selected);
          selected = (selected + 6) % 7;
        }

        if( keyCode == DOWN )
        {
          graphics.setColor(0, 0, 0);
          graphics.fillRect(screenWidth / 2 -  BitmapFont.measureText(menuItems[selected - 0]) / 2 - 2, menuTop + lineHeight * selected,  BitmapFont.measureText(menuItems[selected - 0]) + 4, lineHeight + 2);
        BitmapFont.drawText( menuItems[selected - 0] , screenWidth / 2 -  BitmapFont.measureText(menuItems[selected - 0]) / 2, menuTop + lineHeight * selected);
          selected = (selected + 1) % 7;
        }

        // The right-soft group ends the program here: after destroyApp the thread joins itself,
        // which does not return while that thread is alive.
        if( currentKey== -4|  currentKey== -7|  currentKey== 22 | currentKey== 35 )
        {
              FW.instance.destroyApp( true );
            Thread.currentThread().join() ;
            Thread.sleep( 1000L );
        }
        
        if( currentKey == KEY_NUM9 )
        {
          minimize();
        }
      } while(keyCode != FIRE);


      // FIRE dispatches by index; each screen returns after its own exit and the outer loop
      // redraws the menu.
      if( selected == 0 )
      {
       showInfo();
      }

      if( selected == 1 )
      {
        showHeapGraph();
      }

      if( selected == 2 )
      {
       showDisplayTest();
      }

      if( selected == 3 )
      {
        showMediaFormats();
      }
      // Help lines are separated by '\r', the lineBreak character, so drawWrappedText starts each
      // on a new row.
      String helpText = "";

      if( selected == 4 )
      {
          helpText = (new StringBuffer( helpText).append("Управление:").append('\r')).toString();

          helpText =(new StringBuffer( helpText).append("Во всей программе:")).toString();
          helpText =(new StringBuffer( helpText).append('\r')).toString();

          helpText =(new StringBuffer( helpText).append("Клавиша 9-свернуть")).toString();
          helpText =(new StringBuffer( helpText).append('\r')).toString();

          helpText =(new StringBuffer( helpText).append("Функцию правой/левой софт могут выполнять клавиши #/*.")).toString();
          helpText =(new StringBuffer( helpText).append('\r')).toString();

          helpText =(new StringBuffer( helpText).append("В тесте телефона:")).toString();
          helpText =(new StringBuffer( helpText).append('\r')).toString();

          helpText =(new StringBuffer( helpText).append("Клавиша 1-тест клавиатуры.")).toString();
          showMessage( helpText, menuItems[4 - 0], 0);
      }

      if( selected == 5 )
      {
        // Flag 1 draws the fixed about text; the empty text argument is not drawn in that branch.
        showMessage("", menuItems[5 - 0], 1);
      }

      if( selected == 6 )
      {
         FW.instance.destroyApp( true );
        Thread.currentThread().join() ;
        Thread.sleep( 1000L );
      }
    }
    } catch( Throwable t ) {
        throw rethrow( t );
    }
  }


  /**
   * Sets every static field, loads font and logo, reads device properties, builds the bars, asks
   * about sound, plays the intro, times three benchmarks and then runs the menu.
   */
  public static void runTests()
  {
    try {
    random = new Random();
    scratchCounters = new int[25];
    lastKeyCode = 0;
    currentKey = 0;
    menuTitle = new String();
    backLabel = new String();
    platformName = new String();
    screenSize = new String();
    colorCount = new String();
    profilesName = new String();
    configName = new String();
    localeName = new String();
    encodingName = new String();
    m3gVersion = new String();
    commPorts = new String();
    mathTestResult = new String();
    graphicsTestResult = new String();
    lineBreak = new String();
    rmsTestResult = new String();
    vendorName = new String();
    spareText = new String();
    screenWidth = 0;
    screenHeight = 0;
    lineHeight = 0;
    keyCode = 0;
    idleCounter = 0;
    idleStartTime = 0;
    drawCount = 0;
    drawStartTime = 0;
    lineX = 0;
    lineY1 = 0;
    lineX2 = 0;
    lineY2 = 0;
    lineCount = 0;
    heapTotal = 0;
    heapFree = 0;
    heapUsed = 0;
    freePercent = 0;
    usedPercent = 0;
    topOffset = 0;
    heapCleanRunning = 0;
    // 1x1 placeholders make every Image field non-null before the real images load.
    logoImage = Image.createImage(1, 1);
    screenshot = Image.createImage(1, 1);
    topBar = Image.createImage(1, 1);
    bottomBar = Image.createImage(1, 1);
    fontImage = Image.createImage(1, 1);
    textLines = new String[33];
    scratchCounters[0] = 0;
    do {
      textLines[scratchCounters[0]] = new String();
      scratchCounters[0]++;
    } while( scratchCounters[0] <= 32 );
    menuItems = new String[7];
    scratchCounters[0] = 0;
    do {
      menuItems[scratchCounters[0]] = new String();
      scratchCounters[0]++;
    } while( scratchCounters[0] <= 6 );
    palette = new int[24];
    gradientValue = 0;
    gradientTop = 0;
    gradientBottom = 0;
    rmsResult = 0;
    rmsCount = 0;
    rmsStartTime = 0;
    textPosition = 0;
    introStep = 0;
    introOffset = 0;
    versionText = new String();
    authorText = new String();
    spareImage = Image.createImage(1, 1);
    clearScreen();
    canvas.repaint();
    canvas.serviceRepaints();

    // The font must be loaded before lineHeight and every measureText call are used below.
    fontImage = Image.createImage("/res/font/font.png");
    BitmapFont.initFonts(1);
    BitmapFont.setCharSpacing(1);
    BitmapFont.setLineSpacing(0);
    BitmapFont.loadFont(fontImage, "res/font/font");
    BitmapFont.setColor(255, 255, 255, 255);
    // Screen size comes from the back buffer, not from the canvas.
    screenWidth = backBuffer.getWidth();
    screenHeight = backBuffer.getHeight();
    backLabel = new String("Назад");
    lineHeight = BitmapFont.getLineHeight();
    String vendor = DeviceInfo.getVendor();
    menuTitle = new String(vendor);
    // minimize compares the vendor reported by DeviceInfo, held in menuTitle, with this string.
    vendorName = new String("Sony Ericsson");
    versionText = new String("Version 2.1");
    authorText = new String("Author: Sample_Author");
    lineBreak = String.valueOf('\r');
    logoImage = Image.createImage("/res/logo.png");

    // Each system property falls back to an empty string when the platform returns null, so the
    // info screen can append it directly.
    String property = System.getProperty("microedition.platform");
    if( property == null ) {
      property = new String();
    }
    platformName = new String(property);
    String sizeText = new StringBuffer().append(backBuffer.getWidth()).append('x').append(backBuffer.getHeight()).toString();
    screenSize = new String(sizeText);
    int numColors = Display.getDisplay(FW.instance).numColors();
    colorCount = new String(new StringBuffer().append(numColors).toString());
    property = System.getProperty("microedition.profiles");
    if( property == null ) {
      property = new String();
    }
    profilesName = new String(property);
    property = System.getProperty("microedition.configuration");
    if( property == null ) {
      property = new String();
    }
    configName = new String(property);
    property = System.getProperty("microedition.locale");
    if( property == null ) {
      property = new String();
    }
    localeName = new String(property);
    property = System.getProperty("microedition.encoding");
    if( property == null ) {
      property = new String();
    }
    encodingName = new String(property);
    property = System.getProperty("microedition.m3g.version");
    if( property == null ) {
      property = new String();
    }
    m3gVersion = new String(property);
    property = System.getProperty("microedition.commports");
    if( property == null ) {
      property = new String();
    }
    commPorts = new String(property);

    menuItems[0 - 0] = "Тест телефона";
    menuItems[1 - 0] = "График Heap";
    menuItems[2 - 0] = "Тест дисплея";
    menuItems[3 - 0] = "Медиа форматы";
    menuItems[4 - 0] = "Справка";
    menuItems[5 - 0] = "О программе";
    menuItems[6 - 0] = "Выход";

    // Entries are written by one-based position minus one, filling indices 0 through 23.
    palette[1 - 1] = 255;
    palette[2 - 1] = 255;
    palette[3 - 1] = 255;
    palette[4 - 1] = 136;
    palette[5 - 1] = 250;
    palette[6 - 1] = 196;
    palette[7 - 1] = 139;
    palette[8 - 1] = 178;
    palette[9 - 1] = 132;
    palette[10 - 1] = 212;
    palette[11 - 1] = 178;
    palette[12 - 1] = 250;
    palette[13 - 1] = 100;
    palette[14 - 1] = 100;
    palette[15 - 1] = 100;
    palette[16 - 1] = 157;
    palette[17 - 1] = 167;
    palette[18 - 1] = 123;
    palette[19 - 1] = 0;
    palette[20 - 1] = 0;
    palette[21 - 1] = 255;
    palette[22 - 1] = 0;
    palette[23 - 1] = 0;
    palette[24 - 1] = 0;

    // fading gradient lines that become the top and bottom bars
    clearScreen();
    // Twenty passes draw lines from both edges inward; each pass lowers the gray first, so the top
    // rows run 160, 150 down to 0 and stay 0 for the last rows, and the bottom line of pass 1
    // lands at y screenHeight, off the buffer.
    gradientTop = screenHeight;
    gradientBottom = 0;
    gradientValue = 170;
    do {
      if( gradientValue <= 0 ) {
        gradientValue = 0;
      } else {
        gradientValue -= 10;
      }
      graphics.setColor(gradientValue, gradientValue, gradientValue);
      graphics.drawLine(0, gradientTop, screenWidth, gradientTop);
      graphics.setColor(gradientValue, gradientValue, gradientValue);
      graphics.drawLine(0, gradientBottom, screenWidth, gradientBottom);
      gradientTop--;
      gradientBottom++;
    } while( gradientBottom < 20 & gradientValue >= 0 );
    canvas.repaint();
    canvas.serviceRepaints();
    // These strips become the bars drawn on every screen, and topOffset takes the top bar's
    // height.
    topBar = ResourceUtil.cropGameImage(0, 0, screenWidth, 20);
    bottomBar = ResourceUtil.cropGameImage(0, screenHeight - 20, screenWidth, 20);
    GarbageCollector.collectGarbage();
    topOffset = topBar.getHeight();
    // askSound calls drawBars, so it must run after the bars are captured.
    askSound();
    clearScreen();
    drawBars();

    // logo reveal animation
    introStep = 1;
    // 13 steps slide a black mask right by 9 pixels each, 117 in total, with a green line at its
    // edge; step 7 pauses 400 ms and the rest 150, about 2.2 s overall.
    while( introStep <= 13 ) {
      introOffset += 9;
      clearScreen();
      drawBars();
      graphics.drawImage(logoImage, screenWidth / 2 - logoImage.getWidth() / 2, screenHeight / 3 - logoImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(screenWidth / 2 - logoImage.getWidth() / 2 + introOffset, screenHeight / 3 - logoImage.getHeight() / 2, logoImage.getWidth(), logoImage.getHeight());
      graphics.setColor(0, 255, 0);
      graphics.drawLine(screenWidth / 2 - logoImage.getWidth() / 2 + introOffset, screenHeight / 3 - logoImage.getHeight() / 2,
              screenWidth / 2 - logoImage.getWidth() / 2 + introOffset, screenHeight / 3 + logoImage.getHeight() / 2);
      canvas.repaint();
      canvas.serviceRepaints();
      if( introStep == 7 ) {
        Thread.sleep(400L);
      } else {
        Thread.sleep(150L);
      }
      introStep++;
    }
    clearScreen();
    drawBars();
    graphics.drawImage(logoImage, screenWidth / 2 - logoImage.getWidth() / 2, screenHeight / 3 - logoImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    GarbageCollector.collectGarbage();

    // typewriter effect for the version and author lines
    BitmapFont.setColor(255, 0, 255, 0);
    textPosition = 0;
    // Runs length + 1 times, drawing prefixes from empty to full with a green cursor line after
    // them; position 7 pauses 400 ms.
    while( versionText.length() >= textPosition ) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(screenWidth / 2 - BitmapFont.measureText(versionText) / 2, screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight, BitmapFont.measureText(versionText), lineHeight * 2);
      graphics.setColor(0, 255, 0);
      BitmapFont.drawText(versionText.substring(0, textPosition), screenWidth / 2 - BitmapFont.measureText(versionText) / 2, screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight);
      graphics.drawLine(screenWidth / 2 - BitmapFont.measureText(versionText) / 2 + BitmapFont.measureText(versionText.substring(0, textPosition)), screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight,
              screenWidth / 2 - BitmapFont.measureText(versionText) / 2 + BitmapFont.measureText(versionText.substring(0, textPosition)), screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight * 2);
      canvas.repaint();
      canvas.serviceRepaints();
      if( textPosition == 7 ) {
        Thread.sleep(400L);
      } else {
        Thread.sleep(150L);
      }
      textPosition++;
    }
    graphics.setColor(0, 0, 0);
    // Clears the row and draws the full version line once.
    graphics.fillRect(screenWidth / 2 - BitmapFont.measureText(versionText) / 2, screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight, screenWidth, lineHeight * 2);
    BitmapFont.drawText(versionText, screenWidth / 2 - BitmapFont.measureText(versionText) / 2, screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight);
    textPosition = 0;
    while( authorText.length() >= textPosition ) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(screenWidth / 2 - BitmapFont.measureText(authorText) / 2, screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight * 3, BitmapFont.measureText(authorText), lineHeight * 2);
      graphics.setColor(0, 255, 0);
      BitmapFont.drawText(authorText.substring(0, textPosition), screenWidth / 2 - BitmapFont.measureText(authorText) / 2, screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight * 3);
      graphics.drawLine(screenWidth / 2 - BitmapFont.measureText(authorText) / 2 + BitmapFont.measureText(authorText.substring(0, textPosition)), screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight * 3,
              screenWidth / 2 - BitmapFont.measureText(authorText) / 2 + BitmapFont.measureText(authorText.substring(0, textPosition)), screenHeight / 3 + logoImage.getHeight() / 2 + lineHeight * 4);
      canvas.repaint();
      canvas.serviceRepaints();
      // The author line pauses longer at positions 6 and 13.
      if( textPosition == 6 | textPosition == 13 ) {
        Thread.sleep(400L);
      } else {
        Thread.sleep(150L);
      }
      textPosition++;
    }
    BitmapFont.setColor(255, 255, 255, 255);
    versionText = new String("");
    authorText = new String(versionText);
    GarbageCollector.collectGarbage();

    // math test: loop iterations in one second
    idleCounter = 0;
    // Each benchmark counts passes of a busy loop until 1000 ms elapse; int subtraction of the
    // truncated times still gives the right elapsed value if the truncated clock wraps in between.
    idleStartTime = (int)System.currentTimeMillis();
    do {
      idleCounter++;
    } while( (int)System.currentTimeMillis() - idleStartTime < 1000 );
    mathTestResult = new String(new StringBuffer().append(idleCounter).toString());

    // graphics test: lines drawn in one second
    drawCount = 0;
    drawStartTime = (int)System.currentTimeMillis();
    do {
      lineX += 5;
      lineY1 += 5;
      lineX2 += 5;
      lineY2 += 5;
      graphics.drawLine(lineX, lineY1, lineX2, lineY2);
      drawCount++;
    } while( (int)System.currentTimeMillis() - drawStartTime < 1000 );
    graphicsTestResult = new String(new StringBuffer().append(drawCount).toString());

    // rms test: records written in one second
    rmsCount = 0;
    rmsStartTime = (int)System.currentTimeMillis();
    // Each pass adds a one-character record; the store is then closed and deleted, and only the
    // count is kept.
    rmsStore = RecordStoreHelper.openStore("rmstest");
    do {
      rmsResult = RecordStoreHelper.addRecord(rmsStore, String.valueOf('a'));
      rmsCount++;
    } while( (int)System.currentTimeMillis() - rmsStartTime < 1000 );
    RecordStoreHelper.closeStore(rmsStore);
    rmsTestResult = new String(new StringBuffer().append(rmsCount).toString());
    RecordStoreHelper.deleteStore("rmstest");

    // Assigning the 1x1 image replaces this class's references to the logo and font bitmaps before
    // each collection.
    logoImage = screenshot;
    GarbageCollector.collectGarbage();
    fontImage = screenshot;
    GarbageCollector.collectGarbage();
    runMainMenu();
    FW.instance.destroyApp(true);
    } catch( Throwable t ) {
        throw rethrow( t );
    }
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Callers of the form throw rethrow(t) let T be inferred as RuntimeException, so checked
    // throwables pass through without a throws clause, and the returned type lets the compiler
    // treat the call site as ending the method.
    throw (T) thrown;
  }

}
