/*
 * Keeps one shared media player loaded from a resource, with -1 meaning success and 0 meaning
 * failure. loadPlayer closes any earlier player, then creates, realizes and prefetches the new
 * one. The other calls act on that player and fail softly when none is loaded.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer {
   public static Player player = null;

   public static int loadPlayer(String path, String contentType) {
      try {
         if (player != null) {
            player.close();
         }

         player = Manager.createPlayer(FW.instance.getClass().getResourceAsStream(path), contentType);
         player.realize();
         player.prefetch();
         return -1;
      } catch (Exception e) {
         return 0;
      }
   }

   public static int startPlayer() {
      try {
         if (player == null) {
            return 0;
         } else {
            player.start();
            return -1;
         }
      } catch (Exception e) {
         return 0;
      }
   }

   public static void stopPlayer() {
      try {
         if (player != null) {
            player.stop();
         }
      } catch (Exception e) {
      }

   }

   public static int setLoopCount(int count) {
      try {
         if (player != null) {
            // A started player keeps its loop count, and the call returns 0.
            if (player.getState() == Player.STARTED) {
               return 0;
            } else {
               player.setLoopCount(count);
               return -1;
            }
         } else {
            return 0;
         }
      } catch (Exception e) {
         return 0;
      }
   }

   /**
    * Returns whole seconds, truncated, or −1 when there is no player or the query throws.
    */
   public static int getDurationSeconds() {
      try {
         // Durations are in microseconds. TIME_UNKNOWN (-1) becomes 0.
         return player != null ? (int)(player.getDuration() / 1000000L) : -1;
      } catch (Exception e) {
         return -1;
      }
   }
}
