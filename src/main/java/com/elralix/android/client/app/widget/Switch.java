/*
 * SwitchCompat subclass offering only the (Context, AttributeSet) constructor that layout
 * inflation calls.
 */
package com.elralix.android.client.app.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of an output control.
 */
public class Switch extends SwitchCompat {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
