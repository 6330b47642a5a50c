package app.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

/**
 * An AlertDialog built with a fluent builder: title, text or custom view, two buttons and a
 * callback for them.
 */
public class MaterialDialog extends AlertDialog {

    private View customView;

    protected MaterialDialog(Context context) {
        super(context);
    }

    public View getActionButton(DialogAction which) {
        return getButton(which == DialogAction.POSITIVE ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
    }

    public View getCustomView() {
        return customView;
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onPositive(MaterialDialog dialog, DialogAction which) {
            onPositive(dialog);
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int customViewRes;
        private boolean wrapInScroll;
        private Integer backgroundColor;
        private boolean cancelable = true;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int resId) {
            title = context.getText(resId);
            return this;
        }

        public Builder content(int resId) {
            return content(context.getText(resId));
        }

        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        public Builder positiveText(int resId) {
            positiveText = context.getText(resId);
            return this;
        }

        public Builder negativeText(int resId) {
            negativeText = context.getText(resId);
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            if (customViewRes != 0) {
                dialog.customView = LayoutInflater.from(context).inflate(customViewRes, null);
                View view = dialog.customView;
                if (wrapInScroll) {
                    view = new ScrollView(context);
                    ((ScrollView) view).addView(dialog.customView);
                }
                dialog.setView(view);
            }
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback == null) return;
                    if (which == BUTTON_POSITIVE) callback.onPositive(dialog, DialogAction.POSITIVE);
                    else callback.onNegative(dialog);
                }
            };
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, listener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, listener);
            dialog.setCancelable(cancelable);
            if (backgroundColor != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
