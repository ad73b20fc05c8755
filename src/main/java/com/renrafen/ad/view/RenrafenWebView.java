/*
 * Hosts an ad page in a JavaScript-enabled WebView and connects it to native code. On first attach
 * it loads the server URL and remembers its original parent. Page scripts call the bridge exposed
 * as "android". call() runs the AdCommands method with the same name on the UI thread. Answers go
 * back through functionComplete: it stores the payload under a fresh id and tells the page, which
 * then pulls the payload with getResult. Device and view changes reach the page through fireEvent,
 * which holds events in a map until the state reports the SDK ready. resize, expand and close move
 * the view between its original parent, the activity content view and the expand activity, and
 * finish tears everything down and marks the state destroyed.
 */
package com.renrafen.ad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.ad.RenrafenExpand;
import com.renrafen.ad.helpers.ASNKUtils;
import com.renrafen.ad.helpers.AdCommands;
import com.renrafen.ad.helpers.CloseButtonImage;
import com.renrafen.ad.helpers.DeviceConfiguration;
import com.renrafen.ad.helpers.HighLevelBuilder;
import com.renrafen.ad.helpers.Log;
import com.renrafen.ad.helpers.enums.ASNKNetwork;
import com.renrafen.ad.helpers.enums.Align;
import com.renrafen.ad.helpers.enums.Event;
import com.renrafen.ad.helpers.enums.LoadingMode;
import com.renrafen.ad.helpers.enums.Orientation;
import com.renrafen.ad.helpers.enums.SizeToMode;
import com.renrafen.ad.helpers.interfaces.ASNKErrorCodes;
import com.renrafen.ad.helpers.interfaces.ASNKOnAdEventsListener;
import com.renrafen.ad.helpers.interfaces.ExtrasHelper;
import com.renrafen.ad.helpers.interfaces.JSONHelper;
import com.renrafen.ad.helpers.interfaces.JsBridge;
import com.renrafen.ad.helpers.interfaces.MRAIDClosePosition;
import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.helpers.model.ASNKEventListener;
import com.renrafen.ad.helpers.model.RenrafenState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.OpenUDID.RenrafenOpenUDID_manager;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenrafenWebView extends WebView implements JSONHelper, ExtrasHelper, ASNKErrorCodes {

	/**
	 * Global name under which mBridge is visible to page scripts, so the page calls
	 * android.call(...) and android.getResult(...).
	 */
	private static final String JS_INTERFACE_NAME = "android";
	/**
	 * Labels for the native dialogs that stand in for JavaScript alert, confirm and prompt.
	 */
	private static final String OK_BUTTON = "OK", CANCEL_BUTTON = "Cancel";
	/**
	 * {@link HighLevelBuilder}
	 */
	private final HighLevelBuilder mHighLevelBuilder;
	/**
	 * Placement state
	 */
	private final RenrafenState mState = new RenrafenState();
	/**
	 * Events that fired before the SDK is ready
	 */
	private final HashMap<Event, Object> mPreReadyEvents = new HashMap<Event, Object>();
	/**
	 * Results that haven't been read yet
	 */
	private final Map<String, String> mResults = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Registered broadcast receivers
	 */
	private final ArrayList<Context> mRegisteredReceivers = new ArrayList<Context>();
	/**
	 * Location listener
	 */
	private LocationListener mLocationListener;
    /**
     * Accelerometer listener
     */
    private SensorEventListener mAccelerometerListener;
	/**
	 * Compass listener
	 */
	private SensorEventListener mCompassListener;
	/**
	 * Shake listener
	 */
	private SensorEventListener mShakeListener;
	/**
	 * Gyroscope listener
	 */
	private SensorEventListener mGyroscopeListener;
    /**
     * Parent activity
     */
	private Activity mActivity;
    /**
     * Chrome client
     */
    private final WebChromeClient mWebChromeClient;
    /**
     * Save parent view
     */
    private ViewGroup mParentView;
    /**
     * Default LayoutParams
     */
    private ViewGroup.LayoutParams mDefaultLayoutParams;
	/**
	 * Custom close button
	 */
	private final ImageView mCloseButton;
    /**
     * Pending size change callbackID and name of the closed full screen video
     */
    private String mSizeChangingId = "", mFullVideoName = null;
    /**
     * Ad events listener
     */
    private ASNKOnAdEventsListener mAdEventsListener;
    /**
     * Request start time and result id generator
     */
    private long mHighlevelRequestStart = -1, mCallbackIDGenerator = 0;
    /**
     * Save device rotation
     */
    private Orientation mOrientation;
	/**
	 * Save last position send in event
	 */
	private JSONObject mOldPosition = new JSONObject();
	/**
	 * Save child instances
	 */
	private final HashMap<String, RenrafenWebView> mChildInstances = new HashMap<String, RenrafenWebView>();


	/**
	 * Create the ad web view for the given builder
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public RenrafenWebView(HighLevelBuilder highLevelBuilder) {
		// The ad view's context is cast to Activity two lines below, so this view can only be
		// built inside an Activity; any other context throws ClassCastException.
		super(highLevelBuilder.getAdView().getContext());

		mHighLevelBuilder = highLevelBuilder;
		// This is replaced later by updateContext, and every dialog, system service lookup and
		// runOnUiThread call in the class uses whichever activity is current at that moment.
		mActivity = (Activity) getContext();
		RenrafenOpenUDID_manager.sync(mActivity);
		
		setTag(RenrafenView.HIGHLEVEL_TAG);
        // The view starts hidden; nothing in this class makes it visible again, so that is up to
        // its callers.
        setVisibility(View.GONE);
        setScrollContainer(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);
		// mBridge is a field initializer, and Java runs field initializers before the constructor
		// body, so it is already non-null here; mReceiver, mOnScroll and mOnLayout are ready for
		// the same reason.
		addJavascriptInterface(mBridge, JS_INTERFACE_NAME);

		// The bridge and every native-to-page message are javascript: URLs, so nothing works with
		// JavaScript off.
		getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
		getSettings().setAppCacheEnabled(true);
		// getExternalCacheDir can return null when external storage is missing, which throws here;
		// the catch then falls back to the internal cache directory.
		try {
			getSettings().setAppCachePath(mActivity.getExternalCacheDir().getAbsolutePath());
		} catch (Exception exception) {
			getSettings().setAppCachePath(mActivity.getCacheDir().getAbsolutePath());
		}
		// The client is stored in the final field as it is installed, so getWebChromeClient
		// returns the same instance the WebView uses.
		setWebChromeClient(mWebChromeClient = new WebChromeClient() {

			// Kept between onShowCustomView and onHideCustomView so the full-screen video callback
			// can be answered when the video is hidden.
			private WebChromeClient.CustomViewCallback callback;

			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
				// If the default handling throws, false is returned, which tells the WebView the
				// dialog was not handled and it should use its own default.
				try {
					return super.onJsBeforeUnload(view, url, message, result);
				} catch (Exception exception) {
					return false;
				}
			}

			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try {

					// Both ways out of the dialog, OK and back/cancel, settle the JsResult, so the
					// waiting script call always returns; true tells the WebView the result is
					// handled here.
					new AlertDialog.Builder(mActivity)
					.setMessage(message)
					.setPositiveButton(OK_BUTTON,
							new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
					return true;
				} catch (Exception d) {
					// On any failure to build or show the dialog, returning false leaves the alert
					// to the WebView's default handling.
					return false;
				}
			}

			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				try {
					// OK makes the script's confirm() return true, and both Cancel and dismissing
					// the dialog make it return false.
					new AlertDialog.Builder(mActivity)
					.setMessage(message)
					.setPositiveButton(OK_BUTTON,
							new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setNegativeButton(CANCEL_BUTTON,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
					return true;
				} catch (Exception d) {
					return false;
				}
			}

			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				try {
					// 10dp is converted for the screen density, so at density 2.0 the padding is
					// 20px.
					final int padding = ASNKUtils.convertDipsToPixels(mActivity, 10);
					LinearLayout ll = new LinearLayout(mActivity);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setPadding(padding, padding, padding, padding);

					TextView text = new TextView(mActivity);
					text.setText(message);

					// The field starts with the script's default text, and OK hands back whatever
					// is typed; Cancel or dismiss makes the script's prompt() return null.
					final EditText edit = new EditText(mActivity);
					edit.setText(defaultValue);

					ll.addView(text);
					ll.addView(edit);

					new AlertDialog.Builder(mActivity).setView(ll)
					.setPositiveButton(OK_BUTTON,
							new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm(edit.getText().toString());
						}
					})
					.setNegativeButton(CANCEL_BUTTON,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
					return true;
				} catch (Exception d) {
					return false;
				}
			}

			public void onShowCustomView(View view, CustomViewCallback callback) {
				// The callback is always stored, but the video view is shown only when an expand
				// activity exists; otherwise the view is dropped and nothing is shown.
				this.callback = callback;
				if (RenrafenExpand.getExpandActivity() != null) {
					RenrafenExpand.getExpandActivity().showVideoView(view);
				}
			}

			public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
				// The older overload ignores the requested orientation and shows the video the
				// same way.
				onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				// The expand activity removes the video first, then the stored callback is dealt
				// with.
				if (RenrafenExpand.getExpandActivity() != null) {
					RenrafenExpand.getExpandActivity().hideVideoView();
				}
				// The callback is notified and cleared only when its class name does not contain
				// ".chromium."; for other implementations it stays stored until the next
				// onShowCustomView replaces it.
				if (callback != null && !callback.getClass().getName().contains(".chromium.")) {
					callback.onCustomViewHidden();
					callback = null;
				}
			}
		});
		setWebViewClient(new WebViewClient() {
			// Every navigation ends here and true is returned, so the WebView never navigates on
			// its own; this method loads the URL itself or hands it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The state flag decides where the URL goes. The touch listener clears it when
					// the user taps a link or an unknown target, so such a tap opens through the
					// system ACTION_VIEW handler instead of inside the ad.
					if (mState.isAllowedUrlOverloading()) {
						view.loadUrl(url);
					} else {
						Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
						htmlIntent.setData(android.net.Uri.parse(url));
                        // With no app able to handle the URI, startActivity throws; the catch only
                        // logs it, and the navigation is still reported as handled.
                        mActivity.startActivity(htmlIntent);
					}
				} catch (Exception e) {
					Log.e("Failed to handle url loading");
				}
				return true;
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                try {
                    WebView wv = (WebView) v;
                    // The hit test describes what lies under the touch, read at touch time before
                    // the WebView follows any link.
                    HitTestResult htr = wv.getHitTestResult();
                    int result = htr.getType();
                    // Example: tapping an <a href> gives SRC_ANCHOR_TYPE, the flag is cleared, and
                    // the URL load that follows goes to an external app.
                    if (result == HitTestResult.UNKNOWN_TYPE || result == HitTestResult.SRC_ANCHOR_TYPE || result == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) mState.setAllowedUrlOverloading(false);
                    // Focus is requested on touch so the page can receive key input, for example
                    // in form fields.
                    if (!wv.hasFocus()) wv.requestFocus();
                } catch (Exception e) {
                    Log.e("Failed to handle touch event");
                }
				// Returning false lets the WebView process the touch as usual; the listener only
				// observes it.
				return false;
			}
		});

		// 8dp of padding inside the 48dp square that addSdkCloseButton gives the button.
		final int padding = ASNKUtils.convertDipsToPixels(mActivity, 8);
        mCloseButton = new ImageView(mActivity);
        mCloseButton.setImageDrawable(CloseButtonImage.getCloseButton(mActivity));
        mCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mCloseButton.setPadding(padding, padding, padding, padding);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// A native close tap takes the same path as closeButton(): the CLOSEBUTTON event
				// goes to the page, then expandClose runs.
				closeButton();
            }
        });

        // Starting orientation; the broadcast receiver compares later configuration changes with
        // it and fires ORIENTATION only when the value differs.
        mOrientation = DeviceConfiguration.getRotation(mActivity);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        try {
            // -1 marks "never loaded", so only the first attach records the start time, loads the
            // page and saves the parent. Later reattaches, for example after expand and close,
            // skip this block.
            if (mHighlevelRequestStart == -1) {
                mHighlevelRequestStart = System.currentTimeMillis();
                final ASNKAdRequest request = mHighLevelBuilder.getRequest();
                // The query carries the SDK version and the trimmed publisher id and ad space
                // name.
                loadUrl(RenrafenView.SERVER_URL + "?binSDKVersion="+ RenrafenView.getCurrentVersion() +"&site="+ request.getPubId().trim() +
                        "&adSpace=" + request.getAdSpaceName().trim());
                // The parent and layout params at first attach are where close() puts the view
                // back; a parent that is not a ViewGroup throws here and is only logged.
                mParentView = (ViewGroup) getParent();
                mDefaultLayoutParams = getLayoutParams();
            }
            final ViewTreeObserver observer = getViewTreeObserver();
            // Removing before adding keeps repeated attaches from registering the same listener
            // twice, which would double the positionChanged calls.
            observer.removeOnScrollChangedListener(mOnScroll);
            observer.addOnScrollChangedListener(mOnScroll);
            observer.removeGlobalOnLayoutListener(mOnLayout);
            observer.addOnGlobalLayoutListener(mOnLayout);
        } catch (Exception e) {
            Log.e("Failed to call an Ad", e);
        }
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Mirrors the attach registration, so a detached view gets no scroll or layout
            // callbacks.
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.removeOnScrollChangedListener(mOnScroll);
            observer.removeGlobalOnLayoutListener(mOnLayout);
        } catch (Exception e) {
            Log.e("Failed to remove view tree observer listeners");
        }
    }

    @Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// A non-empty id means a resize is waiting for its callback. It is completed once, when
		// the size really changes, and then cleared so later size changes do not answer it again.
		if (mSizeChangingId != null && mSizeChangingId.length() > 0) {
			functionComplete(mSizeChangingId, null, EC_NONE);
			mSizeChangingId = "";
		}
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass; positionChanged itself drops repeats, so this only reaches
        // the page when the geometry changes.
        positionChanged();
    }

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
        try {
            super.onWindowVisibilityChanged(visibility);
            // Only VISIBLE and GONE are acted on, and only on a change of the stored flag. Two
            // VISIBLE calls in a row fire one VISIBLE event, and INVISIBLE changes nothing.
            if (visibility == View.VISIBLE && !mState.isVisible()) {
                mState.setVisible(true);
                fireEvent(Event.VISIBLE, mState.isVisible());
                // A full-screen video name set through setFullVideoName is reported once, on the
                // next return to visibility, then cleared.
                if (mFullVideoName != null) {
                    fireEvent(Event.MEDIACLOSEDEVENT, mFullVideoName);
                    mFullVideoName = null;
                }
                // While expanded, receivers are handled by expand and updateContext, so visibility
                // changes leave them alone.
                if (!mState.isExpanded()) subscribeReceiver(mActivity);
                // Resuming and pausing here follow the visibility flag, so the page is paused
                // whenever the ad is reported hidden.
                resumeWebView();
            } else if (visibility == View.GONE && mState.isVisible()) {
                mState.setVisible(false);
                fireEvent(Event.VISIBLE, mState.isVisible());
                if (!mState.isExpanded()) unsubscribeReceiver(mActivity);
                pauseWebView();
            }
        } catch (Exception e) {
            Log.e("Failed to handle view visibility change");
        }
	}

	/**
	 * Start loading a webpage
	 */
	@Override
	public void loadUrl(final String url) {
        Log.w("loadUrl: " + url);
        // After finish() every load is dropped, including the javascript: messages queued by
        // functionComplete and fireEvent.
        if (mState.isDestroyed()) return;
		HitTestResult testResult = getHitTestResult();
        // Skip javascript calls while an edit text is hit, so typing is not interrupted
        if (!url.startsWith("javascript:") || testResult == null || testResult.getType() != HitTestResult.EDIT_TEXT_TYPE) {
			// Messages to the page are not queued: a javascript: URL that arrives while the last
			// hit was a text field is dropped.
			super.loadUrl(url);
		}
	}

	/**
	 * Store the result of a function and notify JS that it completed
	 */
	public synchronized void functionComplete(String callbackID, Object result, int errorCode) {
		try {
			// Result ids come from a counter ("0", "1", "2", ...); the method is synchronized, so
			// concurrent callers never get the same id.
			String resultID = "" + mCallbackIDGenerator++;

			final JSONObject functionCompleteJSON = new JSONObject();

			// A missing or empty callback id is sent as "-1".
			functionCompleteJSON.putOpt("callbackID", callbackID == null || callbackID.length() == 0 ? "-1" : callbackID);
			// The notice to the page carries an empty result; the page must call
			// getResult(resultID) to fetch the payload stored below.
			functionCompleteJSON.putOpt("result", "");
			functionCompleteJSON.putOpt("resultID", resultID);
			functionCompleteJSON.putOpt("errorCode", errorCode);


			final JSONObject data = new JSONObject();
			// The payload is wrapped as {"data": result}. With a null result, org.json's put
			// removes the key, so the stored string is "{}" rather than {"data":null}.
			data.put("data", result);
			// The entry stays in the synchronized map until getResult removes it.
			mResults.put(resultID, data.toString());

			// A copy that carries the real result, used only for the log entry below.
			final JSONObject resultJSON = new JSONObject(functionCompleteJSON.toString());
			resultJSON.put("result", result);

			// The WebView may only be driven from the UI thread. Because this runs later, the
			// destroyed check happens at run time, after a possible finish().
			mActivity.runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					try {
						if (!mState.isDestroyed()) {
							// The JSON text is placed straight into the javascript: URL as the
							// argument object.
							loadUrl("javascript:_hl_communication.functionComplete(" + functionCompleteJSON + ")");
							Log.add("resultJSON", resultJSON);
						}
					} catch (final Exception e) {
                        Log.e("Failed to send function complete");
					}
				}
			});
		} catch (Exception e) {
			Log.e("Failed to execute callback function", e);
		}
	}

	/**
	 * Fire an event
	 */
	public void fireEvent(final Event event, final Object params) {
		// Before the SDK is ready, events are kept in a map keyed by event, so only the latest
		// params of each event survive. For example, two POSITIONCHANGED events before ready leave
		// only the second.
		if (mState.isSDKready()) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (!mState.isDestroyed()) {
							JSONObject fireEventJSON = new JSONObject();

							// The page receives lowercase names, for example POSITIONCHANGED
							// becomes "positionchanged".
							fireEventJSON.putOpt("event", event.name().toLowerCase());
							fireEventJSON.putOpt("params", params);

							loadUrl("javascript:_hl_communication.fireEvent(" + fireEventJSON + ")");
							Log.add("fireEventJSON", fireEventJSON);

                        } else {
                            Log.w("fire event canceled - view was destroyed");
                        }
					} catch (final Exception e) {
						Log.e("Failed to fire event");
					}
				}
			});
		} else {
			mPreReadyEvents.put(event, params);
		}
	}

    /**
     * Position changed
     */
    private void positionChanged() {
        try {
            final ASNKAdRequest request = mHighLevelBuilder.getRequest();
            final int[] rootLocation = new int[2];
            // The content view's screen position is used to measure y from the top of the app
            // content instead of the screen.
            getContentView().getLocationOnScreen(rootLocation);
            final int[] location = new int[2];
            getLocationOnScreen(location);
            final int x = location[0];
            // Example: content top at screen y 75px and this view at 275px gives y = 200px, which
            // becomes 100dp at density 2.0. x stays measured from the screen's left edge.
            final int y = location[1] - rootLocation[1];

            JSONObject out = new JSONObject();
            out.put("x", ASNKUtils.convertPixelsToDips(mActivity, x));
            out.put("y", ASNKUtils.convertPixelsToDips(mActivity, y));
            // Before the first layout, width and height are 0, so the ad space size from the
            // request is reported instead.
            out.put("width", getWidth() == 0 ? request.getAdSpaceWidth() : ASNKUtils.convertPixelsToDips(mActivity, getWidth()));
            out.put("height", getHeight() == 0 ? request.getAdSpaceHeight() : ASNKUtils.convertPixelsToDips(mActivity, getHeight()));

            // maxSize is the whole content view in dips, the largest area the ad can take.
            final JSONObject maxSize = new JSONObject();
            maxSize.put("width", ASNKUtils.convertPixelsToDips(mActivity, getContentView().getWidth()));
            maxSize.put("height", ASNKUtils.convertPixelsToDips(mActivity, getContentView().getHeight()));
            out.put("maxSize", maxSize);

            // Scroll and layout callbacks arrive often. Comparing the serialized JSON with the
            // last sent one means POSITIONCHANGED fires only when some value really changes.
            if (!mOldPosition.toString().equals(out.toString())) {
                mOldPosition = out;
                fireEvent(Event.POSITIONCHANGED, out);
            }

        } catch (Exception e) {
            // A missing content view, for example before the activity sets one, throws here and
            // the event is skipped with a warning.
            Log.w("Failed to get current position");
        }
    }

    /**
     * Close button action
     */
	public void closeButton() {
        // The event is sent before the native close runs, which either returns the view to its
        // parent or, for some ad types, destroys it.
        fireEvent(Event.CLOSEBUTTON, null);
        expandClose();
	}

    /**
     * Build the ad space json
     */
    public JSONObject getAdSpaceJSON() throws JSONException {
        final ASNKAdRequest request = mHighLevelBuilder.getRequest();
        JSONObject obj = new JSONObject();
        obj.put("type", request.getAdSpaceName());
        obj.put("integrationType", request.getAdSpaceIntegrationType());

        // Width and height are added only for banners (compared ignoring case); other integration
        // types send just type and integrationType.
        if (request.getAdSpaceIntegrationType().equalsIgnoreCase("banner")) {
            obj.put("width", request.getAdSpaceWidth());
            obj.put("height", request.getAdSpaceHeight());
        }
        return obj;
    }

	/**
	 * Show the Renrafen close button
	 */
	@SuppressWarnings("deprecation")
    public void addSdkCloseButton(String align) {
		// The close button is wrapped in a full-size FrameLayout added as a child of this WebView
		// only once; later calls only move it. align must be non-null.
		if (mCloseButton.getParent() == null) {
			final int side = ASNKUtils.convertDipsToPixels(mActivity, 48);
			final FrameLayout wrapper = new FrameLayout(mActivity);
			// A 48dp square, top-right until an alignment below changes it.
			wrapper.addView(mCloseButton, new FrameLayout.LayoutParams(side, side, Gravity.RIGHT|Gravity.TOP));
			addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCloseButton.getLayoutParams();
        // An align value that matches none of the positions leaves the current gravity, which is
        // top-right on first creation.
        if ( align.equals(MRAIDClosePosition.TOP_LEFT) ) {
            lp.gravity = Gravity.LEFT|Gravity.TOP;
        } else if ( align.equals(MRAIDClosePosition.TOP_CENTER) ) {
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        } else if ( align.equals(MRAIDClosePosition.TOP_RIGHT) ) {
            lp.gravity = Gravity.RIGHT|Gravity.TOP;
        } else if ( align.equals(MRAIDClosePosition.CENTER) ) {
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        } else if ( align.equals(MRAIDClosePosition.BOTTOM_LEFT) ) {
            lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
        } else if ( align.equals(MRAIDClosePosition.BOTTOM_CENTER) ) {
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        } else if ( align.equals(MRAIDClosePosition.BOTTOM_RIGHT) ) {
            lp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        }
        mCloseButton.setLayoutParams(lp);
	}

	/**
	 * Subscribe device receivers
	 */
	public void subscribeReceiver(Activity context) {
		try {
			// Registrations are tracked per activity, so one activity never gets the same receiver
			// twice and only activities that registered are asked to unregister.
			if (!mRegisteredReceivers.contains(context)) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                // The context is recorded only after registration succeeds, so a failed
                // registration is not remembered.
                context.registerReceiver(mReceiver, filter);
                mRegisteredReceivers.add(context);
            }
		} catch (Exception e) {
            Log.e("Failed to update broadcast receiver");
        }
	}

	/**
	 * Unsubscribe device receivers
	 */
	public void unsubscribeReceiver(Activity context) {
		try {
			// Without this check, unregisterReceiver on an activity that never registered would
			// throw IllegalArgumentException.
			if (mRegisteredReceivers.contains(context)) {
                context.unregisterReceiver(mReceiver);
                mRegisteredReceivers.remove(context);
            }
		} catch (Exception e) {
            Log.e("Failed to update broadcast receiver");
        }
	}

    /**
     * Update the current activity
     */
    public void updateContext(Activity activity) {
        // Any activity other than the expand activity means expanded mode has ended. The flag is
        // reset and, for banners only (exact match on "banner"), receivers are registered on the
        // new activity.
        mActivity = activity;
        if (RenrafenExpand.getExpandActivity() == null || !activity.equals(RenrafenExpand.getExpandActivity())) {
            mState.setExpanded(false);
            final ASNKAdRequest request = mHighLevelBuilder.getRequest();
            if (request.getAdSpaceIntegrationType().equals("banner")) subscribeReceiver(mActivity);
        }
    }

    /**
     * Open the expand activity
     */
    public void expand() {
        try {
            // The expanded flag is set first, so the visibility handler stops touching receivers
            // while the view moves between windows.
            mState.setExpanded(true);
            unsubscribeReceiver(mActivity);
            // A view can have only one parent, so it is detached before the expand activity picks
            // it up.
            removeFromParent();
            RenrafenExpand.start(mActivity, this);
            Log.customLog("[renrafen] expanded");
            ASNKEventListener listener = mHighLevelBuilder.getAdView().getASNKEventListener();
            // The listener is told which network expanded, here the name of ASNKNetwork.RENRAFEN.
            if (listener != null) listener.onAdExpanded(ASNKNetwork.RENRAFEN.name());
        } catch (Exception e) {
            Log.e("Failed to expand", e);
        }
    }

    /**
     * Expand mode close button action
     */
    public void expandClose() {
        try {
            final ASNKAdRequest request = mHighLevelBuilder.getRequest();
            // close() always puts the view back into its original parent first; whether it then
            // stays depends on the checks below.
            close();
            Log.customLog("[renrafen] closed");
            ASNKEventListener listener = mHighLevelBuilder.getAdView().getASNKEventListener();
            if (listener != null) listener.onAdExpandClosed(ASNKNetwork.RENRAFEN.name());
            // A banner in LoadingMode.LOAD stays in place after closing. Any other loading mode,
            // or an interstitial or preload ad space, is destroyed with finish() and the whole ad
            // view is removed from its parent.
            if (!mHighLevelBuilder.getLoadingMode().equals(LoadingMode.LOAD) || request.getAdSpaceIntegrationType().equals("interstitial") || request.getAdSpaceIntegrationType().equals("preload")) {
                finish();
                removeFromParent(mHighLevelBuilder.getAdView());
            }
        } catch (Exception e) {
            Log.e("Failed to close expand", e);
        }
    }

    /**
     * Remove view from parent layout
     */
    private void removeFromParent() {
        // Does nothing when the view has no parent or its parent is not a ViewGroup.
        removeFromParent(this);
    }
    private void removeFromParent(View v) {
        try {
            ViewParent parent = v.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup currentGroup = (ViewGroup) parent;
                currentGroup.removeView(v);
            }
        } catch (Exception e) {
            Log.e("Failed to remove ad view", e);
        }
    }

    /**
     * Send a request to a server
     */
    public void requestTask(final JSONObject params, final String url, final String method) {
        try {
            // Each call builds its own client with one connection in total, plain sockets on port
            // 80 and SSL on 443. The request blocks the calling thread, so it must not run on the
            // main thread; Android throws there, and the catch below reports EC_CONNECTION_FAILED.
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            final HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
            httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(1));
            // With expect-continue off, the body goes out at once instead of waiting for a 100
            // Continue reply.
            httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

            final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            final HttpClient client = new DefaultHttpClient(connectionManager, httpParams);

            HttpUriRequest httpRequest = null;
            List<NameValuePair> commonParams = new ArrayList<NameValuePair>();

            // Example: {"params":{"a":"1","b":2}} gives the form body a=1&b=2; optString turns
            // numbers into text. The form body is attached only to POST and PUT.
            final JSONObject commonParamsJSON = params.optJSONObject("params");
            if (commonParamsJSON != null) {
                final JSONArray names = commonParamsJSON.names();
                if (names != null) {
                    final int max = names.length();
                    for (int i = 0; i < max; i++) {
                        String name = names.getString(i);
                        commonParams.add(new BasicNameValuePair(name, commonParamsJSON.optString(name)));
                    }
                }
            }

            // Only GET, DELETE, POST and PUT, matched exactly, build a request. Any other method
            // leaves httpRequest null, which throws at addHeader or execute and is reported as
            // EC_CONNECTION_FAILED.
            if (method.equals("GET")) httpRequest = new HttpGet(url);
            else if (method.equals("DELETE")) httpRequest = new HttpDelete(url);
            else if (method.equals("POST")) {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(commonParams, HTTP.UTF_8));
                httpRequest = post;
            } else if (method.equals("PUT")) {
                HttpPut put = new HttpPut(url);
                put.setEntity(new UrlEncodedFormEntity(commonParams, HTTP.UTF_8));
                httpRequest = put;
            }

            // Every entry of "header_params" becomes a request header, its value converted to
            // text.
            final JSONObject headerParams = params.optJSONObject("header_params");
            if (headerParams != null) {
                final JSONArray names = headerParams.names();
                if (names != null) {
                    final int max = names.length();
                    for (int i = 0; i < max; i++) {
                        String name = names.getString(i);
                        httpRequest.addHeader(name, headerParams.optString(name));
                    }
                }
            }

            final HttpResponse response = client.execute(httpRequest);
            final JSONObject result = new JSONObject();
            final JSONObject headerOutParams = new JSONObject();
            for (final Header header : response.getAllHeaders()) {
                // Headers with the same name overwrite each other, so the last value wins.
                headerOutParams.putOpt(header.getName(), header.getValue());
            }

            result.put("status_code", response.getStatusLine().getStatusCode());
            result.put("headers", headerOutParams);
            // The body is read fully into a string; a response without an entity throws here and
            // is reported as a failed connection.
            result.put("response", ASNKUtils.convertStreamToString(response.getEntity().getContent()));

            for (String line : result.optString("response").split("\n")) {
				Log.e(line);
			}

            // The page receives status_code, headers and response through the usual result path. A
            // call without "callbackID" gets "" here, which functionComplete sends as "-1".
            functionComplete(params.optString("callbackID"), result, EC_NONE);
        } catch (Exception e) {
            functionComplete(params.optString("callbackID"), null, EC_CONNECTION_FAILED);
        }
    }

    /**
     * Resize view by given size, position and horizontal align
     */
    public void resize(JSONObject geometry) {
        // Sizes and positions arrive in dips and are converted to pixels. A missing size gives
        // WRAP_CONTENT, and a missing position gives zero margins.
        final JSONObject size = geometry.optJSONObject("size");
        final JSONObject position = geometry.optJSONObject("position");
        final int alignInt = geometry.optInt("align", 0);

        int W = size != null ? ASNKUtils.convertDipsToPixels(mActivity, size.optInt("width")) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int H = size != null ? ASNKUtils.convertDipsToPixels(mActivity, size.optInt("height")) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int X = position != null ? ASNKUtils.convertDipsToPixels(mActivity, position.optInt("x")) : 0;
        int Y = position != null ? ASNKUtils.convertDipsToPixels(mActivity, position.optInt("y")) : 0;

        // An align index outside the Align enum, for example 42 or -1, falls back to index 0.
        final Align align = Align.values()[alignInt < Align.values().length && alignInt >= 0 ? alignInt : 0];
        // The mode defaults to the builder's mode and is uppercased; a name that is not a
        // SizeToMode throws IllegalArgumentException, which leaves this method uncaught.
        final SizeToMode mode = SizeToMode.valueOf(geometry.optString("mode", mHighLevelBuilder.getSizeToMode().name()).toUpperCase());

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(W, H);
        // X and Y are offsets from the anchored edges. For right alignments X becomes the right
        // margin, and for bottom alignments Y becomes the bottom margin. Example: TOP_RIGHT with
        // x=10, y=20 gives a right margin of 10dp and a top margin of 20dp.
        switch (align) {
            case LEFT: {
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp.setMargins(X, Y, 0, 0);
            }
            break;
            case RIGHT: {
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp.setMargins(0, Y, X, 0);
            }
            break;
            case CENTER: {
                lp.gravity = Gravity.CENTER;
                lp.setMargins(X, Y, 0, 0);
            }
            break;
            case TOP: {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                lp.setMargins(X, Y, 0, 0);
            }
            break;
            case BOTTOM: {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.setMargins(X, 0, 0, Y);
            }
            break;
            case TOP_LEFT: {
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(X, Y, 0, 0);
            }
            break;
            case TOP_RIGHT: {
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, Y, X, 0);
            }
            break;
            case BOTTOM_LEFT: {
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(X, 0, 0, Y);
            }
            break;
            case BOTTOM_RIGHT: {
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, X, Y);
            }
            break;
            default: {
                lp.gravity = Gravity.CENTER;
                lp.setMargins(X, Y, 0, 0);
            }
            break;
        }

        // Same size won't trigger onSizeChanged, so complete the pending callback here
        if (getLayoutParams().width == lp.width && getLayoutParams().height == lp.height) {
            // The comparison uses the current layout params before the mode below moves the view,
            // so WRAP_CONTENT only matches WRAP_CONTENT.
            functionComplete(mSizeChangingId, null, EC_NONE);
            mSizeChangingId = "";
        }

        // The mode picks the container before the new params are applied. INLINE returns to the
        // original parent, OVERLAY puts the view on the activity content view, and EXPAND hands it
        // to the expand activity.
        switch (mode) {
            case INLINE:
                close();
                break;
            case OVERLAY:
                removeFromParent();
                // Added last, so it is drawn above the other children of the content view.
                getContentView().addView(this);
                break;
            case EXPAND:
                expand();
                break;
        }

        // The params are applied after the move, so they take effect in the new container. A real
        // size change then reaches onSizeChanged, which completes the pending callback.
        setLayoutParams(lp);
        requestFocus();
    }

    /**
     * Close
     */
    public void close() {
        // Needs onAttachedToWindow to have run, because mParentView is null until then and the
        // re-add below would throw.
        removeFromParent();
        if (RenrafenExpand.getExpandActivity() != null) RenrafenExpand.getExpandActivity().finish();
        mParentView.addView(this, mDefaultLayoutParams);
    }

	/**
	 * Call it when the ad view is destroyed
	 */
	public void finish() {
		try {
			// Teardown order: end the expand activity, unregister receivers, finish children, stop
			// sensors and location, detach, pause, and only then mark the state destroyed, after
			// which loads and bridge calls do nothing.
			if (RenrafenExpand.getExpandActivity() != null) RenrafenExpand.getExpandActivity().finish();

            unsubscribeReceiver(mActivity);

            // Each child is finished the same way before the map is cleared, so no child outlives
            // its parent.
            for (String key : mChildInstances.keySet()) {
                mChildInstances.get(key).finish();
			}
            mChildInstances.clear();

			stopLocationUpdates();
            stopAccelerometerUpdates();
            stopCompassUpdates();
			stopShakeUpdates();
			stopGyroscopeUpdates();

			// The parent is cast to ViewGroup directly; a parent of any other type throws, and the
			// catch only logs it.
			if (getParent() != null) {
                ViewGroup currentParent = (ViewGroup) getParent();
                currentParent.removeView(this);
            }

			pauseWebView();
            mState.setDestroyed(true);

		} catch (Exception e) {
			Log.e("Failed to handle Renrafen WebView destroy", e);
		}
	}

	/**
	 * Pause webview and all JS code
	 */
	private void pauseWebView() {
		try {
			// onPause and onResume are looked up and called through reflection on
			// android.webkit.WebView; if either is missing or fails, only a warning is logged.
			// JavaScript timers are paused separately by the receiver.
			final Class<?> webView = Class.forName("android.webkit.WebView");
			final Method pause = webView.getMethod("onPause", (Class<?>[]) null);
			pause.invoke(this, (Object[]) null);
		} catch (Exception e) {
            Log.w("Failed to pause webview");
        }
	}
	private void resumeWebView() {
        try {
            final Class<?> webView = Class.forName("android.webkit.WebView");
            final Method resume = webView.getMethod("onResume", (Class<?>[]) null);
            resume.invoke(this, (Object[]) null);
        } catch (Exception e) {
            Log.w("Failed to resume webview");
        }
    }

    /**
     * Remove specific adView child
     */
    public boolean removeChild(RenrafenWebView child) {
        // Matching uses equals, which a View inherits from Object, so only the same instance
        // matches. The method returns right after removing, so the loop never continues past a
        // change to the map. The child itself is not finished.
        Iterator<String> i = mChildInstances.keySet().iterator();
        while(i.hasNext()) {
            String key = i.next();
            if (mChildInstances.get(key).equals(child)) {
                mChildInstances.remove(key);
                return true;
            }
        }
        return false;
    }

	/**
	 * Remove location update listener
	 */
	public void stopLocationUpdates() {
		// The listener field is not cleared, so later calls unregister the same listener again.
		if (mLocationListener != null) {
			LocationManager m = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            m.removeUpdates(mLocationListener);
		}
	}

	/**
	 * Remove accelerometer update listener
	 */
    public void stopAccelerometerUpdates() {
        if (mAccelerometerListener != null) {
            SensorManager m = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            m.unregisterListener(mAccelerometerListener);
        }
    }

	/**
	 * Remove compass update listener
	 */
	public void stopCompassUpdates() {
		if (mCompassListener != null) {
			SensorManager m = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            m.unregisterListener(mCompassListener);
		}
	}
	
	/**
	 * Remove shake update listener
	 */
	public void stopShakeUpdates() {
        if (mShakeListener != null) {
            SensorManager m = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            m.unregisterListener(mShakeListener);
        }
    }
	/**
	 * Remove gyroscope update listener
	 */
	public void stopGyroscopeUpdates() {
		if (mGyroscopeListener != null) {
			SensorManager m = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            m.unregisterListener(mGyroscopeListener);
		}
	}

    /**
     * Get highLevelBuilder object
     */
    public HighLevelBuilder getHighLevelBuilder() {
        return mHighLevelBuilder;
    }

    /**
     * Set ad events listener
     */
    public void setOnAdEventsListener(ASNKOnAdEventsListener adEventsListener) {
        this.mAdEventsListener = adEventsListener;
    }
    /**
     * Get ad events listener
     */
    public ASNKOnAdEventsListener getOnAdEventsListener() {
        return mAdEventsListener;
    }

    /**
     * Return start time
     */
    public long getHighlevelRequestStart() {
        return mHighlevelRequestStart;
    }

    /**
     * Get content view
     */
    public FrameLayout getContentView() {
        // Reads the content frame of whatever activity is current, so it follows updateContext; it
        // is null while that activity has no content.
        return mActivity.findViewById(android.R.id.content);
    }

    /**
     * Get current state
     */
    public RenrafenState getState() {
        return mState;
    }

    /**
     * Get pre-ready events
     */
    public HashMap<Event, Object> getPreReadyEvents() {
        // Returns the live map, not a copy, so a caller that clears or changes it changes this
        // view's pending events.
        return mPreReadyEvents;
    }

    /**
     * Set fullVideoName
     */
    public void setFullVideoName(String fullVideoName) {
        // Read on the next change to visible, which sends MEDIACLOSEDEVENT with this name and then
        // clears it.
        mFullVideoName = fullVideoName;
    }

    /**
     * Get/set location listener
     */
    public LocationListener getLocationListener() {
        return mLocationListener;
    }
    public void setLocationListener(LocationListener listener) {
        mLocationListener = listener;
    }

    /**
     * Get/set accelerometer listener
     */
    public SensorEventListener getAccelerometerListener() {
        return mAccelerometerListener;
    }
    public void setAccelerometerListener(SensorEventListener listener) {
        mAccelerometerListener = listener;
    }

    /**
     * Get/set gyroscope listener
     */
    public SensorEventListener getGyroscopeListener() {
        return mGyroscopeListener;
    }
    public void setGyroscopeListener(SensorEventListener listener) {
        mGyroscopeListener = listener;
    }

    /**
     * Get/set shake listener
     */
    public SensorEventListener getShakeListener() {
        return mShakeListener;
    }
    public void setShakeListener(SensorEventListener listener) {
        mShakeListener = listener;
    }

    /**
     * Get/set compass listener
     */
    public SensorEventListener getCompassListener() {
        return mCompassListener;
    }
    public void setCompassListener(SensorEventListener listener) {
        mCompassListener = listener;
    }

    /**
     * Set sizeChangingId
     */
    public void setSizeChangingId(String sizeChangingId) {
        // Completed either by onSizeChanged once the size changes or by resize when the new size
        // equals the old one.
        this.mSizeChangingId = sizeChangingId;
    }

    /**
     * Get close button
     */
    public ImageView getCloseButton() {
        return mCloseButton;
    }

    /**
     * Get Webchrome client
     */
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * Get is preload ready flag
     */
    public boolean isPreloadReady() {
        // Readiness is sticky. Once any child reports ready, this view's own flag is set to true
        // and stays true, even if that child is later removed.
        if (!mChildInstances.isEmpty()) {
            for (String key : mChildInstances.keySet()) {
                if (mChildInstances.get(key).isPreloadReady()) {
                    mState.setPreloadReady(true);
                    return true;
                }
            }
        }
        return mState.isPreloadReady();
    }

    /**
     * Get child instances
     */
    public HashMap<String, RenrafenWebView> getChildInstances() {
        return mChildInstances;
    }


    /**************************************************\
     * Bridge between JS and Java
    \**************************************************/
    /**
     * Call
     */
    private final JsBridge mBridge = new JsBridge() {

        @JavascriptInterface
        public void call(final String name, final String paramsJson) {
            // Runs on the bridge thread, not the UI thread; after finish() page calls are ignored.
            if (mState.isDestroyed()) return;
            try {
                // Two parses of the same text: params goes untouched to the command, and callJSON
                // adds methodName for the log only.
                final JSONObject params = new JSONObject(paramsJson);
                final JSONObject callJSON = new JSONObject(paramsJson);
                callJSON.put("methodName", name);
                Log.add("Call", callJSON);

                // Each page call gets a new AdCommands wrapping this view, so commands keep no
                // state between calls.
                final AdCommands commandsHandler = new AdCommands(RenrafenWebView.this);

                // The name must match a method in AdCommands that takes one JSONObject. Any other
                // name throws NoSuchMethodException, which only reaches the log below, and no
                // functionComplete is sent.
                final Method method = AdCommands.class.getDeclaredMethod(name, JSONObject.class);
                if (method == null) {
                    Log.e("Can't find method " + name);
                } else {
                    // Commands run on the UI thread because they change views. An exception inside
                    // a command answers the call's callbackID with EC_UNKNOWN.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(commandsHandler, params);
                            } catch (Exception e) {
                                Log.e("Failed to execute method " + name);
                                functionComplete(params.optString("callbackID"), null, EC_UNKNOWN);
                            }

                        }
                    });
                }
            } catch (final JSONException e) {
                Log.e("Can't parse input params of " + name + " method.");
            } catch (Exception e) {
                Log.e("Failed to execute method " + name);
            }
        }

        /**
         * Call this method to get a result that was passed inside functionComplete
         */
        @JavascriptInterface
        public String getResult(String id) {
            if (mState.isDestroyed()) return null;
            String noResult = "{\"data\":null}";
            try {
                // Removing the entry makes each result readable once. Example: a result stored
                // under "5" returns {"data":...} the first time, and a second getResult("5")
                // returns {"data":null}.
                String out = mResults.remove(id);
                out = (out != null) ? out : noResult;
                Log.i("getResult: " + out);
                return out;
            } catch (Exception e) {
                Log.e("Failed to return result", e);
            }
            return noResult;
        }
    };

    /**
     * Ad broadcast receiver
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            try {
                final String action = intent.getAction();

                // An absent or unavailable network reports "none", Wi-Fi reports "wifi", and every
                // other connected type, for example Ethernet, reports "mobile".
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    final ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
                    final NetworkInfo ni = cm.getActiveNetworkInfo();
                    JSONObject out = new JSONObject();
                    try {
                        boolean available = false;
                        if (ni != null) {
                            available = ni.isAvailable();
                            out.put("network", available ? (ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile") : "none");
                        } else out.put("network", "none");

                        fireEvent(Event.NETWORKSTATE, out);

                    } catch (Exception e) {
                        Log.e("Failed to compose Ad output data");
                    }

                } else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

                    final Orientation newOrientation = DeviceConfiguration.getRotation(context);

                    // Configuration changes that keep the rotation, such as a locale change, send
                    // nothing.
                    if (!mOrientation.equals(newOrientation)) {
                        mOrientation = newOrientation;
                        fireEvent(Event.ORIENTATION, mOrientation.name());
                    }

                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // pauseTimers and resumeTimers act on all WebViews in the process, not only
                    // this one.
                    pauseTimers();
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
                    boolean locked = km.inKeyguardRestrictedInputMode();
                    // When the screen turns on behind the lock screen, timers stay paused until
                    // ACTION_USER_PRESENT arrives after unlock.
                    if (!locked) resumeTimers();
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    resumeTimers();
                }

            } catch (Exception e) {
                Log.e("Failed to handle broadcast");
            }
        }
    };

    /**
     * Calls the position changed method
     * */
    private ViewTreeObserver.OnScrollChangedListener mOnScroll = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Scrolls anywhere in the view tree can move this view on screen, so they trigger the
            // same de-duplicated position check as layouts.
            positionChanged();
        }
    };

    /**
     * Check if the view position changed
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Any layout in the window may shift this view without its own onLayout running, so
            // global layouts also trigger the position check.
            positionChanged();
        }
    };

}
