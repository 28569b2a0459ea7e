/*
 * Request builder that routes each option setter through GlideOptions. A setter reuses the mutable
 * options when they are already GlideOptions, or otherwise copies the current requestOptions into
 * a new GlideOptions. It then stores the result back in requestOptions and returns this builder
 * for chaining. The other methods (apply, transition, listener, thumbnail, load, clone) call the
 * superclass and cast the result back to GlideRequest, so a chain keeps access to the extended
 * setters. GlideRequests builds instances through the manager constructor, and
 * getDownloadOnlyRequest uses the copy constructor to retype a request as a File download.
 */
package com.syneria.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Extension of {@link RequestBuilder} that includes all options methods in
 * {@link GlideOptions}.
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    // Builds a request for transcodeClass from another builder; getDownloadOnlyRequest uses it to
    // switch the result type to File, starting from this builder.
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // Starts a new request tied to glide and requestManager; in this code GlideRequests.as is the
    // caller.
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    // Retypes this request to File through the copy constructor, then applies
    // DOWNLOAD_ONLY_OPTIONS inherited from RequestBuilder; it returns that new builder, not this
    // one.
    @Override
    @NonNull
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    // The multiplier is annotated to lie in 0.0 to 1.0, and it is passed on unchanged with no
    // clamping here.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // When the mutable options are already GlideOptions they are used directly; the cast is
        // reached only after the instanceof check passes.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // Otherwise the current requestOptions are applied onto a fresh GlideOptions first, so
            // earlier settings survive the change of type before the new value is set.
            requestOptions = new GlideOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        // Returning this, not a new builder, means each setter mutates and chains the same request
        // object.
        return this;
    }

    // Forwards the boolean as given, after the same reuse-or-wrap step that each setter in this
    // class runs.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
            boolean useUnlimitedSourceGeneratorPool) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions =
                    ((GlideOptions) getMutableOptions())
                            .useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorPool);
        } else {
            // The wrap path keeps its order: copy the existing settings, then set the flag, so the
            // copy cannot overwrite the flag.
            requestOptions =
                    new GlideOptions()
                            .apply(requestOptions)
                            .useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorPool);
        }
        return this;
    }

    // Passes the flag into the stored options unchanged; this method does no cache lookup itself.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            requestOptions =
                    new GlideOptions().apply(requestOptions).onlyRetrieveFromCache(onlyRetrieveFromCache);
        }
        return this;
    }

    // The strategy is marked @NonNull, but nothing here checks for null, so a null would go
    // straight on to GlideOptions.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    // Priority is @NonNull too and is forwarded as is.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    // This Drawable overload accepts null, per @Nullable, and hands it on unchanged.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    // Resource-id overload: the int is annotated @DrawableRes, so Android lint flags ids of other
    // resource types.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    // Fallback mirrors placeholder, taking a nullable Drawable or, in the next overload, a
    // @DrawableRes id.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fallback(resourceId);
        }
        return this;
    }

    // The error drawable may be null per @Nullable, and it is stored with the other options.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    // The theme may be null and is forwarded without a check.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    // skip=true is stored as given; this setter never reads the memory cache itself.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    // Width and height carry no range annotation and are not validated here, so zero or negative
    // values reach GlideOptions as they are.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    // Single-argument overload; the int is forwarded alone, and GlideOptions decides how it
    // applies to width and height.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> override(int size) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).override(size);
        }
        return this;
    }

    // The signature key must be non-null per @NonNull.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).signature(signature);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).signature(signature);
        }
        return this;
    }

    // The type parameter T ties the value to the Option, so an Option<Integer> compiles only with
    // an Integer value.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).set(option, value);
        }
        return this;
    }

    // decodeClass is an unbounded Class<?>, so any class compiles here.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).decode(decodeClass);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).decode(decodeClass);
        }
        return this;
    }

    // The format is the platform's Bitmap.CompressFormat enum, forwarded unchanged.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeFormat(format);
        }
        return this;
    }

    // Quality is annotated 0 to 100; for example, 85 is forwarded as 85, and values out of range
    // are not clamped here.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).format(format);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).format(format);
        }
        return this;
    }

    // frameTimeMicros is a long in microseconds, annotated to be at least 0; for example, one
    // second is 1000000.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).frame(frameTimeMicros);
        }
        return this;
    }

    // The downsample strategy is @NonNull and goes through the same reuse-or-wrap step.
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    // The crop and fit setters from here take no value, or only a Context, and carry @CheckResult,
    // so lint warns if the returned builder is ignored, even though it is this same object.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    // This Context overload has deprecation warnings suppressed and forwards the context along
    // with the crop call.
    @NonNull
    @CheckResult
    @SuppressWarnings({"deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> centerCrop(@NonNull Context context) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop(context);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerCrop(context);
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    // Each optional* setter is a separate GlideOptions call from its plain counterpart; this class
    // forwards each to the matching name and never picks between them.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    // Both optionalCenterInside overloads, with and without a Context, follow the same step.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> optionalCenterInside(@NonNull Context context) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside(context);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterInside(context);
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    // The Context form of circleCrop is kept alongside the no-argument form, with deprecation
    // warnings suppressed.
    @NonNull
    @CheckResult
    @SuppressWarnings({"deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> circleCrop(@NonNull Context context) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop(context);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).circleCrop(context);
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    // This transform takes a Bitmap Transformation, while the two-argument form further down
    // accepts a Transformation for any resource class T.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    // Three optionalTransform overloads follow: Context plus a Bitmap transformation, a Bitmap
    // transformation alone, and a class plus a matching transformation.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Context context, @NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(context, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(context, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    // Class<T> and Transformation<T> must share T, so at compile time a Transformation<Bitmap>
    // cannot be paired with another resource class.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public <T> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    // transform with a class follows the same typing rule as the optionalTransform overload above.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public <T> GlideRequest<TranscodeType> transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(resourceClass, transformation);
        }
        return this;
    }

    // dontTransform and dontAnimate take no arguments but run the same step, so even a call that
    // only clears settings first converts plain options to GlideOptions.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "deprecation", "CheckResult"})
    public GlideRequest<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    // From here on, methods skip the options step and call the superclass; the cast back to
    // GlideRequest relies on the superclass returning this builder.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    // The bound ? super TranscodeType lets a transition written for a supertype be used; for
    // example, one for Object also fits a Drawable request.
    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    // The listener may be null per @Nullable and is passed straight through.
    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    // The thumbnail builder must yield the same TranscodeType as this request, and it may be null.
    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    // This float overload passes the multiplier through unchanged; for example, 0.25f is forwarded
    // as 0.25f.
    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    // The load overloads carry no @CheckResult, unlike the setters, and each casts the superclass
    // result back; every model parameter is @Nullable.
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    // The Integer id is annotated as a drawable or raw resource and, being boxed, may be null.
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    // The raw byte[] model is also nullable and is forwarded unchanged.
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    // clone returns the superclass copy retyped, so a chain started from the copy keeps the
    // GlideOptions setters.
    @NonNull
    @CheckResult
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
