package progress;

import util.StringBuilders;
import util.StringHelper;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;

import k7.Intrinsics;

import n8.EventBus;
import n8.Subscribe;
import n8.SubscriberMethod;
import n8.SubscriberMethodFinder;
import n8.Subscription;

import org.greenrobot.eventbus.ThreadMode;

import v4.EventBusException;

/**
 * Dialog showing send progress from EventBus events. It registers in onStart and unregisters in
 * onStop, so updates arrive only while it is started.
 */
public final class SendProgressFragment extends DialogFragment {
    public String title;
    /**
     * Views cached by id. The cache is cleared in onDestroyView so views from a destroyed
     * hierarchy are not handed out.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    public static final int REQUEST_CANCEL = 0;

    @Override
    public final void onResume() {
        Dialog dialog = this.l;
        Intrinsics.c(dialog);
        Window window = dialog.getWindow();
        Point point = new Point();
        Intrinsics.c(window);
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Width is 90% of the display, truncated, so a 1080 px display gives 972 px. -2 is
        // WRAP_CONTENT, and gravity 17 is CENTER.
        window.setLayout((int) (point.x * 0.9d), -2);
        window.setGravity(17);
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        EventBus eventBus = EventBus.b();
        boolean hasMainLooper = false;
        try {
            // Looper is looked up reflectively. Any failure leaves hasMainLooper false and skips
            // the Android check.
            if (Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null) {
                hasMainLooper = true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException unused) {
        }
        if (hasMainLooper) {
            boolean hasAndroidComponents = false;
            try {
                Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
                hasAndroidComponents = true;
            } catch (ClassNotFoundException unused2) {
            }
            // On Android, registration fails here unless the Android components class is on the
            // classpath.
            if (!hasAndroidComponents) {
                throw new RuntimeException("It looks like you are using EventBus on Android, make sure to add the \"eventbus\" Android library to your dependencies.");
            }
        }
        Class<?> cls = SendProgressFragment.class;
        // Subscriber methods are cached per class, so the reflective scan runs only on this
        // class's first registration.
        List list = (List) SubscriberMethodFinder.a.get(cls);
        if (list == null) {
            SubscriberMethodFinder.FindState findState;
            SubscriberMethodFinder.FindState[] findStateArr = SubscriberMethodFinder.b;
            // Reuse a pooled find state if one is free.
            synchronized (findStateArr) {
                // The pool has four slots. If every slot is empty, a new find state is made.
                int i = 0;
                while (true) {
                    if (i >= 4) {
                        findState = new SubscriberMethodFinder.FindState();
                        break;
                    }
                    findState = findStateArr[i];
                    if (findState != null) {
                        findStateArr[i] = null;
                        break;
                    }
                    i++;
                }
            }
            findState.e = cls;
            findState.f = false;
            // Scans the class and then its superclasses, keeping public single-argument methods
            // annotated with @Subscribe.
            while (findState.e != null) {
                Method[] methods;
                try {
                    methods = findState.e.getDeclaredMethods();
                } catch (Throwable throwable) {
                    // If getDeclaredMethods fails, getMethods is used instead. It already includes
                    // inherited public methods, so the superclass walk ends after this class.
                    try {
                        methods = findState.e.getMethods();
                    } catch (LinkageError e) {
                        StringBuilder message = StringBuilders.newBuilder("Could not inspect methods of ");
                        message.append(findState.e.getName());
                        String str = StringHelper.concat(message.toString(), ". Please make this class visible to EventBus annotation processor to avoid reflection.");
                        throw new EventBusException(str, e);
                    }
                    findState.f = true;
                }
                for (Method method : methods) {
                    int modifiers = method.getModifiers();
                    // Public, and neither static, abstract, bridge nor synthetic.
                    if ((modifiers & 1) != 0 && (modifiers & 5192) == 0) {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        if (parameterTypes.length == 1) {
                            Subscribe subscribe = (Subscribe) method.getAnnotation(Subscribe.class);
                            if (subscribe != null) {
                                Class<?> cls2 = parameterTypes[0];
                                if (findState.a(method, cls2)) {
                                    findState.a.add(new SubscriberMethod(method, cls2, subscribe.threadMode(), subscribe.priority(), subscribe.sticky()));
                                }
                            }
                        }
                    }
                }
                if (findState.f) {
                    findState.e = null;
                } else {
                    Class<?> superclass = findState.e.getSuperclass();
                    findState.e = superclass;
                    String name = superclass.getName();
                    // The walk stops at platform classes. Object matches java., so its null
                    // superclass is never read.
                    if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.") || name.startsWith("androidx.")) {
                        findState.e = null;
                    }
                }
            }
            // Copy the results, then empty the find state before pooling it so the next scan
            // starts clean.
            ArrayList arrayList = new ArrayList(findState.a);
            findState.a.clear();
            findState.b.clear();
            findState.c.clear();
            findState.d.setLength(0);
            findState.e = null;
            findState.f = false;
            synchronized (SubscriberMethodFinder.b) {
                int i2 = 0;
                while (true) {
                    // If all four slots are taken, the find state is dropped.
                    if (i2 >= 4) {
                        break;
                    }
                    SubscriberMethodFinder.FindState[] findStateArr2 = SubscriberMethodFinder.b;
                    if (findStateArr2[i2] == null) {
                        findStateArr2[i2] = findState;
                        break;
                    }
                    i2++;
                }
            }
            // A class with no subscriber methods is rejected with an exception rather than cached.
            if (!arrayList.isEmpty()) {
                SubscriberMethodFinder.a.put(cls, arrayList);
                list = arrayList;
            } else {
                throw new EventBusException("Subscriber " + String.valueOf(cls)
                        + " and its super classes have no public methods with the @Subscribe annotation");
            }
        }
        // Holding the EventBus lock adds all of this subscriber's methods as one step.
        synchronized (eventBus) {
            for (SubscriberMethod subscriberMethod : (List<SubscriberMethod>) list) {
                eventBus.i(this, subscriberMethod);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus eventBus = EventBus.b();
        synchronized (eventBus) {
            // Removes every subscription this fragment holds, for each event type it registered.
            List list = (List) eventBus.b_4.get(this);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Class cls = (Class) it.next();
                    List list2 = (List) eventBus.a.get(cls);
                    if (list2 != null) {
                        int i = 0;
                        int size = list2.size();
                        while (i < size) {
                            Subscription subscription = (Subscription) list2.get(i);
                            if (subscription.a == this) {
                                subscription.c = false;
                                // Step back after removing so the element shifted into slot i is
                                // checked. In [this, other], removing index 0 moves other to 0,
                                // and i returns to 0.
                                list2.remove(i);
                                i--;
                                size--;
                            }
                            i++;
                        }
                    }
                }
                eventBus.b_4.remove(this);
            } else {
                // Unregistering without a prior registration only logs a warning.
                Level level = Level.WARNING;
                eventBus.n.x(level, "Subscriber to unregister was not registered before: " + String.valueOf(SendProgressFragment.class));
            }
        }
    }

    /**
     * Returns null before the view exists or when the id is absent. Misses are not cached, so a
     * later call retries.
     */
    public final View findCachedView(int i) {
        View findViewById;
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null || (findViewById = root.findViewById(i)) == null) {
                return null;
            }
            linkedHashMap.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Falls back to "Send images" when the title argument is missing or null. requireArguments
        // throws if the fragment has no arguments.
        String string = requireArguments().getString("title", "Send images");
        Intrinsics.e(string, "requireArguments().getSt…g(\"title\", \"Send images\")");
        this.title = string;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.f(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.progress_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    /**
     * MAIN delivery runs the handler on the main thread, which the view updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent messageEvent) {
        MaterialButton materialButton;
        String str;
        Intrinsics.f(messageEvent, "event");
        if (messageEvent.getType() == ConstanstServices.getEVENT_SEND_FILE_PROGRESS()) {
            String content = messageEvent.getContent();
            Intrinsics.e(content, "event.content");
            // Content must be a decimal integer, or parseInt throws NumberFormatException. For
            // example, "42" sets the bar to 42 and shows "42 %".
            int parseInt = Integer.parseInt(content);
            ((ProgressBar) findCachedView(R.id.progress_bar_sending)).setProgress(parseInt);
            ((TextView) findCachedView(R.id.tvPercent)).setText(parseInt + " %");
            // Only at 100 does the cancel button become "Close". A success event sets it to "Ok",
            // and other event types are ignored.
            if (parseInt != 100) {
                return;
            }
            materialButton = (MaterialButton) findCachedView(R.id.cancel);
            str = "Close";
        } else if (messageEvent.getType() != ConstanstServices.getEVENT_SEND_FILE_SUCCESS()) {
            return;
        } else {
            materialButton = (MaterialButton) findCachedView(R.id.cancel);
            str = "Ok";
        }
        materialButton.setText(str);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.f(view, "view");
        super.onViewCreated(view, bundle);
        ((MaterialButton) findCachedView(R.id.cancel)).setOnClickListener(new FragmentClickListener(this, REQUEST_CANCEL));
        TextView textView = (TextView) findCachedView(R.id.tvTitle);
        String str = this.title;
        // title is set in onCreate from a non-null default, and onCreate runs before this.
        if (str != null) {
            textView.setText(str);
        } else {
            Intrinsics.l("title");
            throw null;
        }
    }
}
