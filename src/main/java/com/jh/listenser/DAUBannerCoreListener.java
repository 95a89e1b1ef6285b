package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

/**
 * What a banner adapter tells the core.
 */
public interface DAUBannerCoreListener extends DAUCoreListener<DAUBannerAdapter> {
}
