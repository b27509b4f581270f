/*
 * Shows one onboarding page whose image, headline and text are resource ids read from the fragment
 * arguments. newInstance stores the ids in a Bundle, and setData reads them back after the view
 * exists. A missing key reads as 0 through getInt. Any exception while filling the views is caught
 * and printed, and it stops the remaining fields from being set: if the headline lookup throws,
 * the text is left as it is in the layout.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView

class OnboardingFragment : BaseFragment<OnboardingFragment.Listener>() {

    interface Listener {
        fun getLoginPresenter(): Login.Presenter
    }

    companion object {
        /**
         * The three keys written here must match the keys setData reads; renaming one requires
         * changing both places.
         */
        fun newInstance(imageId: Int, headlineId: Int, textId: Int): OnboardingFragment {
            val fragment = OnboardingFragment()
            val args = Bundle()
            args.putInt("IMAGE_ID", imageId)
            args.putInt("HEADLINE_ID", headlineId)
            args.putInt("TEXT_ID", textId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // setData relies on requireView, which succeeds only once onCreateView has returned a
        // view, so it is called here rather than earlier.
        setData()
    }

    /**
     * setData is public; calling it before the view exists makes requireView throw, and the catch
     * below absorbs that.
     */
    fun setData() {
        try {
            // When arguments is null, all three blocks are skipped and the layout's defaults stay
            // visible.
            arguments?.let { bundle ->
                val imageId = bundle.getInt("IMAGE_ID")
                requireView().findViewById<ImageView>(R.id.onboarding_image)!!.setImageResource(imageId)
            }

            arguments?.let { bundle ->
                val headlineId = bundle.getInt("HEADLINE_ID")
                requireView().findViewById<PaintableTextView>(R.id.onboarding_headline)!!.setText(headlineId)
            }

            arguments?.let { bundle ->
                val textId = bundle.getInt("TEXT_ID")
                requireView().findViewById<PaintableTextView>(R.id.onboarding_text)!!.setText(textId)
            }
        } catch (e :Exception) {
            e.printStackTrace()
        }
    }

}
