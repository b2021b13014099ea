/*
 * Builds a dialog that asks for a Wi-Fi name and password, checks them when OK is pressed, and
 * passes valid values to an optional listener before dismissing. The overridden show creates the
 * dialog itself so it can take over the OK button's click handling. Because of that, the dialog
 * stays open while any field is invalid.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solnevo.camera.R;
import com.google.android.material.textfield.TextInputLayout;

public class CamWifiSettingDialog extends AlertDialog.Builder {

    private final TextInputLayout mNameInput;

    private final TextInputLayout mPasswordInput;

    private OnInputValueListener mListener;

    public CamWifiSettingDialog(Context context) {
        super(context);

        View root = View.inflate(context, R.layout.dialog_set_cam_wifi, null);
        setView(root);

        mNameInput = root.findViewById(R.id.til_name);
        mPasswordInput = root.findViewById(R.id.til_password);

        setCancelable(false);
        setNegativeButton(android.R.string.cancel, null);
        // The null listener here is replaced in show; with only the builder's handling, the button
        // would close the dialog before any check.
        setPositiveButton(R.string.dialog_ok, null);
    }

    @Override
    public AlertDialog show() {
        final AlertDialog alertDialog = create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The button is looked up inside onShow, once the dialog is showing and its
                // buttons exist.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickPositive(alertDialog);
                    }
                });
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    private void onClickPositive(AlertDialog dialog) {
        String ssid = mNameInput.getEditText().getText().toString();
        String password = mPasswordInput.getEditText().getText().toString();

        // The name must be non-empty and at most 32 characters; each failure shows its message on
        // the field and returns, leaving the dialog open.
        if (TextUtils.isEmpty(ssid)) {
            mNameInput.setError(getContext().getString(R.string.camcore_wifi_tip_name_is_required));
            return;
        } else if (ssid.length() > 32) {
            mNameInput.setError(getContext().getString(R.string.camcore_wifi_tip_wrong_format));
            return;
        } else {
            // Clears any error left from an earlier attempt.
            mNameInput.setErrorEnabled(false);
        }

        // The password must be 8 to 26 characters long: 5 characters gets the length message and
        // 30 gets the format message.
        if (TextUtils.isEmpty(password)) {
            mPasswordInput.setError(getContext().getString(R.string.camcore_wifi_tip_password_is_required));
            return;
        } else if (password.length() < 8) {
            mPasswordInput.setError(getContext().getString(R.string.camcore_wifi_password_length_wrong));
            return;
        } else if (password.length() > 26) {
            mPasswordInput.setError(getContext().getString(R.string.camcore_wifi_tip_wrong_format));
            return;
        } else {
            mPasswordInput.setErrorEnabled(false);
        }

        if (mListener != null) {
            mListener.onInputValue(ssid, password);
        }

        dialog.dismiss();
    }

    public interface OnInputValueListener {
        void onInputValue(String ssid, String password);
    }

    public void setOnInputValueListener(OnInputValueListener listener) {
        mListener = listener;
    }
}
