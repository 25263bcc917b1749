/*
 * Builds stats POST requests whose JSON body is assembled in the inherited param object. Callers
 * add their own keys with setParameter or setAdditionalData, then call setDefaultParams, which
 * fills the shared fields for the request type. The default fill overwrites its fixed keys but
 * keeps any eventType or additionalData already present, so caller values for those two must be
 * set first.
 */
package io.jalvato.statistics;

import io.jalvato.JalvaTo;
import io.jalvato.Session;
import io.jalvato.networking.ABRequest;
import io.jalvato.networking.Param;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST to /stat/mobile/<appId>. JalvaTo.appId is read at construction, so it must be set before
 * any request is built.
 */
class StatRequest extends ABRequest {
    private int eventCategory;
    private Param clientData;
    /**
     * BASIC unless the three-argument constructor chooses otherwise. The type decides which
     * identifier is written as transactionId.
     */
    private StatRequestType statType = StatRequestType.BASIC;

    public StatRequest(int eventCategory, Param clientData) {
        super("POST", "/stat/mobile/" + JalvaTo.appId);
        this.eventCategory = eventCategory;
        this.clientData = clientData;
    }

    public StatRequest(int eventCategory, Param clientData, StatRequestType statType) {
        super("POST", "/stat/mobile/" + JalvaTo.appId);
        this.statType = statType;
        this.eventCategory = eventCategory;
        this.clientData = clientData;
    }

    @Override
    public void callAsync(Callback callback) {

        super.callAsync(callback);
    }

    /**
     * Creates the body if needed and nests the given data under additionalData, replacing any
     * earlier value. JSON errors are ignored.
     */
    public StatRequest setAdditionalData(Param additionalData) {
        try {
            if (param == null) {
                param = new JSONObject();
            }
            param.put("additionalData", additionalData.toJson());
        } catch (JSONException jsonException) { }

        return this;
    }

    public StatRequest setDefaultParams() {
        if (statType == StatRequestType.BASIC) {
            fillDefaultParam();
        } else {
            fillSimpleLinkDefaultParam();
        }
        return this;
    }

    @Override
    public StatRequest setParameter(Param param) {
        if (this.param != null) {
            try {
                JSONObject target = param.toJson();
                for (Iterator<String> iterator = target.keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    this.param.put(key, target.get(key));
                }
            } catch (Exception unused) {
            }
        } else {
            this.param = param.toJson();
        }
        return this;
    }


    private void fillDefaultParam() {
        try {
            if (this.param == null) {
                this.param = new JSONObject();
            }

            // Any exception in this chain, such as a null clientData, is printed and stops the
            // remaining keys from being written.
            this.param.put("checkFunctionality", 0)
                    .put("sdkVersion", "M_A_v0.10.11")
                    .put("transactionId", Session.getCurrent().getTransactionId())
                    .put("eventCategory", eventCategory)
                    .put("clientData", clientData.toJson())
                    .put("originUrl", 0)

            ;
            if (!this.param.has("eventType")) {
                this.param.put("eventType", 0);
            }

            if (!this.param.has("additionalData")) {
                this.param.put("additionalData", new Param().toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillSimpleLinkDefaultParam() {
        try {
            if (this.param == null) {
                this.param = new JSONObject();
            }

            // Writes the same fields as the basic fill, except that transactionId carries the
            // simple-link token and the advertising ID is added.
            this.param.put("checkFunctionality", 0)
                    .put("sdkVersion", "M_A_v0.10.11")
                    .put("transactionId", Session.getCurrent().getSimplelinkToken())
                    .put("eventCategory", eventCategory)
                    .put("clientData", clientData.toJson())
                    .put("originUrl", 0)
                    .put("AdvertisingID", DeviceInfo.getGAID())

            ;
            if (!this.param.has("eventType")) {
                this.param.put("eventType", 0);
            }

            if (!this.param.has("additionalData")) {
                this.param.put("additionalData", new Param().toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum StatRequestType {
        BASIC,
        SIMPLELINK
    }
}
