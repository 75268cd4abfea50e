/*
 * Single click handler whose action depends on the integer code given at construction, casting the
 * stored fragment to the type that code implies. REQUEST_CANCEL dismisses a progress dialog,
 * HelpFragment.REQUEST_CONTACT opens an email app chooser, and any other code dismisses a purchase
 * fragment.
 */
package progress;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velreria.backgroundthemepro.ui.help.HelpFragment;

import purchase.PurchaseFragment;

public final class FragmentClickListener implements View.OnClickListener {

    public final Fragment fragment;

    public final int requestCode;

    public FragmentClickListener(Fragment fragment, int requestCode) {
        this.requestCode = requestCode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The code and the fragment must agree, because a mismatched pair throws
        // ClassCastException only when the view is clicked.
        switch (requestCode) {
            case SendProgressFragment.REQUEST_CANCEL: {
                SendProgressFragment progressFragment = (SendProgressFragment) fragment;
                progressFragment.dismiss();
                return;
            }

            case HelpFragment.REQUEST_CONTACT: {
                HelpFragment helpFragment = (HelpFragment) fragment;
                // The type message/rfc822 narrows the chooser to apps that handle mail, and the
                // subject and recipient are prefilled as extras.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Theme Pro");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("message/rfc822");
                // Started from the fragment, so the chooser opens in the fragment's host activity.
                helpFragment.startActivity(Intent.createChooser(intent, "Send Email using:"));
                return;
            }

            default: {
                // Every code not matched above lands here, so this listener must be paired with a
                // PurchaseFragment.
                PurchaseFragment purchaseFragment = (PurchaseFragment) fragment;
                purchaseFragment.dismiss();
                return;
            }
        }
    }
}
