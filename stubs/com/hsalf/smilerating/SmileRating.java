// Stand-in for the SmileRating view: five faces in a row; a tap selects one (0-4).
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] FACES = {"\uD83D\uDE2B", "\u2639", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE04"};
    private int selectedSmile = -1;

    public SmileRating(Context context) {
        super(context);
        init(context);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmileRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FACES.length; i++) {
            final int smile = i;
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(32);
            face.setGravity(Gravity.CENTER);
            face.setOnClickListener(v -> select(smile));
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * This only marks the face and fades the rest, while the library also notifies its selection
     * listeners.
     */
    private void select(int smile) {
        selectedSmile = smile;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == smile ? 1f : 0.3f);
        }
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }
}
