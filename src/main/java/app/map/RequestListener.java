package app.map;

import com.octo.android.robospice.request.listener.PendingRequestListener;

/** Also told through onRequestNotFound when it was added for a request that is not pending. */
public interface RequestListener<T> extends RequestCallback<T>, PendingRequestListener<T> {
}
