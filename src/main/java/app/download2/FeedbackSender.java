/*
 * Sends one piece of user feedback to a remote API as a suspendable block and reports the result
 * as a ValuePair of a RequestResult and an optional message. invoke builds a fresh instance bound
 * to the given continuation and runs execute with the unit value. execute builds its own client
 * with 10-second connect, read and write timeouts, then POSTs a JSON body holding type, content
 * and a fixed version. It maps the response to SUCCESS for a successful status, COOLDOWN with the
 * server's message for 429, and FAILED otherwise or when the request cannot be sent.
 */
package app.download2;

import app.download.HttpCall;

import common.UnitValue;
import base.ValuePair;

import bodies.ResponseBody;

import request.RequestBuilder;

import closing.Closeables;

import resume.ResumeHandle;

import coroutines.SuspendBlock;

import functions.BinaryFunction;

import net.HttpClient;
import net.HttpClientBuilder;
import net.Response;

import httputil.Durations;

import support.Tools;

import shared.HttpRequest;

import support.ResultChecks;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class FeedbackSender extends SuspendBlock implements BinaryFunction {
    public final String type;
    public final String content;

    public FeedbackSender(String type, String content, ResumeHandle continuation) {
        super(continuation);
        this.type = type;
        this.content = content;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FeedbackSender) create(scope, (ResumeHandle) continuation)).execute(UnitValue.INSTANCE);
    }

    @Override
    public final ResumeHandle create(Object scope, ResumeHandle continuation) {
        return new FeedbackSender(type, content, continuation);
    }

    @Override
    public final Object execute(Object result) {
        RequestResult failed = RequestResult.FAILED;
        String message = "";
        // A failure passed in from the earlier resume is rethrown here, before any request is
        // made.
        ResultChecks.throwOnFailure(result);
        ValuePair outcome;
        Response response;
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, unit);
            builder.readTimeout(10L, unit);
            builder.writeTimeoutMillis = Durations.toMillis(10L, unit);
            HttpClient client = new HttpClient(builder);
            String body = new JSONObject().put("type", type).put("content", content).put("version", "1.2.6").toString();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://feedback.example/api/feedback");
            requestBuilder.method("POST", Tools.createBody(body, Tools.parseMediaType("application/json; charset=utf-8")));
            HttpRequest request = requestBuilder.build();
            response = new HttpCall(client, request, false).execute();
        } catch (Exception e) {
            return new ValuePair(failed, null);
        }
        try {
            try {
                // 429 means the server asks to wait; its message is passed on.
                if (response.code == 429) {
                    try {
                        ResponseBody responseBody = response.body;
                        String text;
                        if (responseBody != null) {
                            text = responseBody.readText();
                        } else {
                            text = null;
                        }
                        // A missing body or unparsable JSON leaves the message empty, and COOLDOWN
                        // is still returned.
                        message = new JSONObject(text == null ? "" : text).optString("message", "");
                    } catch (Exception ignored) {
                    }
                    outcome = new ValuePair(RequestResult.COOLDOWN, message);
                } else if (response.isSuccessful()) {
                    outcome = new ValuePair(RequestResult.SUCCESS, null);
                } else {
                    outcome = new ValuePair(failed, null);
                }
            } catch (Throwable t) {
                // The response is closed on both paths, with the error passed along when one
                // occurred.
                Closeables.closeFinally(response, t);
                throw t;
            }
            Closeables.closeFinally(response, null);
            return outcome;
        } catch (Exception e) {
            return new ValuePair(failed, null);
        }
    }
}
