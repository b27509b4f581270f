package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.NavigationDispatcher;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Bets;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.main.Main;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;

import java.lang.reflect.Proxy;

/**
 * Test host for the bets screens (MainActivity does not build yet): a BaseActivity with a fragment
 * container and the app's own presenters; the presenters' view calls go, through the app's
 * NavigationDispatcher as in MainActivity, to the fragment shown or to NullPresenter.
 */
public class BetsHostActivity extends BaseActivity implements EnterBetFragment.Listener {

    BetsPresenter betsPresenter;
    MainPresenter mainPresenter;
    int placeBetErrors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
    }

    void startPresenters(AuthUser user) {
        AppSettings settings = new AppSettings(this);
        FragmentNavigation navigation = new FragmentNavigation(null, getSupportFragmentManager());
        Bets.View view = (Bets.View) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{Bets.View.class},
                (proxy, method, args) -> method.invoke(dispatch(navigation, method.getDeclaringClass()), args));
        betsPresenter = new BetsPresenter(this, view, user, new DeviceLanguage(), settings);
        mainPresenter = new MainPresenter(this, new NavigationDispatcher<Main.View>().dispatch(navigation, Main.View.class),
                new NavigationDispatcher<INews.View>().dispatch(navigation, INews.View.class), settings);
    }

    private static <T> T dispatch(FragmentNavigation navigation, Class<T> viewType) {
        return new NavigationDispatcher<T>().dispatch(navigation, viewType);
    }

    @Override
    public BetsPresenter getBetsPresenter() {
        return betsPresenter;
    }

    @Override
    public MainPresenter getMainPresenter() {
        return mainPresenter;
    }

    @Override
    public void onShareGameClick(Game game, Bet bet) {
    }

    @Override
    public void onPlaceBetError() {
        placeBetErrors++;
    }

    @Override
    public void onPurchasePremiumClick() {
    }
}
