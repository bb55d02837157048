package com.giphy.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Giphy SDK's GIF picker: a dialog listing the GIFs the app server serves
 * ("gifs", with the configured key); a tap hands the GIF to the listener as Media and closes it.
 */
public class GiphyDialogFragment extends DialogFragment {

    /**
     * The listener gets only the Media; the SDK's GifSelectionListener also gets the search term
     * and content type and has onDismissed and didSearchTerm.
     */
    public interface GifSelectionListener {
        void onGifSelected(Media media);
    }

    private GifSelectionListener gifSelectionListener;
    private LinearLayout list;

    public void setGifSelectionListener(GifSelectionListener listener) {
        gifSelectionListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // No search term is sent: the SDK's dialog has a search bar, while this one lists every
        // GIF returned.
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Giphy.apiKey == null ? "" : Giphy.apiKey);
        new BaseAPIService(requireContext(), "gifs", true, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray gifs = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < gifs.length(); i++) {
                        JSONObject gif = gifs.getJSONObject(i);
                        addGif(new Media(gif.getString("id"), gif.getString("url")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissAllowingStateLoss();
            }
        }, "GET_DATA", false);
    }

    private void addGif(Media media) {
        if (!isAdded()) return;
        ImageView image = new ImageView(requireContext());
        image.setAdjustViewBounds(true);
        image.setContentDescription(media.getId());
        image.setOnClickListener(v -> {
            if (gifSelectionListener != null) gifSelectionListener.onGifSelected(media);
            dismissAllowingStateLoss();
        });
        list.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(this).asGif().load(media.getUrl()).into(image);
    }
}
