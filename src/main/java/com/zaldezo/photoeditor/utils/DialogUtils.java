/*
 * Shows a title-less confirmation dialog with a caller-supplied message and reports the user's
 * choice through ExitDialogListener.
 */
package com.zaldezo.photoeditor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldezo.photoeditor.R;

public class DialogUtils {
    /**
     * appctx must be able to show a window, such as an activity.
     */
    public static void showDialog(Context appctx, String messager, final ExitDialogListener mExitDialogListener) {
        final Dialog mDialog = new Dialog(appctx);
        // The window feature has to be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_exit);
        TextView btnOk = mDialog.findViewById(R.id.btnOk);
        TextView btnCancel = mDialog.findViewById(R.id.btnCancel);
        TextView tvMessager = mDialog.findViewById(R.id.tvMessager);
        tvMessager.setText(messager);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK calls the listener before dismissing, and Cancel dismisses first. Closing the
                // dialog with Back or a tap outside calls neither method.
                mExitDialogListener.clickOk();
                mDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                mExitDialogListener.clickCancel();
            }
        });
        mDialog.show();
    }

    public interface ExitDialogListener {
        void clickOk();

        void clickCancel();
    }
}
