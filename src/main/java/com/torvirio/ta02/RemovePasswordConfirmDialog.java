/*
 * Asks for the current master password before removing it. onCreate reads the stored value and the
 * note id; when the typed text matches, the click handler deletes the "masterPassword" preference,
 * opens a ToDataSource to call setAllUnlocked, notifies the host activity and closes. A wrong
 * entry clears the field and keeps the dialog open for another try.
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

import java.sql.SQLException;

public class RemovePasswordConfirmDialog extends DialogFragment {

    private View etRemove;
    Bundle bundle;
    private long noteId;
    RemovePasswordDialogListener listener;
    private WarmToast toast;
    /**
     * Loaded once in onCreate; the click handler compares against this value and does not read the
     * preference again.
     */
    private String passwordSaved;
    private SharedPreferences sharedPreferences;
    private ToDataSource dataSource;

    // Create interface
    public interface RemovePasswordDialogListener {
        void onRemovePasswordDialogListener(DialogFragment dialogFragment, long Id);
    }

    // Return class when called outside the activity
    static RemovePasswordConfirmDialog newInstance() {
        return new RemovePasswordConfirmDialog();
    }

    // Standard onAttach
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement RemovePasswordDialogListener, otherwise attaching
            // throws ClassCastException.
            listener = (RemovePasswordDialogListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement RemovePasswordDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        bundle = getArguments();
        // Requires an argument Bundle, as set by PasswordHandleDialog; without "passingId" the id
        // is 0.
        noteId = bundle.getLong("passingId");
        toast = new WarmToast(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("masterPassword", Context.MODE_PRIVATE);
        passwordSaved = sharedPreferences.getString("masterPassword", null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remove_dialog, container, false);
        Button buttonRemove = view.findViewById(R.id.button_remove);
        etRemove = view.findViewById(R.id.et_remove_password);

        try {
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String input = ((EditText)etRemove).getText().toString();
                    if (input.length() > 0) {
                        // COMPARE INPUT PASSWORD WITH PASSWORD SAVED FROM SHARED PREFERENCES
                        if (passwordSaved.equals(input)) {
                            // REMOVE MASTER PASSWORD FROM SHARED PREFERENCES
                            sharedPreferences.edit().remove("masterPassword").apply();
                            // UNLOCK ALL ITEMS IN THE DATABASE
                            dataSource = new ToDataSource(getActivity());
                            try {
                                dataSource.open();
                                dataSource.setAllUnlocked();
                                listener.onRemovePasswordDialogListener(RemovePasswordConfirmDialog.this, noteId);

                                toast.showToast(getActivity(), "Password removed", Toast.LENGTH_SHORT);
                                dismiss();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                // Closed in finally, so the source opened for this one update is
                                // released both on success and on SQLException.
                                dataSource.close();
                            }
                        } else {
                            ((EditText)etRemove).setText("");
                            toast.showToast(getActivity(), "Incorrect password", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast.showToast(getActivity(), "Enter password", Toast.LENGTH_SHORT);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
