/*
 * Runs one multipart POST request and passes its outcome to the subclass's onResult. start
 * launches run on a new thread. run builds the body, submits an HttpCallable to a private
 * single-thread executor, then checks the future every millisecond through drainCompleted until a
 * result arrives or the task is cancelled. A Map or Error result, or Error 2002 for an exception
 * while polling, is passed to onResult on that polling thread. close and fail set the cancelled
 * flag, which stops polling; the executor is then shut down and any pending futures are cancelled.
 */
package com.elvetia.lib.net;

import com.elvetia.lib.audio.AudioPayload;
import com.elvetia.lib.util.FileLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RequestTask implements Runnable {

    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "NetProcessor #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Futures awaiting a result, oldest first; only run's thread reads or changes this list.
     */
    private final LinkedList<Future<Object>> pendingFutures = new LinkedList();
    private com.elvetia.lib.Error error = null;
    private boolean started = false;
    private boolean cancelled = false;
    private final ExecutorService executor;
    protected final Map<String, Object> params;
    private String url;

    private AudioPayload payload;

    private byte[] imageData;


    public RequestTask(final String url, final Map<String, Object> params, final AudioPayload payload, final byte[] imageData) {
        // Each task owns a one-thread pool, and its threads are named NetProcessor #n from the
        // shared counter.
        this.executor = Executors.newFixedThreadPool(1, threadFactory);
        this.params = params;
        this.url = url;
        this.payload = payload;
        this.imageData = imageData;
    }


    private void cancel() {
        FileLogger.logDebug(" cancel() ");
        this.cancelled = true;
    }

    /**
     * Checks the oldest future without blocking. It returns true while that future is absent or
     * still running, and false once a Map or Error has been handed to onResult; an Error is first
     * recorded through fail. get cannot block here because isDone was checked, but it rethrows a
     * callable's exception as ExecutionException to run's catch.
     */
    private boolean drainCompleted() throws Exception {
        boolean running = true;
        while (!this.cancelled) {
            Future future = (Future) this.pendingFutures.peek();
            if (future == null || !future.isDone()) {
                break;
            }

            this.pendingFutures.remove(future);

            Object result = future.get();
            if (result instanceof Map) {
                this.onResult(result);
                running = false;
                break;
            }
            if (result instanceof com.elvetia.lib.Error) {
                this.fail((com.elvetia.lib.Error) result);
                this.onResult(result);
                running = false;
                break;
            }

            // A result that is neither Map nor Error is dropped, and the next future is checked
            // after 1 ms.
            Thread.sleep(1L);
        }

        return running;
    }

    public void start() {
        FileLogger.logDebug(" startWork() ");
        // start works only once: a second call, or any call after close, does nothing.
        if (this.cancelled || this.started) {
            return;
        }

        this.started = true;
        new Thread(this).start();
    }

    /**
     * Only the first error is kept and later calls are ignored; recording that error also cancels
     * the task.
     */
    protected synchronized void fail(com.elvetia.lib.Error error) {
        if (this.error == null) {
            this.error = error;
            this.cancel();
        }
    }

    public abstract void onResult(Object result);

    public void close() {
        FileLogger.logDebug(" close() ");
        this.cancel();
    }

    @Override
    public void run() {
        FileLogger.logDebug(" run() start ");
        boolean running = true;

        // buildMultipart never returns null, so the callable always takes the POST branch.
        HttpCallable callable = new HttpCallable(this.url, HttpHelper.buildMultipart(this.params, this.payload, this.imageData));
        Future future = this.executor.submit(callable);
        this.pendingFutures.offer(future);


        // Polls every 1 ms. A delivered result or a polling exception sets cancelled, which also
        // skips the loop that follows.
        while (!this.cancelled) {

            try {
                running = this.drainCompleted();
                if (!running) {
                    this.cancelled = true;
                    break;
                }

                Thread.sleep(1L);
            } catch (Exception ex) {
                ex.printStackTrace();
                com.elvetia.lib.Error error = new com.elvetia.lib.Error(2002);
                this.onResult(error);
                this.cancelled = true;
                break;
            }
        }


        while (!this.cancelled) {

            try {
                running = this.drainCompleted();
                if (!running) {
                    break;
                }

                Thread.sleep(1L);
            } catch (Exception ex) {
                ex.printStackTrace();
                com.elvetia.lib.Error error = new com.elvetia.lib.Error(2002);
                this.onResult(error);
                break;
            }
        }


        // shutdown stops the executor from taking new work. cancel(true) then asks any request
        // still in flight to stop, which matters when close ended polling early.
        this.executor.shutdown();

        Iterator iterator = this.pendingFutures.iterator();

        while (iterator.hasNext()) {
            Future pending = (Future) iterator.next();
            pending.cancel(true);
        }

        FileLogger.logDebug(" run() finish ");
    }
}
