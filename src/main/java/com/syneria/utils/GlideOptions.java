package com.syneria.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's {@link RequestOptions}; GlideRequest and GlideRequests route their option setters
 * through it. The inherited setters return this same instance, so they keep its type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
