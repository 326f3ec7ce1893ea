/*
 * Shows a dialog with two text fields and a create button that stores a new master password.
 * onAttach binds the host activity as the listener, onCreate opens the "masterPassword"
 * preferences file and reads the note id from the "passingId" argument, and onCreateView wires the
 * button. When both fields are non-empty and equal, the text is written under the "masterPassword"
 * key, the host is given the note id, a toast confirms it and the dialog closes.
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

public class PasswordCreateDialog extends DialogFragment {

    /**
     * view holds the inflated root so initializeVariables can look up children in it; etCreate and
     * etConfirm are kept as plain View and cast to EditText when read.
     */
    private View view, etCreate, etConfirm;
    private Button buttonCreate;
    Bundle bundle;
    SharedPreferences sharedPreferences;
    private long noteId;
    PasswordCreateListener listener;
    private WarmToast toast;

    // Create interface
    public interface PasswordCreateListener {
        void onPasswordCreateListener(DialogFragment dialogFragment, long Id);
    }

    // Return class when called outside the activity
    static PasswordCreateDialog newInstance() {
        return new PasswordCreateDialog();
    }

    // Standard onAttach
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PasswordCreateListener, otherwise attaching throws
            // ClassCastException, so this dialog can only be shown from such an activity.
            listener = (PasswordCreateListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "Must implement LockHandleListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            sharedPreferences = getActivity().getSharedPreferences("masterPassword", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        bundle = getArguments();
        // The dialog must be given an argument Bundle before it is shown, or this line throws; a
        // Bundle without "passingId" yields 0.
        noteId = bundle.getLong("passingId");
        toast = new WarmToast(getActivity());
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.password_create_layout, container, false);
        // Must run after inflate, because it looks up the button and fields inside view.
        initializeVariables();

        buttonCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputA = ((EditText)etCreate).getText().toString();
                String inputB = ((EditText)etConfirm).getText().toString();

                // An empty first field only prompts for input; a non-empty pair that differs shows
                // a mismatch toast and leaves the dialog open for another try.
                if (inputA.length() > 0) {
                    if (inputA.equals(inputB)) {
                        // SAVE PASSWORD IN SHARED PREFERENCES
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("masterPassword", inputA);
                        editor.apply();
                        // The listener runs after apply has queued the write, so a host reading
                        // the same preferences sees the new password.
                        listener.onPasswordCreateListener(PasswordCreateDialog.this, noteId);

                        toast.showToast(getActivity(), "Password set success", Toast.LENGTH_SHORT);
                        dismiss();
                    } else {
                        WarmToast toast = new WarmToast(getActivity());
                        toast.showToast(getActivity(), "Password do not match", Toast.LENGTH_SHORT);
                    }
                } else {
                    toast.showToast(getActivity(), "Enter new password", Toast.LENGTH_SHORT);
                }
            }
        });
        return view;
    }

    private void initializeVariables() {
        buttonCreate = view.findViewById(R.id.button_password_create);
        etCreate = view.findViewById(R.id.et_create_password);
        etConfirm = view.findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
