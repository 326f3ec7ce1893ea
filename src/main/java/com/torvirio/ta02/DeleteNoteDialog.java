/*
 * Asks the user to confirm deleting one note, whose id comes from the "idToDelete" argument, and
 * passes the answer back to the hosting activity. onAttach takes the activity as the listener and
 * onCreate reads the id. The OK button calls onDeleteNoteConfirm with that id, while Cancel only
 * dismisses.
 */
package com.torvirio.ta02;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class DeleteNoteDialog extends DialogFragment {
    private long Id;
    DeleteNoteDialogListener listener;

    static DeleteNoteDialog newInstance(){
        return new DeleteNoteDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DeleteNoteDialogListener, because the OK button
            // calls it.
            listener= (DeleteNoteDialogListener) activity;
        }
        catch(ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle bundle= getArguments();
        // The arguments must hold an "idToDelete" long before the dialog is created.
        Id= bundle.getLong("idToDelete");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.dialog_delete, container, false);
        Button okButton= view.findViewById(R.id.button_delete_ok);
        Button cancelButton= view.findViewById(R.id.button_delete_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not dismiss the dialog. It only passes the dialog and the id to
                // the listener.
                listener.onDeleteNoteConfirm(DeleteNoteDialog.this, Id);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteNoteDialog.this.dismiss();

            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface DeleteNoteDialogListener {
        public void onDeleteNoteConfirm(DialogFragment dialog, long Id);
    }
}
