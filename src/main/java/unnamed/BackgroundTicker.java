package unnamed;

import javax.microedition.midlet.MIDlet;

public final class BackgroundTicker implements Runnable {
   private static BackgroundTicker instance;
   private MIDlet midlet = AppContext.getMidlet();
   private boolean stopRequested = false;
   private boolean suspended;
   private boolean started;
   private NetworkStatusCanvas pageRenderer = null;
   private boolean pending;

   private BackgroundTicker() {
      this.suspended = false;
      this.started = false;
      this.pending = false;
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

      Thread current = Thread.currentThread();
      current.setPriority(1);
      Thread worker = new Thread(instance);
      instance.setStopFlag(false);
      worker.start();
      instance.setSuspendedFlag(true);

      // wait until the worker thread is running
      while (!instance.isStarted()) {
         try {
            Thread.yield();
         } catch (Exception e) {
         }
      }
   }

   public static boolean isIdle() {
      return instance == null ? true : instance.isPending();
   }

   public final synchronized void setPending(boolean pending) {
      this.pending = pending;
   }

   private synchronized boolean isPending() {
      return this.pending;
   }

   private synchronized void setSuspendedFlag(boolean suspended) {
      this.suspended = suspended;
   }

   private synchronized boolean isSuspendedFlag() {
      return this.suspended;
   }

   private synchronized void setStopFlag(boolean stopRequested) {
      this.stopRequested = stopRequested;
   }

   private synchronized boolean isStopFlag() {
      return this.stopRequested;
   }

   public static void stop() {
      if (instance == null) {
         return;
      } else {
         instance.setSuspendedFlag(false);
         instance.setStopFlag(true);

         while(instance.isStarted()) {
            try {
               Thread.yield();
            } catch (Exception e) {
            }
         }

         Thread current = Thread.currentThread();
         current.setPriority(5);
      }
   }

   public static boolean isSuspended() {
      return instance == null ? false : instance.isSuspendedFlag();
   }

   private synchronized void onStateChanged(boolean state) {
   }

   public static void setSuspended(boolean state) {
      if (instance != null) {
         instance.onStateChanged(state);
      }
   }

   public static void showStatus(String status) {
      if (instance == null) {
         return;
      } else if (instance.pageRenderer == null) {
         return;
      } else {
         instance.pageRenderer.showStatus(status);
      }
   }

   private synchronized void setStarted(boolean started) {
      this.started = started;
   }

   private synchronized boolean isStarted() {
      return this.started;
   }

   public final void run() {
      this.setPending(false);
      instance.pageRenderer = new NetworkStatusCanvas(instance, instance.midlet);
      this.pageRenderer.start();
      Thread current = Thread.currentThread();
      current.setPriority(10);
      this.setStarted(true);

      // tick roughly every 125 ms until stopped
      while(!this.isStopFlag()) {
         long tickStart = System.currentTimeMillis();
         if (this.pageRenderer != null) {
            this.pageRenderer.getInstance();
         }

         long tickEnd;
         int elapsed = (int)((tickEnd = System.currentTimeMillis()) - tickStart);
         if (elapsed < 125) {
            try {
               Thread.sleep((long)(125 - elapsed));
            } catch (Exception e) {
            }
         }
      }

      if (this.pageRenderer != null) {
         this.pageRenderer.isIdle();
         this.pageRenderer = null;
      }

      this.setStarted(false);
   }
}
