package com.renrafen.ad.helpers.model;

import android.content.Context;

import com.renrafen.ad.view.RenrafenView;

/**
 * Builds a {@link RenrafenView} AdRequest.
 */
public class ASNKAdRequest {

	/**
	 * RenrafenView compares integration types against these with equals(), so the spelling must
	 * match exactly.
	 */
	public final static String TYPE_BANNER = "banner";
	public final static String TYPE_PRELOAD = "preload";
	public final static String TYPE_INTERSTITIAL = "interstitial";
	
    private String mPubId;
    private String mAdSpaceName = "";
    /**
     * Must not be null, because RenrafenView calls equals() on it. Any value other than
     * interstitial or preload is laid out inline.
     */
    private String mAdSpaceIntegrationType = "";  //banner, interstitial, preload
    /**
     * -1 marks an unset size. RenrafenView passes these sizes to its dips-to-pixels conversion to
     * size the web view.
     */
    private int mAdSpaceWidth = -1;
    
    // height
    private int mAdSpaceHeight = -1;
    
    //title, content, keywords
    private String mTitle;  
    private String mContent;
    private String mKeywords;

    /**
	 * Builds a {@link RenrafenView} AdRequest.
	 * 
	 */
	public ASNKAdRequest() {

    }
	
	/**
	 * Load this request into an existing RenrafenView.
	 * 
	 */
	public void loadBanner(RenrafenView adView) {
        // Replaces the view's current request and rebuilds its web view.
        adView.adRequest(this);
    }
	/**
	 * Create a new RenrafenView for this request.
	 * 
	 */
	public RenrafenView load(final Context context) {
        // For interstitial or preload types, the new view adds itself to the activity's content,
        // so the context must then be an Activity.
        return new RenrafenView(context, this);
    }


    // getter and setter
    public String getPubId() {
        return mPubId;
    }

    /**
     * Set the unit id for the ad space
     *
     * @param pubId
     * @return
     */
    public ASNKAdRequest setPubId(String pubId) {
        // Without a pub id, the RenrafenView(Context, ASNKAdRequest) constructor logs an error and
        // loads nothing.
        this.mPubId = pubId;
        return this;
    }

    /**
     * Set the ad space width
     *
     * @param w
     * @return
     */
    public ASNKAdRequest setAdSpaceWidth(int w) {
        this.mAdSpaceWidth = w;
        return this;
    }

    /**
     * Set the ad space height
     *
     * @param h
     * @return
     */
    public ASNKAdRequest setAdSpaceHeight(int h) {
        this.mAdSpaceHeight = h;
        return this;
    }

    public int getAdSpaceWidth() {
        return mAdSpaceWidth;
    }

    public int getAdSpaceHeight() {
        return mAdSpaceHeight;
    }

    /**
     * Returns the name of the ad space
     *
     * @return
     */
    public String getAdSpaceName() {
        return mAdSpaceName;
    }

    /**
     * Set the name of the ad space
     *
     * @param adSpace
     * @return
     */
    public ASNKAdRequest setAdSpaceName(final String adSpace) {
        mAdSpaceName = adSpace;
        return this;
    }

    public String getAdSpaceIntegrationType() {
        return mAdSpaceIntegrationType;
    }

    /**
     * Set the ad space integration type (banner, interstitial, preload)
     *
     * @param integrationType
     * @return
     */
    public ASNKAdRequest setAdSpaceIntegrationType(String integrationType) {
        this.mAdSpaceIntegrationType = integrationType;
        return this;
    }

    /**
     * Get the customized title.
     *
     * @return
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set the title that's used to select targeted ads.
     *
     * @param title
     * @return
     */
    public ASNKAdRequest setTitle(final String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * Get the customized content.
     *
     * @return
     */
    public String getContent() {
        return mContent;
    }

    /**
     * Set the content used to select and target ads alongside the title.
     *
     * @param content
     * @return
     */
    public ASNKAdRequest setContent(final String content) {
        this.mContent = content;
        return this;
    }

    /**
     * Get the customized keywords.
     *
     * @return
     */
    public String getKeywords() {
        return mKeywords;
    }

    /**
     * Set the keywords used to target ad networks and ads.
     *
     * @param keywords
     * @return
     */
    public ASNKAdRequest setKeywords(final String keywords) {
        this.mKeywords = keywords;
        return this;
    }



}
