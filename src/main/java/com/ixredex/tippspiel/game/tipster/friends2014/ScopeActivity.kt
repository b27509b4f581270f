/*
 * Gives subclassing activities a main-thread coroutine scope bound to the activity lifecycle:
 * onCreate creates the Job and onDestroy cancels it along with its children.
 */
package com.ixredex.tippspiel.game.tipster.friends2014

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class ScopeActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Read by coroutineContext, so launching before onCreate throws, since the lateinit is still
     * unset.
     */
    lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()    }
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
