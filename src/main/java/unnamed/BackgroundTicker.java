/*
 * Runs one background worker thread that shows a NetworkStatusCanvas and advances its animation
 * about every 125 ms until told to stop. Static start() and stop() drive a single shared instance,
 * and the worker and callers coordinate only through its synchronized flags. start() returns only
 * after the worker has shown the canvas and set started. stop() returns only after the worker has
 * hidden the canvas and cleared started. showStatus only reaches the canvas while it exists.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class BackgroundTicker implements Runnable {
   /**
    * Created on demand by start or getInstance and then reused, so every static method works on
    * this one object.
    */
   private static BackgroundTicker instance;
   private MIDlet midlet = AppContext.getMidlet();
   private boolean stopRequested = false;
   private boolean active;
   private boolean started;
   private NetworkStatusCanvas statusCanvas = null;
   /**
    * Cleared each time the worker begins; isCanceled reports true while no instance has been
    * created.
    */
   private boolean canceled;

   private BackgroundTicker() {
      this.active = false;
      this.started = false;
      this.canceled = false;
   }

   public static BackgroundTicker getInstance() {
      if (instance == null) {
         instance = new BackgroundTicker();
      }

      return instance;
   }

   public static void start() {
      if (instance == null) {
         instance = new BackgroundTicker();
      }

      // The caller drops to minimum priority so the worker, which raises itself to maximum, gets
      // the processor; stop puts the caller back at normal priority.
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      Thread worker = new Thread(instance);
      // The stop flag must be cleared before the thread starts, or a leftover true from an earlier
      // stop would end the loop at once.
      instance.setStopFlag(false);
      worker.start();
      instance.setActiveFlag(true);

      // wait until the worker thread is running
      while (!instance.isStarted()) {
         try {
            Thread.yield();
         } catch (Exception e) {
         }
      }
   }

   public static boolean isCanceled() {
      return instance == null ? true : instance.isCanceledFlag();
   }

   public final synchronized void setCanceled(boolean canceled) {
      this.canceled = canceled;
   }

   private synchronized boolean isCanceledFlag() {
      return this.canceled;
   }

   private synchronized void setActiveFlag(boolean active) {
      this.active = active;
   }

   private synchronized boolean isActiveFlag() {
      return this.active;
   }

   private synchronized void setStopFlag(boolean stopRequested) {
      this.stopRequested = stopRequested;
   }

   private synchronized boolean isStopFlag() {
      return this.stopRequested;
   }

   /**
    * Returns immediately if start was never called; otherwise yields until run has torn down the
    * canvas and cleared started.
    */
   public static void stop() {
      if (instance == null) {
         return;
      } else {
         instance.setActiveFlag(false);
         instance.setStopFlag(true);

         while(instance.isStarted()) {
            try {
               Thread.yield();
            } catch (Exception e) {
            }
         }

         Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
      }
   }

   public static boolean isActive() {
      return instance == null ? false : instance.isActiveFlag();
   }

   private synchronized void onStateChanged(boolean state) {
   }

   public static void setSuspended(boolean state) {
      if (instance != null) {
         instance.onStateChanged(state);
      }
   }

   /**
    * Ignored until run has created the canvas and again once run has discarded it.
    */
   public static void showStatus(String status) {
      if (instance == null) {
         return;
      } else if (instance.statusCanvas == null) {
         return;
      } else {
         instance.statusCanvas.showStatus(status);
      }
   }

   private synchronized void setStarted(boolean started) {
      this.started = started;
   }

   private synchronized boolean isStarted() {
      return this.started;
   }

   public final void run() {
      this.setCanceled(false);
      instance.statusCanvas = new NetworkStatusCanvas(instance, instance.midlet);
      this.statusCanvas.show();
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
      // Set only after the canvas is shown, so start() cannot return before it is visible.
      this.setStarted(true);

      // tick roughly every 125 ms until stopped
      while(!this.isStopFlag()) {
         long tickStart = System.currentTimeMillis();
         if (this.statusCanvas != null) {
            this.statusCanvas.nextFrame();
         }

         // A frame taking 40 ms leads to an 85 ms sleep; a frame of 125 ms or longer skips the
         // sleep and ticks again at once.
         int elapsed = (int)(System.currentTimeMillis() - tickStart);
         if (elapsed < 125) {
            try {
               Thread.sleep(125 - elapsed);
            } catch (Exception e) {
            }
         }
      }

      // The canvas is hidden and dropped before started is cleared, so stop() returns only after
      // this teardown.
      if (this.statusCanvas != null) {
         this.statusCanvas.hide();
         this.statusCanvas = null;
      }

      this.setStarted(false);
   }
}
