/*
 * Retry policy that allows four retries, starting from a one-second delay that grows by a factor
 * of 1.2 after each retry, and that stops at once on server-reported API errors.
 */
package com.elralix.android.client.app.api;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

public class DefaultRetryPolicy implements RetryPolicy {

    private int attempts = 4;
    private long delayMs = 1000;
    private float backoffFactor = 1.2f;

    public DefaultRetryPolicy(int attempts, long delayMs, float backoffFactor) {
        this.attempts = attempts;
        this.delayMs = delayMs;
        this.backoffFactor = backoffFactor;
    }

    public DefaultRetryPolicy() {
        this(4, 1000, 1.2f);
    }

    @Override
    public int getRetryCount() {
        return attempts;
    }

    @Override
    public void retry(SpiceException exception) {
        if (exception.getCause() instanceof ApiErrorException) {
            // Server rejections are not retried: setting the count to zero ends retrying.
            attempts = 0;
        } else {
            attempts--;
            // Each non-API failure multiplies the delay, so 1000 becomes 1200, then 1440, then
            // 1728 ms, with fractions truncated by the long compound assignment.
            delayMs *= backoffFactor;
        }
    }

    @Override
    public long getDelayBeforeRetry() {
        return delayMs;
    }
}
