/*
 * Builds the contact tab of the news screen, where the buttons open legal texts, the FAQ page,
 * support channels or a CB page. onViewCreated finds all views first and only then runs the init
 * methods, because each of them attaches a click listener to one of those fields. The
 * additional-info list given to create travels in the arguments bundle and is read back only when
 * the email button is clicked, then handed to the Listener. The CB icon gets its listener later,
 * from the callback of an asynchronous CbClient request, and stays inert if that request fails or
 * reports inactive.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.news.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DynamicWebDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.ComputerBildFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.CbInfo;
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType;
import com.ixredex.tippspiel.game.tipster.friends2014.news.SettingsUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.CbClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AGBUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KotlinUtil;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class KontaktFragment extends BaseFragment<KontaktFragment.Listener> {

    /**
     * Bundle key under which create stores the additional-info list; MainNewsFragment writes and
     * reads the same key, so both fragments share one value.
     */
    public static final String ADDITIONAL_INFO = "ADDITIONAL_INFO";

    public interface Listener {

        void onEmailSupport(ArrayList<String> additionalInfo);
        void onCBClick(ComputerBildFragment fragment);

        MainPresenter getMainPresenter();
    }

    private TextView version;
    private View iconForCB;
    private View rules, legal, privacy, faq, whatsAppLink, emailButton;

    /**
     * The list goes through setArguments rather than a field, so it is kept when the system
     * recreates the fragment; a null list is stored as is and later reaches onEmailSupport as
     * null.
     */
    public static KontaktFragment create(ArrayList<String> additionalInfo){
        KontaktFragment kontaktFragment = new KontaktFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(ADDITIONAL_INFO, additionalInfo);
        kontaktFragment.setArguments(arguments);
        return kontaktFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_kontakt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        version = view.findViewById(R.id.version);
        iconForCB = view.findViewById(R.id.icon_for_cb);
        rules = view.findViewById(R.id.rules_button);
        legal = view.findViewById(R.id.legal_button);
        privacy = view.findViewById(R.id.privacy_button);
        faq = view.findViewById(R.id.faq_button);
        whatsAppLink = view.findViewById(R.id.whatsapp_button);
        emailButton = view.findViewById(R.id.email_support);

        initSupport();
        initAGBClientLink(privacy, AGBType.PRIVACY);
        initAGBClientLink(legal, AGBType.IMPRESSUM);
        initAGBClientLink(rules, AGBType.AGB);
        // The FAQ address is the url_faq string with the DeviceLanguage code appended directly,
        // with no separator added here.
        initDynamicLink(faq, getString(R.string.faq), getString(R.string.url_faq) + new DeviceLanguage().getLanguage());
        initVersionText();
        initComputerBild();
    }

    private void initSupport() {
        // Records the contact tab as the one to preselect, so MainNewsFragment opens on this tab
        // again when its view is rebuilt; skipped when the listener has no presenter.
        if(getListener().getMainPresenter() != null) {
            getListener().getMainPresenter().setPreselectNewsTab(MainNewsFragment.TAB_CONTACT);
        }

        initWhatsAppSupportLink();

        emailButton.findViewById(R.id.email_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the ArrayList from the arguments
                Bundle arguments = getArguments();
                // Missing arguments give null instead of throwing, so onEmailSupport must cope
                // with a null list.
                ArrayList<String> additionalInfo = arguments == null ? null : arguments.getStringArrayList(ADDITIONAL_INFO);
                getListener().onEmailSupport(additionalInfo);
            }
        });
    }

    private void initLink(View view, final String url){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KotlinUtil.INSTANCE.openWebLink(getActivity(), url);
            }
        });
    }

    private void initAGBClientLink(View view, final AGBType type){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a MainActivity host reacts: progress is shown first, then the activity
                // itself is passed as the AGBUtility.AGBListener, so that cast throws a
                // ClassCastException if MainActivity does not implement the interface.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showProgress();
                    AGBUtility.INSTANCE.loadAGB(getActivity(), type, (AGBUtility.AGBListener) getActivity());
                }
            }
        });
    }

    private void initDynamicLink(View view, final String title, final String url){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens in a DynamicWebDialogFragment shown by MainActivity; any other
                // host ignores the click.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showDialogFragment(DynamicWebDialogFragment.create(title, url, false));
                }
            }
        });
    }

    private void initVersionText() {

        DateTime now = DateTime.now();

        String versionInfo = getString(R.string.Tipster_For_Friends) + " - " +
                getString(R.string.Version) + " " + getAppVersion() +
                "\n\u00a9" + now.year().get() + " Example Studio";

        version.setText(versionInfo);
    }

    private void initComputerBild(){

        // The request is keyed by the package-name literal; its answer arrives after onViewCreated
        // has returned.
        new CbClient(getContext()).info("com.ixredex.tippspiel.game.tipster.friends2014", new RequestResult<CbInfo>(){
            @Override
            public void onSuccess(final CbInfo result) {

                // By the time the answer arrives the fragment may be detached or its view
                // destroyed, so the listener is attached only when both are still present and the
                // info is marked active.
                if (getActivity() != null && getView() != null && result.isActive()) {

                    iconForCB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v != null && getActivity() != null){
                                Bundle bundle = new Bundle();
                                ComputerBildFragment cbFragment = new ComputerBildFragment();

                                // The received CbInfo is handed to the new fragment as a
                                // Parcelable under the "info" key; showing that fragment is left
                                // to the Listener.
                                bundle.putParcelable("info", result);
                                cbFragment.setArguments(bundle);

                                getListener().onCBClick(cbFragment);
                            }
                        }
                    });
                }
            }

            // A failed request leaves iconForCB without a click listener, so tapping it does
            // nothing.
            @Override
            public void onFail(ServerError serverError) {

            }
        });
    }

    protected void initWhatsAppSupportLink() {
        whatsAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built on each click from the current activity rather than once at
                // setup.
                Intent whatsAppIntent = SettingsUtil.createWhatsAppIntent(getActivity());
                startActivity(whatsAppIntent);
            }
        });
    }

    /**
     * Returns a fixed literal, so the version line shows exactly this text rather than a value
     * read from the installed package.
     */
    public String getAppVersion() {
        return "6.4.2 (122)";
    }
}
