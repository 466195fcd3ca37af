/*
 * Picks the zzbfu that serves a host's video source. The choice rests on the API level, the
 * requested priority, the tokens in the comma-separated zzeei field, and a static zzyq value
 * compared against the zzeel and zzeef thresholds. A path that picks nothing falls through to a
 * zzbgf, so the result is never null.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;

import com.google.android.gms.internal.ads.zzbdf;
import com.google.android.gms.internal.ads.zzbdl;
import com.google.android.gms.internal.ads.zzbfb;
import com.google.android.gms.internal.ads.zzbfu;
import com.google.android.gms.internal.ads.zzbgf;
import com.google.android.gms.internal.ads.zzbgh;
import com.google.android.gms.internal.ads.zzbgi;
import com.google.android.gms.internal.ads.zzbgp;
import com.google.android.gms.internal.ads.zzbgq;

import java.util.Arrays;
import java.util.List;

@AdsComponent
public final class DefaultCacheProvider implements CacheProvider {
  /**
   * {@code CacheProvider} Interface Implementation
   */
  @Override
  public final zzbfu createCache(final AdWebViewHost host, final int cachePriority,
                                final String src, final zzbdf config) {
    zzbfu videoCache = null;

    // Below API 16, or with a priority of zero or less, no specialised cache is tried.
    if (Build.VERSION.SDK_INT >= 16 && cachePriority > 0) {
      // For example, "1,3" splits to [1, 3]; the "3" branch is tested first, so it wins when both
      // tokens are present.
      List<String> sourceType = Arrays.asList(config.zzeei.split(","));
      if (sourceType.contains("3")) {
        int appProgFreq = zzbfb.zzyq();
        // zzeel is tested before zzeef, so a value below both picks zzbgq.
        if (appProgFreq < config.zzeel) {
          videoCache = new zzbgq(host, config);
        } else if (appProgFreq < config.zzeef) {
          videoCache = new zzbgp(host, config);
        } else {
          videoCache = new NoopVideoCache(host);
        }
      } else if (sourceType.contains("1")) {
        int appProgFreq = zzbdl.zzyq();
        if (appProgFreq < config.zzeel) {
          // Only priorities 1 and 2 pick a type here; any other priority leaves the cache null for
          // the zzeef check below.
          if (cachePriority == 1) {
            videoCache = new UriMediaSource(host);
          } else if (cachePriority == 2) {
            videoCache = new zzbgi(host, null);
          }
        }

        // Also reached when zzyq is not below zzeel; zzeef then decides between zzbgh and the
        // no-op cache.
        if (videoCache == null) {
          if (appProgFreq < config.zzeef) {
            videoCache = new zzbgh(host, config);
          } else {
            videoCache = new NoopVideoCache(host);
          }
        }
      }
    }
    // Default cache when no other one applies.
    if (videoCache == null) {
      videoCache = new zzbgf(host);
    }
    return videoCache;
  }
}
