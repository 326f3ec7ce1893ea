/*
 * Password prompt for a single note. It compares the typed text with the master password stored in
 * shared preferences and, on a match, reports the note id to the host activity. onCreate loads the
 * stored password, reads "passingId" from the arguments and looks up the note's lock state through
 * a short-lived ToDataSource. onCreateView picks the title from that state and from the host's
 * class name, then wires the buttons. The second button replaces this dialog with
 * PasswordHandleDialog for the same id.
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
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;

public class LockHandleDialog extends DialogFragment {
    private static final String TAG= "LockHandleDialog";
    SharedPreferences sharedPreferences;
    Bundle bundle;
    LockHandleListener listener;
    private String passwordSaved;
    private long noteId;
    private WarmToast toast;
    private int status;
    private Button buttonCheck, buttonRedirect;
    private View view, textView, etView;

    static LockHandleDialog newInstance(){
        return new LockHandleDialog();
    }

    public interface LockHandleListener{
        public void onLockHandleDialogListener(DialogFragment dialogFragment, long Id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // A host that does not implement LockHandleListener fails at attach time with a
            // ClassCastException that names the activity.
            listener= (LockHandleListener) activity;
        }
        catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + "Must implement LockHandleListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            sharedPreferences = getActivity().getSharedPreferences("masterPassword", Context.MODE_PRIVATE);
            passwordSaved = sharedPreferences.getString("masterPassword", null);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        bundle= getArguments();
        // The arguments must hold "passingId". FrontActivity puts the tapped note's id there.
        noteId= bundle.getLong("passingId");
        toast= new WarmToast(getActivity());

        // A separate data source is opened and closed here only to read the lock flag, rather than
        // sharing the host's data source.
        ToDataSource dataSource= new ToDataSource(getActivity());
        try {
            dataSource.open();
            // status is 0 for an unlocked note and 1 for a locked one, and it stays 0 if the
            // lookup throws.
            status = dataSource.viewSelected(noteId).isLocked();
            dataSource.close();
        }
        catch(SQLException e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.password_checker_layout, container, false);
        initializeVariable();

        String activityName= getActivity().getClass().getSimpleName();

        // Title depends on the lock status and the calling activity.
        if(status == 0){
            ((TextView) textView).setText(R.string.title_pw_lock);
        }
        else if(status == 1){
            // The host's simple class name decides the wording: the front list and the search
            // screen get the open title, and ViewNoteActivity gets the unlock title. Any other
            // host keeps the layout's default title.
            if(activityName.equals("FrontActivity") | activityName.equals("SearchableActivity")){
                ((TextView) textView).setText(R.string.title_pw_open);
            }
            else if (activityName.equals("ViewNoteActivity")){
                ((TextView) textView).setText(R.string.title_pw_unlock);
            }
        }

        buttonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input= ((EditText) etView).getText().toString();
                // Empty input only shows a toast and never compares against the stored password.
                if(input.length() > 0){
                    // A match passes the note id to the listener without dismissing this dialog. A
                    // mismatch clears the field so the next attempt starts empty.
                    if(passwordSaved.equals(input)){
                        listener.onLockHandleDialogListener(LockHandleDialog.this, noteId);
                    }
                    else{
                        ((EditText) etView).setText("");
                        toast.showToast(getActivity(), "Incorrect password", Toast.LENGTH_SHORT);
                    }
                }
                else{
                    toast.showToast(getActivity(), "Enter password", Toast.LENGTH_SHORT);
                }
            }
        });

        buttonRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is removed before the next one is shown, so only one password dialog
                // is on screen. The id is passed on so the new dialog acts on the same note.
                getFragmentManager().beginTransaction().remove(LockHandleDialog.this).commit();

                DialogFragment dialog= PasswordHandleDialog.newInstance();
                Bundle bundle= new Bundle();
                bundle.putLong("passingId", noteId);
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "PasswordHandleDialog");
            }
        });

        return view;
    }

    // Making a method to initialize variables.
    private void initializeVariable(){
        buttonCheck= view.findViewById(R.id.button_password_verify);
        buttonRedirect= view.findViewById(R.id.button_password_redirect);
        etView= view.findViewById(R.id.et_check_password);
        textView= view.findViewById(R.id.tv_title);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
