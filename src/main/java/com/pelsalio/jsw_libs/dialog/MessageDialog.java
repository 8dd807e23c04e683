/*
 * A dialog that shows one message, with a coloured round face above it unless the mode is None.
 * After show, it closes itself on a main-thread timer or when tapped, and every dismissal is
 * reported to the optional listener. The timer runnable is shared between posting and removal, so
 * a dialog that is dismissed early cancels its pending close.
 */
package com.pelsalio.jsw_libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message with the face of its mode. It closes by itself after SHOW_MILLIS, or when
 * tapped, and then tells its OnOverListener.
 */
public class MessageDialog extends Dialog {

    public enum Mode {
        None, Happy, Sad
    }

    public interface OnOverListener {
        void success();
    }

    public static final long SHOW_MILLIS = 1500;

    private final Mode mode;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread wherever show was
     * called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance is kept, so removeCallbacks can find the exact object that postDelayed
     * queued.
     */
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public MessageDialog(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Same as the two-argument form with no listener, so dismissal notifies nobody.
     */
    public void show(String text) {
        show(text, null);
    }

    public void show(String text, final OnOverListener listener) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(48, 32, 48, 32);
        // A None dialog gets no face at all. Happy gets one fill colour and every other mode gets
        // the other.
        if (mode != Mode.None) {
            GradientDrawable face = new GradientDrawable();
            face.setShape(GradientDrawable.OVAL);
            face.setColor(mode == Mode.Happy ? Color.parseColor("#3CB371") : Color.parseColor("#E8453C"));
            face.setSize(64, 64);
            ImageView faceView = new ImageView(getContext());
            faceView.setImageDrawable(face);
            content.addView(faceView);
        }
        TextView message = new TextView(getContext());
        message.setText(text);
        message.setTextColor(Color.parseColor("#333333"));
        message.setGravity(Gravity.CENTER);
        content.addView(message);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        // Runs on every dismissal, whether from a tap, the timer or the back key. It clears the
        // pending close first so a dialog tapped away cannot be dismissed a second time later,
        // then calls success whether or not the timer fired.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(close);
                if (listener != null) {
                    listener.success();
                }
            }
        });
        show();
        // The timer starts only after show, so the message stays up for SHOW_MILLIS counted from
        // when it appeared, for example 1500 ms.
        handler.postDelayed(close, SHOW_MILLIS);
    }
}
