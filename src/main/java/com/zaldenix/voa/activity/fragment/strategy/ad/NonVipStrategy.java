/*
 * Groups the ad-showing strategies under one common base without adding any members.
 */
package com.zaldenix.voa.activity.fragment.strategy.ad;

public abstract class NonVipStrategy extends ShowNewsListContentStrategy {
}
