/*
 * Shows a sport's rule sections as a list of expandable items, and can open the sport's document
 * link. onViewCreated takes JSON from HowToPlayDetailNew, preferring cachedJson over lastResponse,
 * and parses it on a background thread. addFieldItems appends one ExpandableItem per value for
 * each known field in HowToPlayDetailNew.language. The field_documents case sets the static
 * videoUri, videoTitle and hasVideo. Once parsing ends, setupRecycler runs on the UI thread, hands
 * the items and hasVideo to HowToPlayAdapter2 and hides the progress layout. Tapping the row whose
 * position equals the item count checks storage permission and network, then opens videoUri with
 * ACTION_VIEW.
 */
package com.galnobex.mobile.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.adapter.HowToPlayAdapter2;
import com.galnobex.mobile.app.application.ApplicationUtility;
import com.galnobex.mobile.app.ativities.HowToPlayDetailNew;
import com.galnobex.mobile.app.model.ExpandableItem;
import com.galnobex.mobile.app.image.BottomSpacingDecoration;
import com.galnobex.mobile.app.image.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HowToPlayFragment extends Fragment {


    private View rootView ;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    /**
     * Filled by the background parse and read by the adapter only after setupRecycler runs on the
     * UI thread.
     */
    private List<ExpandableItem> items;
    private ApplicationUtility appUtility;
    private LinearLayoutManager layoutManager;
    private Snackbar snackbar;
    /**
     * Static, so these values are shared by every instance and can be read from outside. They hold
     * whatever the most recent parse of field_documents set.
     */
    public static String videoUri,videoTitle;
    public static boolean hasVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.how_to_play_deatil_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        // This cast requires the app's Application class to be ApplicationUtility.
        appUtility =(ApplicationUtility)getActivity().getApplicationContext();
        items = new ArrayList<>();

        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),"Downloading file...",Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.purple_color));
        TextView snackBarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // The text alignment attribute is used from API level M (23) up; older versions center the
        // text through gravity instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            snackBarTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }else{
            snackBarTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackBarTextView.setMaxLines(3);


        recyclerView = (RecyclerView)rootView.findViewById(R.id.accordian_recyclerview);
        progressLayout = (RelativeLayout)rootView.findViewById(R.id.progress_layout);

        // cachedJson wins unless it is empty, in which case the last network response is parsed.
        parseHowToPlayJson(HowToPlayDetailNew.cachedJson.isEmpty()?HowToPlayDetailNew.lastResponse:HowToPlayDetailNew.cachedJson);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only a position one past the parsed items reacts. With 12 items, only a tap on
                // position 12 does anything, and such a row exists only if the adapter shows one
                // beyond the items.
                if(position == items.size()){
                    // When permission is missing, this tap only asks for it, and the user has to
                    // tap again once it is granted.
                    if(!hasStoragePermission()){
                        requestStoragePermission();
                    }else{
                        if(appUtility.isNetworkAvailable()){
                            Intent intentForBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUri));
                            startActivity(intentForBrowser);
                        }else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }}));


    }

    /**
     * Parsing runs off the main thread. If reading the root or "data" throws, the exception is
     * only logged, setupRecycler never runs and the progress layout stays visible.
     */
    private void parseHowToPlayJson(final String json) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject root = new JSONObject(json);
                    JSONObject objData = root.getJSONObject("data");
                    // The order of these calls sets the order of the sections in the list.
                    addFieldItems(objData, "field_objective_of_the_game", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_no_of_players", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_size_of_field_court", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_general_rules", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_participating_criteria", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_fouls_penalty", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_scoring_rules", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_winning_lossing_parameter", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_equipment_gears", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_player_positioning", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_substitutions_accompanying", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_safety", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_techniques", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_nutrition", HowToPlayDetailNew.language);
                    addFieldItems(objData, "field_documents", HowToPlayDetailNew.language);

                    // View setup has to go back to the UI thread, because RecyclerView and
                    // progressLayout may only be touched there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("list size is :",""+items.size());
                            setupRecycler();
                        }
                    });

                } catch (Exception e) {
                    Log.e("Parse", e.toString());
                }
            }

        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

    }

    /**
     * Each case reads objData[fieldName][language] as an array and uses its entries' "value"
     * strings. Failures are caught per field, so a missing field skips only that section. Items
     * added before a failure stay: if the third of three entries lacks "value", the first two are
     * still listed. An unknown fieldName adds nothing.
     */
    private void addFieldItems(JSONObject objData,String fieldName,String language){

        try {
            switch (fieldName) {
                case "field_objective_of_the_game":
                    // Only the first entry is used here, unlike the looping cases.
                    JSONObject fieldObjective = (objData.getJSONObject(fieldName)).getJSONArray(language).getJSONObject(0);
                    items.add(new ExpandableItem(getResources().getString(R.string.objective_of_game), fieldObjective.getString("value")));
                    break;
                case "field_no_of_players":
                    JSONArray noOfPlayerArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < noOfPlayerArray.length(); i++) {
                        JSONObject noOfPlayerToObj = noOfPlayerArray.getJSONObject(i);
                        // Only this section trims its values.
                        items.add(new ExpandableItem(getResources().getString(R.string.number_of_player), noOfPlayerToObj.getString("value").trim()));
                    }
                    break;
                case "field_size_of_field_court":
                    JSONArray courtSizeArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < courtSizeArray.length(); i++) {
                        JSONObject courtSizeToObj = courtSizeArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.size_of_court), courtSizeToObj.getString("value")));
                    }
                    break;
                case "field_general_rules":
                    JSONArray generalRuleArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < generalRuleArray.length(); i++) {
                        JSONObject generalRuleToObj = generalRuleArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.general_rules), generalRuleToObj.getString("value")));
                    }
                    break;
                case "field_participating_criteria":
                    JSONArray partiClgCriteriaArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < partiClgCriteriaArray.length(); i++) {
                        JSONObject partiClgCriteriaToObj = partiClgCriteriaArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.participation_eligibility_criteria), partiClgCriteriaToObj.getString("value")));
                    }
                    break;
                case "field_fouls_penalty":
                    JSONArray foulPanaltyArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < foulPanaltyArray.length(); i++) {
                        JSONObject foulPanaltyToObj = foulPanaltyArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.foul_panalty), foulPanaltyToObj.getString("value")));
                    }
                    break;
                case "field_scoring_rules": {
                    JSONArray scoringRuleArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < scoringRuleArray.length(); i++) {
                        JSONObject scoringRuleToObj = scoringRuleArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.scoring_rules), scoringRuleToObj.getString("value")));
                    }
                    break;
                }
                case "field_winning_lossing_parameter":
                    JSONArray winningLosingArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < winningLosingArray.length(); i++) {
                        JSONObject winningLosingToObj = winningLosingArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.winning_losing), winningLosingToObj.getString("value")));
                    }
                    break;
                case "field_equipment_gears":
                    JSONArray equipmentGearArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < equipmentGearArray.length(); i++) {
                        JSONObject equipmentGearToObj = equipmentGearArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.equipment_gear), equipmentGearToObj.getString("value")));
                    }
                    break;
                case "field_player_positioning":
                    JSONArray playerPosArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < playerPosArray.length(); i++) {
                        JSONObject playerPosToObj = playerPosArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.players_positioning), playerPosToObj.getString("value")));
                    }
                    break;
                case "field_substitutions_accompanying": {
                    JSONArray substitutionMemberArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < substitutionMemberArray.length(); i++) {
                        JSONObject substitutionMemberToObj = substitutionMemberArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.substitution_member), substitutionMemberToObj.getString("value")));
                    }
                    break;
                }
                case "field_safety": {
                    JSONArray saftyArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < saftyArray.length(); i++) {
                        JSONObject saftyToObj = saftyArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.safty_str), saftyToObj.getString("value")));
                    }
                    break;
                }
                case "field_techniques": {
                    JSONArray techniquesArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    for (int i = 0; i < techniquesArray.length(); i++) {
                        JSONObject techniquesToObj = techniquesArray.getJSONObject(i);
                        items.add(new ExpandableItem(getResources().getString(R.string.technique_str), techniquesToObj.getString("value")));
                    }
                    break;
                }
                case "field_nutrition": {
                    // As for the objective, only the first entry is shown.
                    JSONObject nutritionToObj = (objData.getJSONObject(fieldName)).getJSONArray(language).getJSONObject(0);
                    items.add(new ExpandableItem(getResources().getString(R.string.nutrition), nutritionToObj.getString("value")));
                    break;
                }
                case "field_documents": {
                    // Cleared first, so a sport without documents shows no earlier sport's video.
                    hasVideo = false;
                    JSONArray documentsArray = (objData.getJSONObject(fieldName)).getJSONArray(language);
                    // Only the first document's uri and title are used. If reading either key
                    // throws, hasVideo stays false.
                    videoUri = documentsArray.getJSONObject(0).getString("uri");
                    videoTitle = documentsArray.getJSONObject(0).getString("title");
                    // Any uri of five characters or fewer counts as no video. For example, "abc"
                    // (length 3) leaves hasVideo false.
                    if(videoUri.length()>5){
                        hasVideo = true;
                    }else{
                        hasVideo = false;
                    }
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean hasStoragePermission() {
        // Checks the WRITE_EXTERNAL_STORAGE permission.
        return ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Request code 101 is the case handled in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 101:
                if(grantResults.length>0){
                    int writePermission =  grantResults[0];
                }
                break;
        }
    }

    /**
     * Called once per parse, on the UI thread. hasVideo is passed by value, so the adapter sees
     * the value set by field_documents in that parse. Calling this again would stack another
     * spacing decoration.
     */
    private void setupRecycler(){
        layoutManager = new LinearLayoutManager(getActivity());
        HowToPlayAdapter2 adapter = new HowToPlayAdapter2(this,items,hasVideo);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BottomSpacingDecoration(10));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        progressLayout.setVisibility(View.GONE);
    }
}
