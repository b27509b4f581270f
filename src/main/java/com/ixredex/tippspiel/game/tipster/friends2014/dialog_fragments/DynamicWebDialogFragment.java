/*
 * Shows a titled WebView in a dialog, with a progress bar tracking the load. Depending on which
 * factory built it, it loads either a remote URL or a static HTML string. create stores a URL and
 * may ask the host to show competition selection; createStatic stores HTML with that flag off. The
 * close button dismisses the dialog and then tells the host through dismissedWebDialog.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

public class DynamicWebDialogFragment extends BaseDialogFragment<DynamicWebDialogFragment.Listener> {
    public static final String ARGS_TITLE = "ARGS_TITLE";
    public static final String ARGS_URL = "ARGS_URL";
    public static final String ARGS_CONTENT = "ARGS_CONTENT";
    public static final String ARGS_SHOW_COMP = "ARGS_SHOW_COMP";
    public static final String ARGS_IS_LIGHT_THEME = "ARGS_IS_LIGHT_THEME";

    private boolean showCompetitions = false;
    private boolean isLightTheme = false;

    private ProgressBar progress;


    public interface Listener {
        void displayCompetitionSelection();

        void dismissedWebDialog();
    }

    public static DialogFragment create(String title, String url, boolean showCompSelection) {
        DynamicWebDialogFragment dialog = new DynamicWebDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_URL, url);
        args.putBoolean(ARGS_SHOW_COMP, showCompSelection);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No URL is stored here, so onViewCreated takes the content branch.
     */
    public static DialogFragment createStatic(String title, String content) {
        DynamicWebDialogFragment dialog = new DynamicWebDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_CONTENT, content);
        args.putBoolean(ARGS_SHOW_COMP, false);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_dynamic_web, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progress = ((ProgressBar) view.findViewById(R.id.progress_web));
        // The bar starts at zero in determinate mode so the progress callback can fill it by
        // percentage.
        progress.setProgress(0);
        progress.setIndeterminate(false);

        //apply args
        String url = "";
        String title = "";
        String content = "";

        // The empty defaults remain only when there are no arguments at all. getString returns
        // null for keys the factory did not set, and the checks below allow for that.
        if (getArguments() != null) {
            title = getArguments().getString(ARGS_TITLE);
            url = getArguments().getString(ARGS_URL);
            content = getArguments().getString(ARGS_CONTENT);

            showCompetitions = getArguments().getBoolean(ARGS_SHOW_COMP);

            isLightTheme = getArguments().getBoolean(ARGS_IS_LIGHT_THEME, false);
        }

        if (showCompetitions) {
            getListener().displayCompetitionSelection();
        }


        WebView web = (WebView) view.findViewById(R.id.web_view);
        // Setting a WebViewClient makes link navigation load inside this WebView instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setStandardFontFamily("sans-serif");
        web.getSettings().setJavaScriptEnabled(true);
        // Each update shows the bar and animates it on Android N and later, where setProgress
        // accepts an animate flag. At 100 the bar is hidden.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progress.setProgress(newProgress, true);
                } else {
                    progress.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
        web.setBackgroundColor(Color.TRANSPARENT);

        //If the attached link will be openened as an url
        if (url != null && !url.isEmpty()) {
            // A non-empty URL wins over content. When both are empty the WebView stays blank and
            // only the title shows.
            web.loadUrl(url);
        } else if (content != null && !content.isEmpty()) {
            // With a null base URL and the text/html type in UTF-8, the string loads as a
            // standalone page.
            web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

            // This client replaces the plain one set earlier and is used only for static content.
            // When the page finishes, it runs a script that sets the body text colour to white.
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");");
                }
            });
        }

        // getString gives null when no title was stored, and the layout's own text is then left as
        // it is.
        if (title != null) {
            ((TextView) view.findViewById(R.id.web_title)).setText(title);
        }

        //close
        view.findViewById(R.id.close_web)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This button calls dismissedWebDialog after dismissing; no other code in
                        // this class calls it.
                        dismiss();

                        getListener().dismissedWebDialog();
                    }
                });
    }


}
