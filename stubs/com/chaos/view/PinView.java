package com.chaos.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Stand-in for com.chaos.view.PinView (the OTP entry box of the "PinView" library), because that
 * library is not served by the Maven registry this build uses. It is a plain EditText: the layouts
 * (activity_otp, activity_guest_otp) give it inputType="number" and maxLength, and the OTP screens
 * only read getText(). The boxed per-digit drawing of the real view is not reproduced.
 */
public class PinView extends AppCompatEditText {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
