/*
 * Dispatch contract: send a request with or without a priority, and get either a Future or a
 * Listener callback.
 */
package cn.alletia.nga.shell.net;

import java.util.concurrent.Future;

/**
 * 请求分发接口
 */
public interface ResultCallback {

    Future<Result> send(Request request, Priority priority);

    void send(Request request, Priority priority, Listener listener);

    Future<Result> send(Request request);

    void send(Request request, Listener listener);

    interface Listener {
        void onSuccess(Request request, Result result);

        void onFailure(Exception error);
    }

    enum Priority {
        /**
         * Numeric value per level: Low 0, Mid 1, High 2.
         */
        Low(0), Mid(1), High(2);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
