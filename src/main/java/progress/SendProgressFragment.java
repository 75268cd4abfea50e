/*
 * Dialog that shows the progress of sending files, driven by MessageEvent posts on the default
 * EventBus. onCreate reads the title argument, and onViewCreated binds the title and the cancel
 * button. onStart and onStop register and unregister the fragment, so events arrive only while it
 * is started. onMessageEvent runs on the main thread, moves the progress bar and percent label,
 * and relabels the button when sending finishes.
 */
package progress;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.velreria.backgroundthemepro.R;
import com.velreria.backgroundthemepro.services.ConstanstServices;
import com.velreria.backgroundthemepro.services.MessageEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SendProgressFragment extends DialogFragment {
    public String title;
    /**
     * Maps a view id to its found View; it is cleared in onDestroyView so views from a destroyed
     * layout are never returned.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Code given to FragmentClickListener so that the button click dismisses this dialog.
     */
    public static final int REQUEST_CANCEL = 0;

    @Override
    public final void onResume() {
        // Sizing is redone on every resume, once the dialog window exists; checkNotNull throws if
        // there is no dialog or window.
        Dialog dialog = getDialog();
        Intrinsics.checkNotNull(dialog);
        Window window = dialog.getWindow();
        Point point = new Point();
        Intrinsics.checkNotNull(window);
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Width is 90% of the display, truncated, so a 1080 px display gives 972 px.
        window.setLayout((int) (point.x * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        EventBus eventBus = EventBus.getDefault();
        boolean hasMainLooper = false;
        // Calls Looper.getMainLooper reflectively, where a non-null result means the code runs on
        // Android; any reflection failure leaves the flag false.
        try {
            if (Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null) {
                hasMainLooper = true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException unused) {
        }
        if (hasMainLooper) {
            boolean hasAndroidComponents = false;
            // On Android, EventBus needs this class on the classpath, and without it onStart
            // throws before registering.
            try {
                Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
                hasAndroidComponents = true;
            } catch (ClassNotFoundException unused) {
            }
            if (!hasAndroidComponents) {
                throw new RuntimeException("It looks like you are using EventBus on Android, make sure to add the \"eventbus\" Android library to your dependencies.");
            }
        }
        // Registering requires at least one @Subscribe method, which onMessageEvent provides.
        eventBus.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus eventBus = EventBus.getDefault();
        // Paired with onStart, so a stopped dialog gets no updates and the bus no longer holds it.
        eventBus.unregister(this);
    }

    /**
     * Returns the cached view, or else searches the current root and caches a hit. It returns null
     * when there is no root view or no matching view, and misses are not cached, so a later call
     * searches again.
     */
    public final View findCachedView(int id) {
        View found;
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null || (found = root.findViewById(id)) == null) {
                return null;
            }
            linkedHashMap.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requireArguments throws if the fragment has no arguments, and a missing title falls back
        // to "Send images".
        String title = requireArguments().getString("title", "Send images");
        Intrinsics.checkNotNullExpressionValue(title, "requireArguments().getSt…g(\"title\", \"Send images\")");
        this.title = title;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.progress_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent messageEvent) {
        MaterialButton materialButton;
        String text;
        Intrinsics.checkNotNullParameter(messageEvent, "event");
        // Progress content must be a decimal integer string, e.g. "42" sets the bar to 42 and the
        // label to "42 %"; anything else makes parseInt throw NumberFormatException.
        if (messageEvent.getType() == ConstanstServices.getEVENT_SEND_FILE_PROGRESS()) {
            String content = messageEvent.getContent();
            Intrinsics.checkNotNullExpressionValue(content, "event.content");
            int progress = Integer.parseInt(content);
            ((ProgressBar) findCachedView(R.id.progress_bar_sending)).setProgress(progress);
            ((TextView) findCachedView(R.id.tvPercent)).setText(progress + " %");
            // Only exactly 100 relabels the button as Close, so a value such as 99 only updates
            // the bar and label.
            if (progress != 100) {
                return;
            }
            materialButton = (MaterialButton) findCachedView(R.id.cancel);
            text = "Close";
        } else if (messageEvent.getType() != ConstanstServices.getEVENT_SEND_FILE_SUCCESS()) {
            return;
        } else {
            materialButton = (MaterialButton) findCachedView(R.id.cancel);
            text = "Ok";
        }
        materialButton.setText(text);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((MaterialButton) findCachedView(R.id.cancel)).setOnClickListener(new FragmentClickListener(this, REQUEST_CANCEL));
        TextView textView = (TextView) findCachedView(R.id.tvTitle);
        String title = this.title;
        // title is assigned in onCreate, which runs before onViewCreated, so the else branch
        // throws only if that assignment never happened.
        if (title != null) {
            textView.setText(title);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("title");
            throw null;
        }
    }
}
