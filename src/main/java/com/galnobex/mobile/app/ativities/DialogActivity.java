/*
 * Shows a titled, scrollable list of KeyValuePair items handed over by the launching screen. It
 * reads a nested bundle extra "bundle" holding "list", "title" and an optional "position". It then
 * scrolls the list to that position, and any way of closing finishes the activity with a fade
 * animation.
 */
package com.galnobex.mobile.app.ativities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.InformationAdapter;
import com.galnobex.mobile.app.model.KeyValuePair;
import com.galnobex.mobile.app.image.BottomSpacingDecoration;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.ArrayList;

public class DialogActivity extends FragmentActivity {

    String flag;
    private Bundle args;
    private TextView titleView;
    private InformationAdapter adapter;
    private RecyclerView informationList;
    private ArrayList<KeyValuePair> items;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    public void close(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish so the close animates with a fade rather
        // than the default.
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // The launching intent must carry extras; getExtras returns null otherwise and this line
        // throws.
        flag = getIntent().getExtras().getString("flag");
        setupViews();
    }


    private void setupViews() {
        titleView = (TextView) findViewById(R.id.title);
        args = getIntent().getBundleExtra("bundle");
        items = new ArrayList<>();
        // Replaces the empty list just created. The "list" entry must be a serialized ArrayList of
        // KeyValuePair, or the cast fails.
        items = (ArrayList<KeyValuePair>) args.getSerializable("list");
        // A space is appended to the title; a missing title shows as "null ".
        titleView.setText(args.getString("title") + " ");
        informationList = (RecyclerView) findViewById(R.id.information_recycler_view);

        adapter = new InformationAdapter(DialogActivity.this, items);
        informationList.addItemDecoration(new BottomSpacingDecoration(50));
        informationList.setLayoutManager(new LinearLayoutManager(DialogActivity.this));
        informationList.setHasFixedSize(true);
        informationList.setAdapter(adapter);
        // Without a "position" entry the list starts at the top, index 0.
        informationList.scrollToPosition(args.getInt("position", 0));
    }
}
