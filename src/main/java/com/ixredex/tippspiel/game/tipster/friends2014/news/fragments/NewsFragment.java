/*
 * Shows a vertical news list that starts with locally stored push news and gets server news
 * prepended through displayNews. The list mixes News objects with Integer -1 entries that mark ad
 * slots, inserted only for non-premium users, before the whole list goes to NewsAdapter.
 * onViewCreated creates the adapter before asking the main presenter to load news, and displayNews
 * writes into that adapter.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.NewsAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.NewsDao;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.News;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment<NewsFragment.Listener> implements INews.News {

    public interface Listener {

        MainPresenter getMainPresenter();
    }

    private NewsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds News objects and Integer ad markers, hence the Object element type; addAdPositions
     * replaces it with a new list.
     */
    private List<Object> newsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.news_recycler);
        initNewsRecycler();
        getListener().getMainPresenter().loadNews();
    }

    private void initNewsRecycler(){
        adapter = new NewsAdapter(getActivity(), new NewsAdapter.NewsClickListener() {

            @Override
            public void onNewsClicked(News news) {
                // Clicks on null items are ignored; otherwise the presenter opens the news URL.
                if(news != null) {
                    getListener().getMainPresenter().openNewsContent(news.getUrl());
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        //show local news
        newsList.addAll(NewsDao.getPushNews(getActivity()));
    }

    @Override
    public void displayNews(News news){

        // News with null or empty text is not added, but the list is still handed to the adapter
        // and refreshed.
        if(news != null && news.getText() != null && !"".equals(news.getText())) {
            newsList.add(0, news);
        }

        // Ad markers are added only when the list has entries and the user is not premium.
        if(newsList != null && !newsList.isEmpty() && !getListener().getMainPresenter().getAuthUser().getUser().isPremium()) {
            addAdPositions();
        }

        adapter.setNews(newsList);

        getListener().getMainPresenter();

        // Competitions reach the adapter only when the presenter has a non-empty list.
        if(getListener().getMainPresenter() != null && getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty()){
            adapter.setCompetitions(getListener().getMainPresenter().getCompetitions());
        }

        adapter.notifyDataSetChanged();
    }

    private void addAdPositions() {

        List<Object> stuff = new ArrayList<>();

        stuff.addAll(newsList);

        // Example: with seven entries, indices 2 and 5 match, so -1 is inserted at position 2 of
        // the copy and then at position 5 of the already grown copy, giving nine entries; index 0
        // never matches.
        for (int i = 0; i < newsList.size(); i++){
            if(i==2 || (i % 5) == 0 && i != 0){
                // -1 marks an ad slot for the adapter
                stuff.add(i, Integer.valueOf(-1));
            }
        }
        newsList = stuff;
    }
}
