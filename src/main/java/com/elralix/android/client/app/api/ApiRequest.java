/*
 * Base class for API calls run as OkHttp spice requests. The subclass's own fields are serialised
 * through Jackson into form parameters and posted to the API URL plus the request path, and the
 * JSON reply is mapped to the result type. ApiSpiceService must set the API URL before the request
 * runs. An HTTP error status becomes an ApiErrorException, which DefaultRetryPolicy treats as
 * final.
 */
package com.elralix.android.client.app.api;

import app.map.AppLog;
import app.map.JsonMapper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elralix.android.client.app.api.response.ErrorResponse;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.octo.android.robospice.retry.RetryPolicy;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ApiRequest<T> extends OkHttpSpiceRequest<T> {

    private final String path;
    /**
     * Excluded from serialisation so the server URL is not sent as a form parameter.
     */
    @JsonIgnore
    private String apiUrl;

    public ApiRequest(String path, Class<T> resultType) {
        super(resultType);
        this.path = path;
        // Each request gets its own policy instance, because the policy changes its counters as
        // retries happen.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    @Override
    @JsonIgnore
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }

    @Override
    @JsonIgnore
    public int getPriority() {
        return super.getPriority();
    }

    @Override
    @JsonIgnore
    public Class<T> getResultType() {
        return super.getResultType();
    }

    @Override
    @JsonIgnore
    public boolean isCancelled() {
        return super.isCancelled();
    }

    @Override
    @JsonIgnore
    public boolean isAggregatable() {
        return super.isAggregatable();
    }

    @Override
    @JsonIgnore
    public OkHttpClient getOkHttpClient() {
        return super.getOkHttpClient();
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        // If setApiUrl was never called, the URL starts with "null/"; ApiSpiceService sets it in
        // prepareRequest.
        String urlString = apiUrl + "/" + path;
        try {
            Map<String, String> params = toParams(this, JsonMapper.mapper);
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            // only parameter names are logged, values may hold credentials
            AppLog.debug("Call web service " + urlString + " with params " + params.keySet());
            Request request = new Request.Builder()
                    .url(urlString)
                    .post(formBuilder.build())
                    .build();
            Response response = getOkHttpClient().newCall(request).execute();
            // A non-success status is read as an ErrorResponse body, and its status becomes the
            // ApiError in the thrown exception.
            if (!response.isSuccessful()) {
                ErrorResponse error = JsonMapper.mapper.readValue(response.body().charStream(), ErrorResponse.class);
                throw new ApiErrorException(urlString, error.status, error.getParameters());
            }
            return JsonMapper.mapper.readValue(response.body().charStream(), getResultType());
        } catch (MalformedURLException ex) {
            AppLog.error(ex, "Unable to create URL");
            // Both catches only log and rethrow, so the failure still reaches the retry policy and
            // the listener.
            throw ex;
        } catch (IOException ex) {
            AppLog.error(ex, "Unable to download content");
            throw ex;
        }
    }

    /**
     * Converts an object's serialisable properties into string form parameters: nulls are dropped,
     * text is used as is, and anything else is written as JSON text. For example, a name of "a", a
     * count of 5 and a null note give {name=a, count=5}.
     */
    public static Map<String, String> toParams(Object obj, ObjectMapper objectMapper) throws JsonProcessingException {
        Iterator<Map.Entry<String, JsonNode>> fields = objectMapper.valueToTree(obj).fields();
        Map<String, String> params = new HashMap<>();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> entry = fields.next();
            JsonNode node = entry.getValue();
            if (node.isNull())
                continue;
            params.put(entry.getKey(), node.isTextual() ? node.textValue() : objectMapper.writeValueAsString(node));
        }
        return params;
    }

    @Override
    public String toString() {
        return "ApiRequest{" +
                "path='" + path + '\'' +
                '}';
    }
}
