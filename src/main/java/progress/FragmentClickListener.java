package progress;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velreria.backgroundthemepro.ui.help.HelpFragment;

import kotlin.jvm.internal.Intrinsics;
import purchase.PurchaseFragment;

/**
 * One listener serves three fragments. The int picks the branch, and the fragment must be the type
 * that branch casts to, or onClick throws ClassCastException.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final Fragment fragment;

    public final int requestCode;

    public FragmentClickListener(Fragment fragment, int i) {
        this.requestCode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 is SendProgressFragment.REQUEST_CANCEL and 1 is the help fragment. Any other value is
        // treated as a PurchaseFragment.
        switch (requestCode) {
            case 0: {
                SendProgressFragment progressFragment = (SendProgressFragment) fragment;
                int i = SendProgressFragment.REQUEST_CANCEL;
                Intrinsics.checkNotNullParameter(progressFragment, "this$0");
                progressFragment.dismiss();
                return;
            }

            case 1: {
                HelpFragment helpFragment = (HelpFragment) fragment;
                int i = HelpFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(helpFragment, "this$0");
                // Shows a chooser so the user picks the mail app. EXTRA_EMAIL takes a String
                // array, and the body starts empty.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
                intent.putExtra("android.intent.extra.SUBJECT", "Theme Pro");
                intent.putExtra("android.intent.extra.TEXT", "");
                intent.setType("message/rfc822");
                helpFragment.startActivity(Intent.createChooser(intent, "Send Email using:"));
                return;
            }

            default: {
                PurchaseFragment purchaseFragment = (PurchaseFragment) fragment;
                int i = PurchaseFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(purchaseFragment, "this$0");
                purchaseFragment.dismiss();
                return;
            }
        }
    }
}
