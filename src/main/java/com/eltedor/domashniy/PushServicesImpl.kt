/*
 * Starts push support for the two SDKs that FirebaseMessagingMasterService routes messages to. App
 * calls it only in the main process, running initPushServices before initMindbox. initPushServices
 * connects AppMetrica push to Firebase, sets its notification icons, and then initialises
 * FirebaseApp. initMindbox builds a Mindbox configuration and starts Mindbox with the same
 * Firebase provider.
 */
package com.eltedor.domashniy

import android.app.Application
import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import com.google.firebase.FirebaseApp
import com.eltedor.domashniy.services.PushServices
import io.appmetrica.analytics.push.AppMetricaPush
import io.appmetrica.analytics.push.provider.firebase.FirebasePushServiceControllerProvider

class PushServicesImpl(private val application: Application) : PushServices {

    override fun initPushServices() {
        AppMetricaPush.activate(
            application.applicationContext,
            FirebasePushServiceControllerProvider(
                application.applicationContext
            )
        )
        // The first lambda puts the logo on each notification builder as its small icon; the
        // second supplies the icon resource id to the provider.
        AppMetricaPush.getNotificationCustomizersHolder()
            .useProviderFor(
                { builder, _ -> builder.setSmallIcon(R.drawable.logo_domashniy) },
                { R.drawable.ic_logo })
        FirebaseApp.initializeApp(application.applicationContext)
    }

    override fun initMindbox() {

        val context = application.applicationContext
        // With both flags on, Mindbox creates a customer for the device when needed and subscribes
        // that new customer.
        val configuration = MindboxConfiguration.Builder(context, "api.mindbox.ru", "YOUR_MINDBOX_ENDPOINT_ID")
            .shouldCreateCustomer(true)
            .subscribeCustomerIfCreated(true)
            .build()

        // Push services are registered first, then init receives the same single-provider list.
        Mindbox.initPushServices(application.applicationContext, listOf(MindboxFirebase))
        Mindbox.init(application, configuration, listOf(MindboxFirebase))

    }
}
