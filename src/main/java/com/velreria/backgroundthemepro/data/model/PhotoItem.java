/*
 * Serializable holder for one photo path. The Kotlin null checks make the constructor and the
 * setter throw at once when given a null path.
 */
package com.velreria.backgroundthemepro.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoItem implements Serializable {

    private String path;

    public PhotoItem(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }
}
