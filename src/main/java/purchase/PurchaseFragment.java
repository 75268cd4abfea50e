/*
 * Dialog built from fragment_purchase whose close button gets a FragmentClickListener with this
 * fragment and REQUEST_CLOSE; AppTest shows that the click dismisses it and uncovers the wallpaper
 * screen.
 */
package purchase;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.velreria.backgroundthemepro.R;

import progress.FragmentClickListener;

/**
 * The Pro dialog; its button closes it.
 */
public final class PurchaseFragment extends DialogFragment {

    public static final int REQUEST_CLOSE = 2;

    public PurchaseFragment() {
        super(R.layout.fragment_purchase);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.close).setOnClickListener(new FragmentClickListener(this, REQUEST_CLOSE));
    }
}
