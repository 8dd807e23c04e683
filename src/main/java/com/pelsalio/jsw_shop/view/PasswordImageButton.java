/*
 * A keypad delete key that has only the XML constructor, so it is created by inflation.
 */
package com.pelsalio.jsw_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The delete key of PasswordActivity's keypad.
 */
public class PasswordImageButton extends ImageButton {

    public PasswordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
