/*
 * Lets the user change or remove the stored master password. onCreate and onCreateView both read
 * the "masterPassword" entry from the preferences file of the same name, and the done button is
 * wired only when an entry exists. A change needs the current password in one field and a
 * different new one in the other; success rewrites the entry, passes the note id from the
 * "passingId" argument to the host activity and closes the dialog. The remove button hands over to
 * RemovePasswordConfirmDialog and forwards the same note id.
 */
package com.torvirio.ta02;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PasswordHandleDialog extends DialogFragment {

    /**
     * The done handler compares input against this copy, taken when the view is built, not against
     * a fresh read.
     */
    private String savedPassword;
    SharedPreferences sharedPreferences;
    Button doneButton;
    Button removeButton;
    private long noteId;
    Bundle bundle;
    PasswordHandleDialogListener listener;
    private View etChangeConfirm, etNew;
    private WarmToast toast;

    // Create interface
    public interface PasswordHandleDialogListener {
        void onPasswordHandleDialogListener(DialogFragment dialogFragment, long Id);
    }

    // Return class when called outside the activity
    static PasswordHandleDialog newInstance() {
        return new PasswordHandleDialog();
    }

    // Standard onAttach
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PasswordHandleDialogListener, otherwise attaching
            // throws ClassCastException.
            listener = (PasswordHandleDialogListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "Must implement LockHandleListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            sharedPreferences = getActivity().getSharedPreferences("masterPassword", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("masterPassword", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        bundle = getArguments();
        // An argument Bundle is required here; without the "passingId" key the id is 0.
        noteId = bundle.getLong("passingId");
        toast = new WarmToast(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Use custom layout, buttons & edittexts
        View view = inflater.inflate(R.layout.password_manager_layout, container, false);
        doneButton = view.findViewById(R.id.button_change_done);
        removeButton = view.findViewById(R.id.button_password_remove);
        etChangeConfirm = view.findViewById(R.id.et_current_password);
        etNew = view.findViewById(R.id.et_new_password);

        try {
            sharedPreferences = getActivity().getSharedPreferences("masterPassword", Context.MODE_PRIVATE);
            // Read again here, replacing what onCreate loaded, so the check uses the entry as it
            // stands when the view is created.
            savedPassword = sharedPreferences.getString("masterPassword", null);


            // With no stored password the done button gets no click handler, so tapping it does
            // nothing; the remove button is still wired below.
            if (savedPassword != null) {
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String confirmPassword = ((EditText) etChangeConfirm).getText().toString();
                        String newPassword = ((EditText) etNew).getText().toString();

                        // Checks run in order: both fields non-empty, then current input equals
                        // the stored value, then the new value differs. For example, stored "abc"
                        // with current "abc" and new "abc" shows "Password already in use", while
                        // current "abd" shows "Incorrect password".
                        if (confirmPassword.length() > 0 && newPassword.length() > 0) {
                            // FIRST CHECK STORED PASSWORD FIT INPUT LOCKER PASSWORD
                            if (savedPassword.equals(confirmPassword)) {
                                // CHECK IF INPUT FIT OLD + REMOVE OLD FROM PREFERENCES + ADD NEW
                                if (!savedPassword.equals(newPassword)) {
                                    // The removal and the new put are two separate edits, each
                                    // applied; the second leaves the new value under the same key.
                                    sharedPreferences.edit().remove("masterPassword").apply();
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("masterPassword", newPassword);
                                    editor.apply();
                                    // The host is notified before the toast and dismiss, while the
                                    // fragment is still attached.
                                    listener.onPasswordHandleDialogListener(PasswordHandleDialog.this, noteId);

                                    toast.showToast(getActivity(), "Password changed", Toast.LENGTH_SHORT);
                                    dismiss();
                                } else {
                                    toast.showToast(getActivity(), "Password already in use", Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast.showToast(getActivity(), "Incorrect password", Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast.showToast(getActivity(), "Enter password", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is removed in its own transaction before the confirm dialog is
                // shown, so the two never appear together.
                getFragmentManager().beginTransaction().remove(PasswordHandleDialog.this).commit();

                // SHOW REMOVE DIALOG TO CHECK
                DialogFragment dialogFragment = RemovePasswordConfirmDialog.newInstance();
                Bundle bundle = new Bundle();
                // The note id is forwarded so the confirm dialog can hand it to the host activity
                // in turn.
                bundle.putLong("passingId", noteId);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getFragmentManager(), "RemovePasswordConfirmDialog");
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
