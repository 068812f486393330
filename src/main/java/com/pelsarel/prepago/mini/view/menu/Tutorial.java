/*
 * Pages through the tutorial_pages strings. page indexes the array, the next button advances it
 * and becomes a close button on the last page, and either that button or the close control
 * finishes the activity.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;

/**
 * Shows the tutorial pages one after another; the last page's button, or the close image, ends it.
 */
public class Tutorial extends ActionBarActivity {

    private String[] pages;
    private int page = 0;
    private TextView pageText;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Hides the support action bar so the page fills the screen.
        getSupportActionBar().hide();

        pages = getResources().getStringArray(R.array.tutorial_pages);
        pageText = (TextView) findViewById(R.id.tutorial_text);
        nextButton = (Button) findViewById(R.id.tutorial_next);
        // Shows page 0 before the listeners are set, so the first text and label appear at once.
        showPage();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, taps move page from 0 to 1 to 2. At index 2, the last one, the
                // button reads close, and the next tap finishes.
                if (page < pages.length - 1) {
                    page++;
                    showPage();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.tutorial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPage() {
        pageText.setText(pages[page]);
        // Uses the same condition as the click handler, so the label always matches what a tap
        // will do.
        nextButton.setText(page < pages.length - 1 ? R.string.tutorial_next : R.string.close);
    }
}
