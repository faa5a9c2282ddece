/*
 * Single-choice filter screen with four text options. The caller passes the initially selected
 * option's index as the int extra "type". Tapping an option highlights it with a check mark and
 * returns its label as the String extra "type", so the same key carries an index in and text out.
 * Tapping the backdrop or back closes the screen without setting a result.
 */
package com.eltedor.domashniy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltedor.domashniy.R;

public class FilterActivity extends AnalyticsActivity implements View.OnClickListener {

    private TextView[] items = new TextView[4];
    private String type = "Сериалы";
    /**
     * Set only for the programmatic click in onCreate, so the initial selection is highlighted
     * without closing the screen. onClick clears it after one use.
     */
    private boolean doNotClose;

    @Override
    protected String getFlurryScreenName() {
        return "Фильтры";
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Resets all options first, so exactly one option ends up highlighted.
        for (TextView item : items) {
            item.setTextColor(getResources().getColor(R.color.default_color_text));
            item.setCompoundDrawables(null, null, null, null);
        }
        final TextView item = (TextView) view;
        item.setTextColor(getResources().getColor(R.color.main_color_bg));
        item.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_check), null);
        // The result is the option's visible text, not its index.
        type = item.getText().toString();
        if (doNotClose) {
            doNotClose = false;
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("type", type);
        // -1 equals Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        final View filterView = findViewById(R.id.filter);
        filterView.setVisibility(View.VISIBLE);
        // Closes without setResult, so the caller gets a cancelled result.
        final View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        filterView.setOnClickListener(closeClickListener);

        final View backView = findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(closeClickListener);

        ((TextView) findViewById(R.id.toolbar_title)).setText("Фильтр");
        findViewById(R.id.toolbar_image).setVisibility(View.GONE);
        items[0] = (TextView) findViewById(R.id.all);
        items[1] = (TextView) findViewById(R.id.show);
        items[2] = (TextView) findViewById(R.id.serials);
        items[3] = (TextView) findViewById(R.id.programs);
        for (TextView item : items) {
            item.setOnClickListener(this);
        }
        doNotClose = true;
        // The index must be 0 to 3, in the order all, show, serials, programs. It defaults to 0
        // (all) when the extra is absent.
        items[getIntent().getIntExtra("type", 0)].performClick();
    }
}
