/*
 * Binds a list of Note objects to rows of list_each_row, each showing a short title, a relative
 * date and a lock icon. getView reuses recycled rows, caching their child views in a ViewContainer
 * tag, then fills them from the Note at that position. getTitle cuts a note to its first line, at
 * most 24 characters and, when cut, back to the last space inside those 24, while convertDay
 * chooses between a clock time, "Yesterday" or a full date.
 */
package com.torvirio.ta02;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ToArrayAdapter extends ArrayAdapter<Note> {
    private final Activity context;
    /**
     * The same list object the caller passed, so getView indexes exactly the notes the adapter was
     * built with.
     */
    private final List<Note> list;


    public ToArrayAdapter(Activity context, List<Note> notes) {
        super(context, R.layout.list_each_row, notes);
        this.context = context;
        this.list = notes;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewContainer {
        public TextView contents;
        public TextView date;
        public ImageView lock;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Reuse views
        if (rowView == null) {
            // Inflate layout for each row
            rowView = context.getLayoutInflater().inflate(R.layout.list_each_row, null, true);

            // Cache views
            ViewContainer vc = new ViewContainer();
            vc.contents = rowView.findViewById(R.id.memoLine);
            vc.date = rowView.findViewById(R.id.memoLineDate);
            vc.lock = rowView.findViewById(R.id.front_lock);

            // Link ViewContainer to rowView
            rowView.setTag(vc);
        }

        // Fill data
        ViewContainer vc = (ViewContainer)rowView.getTag();
        vc.contents.setText(getTitle(list.get(position).getNote()));
        vc.date.setText(convertDay(list.get(position).getTimestamp()));
        // Visibility is set on both paths because a recycled row may still show the previous
        // note's icon; a value other than 0 or 1 leaves the icon as it was.
        if (list.get(position).isLocked() == 0) {
            vc.lock.setVisibility(View.GONE);
        } else if (list.get(position).isLocked() == 1) {
            vc.lock.setVisibility(View.VISIBLE);
        }
return rowView;
    }

    // GET TITLE FOR FRONTACTIVITY LISTVIEW
    private static String getTitle(String note) {
        // Trimming first means leading blank lines or spaces do not produce an empty title.
        String originalString = note.trim();
        String result = "";

        try {
            int newLineIndex = originalString.indexOf("\n");
            if (newLineIndex != -1) {
                String firstLine = originalString.substring(0, newLineIndex);
                // Example: the first line "Meeting notes about the budget plan" is 35 characters;
                // the first 24 are "Meeting notes about the " with the last space at index 23, so
                // the title becomes "Meeting notes about the".
                if (firstLine.length() >= 24) {
                    firstLine = firstLine.substring(0, 24);
                    if (firstLine.contains(" ")) {
                        if (firstLine.lastIndexOf(" ") < 24) {
                            result = firstLine.substring(0, firstLine.lastIndexOf(" "));
                        } else if (firstLine.lastIndexOf(" ") == 24) {
                            result = firstLine;
                        }
                    } else {
                        // A 24-character slice with no space is kept whole, so one long word is
                        // cut mid-word.
                        result = firstLine;
                    }
                } else if (firstLine.length() < 24) {
                    result = firstLine.trim();
                }
            } else if (originalString.length() >= 24) {
                String first = originalString.substring(0, 24);
                if (first.contains(" ")) {
                    if (first.lastIndexOf(" ") <= 24) {
                        result = first.substring(0, first.lastIndexOf(" "));
                    } else {
                        result = first;
                    }
                } else {
                    result = first;
                }
            } else {
                result = originalString.trim();
            }
        }catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return result;
    }



    // SET CALENDAR VALUES TO MIDNIGHT FOR CONVERTDAY
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c;
    }



    // CONVERT EPOCH DATE FOR THE DISPLAY DATE ON LIST_EACH
    private static String convertDay(long savedDay) {
        Calendar today = Calendar.getInstance();
        today = clearTimes(today);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday = clearTimes(yesterday);

        // DATE FORMAT TO SHOW SAVED TIME AND DATE
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        SimpleDateFormat tsdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The "HH:mm" form is the default and is kept for any timestamp after today's midnight.
        String shownDate = tsdf.format(savedDay);
        String saved = sdf.format(savedDay);

        // With T as today's midnight and Y as yesterday's, a time after T keeps "HH:mm", a time
        // after Y up to and including T shows "Yesterday", and a time at or before Y shows the "d
        // MMM yyyy" form.
        if (savedDay <= today.getTimeInMillis()) {
            if (savedDay > yesterday.getTimeInMillis()) {
                shownDate = "Yesterday";
            } else {
                shownDate = saved;
            }
        }
        return shownDate;
    }
}
