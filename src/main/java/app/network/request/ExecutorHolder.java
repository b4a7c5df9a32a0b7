/*
 * Holds one thread pool that is built when the class loads and shared through a static field and
 * its getter.
 */
package app.network.request;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class ExecutorHolder {
   @NotNull
   public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());

   @NotNull
   public static final ThreadPoolExecutor getEXECUTOR() {
      return EXECUTOR;
   }
}
