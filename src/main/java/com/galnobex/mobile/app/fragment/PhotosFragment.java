/*
 * Shows the game's photos in a three-column grid. onViewCreated makes two empty lists and parses
 * the image entries for the current language from the JSON on HowToPlayDetailNew into them; the
 * parse builds the grid when it finishes. The grid shows thumbnails, while a tap opens
 * GalleryActivity with the full-size list, tapped image first.
 */
package com.galnobex.mobile.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.ativities.GalleryActivity;
import com.galnobex.mobile.app.ativities.HowToPlayDetailNew;
import com.galnobex.mobile.app.adapter.GalleryAdapter;
import com.galnobex.mobile.app.image.GridSpacingDecoration;
import com.galnobex.mobile.app.image.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosFragment extends Fragment {

    private RecyclerView imageGrid;
    /**
     * Parallel to thumbnailUris: index i in both is the same image, which lets a tapped grid
     * position pick its full-size URI.
     */
    private ArrayList<String> imageUris;
    private ArrayList<String> thumbnailUris;


    private void setupGrid() {

        // An empty list hides the grid instead of showing blank space.
        if (imageUris.size() != 0) {
            GalleryAdapter adapter = new GalleryAdapter(thumbnailUris, getActivity());
            // 3 spans, vertical orientation, not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            imageGrid.setLayoutManager(layoutManager);
            imageGrid.addItemDecoration(new GridSpacingDecoration(3, 8, true));
            imageGrid.setAdapter(adapter);

        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * A document that is not JSON or lacks data only logs.
     */
    private void parseJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject jsonObject = root.getJSONObject("data");
            parseImages(jsonObject, "field_image", HowToPlayDetailNew.language);
        } catch (Exception e) {
            Log.e("Parse", e.toString());
        }
    }

    private void parseImages(JSONObject data, String field, String lang) {

        try {

            switch (field) {

                case "field_image":

                    // A missing field_image throws to the outer catch, so setupGrid never runs and
                    // the grid gets no adapter.
                    JSONObject jsonField = data.getJSONObject(field);
                    JSONArray array;
                    try {
                        // Entries are keyed by language, e.g. field_image.en = [{uri, thumbnail}];
                        // a missing language key is caught below and also skips setupGrid.
                        array = jsonField.getJSONArray(lang);

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);
                            imageUris.add(object.getString("uri"));
                            // A missing thumbnail falls back to the full URI so both lists grow
                            // together. A missing uri throws before either add and ends the loop
                            // without a grid.
                            try {
                                thumbnailUris.add(object.getString("thumbnail"));
                            } catch (Exception e) {
                                thumbnailUris.add(object.getString("uri"));
                            }
                        }
                        setupGrid();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photos_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageGrid = (RecyclerView) view.findViewById(R.id.image_gallery);
        // The lists must exist before parseJson adds to them; fresh lists per view keep a
        // recreated view from inheriting old entries.
        imageUris = new ArrayList<>();
        thumbnailUris = new ArrayList<>();
        parseJson(HowToPlayDetailNew.cachedJson.isEmpty() ? HowToPlayDetailNew.lastResponse : HowToPlayDetailNew.cachedJson);
        imageGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), imageGrid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Open the gallery with the tapped image first.
                String mainImage = imageUris.get(position);
                // The copy leaves imageUris in grid order for later taps. Example: images a, b, c
                // with c tapped are sent as c, a, b.
                ArrayList<String> images = (ArrayList<String>) imageUris.clone();
                images.remove(position);
                images.add(0, mainImage);
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putStringArrayListExtra("images_list", images);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }
}
