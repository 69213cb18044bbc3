/*
 * Configures the shared Universal Image Loader instance: every display call caches in memory and
 * on disc by default, memory holds one size per image within a frequency-limited cache, and files
 * go unbounded into the given directory under hash-code names, loaded by four threads. The
 * configuration is built from MainActivity.newInstance()'s application context, so that method
 * must return a live activity when init runs. The library's getInstance().displayImage calls used
 * elsewhere need this init to have run first.
 */
package com.dorsanix;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoadConfig {
	public void init(File cacheDir) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainActivity.newInstance().getApplicationContext())
		.memoryCacheExtraOptions(480, 800)//内存中每张图片的最大长宽
		.threadPoolSize(4)
		.threadPriority(4)
		.denyCacheImageMultipleSizesInMemory()//防止缓存多套尺寸，确保同一份图片只缓存一个尺寸到内存中，这样可以避免图片重复加载
		.memoryCache(new UsingFreqLimitedMemoryCache(4194304)) //使用了UsingFreqLimitedMemoryCache
		.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径  
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())//使用了HashCodeFileNameGenerator
		.defaultDisplayImageOptions(options)  
		.enableLogging()
		.build();
		imageLoader.init(config);
	}
}
