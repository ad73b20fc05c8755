/*
 * Holds the settings for a RenrafenWebView in one mutable object. Each setter stores one value and
 * returns the builder, so calls can chain. create passes the builder itself to the RenrafenWebView
 * constructor. Fields left unset keep their defaults: null request, ad view and parent, empty
 * instance name and callback id, INLINE size mode and LOAD loading mode.
 */
package com.renrafen.ad.helpers;

import com.renrafen.ad.helpers.enums.LoadingMode;
import com.renrafen.ad.helpers.enums.SizeToMode;
import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

public class HighLevelBuilder {

	private ASNKAdRequest request;
	private RenrafenView adView;
	private RenrafenWebView parent;
	/**
	 * The defaults are empty strings rather than null, so a builder used without these setters
	 * still yields non-null names.
	 */
	private String instanceName     = "";
	private String parentCallbackId = "";
	private SizeToMode sizeToMode   = SizeToMode.INLINE;
	private LoadingMode loadingMode = LoadingMode.LOAD;

	public HighLevelBuilder() {
	}

	/**
	 * Reads no field itself and hands this builder over as it is, so set values before calling.
	 * Each call builds a new view from the same builder.
	 */
	public RenrafenWebView create(){
		return new RenrafenWebView(this);
	}

	public RenrafenView getAdView() {
		return adView;
	}

	public HighLevelBuilder setAdView(RenrafenView adView) {
		this.adView = adView;
		return this;
	}

	public ASNKAdRequest getRequest() {
		return request;
	}

	public HighLevelBuilder setRequest(ASNKAdRequest request) {
		this.request = request;
		return this;
	}

	public RenrafenWebView getParent() {
		return parent;
	}

	public HighLevelBuilder setParent(RenrafenWebView parent) {
		this.parent = parent;
		return this;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public HighLevelBuilder setInstanceName(String instanceName) {
		this.instanceName = instanceName;
		return this;
	}

	public String getParentCallbackId() {
		return parentCallbackId;
	}

	public HighLevelBuilder setParentCallbackId(String parentCallbackId) {
		this.parentCallbackId = parentCallbackId;
		return this;
	}

	public SizeToMode getSizeToMode() {
		return sizeToMode;
	}

	public HighLevelBuilder setSizeToMode(SizeToMode sizeToMode) {
		this.sizeToMode = sizeToMode;
		return this;
	}

	public LoadingMode getLoadingMode() {
		return loadingMode;
	}

	public HighLevelBuilder setLoadingMode(LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
		return this;
	}

}
