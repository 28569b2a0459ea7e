package com.bumptech.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.syneria.utils.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, which Glide looks up by this name: its request managers are
 * {@link GlideRequests}, so GlideApp's requests are GlideRequests too.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
