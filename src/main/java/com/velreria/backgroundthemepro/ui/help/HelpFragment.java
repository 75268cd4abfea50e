/*
 * Builds the help screen from fragment_help and, once its view exists, gives contact_support a
 * FragmentClickListener with this fragment and REQUEST_CONTACT; AppTest shows that the click opens
 * a chooser around an email intent.
 */
package com.velreria.backgroundthemepro.ui.help;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velreria.backgroundthemepro.R;

import progress.FragmentClickListener;

/**
 * Help screen: its button writes to support.
 */
public final class HelpFragment extends Fragment {

    public static final int REQUEST_CONTACT = 1;

    public HelpFragment() {
        super(R.layout.fragment_help);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.contact_support).setOnClickListener(new FragmentClickListener(this, REQUEST_CONTACT));
    }
}
