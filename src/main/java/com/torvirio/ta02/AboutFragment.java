/*
 * Shows an untitled dialog with a fixed intro, a warning and a credit line built partly from
 * string resources, and closes itself when its button is pressed. newInstance returns an empty
 * fragment. onCreate sets the no-title style, and onCreateView inflates the layout, fills the
 * three text views and wires the button to remove this fragment through the fragment manager.
 */
package com.torvirio.ta02;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AboutFragment extends DialogFragment {
    View view, tvMain, tvWarning, tvBottom;

    static AboutFragment newInstance(){
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog built later has no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.about_layout, container, false);
        Button button= view.findViewById(R.id.about_button);
        tvMain= view.findViewById(R.id.tv_about_main);
        tvWarning= view.findViewById(R.id.tv_about_warn);
        tvBottom= view.findViewById(R.id.tv_about_bottom);
        // The app name is read from resources and quoted, and explicit newlines fix the line
        // breaks instead of leaving wrapping to the view.
        String aboutIntro= "'" + getString(R.string.app_name) + "'  is  simple and secure" + "\n" +
                "note pad app with lock function." + "\n\n" + "Simply use this app with password" +
                "\n" + "or without." + "\n\n" + "Setting your master password will" + "\n" +
                "help keeping your notes more secure." + "\n\n";
        String bottomString= " designed and developed by " + "\n" + getString(R.string.app_developer) +
                "  " + getString(R.string.app_dev_year);

        ((TextView) tvMain).setText(aboutIntro);
        ((TextView) tvWarning).setText("Attention! : If you lose your password " + "\n" +
            " you will not be able to access any locked" + "\n" +
            "note and may need to reset app data.");
        ((TextView) tvBottom).setText(bottomString);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes through a fragment transaction that removes this fragment, not
                // through dismiss.
                getFragmentManager().beginTransaction().remove(AboutFragment.this).commit();

            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
