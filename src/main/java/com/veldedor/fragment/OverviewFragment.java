/*
 * Inflates the overview tab and fills in the store name from the hosting ReviewActivity's public
 * store field.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldedor.ReviewActivity;
import com.samalife.user.R;

/**
 * First tab of the review screen: the name of the store whose reviews the host shows.
 */
public class OverviewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        // The cast expects the host to be a ReviewActivity. getActivity() is null when the
        // fragment is detached. When there is no activity or no store, the name view keeps the
        // text from its layout.
        ReviewActivity activity = (ReviewActivity) getActivity();
        if (activity != null && activity.store != null) {
            ((TextView) view.findViewById(R.id.tvStoreName)).setText(activity.store.getName());
        }
        return view;
    }
}
