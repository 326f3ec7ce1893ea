/*
 * Makes clickable spans in a note's text respond to touch while keeping arrow-key cursor movement.
 * A press selects the link under the finger and a release runs its onClick. Any other touch, or a
 * touch that hits no link, falls through to ArrowKeyMovementMethod. getInstance hands out one
 * shared instance, created on first use.
 */
package com.torvirio.ta02;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoteLinkMoveMethod extends ArrowKeyMovementMethod{

    private static NoteLinkMoveMethod moveInstance;

    public static MovementMethod getInstance() {
        if(moveInstance == null){
            moveInstance = new NoteLinkMoveMethod();
        }
        return moveInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = false;
        int action = event.getAction();

        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The touch point is converted from view coordinates to layout coordinates by removing
            // padding and adding scroll. For example, a tap 10 px below the top padding, in text
            // scrolled by 200 px, lands on layout y 210.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // A zero-width range at the offset returns the spans that cover that character, and
            // only the first one found is used.
            ClickableSpan[] links = buffer.getSpans(offset,offset, ClickableSpan.class);
            try {
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                        result= true;
                    }
                    else {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                        result= true;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if(! result) {
            result= super.onTouchEvent(widget, buffer, event);
        }
        return result;
    }
}
