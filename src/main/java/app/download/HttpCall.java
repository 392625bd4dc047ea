package app.download;

import net.HttpClient;
import net.Response;

import shared.HttpRequest;

import java.io.IOException;

import okhttp3.Call;

/**
 * One synchronous call of a request on a client. cancel() stops it from any thread, also while the
 * body is being read; done is set once execute() has returned or thrown.
 */
public final class HttpCall {
    public final Call call;
    public volatile boolean done;

    /** forWebSocket is always false here and is not used. */
    public HttpCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        this.call = client.client.newCall(request.request);
    }

    /** Sends the request and returns the response; an I/O failure is thrown as WrappedIoException. */
    public Response execute() {
        try {
            return new Response(call.execute());
        } catch (IOException e) {
            throw new WrappedIoException(e);
        } finally {
            done = true;
        }
    }

    public void cancel() {
        call.cancel();
    }
}
