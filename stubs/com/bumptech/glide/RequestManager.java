// Stand-in for Glide's RequestManager: starts a load of a path, URL or file.
package com.bumptech.glide;

public class RequestManager {

    /** A file path (image or video) or an http(s) URL. */
    public DrawableRequestBuilder load(String model) {
        return new DrawableRequestBuilder().load(model);
    }

    /** The model follows with load(Object). */
    public DrawableRequestBuilder from(Class<?> type) {
        return new DrawableRequestBuilder();
    }
}
