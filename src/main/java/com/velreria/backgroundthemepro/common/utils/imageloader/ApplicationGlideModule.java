/*
 * Empty AppGlideModule subclass that turns on Glide's generated application-level configuration.
 */
package com.velreria.backgroundthemepro.common.utils.imageloader;

import com.bumptech.glide.module.AppGlideModule;

public final class ApplicationGlideModule extends AppGlideModule {
}
