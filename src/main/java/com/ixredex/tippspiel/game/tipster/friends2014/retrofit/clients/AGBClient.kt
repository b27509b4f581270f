/*
 * Fetches one legal or help text by its type and the device language, then reports the result to
 * an AGBUtility.AGBListener. Each call builds its service from Requester's init and enqueues it,
 * so the answer arrives asynchronously through DefaultCallback. The listener gets either the
 * translated content together with the requested type, or a failure.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients

import android.content.Context
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGB
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AGBUtility
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Loads a legal or help text (terms, privacy, FAQ, imprint) from the default endpoint and hands
 * its text in the device language to the listener.
 */
class AGBClient : Requester() {

    fun getAGB(context: Context, type: AGBType, listener: AGBUtility.AGBListener) {
        // The type goes out as its id() string and the language as DeviceLanguage's language; both
        // are sent as the form fields of AGBEndpoints.agb.
        init(context).create(AGBEndpoints::class.java)
                .agb(type.id(), DeviceLanguage().language)
                .enqueue(DefaultCallback(object : RequestResult<AGB> {
                    override fun onSuccess(result: AGB?) {
                        // A null body is treated as a failure, the same as a server error, so the
                        // listener gets a single failure callback for both cases.
                        if (result != null) {
                            // The requested type is passed back with the text, so a listener that
                            // asked for several types can match each answer.
                            listener.onLoadingAGBSuccess(AGBUtility.getTranslatedContent(result), type)
                        } else {
                            listener.onLoadingAGbFailure()
                        }
                    }

                    // The ServerError is not looked at; every failure reaches the listener the
                    // same way.
                    override fun onFail(error: ServerError?) {
                        listener.onLoadingAGbFailure()
                    }
                }))
    }

    interface AGBEndpoints {

        @FormUrlEncoded
        @POST("ws/agb")
        fun agb(@Field("type") type: String, @Field("lang") language: String): Call<AGB>
    }
}
