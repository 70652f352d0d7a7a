/*
 * Thread that runs Bootstrap.loadPanel and then releases the latch that Bootstrap.ensure waits on.
 */
package zz;

import java.util.concurrent.CountDownLatch;

class Bootstrap$Worker extends Thread {
    private final CountDownLatch latch;

    Bootstrap$Worker(CountDownLatch latch) { this.latch = latch; }

    @Override
    public void run() {
        try {
            Bootstrap.loadPanel();
        } catch (Throwable t) { t.printStackTrace(); }
        // Reached even when loadPanel throws, so a failure releases the waiting caller at once
        // instead of after the timeout.
        latch.countDown();
    }
}
