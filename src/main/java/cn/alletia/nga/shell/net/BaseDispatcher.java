/*
 * Runs requests through one transport and one result parser, both fixed at construction. doRequest
 * lets transport exceptions propagate.
 */
package cn.alletia.nga.shell.net;

public abstract class BaseDispatcher {

    private final Result.Parser parser;
    private final DefaultTransport transport;

    public BaseDispatcher(Result.Parser parser, DefaultTransport transport) {
        this.parser = parser;
        this.transport = transport;
    }

    public Result doRequest(Request request) throws Exception {
        return transport.execute(request, parser);
    }
}
