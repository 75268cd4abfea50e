/*
 * Serializable holder for one category name. The Kotlin null checks make the constructor and the
 * setter throw at once when given a null name.
 */
package com.velreria.backgroundthemepro.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryItem implements Serializable {

    private String name;

    public CategoryItem(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }
}
