package bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide event bus. Objects register themselves, and every method they declare (or inherit)
 * with {@link Subscribe} and a single parameter receives the posted events of that parameter's type.
 * Events are always delivered on the main thread: directly when posted from it, otherwise through
 * a main-thread handler.
 */
public final class AppEventBus {

    private static final String TAG = "AppEventBus";

    private static final AppEventBus INSTANCE = new AppEventBus();

    /** One subscriber method of one registered object. */
    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;

        Subscription(Object subscriber, Method method, Class<?> eventType) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
        }
    }

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppEventBus() {
    }

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Adds every {@link Subscribe} method of the subscriber's class and its superclasses. A second
     * registration of the same object is ignored.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Subscription> found = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && !overridden(found, method)) {
                    method.setAccessible(true);
                    found.add(new Subscription(subscriber, method, method.getParameterTypes()[0]));
                }
            }
        }
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    return;
                }
            }
            subscriptions.addAll(found);
        }
    }

    /** Removes all methods of the subscriber; events posted earlier but not yet delivered are dropped. */
    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    /** Delivers the event to every registered method whose parameter type accepts it. */
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.eventType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            // A subscriber may unregister another one while events are being delivered.
            if (!isRegistered(s)) {
                continue;
            }
            try {
                s.method.invoke(s.subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                Log.e(TAG, "subscriber failed: " + s.method, cause);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + s.method, e);
            }
        }
    }

    private boolean isRegistered(Subscription target) {
        synchronized (subscriptions) {
            return subscriptions.contains(target);
        }
    }

    /** True when a subclass method with the same name and parameter was already taken. */
    private static boolean overridden(List<Subscription> found, Method method) {
        for (Subscription s : found) {
            if (s.method.getName().equals(method.getName())
                    && s.method.getParameterTypes()[0] == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }
}
