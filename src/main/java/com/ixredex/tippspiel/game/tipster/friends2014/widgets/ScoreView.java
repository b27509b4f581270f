/*
 * Displays a score as text, with or without a circular progress ring, chosen once by the styleable
 * progress attribute. The attribute must be read before inflation because it picks the layout. In
 * plain mode, setProgress and setMaxProgress do nothing. setPaintableType recolors the views each
 * mode contains, and score_circle is a different view type in each mode.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableProgressBar;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;

public class ScoreView extends FrameLayout {

    private TextView scoreTextView;
    /**
     * Set only from XML attributes during construction; without attributes it stays false and the
     * plain layout is used.
     */
    private boolean progress;

    public ScoreView(Context context) {
        super(context);
        init(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        // Depends on progress, so initAttributes must run first.
        LayoutInflater.from(getContext()).inflate(progress ? R.layout.viewgroup_score_progress : R.layout.viewgroup_score, this, true);

        scoreTextView = (TextView) findViewById(R.id.score);
        if (progress) {
            ((PaintableProgressBar) findViewById(R.id.score_circle)).setPaintableType(0);
            ((PaintableProgressBar) findViewById(R.id.score_circle)).setPaintable(true);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
            if (a != null) {
                // Walks only the attributes actually given in the XML; any index other than 0 is
                // ignored.
                int n = a.getIndexCount();
                for (int i = 0; i < n; i++) {
                    int attr = a.getIndex(i);
                    // index 0 of the ScoreView styleable is the progress flag
                    if (attr == 0) {
                        progress = a.getBoolean(attr, false);
                    }
                }
                // Returns the TypedArray to the framework once the values are read.
                a.recycle();
            }
        }
    }

    public void setScore(int score) {
        scoreTextView.setText(String.valueOf(score));
    }

    public void setScore(String score) {
        scoreTextView.setText(score);
    }

    public void setNoScore() {
        // "-" marks a missing score, as distinct from a score of 0.
        scoreTextView.setText("-");
    }

    public void setProgress(int progress) {
        // The value goes into secondary progress and the primary bar is pinned at 100. With
        // setMaxProgress(100) and setProgress(40), the primary bar is full and the secondary bar
        // stands at 40.
        if (this.progress) {
            ((ProgressBar) findViewById(R.id.score_circle)).setSecondaryProgress(progress);
            ((ProgressBar) findViewById(R.id.score_circle)).setProgress(100);
        }
    }

    public void setMaxProgress(int progress) {
        // Ignored in plain mode.
        if (this.progress) {
            ((ProgressBar) findViewById(R.id.score_circle)).setMax(progress);
        }
    }

    public void setPaintableType(int type) {
        // In progress mode, score_circle is a PaintableProgressBar and score_label is also
        // recolored. In plain mode, score_circle is a PaintableTextView. The score text is
        // recolored in both modes.
        if (progress) {
            ((PaintableProgressBar) findViewById(R.id.score_circle)).setPaintableType(type);
            ((PaintableTextView) findViewById(R.id.score_label)).setPaintableType(type);

            ((PaintableProgressBar) findViewById(R.id.score_circle)).setColor();
            ((PaintableTextView) findViewById(R.id.score_label)).setColor();
        } else {
            ((PaintableTextView) findViewById(R.id.score_circle)).setPaintableType(type);
            ((PaintableTextView) findViewById(R.id.score_circle)).setColor();
        }
        ((PaintableTextView) findViewById(R.id.score)).setPaintableType(type);
        ((PaintableTextView) findViewById(R.id.score)).setColor();
    }
}
