/*
 * Runs API requests through BaseDispatcher.doRequest, with ApiResponse.parse as the result parser
 * and DefaultTransport for I/O. A call with a listener is wrapped in a PriorityFuture and run on a
 * shared thread pool, and its outcome is reported to the listener. A call without a listener runs
 * the same task on the caller's thread and returns the finished future. RequestTask passes back
 * only ApiResponse results and null otherwise.
 */
package cn.alletia.nga.shell.api;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.net.BaseDispatcher;
import cn.alletia.nga.shell.net.DefaultTransport;
import cn.alletia.nga.shell.net.Request;
import cn.alletia.nga.shell.net.Result;
import cn.alletia.nga.shell.net.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestDispatcher extends BaseDispatcher implements ResultCallback {

    private final ExecutorService executor;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Pool sizes follow the processor count: with 4 processors, the core size is 5 and the maximum
     * is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE_SECONDS = 60;

    RequestDispatcher() {
        // Every parsed response is logged at debug level before it is returned.
        super(new Result.Parser() {
            @Override
            public Result parse(int responseCode, byte[] body) {
                ApiResponse response = ApiResponse.parse(responseCode, body);
                if (response != null) {
                    Logger2.debug("response: %s", response.toString());
                }
                return response;
            }
        }, new DefaultTransport());

        executor = createExecutor();
    }

    private static ExecutorService createExecutor() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory());
    }

    @Override
    public Future<Result> send(Request request, Priority priority) {
        PriorityFuture<Result> task = new PriorityFuture<Result>(new RequestTask(request, this), priority);
        // Runs synchronously on the calling thread, so the returned future is already done and
        // get() does not wait. The priority is stored but plays no part here.
        task.run();
        return task;
    }

    @Override
    public void send(Request request, Priority priority, Listener listener) {
        PriorityFuture<Result> task = new PriorityFuture<Result>(new RequestTask(request, this, listener), priority);
        // Returns at once; the listener is called later from a pool thread.
        executor.execute(task);
    }

    @Override
    public Future<Result> send(Request request) {
        return send(request, Priority.Mid);
    }

    @Override
    public void send(Request request, Listener listener) {
        send(request, Priority.Mid, listener);
    }

    /**
     * Raw Comparable, so compareTo casts its argument and throws ClassCastException for any other
     * type.
     */
    static class PriorityFuture<T> extends FutureTask<T> implements Comparable {

        private final Priority priority;

        @Override
        public int compareTo(Object another) {
            return comparePriority((PriorityFuture)another);
        }

        PriorityFuture(Callable<T> callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        public int comparePriority(PriorityFuture<T> another) {
            // Difference of the priority values: values 3 and 1 give 2, so this task sorts after
            // the other. A null argument gives 1.
            return another == null ? 1 : priority.getValue() - another.priority.getValue();
        }
    }

    static class RequestTask implements Callable<Result> {

        private Request request;

        private Listener callback;

        private BaseDispatcher client;

        @Override
        public Result call() throws Exception {
            return execute();
        }

        public RequestTask(Request request, BaseDispatcher client, Listener callback) {
            this.request = request;
            this.client = client;
            this.callback = callback;
        }

        public RequestTask(Request request, BaseDispatcher client) {
            this(request, client, null);
        }

        /**
         * A null result reports "non response" and returns null. An ApiResponse goes to onSuccess
         * and is returned. Any other Result type reports "not ad response" and returns null.
         * Listener calls are skipped when no listener was given.
         */
        public Result execute() throws Exception {
            try {
                Result result = client.doRequest(request);
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(new Exception("non response"));
                    }
                } else {
                    if (result instanceof ApiResponse) {
                        if (callback != null) {
                            callback.onSuccess(request, result);
                        }
                        return result;
                    } else {
                        if (callback != null) {
                            callback.onFailure(new Exception("not ad response"));
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from doRequest, and also any thrown by onSuccess, end up here; they
                // go to onFailure and the result is null.
                if (callback != null) {
                    callback.onFailure(e);
                }
                return null;
            }
            return null;
        }
    }


    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Static, so it is shared by all factories: each new factory takes the next pool id, and
         * every thread from any factory raises the total count.
         */
        private static final AtomicInteger poolIdCounter = new AtomicInteger(1);

        private static final AtomicInteger totalThreadCounter = new AtomicInteger(1);

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private final ThreadGroup group;

        private final String namePrefix;


        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" + poolIdCounter.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names look like "pool-id-1-thread-id-2-total-thread-num-5". A stack size of 0 means
            // the VM's default is used.
            Thread thread = new Thread(group, r,
                    namePrefix + "-thread-id-" + threadCounter.getAndIncrement()
                            + "-total-thread-num-" + totalThreadCounter.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset: workers are non-daemon and run at normal priority.
            if (thread.isDaemon()) thread.setDaemon(false);
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

}
