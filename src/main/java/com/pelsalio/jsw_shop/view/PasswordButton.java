/*
 * A keypad key that has only the XML constructor, so it is created by inflation.
 */
package com.pelsalio.jsw_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A key of PasswordActivity's keypad.
 */
public class PasswordButton extends Button {

    public PasswordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
