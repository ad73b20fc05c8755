package com.renrafen.ad.helpers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.renrafen.ad.helpers.enums.ASNKNetwork;
import com.renrafen.ad.helpers.enums.Event;
import com.renrafen.ad.helpers.interfaces.JSONHelper;
import com.renrafen.ad.helpers.model.ASNKAdNetworkParams;
import com.renrafen.ad.helpers.model.ASNKEventListener;
import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

import org.json.JSONObject;

/**
 * Базовый обработчик рекламы. Физически архитектурно
 * находится на уровне RenrafenView.
 *
 * Получает события от рекламной сети и проксирует их в Hi высокого уровня
 * и в слушатель событий RenrafenView.
 */
public abstract class AdAdapter implements JSONHelper {
    private static final int NO_ERROR_CODE = -1;
    private final FrameLayout.LayoutParams mDefaultLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
    );

    private boolean isExpanded = false;
    private RenrafenView mAdView;
    private RenrafenWebView mHighLevel;
    private String mNetworkName;


    /**
     * Private and not called in this class; ASNKMediationManager invokes it by reflection right
     * after construction, and until then the view and event target are null. A missing "name"
     * reports the network as UNKNOWN.
     */
    private void init(RenrafenView adView, RenrafenWebView hl, JSONObject adNetworkParams) {
        mAdView = adView;
        mHighLevel = hl;
        mNetworkName = adNetworkParams.optString("name", ASNKNetwork.UNKNOWN.name());
    }

    public abstract void handle(ASNKAdNetworkParams params);
    public abstract void unsubscribe();


    /**
     * Очистка ресурсов Обработчика от внешней рекламы.
     */
    public void cleanup() {
        // Walks children from last to first so removing one does not shift indexes still to be
        // visited. Children tagged "RenrafenHL" are kept; a child whose tag is not a String
        // throws, is logged and is kept too.
        int viewsCount = mAdView.getChildCount();
        while (viewsCount > 0) { // Do not remove Renrafen HL
            viewsCount--;
            try {
                View v = mAdView.getChildAt(viewsCount);
                String tag = (String)v.getTag();
                if (tag == null || !tag.equals(RenrafenView.HIGHLEVEL_TAG)) {
                    mAdView.removeViewAt(viewsCount);
                }
            } catch (Exception e) {
                Log.e("Failed to cleanup Ad Container");
            }
        }
    }

    public Context getContext() {
        return mAdView.getContext();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Добавление произвольной View поверх существующих,
     * с layoutParams по умолчанию
     */
    public void addAdView(View v) {
        mAdView.addView(v, mDefaultLayoutParams);
    }
    /**
     * Добавление произвольной View поверх существующих,
     * с указанием layoutParams
     */
    public void addAdView(View v, FrameLayout.LayoutParams lp) {
        mAdView.addView(v, lp);
    }

    /**
     * Отправка стандартизированного события в Hi высокого уровня
     */
    protected void asnkSendNetworkEvent(int eventCode) {
        // Code-only events carry an empty message.
        asnkSendNetworkEvent("", eventCode, NO_ERROR_CODE);
    }
    /**
     * Отправка стандартизированного события в Hi высокого уровня
     * для аналитики
     */
    protected void asnkSendNetworkEvent(String eventText) {
        // Text-only events are sent as code 5, the custom event.
        asnkSendNetworkEvent(eventText, ASNKEventListener.STATE_CUSTOM, NO_ERROR_CODE);
    }
    /**
     * Отправка стандартизированного события в Hi высокого уровня
     */
    protected void asnkSendNetworkEvent(String eventText, int eventCode) {
        asnkSendNetworkEvent(eventText, eventCode, NO_ERROR_CODE);
    }
    /**
     * Отправка стандартизированного события в Hi высокого уровня
     */
    protected void asnkSendNetworkEvent(String eventText, int eventCode, int errCode) {
        // The web view is told first; if that fails, nothing is logged and the listener is not
        // called.
        try {
            JSONObject obj = new JSONObject();
            obj.put("network", mNetworkName);
            obj.put("state", eventCode);
            obj.put("message", eventText);
            mHighLevel.fireEvent(Event.ADNETWORKSTATE, obj);
        } catch (Exception e) {
            Log.e("Failed to send ad network event");
            return;
        }
        try {
            // Log AdNetwork state
            switch (eventCode) {
                case ASNKEventListener.STATE_LOADED:
                    Log.customLog("[" + mNetworkName.toLowerCase() + "] loaded");
                    break;
                case ASNKEventListener.STATE_FAILED:
                    Log.customLog("[" + mNetworkName.toLowerCase() + "] failed with error: " + eventText);
                    break;
                case ASNKEventListener.STATE_EXPANDED:
                    Log.customLog("[" + mNetworkName.toLowerCase() + "] expanded");
                    this.isExpanded = true;
                    break;
                case ASNKEventListener.STATE_EXPAND_CLOSED:
                    Log.customLog("[" + mNetworkName.toLowerCase() + "] closed");
                    this.isExpanded = false;
                    break;
                case ASNKEventListener.STATE_CHANGED:
                    Log.customLog("[" + mNetworkName.toLowerCase() + "] changed");
                    this.isExpanded = false;
                    break;
                case ASNKEventListener.STATE_CUSTOM:
                    Log.customLog("[" + mNetworkName.toLowerCase() + "] " + eventText);
                    break;
            }
            // The listener is optional. errCode reaches it only on failure and is -1 unless the
            // caller supplies one.
            ASNKEventListener listener = mAdView.getASNKEventListener();
            if (listener != null) {
                switch (eventCode) {
                    case ASNKEventListener.STATE_LOADED:
                        listener.onAdLoaded(mNetworkName);
                        break;
                    case ASNKEventListener.STATE_FAILED:
                        listener.onAdFailed(mNetworkName, eventText, errCode);
                        break;
                    case ASNKEventListener.STATE_EXPANDED:
                        listener.onAdExpanded(mNetworkName);
                        break;
                    case ASNKEventListener.STATE_EXPAND_CLOSED:
                        listener.onAdExpandClosed(mNetworkName);
                        break;
                    case ASNKEventListener.STATE_CHANGED:
                        listener.onAdChanged(mNetworkName);
                        break;
                    case ASNKEventListener.STATE_CUSTOM:
                        listener.onAdCustomEvent(mNetworkName, eventText);
                }
            }
        } catch (Exception e) {
            Log.e("Failed to send network change state event");
        }
    }
}
