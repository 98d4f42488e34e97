/*
 * Sets app-wide Glide options, giving the memory cache and the bitmap pool each a fixed
 * least-recently-used size limit.
 */
package com.prisario.video.mode.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class AlbumGlideModule extends AppGlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 50 MB for both the memory cache and the bitmap pool
		long size = 50 * 1024 * 1024;
		// 50 * 1024 * 1024 is 52,428,800 bytes. The cache and the pool each get their own separate
		// limit of this size, not one shared budget.
		builder.setMemoryCache(new LruResourceCache(size));
		builder.setBitmapPool(new LruBitmapPool(size));
	}

}
