/*
 * MIDlet entry point that builds the shared UI state once and keeps it in static fields that other
 * classes read. The first startApp creates the canvas, an off-screen image with its Graphics, and
 * reusable form, text box, alert and list screens. It then shows the canvas and starts it on its
 * own thread; later calls only repaint. commandAction only records the last command for code that
 * polls it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet implements CommandListener {
   public boolean threadStarted = false;
   public MemoryTestCanvas canvas = null;
   public static FW instance = null;
   /**
    * 0 while running, −1 after pauseApp.
    */
   public static int appState;
   public Display display;
   public static Command lastCommand;
   public static Displayable currentScreen;
   public static Form form;
   public static TextBox textBox;
   public static Alert alert;
   public static List list;

   public void startApp() {
      appState = 0;
      this.display = Display.getDisplay(this);
      instance = this;
      lastCommand = null;
      if (this.canvas == null) {
         this.canvas = new MemoryTestCanvas();
         MemoryTestCanvas.canvas = this.canvas;
         // Drawing goes to this image, not the screen; BitmapFont and ResourceUtil.cropGameImage
         // both use it.
         MemoryTestCanvas.backBuffer = Image.createImage(this.canvas.getWidth(), this.canvas.getHeight());
         MemoryTestCanvas.graphics = MemoryTestCanvas.backBuffer.getGraphics();
         MemoryTestCanvas.lastKeyCode = 0;
         textBox = new TextBox("", "", 2, TextField.ANY);
         alert = new Alert("", "", null, AlertType.INFO);
         list = new List("", List.IMPLICIT);
         this.display.setCurrent(this.canvas);
         currentScreen = this.canvas;
         try {
            this.canvas.setCommandListener(this);
         } catch (Exception e) {
         }

         form = new Form("");
         form.setCommandListener(this);
      } else {
         this.canvas.repaint();
         this.canvas.serviceRepaints();
      }

      // The flag stops a resumed MIDlet from starting a second canvas thread.
      if (!this.threadStarted) {
         (new Thread(this.canvas)).start();
         this.threadStarted = true;
      }

   }

   public void pauseApp() {
      appState = -1;
   }

   public void destroyApp(boolean unconditional) {
      this.canvas = null;
      MemoryTestCanvas.backBuffer = null;
      MemoryTestCanvas.graphics = null;
      currentScreen = null;
      form = null;
      textBox = null;
      alert = null;
      list = null;
      instance = null;
      lastCommand = null;
      this.notifyDestroyed();
   }

   public void commandAction(Command command, Displayable displayable) {
      lastCommand = command;
   }
}
