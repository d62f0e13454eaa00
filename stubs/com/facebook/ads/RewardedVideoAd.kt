// Stand-in for Audience Network's rewarded video ads (ad service, not rebuilt): every ad loads at
// once and, when shown, plays to the end, so the app's reward path runs.
package com.facebook.ads

import android.content.Context

interface Ad

class AdError(val errorMessage: String)

interface RewardedVideoAdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
}

class RewardedVideoAd(context: Context?, placementId: String) : Ad {
    private var listener: RewardedVideoAdListener? = null

    fun setAdListener(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        listener?.onAdLoaded(this)
    }

    fun show(): Boolean {
        listener?.run {
            onLoggingImpression(this@RewardedVideoAd)
            onRewardedVideoCompleted()
            onRewardedVideoClosed()
        }
        return true
    }
}
