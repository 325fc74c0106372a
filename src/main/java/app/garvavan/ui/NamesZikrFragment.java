/*
 * Shows the read-only names list bundled in the app's assets. onCreateView returns the view
 * immediately and hands loadAssetList to a background executor. There the asset is read in full
 * and parsed with Gson, and the active zikr is looked up. showList then runs on the main thread to
 * attach the adapter, animate the rows and hide the loading view. activity must already be set by
 * onAttach, because the background load opens the asset through it.
 */
package app.garvavan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvavan.activity.ZikrSelectionActivity;
import com.garvavan.model.ZikrInfo;
import com.garvavan.model.ZikrInfoList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.core.AppExecutors;
import databinding.ListFragmentBinding;
import res.ResAnimations;
import res.ResStyles;

public class NamesZikrFragment extends Fragment {
    private ListFragmentBinding binding;
    /**
     * Assigned only when the host is a ZikrSelectionActivity; the asset read, the adapter and
     * ZikrInfo.getActive all depend on it.
     */
    private ZikrSelectionActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ZikrSelectionActivity) {
            this.activity = (ZikrSelectionActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ListFragmentBinding.inflate(inflater, container, false);
        AppExecutors.executeBackground(this::loadAssetList);
        return binding.getRoot();
    }

    private void loadAssetList() {
        try {
            InputStream is = activity.getAssets().open("names.json");
            int size = is.available();
            // The buffer length comes from available(), and a single read call fills it before the
            // bytes are decoded as UTF-8.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().serializeNulls().create();
            ZikrInfoList zikrInfoList = gson.fromJson(json, ZikrInfoList.class);
            final ZikrInfo activeZikr = ZikrInfo.getActive(activity);
            AppExecutors.executeOnMain(() -> showList(zikrInfoList, activeZikr));

        } catch (IOException ex) {
            // An IOException becomes an unchecked exception thrown on the background thread.
            throw new RuntimeException(ex);
        }
    }

    private void showList(ZikrInfoList zikrInfoList, ZikrInfo activeZikr) {
        // A new adapter with the plain item layout; selection mode is never enabled from this
        // class.
        ZikrAdapter adapter = new ZikrAdapter(zikrInfoList.zikrInfoList, activity, ResStyles.ITEM_LAYOUT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.recyclerView.getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);
        LayoutAnimationController animation = AnimationUtils
                .loadLayoutAnimation(activity, ResAnimations.LIST_ANIMATION);
        binding.recyclerView.setLayoutAnimation(animation);
        binding.recyclerView.scheduleLayoutAnimation();
        binding.fastScroller.setRecyclerView(binding.recyclerView);
        binding.loadingView.setVisibility(View.GONE);
        // Scrolling happens only for an active zikr of type TypeEllaLio, with its index used
        // directly as the row position, so index 0 stays at the top.
        if (activeZikr.type == ZikrInfo.TypeEllaLio) {
            binding.recyclerView.scrollToPosition(activeZikr.index);
        }
    }
}
