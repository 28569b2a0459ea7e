// Stand-in for android.arch.lifecycle:common-java8 1.1.1, which is not served. Written for this
// project; it extends common 1.1.1's package-private FullLifecycleObserver, which Lifecycling
// dispatches through FullLifecycleObserverAdapter.
package android.arch.lifecycle;

import android.support.annotation.NonNull;

/**
 * A lifecycle observer with a method for each lifecycle event; each does nothing unless
 * overridden.
 */
public interface DefaultLifecycleObserver extends FullLifecycleObserver {

    /** Called after the owner's onCreate. */
    @Override
    default void onCreate(@NonNull LifecycleOwner owner) {
    }

    /** Called after the owner's onStart. */
    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
    }

    /** Called after the owner's onResume. */
    @Override
    default void onResume(@NonNull LifecycleOwner owner) {
    }

    /** Called before the owner's onPause. */
    @Override
    default void onPause(@NonNull LifecycleOwner owner) {
    }

    /** Called before the owner's onStop. */
    @Override
    default void onStop(@NonNull LifecycleOwner owner) {
    }

    /** Called before the owner's onDestroy. */
    @Override
    default void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
