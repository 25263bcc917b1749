/*
 * Forwards attribution data to the Appboy SDK purely by reflection, so this code builds without
 * that SDK and only logs an error when it is absent at runtime. It gets the SDK singleton and its
 * current user, builds an attribution object from four attribution fields, then sets it on the
 * user along with three custom user attributes.
 */
package io.jalvato.integration;

import android.content.Context;

import io.jalvato.Logger;
import io.jalvato.attribution.Attribution;

import java.lang.reflect.Method;

public class AppboyIntegrator implements Integrator {
    @Override
    public void sendAttribution(Context context, Attribution attribution) {
        try {
            // Get AppBoy instance
            Class clazz = Class.forName("com.appboy.Appboy");
            // getInstance is static, so it is invoked with a null receiver.
            Object instance = clazz.getMethod("getInstance", Context.class).invoke(null, context);
            Object user = clazz.getMethod("getCurrentUser").invoke(instance);

            // Create App-Boy Attribution data
            Class attrDataClass = Class.forName("com.appboy.models.outgoing.AttributionData");
            // Arguments must follow the order of the four-String constructor: channel, campaign,
            // ad group, creative.
            Object attrData = attrDataClass.getConstructor(String.class, String.class, String.class, String.class).newInstance(
                    attribution.get("channel"),
                    attribution.get("campaign"),
                    attribution.get("ad_group"),
                    attribution.get("ad_creative")
            );

            Class userClass = Class.forName("com.appboy.AppboyUser");
            userClass.getMethod("setAttributionData", attrDataClass).invoke(user, attrData);
            Method setCustomAttr = userClass.getMethod("setCustomUserAttribute", String.class, String.class);
            setCustomAttr.invoke(user, "content", attribution.get("content"));
            setCustomAttr.invoke(user, "medium", attribution.get("medium"));
            setCustomAttr.invoke(user, "term", attribution.get("term"));

            Logger.d("Sent attribution data to Appboy.");
        } catch (Exception e) {
            // Any reflection failure, including a missing method or an exception thrown inside the
            // SDK, ends here with this same message.
            Logger.e("Appboy SDK not found! Please integrate Appboy SDK to your app first.", e);
        }
    }

    @Override
    public void onInstall(Context context) {

    }
}
