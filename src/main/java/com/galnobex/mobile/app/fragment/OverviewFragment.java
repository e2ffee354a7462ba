/*
 * Fills a game's overview tab from JSON held in static fields of HowToPlayDetailNew, using the
 * cached copy when it is non-empty and the last response otherwise. onViewCreated first parses the
 * description, the team-sport and category labels and a tournament link for the current language
 * into fields. Only then does it set any text, and after a delay it clamps the description to five
 * lines. One click listener toggles the full description and opens the tournament link through an
 * ACTION_VIEW intent.
 */
package com.galnobex.mobile.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.ativities.HowToPlayDetailNew;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverviewFragment extends Fragment implements View.OnClickListener {

    private TextView descriptionText;
    private TextView readMoreText;
    private TextView playedByText;
    private TextView playedText;
    private RelativeLayout tournamentButton;
    private boolean expanded = false;
    /**
     * Set by parseField; each stays null when its field is missing or fails to parse.
     */
    private String category = null;
    private String teamSport = null;
    private String tournamentUrl = null;
    private String description = "";


    // Limits the view to the last line that holds more than one visible character.
    private TextView fitLastLine(TextView view) {

        // Index lineCount lies past the last line, and a read that throws keeps the previous text,
        // so the scan moves on. Example: with four lines and the last two blank, indices 3 and 2
        // give empty text and index 1 has words, so max lines becomes 2. A one-character line
        // counts as blank.
        int lineCount = view.getLineCount();
        String lastLineText = "";
        int x = lineCount;
        while (x >= 0) {
            try {
                int start = view.getLayout().getLineStart(x);
                int end = view.getLayout().getLineEnd(x);
                lastLineText = view.getText().subSequence(start, end).toString().trim();
            } catch (Exception e) {
            }
            if (lastLineText.length() > 1) {
                view.setMaxLines(x + 1);
                break;
            }
            x--;
        }
        return view;

    }


    /**
     * A document that is not JSON or lacks data only logs. Each parseField call catches its own
     * errors, so a missing category does not stop the tournament link being read.
     */
    private void parseJson(String jsonText) {

        try {

            JSONObject root = new JSONObject(jsonText);
            JSONObject json = root.getJSONObject("data");
            parseField(json, "body", HowToPlayDetailNew.language);
            parseField(json, "field_team_sport", HowToPlayDetailNew.language);
            parseField(json, "field_category", HowToPlayDetailNew.language);
            parseField(json, "field_competition_tournament", HowToPlayDetailNew.language);

        } catch (Exception e) {
            Log.e("Parse", e.toString());
        }

    }

    /**
     * Each field is an object keyed by language code holding an array of entries, e.g.
     * field_category.en = [{name: Indoor}, {name: Outdoor}].
     */
    private void parseField(JSONObject data, String field, String lang) {

        try {
            switch (field) {
                case "body":
                    try {
                        JSONObject jsonField = data.getJSONObject(field);
                        JSONArray array = jsonField.getJSONArray(lang);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each entry overwrites the previous one, so the last entry's value
                            // wins.
                            this.description = object.getString("value").trim();
                        }
                    } catch (Exception e) {
                        Log.e(field, e.toString());
                    }
                    break;
                case "field_team_sport": {
                    JSONObject jsonField = data.getJSONObject(field);
                    JSONArray array = jsonField.getJSONArray(lang);
                    // Reset before joining so a second parse starts fresh. Html.fromHtml turns
                    // entities such as &amp; into plain text, then names Individual and Team join
                    // to Individual / Team.
                    this.teamSport = null;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (this.teamSport == null) {
                            this.teamSport = Html.fromHtml(object.getString("name")).toString().trim();
                        } else {
                            this.teamSport = this.teamSport + " / " + Html.fromHtml(object.getString("name")).toString().trim();
                        }
                    }
                    break;
                }
                case "field_category": {
                    JSONObject jsonField = data.getJSONObject(field);
                    JSONArray array = jsonField.getJSONArray(lang);
                    this.category = null;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (this.category == null) {
                            this.category = object.getString("name");
                        } else {
                            this.category = this.category + " / " + object.getString("name");
                        }
                    }
                    break;
                }
                case "field_competition_tournament": {

                    JSONObject jsonField = data.getJSONObject(field);
                    JSONArray array = jsonField.getJSONArray(lang);
                    // Only the first entry is read; an empty array throws at getJSONObject(0),
                    // leaving the URL null after this reset.
                    this.tournamentUrl = null;
                    JSONObject object = array.getJSONObject(0);
                    this.tournamentUrl = object.getString("value");
                    break;
                }
            }
        } catch (Exception ex) {

            // A throw before a reset keeps the field's old value; one inside a join loop keeps the
            // names joined so far.
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.overview_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionText = (TextView) view.findViewById(R.id.description_game);
        readMoreText = (TextView) view.findViewById(R.id.read_more_text);
        playedText = (TextView) view.findViewById(R.id.played_text);
        playedByText = (TextView) view.findViewById(R.id.played_by_text);
        tournamentButton = (RelativeLayout) view.findViewById(R.id.tournament_button);
        tournamentButton.setOnClickListener(this);
        // Hidden until the delayed check finds more than five lines.
        readMoreText.setVisibility(View.GONE);
        readMoreText.setOnClickListener(this);
        // HowToPlayDetailNew must have filled cachedJson or lastResponse before this view is
        // created.
        parseJson(HowToPlayDetailNew.cachedJson.isEmpty() ? HowToPlayDetailNew.lastResponse : HowToPlayDetailNew.cachedJson);
        // English labels get a Sport suffix, e.g. Indoor / Outdoor Sport; other languages show the
        // joined names alone.
        if (HowToPlayDetailNew.language.equalsIgnoreCase("en")) {
            if (category != null) {
                playedText.setText(category + " Sport");
            }
            try {
                playedByText.setText(Html.fromHtml(teamSport).toString().trim() + " Sport");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // This exact pair of two-value labels drops both texts to 11 sp; a failure in the
                // check leaves the default size.
                if (Html.fromHtml(teamSport).toString().trim().equalsIgnoreCase("Individual / Team") && category.equalsIgnoreCase("Indoor / Outdoor")) {
                    playedByText.setTextSize(11.0F);
                    playedText.setTextSize(11.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            playedText.setText(category);
            try {
                playedByText.setText(Html.fromHtml(teamSport).toString().trim());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        String desc = Html.fromHtml(description).toString().trim();
        descriptionText.setText(desc.trim());
        // Line count is only known after layout, so check it a little later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Example: a seven-line description shows five lines plus read-more; a three-line
                // one keeps its lines, minus trailing blank ones, with no toggle.
                if (descriptionText.getLineCount() > 5) {
                    descriptionText.setMaxLines(5);
                    readMoreText.setVisibility(View.VISIBLE);
                } else {
                    descriptionText = fitLastLine(descriptionText);
                    readMoreText.setVisibility(View.GONE);
                }
            }
        }, 200);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tournament_button:
                try {

                    String url = this.tournamentUrl;
                    // Lower-case the scheme so the intent resolves.
                    if (url.toLowerCase().startsWith("http")) {
                        url = url.substring(0, 5).toLowerCase() + url.substring(5, url.length());
                    }
                    // A null URL, or one no installed app can handle, ends in the catch and shows
                    // the contact-support toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), this.getResources().getString(R.string.contact_support_issue), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.read_more_text:
                if (!expanded) {
                    // 500 lines serves as no practical cap. Collapsing returns to the five-line
                    // cap, and the label flips between read less and read more.
                    descriptionText.setMaxLines(500);
                    readMoreText.setText(this.getResources().getString(R.string.read_less));
                    expanded = true;
                } else {
                    descriptionText.setMaxLines(5);
                    readMoreText.setText(this.getResources().getString(R.string.read_more));
                    expanded = false;
                }
                break;
        }
    }
}
