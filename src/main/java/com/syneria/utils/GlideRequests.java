/*
 * Request manager whose as() builds GlideRequest instances, so asBitmap, asGif, asDrawable,
 * asFile, load and download can return GlideRequest; the casts in those methods rely on the
 * superclass building its requests through as(). setRequestOptions keeps the manager's stored
 * options typed as GlideOptions by wrapping any other RequestOptions it is given.
 */
package com.syneria.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Extension of {@link RequestManager} that creates {@link GlideRequest}s
 * and backs its request options with {@link GlideOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    /**
     * Overrides the factory so the request handed back is a GlideRequest bound to this manager,
     * whatever resource class is asked for.
     */
    @NonNull
    @Override
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<Bitmap> asBitmap() {
        // Narrows the superclass result to GlideRequest<Bitmap>, and the same cast pattern repeats
        // for Gif, Drawable and File.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<File> downloadOnly() {
        // downloadOnly and download both yield File requests.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Options that are already GlideOptions are stored as they are; any other RequestOptions are
     * first applied onto a new GlideOptions, so a plain RequestOptions with centerCrop set is
     * stored as a GlideOptions with the same setting.
     */
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
