/*
 * Stand-in for the material intro library's IntroActivity: shows the added slides one at a time,
 * with a button to the next slide that finishes the activity on the last one, and a skip button
 * only when skipping is enabled.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends Activity {

    private final List<SimpleSlide> slides = new ArrayList<>();
    private boolean skipEnabled = true;
    private int position;
    private LinearLayout page;
    private TextView title;
    private TextView description;
    private Button next;
    private Button skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        int pad = (int) (32 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        title = new TextView(this);
        title.setTextSize(24);
        description = new TextView(this);
        description.setTextSize(16);
        next = new Button(this);
        // In this stub, slides change only through this button and the skip button, whereas the
        // library's intro also lets the user swipe between slides.
        next.setOnClickListener(v -> {
            if (position < slides.size() - 1) {
                showSlide(position + 1);
            } else {
                finish();
            }
        });
        skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(v -> finish());
        page.addView(title);
        page.addView(description);
        page.addView(next);
        page.addView(skip);
        setContentView(page);
    }

    @Override
    protected void onStart() {
        super.onStart();
        skip.setVisibility(skipEnabled ? Button.VISIBLE : Button.GONE);
        if (!slides.isEmpty()) {
            showSlide(position);
        }
    }

    public void setSkipEnabled(boolean enabled) {
        skipEnabled = enabled;
    }

    public void addSlide(SimpleSlide slide) {
        slides.add(slide);
    }

    private void showSlide(int index) {
        position = index;
        SimpleSlide slide = slides.get(index);
        page.setBackgroundResource(slide.background);
        getWindow().setStatusBarColor(getColor(slide.backgroundDark));
        title.setText(slide.title);
        description.setText(slide.description);
        next.setText(index < slides.size() - 1 ? "Next" : "Finish");
    }
}
